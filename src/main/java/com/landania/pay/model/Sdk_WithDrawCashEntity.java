package com.landania.pay.model;

import java.io.Serializable;

/**
 * 提现 实体类
 *
 */
public class Sdk_WithDrawCashEntity extends Sdk_BaseEntity implements
		Serializable {
	/**
	 * long类型缺省序号
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 机构标识 可以填写多个标的 必填
	 */
	private String SecuNo;
	/**
	 * 机构用户ID 转让需要 必填
	 */
	private String UsrId;
	/**
	 * 交易标识 转让需要 必填
	 */
	private String Token;
	/**
	 * 交易订单号 该笔交易的唯一标识 必填
	 */
	private String OrderId;
	/**
	 * 业务平台订单 必填
	 */
	private String BussNo;
	/**
	 * 平台名称 示意平台名称 p2pPlatName 必填
	 */
	private String P2pPlatName;
	/**
	 * 客户名称 示意本行客户名称 companyName 必填
	 */
	private String CompanyName;
	/**
	 * 交易代码 与交易名称对应 必填
	 */
	private String TransCode;
	/**
	 * 金额 amt 必填
	 */
	private String Amt;
	/**
	 * 基金账户 fundAcc 必填
	 */
	private String FundAcc;
	/**
	 * 账户名称 clientName 必填
	 */
	private String ClientName;
	/**
	 * Balance 可选
	 */
	private String Balance;
	/**
	 * 银行代码 bankName 可选
	 */
	private String BankName;
	/**
	 * 银行账号 bankAcc 可选
	 */
	private String BankAcc;
	/**
	 * 随机数 可选
	 */
	private String RandomForEnc;
	/**
	 * 交易名称 transName 可选
	 */
	private String transName;
	/**
	 * 开户行名称 openBranchName 可选
	 */
	private String openBranchName;
	/**
	 * 营业部门代码 openBranch 可选
	 */
	private String openBranch;
	/**
	 * 是否隐藏 isHidden 可选
	 */
	private String isHidden;
	/**
	 * 业务类型 type 可选
	 */
	private String type;

	/**
	 * 银行账户
	 */
	private String bankNo;
	/**
	 * 查询标记 当传送Y时，该次交易不进行提现，只返回提现比例
	 */
	private String queryFlag;
	
	/**
	 * 是否需要密码 Y需要，N不需要
	 */
	private String pwdFlag = "";
	
	/**
	 * 费用1
	 */
	private String fee1;
	
	/**
	 * 费用名称1
	 */
	private String feeName1;
	
	/**
	 * 费用2
	 */
	private String fee2;
	
	/**
	 * 费用名称2
	 */
	private String feeName2;
	
	/**
	 * 费用3
	 */
	private String fee3;
	
	/**
	 * 费用名称3
	 */
	private String feeName3;

	/**
	 * serialVersionUID is fixed at 1L, so adding or removing fields does not change the serialized
	 * class identity.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 提现金额
	 *
	 */
	public String getAmt() {
		return Amt;
	}

	public String getBalance() {
		return Balance;
	}

	public String getBankAcc() {
		return BankAcc;
	}

	public String getBankName() {
		return BankName;
	}

	/**
	 * bankNo is separate from BankAcc; both hold account numbers and are set independently.
	 */
	public String getBankNo() {
		return bankNo;
	}

	/**
	 * 业务平台订单
	 *
	 */
	public String getBussNo() {
		return BussNo;
	}

	/**
	 * 账户名称
	 *
	 */
	public String getClientName() {
		return ClientName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	/**
	 * Fee amounts and names are optional strings, and an amount and its name are set separately.
	 */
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
	 * 基金账户
	 *
	 */
	public String getFundAcc() {
		return FundAcc;
	}




	/**
	 * @return the isHidden
	 */
	public String getIsHidden() {
		return isHidden;
	}

	/**
	 * @return the openBranch
	 */
	public String getOpenBranch() {
		return openBranch;
	}

	/**
	 * @return the openBranchName
	 */
	public String getOpenBranchName() {
		return openBranchName;
	}

	/**
	 * 该笔交易的唯一标识
	 *
	 */
	public String getOrderId() {
		return OrderId;
	}

	/**
	 * 平台名称
	 *
	 */
	public String getP2pPlatName() {
		return P2pPlatName;
	}

	/**
	 * @return the pwdFlag
	 */
	public String getPwdFlag() {
		// pwdFlag defaults to the empty string, while every other field defaults to null. Per its
		// field comment, only "Y" and "N" have a stated meaning.
		return pwdFlag;
	}

	/**
	 * 查询标记
	 *
	 */
	public String getQueryFlag() {
		// Per its field comment, "Y" makes the request return only the withdrawal ratio without
		// withdrawing. No other value is treated specially in this class.
		return queryFlag;
	}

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

	public void setAmt(String amt) {
		Amt = amt;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public void setBankAcc(String bankAcc) {
		BankAcc = bankAcc;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	/**
	 * @param bussNo
	 *            the bussNo to set
	 */
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}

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
		FundAcc = fundAcc;
	}

	/**
	 * @param isHidden
	 *            the isHidden to set
	 */
	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	/**
	 * @param openBranch
	 *            the openBranch to set
	 */
	public void setOpenBranch(String openBranch) {
		this.openBranch = openBranch;
	}

	/**
	 * @param openBranchName
	 *            the openBranchName to set
	 */
	public void setOpenBranchName(String openBranchName) {
		this.openBranchName = openBranchName;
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

	/**
	 * @param pwdFlag
	 *            the pwdFlag to set
	 */
	public void setPwdFlag(String pwdFlag) {
		this.pwdFlag = pwdFlag;
	}
	
	/**
	 * The flag is stored exactly as given; no case folding or validation is done here.
	 */
	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}

	/**
	 * @param randomForEnc
	 *            the randomForEnc to set
	 */
	public void setRandomForEnc(String randomForEnc) {
		RandomForEnc = randomForEnc;
	}

	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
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

	@Override
	public String toString() {
		// bankNo, queryFlag, pwdFlag and the fee fields are not included in this output.
		return "Sdk_WithDrawCashEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", P2pPlatName=" + P2pPlatName + ", CompanyName="
				+ CompanyName + ", TransCode=" + TransCode + ", Amt=" + Amt
				+ ", FundAcc=" + FundAcc + ", ClientName=" + ClientName
				+ ", Balance=" + Balance + ", BankName=" + BankName
				+ ", BankAcc=" + BankAcc + ", RandomForEnc=" + RandomForEnc
				+ ", transName=" + transName + ", openBranchName="
				+ openBranchName + ", openBranch=" + openBranch + ", isHidden="
				+ isHidden + ", type=" + type + "]";
	}

}
