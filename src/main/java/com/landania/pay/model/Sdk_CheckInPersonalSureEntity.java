/*
 * Holds the values sent when a personal user confirms registration: secuNo, usrId, token, order
 * numbers, name, identity and contact data, trade password, message code, randomForEnc, transCode
 * and bankCde. It extends Sdk_BaseSDKEntity, and the @Override accessors implement ones declared
 * there, so base-typed code reads and writes these fields. It is built empty and filled by
 * setters, or given all 15 values through the full constructor; every field starts null and no
 * method checks a value.
 */
package com.landania.pay.model;

public class Sdk_CheckInPersonalSureEntity extends Sdk_BaseSDKEntity
{

    private String SecuNo;

    private String UsrId;

    private String Token;

    private String OrderId; //编号

    private String BussNo;

    private String ClientName;

    private String IdType;

    private String IdCode;

    private String Email;

    private String Mobile;

    private String TradePwd;

    private String MessageCode;

    /**
     * 前端js随机数
     */
    private String RandomForEnc;

    /**
     * 注册目的。  1:注册并绑定到个人账户,     2:解绑
     */
    private String TransCode;

    /**
     * bankCde is set only by the last constructor argument or setBankCde; it has no base-class
     * accessor and is left out of toString.
     */
    private String bankCde;

    /**
     * Leaves all 15 fields null; each getter returns null until its setter runs.
     */
    public Sdk_CheckInPersonalSureEntity()
    {

    }

    /**
     * Takes the 15 fields positionally, every one a String, so swapped arguments compile and land
     * in the wrong fields; bankcde comes last, after transCode.
     */
    public Sdk_CheckInPersonalSureEntity(String secuNo, String usrId, String token, String orderId, String bussNo, String clientName, String idType, String idCode, String Email, String mobile,
        String TradePwd, String messageCode, String randomForEnc, String transCode,String bankcde)
    {
        // With no explicit super(), Java calls the base class's no-arg constructor before these
        // assignments run.
        this.SecuNo = secuNo;
        this.UsrId = usrId;
        this.Token = token;
        this.OrderId = orderId;
        this.BussNo = bussNo;
        this.ClientName = clientName;
        this.IdType = idType;
        this.IdCode = idCode;
        // The parameters Email and TradePwd share their fields' names, so this. is what reaches
        // the field; without it, Email = Email would assign the parameter to itself and leave the
        // field null.
        this.Email = Email;
        this.Mobile = mobile;
        this.TradePwd = TradePwd;
        this.MessageCode = messageCode;
        this.RandomForEnc = randomForEnc;
        this.TransCode = transCode;
        this.bankCde=bankcde;
    }

    public String getBankCde()
    {
        return bankCde;
    }

    @Override
    public String getBussNo()
    {
        return BussNo;
    }

    @Override
    public String getClientName()
    {
        return ClientName;
    }

    @Override
    public String getEmail()
    {
        return Email;
    }

    @Override
    public String getIdCode()
    {
        return IdCode;
    }

    public String getIdType()
    {
        return IdType;
    }

    @Override
    public String getMessageCode()
    {
        return MessageCode;
    }

    @Override
    public String getMobile()
    {
        return Mobile;
    }

    @Override
    public String getOrderId()
    {
        return OrderId;
    }

    public String getRandomForEnc()
    {
        return RandomForEnc;
    }

    @Override
    public String getSecuNo()
    {
        return SecuNo;
    }

    @Override
    public String getToken()
    {
        return Token;
    }

    @Override
    public String getTradePwd()
    {
        return TradePwd;
    }

    public String getTransCode()
    {
        return TransCode;
    }

    @Override
    public String getUsrId()
    {
        return UsrId;
    }

    public void setBankCde(String bankCde)
    {
        this.bankCde = bankCde;
    }

    @Override
    public void setBussNo(String bussNo)
    {
        BussNo = bussNo;
    }

    @Override
    public void setClientName(String clientName)
    {
        ClientName = clientName;
    }

    @Override
    public void setEmail(String email)
    {
        Email = email;
    }

    @Override
    public void setIdCode(String idCode)
    {
        IdCode = idCode;
    }

    public void setIdType(String idType)
    {
        IdType = idType;
    }

    @Override
    public void setMessageCode(String messageCode)
    {
        MessageCode = messageCode;
    }

    @Override
    public void setMobile(String mobile)
    {
        Mobile = mobile;
    }

    @Override
    public void setOrderId(String orderId)
    {
        OrderId = orderId;
    }

    public void setRandomForEnc(String randomForEnc)
    {
        RandomForEnc = randomForEnc;
    }

    @Override
    public void setSecuNo(String secuNo)
    {
        SecuNo = secuNo;
    }

    @Override
    public void setToken(String token)
    {
        Token = token;
    }

    @Override
    public void setTradePwd(String tradePwd)
    {
        TradePwd = tradePwd;
    }

    public void setTransCode(String transCode)
    {
        TransCode = transCode;
    }

    @Override
    public void setUsrId(String usrId)
    {
        UsrId = usrId;
    }

    /**
     * Labelled CreateAccountPersonalSureEntity and listing 14 of the 15 fields, all but bankCde;
     * unset fields print as "null" and TradePwd appears as stored.
     */
    @Override
    public String toString()
    {
        return "CreateAccountPersonalSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo=" + BussNo + ", ClientName=" + ClientName
            + ", IdType=" + IdType + ", IdCode=" + IdCode + ", Email=" + Email + ", Mobile=" + Mobile + ", TradePwd=" + TradePwd + ", MessageCode=" + MessageCode + ", RandomForEnc="
            + RandomForEnc + ", TransCode=" + TransCode + "]";
    }

}
