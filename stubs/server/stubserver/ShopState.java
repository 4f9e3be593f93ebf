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
import java.util.ArrayList;
import java.util.HashMap;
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

        /** Comma-joined spec value ids, one per spec group of the goods; "" for none. */
        public String gsp = "";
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

    // ---- goods sale data, cart rows by id, orders ----

    /**
     * How one goods item is sold: delivered (goods_source "1") or picked up in store ("0"), its
     * stock, minimum count, spec groups, seller and F-codes (single-use purchase codes).
     */
    public static class GoodsSale {
        public long goods_id;
        public String goods_source = "1";
        public int stock;
        public int salenum_start = 1;
        public String store_user_id = "";
        public String store_addr = "";
        public String remind_time = "";
        public boolean f_sale;
        public List<String> f_codes = new ArrayList<String>();
        /** [{spec_key, spec_values: [{id, val}]}] */
        public JSONArray specs = new JSONArray();
    }

    /** A placed order as the success screens read it. */
    public static class Order {
        public String order_id;
        public String user_id;
        public BigDecimal order_total_price;
        public String receiver_Name;
        public String receiver_telephone;
        public String receiver_area;
        public String receiver_area_info;
        public String receiveTime;
        /** Pickup codes and addresses: [{deliCode, deliAddr}] */
        public JSONArray codeAddrs = new JSONArray();
    }

    public final List<GoodsSale> goodsSale = seed("goods_sale", GoodsSale.class);
    public final List<Order> orders = seed("orders", Order.class);

    /** Rows of a seed key added after the first ones, from the same data file. */
    private static <T> List<T> seed(String key, Class<T> type) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(StubServer.dataPath())), StandardCharsets.UTF_8);
            return list(JSON.parseObject(text), key, type);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public Goods goods(String id) {
        for (Goods g : goods) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The sale data of a goods item; a goods item without any is delivered and out of stock. */
    public GoodsSale sale(long goodsId) {
        for (GoodsSale s : goodsSale) {
            if (s.goods_id == goodsId) {
                return s;
            }
        }
        GoodsSale none = new GoodsSale();
        none.goods_id = goodsId;
        return none;
    }

    public CartRow cartRow(long cartId) {
        for (CartRow c : carts) {
            if (c.cart_id == cartId) {
                return c;
            }
        }
        return null;
    }

    public long nextCartId() {
        long max = 0;
        for (CartRow c : carts) {
            max = Math.max(max, c.cart_id);
        }
        return max + 1;
    }

    /**
     * The spec value ids of gsp when it names exactly one value of each spec group, in group
     * order; "" stands for the first value of each group. Null when gsp does not fit.
     */
    public static List<String> specIds(GoodsSale sale, String gsp) {
        List<String> ids = new ArrayList<String>();
        String[] given = gsp == null || gsp.isEmpty() ? new String[0] : gsp.split(",");
        if (given.length != 0 && given.length != sale.specs.size()) {
            return null;
        }
        for (int i = 0; i < sale.specs.size(); i++) {
            JSONArray values = sale.specs.getJSONObject(i).getJSONArray("spec_values");
            String id = given.length == 0 ? values.getJSONObject(0).getString("id") : given[i].trim();
            boolean found = false;
            for (int j = 0; j < values.size(); j++) {
                found |= id.equals(values.getJSONObject(j).getString("id"));
            }
            if (!found) {
                return null;
            }
            ids.add(id);
        }
        return ids;
    }

    /** The names of the spec values of gsp, such as "罐装 杭州". */
    public static String specText(GoodsSale sale, String gsp) {
        List<String> ids = specIds(sale, gsp);
        StringBuilder text = new StringBuilder();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONArray values = sale.specs.getJSONObject(i).getJSONArray("spec_values");
            for (int j = 0; j < values.size(); j++) {
                if (ids.get(i).equals(values.getJSONObject(j).getString("id"))) {
                    text.append(text.length() == 0 ? "" : " ").append(values.getJSONObject(j).getString("val"));
                }
            }
        }
        return text.toString();
    }
}
