/*
 * Holds the values of a card-unbinding request as eighteen strings. These cover the platform and
 * caller identifiers, user and token, order and business numbers, the client's identity and
 * contact details, and the bound bank's id, account and name. Like the binding request entity it
 * extends Sdk_BaseEntity and is Serializable, but its fields have no initializer, so each getter
 * returns null until its setter runs. It declares no serialVersionUID, so Java derives one from
 * the class shape.
 */
package com.landania.pay.model;

import java.io.Serializable;

public class Sdk_CardUnbindEntity extends Sdk_BaseEntity implements Serializable {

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
	//订单号
	private String OrderId;
	//业务号
	private String BussNo;
	//客户名
	private String ClientName;
	//证件号码
	private String IdCode;
	//电子邮箱
	private String Email;
	//手机号
	private String Mobile;
	//绑定银行ID
	private String BankId;
	//银行账户
	private String BankAcc;
	//绑定银行名称
	private String BankName;
	//客户随机数
	private String RandomForEnc;
	//交易代码
	private String transCode;
	//资金账号
	private String fundAcc;
	/**
	 * Has no label comment of its own; it is printed last by toString.
	 */
	private String type;

	/**
	 * Getters and setters are arranged alphabetically, with a blank line between them.
	 */
	public String getBankAcc() {
		return BankAcc;
	}

	public String getBankId() {
		return BankId;
	}

	public String getBankName() {
		return BankName;
	}

	public String getBussNo() {
		return BussNo;
	}

	public String getClientName() {
		return ClientName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getEmail() {
		return Email;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getIdCode() {
		return IdCode;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getOrderId() {
		return OrderId;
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
		return transCode;
	}

	public String getType() {
		return type;
	}

	public String getUsrId() {
		return UsrId;
	}

	/**
	 * Capitalized fields are assigned without this. because the parameter names differ in case;
	 * transCode, fundAcc and type use this. because there the names are the same.
	 */
	public void setBankAcc(String bankAcc) {
		BankAcc = bankAcc;
	}

	public void setBankId(String bankId) {
		BankId = bankId;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setIdCode(String idCode) {
		IdCode = idCode;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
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
		this.transCode = transCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsrId(String usrId) {
		UsrId = usrId;
	}

	@Override
	public String toString() {
		// Prints all eighteen fields, in declaration order except that BankName comes before
		// BankAcc.
		return "Sdk_CardUnbindEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
				+ OrderId + ", BussNo=" + BussNo + ", ClientName=" + ClientName
				+ ", IdCode=" + IdCode + ", Email=" + Email + ", Mobile="
				+ Mobile + ", BankId=" + BankId + ", BankName=" + BankName
				+ ", BankAcc=" + BankAcc + ", RandomForEnc=" + RandomForEnc
				+ ", transCode=" + transCode + ", fundAcc=" + fundAcc
				+ ", type=" + type + "]";
	}

	
}
