/*
 * Holds the request for confirming a cash withdrawal as plain string fields. They are filled
 * through the single all-argument constructor or the setters, and read back through matching
 * getters. No field is checked or converted, so null, empty or malformed values pass through
 * unchanged. The text form hides secret values but keeps the identifiers readable.
 */
package com.landania.pay.model;

/*
* 取现确认提现的请求参数
*/
public class Sdk_WithDrawCashSureEntity extends Sdk_BaseSDKEntity {

	private String SecuNo;//业务的合约号
	private String UsrId;//子商户id
	private String Token;//用户登录标记
	private String OrderId;//订单编号
	private String BussNo;//业务号
	private String TradePwd;//交易密码
	/**
	 * Unlike its neighbours this field carries no note; it is set and read like the rest and shows
	 * unmasked in the text form.
	 */
	private String transCode;
	private String MessageCode;//短信验证码
	private String fundAcc;//基金账号
	/**
	 * The three fee slots work as name and value pairs held in separate strings; nothing links
	 * feeName1 to fee1 except the caller filling both, and each value stays text rather than a
	 * number.
	 */
	private String feeName1;//手续费编码1
	private String fee1;//手续费值1
	private String feeName2;//手续费编码2
	private String fee2;//手续费值2
	private String feeName3;//手续费编码3
	private String fee3;//手续费值3
	private String openBranch;//开户营业部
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
	public String getFeeName1() {
		return feeName1;
	}
	public String getFeeName2() {
		return feeName2;
	}
	public String getFeeName3() {
		return feeName3;
	}
	public String getFundAcc() {
		return fundAcc;
	}
	public String getMessageCode() {
		return MessageCode;
	}
	public String getOpenBranch() {
		return openBranch;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getSecuNo() {
		return SecuNo;
	}
	public String getToken() {
		return Token;
	}
	public String getTradePwd() {
		return TradePwd;
	}
	public String getTransCode() {
		return transCode;
	}
	public String getUsrId() {
		return UsrId;
	}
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
	public void setFeeName1(String feeName1) {
		this.feeName1 = feeName1;
	}
	public void setFeeName2(String feeName2) {
		this.feeName2 = feeName2;
	}
	public void setFeeName3(String feeName3) {
		this.feeName3 = feeName3;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
	}
	public void setOpenBranch(String openBranch) {
		this.openBranch = openBranch;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	public void setToken(String token) {
		Token = token;
	}
	public void setTradePwd(String tradePwd) {
		TradePwd = tradePwd;
	}
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	@Override
	public String toString() {
		// Token, TradePwd and MessageCode print as *** when set and as null otherwise, so a log
		// shows whether a secret was supplied without showing it; the fee pairs and openBranch are
		// left out of the text.
		return "WithDrawCashSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId + ", Token=" + (Token == null ? null : "***") + ", OrderId=" + OrderId + ", BussNo=" + BussNo + ", TradePwd=" + (TradePwd == null ? null : "***") + ", transCode=" + transCode
				+ ", MessageCode=" + (MessageCode == null ? null : "***") + ", fundAcc=" + fundAcc + "]";
	}
	/**
	 * This is the only constructor declared, so the class has no no-argument constructor; every
	 * argument is a String in field order, so swapping feeName1 and fee1 still compiles.
	 */
	public Sdk_WithDrawCashSureEntity(String secuNo, String usrId, String token, String orderId, String bussNo, String tradePwd, String transCode, String messageCode, String fundAcc, String feeName1, String fee1, String feeName2, String fee2, String feeName3, String fee3, String openBranch) {
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		TradePwd = tradePwd;
		this.transCode = transCode;
		MessageCode = messageCode;
		this.fundAcc = fundAcc;
		this.feeName1 = feeName1;
		this.fee1 = fee1;
		this.feeName2 = feeName2;
		this.fee2 = fee2;
		this.feeName3 = feeName3;
		this.fee3 = fee3;
		this.openBranch = openBranch;
	}
	
	
}
