/*
 * Carries the nine values of an SMS check for a payment order. All nine are set together by the
 * only constructor and can be changed later through setters. The fields have no defaults, so a
 * null argument stays null. toString prints every field.
 */
package com.landania.pay.model;

/**
 * 功能：支付订单短信
 * 类名：SMSCheckEntity.java
 */

public class SMSCheckEntity {
	
	/**
	 * Fields with capitalised names are assigned without this in the constructor and setters
	 * because the parameter names differ from them in case. The lower-case fields use this.
	 */
	private String SecuNo;
	private String UsrId;
	private String Token;
	private String OrderId;
	private String BussNo;
	private String fundAcc;
	private String mobile;
	private String transCode;
	private String IssueMode;
	/**
	 * This is the only constructor, so no no-argument instance exists. All nine parameters are
	 * Strings, so a swapped argument, such as orderId and bussNo, still compiles.
	 */
	public SMSCheckEntity(String secuNo, String usrId, String token,
			String orderId, String bussNo, String fundAcc, String mobile,
			String transCode, String issueMode) {
		// Calls the Object constructor; the class has no superclass of its own.
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		this.fundAcc = fundAcc;
		this.mobile = mobile;
		this.transCode = transCode;
		IssueMode = issueMode;
	}
	public String getBussNo() {
		return BussNo;
	}
	public String getFundAcc() {
		return fundAcc;
	}
	public String getIssueMode() {
		return IssueMode;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOrderId() {
		return OrderId;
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
	public String getUsrId() {
		return UsrId;
	}
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setIssueMode(String issueMode) {
		IssueMode = issueMode;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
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
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	/**
	 * Concatenates all nine fields in declaration order. A null field appears as the text "null".
	 */
	@Override
	public String toString() {
		return "SMSCheckEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", fundAcc=" + fundAcc + ", mobile=" + mobile
				+ ", transCode=" + transCode + ", IssueMode=" + IssueMode + "]";
	}
	
	
}
