/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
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

    // ---- cloud purchase ----

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** select_count rows from begin_count. */
    private static <T> List<T> page(List<T> rows, Map<String, String> p, int size) {
        int from = Math.max(0, intParam(p, "begin_count", 0));
        int to = Math.min(rows.size(), from + Math.max(0, intParam(p, "select_count", size)));
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, to));
    }

    private long goodsSold(long goodsId) {
        long n = 0;
        for (ShopState.Lottery l : state().lotteries) {
            if (l.goods_id == goodsId) {
                n += state().sold(l);
            }
        }
        return n;
    }

    private Map<String, Object> cloudGoodsJson(ShopState.CloudGoods g) {
        return obj("id", g.id, "goods_id", g.id, "goods_name", g.goods_name, "goods_price", g.goods_price,
                "least_rmb", g.least_rmb, "least_integral", "0", "pay_type", "0", "class_id", g.class_id,
                "primary_photo", g.primary_photo, "secondary_photo", g.secondary_photo,
                "goods_description", g.goods_description, "goods_detail", g.goods_description,
                "goodsNum", g.goods_price, "sell_num", goodsSold(g.id), "goods_status", "0",
                "deleteStatus", false, "addTime", g.addTime);
    }

    private int shares(long lotteryId, String userId) {
        int n = 0;
        for (ShopState.CloudPurchase p : state().purchases(lotteryId, userId)) {
            n += p.count;
        }
        return n;
    }

    /** A period with its goods; the draw's numbers only once it has them. */
    private Map<String, Object> lotteryJson(ShopState.Lottery l) {
        ShopState.User winner = state().userById(l.lucky_user_id);
        Map<String, Object> m = obj("id", l.id, "goods_id", l.goods_id, "period", l.period, "status", l.status,
                "purchased_times", state().sold(l), "purchased_left_times", state().left(l),
                "addTime", l.addTime, "announced_date", l.announced_date, "deleteStatus", false,
                "lucky_code", l.lucky_code, "lucky_username", winner == null ? "" : winner.userName,
                "lucky_userphoto", "", "lucky_usertimes", winner == null ? "" : "" + shares(l.id, winner.user_id),
                "user_id", l.lucky_user_id, "expect", l.expect, "delivery_status", l.delivery_status,
                "cloudPurchaseGoods", cloudGoodsJson(state().cloudGoods(l.goods_id)));
        if (l.user_time_num_count != null) {
            m.put("user_time_num_count", l.user_time_num_count);
        }
        if (l.lottery_num != null) {
            m.put("lottery_num", l.lottery_num);
        }
        return m;
    }

    private List<Object> lotteriesJson(List<ShopState.Lottery> rows) {
        List<Object> data = new ArrayList<Object>();
        for (ShopState.Lottery l : rows) {
            data.add(lotteryJson(l));
        }
        return data;
    }

    private ShopState.Lottery lotteryParam(Map<String, String> p) {
        try {
            return state().lottery(Long.parseLong(p.get("lottery_id").trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Announced periods, the latest draw first. */
    @StubServer.Path("/app/cloudpurchase_announced.htm")
    Object cloudAnnounced(Map<String, String> p) {
        List<ShopState.Lottery> rows = new ArrayList<ShopState.Lottery>();
        for (ShopState.Lottery l : state().lotteries) {
            if ("15".equals(l.status)) {
                rows.add(l);
            }
        }
        Collections.sort(rows, new Comparator<ShopState.Lottery>() {
            @Override
            public int compare(ShopState.Lottery a, ShopState.Lottery b) {
                return b.announced_date.compareTo(a.announced_date);
            }
        });
        return obj("data", lotteriesJson(page(rows, p, 3)));
    }

    /**
     * Running periods, of one class when class_id is given, ordered by orderby: addTime (newest,
     * the default), popularity (shares sold of the goods), purchased_times (shares sold of the
     * period) or goods_price (ordertype asc or desc).
     */
    @StubServer.Path("/app/cloudpurchase_goods_list.htm")
    Object cloudGoodsList(Map<String, String> p) {
        String classId = p.get("class_id");
        List<ShopState.Lottery> rows = new ArrayList<ShopState.Lottery>();
        for (ShopState.Lottery l : state().lotteries) {
            ShopState.CloudGoods g = state().cloudGoods(l.goods_id);
            if ("5".equals(l.status) && (classId == null || classId.isEmpty() || classId.equals("" + g.class_id))) {
                rows.add(l);
            }
        }
        final String orderby = p.get("orderby") == null ? "addTime" : p.get("orderby");
        final boolean desc = "desc".equals(p.get("ordertype"));
        Collections.sort(rows, new Comparator<ShopState.Lottery>() {
            @Override
            public int compare(ShopState.Lottery a, ShopState.Lottery b) {
                if (orderby.equals("popularity")) {
                    return Long.compare(goodsSold(b.goods_id), goodsSold(a.goods_id));
                } else if (orderby.equals("purchased_times")) {
                    return Integer.compare(state().sold(b), state().sold(a));
                } else if (orderby.equals("goods_price")) {
                    int c = Integer.compare(state().cloudGoods(a.goods_id).goods_price, state().cloudGoods(b.goods_id).goods_price);
                    return desc ? -c : c;
                }
                int c = b.addTime.compareTo(a.addTime);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        return obj("data", lotteriesJson(page(rows, p, 10)));
    }

    @StubServer.Path("/app/cloudpurchase_class_list.htm")
    Object cloudClassList(Map<String, String> p) {
        List<ShopState.CloudClass> rows = new ArrayList<ShopState.CloudClass>(state().cloudClasses);
        Collections.sort(rows, new Comparator<ShopState.CloudClass>() {
            @Override
            public int compare(ShopState.CloudClass a, ShopState.CloudClass b) {
                return Integer.compare(a.sequence, b.sequence);
            }
        });
        List<Object> data = new ArrayList<Object>();
        for (ShopState.CloudClass c : rows) {
            data.add(obj("id", c.id, "class_name", c.class_name, "img_url", c.img_url, "sequence", c.sequence,
                    "addTime", c.addTime, "deleteStatus", false));
        }
        return obj("data", data);
    }

    /** Running periods whose goods name holds the keyword. */
    @StubServer.Path("/app/cloudpurchase_goods_search.htm")
    Object cloudSearch(Map<String, String> p) {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase();
        List<ShopState.Lottery> rows = new ArrayList<ShopState.Lottery>();
        for (ShopState.Lottery l : state().lotteries) {
            if ("5".equals(l.status) && state().cloudGoods(l.goods_id).goods_name.toLowerCase().contains(keyword)) {
                rows.add(l);
            }
        }
        return obj("data", lotteriesJson(page(rows, p, 10)));
    }

    @StubServer.Path("/app/cloudpurchase_lottery.htm")
    Object cloudLottery(Map<String, String> p) {
        ShopState.Lottery l = lotteryParam(p);
        return obj("data", l == null ? obj() : lotteryJson(l));
    }

    /** Who bought shares of a period, the latest purchase first. */
    @StubServer.Path("/app/buyer/cloudpurchase/lottery_record.htm")
    Object cloudLotteryRecord(Map<String, String> p) {
        ShopState.Lottery l = lotteryParam(p);
        List<Object> data = new ArrayList<Object>();
        if (l != null) {
            List<ShopState.CloudPurchase> rows = state().purchases(l.id, null);
            Collections.reverse(rows);
            for (ShopState.CloudPurchase b : page(rows, p, 20)) {
                ShopState.User u = state().userById(b.user_id);
                data.add(obj("id", b.id, "user_id", b.user_id, "user_name", u == null ? "" : u.userName,
                        "user_photo", "", "purchased_codes", state().codes(b), "purchased_times", b.count,
                        "period", l.period, "purchased_left_times", state().left(l), "status", l.status,
                        "deleteStatus", false, "addTime", b.payTime.substring(0, 19)));
            }
        }
        return obj("data", data);
    }

    /** The caller's codes in a period. */
    @StubServer.Path("/app/buyer/cloudpurchase/lottery_self_record.htm")
    Object cloudSelfRecord(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Lottery l = lotteryParam(p);
        List<Long> codes = new ArrayList<Long>();
        if (u != null && l != null) {
            for (ShopState.CloudPurchase b : state().purchases(l.id, u.user_id)) {
                codes.addAll(state().codes(b));
            }
        }
        return obj("data", codes);
    }

    /** The running period of the same goods, or {} when there is none. */
    @StubServer.Path("/app/cloudpurchase_current_lottery.htm")
    Object cloudCurrentLottery(Map<String, String> p) {
        ShopState.Lottery old = lotteryParam(p);
        ShopState.Lottery current = null;
        for (ShopState.Lottery l : state().lotteries) {
            if (old != null && l.goods_id == old.goods_id && "5".equals(l.status)
                    && (current == null || l.period > current.period)) {
                current = l;
            }
        }
        return obj("data", current == null ? obj() : lotteryJson(current));
    }

    /** Draws a sold-out period whose countdown has ended. */
    @StubServer.Path("/cloudbuy/getresult.htm")
    Object cloudGetResult(Map<String, String> p) {
        ShopState.Lottery l = lotteryParam(p);
        if (l == null || !"10".equals(l.status)) {
            return obj("ret", "-100");
        }
        state().draw(l);
        return obj("ret", "100");
    }

    /** The last 50 purchases of the shop up to the period's sell-out (up to now while it runs). */
    @StubServer.Path("/app/cloudpurchase/getLatest50.htm")
    Object cloudLatest50(Map<String, String> p) {
        ShopState.Lottery l = lotteryParam(p);
        List<Object> data = new ArrayList<Object>();
        if (l != null) {
            String until = "5".equals(l.status) ? "9999" : state().fillTime(l);
            for (ShopState.CloudPurchase b : state().latest50(until)) {
                ShopState.User u = state().userById(b.user_id);
                data.add(obj("payTime", b.payTime, "payTimeStamp", "" + ShopState.timeNumber(b.payTime),
                        "user_name", u == null ? "" : u.userName));
            }
        }
        return obj("data", data);
    }

    /** The announced periods of the same goods, the latest first. */
    @StubServer.Path("/app/buyer/cloudpurchase/history.htm")
    Object cloudHistory(Map<String, String> p) {
        ShopState.Lottery of = lotteryParam(p);
        List<ShopState.Lottery> rows = new ArrayList<ShopState.Lottery>();
        for (ShopState.Lottery l : state().lotteries) {
            if (of != null && l.goods_id == of.goods_id && "15".equals(l.status)) {
                rows.add(l);
            }
        }
        Collections.sort(rows, new Comparator<ShopState.Lottery>() {
            @Override
            public int compare(ShopState.Lottery a, ShopState.Lottery b) {
                return Integer.compare(b.period, a.period);
            }
        });
        return obj("data", lotteriesJson(page(rows, p, 20)));
    }

    private ShopState.CloudCartRow cloudCartRow(String userId, long lotteryId) {
        for (ShopState.CloudCartRow row : state().cloudCarts) {
            if (row.user_id.equals(userId) && row.lottery_id == lotteryId) {
                return row;
            }
        }
        return null;
    }

    /** Adds count shares of a running period to the caller's cloud cart, up to the shares left. */
    @StubServer.Path("/app/buyer/cloudpurchase/cart_add.htm")
    Object cloudCartAdd(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Lottery l = lotteryParam(p);
        int count = intParam(p, "count", 0);
        if (u == null || l == null || !"5".equals(l.status) || count < 1) {
            return obj("data", obj("status", 0));
        }
        ShopState.CloudCartRow row = cloudCartRow(u.user_id, l.id);
        if ((row == null ? 0 : row.count) + count > state().left(l)) {
            return obj("data", obj("status", 0));
        }
        if (row == null) {
            row = new ShopState.CloudCartRow();
            long maxId = 0;
            for (ShopState.CloudCartRow r : state().cloudCarts) {
                maxId = Math.max(maxId, r.id);
            }
            row.id = maxId + 1;
            row.user_id = u.user_id;
            row.lottery_id = l.id;
            state().cloudCarts.add(row);
        }
        row.count += count;
        return obj("data", obj("status", 1));
    }

    /** The caller's cloud cart rows of running periods. */
    @StubServer.Path("/app/buyer/cloudpurchase/cart_list.htm")
    Object cloudCartList(Map<String, String> p) {
        ShopState.User u = state().user(p);
        List<Object> data = new ArrayList<Object>();
        for (ShopState.CloudCartRow row : state().cloudCarts) {
            ShopState.Lottery l = state().lottery(row.lottery_id);
            if (u != null && row.user_id.equals(u.user_id) && "5".equals(l.status)) {
                ShopState.CloudGoods g = state().cloudGoods(l.goods_id);
                data.add(obj("id", row.id, "purchased_times", row.count,
                        "cloudPurchaseLottery", obj("id", l.id, "purchased_left_times", state().left(l),
                                "cloudPurchaseGoods", obj("goods_name", g.goods_name, "primary_photo", g.primary_photo,
                                        "least_rmb", g.least_rmb, "goods_price", g.goods_price))));
            }
        }
        return obj("data", data);
    }

    /** Sets a cart row's count, at most the shares its period has left. */
    @StubServer.Path("/app/buyer/cloudpurchase/cart_modify.htm")
    Object cloudCartModify(Map<String, String> p) {
        ShopState.User u = state().user(p);
        int count = intParam(p, "count", 0);
        for (ShopState.CloudCartRow row : state().cloudCarts) {
            if (u != null && row.user_id.equals(u.user_id) && ("" + row.id).equals(p.get("cart_id")) && count >= 1) {
                row.count = Math.min(count, state().left(state().lottery(row.lottery_id)));
                return obj("result", "SUCCESS");
            }
        }
        return obj("result", "FAIL");
    }

    @StubServer.Path("/app/buyer/cloudpurchase/cart_del.htm")
    Object cloudCartDelete(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("result", "FAIL");
        }
        Set<Long> ids = ShopState.ids(p.get("cart_ids"));
        for (Iterator<ShopState.CloudCartRow> it = state().cloudCarts.iterator(); it.hasNext(); ) {
            ShopState.CloudCartRow row = it.next();
            if (row.user_id.equals(u.user_id) && ids.contains(row.id)) {
                it.remove();
            }
        }
        return obj("result", "SUCCESS");
    }

    /**
     * Makes an unpaid order of orderInfo ({lottery id: count}), one yuan a share; refused when a
     * period is not running or has fewer shares left. Paying it (ShopState.payCloudOrder) buys
     * the shares.
     */
    @StubServer.Path("/app/buyer/cloudpurchase/submitOrder.htm")
    Object cloudSubmitOrder(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.CloudOrder order = new ShopState.CloudOrder();
        int total = 0;
        try {
            JSONObject info = JSON.parseObject(p.get("orderInfo"));
            for (String key : info.keySet()) {
                ShopState.Lottery l = state().lottery(Long.parseLong(key));
                int count = info.getIntValue(key);
                if (l == null || !"5".equals(l.status) || count < 1 || count > state().left(l)) {
                    return obj("result", "FAIL", "data", obj());
                }
                order.lines.put(l.id, count);
                total += count;
            }
        } catch (RuntimeException e) {
            return obj("result", "FAIL", "data", obj());
        }
        if (u == null || total == 0) {
            return obj("result", "FAIL", "data", obj());
        }
        order.id = state().cloudOrders.size() + 1;
        order.order_sn = "cp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.id;
        order.user_id = u.user_id;
        order.price = new BigDecimal(total).setScale(2);
        state().cloudOrders.add(order);
        return obj("result", "SUCCESS", "data", obj("odrdersn", order.order_sn, "price", order.price.toString(), "id", order.id));
    }

    /**
     * The caller's records, one per period with all its codes, the latest purchase first;
     * status "" is every period, else the periods of that status. status "1" marks a won period.
     */
    @StubServer.Path("/app/buyer/cloudpurchase/cloudPurchaseRecord_list.htm")
    Object cloudRecords(Map<String, String> p) {
        ShopState.User u = state().user(p);
        String status = p.get("status") == null ? "" : p.get("status");
        List<Long> periods = new ArrayList<Long>();
        List<ShopState.CloudPurchase> bought = new ArrayList<ShopState.CloudPurchase>(state().cloudPurchases);
        Collections.reverse(bought);
        for (ShopState.CloudPurchase b : bought) {
            ShopState.Lottery l = state().lottery(b.lottery_id);
            if (u != null && b.user_id.equals(u.user_id) && !periods.contains(l.id)
                    && (status.isEmpty() || status.equals(l.status))) {
                periods.add(l.id);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (long id : page(periods, p, 10)) {
            ShopState.Lottery l = state().lottery(id);
            List<Long> codes = new ArrayList<Long>();
            String last = "";
            for (ShopState.CloudPurchase b : state().purchases(id, u.user_id)) {
                codes.addAll(state().codes(b));
                last = b.payTime.substring(0, 19);
            }
            Map<String, Object> lottery = lotteryJson(l);
            data.add(obj("id", id, "user_id", u.user_id, "user_name", u.userName, "purchased_codes", codes,
                    "status", u.user_id.equals(l.lucky_user_id) ? "1" : "0", "purchased_times", codes.size(),
                    "period", l.period, "purchased_left_times", state().left(l), "deleteStatus", false,
                    "addTime", last, "lucky_username", lottery.get("lucky_username"),
                    "lucky_usertimes", lottery.get("lucky_usertimes"), "cloudPurchaseLottery", lottery));
        }
        return obj("data", data);
    }

    /** The winner's delivery address for a prize not yet shipped. */
    @StubServer.Path("/app/cloudpurchase_address_save.htm")
    Object cloudAddressSave(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Lottery l = lotteryParam(p);
        if (u == null || l == null || !u.user_id.equals(l.lucky_user_id)
                || !("-1".equals(l.delivery_status) || "0".equals(l.delivery_status))) {
            return obj("ret", "-100");
        }
        l.lucky_name = p.get("lucky_username");
        l.lucky_address = p.get("lucky_address");
        l.lucky_phone = p.get("lucky_phone");
        l.delivery_status = "0";
        return obj("ret", "100");
    }

    /** The winner confirms receiving a shipped prize. */
    @StubServer.Path("/app/cloudpurchase_delivery_status.htm")
    Object cloudDeliveryStatus(Map<String, String> p) {
        ShopState.User u = state().user(p);
        ShopState.Lottery l = lotteryParam(p);
        if (u == null || l == null || !u.user_id.equals(l.lucky_user_id) || !"1".equals(l.delivery_status)) {
            return obj("ret", "-100");
        }
        l.delivery_status = "2";
        return obj("ret", "100");
    }

    /** The goods' introduction page, opened in a web view. */
    @StubServer.Path("/app/cloudpurchase/goods_introduce.htm")
    Object cloudGoodsIntroduce(Map<String, String> p) {
        ShopState.CloudGoods g = null;
        try {
            g = state().cloudGoods(Long.parseLong(p.get("id")));
        } catch (RuntimeException e) {
            // no such goods
        }
        return g == null ? "<html><body>商品不存在</body></html>"
                : "<html><body><h3>" + g.goods_name + "</h3><p>" + g.goods_description + "</p></body></html>";
    }
}
