/*
 * Holds eleven string values for password recovery, all starting as empty strings, with getters
 * and setters that each read or write one field. Ten of the names match those in the recovery
 * input model, which lacks clientName and adds idCode, mobile and tradePwd. There is no toString,
 * so printing an instance shows only Object's default class-and-hash text.
 */
package com.landania.pay.model;

/**
 * 找回密码实体类
 * 
 */
public class Sdk_FindPwdEntity {
	/**
	 * These fields have package-private access, so code in com.landania.pay.model can read or write
	 * them without going through the setters.
	 */
	String messageCode="";
	/**
	 * Each default is "" rather than null, so calling isEmpty() on an untouched field returns true
	 * instead of throwing.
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
	String clientName="";
	/**
	 * Accessors follow alphabetical order; setters accept null, which replaces the "" default.
	 */
	public String getClientName() {
		return clientName;
	}
	public String getFundAcc() {
		return fundAcc;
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
	public String getTransCode() {
		return transCode;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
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
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
}
