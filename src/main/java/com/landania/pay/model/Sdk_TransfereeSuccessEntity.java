package com.landania.pay.model;

/**
 * 受让成功回调数据
 */
public class Sdk_TransfereeSuccessEntity {
	/**
	 * 平台名称 示意平台名称 P2PPlatName
	 */
	private String P2pPlatName;
	/**
	 * 客户名称 示意本行客户名称 CompanyName
	 */
	private String CompanyName;
	/**
	 * 标的标识 SecuNo
	 */
	private String SecuNo;
	/**
	 * 商贸平台的用户ID
	 */
	private String UsrId;
	/**
	 * 交易标识 Token
	 */
	private String Token;
	/**
	 * 该笔交易的唯一标识 OrderId
	 */
	private String OrderId;
	/**
	 * 交易代码 TransCode
	 */
	private String TransCode;
	/**
	 * 标的名称 原持仓标的名称 OrgPrdName Formal Product Name
	 */
	private String OrgPrdName;
	/**
	 * 确认份额 TransferVol
	 */
	private String TransferVol;
	/**
	 * 受让金额 Amt
	 */
	private String Amt;
	/**
	 * 标的名称 受让的标的名称 PrdName
	 */
	private String PrdName;
	/**
	 * 重定向url
	 */
	private String ReturnUrl;

	/**
	 * context has no accessor-style comment; it is held alongside ReturnUrl and is printed under
	 * the label "Context".
	 */
	private String context;
	/**
	 * 业务平台订单
	 */
	private String BussNo;
	/**
	 * 标的类型
	 */
	private String Type;
	/**
	 * 受让 或者转让
	 */
	private String transName;

	/**
	 * @return the amt
	 */
	public String getAmt() {
		// The class is not Serializable and extends nothing, so every field it carries is declared
		// here.
		return Amt;
	}

	/**
	 * @return the bussNo
	 */
	public String getBussNo() {
		return BussNo;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return CompanyName;
	}

	/**
	 * context is a plain pass-through value with no format enforced here.
	 */
	public String getContext() {
		return context;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return OrderId;
	}

	/**
	 * @return the orgPrdName
	 */
	public String getOrgPrdName() {
		return OrgPrdName;
	}

	/**
	 * @return the p2pPlatName
	 */
	public String getP2pPlatName() {
		return P2pPlatName;
	}

	/**
	 * @return the prdName
	 */
	public String getPrdName() {
		return PrdName;
	}

	/**
	 * @return the returnUrl
	 */
	public String getReturnUrl() {
		return ReturnUrl;
	}

	/**
	 * @return the secuNo
	 */
	public String getSecuNo() {
		return SecuNo;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return Token;
	}

	/**
	 * @return the transCode
	 */
	public String getTransCode() {
		return TransCode;
	}

	/**
	 * @return the transName
	 */
	public String getTransName() {
		return transName;
	}

	/**
	 * @return the transferVol
	 */
	public String getTransferVol() {
		return TransferVol;
	}

	/**
	 * Type is stored in a capitalised field but is reached through getType and setType.
	 */
	public String getType() {
		return Type;
	}

	/**
	 * @return the usrId
	 */
	public String getUsrId() {
		return UsrId;
	}

	/**
	 * @param amt
	 *            the amt to set
	 */
	public void setAmt(String amt) {
		Amt = amt;
	}

	/**
	 * @param bussNo
	 *            the bussNo to set
	 */
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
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

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	/**
	 * @param orgPrdName
	 *            the orgPrdName to set
	 */
	public void setOrgPrdName(String orgPrdName) {
		OrgPrdName = orgPrdName;
	}

	/**
	 * @param p2pPlatName
	 *            the p2pPlatName to set
	 */
	public void setP2pPlatName(String p2pPlatName) {
		P2pPlatName = p2pPlatName;
	}

	/**
	 * @param prdName
	 *            the prdName to set
	 */
	public void setPrdName(String prdName) {
		PrdName = prdName;
	}

	/**
	 * @param returnUrl
	 *            the returnUrl to set
	 */
	public void setReturnUrl(String returnUrl) {
		ReturnUrl = returnUrl;
	}

	/**
	 * @param secuNo
	 *            the secuNo to set
	 */
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}

	/**
	 * @param token
	 *            the token to set
	 */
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

	/**
	 * @param transferVol
	 *            the transferVol to set
	 */
	public void setTransferVol(String transferVol) {
		TransferVol = transferVol;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * @param usrId
	 *            the usrId to set
	 */
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}

	@Override
	public String toString() {
		// Every field is included, so the output grows with ReturnUrl and context.
		return "Sdk_TransfereeSuccessEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
				+ OrderId + ", TransCode=" + TransCode + ", OrgPrdName="
				+ OrgPrdName + ", TransferVol=" + TransferVol + ", Amt=" + Amt
				+ ", PrdName=" + PrdName + ", ReturnUrl=" + ReturnUrl
				+ ", Context=" + context + ", BussNo=" + BussNo + ", Type="
				+ Type + ", transName=" + transName + "]";
	}

}
