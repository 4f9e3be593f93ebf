/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static stubserver.StubServer.obj;

class Endpoints {
    private final StubServer server;

    Endpoints(StubServer server) {
        this.server = server;
    }

    private ShopState state() {
        return server.state();
    }

    /** Number of cart rows (not quantities) of cart_type owned by the caller. */
    @StubServer.Path("/app/goods_cart_count.htm")
    Object goodsCartCount(Map<String, String> p) {
        return obj("count_dis", state().cartRows(p, p.get("cart_type")).size());
    }

    // ---- supermarkets, stores and goods classes ----

    /** The supermarkets, a page of pageSize rows from pageNum (1 is the first page). */
    @StubServer.Path("/app/getFnMarket.htm")
    Object fnMarket(Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int num = Integer.parseInt(p.get("pageNum"));
        List<ShopState.Market> all = state().markets;
        List<Object> page = new ArrayList<Object>();
        for (int i = Math.max(0, (num - 1) * size); i < Math.min(all.size(), num * size); i++) {
            ShopState.Market m = all.get(i);
            page.add(obj("marketName", m.marketName, "marketAddr", m.marketAddr, "marketId", m.marketId,
                    "attenNum", m.attenNum, "goodNum", state().goodsOfStore(m.marketId).size()));
        }
        return obj("code", "100", "dataLis", page);
    }

    /**
     * The caller's cart rows of cart_type: supermarket rows (type 1, taken in the store) in
     * list_since, the others in list_dis.
     */
    @StubServer.Path("/app/goods_cart1.htm")
    Object goodsCart1(Map<String, String> p) {
        List<Object> since = new ArrayList<Object>();
        List<Object> dis = new ArrayList<Object>();
        for (ShopState.CartRow c : state().cartRows(p, p.get("cart_type"))) {
            ShopState.Goods g = state().goods(c.goods_id);
            ("1".equals(c.cart_type) ? since : dis).add(obj("goods_main_photo", g.goods_main_photo,
                    "cart_id", c.cart_id, "goods_id", c.goods_id, "cart_price", c.price, "goods_price", g.goods_price,
                    "goods_status", "0", "goods_name", g.goods_name, "goods_spec", "", "goods_count", c.count));
        }
        return obj("list_since", since, "list_dis", dis);
    }

    /** The signed-in caller's (userId + token) entry code for the supermarket storeId, new each time. */
    @StubServer.Path("/app/buyer/lineStore/createQrCode.htm")
    Object createQrCode(Map<String, String> p) {
        Map<String, String> identity = new HashMap<String, String>();
        identity.put("user_id", p.get("userId"));
        identity.put("token", p.get("token"));
        ShopState.User u = state().user(identity);
        if (u == null || state().market(p.get("storeId")) == null) {
            return obj("code", "-100");
        }
        return obj("code", "100", "host_url", server.url(), "photo", "", "userName", u.userName,
                "qr_token", UUID.randomUUID().toString().replace("-", ""), "userId", u.user_id);
    }

    /** The goods of store_id grouped by the day they came, the newest day first. */
    @StubServer.Path("/app/store_new_arrival.htm")
    Object storeNewArrival(Map<String, String> p) {
        Map<String, List<Object>> days = new TreeMap<String, List<Object>>(Collections.<String>reverseOrder());
        for (ShopState.StoreGoods sg : state().storeGoods) {
            if (sg.store_id.equals(p.get("store_id"))) {
                ShopState.Goods g = state().goods(sg.goods_id);
                if (!days.containsKey(sg.add_date)) {
                    days.put(sg.add_date, new ArrayList<Object>());
                }
                days.get(sg.add_date).add(obj("id", g.id, "goods_main_photo", g.goods_main_photo,
                        "goods_current_price", g.goods_price, "goods_name", g.goods_name));
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            data.add(obj("date_data", day.getKey(), "goods_data", day.getValue()));
        }
        return obj("data", data);
    }

    @StubServer.Path("/app/get_hot_search.htm")
    Object hotSearch(Map<String, String> p) {
        return obj("code", "1000", "data", state().hotSearch);
    }

    /** The names of the goods (of store_id, when given) that hold keyword. */
    @StubServer.Path("/app/vagueMatching.htm")
    Object vagueMatching(Map<String, String> p) {
        String storeId = p.get("store_id");
        List<String> names = new ArrayList<String>();
        for (ShopState.Goods g : storeId == null || storeId.isEmpty() ? state().goods : state().goodsOfStore(storeId)) {
            if (g.goods_name.contains(p.get("keyword"))) {
                names.add(g.goods_name);
            }
        }
        return obj("code", "1000", "data", names);
    }

    /** The goods classes, each with its sub-classes (children) and theirs. */
    @StubServer.Path("/app/goodsclass.htm")
    Object goodsClass(Map<String, String> p) {
        return obj("code", "true", "goodsclass_list", state().goodsClasses);
    }
}
