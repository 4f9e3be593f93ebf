/*
 * Holds eleven string inputs for a transfer request, filled either field by field through setters
 * or all at once through the constructor. The seven fields from secuNo to messageCode start null,
 * while fundAcc, targFundAcc, amt and frozenFlag start as empty strings, so a fresh instance
 * returns "" for those four. No amount parsing, account check or flag validation happens here.
 */
package com.landania.pay.model;

/**
 * 划转实体类
 */
public class Sdk_DoTransferByClientInEntity {

	private String secuNo;
	private String usrId;
	private String token;
	private String orderId;
	private String bussNo;
	private String tradePwd;
	private String messageCode;
	private String fundAcc="";
	private String targFundAcc="";
	/**
	 * amt is kept as text, so no scale, rounding or sign rule applies; a value such as "100.50" is
	 * stored and returned character for character.
	 */
	private String amt="";
	private String frozenFlag="";

	/**
	 * Leaves the empty-string defaults in place for the four transfer fields and null for the
	 * rest.
	 */
	public Sdk_DoTransferByClientInEntity() {
	}

	/**
	 * Assigns by position across eleven String parameters, so swapped arguments still compile;
	 * passing null for fundAcc, targFundAcc, amt or frozenFlag replaces their empty-string default
	 * with null.
	 */
	public Sdk_DoTransferByClientInEntity(String secuNo, String usrId,
			String token, String orderId, String bussNo, String tradePwd,
			String messageCode, String fundAcc, String targFundAcc,
			String amt, String frozenFlag) {
		super();
		this.secuNo = secuNo;
		this.usrId = usrId;
		this.token = token;
		this.orderId = orderId;
		this.bussNo = bussNo;
		this.tradePwd = tradePwd;
		this.messageCode = messageCode;
		this.fundAcc = fundAcc;
		this.targFundAcc = targFundAcc;
		this.amt = amt;
		this.frozenFlag = frozenFlag;
	}

	public String getAmt() {
		return amt;
	}

	public String getBussNo() {
		return bussNo;
	}

	public String getFrozenFlag() {
		return frozenFlag;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSecuNo() {
		return secuNo;
	}

	public String getTargFundAcc() {
		return targFundAcc;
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

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}

	public void setFrozenFlag(String frozenFlag) {
		this.frozenFlag = frozenFlag;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSecuNo(String secuNo) {
		this.secuNo = secuNo;
	}

	public void setTargFundAcc(String targFundAcc) {
		this.targFundAcc = targFundAcc;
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
		return "Sdk_TransApplySureEntity [secuNo=" + secuNo + ", usrId="
				+ usrId + ", token=" + token + ", orderId=" + orderId
				+ ", bussNo=" + bussNo + ", tradePwd=" + tradePwd
				+ ", messageCode=" + messageCode + "]";
	}

	
}
