/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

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

    // ---- after-sales and coupons ----

    private static final Map<String, Object> RETURN_MARKS = obj("5", "已申请", "6", "填写退货物流", "7", "退货中",
            "10", "等待退款", "11", "退款完成");

    private static <T> List<T> pageOf(List<T> rows, int from, int count) {
        return rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size()));
    }

    /** The caller's orders of type, 20 from begin_count, each goods with its return state. */
    @StubServer.Path("/app/buyer/goods_return.htm")
    Object goodsReturn(Map<String, String> p) {
        List<ShopState.ReturnOrder> orders = new ArrayList<ShopState.ReturnOrder>();
        for (ShopState.ReturnOrder o : state().ownRows(p, state().returnOrders, r -> r.user_id)) {
            if (o.type.equals(p.get("type"))) {
                orders.add(o);
            }
        }
        List<Object> datas = new ArrayList<Object>();
        for (ShopState.ReturnOrder o : pageOf(orders, Integer.parseInt(p.get("begin_count")), 20)) {
            List<Object> goods = new ArrayList<Object>();
            for (ShopState.OrderGoods g : o.goods) {
                ShopState.Goods item = state().goodsItem(g.goods_id);
                ShopState.ReturnLog log = state().openReturn(g.og_id);
                goods.add(obj("og_id", g.og_id, "goods_id", g.goods_id, "goods_gsp_ids", g.goods_gsp_ids,
                        "goods_name", item.goods_name, "goods_img", item.goods_main_photo, "return_can", log == null,
                        "return_mark", log == null ? "申请退货" : RETURN_MARKS.get(log.status)));
            }
            datas.add(obj("oid", o.oid, "order_id", o.order_id, "addTime", o.addTime, "goods_maps", goods));
        }
        return obj("datas", datas);
    }

    /** Code "0" while the caller's order (order_id is its number) can still be returned. */
    @StubServer.Path("/app/buyer/over_return_goods_time.htm")
    Object overReturnGoodsTime(Map<String, String> p) {
        for (ShopState.ReturnOrder o : state().ownRows(p, state().returnOrders, r -> r.user_id)) {
            if (o.order_id.equals(p.get("order_id"))) {
                return obj("code", o.return_until.compareTo(ShopState.nowText()) >= 0 ? "0" : "-1");
            }
        }
        return obj("code", "-100");
    }

    /** The caller's return applications, page pageNum of pageSize. */
    @StubServer.Path("/app/buyer/return_goods_log.htm")
    Object returnGoodsLog(Map<String, String> p) {
        if (state().user(p) == null) {
            return obj("code", "-100");
        }
        int size = Integer.parseInt(p.get("pageSize"));
        List<ShopState.ReturnLog> logs = state().ownRows(p, state().returnLogs, r -> r.user_id);
        List<Object> data = new ArrayList<Object>();
        for (ShopState.ReturnLog l : pageOf(logs, (Integer.parseInt(p.get("pageNum")) - 1) * size, size)) {
            ShopState.Goods item = state().goodsItem(l.goods_id);
            data.add(obj("log_id", l.log_id, "return_service_id", l.return_service_id, "apply_time", l.apply_time,
                    "goods_return_status", l.status, "return_mode", l.return_mode, "order_source", l.order_source,
                    "order_id", l.oid, "oid", l.oid, "order_num", state().returnOrder(l.oid).order_id,
                    "goods_id", l.goods_id, "goods_gsp_ids", l.goods_gsp_ids, "goods_name", item.goods_name,
                    "photo", item.goods_main_photo, "money", item.goods_price.toPlainString()));
        }
        return obj("code", "100", "data", data);
    }

    /** Cancels the caller's return application log_id while it waits for review; the log stays, cancelled. */
    @StubServer.Path("/app/buyer/return_goods_log_cancel_apply.htm")
    Object returnGoodsLogCancelApply(Map<String, String> p) {
        String id = p.get("log_id");
        if (id == null || id.isEmpty()) {
            return obj("code", "400");
        }
        for (ShopState.ReturnLog l : state().ownRows(p, state().returnLogs, r -> r.user_id)) {
            if (String.valueOf(l.log_id).equals(id) && l.status.equals("5")) {
                l.status = "-1";
                return obj("code", "100");
            }
        }
        return obj("code", "-100");
    }

    /** The caller's refund applications, page pageNum of pageSize. */
    @StubServer.Path("/app/buyer/refund_apply_form.htm")
    Object refundApplyForm(Map<String, String> p) {
        if (state().user(p) == null) {
            return obj("code", "-100");
        }
        int size = Integer.parseInt(p.get("pageSize"));
        List<ShopState.Refund> refunds = state().ownRows(p, state().refunds, r -> r.user_id);
        return obj("code", "100", "data", pageOf(refunds, (Integer.parseInt(p.get("pageNum")) - 1) * size, size));
    }

    /** The caller's coupons of status ("0" unused, "1" used, "-1" expired): the stores' and the platform's. */
    @StubServer.Path("/app/buyer/coupon_new.htm")
    Object couponNew(Map<String, String> p) {
        List<Object> seller = new ArrayList<Object>();
        List<Object> plat = new ArrayList<Object>();
        for (ShopState.Coupon c : state().ownRows(p, state().coupons, r -> r.user_id)) {
            String status = ShopState.couponStatus(c);
            if (!status.equals(p.get("status"))) {
                continue;
            }
            if (c.store_name.isEmpty()) {
                plat.add(obj("coupon_id", c.coupon_id, "coupon_type", c.coupon_type, "coupon_name", c.coupon_name,
                        "coupon_amount", c.coupon_amount, "coupon_order_amount", c.coupon_order_amount,
                        "begin_time", c.begin_time, "end_time", c.end_time));
            } else {
                seller.add(obj("coupon_id", c.coupon_id, "coupon_sn", c.coupon_sn, "coupon_name", c.coupon_name,
                        "coupon_status", status, "coupon_amount", c.coupon_amount, "coupon_info", c.coupon_info,
                        "store_name", c.store_name, "coupon_order_amount", c.coupon_order_amount,
                        "coupon_addTime", c.add_time, "coupon_beginTime", c.begin_time, "coupon_endTime", c.end_time));
            }
        }
        return obj("data_seller", seller, "data_plat", plat);
    }
}
