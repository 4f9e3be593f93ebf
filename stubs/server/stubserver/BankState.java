/*
 * Stand-in for the bank trade platform, which can't be had: its in-memory state (accounts with
 * their trade passwords, banks, branches, provinces and cities, the orders of the transactions
 * started and their SMS codes), seeded from the "bank" key of data.json. Nothing moves money
 * unless a test has called setPays(true).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

public class BankState {

    /** The private key of the module's RSA_PUBLIC_KEY (made by make-keys.sh), beside data.json. */
    public static String keyFile = "stubs/server/bank_private_key.pem";

    /** A client account: its fields as the step-1 replies show them, and its trade password. */
    public static class Account {
        public String fundAcc;
        public String tradePwd;
        public Map<String, Object> fields = new LinkedHashMap<String, Object>();
    }

    /** One transaction the platform started: what its step-1 reply said, and the SMS code sent. */
    public static class Order {
        public String orderId;
        public String token;
        public String randomForEnc;
        public Map<String, Object> fields;
        public String sms;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<String, Order> orders = new HashMap<String, Order>();
    /** The cards bound for recharging that wait for their UnionPay check payment, by its tn. */
    public final Map<String, Map<String, String>> checks = new HashMap<String, Map<String, String>>();
    /** banks (bankList rows plus bankCode, bin and index), organs (branches), provinces, cities. */
    public JSONObject seed = new JSONObject();

    private boolean pays;
    private String lastSms;
    private int serial;
    private final Random random = new Random();

    static BankState load(JSONObject data) {
        BankState s = new BankState();
        JSONObject bank = data.getJSONObject("bank");
        if (bank != null) {
            s.seed = bank;
            for (Object o : bank.getJSONArray("accounts")) {
                JSONObject a = (JSONObject) o;
                Account acc = new Account();
                acc.fundAcc = a.getString("fundAcc");
                acc.tradePwd = (String) a.remove("tradePwd");
                acc.fields.putAll(a);
                s.accounts.put(acc.fundAcc, acc);
            }
        }
        return s;
    }

    /** For tests: whether recharge, withdraw, transfers and order payments go through. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public boolean pays() {
        return pays;
    }

    /** The code of the last SMS the platform sent, as its log shows it. */
    public String lastSms() {
        return lastSms;
    }

    public String next(String prefix) {
        return prefix + String.format("%06d", ++serial);
    }

    public String randomHex(int digits) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < digits) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** Starts an order whose step-1 reply is fields (orderId, token and randomForEnc are set). */
    public Order newOrder(Map<String, Object> fields) {
        Order o = new Order();
        o.orderId = next("B");
        o.token = randomHex(16);
        o.randomForEnc = randomHex(16);
        o.fields = fields;
        fields.put("orderId", o.orderId);
        fields.put("token", o.token);
        fields.put("randomForEnc", o.randomForEnc);
        orders.put(o.orderId, o);
        return o;
    }

    /** The order of a request, when its orderId and token are one the platform gave out. */
    public Order order(Map<String, String> p) {
        Order o = orders.get(p.get("orderId"));
        return o != null && o.token.equals(p.get("token")) ? o : null;
    }

    /** Makes a 6-digit code for the order and "sends" it by writing it to the log. */
    public void sendSms(Order o, String mobile, String issueMode) {
        o.sms = String.format("%06d", random.nextInt(1000000));
        lastSms = o.sms;
        System.out.println(("1".equals(issueMode) ? "[voice] to " : "[SMS] to ") + mobile + ": " + o.sms
                + " (bank order " + o.orderId + ")");
    }

    /**
     * The password typed on the module's secure keyboard: tradePwd is the base64 of
     * RSA/ECB/PKCS1Padding over UTF-8(password + randomForEnc) under RSA_PUBLIC_KEY. Null when
     * it does not decrypt with the platform's key or was not made for this order.
     */
    public String password(Order o, String tradePwd) {
        try {
            String pem = new String(Files.readAllBytes(Paths.get(keyFile)), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            String plain = new String(rsa.doFinal(Base64.getDecoder().decode(tradePwd)), StandardCharsets.UTF_8);
            return plain.endsWith(o.randomForEnc) ? plain.substring(0, plain.length() - o.randomForEnc.length()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The banks of the seed as the module's bankList rows. */
    public List<Map<String, Object>> bankList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object o : seed.getJSONArray("banks")) {
            JSONObject b = (JSONObject) o;
            list.add(StubServer.obj("bankName", b.get("bankName"), "bankNo", b.get("bankNo"),
                    "hvpsBankNo", b.get("bankNo"), "bankAb", b.get("bankAb"), "rootBankNo", b.get("bankNo"),
                    "queryFlag", b.get("queryFlag")));
        }
        return list;
    }
}
