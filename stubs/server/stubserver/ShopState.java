/*
 * Stand-in for the shop's server, which can't be had: the in-memory shop state
 * (users, goods, cart rows, SMS codes), seeded from data.json. Every reply of
 * the stub server is computed from this state.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShopState {

    public static class User {
        public String user_id;
        public String token;
        public String mobile;
        public String userName;
        public String password;
    }

    public static class Goods {
        public long id;
        public String goods_name;
        public BigDecimal goods_price;
        public String goods_main_photo;
    }

    /** One cart row; user_id null or "" means guest-owned (known to the app only by cart_id). */
    public static class CartRow {
        public long cart_id;
        public String user_id;
        public long goods_id;
        public int count;
        public BigDecimal price;
        public String cart_type;

        public boolean isGuest() {
            return user_id == null || user_id.isEmpty();
        }
    }

    public final List<User> users = new ArrayList<User>();
    public final List<Goods> goods = new ArrayList<Goods>();
    public final List<CartRow> carts = new ArrayList<CartRow>();

    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();

    public static ShopState load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text);
        ShopState s = new ShopState();
        s.users.addAll(list(seed, "users", User.class));
        s.goods.addAll(list(seed, "goods", Goods.class));
        s.carts.addAll(list(seed, "carts", CartRow.class));
        s.loadCloud(seed);
        return s;
    }

    private static <T> List<T> list(JSONObject seed, String key, Class<T> type) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new ArrayList<T>() : a.toJavaList(type);
    }

    // ---- identity ----

    /** The logged-in caller: only when both user_id and token match a stored user; else null. */
    public User user(Map<String, String> p) {
        String id = p.get("user_id");
        String token = p.get("token");
        if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (id.equals(u.user_id) && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** Parses a comma-separated id list such as "12,15," (blanks and junk are skipped). */
    public static Set<Long> ids(String csv) {
        Set<Long> ids = new LinkedHashSet<Long>();
        if (csv == null) {
            return ids;
        }
        for (String s : csv.split(",")) {
            try {
                ids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                // skip
            }
        }
        return ids;
    }

    // ---- cart ----

    /**
     * The caller's cart rows: the logged-in user's rows (user_id + token match) plus the
     * guest rows whose cart_id is listed in cart_mobile_ids. cartType null or "" means any type.
     */
    public List<CartRow> cartRows(Map<String, String> p, String cartType) {
        User u = user(p);
        Set<Long> guestIds = ids(p.get("cart_mobile_ids"));
        List<CartRow> rows = new ArrayList<CartRow>();
        for (CartRow c : carts) {
            boolean mine = c.isGuest() ? guestIds.contains(c.cart_id)
                    : u != null && u.user_id.equals(c.user_id);
            boolean typeOk = cartType == null || cartType.isEmpty() || cartType.equals(c.cart_type);
            if (mine && typeOk) {
                rows.add(c);
            }
        }
        return rows;
    }

    // ---- SMS ----

    /** Makes a 6-digit code for (mobile, type), stores it and "sends" it by printing it. */
    public String sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, code);
        System.out.println("[SMS] to " + mobile + ": " + code + " (" + type + ")");
        return code;
    }

    /** True when code is the last one sent to (mobile, type). The code stays valid. */
    public boolean checkSms(String mobile, String type, String code) {
        String sent = smsCodes.get(mobile + "|" + type);
        return sent != null && sent.equals(code);
    }

    // ---- cloud purchase ----

    /** A goods sold in one-yuan shares: goods_price shares fill one period (a lottery) of it. */
    public static class CloudGoods {
        public long id;
        public long class_id;
        public String goods_name;
        public int goods_price;
        /** The step a count goes in: "1", or "10" in the ten-yuan zone. */
        public String least_rmb;
        public String primary_photo = "";
        public List<String> secondary_photo = new ArrayList<String>();
        public String goods_description = "";
        public String addTime;
    }

    public static class CloudClass {
        public long id;
        public String class_name;
        public String img_url = "";
        public int sequence;
        public String addTime;
    }

    /**
     * One period of a goods: status "5" selling, "10" sold out and counting down to the draw,
     * "15" announced. The codes of a period are 10000001 up to 10000000 + goods_price.
     */
    public static class Lottery {
        public long id;
        public long goods_id;
        public int period;
        public String status;
        public String addTime;
        public String announced_date = "";
        public String lucky_code = "";
        public String lucky_user_id = "";
        /** Number A of the draw: the sum of the last 50 purchase time numbers at the sell-out. */
        public Long user_time_num_count;
        /** Number B of the draw: the outside lottery's result of period expect; -1 until drawn. */
        public Long lottery_num;
        public String expect = "";
        /** The winner's prize: "-1" no address, "0" address given, "1" shipped, "2" received. */
        public String delivery_status = "-1";
        public String lucky_name = "";
        public String lucky_address = "";
        public String lucky_phone = "";
    }

    /** Shares one user paid for in one period; its codes follow those sold before it. */
    public static class CloudPurchase {
        public long id;
        public String user_id;
        public long lottery_id;
        public int count;
        /** "yyyy-MM-dd HH:mm:ss.SSS" */
        public String payTime;
    }

    public static class CloudCartRow {
        public long id;
        public String user_id;
        public long lottery_id;
        public int count;
    }

    /** An order of shares (lottery id to count), one yuan a share; paying it buys the shares. */
    public static class CloudOrder {
        public long id;
        public String order_sn;
        public String user_id;
        public Map<Long, Integer> lines = new LinkedHashMap<Long, Integer>();
        public BigDecimal price;
        public boolean paid;
    }

    /** How long a sold-out period counts down before its draw. */
    static final long DRAW_DELAY_MS = 3 * 60 * 1000L;
    static final long FIRST_CODE = 10000001L;

    public final List<CloudClass> cloudClasses = new ArrayList<CloudClass>();
    public final List<CloudGoods> cloudGoods = new ArrayList<CloudGoods>();
    public final List<Lottery> lotteries = new ArrayList<Lottery>();
    public final List<CloudPurchase> cloudPurchases = new ArrayList<CloudPurchase>();
    public final List<CloudCartRow> cloudCarts = new ArrayList<CloudCartRow>();
    public final List<CloudOrder> cloudOrders = new ArrayList<CloudOrder>();

    /** Loads the cloud purchase seed; announced periods given with their outside result are drawn. */
    void loadCloud(JSONObject seed) {
        cloudClasses.addAll(list(seed, "cloudClasses", CloudClass.class));
        cloudGoods.addAll(list(seed, "cloudGoods", CloudGoods.class));
        lotteries.addAll(list(seed, "lotteries", Lottery.class));
        cloudPurchases.addAll(list(seed, "cloudPurchases", CloudPurchase.class));
        cloudCarts.addAll(list(seed, "cloudCarts", CloudCartRow.class));
        for (Lottery l : lotteries) {
            if ("15".equals(l.status) && l.lucky_code.isEmpty()) {
                l.user_time_num_count = latest50Sum(fillTime(l));
                draw(l);
            }
        }
    }

    public User userById(String userId) {
        for (User u : users) {
            if (u.user_id.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    public CloudGoods cloudGoods(long id) {
        for (CloudGoods g : cloudGoods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public Lottery lottery(long id) {
        for (Lottery l : lotteries) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    public int sold(Lottery l) {
        int n = 0;
        for (CloudPurchase p : cloudPurchases) {
            if (p.lottery_id == l.id) {
                n += p.count;
            }
        }
        return n;
    }

    public int left(Lottery l) {
        return cloudGoods(l.goods_id).goods_price - sold(l);
    }

    /** The purchases of a period (of all users when userId is null), in the order they were paid. */
    public List<CloudPurchase> purchases(long lotteryId, String userId) {
        List<CloudPurchase> out = new ArrayList<CloudPurchase>();
        for (CloudPurchase p : cloudPurchases) {
            if (p.lottery_id == lotteryId && (userId == null || userId.equals(p.user_id))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The codes of a purchase: the next ones after those sold before it in its period. */
    public List<Long> codes(CloudPurchase purchase) {
        long first = FIRST_CODE;
        for (CloudPurchase p : purchases(purchase.lottery_id, null)) {
            if (p == purchase) {
                break;
            }
            first += p.count;
        }
        List<Long> codes = new ArrayList<Long>();
        for (int i = 0; i < purchase.count; i++) {
            codes.add(first + i);
        }
        return codes;
    }

    /** A purchase time as the draw counts it: hours, minutes, seconds and milliseconds joined. */
    public static long timeNumber(String payTime) {
        return Long.parseLong(payTime.substring(11).replace(":", "").replace(".", ""));
    }

    /** The last 50 purchases of the whole shop paid at or before the given time, newest first. */
    public List<CloudPurchase> latest50(String time) {
        List<CloudPurchase> out = new ArrayList<CloudPurchase>();
        for (CloudPurchase p : cloudPurchases) {
            if (p.payTime.compareTo(time) <= 0) {
                out.add(p);
            }
        }
        Collections.sort(out, new Comparator<CloudPurchase>() {
            @Override
            public int compare(CloudPurchase a, CloudPurchase b) {
                int c = b.payTime.compareTo(a.payTime);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        return out.size() > 50 ? out.subList(0, 50) : out;
    }

    long latest50Sum(String time) {
        long sum = 0;
        for (CloudPurchase p : latest50(time)) {
            sum += timeNumber(p.payTime);
        }
        return sum;
    }

    /** When the last share of a period was paid ("" while nothing is sold). */
    public String fillTime(Lottery l) {
        String last = "";
        for (CloudPurchase p : purchases(l.id, null)) {
            if (p.payTime.compareTo(last) > 0) {
                last = p.payTime;
            }
        }
        return last;
    }

    /**
     * Draws a sold-out period: lucky code = (A + B) % goods_price + 10000001, where A is the sum
     * of the last 50 purchase time numbers at the sell-out and B the outside lottery's number
     * (drawn here when the period has none yet). The code's holder wins.
     */
    public void draw(Lottery l) {
        if (l.lottery_num == null || l.lottery_num < 0) {
            l.expect = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-" + String.format("%03d", random.nextInt(120) + 1);
            l.lottery_num = (long) random.nextInt(100000);
        }
        long code = (l.user_time_num_count + l.lottery_num) % cloudGoods(l.goods_id).goods_price + FIRST_CODE;
        l.lucky_code = String.valueOf(code);
        for (CloudPurchase p : purchases(l.id, null)) {
            if (codes(p).contains(code)) {
                l.lucky_user_id = p.user_id;
            }
        }
        l.status = "15";
        if (l.announced_date.isEmpty()) {
            l.announced_date = time("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        }
    }

    /**
     * Pays a cloud order of its user: each line buys up to the shares its period has left, the
     * bought rows leave the cloud cart, and a period sold out starts its countdown to the draw
     * and a new period of its goods. False when the order is unknown or already paid.
     */
    public boolean payCloudOrder(long orderId) {
        CloudOrder order = null;
        for (CloudOrder o : cloudOrders) {
            if (o.id == orderId) {
                order = o;
            }
        }
        if (order == null || order.paid) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<Long, Integer> line : order.lines.entrySet()) {
            Lottery l = lottery(line.getKey());
            int n = l == null || !"5".equals(l.status) ? 0 : Math.min(line.getValue(), left(l));
            if (n > 0) {
                CloudPurchase p = new CloudPurchase();
                p.id = cloudPurchases.isEmpty() ? 1 : cloudPurchases.get(cloudPurchases.size() - 1).id + 1;
                p.user_id = order.user_id;
                p.lottery_id = l.id;
                p.count = n;
                p.payTime = time("yyyy-MM-dd HH:mm:ss.SSS", now);
                cloudPurchases.add(p);
                if (left(l) == 0) {
                    sellOut(l, now);
                }
            }
            for (Iterator<CloudCartRow> it = cloudCarts.iterator(); it.hasNext(); ) {
                CloudCartRow row = it.next();
                if (row.lottery_id == line.getKey() && row.user_id.equals(order.user_id)) {
                    it.remove();
                }
            }
        }
        order.paid = true;
        return true;
    }

    /** The countdown of a sold-out period runs from its addTime to its announced_date. */
    void sellOut(Lottery l, long now) {
        l.status = "10";
        l.addTime = time("yyyy-MM-dd HH:mm:ss", now);
        l.announced_date = time("yyyy-MM-dd HH:mm:ss", now + DRAW_DELAY_MS);
        l.user_time_num_count = latest50Sum(fillTime(l));
        l.lottery_num = -1L;
        Lottery next = new Lottery();
        long maxId = 0;
        for (Lottery o : lotteries) {
            maxId = Math.max(maxId, o.id);
        }
        next.id = maxId + 1;
        next.goods_id = l.goods_id;
        next.period = l.period + 1;
        next.status = "5";
        next.addTime = l.addTime;
        lotteries.add(next);
    }

    static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
