/*
 * Holds the inputs for confirming a recharge as strings: channel, user, token, order and serial
 * numbers, trade password, fund account, transaction code, SMS code and up to three fee name and
 * amount pairs. A caller fills it either with the fifteen-argument constructor or with the
 * no-argument constructor followed by setters. Nothing here validates, converts or links the
 * values, so amounts stay as text exactly as given. It extends Sdk_BaseSDKEntity, but its toString
 * reports only fields declared in this class.
 */
package com.landania.pay.model;

public class Sdk_RechargeSureEntity extends Sdk_BaseSDKEntity {
    private String SecuNo;//渠道号
    private String UsrId;//用户名
    private String Token;
    private String OrderId;//订单号
    private String BussNo;//流水号
    private String TradePwd;//支付密码
    private String fundAcc;//资金账号
    private String transCode;//交易代码
    private String MessageCode;//短信验证码
    /**
     * Fees use three fixed name and amount slots rather than a list, so there is no field for a
     * fourth fee, and an unused slot stays null unless it is set.
     */
    private String feeName1;//费用项目 1
    private String fee1;//费用金额 1
    private String feeName2;//费用项目 2
    private String fee2;//费用金额 2
    private String feeName3;//费用项目 3
    private String fee3;//费用金额 3

    public Sdk_RechargeSureEntity() {
    }

    /**
     * The parameters follow the field declaration order, and all fifteen are Strings, so swapping
     * two arguments still compiles and callers must keep this order.
     */
    public Sdk_RechargeSureEntity(
            String secuNo, String usrId, String token, String orderId,
            String bussNo, String tradePwd, String fundAcc,
            String transCode, String messageCode,
            String feeName1, String fee1,
            String feeName2, String fee2,
            String feeName3, String fee3) {
        SecuNo = secuNo;
        UsrId = usrId;
        Token = token;
        OrderId = orderId;
        BussNo = bussNo;
        TradePwd = tradePwd;
        // The lowercase fields need this because the parameter has the same name. The capitalized
        // fields differ from their parameters by case alone, so a plain assignment reaches them.
        this.fundAcc = fundAcc;
        this.transCode = transCode;
        MessageCode = messageCode;
        this.feeName1 = feeName1;
        this.fee1 = fee1;
        this.feeName2 = feeName2;
        this.fee2 = fee2;
        this.feeName3 = feeName3;
        this.fee3 = fee3;
    }

    public String getBussNo() {
        return BussNo;
    }

    public String getFee1() {
        return fee1;
    }

    public String getFee2() {
        return fee2;
    }

    public String getFee3() {
        return fee3;
    }

    public String getFeeName1() {
        return feeName1;
    }

    public String getFeeName2() {
        return feeName2;
    }

    public String getFeeName3() {
        return feeName3;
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

    public void setFee1(String fee1) {
        this.fee1 = fee1;
    }

    public void setFee2(String fee2) {
        this.fee2 = fee2;
    }

    public void setFee3(String fee3) {
        this.fee3 = fee3;
    }

    public void setFeeName1(String feeName1) {
        this.feeName1 = feeName1;
    }

    public void setFeeName2(String feeName2) {
        this.feeName2 = feeName2;
    }

    public void setFeeName3(String feeName3) {
        this.feeName3 = feeName3;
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
        // Prints the nine identity and credential fields, with TradePwd and MessageCode shown as
        // stored, and leaves out all six fee fields. The label reads RechargeSureEntity, without
        // the Sdk_ prefix.
        return "RechargeSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
                + ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo=" + BussNo
                + ", TradePwd=" + TradePwd + ", fundAcc=" + fundAcc
                + ", transCode=" + transCode + ", MessageCode=" + MessageCode
                + "]";
    }

}
