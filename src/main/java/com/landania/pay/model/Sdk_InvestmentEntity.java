/*
 * Carries the parameters of an investment request as string properties, inheriting whatever
 * Sdk_BaseEntity holds and marking itself Serializable. Every field starts as an empty string, so
 * a getter returns "" rather than null until something is set, though any setter can still store
 * null. Amounts and fees are kept as text, so parsing and arithmetic happen in the code that reads
 * them. toString reports only part of the fields.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 *投资参数实体类
 *
 */
public class Sdk_InvestmentEntity extends Sdk_BaseEntity implements Serializable{
	
	/**
	 * Fields with capitalized names pair with setters whose parameters are lower case, so
	 * assignments such as Amt = amt reach the field without this; renaming the parameter to match
	 * the field would make the assignment write the parameter to itself and leave the field
	 * unchanged.
	 */
	private String P2pPlatName = "";    //平台名称
	private String CompanyName = "";	//客户名
	private String SecuNo = "";			//安全码
	private String UsrId = "";			//用户ID
	private String Token = "";			//Token
	private String OrderId = "";		//订单号
	private String BussNo = "";			//标的投资业务ID
	private String TransCode = "";		//接口编号
	/**
	 * The amount is held as text, so no numeric format, scale or sign is enforced here; both ""
	 * and null are accepted.
	 */
	private String Amt = "";			//投资金额
	private String PrdName = "";		//标的名称
	private String FrozenFlag = "";		//账户冻结标志
	private String RandomForEnc = "";	//随机数
	
	private String fundAcc = "";          //资金账户
	private String transName = "";		     //交易名称
	private String type = "";		 		//请求参数合法性标志
	/**
	 * The three name/amount pairs are independent slots; nothing here requires feeName1 to be set
	 * when fee1 is, or fills the slots in order.
	 */
	private String feeName1="";			//费用名称1
	private String fee1="";				//费用1
	private String feeName2="";			//费用名称2
	private String fee2="";				//费用2
	private String feeName3="";			//费用名称3
	private String fee3="";				//费用3
	private String loanerAcc="";			//借款人账号
	private String loanerName="";			//借款人名称
	
	public String getAmt() {
		return Amt;
	}
	public String getBussNo() {
		return BussNo;
	}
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
	public String getFrozenFlag() {
		return FrozenFlag;
	}
	public String getFundAcc() {
		return fundAcc;
	}
	public String getLoanerAcc() {
		return loanerAcc;
	}
	public String getLoanerName() {
		return loanerName;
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
	public String getRandomForEnc() {
		return RandomForEnc;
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
		return type;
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
	public void setFrozenFlag(String frozenFlag) {
		FrozenFlag = frozenFlag;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setLoanerAcc(String loanerAcc) {
		this.loanerAcc = loanerAcc;
	}
	public void setLoanerName(String loanerName) {
		this.loanerName = loanerName;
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
	public void setRandomForEnc(String randomForEnc) {
		RandomForEnc = randomForEnc;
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
		this.type = type;
	}
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	@Override
	public String toString() {
		// Lists the fields from P2pPlatName through type and leaves out the three fee pairs and
		// both borrower fields. The text is built only from this class's fields, so nothing from
		// Sdk_BaseEntity appears, and a new field shows up here only if it is appended by hand.
		return "Sdk_InvestmentEntity [P2pPlatName=" + P2pPlatName
				+ ", CompanyName=" + CompanyName + ", SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
				+ OrderId + ", BussNo=" + BussNo + ", TransCode=" + TransCode
				+ ", Amt=" + Amt + ", PrdName=" + PrdName + ", FrozenFlag="
				+ FrozenFlag + ", RandomForEnc=" + RandomForEnc + ", fundAcc="
				+ fundAcc + ", transName=" + transName + ", type=" + type + "]";
	}

}
