/*
 * Holds the values that confirm a transaction cancel: channel, user, token, order and serial
 * numbers, trade password, transaction code, SMS code and fund account. Like
 * Sdk_RechargeSureEntity it extends Sdk_BaseSDKEntity, but it offers only the nine-argument
 * constructor. Every instance therefore starts with all fields supplied, and setters can change
 * them later.
 */
package com.landania.pay.model;

public class Sdk_TranscationCancelSureEntity extends Sdk_BaseSDKEntity  {
    private String SecuNo;//渠道号
    private String UsrId;//用户名
    private String Token;
    private String OrderId;//订单号
    private String BussNo;//流水号
    private String TradePwd;
    private String transCode;//交易代码
    private String MessageCode;//短信验证码
    private String fundAcc;//资金账号
    public String getBussNo() {
        return BussNo;
    }
    public String getFundAcc() {
        return fundAcc;
    }
    public String getMessageCode() {
        return MessageCode;
    }
    public String getOrderId() {
        return OrderId;
    }
    public String getSecuNo() {
        return SecuNo;
    }
    public String getToken() {
        return Token;
    }
    public String getTradePwd() {
        return TradePwd;
    }
    public String getTransCode() {
        return transCode;
    }
    public String getUsrId() {
        return UsrId;
    }
    public void setBussNo(String bussNo) {
        BussNo = bussNo;
    }
    public void setFundAcc(String fundAcc) {
        this.fundAcc = fundAcc;
    }
    public void setMessageCode(String messageCode) {
        MessageCode = messageCode;
    }
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
    public void setSecuNo(String secuNo) {
        SecuNo = secuNo;
    }
    public void setToken(String token) {
        Token = token;
    }
    public void setTradePwd(String tradePwd) {
        TradePwd = tradePwd;
    }
    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }
    public void setUsrId(String usrId) {
        UsrId = usrId;
    }
    @Override
    public String toString() {
        // Prints all nine fields, with TradePwd and MessageCode as stored, under the label
        // TranscationCancelSureEntity without the Sdk_ prefix.
        return "TranscationCancelSureEntity [SecuNo=" + SecuNo + ", UsrId="
                + UsrId + ", Token=" + Token + ", OrderId=" + OrderId
                + ", BussNo=" + BussNo + ", TradePwd=" + TradePwd
                + ", transCode=" + transCode + ", MessageCode=" + MessageCode
                + ", fundAcc=" + fundAcc + "]";
    }
    /**
     * The parameter order differs from Sdk_RechargeSureEntity, which puts fundAcc before transCode
     * and messageCode. Here fundAcc comes last, and since every parameter is a String, a mix-up
     * compiles without error.
     */
    public Sdk_TranscationCancelSureEntity(String secuNo, String usrId,
            String token, String orderId, String bussNo, String tradePwd,
            String transCode, String messageCode, String fundAcc) {
        // Runs the no-argument constructor of Sdk_BaseSDKEntity, the same call Java makes
        // implicitly when this line is absent.
        super();
        SecuNo = secuNo;
        UsrId = usrId;
        Token = token;
        OrderId = orderId;
        BussNo = bussNo;
        TradePwd = tradePwd;
        this.transCode = transCode;
        MessageCode = messageCode;
        this.fundAcc = fundAcc;
    }

}
