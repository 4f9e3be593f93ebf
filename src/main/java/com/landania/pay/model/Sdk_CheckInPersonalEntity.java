/*
 * Carries the values for registering a personal user: platform and company names, secuNo, usrId,
 * token, order numbers, randomForEnc, transCode, contact and identity data, a bank code and a bind
 * mode. Fields are read and written only through plain getters and setters that neither check nor
 * convert values, so a caller fills what it needs and reads the rest back as defaults. Most fields
 * start as "", but bussNo and bankCde start null.
 */
package com.landania.pay.model;

import java.io.Serializable;

public class Sdk_CheckInPersonalEntity extends Sdk_BaseEntity implements Serializable
{
    /**
     * With the serial version fixed at 1L, adding a field does not by itself make earlier
     * serialized copies unreadable; on reading such a copy the new field is left at its Java
     * default, null, because this class's field initializers do not run during deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 平台名称
     */
    private String p2pPlatName = "";
    /**
     * 公司名称
     */
    private String companyName = "";
    /**
     * 加密编号
     */
    private String secuNo = "";
    /**
     * 用户Id
     */
    private String usrId = "";
    /**
     * 令牌密码
     */
    private String token = "";
    /**
     * 外部订单号（平台订单号）
     */
    private String orderId = "";
    /**
     * 唯一订单号（银行给的订单号）
     */
    private String bussNo;
    /**
     * 前端随机数
     */
    private String randomForEnc = "";
    /**
     * 注册目的。  1:注册并绑定到个人账户,     2:解绑
     */
    private String transCode = "";
    /**
     * 手机号
     */
    private String mobile = "";
    /**
     * 17证件号
     */
    private String idCode = "";
    /**
     * 用户姓名 姓名+companyCodie
     */
    private String clientName = "";
    /**
     * 邮箱
     */
    private String email = "";
    /**
     * 证件类型
     */
    private String idType = "";
    /**
     * 注册类型， Q:电票 ,W:网银  
     *  网银参数暂时没有用到
     */
    private String type = "";
    /**
     * 银行账号
     */
    private String bankCde;
    /**
     * 手机号 带星号
     */
    private String mobileStar = "";
    /**
     * bankCde has no initializer, so this returns null until setBankCde is called.
     */
    public String getBankCde()
    {
        return bankCde;
    }
    /**
     * TRAN_MODE
     */
    private String bindMode = "";
    
    /**
     * bindMode starts as "" and is stored exactly as given; nothing here restricts its value.
     */
    public String getBindMode()
    {
        return bindMode;
    }

    public void setBindMode(String bindMode)
    {
        this.bindMode = bindMode;
    }

    /**
     * bussNo, unlike orderId, has no initializer, so it reads null until set.
     */
    public String getBussNo()
    {
        return bussNo;
    }

    public String getClientName()
    {
        return clientName;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public String getEmail()
    {
        return email;
    }

    public String getIdCode()
    {
        return idCode;
    }

    public String getIdType()
    {
        return idType;
    }

    public String getMobile()
    {
        return mobile;
    }

    /**
     * mobileStar is its own field; setting mobile does not update it.
     */
    public String getMobileStar()
    {
        return mobileStar;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getP2pPlatName()
    {
        return p2pPlatName;
    }

    public String getRandomForEnc()
    {
        return randomForEnc;
    }

    public String getSecuNo()
    {
        return secuNo;
    }

    public String getToken()
    {
        return token;
    }

    public String getTransCode()
    {
        return transCode;
    }

    public String getType()
    {
        return type;
    }

    public String getUsrId()
    {
        return usrId;
    }

    public void setBankCde(String bankCde)
    {
        this.bankCde = bankCde;
    }

    public void setBussNo(String bussNo)
    {
        this.bussNo = bussNo;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setIdCode(String idCode)
    {
        this.idCode = idCode;
    }

    public void setIdType(String idType)
    {
        this.idType = idType;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setMobileStar(String mobileStar)
    {
        this.mobileStar = mobileStar;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setP2pPlatName(String p2pPlatName)
    {
        this.p2pPlatName = p2pPlatName;
    }

    public void setRandomForEnc(String randomForEnc)
    {
        this.randomForEnc = randomForEnc;
    }

    public void setSecuNo(String secuNo)
    {
        this.secuNo = secuNo;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setTransCode(String transCode)
    {
        this.transCode = transCode;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUsrId(String usrId)
    {
        this.usrId = usrId;
    }

    /**
     * Labelled Sdk_CreateAccountPersonalEntity; prints 15 of the 18 fields and leaves out bankCde,
     * mobileStar and bindMode. A never-set bussNo shows as "bussNo=null", while a never-set
     * orderId shows as "orderId=".
     */
    @Override
    public String toString()
    {
        return "Sdk_CreateAccountPersonalEntity [p2pPlatName=" + p2pPlatName + ", companyName=" + companyName + ", secuNo=" + secuNo + ", usrId=" + usrId + ", token=" + token + ", orderId="
            + orderId + ", bussNo=" + bussNo + ", randomForEnc=" + randomForEnc + ", transCode=" + transCode + ", mobile=" + mobile + ", idCode=" + idCode + ", clientName=" + clientName + ", email="
            + email + ", idType=" + idType + ", type=" + type + "]";
    }

}
