/*
 * Holds the fields of a client-initiated transfer request as plain mutable strings, read and
 * written only through getter and setter pairs. Every field starts as an empty string rather than
 * null, so a getter returns "" until its setter runs. No method parses, trims or checks a value,
 * and none depends on another field, so setters can be called in any order. The class has no base
 * type and no custom string form.
 */
package com.landania.pay.model;

/**
 * 
 * 转让 实体类
 *
 */
public class Sdk_TransferByClientEntity {

	/**
	 * 必填 01：买入 02：卖出 03：撤单
	 */
	private String businName = "";

	/**
	 * 必填 1:普通交易 2：逾期处理
	 */
	private String businCode = "";

	/**
	 * 必填 基金标识 可以填写多个标的
	 */
	private String secuNo = "";

	/**
	 * 必填 基金账户
	 */
	private String fundAcc = "";

	/**
	 * 注册标识 转让需要
	 */
	private String targFundAcc = "";

	/**
	 * 必填 机构名称
	 */
	private String companyName = "";

	/**
	 * 必填 标的类型
	 */
	private String type = "";

	/**
	 * 必填 兑付币种
	 */
	private String currType = "";
	/**
	 * 必填 金额
	 */
	private String amt = "";

	/**
	 * 必填 募集标识
	 */
	private String token = "";

	/**
	 * 必填 商贸平台的用户ID
	 */
	private String usrId = "";

	/**
	 * 随机数
	 */
	private String randomForEnc = "";

	/**
	 * 必填 该笔交易的唯一标识
	 */
	private String orderId = "";

	/**
	 * 必填 平台名
	 */
	private String p2pPlatName = "";

	/**
	 * 必填 交易代码
	 */
	private String transCode = "";

	/**
	 * 必填 买入:“01” 卖出:“02” 撤单 :“05”
	 */
	private String transName = "";

	/**
	 * 非必填 其它账户
	 */
	private String otherAccName = "";

	/**
	 * 可选 客户姓名
	 */
	private String clientName = "";

	/**
	 * 非必填 摘要
	 */
	private String summary = "";

	/**
	 * 销户的时候为“Y” 普通用户为“N”
	 */
	private String frozenFlag = "";

	/**
	 * 费用1
	 */
	private String fee1 = "";

	/**
	 * 费用名称1
	 */
	private String feeName1 = "";

	/**
	 * 费用2
	 */
	private String fee2 = "";

	/**
	 * 费用名称2
	 */
	private String feeName2 = "";

	/**
	 * 费用3
	 */
	private String fee3 = "";

	/**
	 * 费用名称3
	 */
	private String feeName3 = "";

	/**
	 * Returns the amount exactly as text. Nothing here parses it as a number, so a value like
	 * "12.50" or "abc" comes back unchanged.
	 */
	public String getAmt() {
		return amt;
	}

	public String getBusinCode() {
		return businCode;
	}

	public String getBusinName() {
		return businName;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCurrType() {
		return currType;
	}

	/**
	 * fee1 pairs with feeName1, and the same holds for the second and third pairs. Each of the six
	 * fields is independent, so a fee value can be set without its name.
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
	 * Returns whatever was stored. The field comment names "Y" and "N", but no code here limits it
	 * to those two values.
	 */
	public String getFrozenFlag() {
		return frozenFlag;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOtherAccName() {
		return otherAccName;
	}

	public String getP2pPlatName() {
		return p2pPlatName;
	}

	/**
	 * The value is handed back as stored. This class does no encryption with it.
	 */
	public String getRandomForEnc() {
		return randomForEnc;
	}

	/**
	 * The field comment allows several targets in one string. This getter returns that string
	 * whole, without splitting it.
	 */
	public String getSecuNo() {
		return secuNo;
	}

	public String getSummary() {
		return summary;
	}

	public String getTargFundAcc() {
		return targFundAcc;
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
	 * Stores the argument as given. Passing null replaces the "" default, so later getAmt calls
	 * return null instead of an empty string; the same applies to every setter in the class.
	 */
	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBusinCode(String businCode) {
		this.businCode = businCode;
	}

	public void setBusinName(String businName) {
		this.businName = businName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCurrType(String currType) {
		this.currType = currType;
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
	 * Any string is accepted here, including values other than "Y" and "N".
	 */
	public void setFrozenFlag(String frozenFlag) {
		this.frozenFlag = frozenFlag;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOtherAccName(String otherAccName) {
		this.otherAccName = otherAccName;
	}

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}

	public void setRandomForEnc(String randomForEnc) {
		this.randomForEnc = randomForEnc;
	}

	/**
	 * A single string holding several targets is stored as is. Splitting it, if needed, is left to
	 * the code that reads it.
	 */
	public void setSecuNo(String secuNo) {
		this.secuNo = secuNo;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTargFundAcc(String targFundAcc) {
		this.targFundAcc = targFundAcc;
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

}
