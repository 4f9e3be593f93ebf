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
        s.loadAfterSales(seed);
        s.loadDemands(seed);
        s.loadStores(seed);
        s.loadCloud(seed);
        s.bank = BankState.load(seed);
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

    // ---- after-sales and coupons ----

    /** A received order whose goods can be returned until return_until ("yyyy-MM-dd HH:mm:ss"). */
    public static class ReturnOrder {
        public long oid;
        public String order_id;
        public String user_id;
        public String type;
        public String addTime;
        public String return_until;
        public List<OrderGoods> goods = new ArrayList<OrderGoods>();
    }

    public static class OrderGoods {
        public long og_id;
        public long goods_id;
        public String goods_gsp_ids = "";
    }

    /**
     * A goods-return application: status "5" applied, "6" agreed (the buyer sends the goods back),
     * "7" being returned, "10" waiting for the refund, "11" refunded, "-1" cancelled.
     */
    public static class ReturnLog {
        public long log_id;
        public String user_id;
        public long oid;
        public long og_id;
        public long goods_id;
        public String goods_gsp_ids = "";
        public String return_service_id;
        public String apply_time;
        public String status;
        public String return_mode;
        public String order_source;
    }

    /** A refund application: status "0" not reviewed, "5" refused, "10" agreed, "15" refunded. */
    public static class Refund {
        public String user_id;
        public String order_id;
        public String apply_time;
        public String refund_price;
        public String status;
    }

    /** A coupon of a user; a store's when store_name is set, else the platform's. status "0" unused, "1" used. */
    public static class Coupon {
        public long coupon_id;
        public String user_id;
        public String coupon_sn;
        public String coupon_name;
        public String coupon_amount;
        public int coupon_order_amount;
        public String coupon_info;
        public String store_name = "";
        public String coupon_type = "";
        public String add_time;
        public String begin_time;
        public String end_time;
        public String status;
    }

    public final List<ReturnOrder> returnOrders = new ArrayList<ReturnOrder>();
    public final List<ReturnLog> returnLogs = new ArrayList<ReturnLog>();
    public final List<Refund> refunds = new ArrayList<Refund>();
    public final List<Coupon> coupons = new ArrayList<Coupon>();

    private void loadAfterSales(JSONObject seed) {
        returnOrders.addAll(list(seed, "return_orders", ReturnOrder.class));
        returnLogs.addAll(list(seed, "return_logs", ReturnLog.class));
        refunds.addAll(list(seed, "refunds", Refund.class));
        coupons.addAll(list(seed, "coupons", Coupon.class));
    }

    public static String nowText() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The caller's rows of a list of records that name their owner in user_id. */
    public <T> List<T> ownRows(Map<String, String> p, List<T> rows, java.util.function.Function<T, String> owner) {
        User u = user(p);
        List<T> result = new ArrayList<T>();
        for (T row : rows) {
            if (u != null && u.user_id.equals(owner.apply(row))) {
                result.add(row);
            }
        }
        return result;
    }

    public Goods goodsItem(long id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public ReturnOrder returnOrder(long oid) {
        for (ReturnOrder o : returnOrders) {
            if (o.oid == oid) {
                return o;
            }
        }
        return null;
    }

    /** The goods' return application that is not cancelled, or null. */
    public ReturnLog openReturn(long ogId) {
        for (ReturnLog l : returnLogs) {
            if (l.og_id == ogId && !l.status.equals("-1")) {
                return l;
            }
        }
        return null;
    }

    /** "-1" for an unused coupon whose end_time ("yyyy-MM-dd") has passed, else its status. */
    public static String couponStatus(Coupon c) {
        return c.status.equals("0") && (c.end_time + " 23:59:59").compareTo(nowText()) < 0 ? "-1" : c.status;
    }

    // ---- account: profiles, real-name applications, invitations ----

    /** What the shop keeps about a user beside the log-in fields; seeded from "profiles" by user_id. */
    public static class Profile {
        public String user_id;
        public String petName = "";
        public int gender = -1;
        public String birthday = "";
        public String photo = "";
        public String true_name = "";
        public String id_number = "";
        public String user_type = "0";
        /** The real-name application: "yet" (none), "unchecked", "checked" or "unapprove". */
        public String auth_status = "yet";
        public String auth_type = "";
        public String invitation_code = "";
        public String inviter_code = "";
        /** As someone's invitee: "1" finished, "0" unfinished, else in progress; and since when. */
        public String invite_status = "0";
        public String invite_time = "";

        /** "1" when the real-name application has been approved, else "0". */
        public String isIdentity() {
            return auth_status.equals("checked") ? "1" : "0";
        }
    }

    private JSONObject accountSeed;
    private Map<String, Profile> profiles;

    /** The seed file's "profiles" and "invite_rules", read on first use. */
    private JSONObject accountSeed() {
        if (accountSeed == null) {
            try {
                accountSeed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(StubServer.dataPath())),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            profiles = new HashMap<String, Profile>();
            for (Profile p : list(accountSeed, "profiles", Profile.class)) {
                profiles.put(p.user_id, p);
            }
        }
        return accountSeed;
    }

    /** The user's profile; every user has an invitation code of its own, as registration gives. */
    public Profile profile(User u) {
        accountSeed();
        Profile p = profiles.get(u.user_id);
        if (p == null) {
            p = new Profile();
            p.user_id = u.user_id;
            profiles.put(u.user_id, p);
        }
        if (p.invitation_code.isEmpty()) {
            p.invitation_code = newInvitationCode();
        }
        return p;
    }

    /** A new code of 9 letters and digits that no profile has. */
    private String newInvitationCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 9; i++) {
                code.append(chars.charAt(random.nextInt(chars.length())));
            }
            boolean taken = false;
            for (Profile p : profiles.values()) {
                taken |= code.toString().equals(p.invitation_code);
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    /** Uploaded pictures by id ("1" on), kept in memory. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    /** The invite rules: paragraphs, each a list of lines. */
    public JSONArray inviteRules() {
        JSONArray rules = accountSeed().getJSONArray("invite_rules");
        return rules == null ? new JSONArray() : rules;
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.user_id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByNickname(String petName) {
        for (User u : users) {
            if (petName.equals(profile(u).petName)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose own invitation code is code, or null. */
    public User userByInvitationCode(String code) {
        for (User u : users) {
            if (code.equals(profile(u).invitation_code)) {
                return u;
            }
        }
        return null;
    }

    /** Creates a user with a new id and token (its profile gives the invitation code); nickname "用户" + last 4 digits if none. */
    public User register(String mobile, String password, String userType, String petName) {
        User u = new User();
        long id = 0;
        for (User o : users) {
            id = Math.max(id, Long.parseLong(o.user_id));
        }
        u.user_id = String.valueOf(id + 1);
        u.token = Long.toHexString(random.nextLong());
        u.mobile = mobile;
        u.userName = mobile;
        u.password = password;
        users.add(u);
        Profile p = profile(u);
        p.user_type = userType;
        p.petName = petName != null ? petName : "用户" + mobile.substring(mobile.length() - 4);
        return u;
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
        /** "goods", or "predeposit" for a top-up of the balance; its number; paid or not. */
        public String type = "goods";
        public String order_num = "";
        public boolean paid;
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

    /** The id after the highest numeric one of the shop's orders. */
    String nextOrderId() {
        long id = 0;
        for (Order o : orders) {
            if (o.order_id != null && o.order_id.matches("\\d+")) {
                id = Math.max(id, Long.parseLong(o.order_id));
            }
        }
        return String.valueOf(id + 1);
    }

    /**
     * A new unpaid goods order of the user's cart rows, which leave the cart: its total from their
     * prices and counts; one pickup code per pickup store of the rows, with the store's pickup
     * time, or, with no pickup store, the user's first address as the receiver.
     */
    public Order goodsOrder(User u, List<CartRow> rows) {
        Order o = new Order();
        o.order_id = nextOrderId();
        o.user_id = u.user_id;
        o.order_num = "gd" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.order_id;
        o.order_total_price = BigDecimal.ZERO;
        Set<String> stores = new LinkedHashSet<String>();
        for (CartRow c : rows) {
            o.order_total_price = o.order_total_price.add(c.price.multiply(BigDecimal.valueOf(c.count)));
            GoodsSale sale = sale(c.goods_id);
            if (!sale.store_addr.isEmpty() && stores.add(sale.store_addr)) {
                o.codeAddrs.add(new JSONObject().fluentPut("deliCode", String.format("%06d", random.nextInt(1000000)))
                        .fluentPut("deliAddr", sale.store_addr));
                int minutes = sale.remind_time.isEmpty() ? 0 : Integer.parseInt(sale.remind_time);
                o.receiveTime = minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
            }
            carts.remove(c);
        }
        List<Address> mine = addresses(u);
        if (stores.isEmpty() && !mine.isEmpty()) {
            o.receiver_Name = mine.get(0).trueName;
            o.receiver_telephone = mine.get(0).mobile;
            o.receiver_area = mine.get(0).area;
            o.receiver_area_info = mine.get(0).area_info;
        }
        orders.add(o);
        return o;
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

    // ---- supply and demand ----

    /** A user's demand: one goods row (requireType "1") or several ("2"). */
    public static class Demand {
        public String demandId;
        public String user_id;
        public String demandName;
        public String requireType;
        /** "0" unsubmitted, "10" under review, "50" approved, "90" rejected, "100" closed, "101" done. */
        public String status;
        public String pubTime;
        public String endTime;
        public String province_id;
        public String province_name;
        public String city_id;
        public String city_name;
        /** "0": the goods prices are unit prices; else totals. */
        public String price_type;
        public String totalPrice;
        public List<DemandGoods> goods = new ArrayList<DemandGoods>();

        /** The goods' names, joined. */
        public String goodsNames() {
            StringBuilder names = new StringBuilder();
            for (DemandGoods g : goods) {
                names.append(names.length() == 0 ? "" : "、").append(g.goods_name);
            }
            return names.toString();
        }
    }

    public static class DemandGoods {
        public String goods_type;
        public String goods_type_name;
        public String goods_name;
        public String price;
        public String total;
        public String number;
        public String unit;
        public String description;
    }

    /** A supplier's quote on a demand; bargaining changes its rows and totals. */
    public static class Quote {
        public String supid;
        public String demandId;
        public String bargain_id;
        public String storeName;
        public String store_logo;
        /** "checked" when the store is verified. */
        public String authStatus;
        public String supply_date;
        public String publish;
        public String status;
        public String indent;
        public String freight;
        /** Who bears the freight, shown beside it. */
        public String freight_des;
        public String total_bar;
        public String net;
        public List<QuoteGoods> rows = new ArrayList<QuoteGoods>();
    }

    public static class QuoteGoods {
        public String sup_goods_id;
        public String type;
        public String name;
        public String price;
        public String count;
        public String unit;
        public String total;
        public String des;
    }

    public final List<Demand> demands = new ArrayList<Demand>();
    public final List<Quote> quotes = new ArrayList<Quote>();

    private void loadDemands(JSONObject seed) {
        demands.addAll(list(seed, "demands", Demand.class));
        quotes.addAll(list(seed, "quotes", Quote.class));
    }

    /** The profile of the user with the id. */
    public Profile profile(String userId) {
        return profile(userById(userId));
    }

    public Demand demand(String demandId) {
        for (Demand d : demands) {
            if (d.demandId.equals(demandId)) {
                return d;
            }
        }
        return null;
    }

    /** The caller's own demand of that id; null for another user's demand or a guest. */
    public Demand ownDemand(Map<String, String> p, String demandId) {
        User u = user(p);
        Demand d = demand(demandId);
        return u == null || d == null || !u.user_id.equals(d.user_id) ? null : d;
    }

    public List<Quote> quotesOn(String demandId) {
        List<Quote> on = new ArrayList<Quote>();
        for (Quote q : quotes) {
            if (q.demandId.equals(demandId)) {
                on.add(q);
            }
        }
        return on;
    }

    public Quote quote(String supid) {
        for (Quote q : quotes) {
            if (q.supid.equals(supid)) {
                return q;
            }
        }
        return null;
    }

    /** The quote of that bargain_id on one of the caller's demands; else null. */
    public Quote ownBargain(Map<String, String> p, String bargainId) {
        for (Quote q : quotes) {
            if (q.bargain_id.equals(bargainId)) {
                return ownDemand(p, q.demandId) == null ? null : q;
            }
        }
        return null;
    }

    /** A store's supply in the supply hall; authStatus "checked" when the store is verified. */
    public static class Supply {
        public String store_id;
        public String supplyName;
        public String price;
        public String unit;
        public String number;
        public String goods_photo;
        public String store_logo;
        public String authStatus;
        public String publishTime;
    }

    public final List<Supply> supplies = seed("supplies", Supply.class);

    // ---- supermarkets, stores and goods classes ----

    /** A supermarket (a store the buyer walks into); attenNum is its number of followers. */
    public static class Market {
        public String marketId;
        public String marketName;
        public String marketAddr;
        public int attenNum;
    }

    /** A goods on sale in a store since add_date (yyyy-MM-dd). */
    public static class StoreGoods {
        public String store_id;
        public long goods_id;
        public String add_date;
    }

    /** A goods class with its sub-classes; icon is the picture of a class of the third level. */
    public static class GoodsClass {
        public long id;
        public String className;
        public String icon;
        public List<GoodsClass> children = new ArrayList<GoodsClass>();
    }

    public final List<Market> markets = new ArrayList<Market>();
    public final List<StoreGoods> storeGoods = new ArrayList<StoreGoods>();
    public final List<String> hotSearch = new ArrayList<String>();
    public final List<GoodsClass> goodsClasses = new ArrayList<GoodsClass>();

    private void loadStores(JSONObject seed) {
        markets.addAll(list(seed, "markets", Market.class));
        storeGoods.addAll(list(seed, "store_goods", StoreGoods.class));
        hotSearch.addAll(list(seed, "hot_search", String.class));
        goodsClasses.addAll(list(seed, "goods_classes", GoodsClass.class));
    }

    public Market market(String marketId) {
        for (Market m : markets) {
            if (m.marketId.equals(marketId)) {
                return m;
            }
        }
        return null;
    }

    public Goods goods(long id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** The goods on sale in the store, in the order they came. */
    public List<Goods> goodsOfStore(String storeId) {
        List<Goods> list = new ArrayList<Goods>();
        for (StoreGoods sg : storeGoods) {
            if (sg.store_id.equals(storeId)) {
                list.add(goods(sg.goods_id));
            }
        }
        return list;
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

    // ---- bank trade platform ----

    /** The bank trade platform stand-in's state (BankEndpoints), seeded from the "bank" key. */
    public BankState bank;

    // ---- wallet ----

    /** A user's balances per channel (yl bank card, zfb Alipay, wx WeChat) and bank account state. */
    public static class Wallet {
        public String user_id;
        public BigDecimal yl_usable_balance = BigDecimal.ZERO;
        public BigDecimal yl_freeze_balance = BigDecimal.ZERO;
        public BigDecimal zfb_usable_balance = BigDecimal.ZERO;
        public BigDecimal zfb_freeze_balance = BigDecimal.ZERO;
        public BigDecimal wx_usable_balance = BigDecimal.ZERO;
        public BigDecimal wx_freeze_balance = BigDecimal.ZERO;
        /** "1" once the bank account is open, "1" once a card is bound; "1" personal, "0" company. */
        public String is_open = "0";
        public String is_bind = "0";
        public String client_type = "1";
        public String pay_password = "";
    }

    public final List<Wallet> wallets = seed("wallets", Wallet.class);

    /** The user's wallet; a new, empty one when none is kept. */
    public Wallet wallet(User u) {
        for (Wallet w : wallets) {
            if (w.user_id.equals(u.user_id)) {
                return w;
            }
        }
        Wallet w = new Wallet();
        w.user_id = u.user_id;
        wallets.add(w);
        return w;
    }

    // ---- payment ----

    /**
     * The user's order with the id: a cloud order for type "cloudpurchase", a shop order of that
     * type for another type, and for no type (the bank's payments name none) an unpaid one of
     * either kind, the shop's first. Null when there is none.
     */
    public Object payable(User u, String type, String orderId) {
        for (Order o : orders) {
            if (o.order_id.equals(orderId) && o.user_id.equals(u.user_id) && (type == null ? !o.paid : type.equals(o.type))) {
                return o;
            }
        }
        for (CloudOrder o : cloudOrders) {
            if (String.valueOf(o.id).equals(orderId) && o.user_id.equals(u.user_id)
                    && (type == null ? !o.paid : type.equals("cloudpurchase"))) {
                return o;
            }
        }
        return null;
    }

    public static BigDecimal price(Object order) {
        return order instanceof Order ? ((Order) order).order_total_price : ((CloudOrder) order).price;
    }

    /**
     * Pays the user's order from the usable balance of channel ("1" bank card yl, "2" Alipay zfb,
     * "3" WeChat wx): a top-up (predeposit) credits it, any other order is debited from it and a
     * cloud order buys its shares. 100 paid, -200 no such order, -400 the balance is short, -500
     * paid before.
     */
    public int payOrder(User u, String type, String orderId, String channel) {
        Object o = payable(u, type, orderId);
        if (o == null) {
            return -200;
        }
        if (o instanceof Order ? ((Order) o).paid : ((CloudOrder) o).paid) {
            return -500;
        }
        boolean topUp = o instanceof Order && "predeposit".equals(((Order) o).type);
        if (!addUsable(wallet(u), channel, topUp ? price(o) : price(o).negate())) {
            return -400;
        }
        if (o instanceof Order) {
            ((Order) o).paid = true;
        } else {
            payCloudOrder(((CloudOrder) o).id);
        }
        logBalance(u, channel, price(o), topUp);
        return 100;
    }

    /** Adds delta to the usable balance of channel; false, and nothing changed, when it would go below zero. */
    static boolean addUsable(Wallet w, String channel, BigDecimal delta) {
        BigDecimal b = "1".equals(channel) ? w.yl_usable_balance : "2".equals(channel) ? w.zfb_usable_balance : w.wx_usable_balance;
        if (b.add(delta).signum() < 0) {
            return false;
        }
        if ("1".equals(channel)) {
            w.yl_usable_balance = b.add(delta);
        } else if ("2".equals(channel)) {
            w.zfb_usable_balance = b.add(delta);
        } else {
            w.wx_usable_balance = b.add(delta);
        }
        return true;
    }

    /**
     * The bank platform has paid an order payment whose context the shop made (shopUser, shopOrder:
     * the bank module would read order_id as its own orderId): the order is paid from the
     * bank-card balance. The code of payOrder; -100 for no such user.
     */
    public int paidByBank(Map<String, Object> context) {
        User u = userById(String.valueOf(context.get("shopUser")));
        return u == null ? -100 : payOrder(u, null, String.valueOf(context.get("shopOrder")), "1");
    }


    // ---- wallet: deposit log, top-up orders, the bank account behind it, payout accounts ----

    /** One movement of a user's balance: type the channel (1 bank card, 2 Alipay, 3 WeChat), flg "+" in, "-" out. */
    public static class PredepositLog {
        public String user_id;
        public int type;
        public BigDecimal amount;
        public String flg;
        public String time;
        public String desc;
    }

    public final List<PredepositLog> predepositLogs = seed("predeposit_logs", PredepositLog.class);

    private static final String[] CHANNEL_NAMES = {"", "银行卡", "支付宝", "微信"};

    /** Logs a movement of the user's balance in channel (as addUsable reads it): a top-up in, a payment out. */
    void logBalance(User u, String channel, BigDecimal amount, boolean topUp) {
        PredepositLog l = new PredepositLog();
        l.user_id = u.user_id;
        l.type = "1".equals(channel) ? 1 : "2".equals(channel) ? 2 : 3;
        l.amount = amount;
        l.flg = topUp ? "+" : "-";
        l.time = nowText();
        l.desc = topUp ? CHANNEL_NAMES[l.type] + "充值" : "订单支付";
        predepositLogs.add(l);
    }

    /** A new unpaid top-up order of the user for amount. */
    public Order topUpOrder(User u, BigDecimal amount) {
        Order o = new Order();
        o.order_id = nextOrderId();
        o.user_id = u.user_id;
        o.order_total_price = amount;
        o.type = "predeposit";
        o.order_num = "pd" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.order_id;
        orders.add(o);
        return o;
    }

    /**
     * The bank account (fundAcc) behind a user's wallet: seeded, or, while fundAcc is "", the one
     * the shop has asked the bank to open, known by its clientType ("1" personal, "0" company) and
     * idCode.
     */
    public static class BankLink {
        public String user_id;
        public String clientType;
        public String idCode;
        public String fundAcc = "";
    }

    public final List<BankLink> bankLinks = seed("bank_links", BankLink.class);

    public BankLink bankLink(String userId) {
        for (BankLink l : bankLinks) {
            if (l.user_id.equals(userId)) {
                return l;
            }
        }
        return null;
    }

    /** Asks for a bank account for the user, as the bank will open it from the shop's cipherTxt. */
    public void askBankAccount(User u, String clientType, String idCode) {
        BankLink l = bankLink(u.user_id);
        if (l == null) {
            l = new BankLink();
            l.user_id = u.user_id;
            bankLinks.add(l);
        }
        l.clientType = clientType;
        l.idCode = idCode;
        l.fundAcc = "";
    }

    /** The user's account at the bank platform, the one the bank opened for the user's link; null when none. */
    public BankState.Account bankAccount(User u) {
        BankLink l = bankLink(u.user_id);
        if (l == null) {
            return null;
        }
        for (BankState.Account a : bank.accounts.values()) {
            if (l.fundAcc.isEmpty() && l.idCode != null && l.idCode.equals(a.fields.get("idCode"))
                    && l.clientType.equals(a.fields.get("clientType"))) {
                l.fundAcc = a.fundAcc;
            }
        }
        return bank.accounts.get(l.fundAcc);
    }

    /**
     * The user's wallet with its bank account state as the bank has it: open once the bank has
     * the account (an asked-for one is found by its clientType and idCode), bound while the
     * account has a card.
     */
    public Wallet bankWallet(User u) {
        Wallet w = wallet(u);
        BankState.Account a = bankAccount(u);
        if (a != null) {
            w.is_open = "1";
            w.client_type = bankLink(u.user_id).clientType;
            Object card = a.fields.get("bankAcc");
            w.is_bind = card == null || card.toString().isEmpty() ? "0" : "1";
        }
        return w;
    }

    /** A payout account of a user: account_type "2" Alipay, "3" WeChat. */
    public static class PayoutAccount {
        public String user_id;
        public String account_type;
        public String name;
        public String account;
        public String bank_name = "";
        public String open_bank = "";
    }

    public final List<PayoutAccount> payoutAccounts = seed("payout_accounts", PayoutAccount.class);

    public PayoutAccount payoutAccount(String userId, String accountType) {
        for (PayoutAccount a : payoutAccounts) {
            if (a.user_id.equals(userId) && a.account_type.equals(accountType)) {
                return a;
            }
        }
        return null;
    }

    /** A delivery address of a user. */
    public static class Address {
        public long id;
        public String user_id;
        public String trueName;
        public String mobile;
        public String area;
        public String area_info;
    }

    public final List<Address> addresses = seed("addresses", Address.class);

    /** The user's delivery addresses, in the order kept. */
    public List<Address> addresses(User u) {
        List<Address> mine = new ArrayList<Address>();
        for (Address a : addresses) {
            if (a.user_id.equals(u.user_id)) {
                mine.add(a);
            }
        }
        return mine;
    }
}
