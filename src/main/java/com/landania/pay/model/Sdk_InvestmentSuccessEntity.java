/*
 * Holds the data returned after an investment: order, user, amount and product details plus a
 * return URL and a context value, all as strings. It extends nothing but Object and is not marked
 * Serializable. Fields start null, so a getter returns null until its setter runs, and no setter
 * checks its input.
 */
package com.landania.pay.model;

/**
 *投资返回数据实体
 *
 */
public class Sdk_InvestmentSuccessEntity {
	private String P2pPlatName;    //平台名称
	private String CompanyName;	   //客户名
	private String SecuNo;			//安全码
	/**
	 * Upper- and lower-case field names are mixed, but each getter and setter still maps to
	 * exactly one field, as getFrozenFlag returns frozenFlag while getType returns Type.
	 */
	private String UsrId ;			//用户ID
	private String Token ;			//Token
	private String OrderId ;		//订单号
	private String TransCode ;		//接口编号
	private String Amt;			    //金额
	private String PrdName ;		//标的名称
	/**
	 * ReturnUrl and context are stored as given; nothing here encodes, validates or parses them.
	 */
	private String ReturnUrl;		//返回url
	private String context;			//上下文信息
	private String BussNo ;			//标的投资业务ID
	private String Type;			//类型
	private String frozenFlag;		//冻结标志
	private String transName;		//交易名称
	
	public String getAmt() {
		return Amt;
	}
	public String getBussNo() {
		return BussNo;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public String getContext() {
		return context;
	}
	public String getFrozenFlag() {
		return frozenFlag;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getP2pPlatName() {
		return P2pPlatName;
	}
	public String getPrdName() {
		return PrdName;
	}
	public String getReturnUrl() {
		return ReturnUrl;
	}
	public String getSecuNo() {
		return SecuNo;
	}
	public String getToken() {
		return Token;
	}
	public String getTransCode() {
		return TransCode;
	}
	public String getTransName() {
		return transName;
	}
	public String getType() {
		return Type;
	}
	public String getUsrId() {
		return UsrId;
	}
	public void setAmt(String amt) {
		Amt = amt;
	}
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public void setFrozenFlag(String frozenFlag) {
		this.frozenFlag = frozenFlag;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setP2pPlatName(String p2pPlatName) {
		P2pPlatName = p2pPlatName;
	}
	public void setPrdName(String prdName) {
		PrdName = prdName;
	}
	public void setReturnUrl(String returnUrl) {
		ReturnUrl = returnUrl;
	}
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	public void setToken(String token) {
		Token = token;
	}
	public void setTransCode(String transCode) {
		TransCode = transCode;
	}
	public void setTransName(String transName) {
		this.transName = transName;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	@Override
	public String toString() {
		// Covers all fifteen fields, with BussNo placed after context and context labelled
		// "Context"; a field never set prints as the word null through string concatenation.
		return "Sdk_InvestmentSuccessEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
				+ OrderId + ", TransCode=" + TransCode + ", Amt=" + Amt
				+ ", PrdName=" + PrdName + ", ReturnUrl=" + ReturnUrl
				+ ", Context=" + context + ", BussNo=" + BussNo + ", Type="
				+ Type + ", frozenFlag=" + frozenFlag + ", transName="
				+ transName + "]";
	}

}
