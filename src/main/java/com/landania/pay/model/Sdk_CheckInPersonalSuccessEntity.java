/*
 * Holds the values returned after a personal registration: identifiers such as usrId, secuNo and
 * token, names, contact data, the context field, a return code, client and account fields, the
 * user type and a return URL. It is a plain holder with no superclass, no Serializable marker and
 * only the default constructor, so every field starts null and changes only through its setter. No
 * method parses, checks or links the values.
 */
package com.landania.pay.model;

/**
 * 
 * @desc 个人注册成功返回结果
 * 
 * 注册失败的银行不不会携带密文用户数据，不会通过URL的相关参数返回。
 * 
 * 注册成功被请求的 URL ： http://localhost 状态码 ： 200 String source : MID=&clientname
 * =clientname&
 * clientType=P&idCode=idCode&usrId=usrId&p2pPlatName=p2pPlatName&secuNo=
 * secuNo&companyname=&context=...
 * &email=email&t
 * oken=token&mobile=mobile&type=P
 * 
 * source: String 状态：application/x-www-form-urlencoded
 * 
 * form: MID: "" clientname: "clientname" clientType: "P" idCode: "idCode"
 * usrId: "usrId" p2pPlatName: "p2pPlatName" secuNo: "secuNo" companyname: ""
 * context: "..."
 * email: "email" token: "token" mobile: "mobile" type: "P"
 * 
 * @see 默认200请求成功
 * @see 201 finish（完成）
 * @see 201目标址URL，而状态码是201
 */
public class Sdk_CheckInPersonalSuccessEntity
{
    /**
     * 手机号
     */
    private String Mobile;
    /**
     * 机构名称
     */
    private String P2pPlatName;
    /**
     * 加密编号
     */
    private String SecuNo;
    /**
     * 17码证件号
     */
    private String IdCode;
    /**
     * 令牌密码
     */
    private String Token;
    /**
     * 公司名称
     */
    private String CompanyName;
    /**
     * 用户ID
     */
    private String UsrId;
    /**
     * 
     * 密文用户数据
     */
    private String context;
    /**
     * 邮箱
     */
    private String Email;
    /**
     * 用户名称
     */
    private String ClientName;
    /**
     * 返回码
     */
    private String RetCode;
    /**
     * ClientType and FundAcc are only stored and printed; the class reads or derives nothing from
     * them.
     */
    private String ClientType;
    private String FundAcc;
    /**
     * P:个人S："机构"M:"商户"
     */
    private String Type;
    /**
     * 返回的参数
     */
    private String ReturnUrl;

    public String getClientName()
    {
        return ClientName;
    }

    public String getClientType()
    {
        return ClientType;
    }

    public String getCompanyName()
    {
        return CompanyName;
    }

    /**
     * context is the only lowercase field; its accessors follow the same get/set pattern, and
     * toString prints it under the key "Context".
     */
    public String getContext()
    {
        return context;
    }

    public String getEmail()
    {
        return Email;
    }

    public String getFundAcc()
    {
        return FundAcc;
    }

    public String getIdCode()
    {
        return IdCode;
    }

    public String getMobile()
    {
        return Mobile;
    }

    public String getP2pPlatName()
    {
        return P2pPlatName;
    }

    /**
     * RetCode is stored as given; nothing in this class interprets it or ties it to whether the
     * other fields are filled.
     */
    public String getRetCode()
    {
        return RetCode;
    }

    public String getReturnUrl()
    {
        return ReturnUrl;
    }

    public String getSecuNo()
    {
        return SecuNo;
    }

    public String getToken()
    {
        return Token;
    }

    /**
     * Type is free text here; the setter also accepts values other than P, S and M.
     */
    public String getType()
    {
        return Type;
    }

    public String getUsrId()
    {
        return UsrId;
    }

    /**
     * The lowercase parameter differs from the capitalised field, so the assignment reaches the
     * field; if the parameter were renamed to ClientName, the line would assign the parameter to
     * itself and leave the field null.
     */
    public void setClientName(String clientName)
    {
        ClientName = clientName;
    }

    public void setClientType(String clientType)
    {
        ClientType = clientType;
    }

    public void setCompanyName(String companyName)
    {
        CompanyName = companyName;
    }

    public void setContext(String context)
    {
        this.context = context;
    }

    public void setEmail(String email)
    {
        Email = email;
    }

    public void setFundAcc(String fundAcc)
    {
        FundAcc = fundAcc;
    }

    public void setIdCode(String idCode)
    {
        IdCode = idCode;
    }

    public void setMobile(String mobile)
    {
        Mobile = mobile;
    }

    public void setP2pPlatName(String p2pPlatName)
    {
        P2pPlatName = p2pPlatName;
    }

    public void setRetCode(String retCode)
    {
        RetCode = retCode;
    }

    public void setReturnUrl(String returnUrl)
    {
        ReturnUrl = returnUrl;
    }

    public void setSecuNo(String secuNo)
    {
        SecuNo = secuNo;
    }

    public void setToken(String token)
    {
        Token = token;
    }

    public void setType(String type)
    {
        Type = type;
    }

    public void setUsrId(String usrId)
    {
        UsrId = usrId;
    }

    /**
     * Labelled CreateAccountPersonalSuccessEntity and covering all 15 fields, starting with
     * ReturnUrl; unset fields print as "null", and Token and context appear in full.
     */
    @Override
    public String toString()
    {
        return "CreateAccountPersonalSuccessEntity [ReturnUrl=" + ReturnUrl + ", P2pPlatName=" + P2pPlatName + ", SecuNo=" + SecuNo + ", IdCode=" + IdCode + ", Token=" + Token + ", CompanyName="
            + CompanyName + ", UsrId=" + UsrId + ", Context=" + context + ", Email=" + Email + ", Mobile=" + Mobile + ", ClientName=" + ClientName + ", RetCode=" + RetCode + ", ClientType="
            + ClientType + ", FundAcc=" + FundAcc + ", Type=" + Type + "]";
    }

}
