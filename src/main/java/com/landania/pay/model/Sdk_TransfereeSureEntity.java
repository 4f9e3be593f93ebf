/*
 * Carries the second-confirmation data for a transfer or transferee trade. Each value is supplied
 * through one fifteen-argument constructor and can be replaced later by setters. Many accessors
 * override methods of its supertypes, so code that works with the base type reads and writes these
 * fields. The string form hides the sensitive values.
 */
package com.landania.pay.model;

/**
 * 受让和转让二次确认实体类
 */
public class Sdk_TransfereeSureEntity extends Sdk_BaseSDKEntity {
	/*****
	 * 机构标识 转让需要
	 */
	private String SecuNo;
	/*****
	 * 机构用户ID 转让需要
	 */
	private String UsrId;
	/******
	 * 交易标识 转让需要
	 */
	private String Token;
	/******
	 * 交易订单号
	 */
	private String OrderId;
	/******
	 * 业务平台订单
	 */
	private String BussNo;
	/****
	 * 交易密码
	 */
	private String TradePwd;
	/***
	 * 交易代码
	 */
	private String transCode;
	/***
	 * 短信验证码
	 */
	private String MessageCode;
	/**
	 * 基金账户
	 */
	private String fundAcc;

	/**
	 * The three fee name/value pairs have no default. Each stays null unless the constructor or a
	 * setter supplies it.
	 */
	private String feeName1;// 费用名称1
	
	private String fee1;// 费用1

	private String feeName2;// 费用名称2
	
	private String fee2;// 费用2

	private String feeName3;// 费用名称3
	
	private String fee3;// 费用3

	/**
	 * All fifteen parameters are Strings, so arguments passed in the wrong order still compile.
	 * The order is secuNo, usrId, token, orderId, bussNo, tradePwd, transCode, messageCode and
	 * fundAcc, then each fee name followed by its value. For example, swapping fee1 and feeName1
	 * would store the amount as the fee's name.
	 */
	public Sdk_TransfereeSureEntity(String secuNo, String usrId, String token,
			String orderId, String bussNo, String tradePwd, String transCode,
			String messageCode, String fundAcc, String feeName1, String fee1, String feeName2,
			String fee2, String feeName3,
			String fee3) {
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		TradePwd = tradePwd;
		this.transCode = transCode;
		this.MessageCode = messageCode;
		this.fundAcc = fundAcc;
		this.feeName1 = feeName1;
		this.fee1 = fee1;
		this.feeName2 = feeName2;
		this.fee2 = fee2;
		this.feeName3 = feeName3;
		this.fee3 = fee3;
	}

	/**
	 * Because this overrides the supertype accessor, code holding a base-type reference gets this
	 * class's BussNo field.
	 */
	@Override
	public String getBussNo() {
		return BussNo;
	}

	public String getFee1() {
		return fee1;
	}

	public String getFee2() {
		return fee2;
	}

	public String getFee3() {
		return fee3;
	}


	/**
	 * @return the feeName1
	 */
	public String getFeeName1() {
		return feeName1;
	}

	/**
	 * @return the feeName2
	 */
	public String getFeeName2() {
		return feeName2;
	}

	/**
	 * @return the feeName3
	 */
	public String getFeeName3() {
		return feeName3;
	}

	/**
	 * @return the fundAcc
	 */
	public String getFundAcc() {
		return fundAcc;
	}

	/**
	 * @return the messageCode
	 */
	@Override
	public String getMessageCode() {
		return MessageCode;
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

	/**
	 * Returns the password exactly as stored. It is masked only in toString, not here.
	 */
	@Override
	public String getTradePwd() {
		return TradePwd;
	}

	/**
	 * @return the transCode
	 */
	public String getTransCode() {
		return transCode;
	}

	@Override
	public String getUsrId() {
		return UsrId;
	}

	@Override
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}

	public void setFee1(String fee1) {
		this.fee1 = fee1;
	}

	public void setFee2(String fee2) {
		this.fee2 = fee2;
	}

	public void setFee3(String fee3) {
		this.fee3 = fee3;
	}

	/**
	 * @param feeName1
	 *            the feeName1 to set
	 */
	public void setFeeName1(String feeName1) {
		this.feeName1 = feeName1;
	}

	/**
	 * @param feeName2
	 *            the feeName2 to set
	 */
	public void setFeeName2(String feeName2) {
		this.feeName2 = feeName2;
	}

	/**
	 * @param feeName3
	 *            the feeName3 to set
	 */
	public void setFeeName3(String feeName3) {
		this.feeName3 = feeName3;
	}

	/**
	 * @param fundAcc
	 *            the fundAcc to set
	 */
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	/**
	 * @param messageCode
	 *            the messageCode to set
	 */
	@Override
	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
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

	/**
	 * @param transCode
	 *            the transCode to set
	 */
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	@Override
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}

	@Override
	public String toString() {
		// Token, TradePwd and MessageCode are printed as a fixed "******" instead of their values.
		// The six fee fields are left out entirely.
		return "TransfereeSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=******, OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", TradePwd=******, transCode="
				+ transCode + ", MessageCode=******, fundAcc="
				+ fundAcc + "]";
	}

}
