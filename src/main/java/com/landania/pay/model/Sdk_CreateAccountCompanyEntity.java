/*
 * Holds the data of a company account-opening request as mutable String properties. It extends
 * Sdk_BaseEntity and is marked Serializable, so instances can go through Java serialization.
 * Callers fill it through the setters and read it back through the getters. No method checks or
 * transforms a value, so each getter returns what its setter last stored. Every field except
 * idTypeName starts as an empty string, so an unset property reads as "" rather than null.
 * toString prints most fields for log output.
 */
package com.landania.pay.model;

import java.io.Serializable;

/*
 * 第三方+企业+开户实体类
 */

public class Sdk_CreateAccountCompanyEntity extends Sdk_BaseEntity implements Serializable {

	/**
	 * The empty-string initializers mean that a fresh instance prints "bussNo=" rather than
	 * "bussNo=null". Calling a String method such as isEmpty on a getter result will not throw,
	 * unless a setter has stored null.
	 */
	private String bussNo="";
	private String actorName="";
	private String p2pPlatName="";
	private String orderId="";
	private String secuNo="";
	private String randomForEnc="";
	private String idCode="";
	private String companyName="";
	private String token="";
	private String usrId="";
	private String email="";
	private String reprName="";
	private String actorIdCode="";
	private String reprIdType="";
	private String clientName="";
	private String mobile="";
	private String reprIdCode="";
	private String clientType="";
	private String transCode="";
	private String reprIdTypeName=""; // 企业(代理人)证件类型名称
	private String type="";
	private String mobileStar="";
	/**
	 * Unlike its neighbours, this field has no initializer, so getIdTypeName returns null until
	 * setIdTypeName is called.
	 */
	private String idTypeName;
	private String idType="";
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
	public String getClientType() {
		return clientType;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getEmail() {
		return email;
	}
	public String getIdCode() {
		return idCode;
	}
	public String getIdType() {
		return idType;
	}
	public String getIdTypeName() {
		return idTypeName;
	}
	public String getMobile() {
		return mobile;
	}
	/**
	 * mobileStar is a separate field from mobile. Setting either one leaves the other unchanged,
	 * so code that reads both must set both.
	 */
	public String getMobileStar() {
		return mobileStar;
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
	public String getTransCode() {
		return transCode;
	}

	public String getType() {
		return type;
	}
	public String getUsrId() {
		return usrId;
	}
	/**
	 * Each setter stores its argument as given, including null or an empty string, and runs no
	 * format or length check.
	 */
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
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public void setIdTypeName(String idTypeName) {
		this.idTypeName = idTypeName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Writing mobileStar does not touch mobile, and writing mobile does not refresh mobileStar.
	 */
	public void setMobileStar(String mobileStar) {
		this.mobileStar = mobileStar;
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
		// Both token and transCode are plain stored strings. Nothing here derives one from another
		// field.
		this.token = token;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	/**
	 * toString concatenates fields in declaration order but leaves out mobileStar, idTypeName and
	 * idType, so those values never appear in its output. A field added to the class shows up in
	 * toString only if it is also added to this concatenation. With the default initializers, a
	 * fresh instance prints "Sdk_CreateAccountCompanyEntity [bussNo=, actorName=, ...]".
	 */
	@Override
	public String toString() {
		return "Sdk_CreateAccountCompanyEntity [bussNo=" + bussNo
				+ ", actorName=" + actorName + ", p2pPlatName=" + p2pPlatName
				+ ", orderId=" + orderId + ", secuNo=" + secuNo
				+ ", randomForEnc=" + randomForEnc + ", idCode=" + idCode
				+ ", companyName=" + companyName + ", token=" + token
				+ ", usrId=" + usrId + ", email=" + email + ", reprName="
				+ reprName + ", actorIdCode=" + actorIdCode + ", reprIdType="
				+ reprIdType + ", clientName=" + clientName + ", mobile="
				+ mobile + ", reprIdCode=" + reprIdCode + ", clientType="
				+ clientType + ", transCode=" + transCode 
				+ ", reprIdTypeName=" + reprIdTypeName
				+ ", type=" + type + "]";
	}
	
}
