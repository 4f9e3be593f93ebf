/*
 * Holds a transfer's success reply as eighteen strings, declared and accessed in alphabetical
 * order, with getters and setters that only read or write one field each. Every field starts null.
 * Amounts and balances stay as text, and no relation between amt, balance and cashBala is computed
 * or checked here.
 */
package com.landania.pay.model;

/**
 * 划转时成功返回实体类
 * 
 * 
 */
public class Sdk_DoTransferByClientOutEntity {

	/**
	 * amt, balance and cashBala are strings, so comparing or summing them needs parsing first;
	 * compared as text, "9" sorts after "10" because '9' is greater than '1'.
	 */
	private String amt;
	private String balance;
	private String bussNo;
	private String cashBala;
	private String clientName;
	private String companyName;
	private String context;// 返回描述信息
	private String fundAcc;
	private String orderId;
	private String p2pPlatName;
	/**
	 * prdCode and prdName occur in no other model shown here and are set only through their
	 * setters.
	 */
	private String prdCode;
	private String prdName;
	private String secuNo;
	private String token;
	/**
	 * transCode and transName also exist in the account-opening request, and type in both
	 * account-opening models; the names match but no shared type links them.
	 */
	private String transCode;
	private String transName;
	private String type;
	private String usrId;

	/**
	 * Each getter returns the stored reference as is, null included.
	 */
	public String getAmt() {
		return amt;
	}

	public String getBalance() {
		return balance;
	}

	public String getBussNo() {
		return bussNo;
	}

	public String getCashBala() {
		return cashBala;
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

	public String getOrderId() {
		return orderId;
	}

	public String getP2pPlatName() {
		return p2pPlatName;
	}

	public String getPrdCode() {
		return prdCode;
	}

	public String getPrdName() {
		return prdName;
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

	public String getTransName() {
		return transName;
	}

	public String getType() {
		return type;
	}

	public String getUsrId() {
		return usrId;
	}

	/**
	 * Setters overwrite without checks, so null or an empty string is accepted for any field.
	 */
	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}

	public void setCashBala(String cashBala) {
		this.cashBala = cashBala;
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

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}

	public void setPrdCode(String prdCode) {
		this.prdCode = prdCode;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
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
		return "Sdk_TransApplySuccessEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", secuNo=" + secuNo
				+ ", usrId=" + usrId + ", token=" + token + ", bussNo="
				+ bussNo + ", orderId=" + orderId + ", prdCode=" + prdCode
				+ ", prdName=" + prdName + ", fundAcc=" + fundAcc
				+ ", clientName=" + clientName + ", balance=" + balance
				+ ", cashBala=" + cashBala + ", Context=" + context
				+ ", type=" + type + ", transName=" + transName
				+ ", transCode=" + transCode + ", amt=" + amt + "]";
	}
}
