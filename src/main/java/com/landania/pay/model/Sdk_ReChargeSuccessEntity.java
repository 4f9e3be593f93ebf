/*
 * Holds the data returned after a recharge: the client's real name and account balance alongside
 * order, user and amount details, with a return URL and a context value. All fourteen fields are
 * strings that start null; each getter returns its field as stored and each setter replaces it
 * without checks.
 */
package com.landania.pay.model;

/**
 *充值返回数据实体
 *
 */
public class Sdk_ReChargeSuccessEntity {
	private String P2pPlatName;	  //平台名称
	private String CompanyName;	  //客户名
	private String UsrId;		  //用户ID
	private String Token;		  //Token
	private String OrderId;		  //订单号
	private String TransCode;	  //接口编号
	/**
	 * Amt and Balance are text, so any arithmetic on them, such as checking that Balance grew by
	 * Amt, must first parse them and handle null.
	 */
	private String Amt;			  //充值金额
	/**
	 * FundAcc is capitalized here but lower case in the request entities, so copying between them
	 * goes through the accessors, whose names agree.
	 */
	private String FundAcc;		  //资金账户
	private String ClientName; 	  //客户真实姓名
	private String Balance;		  //用户账户余额
	private String ReturnUrl;	  //返回url
	private String context; 	  //上下文信息
	private String Type;		  //类型
	private String transName;	  //交易名称
	
	public String getAmt() {
		return Amt;
	}
	public String getBalance() {
		return Balance;
	}
	public String getClientName() {
		return ClientName;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public String getContext() {
		return context;
	}
	public String getFundAcc() {
		return FundAcc;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getP2pPlatName() {
		return P2pPlatName;
	}
	public String getReturnUrl() {
		return ReturnUrl;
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
	public void setBalance(String balance) {
		Balance = balance;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public void setFundAcc(String fundAcc) {
		FundAcc = fundAcc;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setP2pPlatName(String p2pPlatName) {
		P2pPlatName = p2pPlatName;
	}
	public void setReturnUrl(String returnUrl) {
		ReturnUrl = returnUrl;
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
		// Prints all fourteen fields in declaration order, labelling context as "Context"; an
		// unset field shows as the word null.
		return "Sdk_ReChargeSuccessEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", TransCode="
				+ TransCode + ", Amt=" + Amt + ", FundAcc=" + FundAcc
				+ ", ClientName=" + ClientName + ", Balance=" + Balance
				+ ", ReturnUrl=" + ReturnUrl + ", Context=" + context
				+ ", Type=" + Type + ", transName=" + transName + "]";
	}
	

}
