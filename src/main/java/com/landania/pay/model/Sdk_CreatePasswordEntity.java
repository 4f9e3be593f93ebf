/*
 * Carries the 24 string values of an account-opening request as a mutable bean: a caller fills
 * fields through setters, other code reads them back through getters, and nothing here validates,
 * trims or derives one value from another. Every field starts null, so an unset value reads as
 * null rather than as an empty string. It is the only class among these models that implements
 * Serializable, so its instances can pass through Java object serialization. toString renders
 * every field as text.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * 开户实体类
 */
public class Sdk_CreatePasswordEntity implements Serializable {

	/**
	 * No initializers here, so each field stays null until its setter runs; the transfer and
	 * password-recovery models instead start several fields as empty strings.
	 */
	private String p2pPlatName;
	private String companyName;
	private String secuNo;
	private String usrId;
	private String token;
	private String orderId;
	private String bussNo;
	private String randomForEnc;
	private String clientName;
	private String idCode;
	private String mobile;
	/**
	 * tradePwd is stored exactly as handed in; this class neither masks nor transforms it, and
	 * toString prints it alongside token and randomForEnc.
	 */
	private String tradePwd;
	private String messageCode;
	private String idType;
	private String transName;
	private String transCode;
	private String fundAcc;
	/**
	 * The repr fields and the actor fields are independent slots; setting reprIdType, for example,
	 * leaves reprIdTypeName untouched, so keeping a code and its name in step is up to the caller.
	 */
	private String reprIdType;
	private String reprIdCode;
	private String reprIdTypeName;
	private String reprName;
	private String actorIdCode;
	private String actorName;
	/**
	 * type accepts any string; no set of allowed values is checked here.
	 */
	private String type;

	/**
	 * Getters and setters run alphabetically rather than in field order, and each one only reads
	 * or writes a single field with no side effect.
	 */
	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorName() {
		return actorName;
	}

	public String getBussNo() {
		return bussNo;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCompanyName() {
		return companyName;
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

	public String getP2pPlatName() {
		return p2pPlatName;
	}

	public String getRandomForEnc() {
		return randomForEnc;
	}

	public String getReprIdCode() {
		return reprIdCode;
	}

	public String getReprIdType() {
		return reprIdType;
	}

	public String getReprIdTypeName() {
		return reprIdTypeName;
	}

	public String getReprName() {
		return reprName;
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

	public String getTransName() {
		return transName;
	}

	public String getType() {
		return type;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setActorIdCode(String actorIdCode) {
		this.actorIdCode = actorIdCode;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}

	public void setRandomForEnc(String randomForEnc) {
		this.randomForEnc = randomForEnc;
	}

	public void setReprIdCode(String reprIdCode) {
		this.reprIdCode = reprIdCode;
	}

	public void setReprIdType(String reprIdType) {
		this.reprIdType = reprIdType;
	}

	public void setReprIdTypeName(String reprIdTypeName) {
		this.reprIdTypeName = reprIdTypeName;
	}

	public void setReprName(String reprName) {
		this.reprName = reprName;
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

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	@Override
	public String toString() {
		// Joins all 24 fields in declaration order as name=value pairs; a null field shows as the
		// text null instead of being skipped, and a new field appears here only if it is added to
		// this line by hand.
		return "Sdk_CreatePasswordEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", secuNo=" + secuNo
				+ ", usrId=" + usrId + ", token=" + token + ", orderId="
				+ orderId + ", bussNo=" + bussNo + ", randomForEnc="
				+ randomForEnc + ", clientName=" + clientName + ", idCode="
				+ idCode + ", mobile=" + mobile + ", tradePwd=" + tradePwd
				+ ", messageCode=" + messageCode + ", idType=" + idType
				+ ", transName=" + transName + ", transCode=" + transCode
				+ ", fundAcc=" + fundAcc + ", reprIdType=" + reprIdType
				+ ", reprIdCode=" + reprIdCode + ", reprIdTypeName="
				+ reprIdTypeName + ", reprName=" + reprName + ", actorIdCode="
				+ actorIdCode + ", actorName=" + actorName + ", type=" + type
				+ "]";
	}
	
}
