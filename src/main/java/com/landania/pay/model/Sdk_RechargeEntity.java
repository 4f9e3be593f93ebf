/*
 * Carries the parameters of a recharge request: customer identity, contact and bank-card details
 * besides order, amount and fee values, all as strings. It extends Sdk_BaseEntity and is
 * Serializable. Unlike the investment request, its fields have no initializer, so each getter
 * returns null until its setter runs. No setter checks or converts its input, and nothing links
 * related fields such as bankName and bankAcc.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 *充值请求参数实体
 *
 */
public class Sdk_RechargeEntity extends Sdk_BaseEntity implements Serializable {
	private String secuNo;		//安全码
	private String usrId;		//用户ID
	private String token;		//Token
	private String orderId;		//订单ID
	private String bussNo;		//标的业务ID
	private String p2pPlatName; //平台名称
	
	private String companyName; //客户名
	private String transCode;   //接口代号
	/**
	 * The recharge amount is stored as text; scale, sign and currency are not checked here, so
	 * "100", "100.00" and "" are all kept exactly as given.
	 */
	private String amt;         //充值金额
	private String clientName;  //客户真实姓名
	/**
	 * idCode, email and mobile are stored unchanged; no format or length rule is applied to them.
	 */
	private String idCode;      //证件号码
	private String email;		//客户Email
	private String mobile;		//手机号
	private String bankName;	//银行名称
	private String bankAcc;		//绑卡卡号
	/**
	 * randomForEnc is a plain field like the rest; this class only stores it and takes no part in
	 * producing or using it.
	 */
	private String randomForEnc;     //请求随机数
	
	private String fundAcc;		//资金账户
	private String transName;   //交易名称
	private String type;		//请求参数合法性标志
	/**
	 * Each fee name pairs by number with the amount that follows it, and the three pairs are
	 * independent; nothing here requires either half of a pair to be set.
	 */
	private String feeName1;			//费用名称1
	private String fee1;				//费用1
	private String feeName2;			//费用名称2
	private String fee2;				//费用2
	private String feeName3;			//费用名称3
	private String fee3;				//费用3
	
	
	public String getAmt() {
		return amt;
	}
	public String getBankAcc() {
		return bankAcc;
	}
	public String getBankName() {
		return bankName;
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
	public String getEmail() {
		return email;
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
	public String getIdCode() {
		return idCode;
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
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public void setBankAcc(String bankAcc) {
		this.bankAcc = bankAcc;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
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
	public void setIdCode(String idCode) {
		this.idCode = idCode;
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
		// Lists every field from secuNo through type in declaration order but leaves out the six
		// fee fields. The text is built only from this class's fields, so base-class state does
		// not appear, and unset fields print as null.
		return "Sdk_RechargeEntity [secuNo=" + secuNo + ", usrId=" + usrId
				+ ", token=" + token + ", orderId=" + orderId + ", bussNo="
				+ bussNo + ", p2pPlatName=" + p2pPlatName + ", companyName="
				+ companyName + ", transCode=" + transCode + ", amt=" + amt
				+ ", clientName=" + clientName + ", idCode=" + idCode
				+ ", email=" + email + ", mobile=" + mobile + ", bankName="
				+ bankName + ", bankAcc=" + bankAcc + ", randomForEnc="
				+ randomForEnc + ", fundAcc=" + fundAcc + ", transName="
				+ transName + ", type=" + type + "]";
	}
		
}
