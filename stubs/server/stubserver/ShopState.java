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

    // ---- bank trade platform ----

    /** The bank trade platform stand-in's state (BankEndpoints), seeded from the "bank" key. */
    public BankState bank;
}
