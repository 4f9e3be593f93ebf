/*
 * Holds the values sent when an organisation user confirms registration: secuNo, usrId, token,
 * orderId and bussNo, the agent, legal representative and organisation identity data, contact
 * data, the trade password and message code, and the corporate bank details. It extends
 * Sdk_BaseSDKEntity, and the accessors marked @Override implement ones that base type declares, so
 * code holding a base reference reads and writes these same fields. The object is built either
 * empty and filled through setters, or in one step through the all-fields constructor; no method
 * validates a value.
 */
package com.landania.pay.model;

/**
 * 
 * @desc   机构用户确认注册
 */
public class Sdk_CheckInCompanySureEntity extends Sdk_BaseSDKEntity{
    /**
     * These fields have no initializer, so they stay null after the no-arg constructor until set;
     * only the four bank fields start as "".
     */
    private String SecuNo;
    private String UsrId;
    private String Token;
    private String OrderId;
    private String BussNo;
    private String actorName;
    private String actorIdCode;
    private String Email;
    private String Mobile;
    private String TradePwd;
    private String MessageCode;
    /**
     * 前端js随机数
     */
    private String RandomForEnc;
    /**
     * 机构名称
     */
    private String ClientName;
    /**
     * 机构证件号
     */
    private String IdCode;
    /**
     * 法人代表名称
     */
    private String ReprName;
    /**
     * 法人代表证件类型，暂时只用到营业执照
     */
    private String ReprIdType;
    /**
     * 法人代表证件号
     */
    private String ReprIdCode;

    /**
     * 证件类型，
     12：组织机构代码证 13：统一社会信用代码证
     */
    private String idType;
    /**
     * 注册目的。  
     * 1:注册并绑定到个人账户,     2:解绑
     */
    private String transCode;
    /**
     * Leaves every non-bank field null and the bank fields at "", for callers that fill the object
     * through setters.
     */
    public Sdk_CheckInCompanySureEntity()
    {
        
    }
    
    /**
     * Takes all 23 fields positionally, every one a String, so two swapped arguments still compile
     * and land in the wrong fields; callers must follow this exact order, with the four bank
     * values last after transCode.
     */
    public Sdk_CheckInCompanySureEntity(String secuNo, String usrId, String token, String orderId, String bussNo, String actorName, String actorIdCode, String email, String mobile, String tradePwd,
        String messageCode, String randomForEnc, String clientName, String idCode, String reprName, String reprIdType, String reprIdCode, String idType,String transCode,String bankName,String bankAcc,String accName,String bankNo)
    {
        // super() runs the base no-arg constructor first, then the bank fields receive their ""
        // initializers, and only then do the assignments below run, so a null bankName argument
        // leaves bankName null rather than "".
        super();
        // Capitalised fields differ from their lowercase parameters, so a plain assignment reaches
        // the field; lowercase fields such as actorName share the parameter's name and need this.
        SecuNo = secuNo;
        UsrId = usrId;
        Token = token;
        OrderId = orderId;
        BussNo = bussNo;
        this.actorName = actorName;
        this.actorIdCode = actorIdCode;
        Email = email;
        Mobile = mobile;
        TradePwd = tradePwd;
        MessageCode = messageCode;
        RandomForEnc = randomForEnc;
        ClientName = clientName;
        IdCode = idCode;
        ReprName = reprName;
        ReprIdType = reprIdType;
        ReprIdCode = reprIdCode;
        this.idType = idType;
        this.transCode=transCode;
        this.bankName=bankName;
        this.bankAcc=bankAcc;
        this.accName=accName;
        this.bankNo=bankNo;
    }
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
        return idType;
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
    public String getReprIdCode()
    {
        return ReprIdCode;
    }
    public String getReprIdType()
    {
        return ReprIdType;
    }
    public String getReprName()
    {
        return ReprName;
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
        return transCode;
    }
    @Override
    public String getUsrId()
    {
        return UsrId;
    }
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
        this.idType = idType;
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
    public void setReprIdCode(String reprIdCode)
    {
        ReprIdCode = reprIdCode;
    }
    public void setReprIdType(String reprIdType)
    {
        ReprIdType = reprIdType;
    }
    public void setReprName(String reprName)
    {
        ReprName = reprName;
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
        this.transCode = transCode;
    }
    @Override
    public void setUsrId(String usrId)
    {
        UsrId = usrId;
    }
    //银行名   Bank name of corporate account
    private String bankName="";
    
    //银行卡号 Corporate account
    private String bankAcc="";
    
    //开户名   Account name of corporate account
    private String accName="";
    
    //开户行联行号  Bank code of corporate account
    private String bankNo="";
    
    
    /**
     * Output is labelled Sdk_CreateAccountCompanySureEntity and lists 19 fields, all but bankName,
     * bankAcc, accName and bankNo. Null fields print as "null", and TradePwd and MessageCode
     * appear as stored.
     */
    @Override
    public String toString()
    {
        return "Sdk_CreateAccountCompanySureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo=" + BussNo + ", actorName=" + actorName
            + ", actorIdCode=" + actorIdCode + ", Email=" + Email + ", Mobile=" + Mobile + ", TradePwd=" + TradePwd + ", MessageCode=" + MessageCode + ", RandomForEnc=" + RandomForEnc
            + ", ClientName=" + ClientName + ", IdCode=" + IdCode + ", ReprName=" + ReprName + ", ReprIdType=" + ReprIdType + ", ReprIdCode=" + ReprIdCode + ", idType=" + idType + ", transCode="
            + transCode + "]";
    }
    
    

}
