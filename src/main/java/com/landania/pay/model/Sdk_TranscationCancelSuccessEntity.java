/*
 * Holds the result returned for a transaction cancel. It carries the channel, user, token, order
 * and business numbers, the cancelled amount and volume with the original serial number, a
 * ReturnUrl value, a remark, the system type, total and withdrawable balances and the transaction
 * name. Every field is a string with no initial value, so any unset field reads as null. Unlike
 * the cancel request it neither extends a base class nor implements Serializable, and toString
 * prints all seventeen fields.
 */
package com.landania.pay.model;

public class Sdk_TranscationCancelSuccessEntity {
    private String P2pPlatName;    //所属平台
    private String CompanyName;    //基金渠道
    private String SecuNo;    //渠道号
    private String UsrId;    //用户名
    private String Token;    //token
    private String OrderId;    //订单号
    private String TransCode;//交易代码
    private String Amt;//交易金额
    private String TransferVol;//申请份额
    private String OrgPlatSerialNo;//原业务申请交易流水
    /**
     * ReturnUrl, context, BussNo and Type are only stored, returned and printed, and nothing here
     * gives them a format.
     */
    private String ReturnUrl;
    private String context;
    private String BussNo;
    /**
     * Type is capitalized here, while the matching field in Sdk_TranscationCancelEntity is type,
     * but both are reached through getType and setType.
     */
    private String Type;
    private String balance;//账户余额
    private String cashBala;//可提现余额
    private String transName;//业务名称

    /**
     * Getters and setters use bean naming on fields whose first letter differs in case, so bean
     * tools name the properties amt, orderId and so on.
     */
    public String getAmt() {
        return Amt;
    }

    public String getBalance() {
        return balance;
    }

    public String getBussNo() {
        return BussNo;
    }

    public String getCashBala() {
        return cashBala;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getContext() {
        return context;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getOrgPlatSerialNo() {
        return OrgPlatSerialNo;
    }

    public String getP2pPlatName() {
        return P2pPlatName;
    }

    public String getReturnUrl() {
        return ReturnUrl;
    }

    public String getSecuNo() {
        return SecuNo;
    }

    public String getToken() {
        return Token;
    }

    public String getTransCode() {
        return TransCode;
    }

    public String getTransName() {
        return transName;
    }

    public String getTransferVol() {
        return TransferVol;
    }

    public String getType() {
        return Type;
    }

    public String getUsrId() {
        return UsrId;
    }

    public void setAmt(String amt) {
        Amt = amt;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBussNo(String bussNo) {
        BussNo = bussNo;
    }

    public void setCashBala(String cashBala) {
        this.cashBala = cashBala;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setOrgPlatSerialNo(String orgPlatSerialNo) {
        OrgPlatSerialNo = orgPlatSerialNo;
    }

    public void setP2pPlatName(String p2pPlatName) {
        P2pPlatName = p2pPlatName;
    }

    public void setReturnUrl(String returnUrl) {
        ReturnUrl = returnUrl;
    }

    public void setSecuNo(String secuNo) {
        SecuNo = secuNo;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setTransCode(String transCode) {
        TransCode = transCode;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setTransferVol(String transferVol) {
        TransferVol = transferVol;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setUsrId(String usrId) {
        UsrId = usrId;
    }

    @Override
    public String toString() {
        // As in Sdk_TransApplySuccessEntity, the field context is printed under the label Context.
        return "Sdk_TranscationCancelSuccessEntity [P2pPlatName="
                + P2pPlatName + ", CompanyName=" + CompanyName + ", SecuNo="
                + SecuNo + ", UsrId=" + UsrId + ", Token=" + Token
                + ", OrderId=" + OrderId + ", TransCode=" + TransCode
                + ", Amt=" + Amt + ", TransferVol=" + TransferVol
                + ", OrgPlatSerialNo=" + OrgPlatSerialNo + ", ReturnUrl="
                + ReturnUrl + ", Context=" + context + ", BussNo=" + BussNo
                + ", Type=" + Type + ", balance=" + balance + ", cashBala="
                + cashBala + ", transName=" + transName + "]";
    }

}
