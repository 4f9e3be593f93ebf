/*
 * Holds the reply to a successful account opening as 17 nullable strings with plain getters and
 * setters. Most names match those of the request model, but this class has no tradePwd,
 * messageCode, orderId, bussNo, idType or randomForEnc, and adds context. Nothing is validated or
 * derived, and unlike the request model it does not implement Serializable.
 */
package com.landania.pay.model;

// 开户成功返回
public class Sdk_CreatePasswordSuccessEntity {

	/**
	 * All fields start null, so any field that no setter has touched reads back as null.
	 */
	private String p2pPlatName;
	private String companyName;
	private String secuNo;
	private String usrId;
	private String token;
	/**
	 * context appears only here among the account-opening models, and the class imposes no format
	 * on it.
	 */
	private String context;
	private String type;
	private String fundAcc;
	private String clientName;
	private String idCode;
	private String mobile;
	private String actorName;
	private String actorIdCode;
	/**
	 * reprIdType, reprIdCode and reprIdTypeName are set separately; nothing keeps a code and its
	 * display name consistent.
	 */
	private String reprName;
	private String reprIdType;
	private String reprIdCode;
	private String reprIdTypeName;

	/**
	 * Accessors are ordered alphabetically and do nothing beyond reading or writing one field.
	 */
	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorName() {
		return actorName;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getContext() {
		return context;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getP2pPlatName() {
		return p2pPlatName;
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

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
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

	public void setType(String type) {
		this.type = type;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	@Override
	public String toString() {
		// Lists the 17 fields in declaration order as name=value pairs; nulls print as the text
		// null, and a field added later will not show up unless this line is extended too.
		return "Sdk_CreatePasswordSuccessEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", secuNo=" + secuNo
				+ ", usrId=" + usrId + ", token=" + token + ", context="
				+ context + ", type=" + type + ", fundAcc=" + fundAcc
				+ ", clientName=" + clientName + ", idCode=" + idCode
				+ ", mobile=" + mobile + ", actorName=" + actorName
				+ ", actorIdCode=" + actorIdCode + ", reprName=" + reprName
				+ ", reprIdType=" + reprIdType + ", reprIdCode=" + reprIdCode
				+ ", reprIdTypeName=" + reprIdTypeName + "]";
	}

}
