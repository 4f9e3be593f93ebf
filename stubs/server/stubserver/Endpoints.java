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

    @StubServer.Path("/app/forget1.htm")
    Object forget1(Map<String, String> p) {
        return "<html><head><title>找回密码</title></head><body><h3>找回密码</h3>"
                + "<form action=\"/app/forget1.htm\"><input name=\"mobile\" placeholder=\"手机号\"/></form>"
                + "</body></html>";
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

    @StubServer.Path("/app/realNameApplySubmit.htm")
    Object realNameApplySubmit(Map<String, String> p) {
        ShopState.User u = state().userById(p.getOrDefault("user_id", ""));
        for (String key : new String[]{"cardNo", "cardName", "operator", "phoneNo", "verifyCode", "acc_id"}) {
            if (u == null || p.getOrDefault(key, "").isEmpty()) {
                return obj("code", "1001");
            }
        }
        if (!state().checkSms(p.get("phoneNo"), "real_name", p.get("verifyCode"))) {
            return obj("code", "1002");
        }
        ShopState.Profile f = state().profile(u);
        f.auth_status = "unchecked";
        f.auth_type = "company";
        return obj("code", "1000");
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
}
