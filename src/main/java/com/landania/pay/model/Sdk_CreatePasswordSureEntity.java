/*
 * Holds twelve string values for an account-opening confirmation step, each also present by name
 * in the request model. They can be filled one setter at a time or in a single constructor call.
 * Fields start null, nothing here validates them, and toString prints all twelve.
 */
package com.landania.pay.model;

/**
 * 此处为开户确定实体类
 * 
 */
public class Sdk_CreatePasswordSureEntity {
	/**
	 * No defaults are given, so the no-argument constructor leaves every field null.
	 */
	private String secuNo;
	private String usrId;
	private String token;
	private String orderId;
	private String bussNo;
	private String clientName;
	private String idCode;
	private String mobile;
	private String tradePwd;
	private String messageCode;
	private String idType;
	private String fundAcc;

	/**
	 * Leaves all fields null; callers then fill values through the setters.
	 */
	public Sdk_CreatePasswordSureEntity() {
		super();
	}

	/**
	 * Arguments bind by position in the order listed, and because all twelve are String, swapping
	 * two of them, say idCode and mobile, still compiles and silently stores each value in the
	 * other's field.
	 */
	public Sdk_CreatePasswordSureEntity(String secuNo, String usrId,
			String token, String orderId, String bussNo, String clientName,
			String idCode, String mobile, String tradePwd, String messageCode,
			String idType, String fundAcc) {
		super();
		this.secuNo = secuNo;
		this.usrId = usrId;
		this.token = token;
		this.orderId = orderId;
		this.bussNo = bussNo;
		this.clientName = clientName;
		this.idCode = idCode;
		this.mobile = mobile;
		this.tradePwd = tradePwd;
		this.messageCode = messageCode;
		this.idType = idType;
		this.fundAcc = fundAcc;
	}

	public String getBussNo() {
		return bussNo;
	}

	public String getClientName() {
		return clientName;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getIdType() {
		return idType;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrderId() {
		return orderId;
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

	public String getUsrId() {
		return usrId;
	}
	/**
	 * Setters come alphabetically and overwrite without checks, so passing null clears a value the
	 * constructor set.
	 */
	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	@Override
	public String toString() {
		// Renders all twelve fields in declaration order; tradePwd and messageCode appear exactly
		// as stored.
		return "Sdk_CreatePasswordSureEntity [secuNo=" + secuNo + ", usrId="
				+ usrId + ", token=" + token + ", orderId=" + orderId
				+ ", bussNo=" + bussNo + ", clientName=" + clientName
				+ ", idCode=" + idCode + ", mobile=" + mobile + ", tradePwd="
				+ tradePwd + ", messageCode=" + messageCode + ", idType="
				+ idType + ", fundAcc=" + fundAcc + "]";
	}

}
