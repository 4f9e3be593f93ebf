/*
 * Holds the values of a card-binding exchange as plain strings, one private field per value with a
 * matching getter and setter. Every field starts as an empty string, so a fresh object returns ""
 * rather than null from each getter until a setter changes it. The class extends Sdk_BaseEntity
 * and implements Serializable, so these string fields are written out with the object when it is
 * serialized. The getters, the setters and toString only read or assign fields and never call one
 * another, so they can be called in any order.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * Each getter and setter reads or writes exactly one field, so no call depends on another having
 * run first.
 */
public class Sdk_BindCardEntity extends Sdk_BaseEntity implements Serializable{

	/**
	 * A fixed serialVersionUID keeps existing serialized instances readable after compatible
	 * edits; changing it makes Java reject older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	//参与方标识
	private String p2pPlatName="";
	//接入方id
	private String companyName="";
	//安全码
	private String secuNo ="";
	//用户id
	private String usrId ="";
	//令牌
	private String token ="";
	//订单号
	private String orderId ="";
	//业务号
	private String bussNo ="";
	//客户名
	private String clientName ="";
	//证件号码
	private String idCode ="";
	//电子邮箱
	private String email ="";
	//手机号
	private String mobile ="";
	//客户随机数
	private String randomForEnc ="";
	//银行列表
	private String bankList ="";
	//输出时间
	private String outputTime ="";
	//资金账号
	private String fundAcc ="";
	//类型
	private String type ="";
	/**
	 * Defaults to an empty string like its neighbours and is included in toString right after
	 * type.
	 */
	private String plist ="";
	//银行账户
	private String bankAcc ="";
	//绑定银行名称
	private String bankName ="";
	//交易代码
	private String transCode ="";
	//银行代码
	private String bankNo ="";
	//绑卡方式
	private String bindMode ="";
	//行内查询标志
	private String queryFlag ="";
	//开户行
	private String openBranch ="";
	//脱敏手机号
	private String mobileStar ="";
	//交易时间
	private String transTime ="";
	//交易日期
	private String transDate ="";
	//交易模式
	private String pwdFlag ="";
	
	/**
	 * Getters and setters are arranged alphabetically rather than in field order, and each getter
	 * returns the stored reference as it is.
	 */
	public String getBankAcc() {
		return bankAcc;
	}
	public String getBankList() {
		return bankList;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankNo() {
		return bankNo;
	}
	public String getBindMode() {
		return bindMode;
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
	public String getFundAcc() {
		return fundAcc;
	}
	public String getIdCode() {
		return idCode;
	}
	public String getMobile() {
		return mobile;
	}
	public String getMobileStar() {
		return mobileStar;
	}
	public String getOpenBranch() {
		return openBranch;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getOutputTime() {
		return outputTime;
	}
	public String getP2pPlatName() {
		return p2pPlatName;
	}
	public String getPlist() {
		return plist;
	}
	public String getPwdFlag() {
		return pwdFlag;
	}
	public String getQueryFlag() {
		return queryFlag;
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

	public String getTransDate() {
		return transDate;
	}
	public String getTransTime() {
		return transTime;
	}
	public String getType() {
		return type;
	}
	public String getUsrId() {
		return usrId;
	}
	/**
	 * Setters store the argument with no trimming or checks, so passing null replaces the
	 * empty-string default; afterwards the getter returns null and toString prints the text "null"
	 * for that field.
	 */
	public void setBankAcc(String bankAcc) {
		this.bankAcc = bankAcc;
	}
	public void setBankList(String bankList) {
		this.bankList = bankList;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public void setBindMode(String bindMode) {
		this.bindMode = bindMode;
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
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMobileStar(String mobileStar) {
		this.mobileStar = mobileStar;
	}
	public void setOpenBranch(String openBranch) {
		this.openBranch = openBranch;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOutputTime(String outputTime) {
		this.outputTime = outputTime;
	}
	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}
	public void setPlist(String plist) {
		this.plist = plist;
	}
	public void setPwdFlag(String pwdFlag) {
		this.pwdFlag = pwdFlag;
	}
	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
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

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}
	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	@Override
	public String toString() {
		// Prints fields in declaration order as far as bindMode, except that bankName comes before
		// type. mobileStar, openBranch, queryFlag, transTime, transDate and pwdFlag are not
		// printed, so a field appears in this text only if it is added here.
		return "Sdk_BindCardEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", secuNo=" + secuNo
				+ ", usrId=" + usrId + ", token=" + token + ", orderId="
				+ orderId + ", bussNo=" + bussNo + ", clientName=" + clientName
				+ ", idCode=" + idCode + ", email=" + email + ", mobile="
				+ mobile + ", randomForEnc=" + randomForEnc + ", bankList="
				+ bankList + ", outputTime=" + outputTime + ", fundAcc="
				+ fundAcc + ", bankName=" + bankName + ", type=" + type
				+ ", plist=" + plist + ", bankAcc=" + bankAcc + ", transCode="
				+ transCode + ", bankNo=" + bankNo + ", bindMode=" + bindMode
				+ "]";
	}
}
