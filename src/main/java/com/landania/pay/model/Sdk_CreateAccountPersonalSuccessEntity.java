/*
 * Carries the values returned once a personal account has been opened, such as the return code,
 * fund account and return URL, as plain String properties. It extends no base class and is not
 * Serializable. All fields start as null. Capitalised field names differ in case from the setter
 * parameters, so assignments such as Email = email write the field without this.
 */
package com.landania.pay.model;

/*
 * 第三方+个人+开户成功后返回的实体类
 */

public class Sdk_CreateAccountPersonalSuccessEntity {
	private String ReturnUrl;// 返回地址
	private String P2pPlatName;// 第三方网站名称
	private String SecuNo;// 加密因子
	private String IdCode;// 身份证号
	private String Token;// 流水号
	private String CompanyName;// 公司名称
	private String UsrId;// 用户名
	/**
	 * This field is lower-case, unlike the fields around it, so its setter needs this. to tell it
	 * apart from the parameter of the same name.
	 */
	private String context; // 交易流水号

	  private String Email;//邮箱
	  private String Mobile;//手机号码
	  private String ClientName;//用户名称
	  private String RetCode;//交易返回码
	  private String ClientType;//客户类型
	  private String FundAcc;//资金账号
	  private String Type;//开户类型
	  
	public String getClientName() {
		return ClientName;
	}
	public String getClientType() {
		return ClientType;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	/**
	 * toString labels this value "Context" even though the field and getter use a lower-case
	 * context.
	 */
	public String getContext() {
		return context;
	}
	public String getEmail() {
		return Email;
	}
	public String getFundAcc() {
		return FundAcc;
	}
	public String getIdCode() {
		return IdCode;
	}
	public String getMobile() {
		return Mobile;
	}
	public String getP2pPlatName() {
		return P2pPlatName;
	}
	public String getRetCode() {
		return RetCode;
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
	public String getType() {
		return Type;
	}
	public String getUsrId() {
		return UsrId;
	}
	/**
	 * Renaming this parameter to ClientName would make the assignment write the parameter to
	 * itself, leaving the field null.
	 */
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	public void setClientType(String clientType) {
		ClientType = clientType;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setFundAcc(String fundAcc) {
		FundAcc = fundAcc;
	}
	public void setIdCode(String idCode) {
		IdCode = idCode;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public void setP2pPlatName(String p2pPlatName) {
		P2pPlatName = p2pPlatName;
	}
	/**
	 * RetCode is kept exactly as passed. This class does not interpret it.
	 */
	public void setRetCode(String retCode) {
		RetCode = retCode;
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
	public void setType(String type) {
		Type = type;
	}
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	
	/**
	 * The label in the output is "CreateAccountPersonalSuccessEntity" without the Sdk_ prefix, so
	 * searching log text for the full class name will not find it. Every field is printed, and
	 * unset ones appear as "null".
	 */
	@Override
	public String toString() {
		return "CreateAccountPersonalSuccessEntity [ReturnUrl=" + ReturnUrl
				+ ", P2pPlatName=" + P2pPlatName + ", SecuNo=" + SecuNo
				+ ", IdCode=" + IdCode + ", Token=" + Token
				+ ", CompanyName=" + CompanyName + ", UsrId=" + UsrId
				+ ", Context=" + context + ", Email=" + Email + ", Mobile="
				+ Mobile + ", ClientName=" + ClientName + ", RetCode="
				+ RetCode + ", ClientType=" + ClientType + ", FundAcc="
				+ FundAcc + ", Type=" + Type + "]";
	}
	
}
