/*
 * Holds the values for confirming an organisation user's card binding: merchant and user
 * identifiers, token and order number, the fund and bank accounts, the transaction code, the
 * encryption factor and the trade password. It extends no other class, so its secuNo, usrId,
 * token, orderId and tradePwd are its own fields and are unrelated to Sdk_BaseSDKEntity. An
 * instance is built empty and filled by setters, or built with all thirteen values in one call.
 */
package com.landania.pay.model;

/**
 * 机构用户卡绑卡确认
 */
public class Sdk_BindCardCompanySureEntity {

	private String secuNo;		//	商号
	private String usrId;	//	用户ID
	private String token;		//	令牌号
	private String orderId;		//	订单流水号
	private String bussNo;		//	备用，如为1.0协议，此变量固定为null
	private String fundAcc;		//	资金账号
	private String bankNo;		//	银行交易码
	private String bankAcc;		//	银行账号
	private String transCode;	//	交易流水号(Init_Seq)
	private String accName;		//	户名
	private String randomForEnc;//	随机因子
	private String tradePwd;	//	交易密码,微信银行方式商户请传空
	private String bankName;	//	银行名称
	
	
	/**
	 * All thirteen fields stay null until set.
	 */
	public Sdk_BindCardCompanySureEntity() {
	}

	/**
	 * Parameters follow field declaration order; all are Strings, so swapped arguments such as
	 * bankNo and bankAcc compile unnoticed.
	 */
	public Sdk_BindCardCompanySureEntity(String secuNo, String usrId,
			String token, String orderId, String bussNo, String fundAcc,
			String bankNo, String bankAcc, String transCode, String accName,
			String randomForEnc, String tradePwd, String bankName) {
		super();
		this.secuNo = secuNo;
		this.usrId = usrId;
		this.token = token;
		this.orderId = orderId;
		this.bussNo = bussNo;
		this.fundAcc = fundAcc;
		this.bankNo = bankNo;
		this.bankAcc = bankAcc;
		this.transCode = transCode;
		this.accName = accName;
		this.randomForEnc = randomForEnc;
		this.tradePwd = tradePwd;
		this.bankName = bankName;
	}

	public String getAccName() {
		return accName;
	}

	public String getBankAcc() {
		return bankAcc;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getBussNo() {
		return bussNo;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getOrderId() {
		return orderId;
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

	public String getTradePwd() {
		return tradePwd;
	}

	public String getTransCode() {
		return transCode;
	}

	public String getUsrId() {
		return usrId;
	}

	/**
	 * Setters keep the argument as given, null included, with no checks.
	 */
	public void setAccName(String accName) {
		this.accName = accName;
	}

	public void setBankAcc(String bankAcc) {
		this.bankAcc = bankAcc;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	@Override
	public String toString() {
		// Prints all thirteen fields in declaration order, so adding a field requires updating
		// this method too.
		return "Sdk_BindCardCompanySureEntity [secuNo=" + secuNo + ", usrId="
				+ usrId + ", token=" + token + ", orderId=" + orderId
				+ ", bussNo=" + bussNo + ", fundAcc=" + fundAcc + ", bankNo="
				+ bankNo + ", bankAcc=" + bankAcc + ", transCode=" + transCode
				+ ", accName=" + accName + ", randomForEnc=" + randomForEnc
				+ ", tradePwd=" + tradePwd + ", bankName=" + bankName + "]";
	}

	

}
