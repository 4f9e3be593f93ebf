/*
 * Collects every input of a fund transaction application, from business and transaction codes
 * through channel, account and product to amount, share volume, currency, session token and order
 * number. All nineteen fields are strings that start empty, and the class only stores and returns
 * them, with no validation or conversion. Callers create it with the implicit no-argument
 * constructor, fill it through setters, and read it back through getters or toString.
 */
package com.landania.pay.model;

public class Sdk_TransApplyEntity {
    /**
     * Every field defaults to "", so a value that is never set reads as an empty string rather
     * than null, unless a setter is given null.
     */
    private String businName = "";//业务名称
    private String businCode = "";//业务代码
    private String secuNo = "";//渠道号
    private String fundAcc = "";//资金账号
    private String prdCode = "";//自定义基金
    private String targFundAcc = "";//子赎回的时候传的时候传当前基金代码
    private String companyName = "";//弹出公司名称
    private String type = "";//系统标识 1自主管理 2资金托管
    private String currType = "";//币种标识
    /**
     * Amount and volume are both plain text, and no arithmetic or format check happens here, so
     * any numeric parsing belongs to the caller.
     */
    private String amt = "";//交易金额
    private String vol = "";//基金份额
    private String token = "";//token
    private String usrId = "";//用户名
    /**
     * randomForEnc is stored as given; this class does nothing with it beyond get, set and
     * toString.
     */
    private String randomForEnc = "";
    private String orderId = "";//订单号
    private String p2pPlatName = ""; //所属平台
    private String transCode = "";//交易代码
    private String transName = "";//业务名称
    private String feeName = "";

    public String getAmt() {
        return amt;
    }

    public String getBusinCode() {
        return businCode;
    }

    public String getBusinName() {
        return businName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCurrType() {
        return currType;
    }

    public String getFeeName() {
        return feeName;
    }

    public String getFundAcc() {
        return fundAcc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getP2pPlatName() {
        return p2pPlatName;
    }

    public String getPrdCode() {
        return prdCode;
    }

    public String getRandomForEnc() {
        return randomForEnc;
    }

    public String getSecuNo() {
        return secuNo;
    }

    public String getTargFundAcc() {
        return targFundAcc;
    }

    public String getToken() {
        return token;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransName() {
        return transName;
    }

    public String getType() {
        return type;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getVol() {
        return vol;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setBusinCode(String businCode) {
        this.businCode = businCode;
    }

    public void setBusinName(String businName) {
        this.businName = businName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCurrType(String currType) {
        this.currType = currType;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public void setFundAcc(String fundAcc) {
        this.fundAcc = fundAcc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setP2pPlatName(String p2pPlatName) {
        this.p2pPlatName = p2pPlatName;
    }

    public void setPrdCode(String prdCode) {
        this.prdCode = prdCode;
    }

    public void setRandomForEnc(String randomForEnc) {
        this.randomForEnc = randomForEnc;
    }

    public void setSecuNo(String secuNo) {
        this.secuNo = secuNo;
    }

    public void setTargFundAcc(String targFundAcc) {
        this.targFundAcc = targFundAcc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    @Override
    public String toString() {
        // Prints eighteen of the nineteen fields in declaration order, token included. feeName is
        // the one field left out.
        return "Sdk_TransApplyEntity [businName=" + businName + ", businCode="
                + businCode + ", secuNo=" + secuNo + ", fundAcc=" + fundAcc
                + ", prdCode=" + prdCode + ", targFundAcc=" + targFundAcc
                + ", companyName=" + companyName + ", type=" + type
                + ", currType=" + currType + ", amt=" + amt + ", vol=" + vol
                + ", token=" + token + ", usrId=" + usrId + ", randomForEnc="
                + randomForEnc + ", orderId=" + orderId + ", p2pPlatName="
                + p2pPlatName + ", transCode=" + transCode + ", transName="
                + transName + "]";
    }

}
