package com.landania.pay.model;

/**
 * 提现成功回调数据
 */
public class Sdk_WithDrawCashSuccessEntity {
	/**
	 * 平台名称 示意平台名称
	 */
	private String P2pPlatName;
	/**
	 * 客户名称 示意本行客户名称
	 */
	private String CompanyName;
	/**
	 * 商贸平台的用户ID
	 */
	private String UsrId;
	/**
	 * 交易标识
	 */
	private String Token;
	/**
	 * 该笔交易的唯一标识
	 */
	private String OrderId;
	/**
	 * 交易代码 与交易名称对应
	 */
	private String TransCode;
	/**
	 * 提现金额
	 */
	private String amt;
	/**
	 * 基金账户
	 */
	private String FundAcc;
	/**
	 * 账户名称
	 */
	private String ClientName;
	/**
	 * 剩余金额
	 */
	private String Balance;
	/**
	 * 重定向地址
	 */
	private String ReturnUrl;

	/**
	 * context is a free-form value stored next to ReturnUrl in the callback data.
	 */
	private String context;

	/**
	 * 类型
	 */
	private String Type;
	/**
	 * 名称“提现”
	 */
	private String transName;

	/**
	 * 提现金额
	 *
	 */
	public String getAmt() {
		// Unlike the other capitalised fields, amt is lower case; the accessor names are the same
		// either way.
		return amt;
	}

	/**
	 * Balance holds the remaining amount as a string, with no arithmetic linking it to amt in this
	 * class.
	 */
	public String getBalance() {
		return Balance;
	}

	public String getClientName() {
		return ClientName;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return CompanyName;
	}

	public String getContext() {
		return context;
	}

	public String getFundAcc() {
		return FundAcc;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return OrderId;
	}

	/**
	 * @return the p2pPlatName
	 */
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

	/**
	 * @return the transName
	 */
	public String getTransName() {
		return transName;
	}

	public String getType() {
		return Type;
	}

	public String getUsrId() {
		return UsrId;
	}

	/**
	 * @param amt
	 *            the amt to set
	 */
	public void setAmt(String amt) {
		// Setters store values unchanged, including null.
		this.amt = amt;
	}

	/**
	 * @param balance
	 *            the balance to set
	 */
	public void setBalance(String balance) {
		Balance = balance;
	}

	/**
	 * @param clientName
	 *            the clientName to set
	 */
	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	/**
	 * @param companyName
	 *            the companyName to set
	 */
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setFundAcc(String fundAcc) {
		FundAcc = fundAcc;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	/**
	 * @param p2pPlatName
	 *            the p2pPlatName to set
	 */
	public void setP2pPlatName(String p2pPlatName) {
		P2pPlatName = p2pPlatName;
	}

	public void setReturnUrl(String returnUrl) {
		ReturnUrl = returnUrl;
	}

	public void setToken(String token) {
		Token = token;
	}

	/**
	 * @param transCode
	 *            the transCode to set
	 */
	public void setTransCode(String transCode) {
		TransCode = transCode;
	}

	/**
	 * @param transName
	 *            the transName to set
	 */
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
		// Every field is printed; null values appear as "null".
		return "Sdk_WithDrawCashSuccessEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", TransCode="
				+ TransCode + ", amt=" + amt + ", FundAcc=" + FundAcc
				+ ", ClientName=" + ClientName + ", Balance=" + Balance
				+ ", ReturnUrl=" + ReturnUrl + ", context=" + context
				+ ", Type=" + Type + ", transName=" + transName + "]";
	}

}
