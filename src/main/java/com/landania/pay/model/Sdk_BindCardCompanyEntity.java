/*
 * Gathers the inputs for binding a bank card to an organisation user: platform and company names,
 * legal-representative and handling-agent identity, the bank account and branch, and the
 * encryption factor and transaction code for the step. It extends Sdk_BaseEntity and is built with
 * the default constructor, then filled through setters. Only pwdFlag has an initial value, an
 * empty string, and every other field starts null. Java serialization covers the fields declared
 * here, while inherited state is written only if Sdk_BaseEntity is itself Serializable. The only
 * method with logic is toString, which builds a bracketed list of name=value pairs.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * 机构用户银行卡绑定
 */
public class Sdk_BindCardCompanyEntity extends Sdk_BaseEntity implements
		Serializable {
	/*************************
	 * 接收参数
	 *************************/
	private String p2pPlatName; // SDK版本信息
	private String companyName; // 商户名称(固定为p2p商户用户名称)
	/**
	 * secuNo, usrId, token, orderId and bussNo are fields of this class alone; it does not extend
	 * Sdk_BaseSDKEntity, so these accessors are unrelated to the ones there.
	 */
	private String secuNo; // 请求业务中商户的用户ID
	private String usrId; // 本次请求业务中商家android打的SERIAL_CODE_1值经过des加密
	private String token; // 请求业务中商户给的令牌号
	private String orderId; // 请求业务中商户订单号
	private String bussNo; // 备用，如为1.0协议，此变量固定为null
	private String clientName; // 用户姓名
	private String idCode; // 证件号码
	private String reprName; // 法人姓名
	private String reprIdTypeName; // 法人证件类型
	private String reprIdCode; // 法人证件号码
	private String fundAcc; // 客户资金账号
	private String actorName; // 经办人姓名
	private String actorIdCode; // 经办人证件号码
	/**
	 * Holds one string, not a collection of Sdk_BankList objects.
	 */
	private String bankList; // 开户行
	private String bankAcc; // 银行卡账号
	private String accName; // 卡户名
	private String randomForEnc; // 随机因子（加密密钥）
	private String transCode; // 交易流水号
	private String type; // 商户下注册用户的"用户类型"
	private String bankName; // 开户行名称
	private String bankNo; // 银行编码
	private String openBranch; // 开户支行
	private String queryFlag; //是否需要征信查询 // 为1时，MSI接口输出结果中含有信用查询标识以及信用查询路径
	// （如:“<Queryflag >1</Queryflag
	// ><CREDIT_URL>888888</CREDIT_URL>”）；
	// //为0或为空时，不进行信用查询
	private String pwdFlag="";//交易密码标志

	public String getAccName() {
		return accName;
	}

	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorName() {
		return actorName;
	}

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

	public String getBussNo() {
		return bussNo;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getOpenBranch() {
		return openBranch;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getP2pPlatName() {
		return p2pPlatName;
	}

	/**
	 * Returns an empty string, not null, when the setter was never called, unlike the other
	 * getters here.
	 */
	public String getPwdFlag() {
		return pwdFlag;
	}

	public String getQueryFlag() {
		return queryFlag;
	}

	public String getRandomForEnc() {
		return randomForEnc;
	}

	public String getReprIdCode() {
		return reprIdCode;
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

	public String getTransCode() {
		return transCode;
	}

	public String getType() {
		return type;
	}

	public String getUsrId() {
		return usrId;
	}

	/**
	 * Setters store the argument as given, null included, with no trimming or checks.
	 */
	public void setAccName(String accName) {
		this.accName = accName;
	}

	public void setActorIdCode(String actorIdCode) {
		this.actorIdCode = actorIdCode;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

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

	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public void setOpenBranch(String openBranch) {
		this.openBranch = openBranch;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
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

	public void setReprIdCode(String reprIdCode) {
		this.reprIdCode = reprIdCode;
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
	 * Covers the first twenty-three fields in declaration order, through bankNo, but leaves out
	 * openBranch, queryFlag and pwdFlag, and prints no inherited state.
	 */
	@Override
	public String toString() {
		return "Sdk_BindCardCompanyEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", secuNo=" + secuNo
				+ ", usrId=" + usrId + ", token=" + token + ", orderId="
				+ orderId + ", bussNo=" + bussNo + ", clientName=" + clientName
				+ ", idCode=" + idCode + ", reprName=" + reprName
				+ ", reprIdTypeName=" + reprIdTypeName + ", reprIdCode="
				+ reprIdCode + ", fundAcc=" + fundAcc + ", actorName="
				+ actorName + ", actorIdCode=" + actorIdCode + ", bankList="
				+ bankList + ", bankAcc=" + bankAcc + ", accName=" + accName
				+ ", randomForEnc=" + randomForEnc + ", transCode=" + transCode
				+ ", type=" + type + ", bankName=" + bankName + ", bankNo="
				+ bankNo + "]";
	}

}
