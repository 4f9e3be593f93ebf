/*
 * Holds the outcome of a transaction application: platform, fund channel and product details,
 * business and order numbers, client name, total and withdrawable balances, a remark, the system
 * type, and the transaction code, name and amount. Unlike Sdk_TransApplyEntity, its fields have no
 * initial value, so any field that is not set reads as null. It has only the implicit default
 * constructor plus setters, and toString prints all eighteen fields.
 */
package com.landania.pay.model;

public class Sdk_TransApplySuccessEntity  {
    private String p2pPlatName;    //所属平台
    private String companyName;    //基金渠道
    private String secuNo;    //渠道号
    private String usrId;    //用户名
    private String token;    //token
    private String bussNo;    //业务编号
    private String orderId;    //订单号
    private String prdCode;    //自定义基金
    private String prdName;    //基金名称
    private String fundAcc;    //资金账号
    private String clientName;    //客户名称
    /**
     * Both balances stay as text exactly as received; nothing here parses or compares them.
     */
    private String balance;    //账户余额
    private String cashBala;    //可提现余额
    private String context;    //备注
    private String type;    //系统标识 1自主管理 2资金托管
    private String transName;//业务名称
    private String transCode;//交易代码
    private String amt;//交易金额
    /**
     * Each getter and setter pair maps one-to-one onto a field of the same name, so bean-style
     * tools see eighteen properties named after the fields.
     */
    public String getAmt() {
        return amt;
    }
    public String getBalance() {
        return balance;
    }
    public String getBussNo() {
        return bussNo;
    }
    public String getCashBala() {
        return cashBala;
    }
    public String getClientName() {
        return clientName;
    }
    public String getCompanyName() {
        return companyName;
    }
    public String getContext() {
        return context;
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
    public String getPrdName() {
        return prdName;
    }
    public String getSecuNo() {
        return secuNo;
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
    public void setAmt(String amt) {
        this.amt = amt;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public void setBussNo(String bussNo) {
        this.bussNo = bussNo;
    }
    public void setCashBala(String cashBala) {
        this.cashBala = cashBala;
    }
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public void setContext(String context) {
        this.context = context;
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
    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }
    public void setSecuNo(String secuNo) {
        this.secuNo = secuNo;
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
    @Override
    public String toString() {
        // The field context is printed under the label Context with a capital C, so a text search
        // of this output for the field must use that spelling.
        return "Sdk_TransApplySuccessEntity [p2pPlatName=" + p2pPlatName
                + ", companyName=" + companyName + ", secuNo=" + secuNo
                + ", usrId=" + usrId + ", token=" + token + ", bussNo="
                + bussNo + ", orderId=" + orderId + ", prdCode=" + prdCode
                + ", prdName=" + prdName + ", fundAcc=" + fundAcc
                + ", clientName=" + clientName + ", balance=" + balance
                + ", cashBala=" + cashBala + ", Context=" + context + ", type="
                + type + ", transName=" + transName + ", transCode="
                + transCode + ", amt=" + amt + "]";
    }


}
