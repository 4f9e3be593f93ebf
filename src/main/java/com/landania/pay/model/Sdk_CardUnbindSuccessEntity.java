/*
 * Carries the fourteen string values that describe a completed card unbinding, each with a getter
 * and setter. The fields have no initializer, so every getter returns null until it is set.
 * Compared with the binding success entity it adds SecuNo and has no FundAcc or ckhOrderId field.
 * It neither extends a base class nor implements Serializable.
 */
package com.landania.pay.model;

public class Sdk_CardUnbindSuccessEntity {
	//参与方标识
	private String P2pPlatName;
	//接入方id
	private String CompanyName;
	//安全码
	private String SecuNo;
	//用户id
	private String UsrId;
	//令牌
	private String Token;
	//客户名
	private String ClientName;
	//证件号码
	private String IdCode;
	//电子邮箱
	private String Email;
	//手机号码
	private String Mobile;
	//绑定的银行名称
	private String BankName;
	//绑定银行账户
	private String BankAcc;
	//展示url
	private String ReturnUrl;
	//扩展信息
	private String context;
	//接入方类型
	private String Type;
	
	/**
	 * Getters and setters follow alphabetical order; each one reads or writes a single field and
	 * has no side effects.
	 */
	public String getBankAcc() {
		return BankAcc;
	}
	public String getBankName() {
		return BankName;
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
	public void setBankAcc(String bankAcc) {
		BankAcc = bankAcc;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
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
	@Override
	public String toString() {
		// Prints all fourteen fields. The label prefix omits the Sdk_ in the class name and shows
		// context as Context.
		return "CardUnbindSuccessEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", ClientName="
				+ ClientName + ", IdCode=" + IdCode + ", Email=" + Email
				+ ", Mobile=" + Mobile + ", BankName=" + BankName + ", BankAcc="
				+ BankAcc + ", ReturnUrl=" + ReturnUrl + ", Context=" + context
				+ ", Type=" + Type + "]";
	}
	
}
