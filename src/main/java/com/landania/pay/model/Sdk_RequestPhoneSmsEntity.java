/*
 * Carries the order, fund account, channel, token, transaction code, date, time and user name used
 * to request a phone SMS code. The only constructor takes all eight values, so every instance
 * starts filled in, though setters can replace any value afterwards.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * It declares Serializable with no serialVersionUID, so the JVM computes one from the class shape,
 * and adding or removing a field changes it.
 */
public class Sdk_RequestPhoneSmsEntity implements Serializable{

    private String orderId; // 订单号
    private String fundacc; // 资金账号
    private String secuNo; // 渠道号
    private String token; // TOKEN
    private String transCode; // 交易代码
    /**
     * Date and time are kept as separate strings, and no format is checked here, so the caller
     * decides their layout.
     */
    private String transDate; // 交易日期
    private String transTime; // 交易时间
    private String usrId; // 用户名

    /**
     * There is no no-argument constructor, so code that creates instances reflectively through a
     * default constructor cannot build this class.
     */
    public Sdk_RequestPhoneSmsEntity(String orderId, String fundacc,
            String secuNo, String token, String transCode, String transDate,
            String transTime, String usrId) {
        super();
        this.orderId = orderId;
        this.fundacc = fundacc;
        this.secuNo = secuNo;
        this.token = token;
        this.transCode = transCode;
        this.transDate = transDate;
        this.transTime = transTime;
        this.usrId = usrId;
    }

    public String getFundacc() {
        return fundacc;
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

    public String getTransCode() {
        return transCode;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setFundacc(String fundacc) {
        this.fundacc = fundacc;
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

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
}
