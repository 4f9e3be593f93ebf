/*
 * Holds a request to cancel an earlier transaction. It carries platform, fund channel, channel and
 * user, token, order and business numbers, transaction code, amount, transfer volume, the original
 * platform serial number, an encryption string, fund account, transaction name and system type. It
 * extends Sdk_BaseEntity and also declares Serializable. Values go in through setters after
 * default construction, and toString reports all fifteen fields declared here.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here, so the JVM derives one from the class shape, and any field
 * change alters it.
 */
public class Sdk_TranscationCancelEntity extends Sdk_BaseEntity  implements Serializable{

    private String P2pPlatName;    //所属平台
    private String CompanyName;    //基金渠道
    private String SecuNo;    //渠道号
    private String UsrId;    //用户名
    private String Token;    //token
    private String OrderId;    //订单号
    private String BussNo;    //业务编号
    private String TransCode;//交易代码
    private String Amt;//交易金额
    private String TransferVol;//申请份额
    private String OrgPlatSerialNo;//原业务申请交易流水
    private String RandomForEnc;//加密字符串
    private String fundAcc;//资金账号
    private String transName;//业务名称
    private String type;//系统标识 1自主管理 2资金托管
    /**
     * The getters use bean naming, so bean introspection names properties after the getters, such
     * as amt and orderId, rather than after the capitalized fields.
     */
    public String getAmt() {
        return Amt;
    }
    public String getBussNo() {
        return BussNo;
    }
    public String getCompanyName() {
        return CompanyName;
    }
    public String getFundAcc() {
        return fundAcc;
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
    public String getRandomForEnc() {
        return RandomForEnc;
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
        return type;
    }
    public String getUsrId() {
        return UsrId;
    }
    /**
     * These setters assign the capitalized fields without this, since the lowercase parameter
     * differs from the field by case.
     */
    public void setAmt(String amt) {
        Amt = amt;
    }
    public void setBussNo(String bussNo) {
        BussNo = bussNo;
    }
    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
    public void setFundAcc(String fundAcc) {
        this.fundAcc = fundAcc;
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
    public void setRandomForEnc(String randomForEnc) {
        RandomForEnc = randomForEnc;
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
        this.type = type;
    }
    public void setUsrId(String usrId) {
        UsrId = usrId;
    }
    @Override
    public String toString() {
        return "Sdk_TranscationCancelEntity ["
                + "P2pPlatName=" + P2pPlatName
                + ", CompanyName=" + CompanyName + ", SecuNo=" + SecuNo
                + ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
                + OrderId + ", BussNo=" + BussNo + ", TransCode=" + TransCode
                + ", Amt=" + Amt + ", TransferVol=" + TransferVol
                + ", OrgPlatSerialNo=" + OrgPlatSerialNo + ", RandomForEnc="
                + RandomForEnc + ", fundAcc=" + fundAcc + ", transName="
                + transName + ", type=" + type + "]";
    }

}
