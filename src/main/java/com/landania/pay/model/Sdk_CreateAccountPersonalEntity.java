/*
 * Holds the data of a personal account-opening request as String properties. It extends
 * Sdk_BaseEntity and is marked Serializable. Getters return exactly what the setters stored, with
 * no checks or conversion. No field has an initializer, so any unset property reads as null,
 * unlike the company request entity, whose fields start as "".
 */
package com.landania.pay.model;

import java.io.Serializable;

/*
 * 第三方+个人+开户实体类
 */

public class Sdk_CreateAccountPersonalEntity extends Sdk_BaseEntity implements Serializable {

	/**
	 * With no initializers, every field is null on a fresh instance. String concatenation in
	 * toString renders those as "null", and a caller that calls a String method on an unset getter
	 * result gets a NullPointerException.
	 */
	private String bussNo;
	private String p2pPlatName;
	private String orderId;
	private String secuNo;
	private String randomForEnc;
	private String idCode;
	private String companyName;
	private String token;
	private String usrId;
	private String email;
	private String clientName;
	private String mobile;
	private String transCode;
	private String type;
	private String mobileStar;
	private String idType;

	public String getBussNo() {
		return bussNo;
	}

	public String getClientName() {
		return clientName;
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

	public String getMobile() {
		return mobile;
	}

	/**
	 * mobileStar is independent of mobile. Setting one leaves the other unchanged.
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

	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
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

	/**
	 * idType is written only through this setter. toString prints it, while mobileStar is left
	 * out.
	 */
	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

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

	public void setSecuNo(String secuNo) {
		this.secuNo = secuNo;
	}

	public void setToken(String token) {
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
	 * toString does not follow declaration order: it starts with p2pPlatName, companyName and
	 * secuNo and ends with idType and type. It omits mobileStar. A fresh instance prints
	 * "Sdk_CreateAccountPersonalEntity [p2pPlatName=null, companyName=null, ...]".
	 */
	@Override
	public String toString() {
		return "Sdk_CreateAccountPersonalEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", secuNo=" + secuNo
				+ ", usrId=" + usrId + ", token=" + token + ", orderId="
				+ orderId + ", bussNo=" + bussNo + ", randomForEnc="
				+ randomForEnc + ", transCode=" + transCode + ", mobile="
				+ mobile + ", idCode=" + idCode + ", clientName=" + clientName
				+ ", email=" + email + ", idType=" + idType + ", type=" + type
				+ "]";
	}
	
}
