/*
 * Holds the confirmation request for an investment, including trade password, SMS code and fee
 * details, all as strings. The only constructor takes all sixteen values at once, so an instance
 * cannot be made empty and filled later; the setters then let single values change. Accessors
 * marked @Override are declared by Sdk_BaseSDKEntity, so code working through the base type reads
 * and writes this class's fields.
 */
package com.landania.pay.model;

/**
 *投资确认请求实体
 *
 */
public class Sdk_InvestmentSureEntity extends Sdk_BaseSDKEntity{
	private String SecuNo;		//安全码
	private String UsrId;		//用户id
	private String Token;			//token
	private String OrderId;		//订单ID
	private String BussNo;		//标的业务ID
	private String TradePwd;		//交易密码
	private String transCode;		//接口代号
	private String MessageCode;	//短信验证码
	private String fundAcc;		//资金账户
	private String frozenFlag;		//是否冻结标志
	private String feeName1;			//费用名称1
	private String fee1;				//费用1
	private String feeName2;			//费用名称2
	private String fee2;				//费用2
	private String feeName3;			//费用名称3
	private String fee3;				//费用3
	
	/**
	 * Arguments are positional and all Strings, so swapping two of them, for example fee1 and
	 * feeName1, compiles without error and stores each in the other's field; none is checked for
	 * null or empty.
	 */
	public Sdk_InvestmentSureEntity(String secuNo, String usrId, String token,
			String orderId, String bussNo, String tradePwd, String transCode,
			String messageCode, String fundAcc, String frozenFlag,
			String feeName1, String fee1, String feeName2, String fee2,
			String feeName3, String fee3) {
		// Runs the superclass no-argument constructor before any field of this class is assigned.
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		TradePwd = tradePwd;
		this.transCode = transCode;
		MessageCode = messageCode;
		this.fundAcc = fundAcc;
		this.frozenFlag = frozenFlag;
		this.feeName1 = feeName1;
		this.fee1 = fee1;
		this.feeName2 = feeName2;
		this.fee2 = fee2;
		this.feeName3 = feeName3;
		this.fee3 = fee3;
		
	}
    
	/**
	 * Because this overrides the base method, a caller holding an Sdk_BaseSDKEntity reference gets
	 * this class's BussNo, not any value the superclass keeps.
	 */
	@Override
	public String getBussNo() {
		return BussNo;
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
		return frozenFlag;
	}
	public String getFundAcc() {
		return fundAcc;
	}
	@Override
	public String getMessageCode() {
		return MessageCode;
	}
	@Override
	public String getOrderId() {
		return OrderId;
	}
	@Override
	public String getSecuNo() {
		return SecuNo;
	}
	@Override
	public String getToken() {
		return Token;
	}
	@Override
	public String getTradePwd() {
		return TradePwd;
	}
	public String getTransCode() {
		return transCode;
	}
	@Override
	public String getUsrId() {
		return UsrId;
	}
	@Override
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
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
		this.frozenFlag = frozenFlag;
	}
	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	@Override
	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
	}
	@Override
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	@Override
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	@Override
	public void setToken(String token) {
		Token = token;
	}
	@Override
	public void setTradePwd(String tradePwd) {
		TradePwd = tradePwd;
	}
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	@Override
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	@Override
	public String toString() {
		// Covers the first ten fields in declaration order and leaves out all six fee fields; the
		// label lacks the Sdk_ prefix that the class name has.
		return "InvestmentSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", TradePwd=" + TradePwd + ", transCode="
				+ transCode + ", MessageCode=" + MessageCode + ", fundAcc="
				+ fundAcc + ", frozenFlag=" + frozenFlag + "]";
	}

}
