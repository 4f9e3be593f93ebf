/*
 * Carries the string values that describe a completed card binding, with a getter and setter for
 * each of its fifteen fields. Every field starts as an empty string, so getters return "" until
 * set. Unlike the binding request entity, it neither extends a base class nor implements
 * Serializable.
 */
package com.landania.pay.model;

public class Sdk_BindCardSuccessEntity {
	//参与方标识
	private String P2pPlatName ="";
	//接入方id
	private String CompanyName = "";
	//用户id
	private String UsrId = "";
	//令牌
	private String Token = "";
	//资金账号
	private String FundAcc = "";
	//用户姓名
	private String ClientName = "";
	//证件号码
	private String IdCode = "";
	//电子邮箱
	private String Email = "";
	//手机号码
	private String Mobile = "";
	//绑定银行名称
	private String BankName = "";
	//银行账户
	private String BankAcc = "";
	//展示url
	private String ReturnUrl = "";
	//扩展信息
	private String context = "";
	//接入方类型
	private String Type = "";
	//ckh流水号
	private String ckhOrderId = "";
	
	/**
	 * Getters are listed alphabetically by field name, with ckhOrderId and context sorted among
	 * the capitalized names.
	 */
	public String getBankAcc() {
		return BankAcc;
	}
	public String getBankName() {
		return BankName;
	}
	public String getCkhOrderId() {
		return ckhOrderId;
	}
	public String getClientName() {
		return ClientName;
	}
	public String getCompanyName() {
		return CompanyName;
	}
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
	public String getReturnUrl() {
		return ReturnUrl;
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
	 * Most setters assign the capitalized field without this., because the lowercase parameter
	 * name differs from the field; setContext and setCkhOrderId use this. because there the two
	 * names are the same.
	 */
	public void setBankAcc(String bankAcc) {
		BankAcc = bankAcc;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public void setCkhOrderId(String ckhOrderId) {
		this.ckhOrderId = ckhOrderId;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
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
	public void setReturnUrl(String returnUrl) {
		ReturnUrl = returnUrl;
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
	@Override
	public String toString() {
		// Prints all fifteen fields. The label prefix omits the Sdk_ in the class name and shows
		// context as Context, so searching the text for the exact class or field name will not
		// match these labels.
		return "BindCardSuccessEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", FundAcc=" + FundAcc + ", ClientName="
				+ ClientName + ", IdCode=" + IdCode + ", Email=" + Email
				+ ", Mobile=" + Mobile + ", BankName=" + BankName + ", BankAcc="
				+ BankAcc + ", ReturnUrl=" + ReturnUrl + ", Context=" + context
				+ ", Type=" + Type + ", ckhOrderId=" + ckhOrderId + "]";
	}
}
