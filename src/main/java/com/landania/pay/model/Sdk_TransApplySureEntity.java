/*
 * Carries the values that confirm a transaction application: channel, user, token, order and
 * serial numbers, trade password and SMS code. It can be built empty and filled by setters, or
 * built in one step with the seven-argument constructor. Its toString prints token, trade password
 * and SMS code as *** and shows the other four fields.
 */
package com.landania.pay.model;

public class Sdk_TransApplySureEntity {
    private String secuNo;    //渠道号
    private String usrId;    //用户名
    private String token;    //token
    private String orderId;    //订单号
    private String bussNo;    //流水号
    private String tradePwd;    //支付密码
    private String messageCode;    //短信验证码


    public Sdk_TransApplySureEntity() {
    }

    /**
     * All seven parameters are Strings in field order, so callers must keep that order, because
     * two swapped values still compile.
     */
    public Sdk_TransApplySureEntity(String secuNo, String usrId, String token,
            String orderId, String bussNo, String tradePwd, String messageCode) {
        this.secuNo = secuNo;
        this.usrId = usrId;
        this.token = token;
        this.orderId = orderId;
        this.bussNo = bussNo;
        this.tradePwd = tradePwd;
        this.messageCode = messageCode;
    }
    public String getBussNo() {
        return bussNo;
    }
    public String getMessageCode() {
        return messageCode;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getSecuNo() {
        return secuNo;
    }
    public String getToken() {
        return token;
    }
    public String getTradePwd() {
        return tradePwd;
    }
    public String getUsrId() {
        return usrId;
    }
    public void setBussNo(String bussNo) {
        this.bussNo = bussNo;
    }
    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setSecuNo(String secuNo) {
        this.secuNo = secuNo;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }
    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
    @Override
    public String toString() {
        // The masks are fixed text, so the output looks the same whether those three fields hold a
        // value, an empty string or null.
        return "Sdk_TransApplySureEntity [secuNo=" + secuNo + ", usrId="
                + usrId + ", token=***, orderId=" + orderId
                + ", bussNo=" + bussNo + ", tradePwd=***"
                + ", messageCode=***]";
    }
}
