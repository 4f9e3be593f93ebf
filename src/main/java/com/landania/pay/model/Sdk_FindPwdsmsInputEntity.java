/*
 * Holds the string inputs of an SMS verification-code request, such as phone number, delivery mode
 * and user credentials, as mutable properties. Callers fill it through setters and read it back
 * through getters; it does no checking, conversion or formatting, and nothing ties one field to
 * another.
 */
package com.landania.pay.model;

/**
 * 短信验证码获取输入参数实体类
 *
 */
public class Sdk_FindPwdsmsInputEntity {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs, but setters store whatever they are given, null included.
	 */
	String idCode="";				//证件号
	String mobile="";				//手机号
	String issueMode="";			//验证码发送方式
	String secuNo="";				//安全码
	String usrId="";				//用户ID
	String token="";				//Token
	String orderId="";				//订单号
	String transCode="";			//接口代号
	String fundAcc="";			//资金账户
	String messageTaskId="";		//短信任务ID
	/**
	 * These fields have package access, so other classes in com.landania.pay.model can read or write
	 * them directly and bypass the setters.
	 */
	String randomForEnc = "";       //请求随机数
	
	public String getFundAcc() {
		return fundAcc;
	}
	public String getIdCode() {
		return idCode;
	}
	public String getIssueMode() {
		return issueMode;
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
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	
}
