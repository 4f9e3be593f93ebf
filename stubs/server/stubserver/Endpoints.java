/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    // ---- supply and demand ----

    /** One page ("pageNum" from 1, "pageSize" rows) of rows. */
    private static List<Object> page(List<Object> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(p.get("pageNum")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** Demand hall: the approved demands of every user whose name or goods hold "param". */
    @StubServer.Path("/app/demand/getAppDemandHallVaried.htm")
    Object demandHall(Map<String, String> p) {
        String keyword = p.get("param") == null ? "" : p.get("param");
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.Demand d : state().demands) {
            if ("50".equals(d.status) && (d.demandName.contains(keyword) || d.goodsNames().contains(keyword))) {
                ShopState.Profile owner = state().profile(d.user_id);
                boolean one = "1".equals(d.requireType);
                rows.add(obj("demandName", d.demandName, "demandId", d.demandId, "totalPrice", d.totalPrice,
                        "Unit", one ? d.goods.get(0).unit : "项", "demandPerson", state().userById(d.user_id).userName,
                        "publishTime", d.pubTime, "demandPersonPhoto", owner.photo, "requireType", d.requireType,
                        "state", d.status, "goodsName", d.goodsNames(), "isIdentity", owner.isIdentity,
                        "number", one ? d.goods.get(0).number : "" + d.goods.size()));
            }
        }
        return obj("code", 100, "dataList", page(rows, p));
    }

    /** The caller's demands, with the number of quotes on each; 400 for a guest. */
    @StubServer.Path("/app/buyer/demand/myDemandVariedList.htm")
    Object myDemands(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", 400);
        }
        ShopState.Profile profile = state().profile(u.user_id);
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.Demand d : state().demands) {
            if (d.user_id.equals(u.user_id)) {
                rows.add(obj("demandId", d.demandId, "totalPrice", d.totalPrice, "demandName", d.demandName,
                        "supplierNum", "" + state().quotesOn(d.demandId).size(), "pubTime", d.pubTime,
                        "status", d.status, "requireType", d.requireType, "goodsName", d.goodsNames(),
                        "isIdentity", profile.isIdentity));
            }
        }
        return obj("code", 100, "userName", u.userName, "photo", profile.photo, "demandList", page(rows, p));
    }

    @StubServer.Path("/app/buyer/demand/deleteDemandList.htm")
    Object deleteDemand(Map<String, String> p) {
        return changeDemand(p);
    }

    @StubServer.Path("/app/buyer/demand/closeOrDeleteVariedDeand.htm")
    Object closeOrDeleteDemand(Map<String, String> p) {
        return changeDemand(p);
    }

    /**
     * The caller's demand "demandId": "type" "1" deletes it, "2" closes it, "3" sends it back for
     * the edit form; 400 for another user's demand.
     */
    private Object changeDemand(Map<String, String> p) {
        ShopState.Demand d = state().ownDemand(p, p.get("demandId"));
        String type = p.get("type");
        if (d == null) {
            return obj("code", 400);
        } else if ("1".equals(type)) {
            state().demands.remove(d);
            return obj("code", 100);
        } else if ("2".equals(type)) {
            d.status = "100";
            return obj("code", 100);
        } else if ("3".equals(type)) {
            ShopState.DemandGoods g = d.goods.get(0);
            return obj("code", 100, "result", obj("city_id", d.city_id, "city_name", d.city_name,
                    "demandId", d.demandId, "end_time", d.endTime, "goods_name", g.goods_name,
                    "goods_type", g.goods_type, "number", g.number, "price", g.price, "price_type", d.price_type,
                    "province_id", d.province_id, "province_name", d.province_name, "total", g.total,
                    "unit", g.unit, "demandName", d.demandName, "goods_type_name", g.goods_type_name,
                    "description", g.description));
        }
        return obj("code", 400);
    }

    /** One of the caller's demands with its goods. */
    @StubServer.Path("/app/buyer/myVariedDemandUpdate.htm")
    Object checkDemand(Map<String, String> p) {
        ShopState.Demand d = state().ownDemand(p, p.get("demandId"));
        if (d == null) {
            return obj("code", 400);
        }
        List<Object> goods = new ArrayList<Object>();
        for (ShopState.DemandGoods g : d.goods) {
            goods.add(obj("goods_type_name", g.goods_type_name, "goodsName", g.goods_name, "price", g.price,
                    "total", g.total, "number", g.number, "unit", g.unit, "description", g.description));
        }
        return obj("code", 100, "demandName", d.demandName, "endTime", d.endTime, "province_name", d.province_name,
                "city_name", d.city_name, "totalPrice", d.totalPrice, "price_type", d.price_type, "goods_detail", goods);
    }

    /** The quotes on the caller's demands. */
    @StubServer.Path("/app/buyer/demand/myDemandList.htm")
    Object quotedDemands(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", 400);
        }
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.Quote q : state().quotes) {
            ShopState.Demand d = state().demand(q.demandId);
            if (d != null && d.user_id.equals(u.user_id)) {
                rows.add(obj("storeName", q.storeName, "storePhoto", q.store_logo, "supplyId", q.supid,
                        "supplyName", d.demandName, "totalPrice", q.total_bar, "unit", "元",
                        "publishTime", q.supply_date, "isIdentity", "checked".equals(q.authStatus) ? "1" : "0"));
            }
        }
        return obj("code", 100, "dataList", page(rows, p));
    }

    /**
     * A demand ("reqId") with its goods and the suppliers' quotes. userType is "1" for the
     * demand's publisher, who alone gets each quote's bargain_id, and "0" for anyone else.
     */
    @StubServer.Path("/app/gxdt/showVariedReqDetail.htm")
    Object demandDetail(Map<String, String> p) {
        ShopState.Demand d = state().demand(p.get("reqId"));
        if (d == null) {
            return obj("code", 500, "userType", "0", "sum_price", "");
        }
        boolean own = state().ownDemand(p, d.demandId) != null;
        List<Object> details = new ArrayList<Object>();
        for (ShopState.DemandGoods g : d.goods) {
            details.add(obj("req_d_type", g.goods_type_name, "req_d_name", g.goods_name, "req_d_price", g.price,
                    "req_d_count", g.number + g.unit, "req_d_totalPrice", g.total, "req_d_des", g.description));
        }
        List<Object> supplys = new ArrayList<Object>();
        for (ShopState.Quote q : state().quotesOn(d.demandId)) {
            List<Object> rows = new ArrayList<Object>();
            for (ShopState.QuoteGoods g : q.rows) {
                rows.add(obj("type", g.type, "name", g.name, "price", g.price, "count", g.count, "unit", g.unit,
                        "totalPrice", g.total, "des", g.des));
            }
            Map<String, Object> supply = obj("authStatus", q.authStatus, "storeName", q.storeName,
                    "store_logo", q.store_logo, "supply_date", q.supply_date, "total_bar", q.total_bar, "net", q.net,
                    "publish", q.publish, "status", q.status, "supid", q.supid, "indent", q.indent,
                    "bargain_details", rows);
            if (own) {
                supply.put("bargain_id", q.bargain_id);
            }
            supplys.add(supply);
        }
        return obj("code", 100, "userType", own ? "1" : "0", "sum_price", d.totalPrice, "reqName", d.demandName,
                "publisher", state().userById(d.user_id).userName,
                "authStatus", "1".equals(state().profile(d.user_id).isIdentity) ? "checked" : "unchecked",
                "publishDate", d.pubTime, "deadline", d.endTime, "city_name", d.city_name,
                "province_name", d.province_name, "req_details_size", d.goods.size(), "req_details", details,
                "supplys", supplys);
    }

    /** A quote on one of the caller's demands ("bar_id"), as the bargaining table. */
    @StubServer.Path("/app/gxdt/show_varied_bargain.htm")
    Object showBargain(Map<String, String> p) {
        ShopState.Quote q = state().ownBargain(p, p.get("bar_id"));
        if (q == null) {
            return obj("code", 400);
        }
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.QuoteGoods g : q.rows) {
            rows.add(obj("goods_name", g.name, "unit_price", g.price, "goods_count", g.count, "goods_unit", g.unit,
                    "total_price", g.total, "sup_goods_id", g.sup_goods_id));
        }
        return obj("code", 100, "freight", q.freight, "supid", q.supid, "total", q.total_bar, "net", q.net,
                "bar_details", rows);
    }

    /** Saves the bargained rows ("bar_mess"), freight and totals of a quote on the caller's demand. */
    @StubServer.Path("/app/gxdt/update_varied_bargain.htm")
    Object updateBargain(Map<String, String> p) {
        ShopState.Quote q = state().quote(p.get("supid"));
        if (q == null || state().ownDemand(p, q.demandId) == null || p.get("bar_mess") == null
                || "".equals(p.get("freight")) || "".equals(p.get("total_bar")) || "".equals(p.get("net_bar"))) {
            return obj("code", 400);
        }
        for (Object o : JSON.parseArray(p.get("bar_mess"))) {
            JSONObject row = (JSONObject) o;
            for (ShopState.QuoteGoods g : q.rows) {
                if (g.sup_goods_id.equals(row.getString("sup_goods_id"))) {
                    g.price = row.getString("unit_price");
                    g.count = row.getString("goods_count");
                    g.unit = row.getString("goods_unit");
                    g.total = row.getString("total_price");
                }
            }
        }
        q.freight = p.get("freight");
        q.total_bar = p.get("total_bar");
        q.net = p.get("net_bar");
        return obj("code", 100);
    }

    /** The snapshot of a quote ("goods_id" is its supid). */
    @StubServer.Path("/app/gxdt/app_show_quick4varied.htm")
    Object quoteSnapshot(Map<String, String> p) {
        ShopState.Quote q = state().quote(p.get("goods_id"));
        if (q == null) {
            return obj("code", 400);
        }
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.QuoteGoods g : q.rows) {
            rows.add(obj("goods_type_name", g.type, "goods_name", g.name, "unit_price", g.price, "goods_count", g.count,
                    "goods_unit", g.unit, "total_price", g.total, "goods_des", g.des));
        }
        return obj("code", 100, "store_logo", q.store_logo, "store_name", q.storeName, "supply_date", q.supply_date,
                "authStatus", q.authStatus, "total", q.total_bar, "net", q.net, "freight", q.freight,
                "商家承担", q.freight_des, "bar_details", rows);
    }

    /** The goods classes. */
    @StubServer.Path("/app/goodsclass.htm")
    Object goodsClass(Map<String, String> p) {
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.GoodsClass c : state().goodsClasses) {
            rows.add(obj("id", c.id, "className", c.className));
        }
        return obj("code", "true", "goodsclass_list", rows);
    }

    /** The signed-in caller's photo. */
    @StubServer.Path("/app/buyer/index.htm")
    Object buyerIndex(Map<String, String> p) {
        ShopState.User u = state().user(p);
        return u == null ? obj("ret", "false") : obj("ret", "true", "photo_url", state().profile(u.user_id).photo);
    }
}
