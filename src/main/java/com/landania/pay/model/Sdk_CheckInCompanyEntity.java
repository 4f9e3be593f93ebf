/*
 * Carries the values for registering an organisation user: platform and order numbers, secuNo and
 * randomForEnc, token and usrId, company and client names, the agent's and legal representative's
 * identity data, contact data and bank details. Each field has a getter and a setter that only
 * read or store it, so the object is filled one setter at a time and read back whole. No method
 * checks a value or keeps two fields in step. With no declared serialVersionUID, Java derives one
 * from the class shape, so adding, removing or retyping a member changes it and earlier serialized
 * copies stop deserializing.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * 
 * @desc   开户传参实体，企业用户
 */
public class Sdk_CheckInCompanyEntity extends Sdk_BaseEntity implements Serializable{
    /**
     * 唯一订单号
     */
    private String bussNo = "";
    /**
     * 经办人姓名
     */
    private String actorName = "";
    /**
     * 平台名称
     */
    private String p2pPlatName = "";
    /**
     * 外部订单号 （平台订单号）
     */
    private String orderId = ""; //编号
    /**
     * 加密编号
     */
    private String secuNo = "";
    /**
     * 前端js随机数
     */
    private String randomForEnc = "";
    /**
     * 17码证件号
     */
    private String idCode = "";
    /**
     * 公司名称
     */
    private String companyName = "";
    /**
     * 令牌字符串
     */
    private String token = "";
    /**
     * 用户Id
     */
    private String usrId = "";
    /**
     * 经办人证件号
     */
    private String actorIdCode = "";
    /**
     * 法人代表证件类型
     */
    private String reprIdType = "";
    /**
     * 公司名称
     */
    private String clientName = ""; //????跟公司名称一样
    /**
     * 法人代表证件号
     */
    private String reprIdCode = "";
    /**
     * 注册类型， Q:电票 ,W:网银
     * 网银参数暂时没有用到
     */
    private String clientType = "";   
    /**
     * 注册目的。  
     * 1:注册并绑定到个人账户,     2:解绑
     */
    private String transCode = "";
    /**
     * 用户类型为机构用户
     */
    private String type = "";
    
    /**
     * 手机号带星号  暂时没用
     */
    private String mobileStar = "";
    /**
     * 证件类型
     */
    private String idType = "";
   
    /**
     * 银行名 暂时没用到
     */
    private String bankName = "";
    /**
     * 银行账号 暂时没用到
     */
    private String bankAcc = "";
    /**
     * 开户名称，暂时没用到
     */
    private String accName = "";
    /**
     * 联行号  暂时没用到
     */
    private String bankNo = "";
    
    /**
     * accName, like every field except idTypeName, starts as the empty string, so a getter on a
     * never-set field returns "" rather than null.
     */
    public String getAccName()
    {
        return accName;
    }
    public String getActorIdCode()
    {
        return actorIdCode;
    }
    public String getActorName()
    {
        return actorName;
    }
    public String getBankAcc()
    {
        return bankAcc;
    }
    public String getBankName()
    {
        return bankName;
    }
    public String getBankNo()
    {
        return bankNo;
    }
    public String getBussNo()
    {
        return bussNo;
    }

    /**
     * clientName and companyName are separate fields with no link in the code: setting one leaves
     * the other as it was, so a caller that needs both filled must call both setters.
     */
    public String getClientName()
    {
        return clientName;
    }
    public String getClientType()
    {
        return clientType;
    }
    public String getCompanyName()
    {
        return companyName;
    }
    /**
     * email, reprName, mobile and reprIdTypeName are declared below the methods, but Java runs all
     * field initializers before any constructor body, so they still start as "".
     */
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
    //具体是那个类型
    private String idTypeName;
    /**
     * idTypeName has no initializer, so this returns null until setIdTypeName is called; callers
     * that rely on the "" defaults of the other getters must check this one.
     */
    public String getIdTypeName()
    {
        return idTypeName;
    }
    public String getMobile()
    {
        return mobile;
    }
    /**
     * mobileStar is stored on its own; nothing here derives it from mobile, so changing the mobile
     * number leaves the starred form unchanged.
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
    public String getReprIdCode()
    {
        return reprIdCode;
    }
    public String getReprIdType()
    {
        return reprIdType;
    }
    /**
     * reprIdTypeName and reprIdType are independent; setting the type code does not fill in its
     * name.
     */
    public String getReprIdTypeName()
    {
        return reprIdTypeName;
    }
    public String getReprName()
    {
        return reprName;
    }
    public String getSecuNo()
    {
        return secuNo;
    }
    public String getToken()
    {
        return token;
    }
    /**
     * transCode is held as free text; the setter accepts any string, not only the values listed on
     * the field.
     */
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
    /**
     * Every setter stores its argument unchanged, null included; a null replaces the "" default,
     * so the getter then returns null and toString prints "null" for that field.
     */
    public void setAccName(String accName)
    {
        this.accName = accName;
    }
    public void setActorIdCode(String actorIdCode)
    {
        this.actorIdCode = actorIdCode;
    }
    public void setActorName(String actorName)
    {
        this.actorName = actorName;
    }
    public void setBankAcc(String bankAcc)
    {
        this.bankAcc = bankAcc;
    }
    public void setBankName(String bankName)
    {
        this.bankName = bankName;
    }
    public void setBankNo(String bankNo)
    {
        this.bankNo = bankNo;
    }
    public void setBussNo(String bussNo)
    {
        this.bussNo = bussNo;
    }
    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }
    public void setClientType(String clientType)
    {
        this.clientType = clientType;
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
    public void setIdTypeName(String idTypeName)
    {
        this.idTypeName = idTypeName;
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
    public void setReprIdCode(String reprIdCode)
    {
        this.reprIdCode = reprIdCode;
    }
    public void setReprIdType(String reprIdType)
    {
        this.reprIdType = reprIdType;
    }
    public void setReprIdTypeName(String reprIdTypeName)
    {
        this.reprIdTypeName = reprIdTypeName;
    }
    public void setReprName(String reprName)
    {
        this.reprName = reprName;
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
     * 邮箱
     */
    private String email = "";
    /**
     * 法人代表名
     */
    private String reprName = "";
    /**
     * 手机号
     */
    private String mobile = "";
    /**
     * 法人代表证件类型名
     */
    private String reprIdTypeName = "";
    
    /**
     * The text starts with the label Sdk_CreateAccountCompanyEntity and lists 21 of the 28 fields;
     * mobileStar, idType, idTypeName, bankName, bankAcc, accName and bankNo do not appear, so log
     * lines built from it will not show them. Values, token and secuNo included, appear exactly as
     * stored.
     */
    @Override
    public String toString()
    {
        // String concatenation turns a null field into the text "null": a bussNo set to null shows
        // as "bussNo=null", while a never-set one shows as "bussNo=".
        return "Sdk_CreateAccountCompanyEntity [bussNo=" + bussNo + ", actorName=" + actorName + ", p2pPlatName=" + p2pPlatName + ", orderId=" + orderId + ", secuNo=" + secuNo + ", randomForEnc="
            + randomForEnc + ", idCode=" + idCode + ", companyName=" + companyName + ", token=" + token + ", usrId=" + usrId + ", email=" + email + ", reprName=" + reprName + ", actorIdCode="
            + actorIdCode + ", reprIdType=" + reprIdType + ", clientName=" + clientName + ", mobile=" + mobile + ", reprIdCode=" + reprIdCode + ", clientType=" + clientType + ", transCode="
            + transCode + ", reprIdTypeName=" + reprIdTypeName + ", type=" + type + "]";
    }

}
