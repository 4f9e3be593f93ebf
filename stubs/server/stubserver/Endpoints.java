/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    // ---- account: SMS, registration, profile, real-name, bound phone, invitations ----

    /** Sends a code to mobile for any type; "register" answers 500 for a mobile already registered. */
    @StubServer.Path("/app/send_sms_verfiy_code.htm")
    Object sendSmsVerifyCode(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || mobile.isEmpty() || p.get("type") == null) {
            return obj("code", "200");
        }
        if (p.get("type").equals("register") && state().userByMobile(mobile) != null) {
            return obj("code", "500");
        }
        state().sendSms(mobile, p.get("type"));
        return obj("code", "100");
    }

    @StubServer.Path("/app/register_finish_new.htm")
    Object registerFinishNew(Map<String, String> p) {
        String mobile = p.get("mobile");
        String code = p.get("verify_code");
        if (mobile == null || code == null || p.get("password") == null || p.get("user_type") == null) {
            return obj("code", -300);
        }
        if (!state().checkSms(mobile, "register", code) && !state().checkSms(mobile, "bind_mobile", code)) {
            return obj("code", -100);
        }
        if (state().userByMobile(mobile) != null) {
            return obj("code", -200);
        }
        String petName = p.get("pet_name");
        if (petName != null && state().userByNickname(petName) != null) {
            return obj("code", -400);
        }
        String inviterCode = p.get("invitationCode");
        if (inviterCode != null && state().userByInvitationCode(inviterCode) == null) {
            return obj("code", -500);
        }
        ShopState.User u = state().register(mobile, p.get("password"), p.get("user_type"), petName);
        if (inviterCode != null) {
            invite(u, inviterCode);
        }
        return obj("code", 100, "userName", u.userName, "user_id", u.user_id, "token", u.token,
                "verify", Long.toHexString(u.token.hashCode()));
    }

    private void invite(ShopState.User u, String inviterCode) {
        ShopState.Profile p = state().profile(u);
        p.inviter_code = inviterCode;
        p.invite_status = "0";
        p.invite_time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    @StubServer.Path("/app/register_doc.htm")
    Object registerDoc(Map<String, String> p) {
        return "<html><head><title>用户注册协议</title></head><body><h3>用户注册协议</h3>"
                + "<p>注册即表示您同意遵守本商城的各项规则。</p></body></html>";
    }

    /** Forgotten password: the mobile, then an SMS code (type forget_password) to it, then the new password. */
    @StubServer.Path("/app/forget1.htm")
    Object forget1(Map<String, String> p) {
        return forgetPage("<form method=\"post\" action=\"/app/forget2.htm\"><input name=\"mobile\" placeholder=\"手机号\" required/>"
                + "<input type=\"submit\" value=\"获取验证码\"/></form>");
    }

    @StubServer.Path("/app/forget2.htm")
    Object forget2(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (state().userByMobile(mobile) == null) {
            return forgetPage("<p>该手机号未注册</p><a href=\"/app/forget1.htm\">返回</a>");
        }
        state().sendSms(mobile, "forget_password");
        return forgetPage("<p>验证码已发送至 " + mobile + "</p><form method=\"post\" action=\"/app/forget3.htm\">"
                + "<input type=\"hidden\" name=\"mobile\" value=\"" + mobile + "\"/>"
                + "<input name=\"code\" placeholder=\"验证码\" required/>"
                + "<input type=\"password\" name=\"password\" placeholder=\"新密码\" required/>"
                + "<input type=\"submit\" value=\"重置密码\"/></form>");
    }

    @StubServer.Path("/app/forget3.htm")
    Object forget3(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!state().checkSms(mobile, "forget_password", p.get("code"))) {
            return forgetPage("<p>验证码错误</p><a href=\"/app/forget1.htm\">返回</a>");
        }
        state().userByMobile(mobile).password = p.get("password");
        return forgetPage("<p>密码已重置</p>");
    }

    private static String forgetPage(String body) {
        return "<html><head><title>找回密码</title></head><body><h3>找回密码</h3>" + body + "</body></html>";
    }

    @StubServer.Path("/app/buyer/getUserMsg.htm")
    Object getUserMsg(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        ShopState.Profile f = state().profile(u);
        return obj("code", "100", "petName", f.petName, "authStatus", f.auth_status,
                "result", obj("gender", f.gender, "birthday", f.birthday, "photo", f.photo,
                        "true_name", f.true_name, "id_number", f.id_number, "user_type", f.user_type,
                        "mobile", u.mobile));
    }

    /** Saves the fields sent; a nickname another user has answers 200 and saves nothing. */
    @StubServer.Path("/app/buyer/saveUser.htm")
    Object saveUser(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        ShopState.Profile f = state().profile(u);
        String petName = p.get("petName");
        if (petName != null) {
            ShopState.User owner = state().userByNickname(petName);
            if (owner != null && owner != u) {
                return obj("code", "200");
            }
            f.petName = petName;
        }
        if (p.containsKey("gender")) {
            f.gender = Integer.parseInt(p.get("gender"));
        }
        f.birthday = p.getOrDefault("birthday", f.birthday);
        f.true_name = p.getOrDefault("true_name", f.true_name);
        f.id_number = p.getOrDefault("id_number", f.id_number);
        f.user_type = p.getOrDefault("user_type", f.user_type);
        if (p.containsKey("img_id")) {
            if (!state().uploads.containsKey(p.get("img_id"))) {
                return obj("code", "-100");
            }
            f.photo = uploadUrl(p.get("img_id"));
        }
        return obj("code", "100");
    }

    /** The caller's real-name application; before one is made, its kind follows the user type. */
    @StubServer.Path("/app/realNameApply.htm")
    Object realNameApply(Map<String, String> p) {
        ShopState.User u = state().userById(p.getOrDefault("user_id", ""));
        if (u == null) {
            return obj("code", "1001");
        }
        ShopState.Profile f = state().profile(u);
        String authType = !f.auth_type.isEmpty() ? f.auth_type : f.user_type.equals("1") ? "company" : "person";
        return obj("code", "1000", "status", f.auth_status, "authType", authType);
    }

    /**
     * A real-name application: a company's names its operator; a person's (no operator) has the
     * ID number as cardNo and the real name as cardName. acc_id is an uploaded picture.
     */
    @StubServer.Path("/app/realNameApplySubmit.htm")
    Object realNameApplySubmit(Map<String, String> p) {
        ShopState.User u = state().userById(p.getOrDefault("user_id", ""));
        for (String key : new String[]{"cardNo", "cardName", "phoneNo", "verifyCode", "acc_id"}) {
            if (u == null || p.getOrDefault(key, "").isEmpty()) {
                return obj("code", "1001");
            }
        }
        if (!state().uploads.containsKey(p.get("acc_id"))) {
            return obj("code", "1001");
        }
        if (!state().checkSms(p.get("phoneNo"), "real_name", p.get("verifyCode"))) {
            return obj("code", "1002");
        }
        ShopState.Profile f = state().profile(u);
        f.auth_status = "unchecked";
        f.auth_type = p.getOrDefault("operator", "").isEmpty() ? "person" : "company";
        return obj("code", "1000");
    }

    /** Keeps an uploaded picture (img: its bytes in Base64); answers its id and the URL it is served at. */
    @StubServer.Path("/app/buyer/upload_img.htm")
    Object uploadImg(Map<String, String> p) {
        if (state().user(p) == null || p.getOrDefault("img", "").isEmpty()) {
            return obj("code", "-100");
        }
        String id = String.valueOf(state().uploads.size() + 1);
        state().uploads.put(id, Base64.getDecoder().decode(p.get("img")));
        return obj("code", "100", "id", id, "url", uploadUrl(id));
    }

    @StubServer.Path("/upload/img.htm")
    Object uploadedImg(Map<String, String> p) {
        return state().uploads.get(p.get("id"));
    }

    private String uploadUrl(String id) {
        return server.url() + "/upload/img.htm?id=" + id;
    }

    @StubServer.Path("/app/buyer/account/updateBindMobile.htm")
    Object updateBindMobile(Map<String, String> p) {
        ShopState.User u = state().user(p);
        String mobile = p.get("mobile");
        if (u == null || mobile == null || !state().checkSms(mobile, "pay_bind_mobile", p.get("vcode"))) {
            return obj("code", "-100");
        }
        u.mobile = mobile;
        return obj("code", "100");
    }

    @StubServer.Path("/app/getplatformActivityrules.htm")
    Object platformActivityRules(Map<String, String> p) {
        return obj("code", 100, "data", state().inviteRules());
    }

    @StubServer.Path("/app/buyer/getMyInvitationCode.htm")
    Object myInvitationCode(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", -100, "msg", "请先登录");
        }
        ShopState.Profile f = state().profile(u);
        return obj("code", 100, "invitation_code", f.invitation_code, "inviter_code", f.inviter_code);
    }

    @StubServer.Path("/app/buyer/addUserInviterCode.htm")
    Object addUserInviterCode(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", -100, "msg", "请先登录");
        }
        String code = p.getOrDefault("inviter_code", "");
        ShopState.User inviter = state().userByInvitationCode(code);
        if (!state().profile(u).inviter_code.isEmpty()) {
            return obj("code", 300, "msg", "您已填写过邀请码");
        }
        if (inviter == null || inviter == u) {
            return obj("code", 200, "msg", "邀请码不存在");
        }
        invite(u, code);
        return obj("code", 100, "msg", "提交成功");
    }

    /** The users whose inviter code is the caller's own code, with the count of each status. */
    @StubServer.Path("/app/buyer/getMyInviteList.htm")
    Object myInviteList(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", -100, "msg", "请先登录");
        }
        String mine = state().profile(u).invitation_code;
        java.util.List<Object> data = new java.util.ArrayList<Object>();
        int finish = 0, unfinished = 0;
        for (ShopState.User o : state().users) {
            ShopState.Profile f = state().profile(o);
            if (!mine.isEmpty() && mine.equals(f.inviter_code)) {
                data.add(obj("userName", o.userName, "status", f.invite_status, "time", f.invite_time));
                finish += f.invite_status.equals("1") ? 1 : 0;
                unfinished += f.invite_status.equals("0") ? 1 : 0;
            }
        }
        return obj("code", 100, "data", data, "finish", finish, "unfinished", unfinished,
                "executing", data.size() - finish - unfinished);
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

    /**
     * The order confirmation's 提交订单: an unpaid goods order of the caller's cart rows in
     * cart_ids (ShopState.goodsOrder), which leave the cart; code "-100" when none is the caller's.
     */
    @StubServer.Path("/app/buyer/goods_order_save.htm")
    Object goodsOrderSave(Map<String, String> p) {
        ShopState.User u = state().user(p);
        Set<Long> ids = ShopState.ids(p.get("cart_ids"));
        List<ShopState.CartRow> rows = new ArrayList<ShopState.CartRow>();
        for (ShopState.CartRow c : state().cartRows(p, null)) {
            if (ids.contains(c.cart_id)) {
                rows.add(c);
            }
        }
        if (u == null || rows.isEmpty()) {
            return obj("code", "-100");
        }
        ShopState.Order o = state().goodsOrder(u, rows);
        return obj("code", "100", "order_amount", money(o.order_total_price), "order_id", o.order_id, "order_sn", o.order_num);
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

    /** One order of the caller (a shop order, else a cloud order); {} when it is not theirs or is a top-up. */
    @StubServer.Path("/app/buyer/goods_order_view.htm")
    Object goodsOrderView(Map<String, String> p) {
        ShopState.User u = state().user(p);
        for (ShopState.Order o : state().orders) {
            if (u != null && u.user_id.equals(o.user_id) && o.order_id.equals(p.get("order_id"))) {
                return "predeposit".equals(o.type) ? obj() : o;
            }
        }
        Object cloud = u == null ? null : state().payable(u, "cloudpurchase", p.get("order_id"));
        if (cloud != null) {
            ShopState.CloudOrder c = (ShopState.CloudOrder) cloud;
            return obj("order_id", c.id, "order_num", c.order_sn, "order_total_price", c.price, "paid", c.paid);
        }
        return obj();
    }

    /** The goods web page: a shop goods, else the cloud goods of that id (the lottery detail's shared link). */
    @StubServer.Path("/wap/goods.htm")
    Object goodsPage(Map<String, String> p) {
        ShopState.Goods g = state().goods(p.get("id"));
        if (g == null) {
            return cloudGoodsIntroduce(p);
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + g.goods_name + "</title></head><body>"
                + (g.goods_main_photo == null || g.goods_main_photo.isEmpty() ? "" : "<img src=\"" + g.goods_main_photo + "\" width=\"100%\">")
                + "<h3>" + g.goods_name + "</h3><p>¥" + g.goods_price + "</p></body></html>";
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
                        "state", d.status, "goodsName", d.goodsNames(), "isIdentity", owner.isIdentity(),
                        "number", one ? d.goods.get(0).number : "" + d.goods.size()));
            }
        }
        return obj("code", 100, "dataList", page(rows, p));
    }

    /** Supply hall (a path the code does not name): the stores' supplies, under their store's name. */
    @StubServer.Path("/app/supply/getAppSupplyHall.htm")
    Object supplyHall(Map<String, String> p) {
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.Supply s : state().supplies) {
            rows.add(obj("supplyName", s.supplyName, "price", s.price, "unit", s.unit,
                    "storeName", state().market(s.store_id).marketName, "store_logo", s.store_logo,
                    "publishTime", s.publishTime, "store_id", s.store_id, "goods_photo", s.goods_photo,
                    "number", s.number, "isIdentity", "checked".equals(s.authStatus) ? "1" : "0"));
        }
        return obj("code", 100, "dataList", rows);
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
                        "isIdentity", profile.isIdentity()));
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
                "authStatus", "1".equals(state().profile(d.user_id).isIdentity()) ? "checked" : "unchecked",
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

    /** The signed-in caller's photo. */
    @StubServer.Path("/app/buyer/index.htm")
    Object buyerIndex(Map<String, String> p) {
        ShopState.User u = state().user(p);
        return u == null ? obj("ret", "false") : obj("ret", "true", "photo_url", state().profile(u.user_id).photo);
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

    /** The caller's delivery addresses, for a prize's delivery address (a path the code doesn't name). */
    @StubServer.Path("/app/buyer/address.htm")
    Object addresses(Map<String, String> p) {
        ShopState.User u = state().user(p);
        return u == null ? obj("code", "-100") : obj("code", "100", "data", state().addresses(u));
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

    // ---- wallet ----

    /** The caller's balances of the three channels (usable, frozen, total) and bank account state. */
    @StubServer.Path("/app/buyer/account/getAccountBalance.htm")
    Object accountBalance(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        ShopState.Wallet w = state().bankWallet(u);
        return obj("code", "100",
                "yl_usable_balance", money(w.yl_usable_balance), "yl_freeze_balance", money(w.yl_freeze_balance),
                "yl_total", money(w.yl_usable_balance.add(w.yl_freeze_balance)),
                "zfb_usable_balance", money(w.zfb_usable_balance), "zfb_freeze_balance", money(w.zfb_freeze_balance),
                "zfb_total", money(w.zfb_usable_balance.add(w.zfb_freeze_balance)),
                "wx_usable_balance", money(w.wx_usable_balance), "wx_freeze_balance", money(w.wx_freeze_balance),
                "wx_total", money(w.wx_usable_balance.add(w.wx_freeze_balance)),
                "is_open", w.is_open, "is_bind", w.is_bind, "client_type", w.client_type);
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // ---- payment ----

    /** The caller's payment password is set and is password. */
    private boolean payPassword(ShopState.User u, String password) {
        String set = state().wallet(u).pay_password;
        return !set.isEmpty() && set.equals(password);
    }

    private static String orderNum(Object order) {
        return order instanceof ShopState.Order ? ((ShopState.Order) order).order_num : ((ShopState.CloudOrder) order).order_sn;
    }

    /**
     * Which way the caller's unpaid order is paid from the bank-card balance: "1" the bank's
     * payment screens when a card is bound, "2" the bank's web page when none is, "3" (with msg)
     * not at all.
     */
    @StubServer.Path("/app/checkUsePayType.htm")
    Object checkUsePayType(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        ShopState.Wallet w = state().bankWallet(u);
        if (state().payable(u, null, p.get("order_id")) == null) {
            return obj("code", "1000", "use_pay_type", "3", "msg", "订单信息错误");
        }
        if (!"1".equals(w.is_open) || state().bankAccount(u) == null) {
            return obj("code", "1000", "use_pay_type", "3", "msg", "请先开通银行存管账户");
        }
        return obj("code", "1000", "use_pay_type", "1".equals(w.is_bind) ? "1" : "2");
    }

    /** Pays the caller's order of type from the balance of balanceType, after the payment password. */
    @StubServer.Path("/app/buyer/pay_balance.htm")
    Object payBalance(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", -100);
        }
        if (!payPassword(u, p.get("password"))) {
            return obj("code", -300);
        }
        return obj("code", state().payOrder(u, p.get("type"), p.get("order_id"), p.get("balanceType")));
    }

    /** The shop's own bank account (data.json's bank accounts), the payee of its orders. */
    private static final String SHOP_FUND_ACC = "8001000000";

    /**
     * Hands the caller's unpaid order to the bank platform's order payment (channel "02"): the
     * cipherTxt is the context BankEndpoints reads, with the caller's bank account, the shop's as
     * payee, the amount and the order, which the platform reports paid (ShopState.paidByBank).
     */
    @StubServer.Path("/app/transferByClient.htm")
    Object transferByClient(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null || p.get("order_id") == null || p.get("password") == null) {
            return obj("code", "1002");
        }
        ShopState.Wallet w = state().wallet(u);
        BankState.Account a = state().bankAccount(u);
        Object order = state().payable(u, null, p.get("order_id"));
        if (!"1".equals(w.is_open) || a == null) {
            return obj("code", "999");
        }
        if (w.pay_password.isEmpty()) {
            return obj("code", "1010");
        }
        if (!payPassword(u, p.get("password"))) {
            return obj("code", "1008");
        }
        if (!"1".equals(w.is_bind)) {
            return obj("code", "1011");
        }
        if (order == null) {
            return obj("code", "1009");
        }
        BankState.Account shop = state().bank.accounts.get(SHOP_FUND_ACC);
        return obj("code", "100", "cipherTxt", BankEndpoints.context(obj("fundAcc", a.fundAcc,
                "targFundAcc", shop.fundAcc, "otherAccName", shop.fields.get("clientName"),
                "amt", money(ShopState.price(order)), "summary", "订单 " + orderNum(order),
                "shopUser", u.user_id, "shopOrder", p.get("order_id"))));
    }

    /**
     * The bank's web payment of the caller's unpaid order (channel "03"): the form that
     * WebPayFragment posts to the bank's page. The app puts context into the form unencoded, so it
     * is the base64url of the order's JSON. No model after a wrong payment password or for no order.
     */
    @StubServer.Path("/app/betchPaycmbc.htm")
    Object betchPaycmbc(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        Object order = state().payable(u, null, p.get("order_id"));
        if (!payPassword(u, p.get("password"))) {
            return obj("code", "1008");
        }
        if (order == null) {
            return obj("code", "1009");
        }
        String context = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(JSON.toJSONString(
                obj("shopUser", u.user_id, "shopOrder", p.get("order_id"), "amt", money(ShopState.price(order))))
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return obj("code", "100", "model", obj("context", context, "secuNo", "0001", "transCode", "P2P_0000013",
                "actionURL", server.url() + "/netTradePlatform/webPay.htm"));
    }

    private static String webPage(String body) {
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    /**
     * The bank's web payment page, posted betchPaycmbc's form: when the bank pays
     * (BankState.setPays), the order of its context is paid from the bank-card balance and the
     * page tells the app through window.android.showAndroid("success").
     */
    @StubServer.Path("/netTradePlatform/webPay.htm")
    Object webPay(Map<String, String> p) {
        JSONObject context;
        try {
            context = JSON.parseObject(new String(java.util.Base64.getUrlDecoder().decode(p.get("context")),
                    java.nio.charset.StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            context = null;
        }
        if (context == null) {
            return webPage("<p>支付失败：解密失败</p>");
        }
        if (!state().bank.pays()) {
            return webPage("<p>交易未成功，资金未划转</p>");
        }
        int code = state().paidByBank(context);
        if (code == -400) {
            return webPage("<p>支付失败：余额不足</p>");
        }
        if (code != 100) {
            return webPage("<p>支付失败：订单信息错误</p>");
        }
        return webPage("<p>支付成功</p><script>window.android.showAndroid(\"success\");</script>");
    }

    // ---- wallet: deposit log, top-up, bank account and payout accounts ----

    /** One page of the caller's deposit log of a channel (type "1" to "3", "4" all), newest first. */
    @StubServer.Path("/app/buyer/predeposit_log.htm")
    Object predepositLog(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        List<ShopState.PredepositLog> logs = new ArrayList<ShopState.PredepositLog>();
        for (ShopState.PredepositLog l : state().predepositLogs) {
            if (l.user_id.equals(u.user_id) && ("4".equals(p.get("type")) || String.valueOf(l.type).equals(p.get("type")))) {
                logs.add(l);
            }
        }
        logs.sort(Comparator.comparing((ShopState.PredepositLog l) -> l.time).reversed());
        List<Object> rows = new ArrayList<Object>();
        for (ShopState.PredepositLog l : logs) {
            rows.add(obj("amount", money(l.amount), "time", l.time, "flg", l.flg, "type", l.type, "desc", l.desc));
        }
        return obj("data", page(rows, p));
    }

    /** A top-up order of pd_amount (more than 0, at most two decimals), unpaid. */
    @StubServer.Path("/app/buyer/predeposit_save.htm")
    Object predepositSave(Map<String, String> p) {
        ShopState.User u = state().user(p);
        String amount = p.get("pd_amount");
        if (u == null || amount == null || !amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
            return obj("code", "-100");
        }
        ShopState.Order o = state().topUpOrder(u, new BigDecimal(amount));
        return obj("code", "100", "order_amount", money(o.order_total_price), "order_id", o.order_id, "order_sn", o.order_num);
    }

    @StubServer.Path("/app/buyer/getBindPhone.htm")
    Object bindPhone(Map<String, String> p) {
        ShopState.User u = state().user(p);
        return u == null ? obj("code", "-100") : obj("code", "100", "mobile", u.mobile);
    }

    /** The caller's payout account of account_type ("2" Alipay, "3" WeChat), bind_status "0" without one. */
    @StubServer.Path("/app/buyer/account/accountBindInfo.htm")
    Object accountBindInfo(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null) {
            return obj("code", "-100");
        }
        ShopState.PayoutAccount a = state().payoutAccount(u.user_id, p.get("account_type"));
        if (a == null) {
            return obj("code", "100", "bind_status", "0", "mobile", u.mobile);
        }
        return obj("code", "100", "bind_status", "1", "name", a.name, "account", a.account, "mobile", u.mobile,
                "bank_name", a.bank_name, "open_bank", a.open_bank);
    }

    /** Binds (op_type "1") or unbinds ("0") the caller's Alipay account, with the SMS code sent to the bound phone. */
    @StubServer.Path("/app/buyer/account/accountAliOp.htm")
    Object accountAliOp(Map<String, String> p) {
        ShopState.User u = state().user(p);
        boolean bind = "1".equals(p.get("op_type"));
        if (u == null || !state().checkSms(u.mobile, bind ? "pay_zfb_bind" : "pay_zfb_unbind", p.get("vcode"))) {
            return obj("code", "-100");
        }
        return bind ? bind(u, "2", p) : unbind(state().payoutAccount(u.user_id, "2"), p);
    }

    /** Binds (op_type "1") or unbinds ("0") the caller's WeChat account, with the SMS code sent to the bound phone. */
    @StubServer.Path("/app/buyer/account/accountWxOp.htm")
    Object accountWxOp(Map<String, String> p) {
        ShopState.User u = state().user(p);
        boolean bind = "1".equals(p.get("op_type"));
        if (u == null || !state().checkSms(u.mobile, bind ? "pay_wx_bind" : "pay_wx_unbind", p.get("vcode"))) {
            return obj("code", "-100");
        }
        return bind ? bind(u, "3", p) : unbind(state().payoutAccount(u.user_id, "3"), p);
    }

    /** The caller's payout account of accountType, made or replaced with the name and account sent. */
    private Object bind(ShopState.User u, String accountType, Map<String, String> p) {
        ShopState.PayoutAccount a = state().payoutAccount(u.user_id, accountType);
        if (a == null) {
            a = new ShopState.PayoutAccount();
            a.user_id = u.user_id;
            a.account_type = accountType;
            state().payoutAccounts.add(a);
        }
        a.name = p.get("name");
        a.account = p.get("account");
        return obj("code", "100");
    }

    private Object unbind(ShopState.PayoutAccount a, Map<String, String> p) {
        if (a == null || !a.account.equals(p.get("account"))) {
            return obj("code", "-100");
        }
        state().payoutAccounts.remove(a);
        return obj("code", "100");
    }

    private static final Map<String, Object> ID_TYPE_NAMES = obj("A", "组织机构代码", "C", "社会信用代码", "1", "身份证");

    /**
     * Asks the bank to open an account for the caller (clientType "1" personal, "0" company): the
     * cipherTxt for the bank's opening screen holds the details the form sent.
     */
    @StubServer.Path("/app/createAccountByCust.htm")
    Object createAccountByCust(Map<String, String> p) {
        ShopState.User u = state().user(p);
        if (u == null || "1".equals(state().bankWallet(u).is_open)) {
            return obj("code", "-100");
        }
        state().askBankAccount(u, p.get("clientType"), p.get("idCode"));
        Map<String, Object> context = new LinkedHashMap<String, Object>(p);
        context.remove("user_id");
        context.remove("token");
        context.remove("channel");
        if ("0".equals(p.get("clientType"))) {
            context.put("idTypeName", ID_TYPE_NAMES.get(p.get("idType")));
            context.put("reprIdTypeName", ID_TYPE_NAMES.containsKey(p.get("reprIdType")) ? ID_TYPE_NAMES.get(p.get("reprIdType")) : p.get("reprIdType"));
        }
        return obj("code", "100", "cipherTxt", BankEndpoints.context(context));
    }

    @StubServer.Path("/app/cardBindForPrivateClient.htm")
    Object cardBindForPrivateClient(Map<String, String> p) {
        return cardBind(p);
    }

    @StubServer.Path("/app/cardBindForCorpClient.htm")
    Object cardBindForCorpClient(Map<String, String> p) {
        return cardBind(p);
    }

    /** The cipherTxt for the bank's card binding screen: the bank account of userid; none without one. */
    private Object cardBind(Map<String, String> p) {
        ShopState.BankLink l = state().bankLink(p.get("userid"));
        if (l == null || l.fundAcc.isEmpty()) {
            return obj("code", "-100");
        }
        return obj("code", "100", "cipherTxt", BankEndpoints.context(obj("fundAcc", l.fundAcc, "bindMode", p.get("bindMode"))));
    }
}
