package com.landania.pay.model;

import java.io.Serializable;

/**
 * 
 * 受让 实体类
 *
 */
public class Sdk_TransfereeEntity extends Sdk_BaseEntity implements
		Serializable {

	/**
	 * 机构名称 必填
	 */
	private String P2pPlatName;
	/**
	 * 客户名称 示意本行客户名称 必填
	 */
	private String CompanyName;
	/**
	 * 基金标识 必填 可以填写多个标的
	 */
	private String SecuNo;
	/**
	 * 商贸平台的用户ID 必填
	 */
	private String UsrId;
	/**
	 * 募集标识
	 */
	private String Token;
	/**
	 * 该笔交易的唯一标识
	 */
	private String OrderId;
	/**
	 * 业务平台订单 必填
	 */
	private String BussNo;
	/**
	 * 交易代码 必填
	 */
	private String TransCode;
	/**
	 * 标的名称 原持仓标的名称 Formal Product Name 必填
	 */
	private String OrgPrdName;
	/**
	 * 确认份额 必填
	 */
	private String TransferVol;
	/**
	 * 受让金额 必填
	 */
	private String Amt;
	/**
	 * 标的名称 受让的标的名称 必填
	 */
	private String PrdName;
	/**
	 * 随机数 必填
	 */
	private String RandomForEnc;
	/**
	 * 基金账户
	 */
	private String fundAcc;
	/**
	 * 交易名称
	 */
	private String transName;
	/**
	 * 目标基金账号
	 */
	private String targFundAcc;
	/**
	 * 标的类型
	 */
	private String type;

	private String fee1;// 费用1
	private String feeName1;// 费用名称1
	private String fee2;// 费用2
	private String feeName2;// 费用名称2
	private String fee3;// 费用3
	private String feeName3;// 费用名称3

	/**
	 * 商贸平台的标的代码
	 */
	private String prdCode;

	/**
	 * @return the amt
	 */
	public String getAmt() {
		// Fields whose names start with a capital letter are read through lower-camel accessors.
		// Bean-based mapping sees the accessor name, not the field name.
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

	/**
	 * @return the fundAcc
	 */
	public String getFundAcc() {
		return fundAcc;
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
	 * @return the prdCode
	 */
	public String getPrdCode() {
		return prdCode;
	}

	/**
	 * @return the prdName
	 */
	public String getPrdName() {
		return PrdName;
	}

	/**
	 * @return the randomForEnc
	 */
	public String getRandomForEnc() {
		return RandomForEnc;
	}

	/**
	 * @return the secuNo
	 */
	public String getSecuNo() {
		return SecuNo;
	}

	/**
	 * @return the targFundAcc
	 */
	public String getTargFundAcc() {
		return targFundAcc;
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
	 * @return the type
	 */
	public String getType() {
		return type;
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

	/**
	 * Fees are stored as strings with no numeric check; any parsing happens elsewhere.
	 */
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

	/**
	 * @param fundAcc
	 *            the fundAcc to set
	 */
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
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
	 * prdCode is set only through this setter; no other code in this class reads or derives it.
	 */
	public void setPrdCode(String prdCode) {
		this.prdCode = prdCode;
	}

	/**
	 * @param prdName
	 *            the prdName to set
	 */
	public void setPrdName(String prdName) {
		PrdName = prdName;
	}

	/**
	 * @param randomForEnc
	 *            the randomForEnc to set
	 */
	public void setRandomForEnc(String randomForEnc) {
		RandomForEnc = randomForEnc;
	}

	/**
	 * @param secuNo
	 *            the secuNo to set
	 */
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}

	/**
	 * @param targFundAcc
	 *            the targFundAcc to set
	 */
	public void setTargFundAcc(String targFundAcc) {
		this.targFundAcc = targFundAcc;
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

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param usrId
	 *            the usrId to set
	 */
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}

	/**
	 * Only some fields are printed. The fee fields, prdCode and targFundAcc do not appear in this
	 * output.
	 */
	@Override
	public String toString() {
		// Null fields print as "null" through string concatenation.
		return "Sdk_TransfereeEntity [P2pPlatName=" + P2pPlatName + ", CompanyName="
				+ CompanyName + ", SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", TransCode=" + TransCode + ", OrgPrdName="
				+ OrgPrdName + ", TransferVol=" + TransferVol + ", Amt=" + Amt
				+ ", PrdName=" + PrdName + ", RandomForEnc=" + RandomForEnc
				+ ", fundAcc=" + fundAcc + ", transName=" + transName
				+ ", type=" + type + "]";
	}

}
