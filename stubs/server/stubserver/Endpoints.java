/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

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
