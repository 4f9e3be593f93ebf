/*
 * Holds the data of a query for a direct-debit authorisation protocol: identifiers, protocol
 * number, operation status and its name, authorisation type and its name, and the amount and count
 * limits. It extends Sdk_BaseEntity and is Serializable. Every field is set through a setter after
 * the implicit no-argument constructor, and every field starts as null. All amounts and limits are
 * kept as strings and are never parsed here.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * 功能：委托代扣协议开通查询接口
 * 类名：Sdk_AuctionProtocolEntity
 */

public class Sdk_AuctionProtocolEntity extends Sdk_BaseEntity implements Serializable{
	
	/**
	 * These fields have no initialisers, so unlike the ClientInfoUpdate entities a getter returns
	 * null until its setter is called.
	 */
	private String secuNo;				//商户Id
	private String fundAcc;				//资金账号
	private String protocolNo;			//协议号
	private String companyName;			//平台企业名称
	private String type;				//返回数据类型
	private String operFlag;			//操作状态
	private String usrId;				//用户ID
	private String randomForEnc;		//随机因子
	private String orderId;				//流水号
	private String p2pPlatName;			//P2P平台英文简称
	/**
	 * maxAmt, maxLimitAmt, minAmt and dayLimit are strings. Comparing them directly as text is
	 * lexical: "900" sorts after "1000". Parse them to numbers before checking any limit.
	 */
	private String maxAmt;				//单笔限额
	private String transCode;			//交易码
	private String transName;			//交易名称
	private String token;				//凭证号
	
	/**
	 * operFlagName and authorTypeName are kept apart from operFlag and authorType. Setting a code
	 * does not update its name.
	 */
	private String operFlagName;		//协议状态名称
	private String outputTime;			//应答时间
	private String authorTypeName;		//委托代扣类型名称
	private String dayLimit;			//日次数限额
	private String maxLimitAmt;			//单笔最大金额限额
	private String minAmt;				//单笔最小金额限额
	private String authorType;			//委托类型
	
	

	/**
	 * The getters return each field exactly as stored, which may be null.
	 */
	public String getAuthorType() {
		return authorType;
	}

	public String getAuthorTypeName() {
		return authorTypeName;
	}

	public String getCompanyName() {
		return companyName;
	}


	public String getDayLimit() {
		return dayLimit;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getMaxAmt() {
		return maxAmt;
	}

	public String getMaxLimitAmt() {
		return maxLimitAmt;
	}

	public String getMinAmt() {
		return minAmt;
	}

	public String getOperFlag() {
		return operFlag;
	}

	public String getOperFlagName() {
		return operFlagName;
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

	public String getProtocolNo() {
		return protocolNo;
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

	/**
	 * The setters store the argument unchanged, with no validation of format or range.
	 */
	public void setAuthorType(String authorType) {
		this.authorType = authorType;
	}

	public void setAuthorTypeName(String authorTypeName) {
		this.authorTypeName = authorTypeName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDayLimit(String dayLimit) {
		this.dayLimit = dayLimit;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setMaxAmt(String maxAmt) {
		this.maxAmt = maxAmt;
	}

	public void setMaxLimitAmt(String maxLimitAmt) {
		this.maxLimitAmt = maxLimitAmt;
	}

	public void setMinAmt(String minAmt) {
		this.minAmt = minAmt;
	}

	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}

	public void setOperFlagName(String operFlagName) {
		this.operFlagName = operFlagName;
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

	public void setProtocolNo(String protocolNo) {
		this.protocolNo = protocolNo;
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




	/**
	 * Built by string concatenation, in an order that differs from the field declarations. Null
	 * fields print as "null". It does not call super.toString(), so state inherited from
	 * Sdk_BaseEntity does not appear.
	 */
	@Override
	public String toString() {
		return "Sdk_AuctionProtocolEntity [dayLimit=" + dayLimit
				+ ", authorTypeName=" + authorTypeName + ", authorType="
				+ authorType + ", outputTime=" + outputTime + ", secuNo="
				+ secuNo + ", fundAcc=" + fundAcc + ", operFlagName="
				+ operFlagName + ", protocolNo=" + protocolNo
				+ ", companyName=" + companyName + ", type=" + type
				+ ", operFlag=" + operFlag + ", usrId=" + usrId
				+ ", randomForEnc=" + randomForEnc + ", orderId=" + orderId
				+ ", p2pPlatName=" + p2pPlatName + ", maxAmt=" + maxAmt
				+ ", transCode=" + transCode + ", transName=" + transName
				+ ", token=" + token + "]";
	}

	
}
