/*
 * Holds the result of opening a direct-debit authorisation, with seventeen string fields for
 * platform, user, order, protocol, limit and status data. An instance is built either empty and
 * filled through setters, or all at once through the seventeen-argument constructor. toString
 * prints all seventeen fields.
 */
package com.landania.pay.model;

/**
 * 功能：委托代扣开通业务保存实体类
 * 类名：Sdk_AuctionProtocolSuccessEntity.java
 */
public class Sdk_AuctionProtocolSuccessEntity {
	
	/**
	 * None of the fields has an initialiser, so every field is null until it is assigned.
	 */
	private String p2pPlatName;			//平台英文简称
	private String companyName;			//平台企业名称
	private String usrId;				//用户ID
	private String orderId;				//订单号
	private String transCode;			//交易码
	private String maxAmt;				//最大金额
	private String fundAcc;				//资金账号
	private String clientName;			//客户名称
	private String returnUrl;			//异步返回地址
	/**
	 * context is only stored and returned; nothing here reads or changes it.
	 */
	private String context;				//原样返回客户端
	private String type;				//返回数据类型
	private String protocolNo;			//协议号
	private String dayLimit;			//日次数限额
	private String authorType;			//委托代扣类型
	private String operFlag;			//操作标志
	private String bussNo;				//业务流水号
	private String transName;			//交易名称
	
	/**
	 * Leaves all fields null. Use it when the values arrive one at a time through the setters.
	 */
	public Sdk_AuctionProtocolSuccessEntity() {
		super();
	}
	/**
	 * The parameters follow the order in which the fields are declared, and every one is a String.
	 * Putting two arguments in the wrong order, such as orderId and bussNo, still compiles and
	 * silently stores the values in the wrong fields.
	 */
	public Sdk_AuctionProtocolSuccessEntity(String p2pPlatName, String companyName, String usrId, String orderId,
			String transCode, String maxAmt, String fundAcc, String clientName, String returnUrl, String context,
			String type, String protocolNo, String dayLimit, String authorType, String operFlag, String bussNo,
			String transName) {
		// Calls the Object constructor; the class has no superclass of its own.
		super();
		this.p2pPlatName = p2pPlatName;
		this.companyName = companyName;
		this.usrId = usrId;
		this.orderId = orderId;
		this.transCode = transCode;
		this.maxAmt = maxAmt;
		this.fundAcc = fundAcc;
		this.clientName = clientName;
		this.returnUrl = returnUrl;
		this.context = context;
		this.type = type;
		this.protocolNo = protocolNo;
		this.dayLimit = dayLimit;
		this.authorType = authorType;
		this.operFlag = operFlag;
		this.bussNo = bussNo;
		this.transName = transName;
	}
	
	/**
	 * The getters return each field as stored, which is null for any field not passed to the
	 * constructor or a setter.
	 */
	public String getAuthorType() {
		return authorType;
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
	public String getContext() {
		return context;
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
	public String getOperFlag() {
		return operFlag;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getP2pPlatName() {
		return p2pPlatName;
	}
	public String getProtocolNo() {
		return protocolNo;
	}
	public String getReturnUrl() {
		return returnUrl;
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
	 * The setters overwrite the field with the argument as given. They can replace values supplied
	 * by the full constructor.
	 */
	public void setAuthorType(String authorType) {
		this.authorType = authorType;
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
	public void setContext(String context) {
		this.context = context;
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
	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}
	public void setProtocolNo(String protocolNo) {
		this.protocolNo = protocolNo;
	}
	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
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
	 * Lists every field in declaration order, and null fields print as "null". Several labels are
	 * capitalised (P2pPlatName, CompanyName, UsrId), so a search through the printed text must use
	 * those labels, not the field names.
	 */
	@Override
	public String toString() {
		return "Sdk_AuctionProtocolSuccessEntity [P2pPlatName=" + p2pPlatName + ", CompanyName=" + companyName
				+ ", UsrId=" + usrId + ", OrderId=" + orderId + ", TransCode=" + transCode + ", maxAmt=" + maxAmt
				+ ", FundAcc=" + fundAcc + ", ClientName=" + clientName + ", ReturnUrl=" + returnUrl + ", Context="
				+ context + ", Type=" + type + ", protocolNo=" + protocolNo + ", dayLimit=" + dayLimit + ", authorType="
				+ authorType + ", operFlag=" + operFlag + ", bussNo=" + bussNo + ", transName=" + transName + "]";
	}
}
