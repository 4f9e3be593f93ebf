/*
 * Holds thirteen string inputs for password recovery in two groups: ten values matching those of
 * the recovery model, plus idCode, mobile and tradePwd. Every field starts as an empty string and
 * is package-private, so code in the same package can bypass the setters. There is no toString, so
 * printing an instance gives Object's default text.
 */
package com.landania.pay.model;

/**
 * 找回密码实体类
 * 
 */
public class Sdk_FindPwdInputEntity {
	/**
	 * 发送验证码成功所得的参数
	 */
	String messageCode="";
	/**
	 * These carry the same names as in the recovery model, but this class has no constructor or
	 * method that copies them from that model, so each must be set here.
	 */
	String issueMode="";
	String secuNo="";
	String usrId="";
	String token="";
	String orderId="";
	String transCode="";
	String fundAcc="";
	String messageTaskId="";
	String randomForEnc="";
	/**
	 * 找回密码同时所需参数
	 */
	String idCode="";
	String mobile="";
	/**
	 * tradePwd is held as given, with no masking or transformation here.
	 */
	String tradePwd="";
	
	/**
	 * Setters accept null, which replaces the "" default, so an isEmpty() call on that field would
	 * then throw.
	 */
	public String getFundAcc() {
		return fundAcc;
	}
	public String getIdCode() {
		return idCode;
	}
	public String getIssueMode() {
		return issueMode;
	}
	public String getMessageCode() {
		return messageCode;
	}
	public String getMessageTaskId() {
		return messageTaskId;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getRandomForEnc() {
		return randomForEnc;
	}
	public String getSecuNo() {
		return secuNo;
	}
	public String getToken() {
		return token;
	}
	public String getTradePwd() {
		return tradePwd;
	}
	public String getTransCode() {
		return transCode;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	public void setMessageTaskId(String messageTaskId) {
		this.messageTaskId = messageTaskId;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setRandomForEnc(String randomForEnc) {
		this.randomForEnc = randomForEnc;
	}
	public void setSecuNo(String secuNo) {
		this.secuNo = secuNo;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	
}
