/*
 * Stand-in for the bank trade platform (netTradePlatform), which can't be had: the paths the bank
 * module (com.landania.pay) posts to, over BankState. Plain: each step's form is answered from the
 * request, the SMS step writes its code to the log, the trade password is checked after
 * decrypting it, and whatever moves money (recharge, withdraw, transfer, order payment) answers
 * not paid unless a test has called BankState.setPays(true); paid, it moves the amount between the
 * accounts' balances.
 *
 * The context handed in by the shop (TransFunction's cipherTxt) and handed back to the app (the
 * "context" of every confirm reply, the result extra) is the base64 of a UTF-8 JSON object. Going
 * in, it holds the fields the step's screen shows: fundAcc of an account (its other fields are
 * filled in from the account), or, to open one, clientName, idType, idCode and mobile; amt,
 * targFundAcc, otherAccName, summary for money; operFlag and the new mobile/clientName for client
 * info; p2pPlatName and companyName for the header. Coming back, it holds orderId, transCode,
 * fundAcc and result ("S" or the failure's retCode). A context that does not decode answers
 * "解密失败", one naming an unknown fundAcc "资金账号不存在".
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

class BankEndpoints {
    private static final String T = "/netTradePlatform/trans/";
    private static final String OK = "0000";

    private final StubServer server;

    BankEndpoints(StubServer server) {
        this.server = server;
    }

    private BankState bank() {
        return server.state().bank;
    }

    /** Encodes a context: base64 of the JSON of fields. */
    static String context(Map<String, ?> fields) {
        return Base64.getEncoder().encodeToString(JSON.toJSONString(fields).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> fail(String retCode, String retMsg, String orderId) {
        return obj("type", "E", "retCode", retCode, "retMsg", retMsg, "orderId", orderId,
                "context", context(obj("orderId", orderId, "result", retCode)));
    }

    private static String star(Object mobile) {
        String m = mobile == null ? "" : mobile.toString();
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    // ---- step 1: TransFunction posts context, the reply fills the step's screen ----

    /**
     * The step-1 reply: defaults, then the account's fields, then the context's, and the new
     * order's orderId, token and randomForEnc. The agreement page of the step is served from now.
     */
    private Map<String, Object> start(Map<String, String> p, String transCode, Object... defaults) {
        JSONObject ctx;
        try {
            ctx = JSON.parseObject(new String(Base64.getDecoder().decode(p.get("context")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            ctx = null;
        }
        if (ctx == null) {
            return fail("E0001", "解密失败", "");
        }
        Map<String, Object> f = obj("type", "S", "p2pPlatName", "", "companyName", "", "secuNo", "0001", "usrId", "",
                "bussNo", "", "transCode", transCode, "clientName", "", "idCode", "", "mobile", "", "fundAcc", "");
        f.putAll(obj(defaults));
        BankState.Account a = bank().accounts.get(ctx.getString("fundAcc"));
        if (a != null) {
            f.putAll(a.fields);
        } else if (ctx.containsKey("fundAcc")) {
            return fail("E0005", "资金账号不存在", "");
        }
        f.putAll(ctx);
        if (!f.containsKey("mobileStar")) {
            f.put("mobileStar", star(f.get("mobile")));
        }
        bank().newOrder(f);
        final String title = "示例机构" + ("P2P_0000002".equals(transCode) ? "充值代扣" : "市场通") + "服务协议";
        server.handle("/netTradePlatform/protocol/" + transCode + "_" + f.get("secuNo") + ".htm",
                params -> "<html><body><h3>" + title + "</h3><p>本协议由示例机构与客户共同订立。</p></body></html>");
        return f;
    }

    /** Provinces and cities of the seed, as the module's plist. */
    private Object plist() {
        return obj("province", bank().seed.get("provinces"), "city", bank().seed.get("cities"));
    }

    /** The banks grouped under their index letters, as the module's bankIndexInfoList. */
    private Object bankIndex() {
        Map<String, List<Object>> byIndex = new LinkedHashMap<String, List<Object>>();
        List<Map<String, Object>> list = bank().bankList();
        for (int i = 0; i < list.size(); i++) {
            String index = bank().seed.getJSONArray("banks").getJSONObject(i).getString("index");
            byIndex.computeIfAbsent(index, k -> new ArrayList<Object>()).add(list.get(i));
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byIndex.entrySet()) {
            rows.add(obj("index", e.getKey(), "bankInfoList", e.getValue()));
        }
        return rows;
    }

    @StubServer.Path(T + "createAccountByCust.json")
    Object createAccountByCust(Map<String, String> p) {
        return start(p, "P2P_0000001", "idType", "");
    }

    @StubServer.Path(T + "cardBindForPrivateClient.json")
    Object cardBindForPrivateClient(Map<String, String> p) {
        return start(p, "P2P_0000002", "bindMode", "", "pwdFlag", "0", "bankNo", "", "bankAcc", "", "plist", plist(),
                "transDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                "transTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
    }

    @StubServer.Path(T + "cardBindForCorpClient.json")
    Object cardBindForCorpClient(Map<String, String> p) {
        return start(p, "P2P_0000003", "pwdFlag", "0", "bankName", "", "bankAcc", "", "accName", "", "bankNo", "",
                "plist", plist(), "bankList", bank().bankList(), "bankIndexInfoList", bankIndex());
    }

    @StubServer.Path(T + "unbindCardOnLine.json")
    Object unbindCardOnLine(Map<String, String> p) {
        return start(p, "P2P_0000004");
    }

    @StubServer.Path(T + "clientInfoUpdate.json")
    Object clientInfoUpdate(Map<String, String> p) {
        Map<String, Object> f = start(p, "P2P_0000005", "operFlag", "0", "authorType", "");
        if (bank().accounts.containsKey(f.get("fundAcc"))) {
            Map<String, Object> acc = bank().accounts.get(f.get("fundAcc")).fields;
            f.put("oldMobileReal", acc.get("mobile"));
            f.put("oldMobile", star(acc.get("mobile")));
            f.put("oldClientName", acc.get("clientName"));
        }
        return f;
    }

    @StubServer.Path(T + "createPassword.json")
    Object createPassword(Map<String, String> p) {
        return start(p, "P2P_0000006", "transName", "交易密码设置", "idType", "1", "reprName", "");
    }

    @StubServer.Path(T + "rechargeOnLine.json")
    Object rechargeOnLine(Map<String, String> p) {
        return start(p, "P2P_0000007", "transName", "充值");
    }

    @StubServer.Path(T + "withdrawCashApplyByCust.json")
    Object withdrawCashApplyByCust(Map<String, String> p) {
        return start(p, "P2P_0000008", "transName", "提现", "pwdFlag", "0", "queryFlag", "0", "isHidden", "0",
                "openBranch", "", "openBranchName", "", "plist", plist());
    }

    @StubServer.Path(T + "checkInByCust.json")
    Object checkInByCust(Map<String, String> p) {
        return start(p, "P2P_0000009", "bindMode", "", "idType", "", "bankName", "", "bankAcc", "", "accName", "",
                "bankNo", "", "plist", plist(), "bankList", bank().bankList(), "bankIndexInfoList", bankIndex());
    }

    @StubServer.Path(T + "transApplyByCust.json")
    Object transApplyByCust(Map<String, String> p) {
        return start(p, "P2P_0000010", "transName", "转账", "vol", "", "targFundAcc", "", "businName", "",
                "businCode", "", "feeName", "");
    }

    @StubServer.Path(T + "transferByClient.json")
    Object transferByClient(Map<String, String> p) {
        return start(p, "P2P_0000013", "targFundAcc", "", "otherAccName", "", "summary", "", "frozenFlag", "0");
    }

    // ---- helpers: SMS, card lookup, branches ----

    /** Sends the order's SMS (or voice) code to the mobile the screen names, else the order's. */
    private Object sms(Map<String, String> p) {
        BankState.Order o = bank().orders.get(p.get("orderId"));
        if (o == null) {
            return obj("retCode", "E0002", "retMsg", "订单不存在或已失效");
        }
        String mobile = p.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            mobile = String.valueOf(o.fields.get("mobile"));
        }
        bank().sendSms(o, mobile, p.get("issueMode"));
        return obj("retCode", OK, "retMsg", "短信发送成功");
    }

    @StubServer.Path(T + "sendMsgCode.json")
    Object sendMsgCode(Map<String, String> p) {
        return sms(p);
    }

    @StubServer.Path(T + "sendMsgCodeWithMobile.json")
    Object sendMsgCodeWithMobile(Map<String, String> p) {
        return sms(p);
    }

    /** The bank of a card number: the seed bank whose card bin begins it. */
    @StubServer.Path(T + "queryBankInfoAction.json")
    Object queryBankInfoAction(Map<String, String> p) {
        String acc = p.get("bankAcc") == null ? "" : p.get("bankAcc");
        for (Object o : bank().seed.getJSONArray("banks")) {
            JSONObject b = (JSONObject) o;
            if (acc.startsWith(b.getString("bin"))) {
                return obj("retCode", OK, "retMsg", "查询成功", "cardName", b.get("bankName") + "借记卡",
                        "bankCode", b.get("bankCode"), "bankName", b.get("bankName"), "queryFlag", b.get("queryFlag"));
            }
        }
        return obj("retCode", "E0004", "retMsg", "未查到该卡所属银行");
    }

    /** One page of the branches of a bank in a city whose names hold the keyword. */
    @StubServer.Path(T + "fetchOrganForWeb.json")
    Object fetchOrganForWeb(Map<String, String> p) {
        List<Object> found = new ArrayList<Object>();
        for (Object o : bank().seed.getJSONArray("organs")) {
            JSONObject organ = (JSONObject) o;
            if (matches(bankNo(p.get("bankNo")), organ.getString("mainBankCde")) && matches(p.get("province"), organ.getString("bankProvCde"))
                    && matches(p.get("city"), organ.getString("bankCityCde"))
                    && organ.getString("bankBchNam").contains(p.get("keyword") == null ? "" : p.get("keyword"))) {
                found.add(organ);
            }
        }
        int size = Integer.parseInt(p.get("pageSize"));
        int page = Math.max(1, Integer.parseInt(p.get("currentPage")));
        List<Object> organs = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        return obj("totalPage", (found.size() + size - 1) / size, "currentPageSize", organs.size(), "organs", organs);
    }

    /** A bank's number; the card screens name the bank by its code ("03") instead. */
    private String bankNo(String bankNoOrCode) {
        for (Object o : bank().seed.getJSONArray("banks")) {
            if (((JSONObject) o).getString("bankCode").equals(bankNoOrCode)) {
                return ((JSONObject) o).getString("bankNo");
            }
        }
        return bankNoOrCode;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    // ---- forgotten trade password ----

    @StubServer.Path(T + "findPwdStepOne.json")
    Object findPwdStepOne(Map<String, String> p) {
        BankState.Account a = bank().accounts.get(p.get("fundAcc"));
        if (a == null) {
            return obj("retCode", "E0005", "retMsg", "资金账号不存在");
        }
        Map<String, Object> f = obj("retCode", OK, "retMsg", "查询成功", "clientName", a.fields.get("clientName"),
                "fundAcc", a.fundAcc);
        bank().newOrder(f).token = p.get("token");
        return f;
    }

    /** Sends the SMS when the ID number and mobile are the account's. */
    @StubServer.Path(T + "findPwdStepTwo.json")
    Object findPwdStepTwo(Map<String, String> p) {
        BankState.Order o = bank().order(p);
        BankState.Account a = bank().accounts.get(p.get("fundAcc"));
        if (o == null || a == null) {
            return obj("retCode", "E0002", "retMsg", "订单不存在或已失效");
        }
        if (!p.get("idCode").equals(a.fields.get("idCode")) || !p.get("mobile").equals(a.fields.get("mobile"))) {
            return obj("retCode", "E0006", "retMsg", "证件号码或手机号码与开户信息不符");
        }
        bank().sendSms(o, p.get("mobile"), p.get("issueMode"));
        return obj("retCode", OK, "retMsg", "短信发送成功");
    }

    @StubServer.Path(T + "findPwdStepThree.json")
    Object findPwdStepThree(Map<String, String> p) {
        Map<String, Object> reply = confirm(p, true, Pwd.SET, false);
        return "S".equals(reply.get("type")) ? obj("retCode", OK, "retMsg", "密码重置成功") : reply;
    }

    // ---- step 2: the confirm of each screen ----

    enum Pwd { CHECK, SET }

    /**
     * Checks the order, the SMS code (when sms) and the trade password (decrypted; compared with
     * the account's, or set as the account's); whatever moves money stops here unless the
     * platform pays, and then moves the order's amt. The account is fundAcc's (the request's, else
     * the order's), or a new one for an order that opens it.
     */
    private Map<String, Object> confirm(Map<String, String> p, boolean sms, Pwd use, boolean movesMoney) {
        BankState.Order o = bank().order(p);
        if (o == null) {
            return fail("E0002", "订单不存在或已失效", p.get("orderId"));
        }
        if (sms && (o.sms == null || !o.sms.equals(p.get("messageCode")))) {
            return fail("MERR", "短信验证码错误", o.orderId);
        }
        String pwd = bank().password(o, p.get("tradePwd"));
        String fundAcc = p.get("fundAcc") == null ? (String) o.fields.get("fundAcc") : p.get("fundAcc");
        BankState.Account a = bank().accounts.get(fundAcc);
        if (pwd == null || use == Pwd.CHECK && (a == null || !pwd.equals(a.tradePwd))) {
            return fail("PERR", "交易密码错误", o.orderId);
        }
        if (movesMoney && !bank().pays()) {
            return fail("E0100", "交易未成功，资金未划转", o.orderId);
        }
        if (movesMoney && !move(o.fields, a)) {
            return fail("E0101", "余额不足", o.orderId);
        }
        if (a == null) {
            a = new BankState.Account();
            do {
                a.fundAcc = bank().next("8001");
            } while (bank().accounts.containsKey(a.fundAcc));
            a.fields.put("fundAcc", a.fundAcc);
            bank().accounts.put(a.fundAcc, a);
        }
        if (use == Pwd.SET) {
            a.tradePwd = pwd;
        }
        bank().orders.remove(o.orderId);
        return obj("type", "S", "orderId", o.orderId, "fundAcc", a.fundAcc, "context",
                context(obj("orderId", o.orderId, "transCode", o.fields.get("transCode"), "fundAcc", a.fundAcc, "result", "S")));
    }

    /**
     * Moves the amt of a money step of account a: a recharge adds it, a withdrawal takes it, a
     * transfer takes it to targFundAcc. Nothing moves, and false, when it takes more than a's balance.
     */
    private boolean move(Map<String, Object> step, BankState.Account a) {
        BigDecimal amt = new BigDecimal(String.valueOf(step.get("amt")));
        if ("P2P_0000007".equals(step.get("transCode"))) {
            a.fields.put("balance", balance(a).add(amt).toPlainString());
            return true;
        }
        if (balance(a).compareTo(amt) < 0) {
            return false;
        }
        a.fields.put("balance", balance(a).subtract(amt).toPlainString());
        BankState.Account target = bank().accounts.get(step.get("targFundAcc"));
        if (target != null) {
            target.fields.put("balance", balance(target).add(amt).toPlainString());
        }
        return true;
    }

    private static BigDecimal balance(BankState.Account a) {
        return a.fields.get("balance") == null ? BigDecimal.ZERO : new BigDecimal(a.fields.get("balance").toString());
    }

    /** Copies the named request fields that are filled in into the account of a successful reply. */
    private Map<String, Object> keep(Map<String, Object> reply, Map<String, String> p, String... names) {
        BankState.Account a = bank().accounts.get(reply.get("fundAcc"));
        if (a != null) {
            for (String n : names) {
                if (p.get(n) != null && !p.get(n).isEmpty()) {
                    a.fields.put(n, p.get(n));
                }
            }
        }
        return reply;
    }

    @StubServer.Path(T + "doCreateAccountByCust.json")
    Object doCreateAccountByCust(Map<String, String> p) {
        return keep(confirm(p, true, Pwd.SET, false), p, "clientType", "clientName", "idType", "idCode", "mobile",
                "reprName", "reprIdType", "reprIdCode", "actorName", "actorIdCode", "bankNo", "bankAcc", "accName");
    }

    @StubServer.Path(T + "doCheckInByMobileCust.json")
    Object doCheckInByMobileCust(Map<String, String> p) {
        return keep(confirm(p, true, Pwd.SET, false), p, "clientType", "clientName", "idType", "idCode", "mobile",
                "bankNo", "bankAcc");
    }

    /** A card bound for withdrawing is bound at once. */
    @StubServer.Path(T + "doCardBindForPrivateClient.json")
    Object doCardBindForPrivateClient(Map<String, String> p) {
        Map<String, Object> reply = confirm(p, true, Pwd.CHECK, false);
        reply.put("ckhOrderId", "");
        return keep(reply, p, "bankNo", "bankAcc", "bankName");
    }

    /**
     * A card bound for recharging waits for its UnionPay check payment (ckhOrderId, the tn the app
     * hands to UnionPay): it is bound when UnionPay's notice says that payment is paid.
     */
    @StubServer.Path(T + "doCardBindForPrivateClientBindMode1.json")
    Object doCardBindForPrivateClientBindMode1(Map<String, String> p) {
        Map<String, Object> reply = confirm(p, true, Pwd.CHECK, false);
        reply.put("ckhOrderId", "S".equals(reply.get("type")) ? bank().next("U") : "");
        if ("S".equals(reply.get("type"))) {
            Map<String, String> card = new HashMap<String, String>(p);
            card.put("fundAcc", (String) reply.get("fundAcc"));
            bank().checks.put((String) reply.get("ckhOrderId"), card);
        }
        return reply;
    }

    /** UnionPay's notice that the check payment tn is paid: the card waiting for it is bound. */
    @StubServer.Path(T + "unionPayNotice.json")
    Object unionPayNotice(Map<String, String> p) {
        Map<String, String> card = bank().checks.remove(p.get("tn"));
        if (card == null) {
            return fail("E0002", "订单不存在或已失效", p.get("tn"));
        }
        return keep(obj("type", "S", "fundAcc", card.get("fundAcc")), card, "bankNo", "bankAcc", "bankName");
    }

    /** After an unpaid UnionPay check: the card is bound by an offline transfer the SMS asks for. */
    @StubServer.Path(T + "messageResendByCust.json")
    Object messageResendByCust(Map<String, String> p) {
        BankState.Account a = bank().accounts.get(p.get("fundAcc"));
        if (a == null) {
            return fail("E0005", "资金账号不存在", p.get("orderId"));
        }
        System.out.println("[SMS] to " + a.fields.get("mobile") + ": 请转账0.01元至平台账户完成绑卡 (bank order "
                + p.get("orderId") + ")");
        return obj("type", "S", "mobileStar", star(a.fields.get("mobile")));
    }

    @StubServer.Path(T + "doCardBindForCorpClient.json")
    Object doCardBindForCorpClient(Map<String, String> p) {
        return keep(confirm(p, false, Pwd.CHECK, false), p, "bankNo", "bankAcc", "accName");
    }

    @StubServer.Path(T + "doUnbindCardOnLine.json")
    Object doUnbindCardOnLine(Map<String, String> p) {
        Map<String, Object> reply = confirm(p, true, Pwd.CHECK, false);
        BankState.Account a = bank().accounts.get(reply.get("fundAcc"));
        if (a != null) {
            a.fields.put("bankAcc", "");
            a.fields.put("bankName", "");
        }
        return reply;
    }

    @StubServer.Path(T + "doUpdateClientInfoByCust.json")
    Object doUpdateClientInfoByCust(Map<String, String> p) {
        BankState.Order o = bank().order(p);
        Map<String, Object> reply = keep(confirm(p, true, Pwd.CHECK, false), p, "idType", "idCode");
        BankState.Account a = bank().accounts.get(reply.get("fundAcc"));
        if (a != null) {
            a.fields.put("mobile", o.fields.get("mobile"));
            a.fields.put("clientName", o.fields.get("clientName"));
        }
        return reply;
    }

    @StubServer.Path(T + "doCreatePassword.json")
    Object doCreatePassword(Map<String, String> p) {
        return confirm(p, true, Pwd.SET, false);
    }

    @StubServer.Path(T + "doRechargeOnLine.json")
    Object doRechargeOnLine(Map<String, String> p) {
        return confirm(p, true, Pwd.CHECK, true);
    }

    @StubServer.Path(T + "doWithdrawCashApplyByCust.json")
    Object doWithdrawCashApplyByCust(Map<String, String> p) {
        return confirm(p, false, Pwd.CHECK, true);
    }

    @StubServer.Path(T + "doTransApplyByCust.json")
    Object doTransApplyByCust(Map<String, String> p) {
        return confirm(p, true, Pwd.CHECK, true);
    }

    /** An order payment that goes through is reported to the shop, whose context named the order. */
    @StubServer.Path(T + "doTransferByClient.json")
    Object doTransferByClient(Map<String, String> p) {
        BankState.Order o = bank().order(p);
        Map<String, Object> reply = confirm(p, true, Pwd.CHECK, true);
        if ("S".equals(reply.get("type"))) {
            server.state().paidByBank(o.fields);
        }
        return reply;
    }
}
