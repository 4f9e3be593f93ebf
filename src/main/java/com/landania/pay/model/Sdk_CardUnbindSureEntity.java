/*
 * Holds the values used to confirm a card unbinding: security code, user, token, order and
 * business numbers, trade password, bank account, transaction code, fund account and a temporary
 * message code. It extends Sdk_BaseSDKEntity. The @Override marks on seven getter and setter pairs
 * show that the superclass declares those accessors; this class answers them from its own fields,
 * so calls made through the superclass type read and write these values.
 */
package com.landania.pay.model;

public class Sdk_CardUnbindSureEntity extends Sdk_BaseSDKEntity {
	 	//安全码
		private String SecuNo;
		//用户id
		private String UsrId;
		//令牌
		private String Token;
		//订单号
		private String OrderId;
		//业务号
		private String BussNo;
		//交易密码
		private String TradePwd;
		//银行账户
		private String BankAcc;
		//交易代码
		private String transCode;
		//资金账号
		private String fundAcc;
		
		//交易时需要临时码
		private String messageCode;
		
	/**
	 * Leaves all ten fields null so they can be filled one at a time through setters.
	 */
	public Sdk_CardUnbindSureEntity(){}
		
	/**
	 * Assigns the ten fields in parameter order; all parameters are Strings, so arguments passed
	 * in the wrong order still compile.
	 */
	public Sdk_CardUnbindSureEntity(String secuNo, String usrId, String token,
			String orderId, String bussNo, String tradePwd,
			String bankAcc, String transCode, String fundAcc, String messageCode) {
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		TradePwd = tradePwd;
		BankAcc = bankAcc;
		this.transCode = transCode;
		this.fundAcc = fundAcc;
		this.messageCode = messageCode;
	}

	public String getBankAcc() {
		return BankAcc;
	}
	@Override
	public String getBussNo() {
		return BussNo;
	}
	public String getFundAcc() {
		return fundAcc;
	}
	@Override
	public String getMessageCode() {
		return messageCode;
	}
	@Override
	public String getOrderId() {
		return OrderId;
	}
	@Override
	public String getSecuNo() {
		return SecuNo;
	}
	@Override
	public String getToken() {
		return Token;
	}
	@Override
	public String getTradePwd() {
		return TradePwd;
	}
	public String getTransCode() {
		return transCode;
	}
	@Override
	public String getUsrId() {
		return UsrId;
	}
	
	public void setBankAcc(String bankAcc) {
		BankAcc = bankAcc;
	}
	@Override
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	@Override
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	@Override
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	@Override
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	@Override
	public void setToken(String token) {
		Token = token;
	}
	@Override
	public void setTradePwd(String tradePwd) {
		TradePwd = tradePwd;
	}
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	@Override
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}

	@Override
	public String toString() {
		// Prints all ten fields in declaration order, under a prefix that omits the Sdk_ in the
		// class name.
		return "CardUnbindSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", TradePwd=" + TradePwd + ", BankAcc=" + BankAcc
				+ ", transCode=" + transCode + ", fundAcc=" + fundAcc
				+ ", messageCode=" + messageCode + "]";
	}
}
