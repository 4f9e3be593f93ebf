/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    // ---- goods, cart and order results ----

    /**
     * Cart contents of the caller for cart_type: list_since the self-pickup rows (every
     * supermarket row, cart_type 1), list_dis the delivered ones.
     */
    @StubServer.Path("/app/goods_cart1.htm")
    Object goodsCart1(Map<String, String> p) {
        List<Object> since = new ArrayList<Object>();
        List<Object> dis = new ArrayList<Object>();
        for (ShopState.CartRow c : state().cartRows(p, p.get("cart_type"))) {
            ShopState.Goods g = state().goods(String.valueOf(c.goods_id));
            ShopState.GoodsSale sale = state().sale(c.goods_id);
            Map<String, Object> row = obj("goods_main_photo", g == null ? "" : g.goods_main_photo,
                    "cart_id", c.cart_id, "goods_id", c.goods_id, "cart_price", c.price,
                    "goods_price", g == null ? c.price : g.goods_price, "goods_status", 0,
                    "goods_name", g == null ? "" : g.goods_name,
                    "goods_spec", ShopState.specText(sale, c.gsp), "goods_count", c.count,
                    "goods_spec_ids", c.gsp == null ? "" : c.gsp);
            ("1".equals(c.cart_type) || "0".equals(sale.goods_source) ? since : dis).add(row);
        }
        return obj("list_since", since, "list_dis", dis);
    }

    /** Total and number of the cart rows named in cart_ids. */
    @StubServer.Path("/app/compute_cart.htm")
    Object computeCart(Map<String, String> p) {
        BigDecimal total = BigDecimal.ZERO;
        int number = 0;
        for (long id : ShopState.ids(p.get("cart_ids"))) {
            ShopState.CartRow c = state().cartRow(id);
            if (c != null) {
                total = total.add(c.price.multiply(BigDecimal.valueOf(c.count)));
                number++;
            }
        }
        return obj("select_cart_price", total, "select_cart_number", number);
    }

    /** Removes the caller's rows named in cart_ids; dele_cart_mobile_ids lists the guest ones. */
    @StubServer.Path("/app/remove_goods_cart.htm")
    Object removeGoodsCart(Map<String, String> p) {
        Set<Long> ids = ShopState.ids(p.get("cart_ids"));
        StringBuilder guestIds = new StringBuilder();
        int removed = 0;
        for (ShopState.CartRow c : state().cartRows(p, null)) {
            if (ids.contains(c.cart_id)) {
                state().carts.remove(c);
                removed++;
                if (c.isGuest()) {
                    guestIds.append(guestIds.length() == 0 ? "" : ",").append(c.cart_id);
                }
            }
        }
        return obj("code", removed > 0 ? 100 : -1, "dele_cart_mobile_ids", guestIds.toString());
    }

    /** Price, stock and pictures of a goods item for a spec choice (gsp "" = the first values). */
    @StubServer.Path("/app/load_goods_gsp.htm")
    Object loadGoodsGsp(Map<String, String> p) {
        ShopState.Goods g = state().goods(p.get("id"));
        ShopState.GoodsSale sale = g == null ? null : state().sale(g.id);
        if (g == null || ShopState.specIds(sale, p.get("gsp")) == null) {
            return obj("ret", "false");
        }
        Map<String, Object> reply = obj("ret", "true", "goods_name", g.goods_name, "salenum_start", sale.salenum_start,
                "count", sale.stock, "price", g.goods_price, "act_price", 0, "specs", sale.specs, "f_sale", sale.f_sale);
        // img_list only when there is a picture: the app reads its first entry whenever it is there.
        if (g.goods_main_photo != null && !g.goods_main_photo.isEmpty()) {
            List<Object> imgs = new ArrayList<Object>();
            imgs.add(obj("bigImg", g.goods_main_photo, "smallImg", g.goods_main_photo));
            reply.put("img_list", imgs);
        }
        return reply;
    }

    /** code "1" when the caller sells this goods item. */
    @StubServer.Path("/app/is_buy_MineFoods.htm")
    Object isBuyMineFoods(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Goods g = state().goods(p.get("goods_id"));
        boolean mine = u != null && g != null && u.user_id.equals(state().sale(g.id).store_user_id);
        return obj("code", mine ? "1" : "0");
    }

    /**
     * Adds count of a goods item with spec gsp to the caller's cart (to the row that holds it
     * already, if any); goods_source tells buy-now which confirmation comes next.
     */
    @StubServer.Path("/app/add_goods_cart.htm")
    Object addGoodsCart(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Goods g = state().goods(p.get("goods_id"));
        if (g == null) {
            return obj("code", -2);
        }
        ShopState.GoodsSale sale = state().sale(g.id);
        int count;
        try {
            count = Integer.parseInt(p.get("count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        List<String> spec = ShopState.specIds(sale, p.get("gsp"));
        if (count <= 0 || spec == null) {
            return obj("code", -8);
        }
        if (u != null && u.user_id.equals(sale.store_user_id)) {
            return obj("code", -7);
        }
        if (count < sale.salenum_start) {
            return obj("code", -6, "start_num", sale.salenum_start);
        }
        String gsp = String.join(",", spec);
        String cartType = p.get("cart_type") == null ? "2" : p.get("cart_type");
        ShopState.CartRow row = null;
        for (ShopState.CartRow c : state().cartRows(p, cartType)) {
            if (c.goods_id == g.id && gsp.equals(c.gsp == null ? "" : c.gsp)) {
                row = c;
            }
        }
        if ((row == null ? 0 : row.count) + count > sale.stock) {
            return obj("code", -3);
        }
        int code = 1;
        if (row == null) {
            row = newCartRow(u, g, gsp, cartType);
            code = 0;
        }
        row.count += count;
        return obj("code", code, "cart_id", row.cart_id, "goods_source", sale.goods_source);
    }

    private ShopState.CartRow newCartRow(ShopState.User u, ShopState.Goods g, String gsp, String cartType) {
        ShopState.CartRow row = new ShopState.CartRow();
        row.cart_id = state().nextCartId();
        row.user_id = u == null ? "" : u.user_id;
        row.goods_id = g.id;
        row.price = g.goods_price;
        row.gsp = gsp;
        row.cart_type = cartType;
        state().carts.add(row);
        return row;
    }

    /** Adds an F-code goods item with an unused F-code of it, which is then used up. */
    @StubServer.Path("/app/add_f_code_goods_cart.htm")
    Object addFCodeGoodsCart(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Goods g = state().goods(p.get("goods_id"));
        if (g == null) {
            return obj("ret", false, "code", -2);
        }
        ShopState.GoodsSale sale = state().sale(g.id);
        if (u != null && u.user_id.equals(sale.store_user_id)) {
            return obj("ret", false, "code", -100);
        }
        List<String> spec = ShopState.specIds(sale, p.get("gsp"));
        if (!sale.f_codes.remove(p.get("f_code")) || spec == null || sale.stock < 1) {
            return obj("ret", false, "code", -1);
        }
        ShopState.CartRow row = newCartRow(u, g, String.join(",", spec), "2");
        row.count = 1;
        sale.stock--;
        return obj("ret", true, "cart_id", row.cart_id, "cart_mobile_id", row.isGuest() ? String.valueOf(row.cart_id) : "");
    }

    /** Pickup stores of the caller's cart rows in cart_ids: their goods pictures and pickup time. */
    @StubServer.Path("/app/buyer/orderSearchPayAndDeliInfo.htm")
    Object orderSearchPayAndDeliInfo(Map<String, String> p) {
        Map<String, String> who = new HashMap<String, String>();
        who.put("user_id", p.get("userId"));
        who.put("token", p.get("token"));
        if (state().user(who) == null) {
            return obj("code", "-100", "dataList", new ArrayList<Object>());
        }
        Set<Long> ids = ShopState.ids(p.get("cart_ids"));
        Map<String, Map<String, Object>> stores = new LinkedHashMap<String, Map<String, Object>>();
        for (ShopState.CartRow c : state().cartRows(who, null)) {
            ShopState.GoodsSale sale = state().sale(c.goods_id);
            if (!ids.contains(c.cart_id) || sale.store_addr.isEmpty()) {
                continue;
            }
            if (!stores.containsKey(sale.store_addr)) {
                stores.put(sale.store_addr, obj("pics", new JSONArray(), "store_addr", sale.store_addr,
                        "remind_time", sale.remind_time));
            }
            ShopState.Goods g = state().goods(String.valueOf(c.goods_id));
            if (g != null && g.goods_main_photo != null && !g.goods_main_photo.isEmpty()) {
                ((JSONArray) stores.get(sale.store_addr).get("pics")).add(g.goods_main_photo);
            }
        }
        return obj("code", "100", "dataList", new ArrayList<Object>(stores.values()));
    }

    /** One order of the caller; {} when it is not theirs. */
    @StubServer.Path("/app/buyer/goods_order_view.htm")
    Object goodsOrderView(Map<String, String> p) {
        ShopState.User u = state().user(p);
        for (ShopState.Order o : state().orders) {
            if (u != null && u.user_id.equals(o.user_id) && o.order_id.equals(p.get("order_id"))) {
                return o;
            }
        }
        return obj();
    }

    /** The goods web page. */
    @StubServer.Path("/wap/goods.htm")
    Object goodsPage(Map<String, String> p) {
        ShopState.Goods g = state().goods(p.get("id"));
        if (g == null) {
            return "<html><body><p>商品不存在</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + g.goods_name + "</title></head><body>"
                + (g.goods_main_photo == null || g.goods_main_photo.isEmpty() ? "" : "<img src=\"" + g.goods_main_photo + "\" width=\"100%\">")
                + "<h3>" + g.goods_name + "</h3><p>¥" + g.goods_price + "</p></body></html>";
    }
}
