/*
 * Carries the inputs for a protocol authorisation step, such as opening or revoking a signed
 * protocol with its limits, SMS code and encryption factor, as fifteen strings set through the
 * constructor and then read or changed through accessors. It extends Sdk_BaseSDKEntity but
 * declares its own private copies of six fields the base also holds: SecuNo, UsrId, OrderId,
 * TradePwd, MessageCode and token. It overrides the matching getters and setters, so every access,
 * even through a Sdk_BaseSDKEntity reference, reads and writes the copies here. The base class's
 * private copies of those six are therefore left null by the shown code. Its other fields, such as
 * Mobile or ClientName, are reached only through inherited accessors.
 */
package com.landania.pay.model;

/**
 * 
 * 个人授权撤销
 */
public class Sdk_AuctionProtocolSureEntity extends Sdk_BaseSDKEntity {

	/**
	 * Base-class fields are private, so these same-named fields do not replace them; only the
	 * overriding accessors below tie these copies to the base-class API.
	 */
	private String SecuNo;//	SDK版本信息
	private String UsrId;//	用户注册渠道用户ID
	private String OrderId;//	商户订单号
	private String TradePwd;//	交易密码行方式商户请传空.
	private String transCode;//	交易流水号
	private String MessageCode;//	短信验证码
	private String fundAcc;//	银行绑定手机号码
	private String dayLimit;//	单日限额
	private String authorTypeName;//	授权类型名称
	private String authorType;//	授权类型
	private String protocolNo;//	已签署的协议号
	private String operFlag;//	操作标志开通传0,撤销传1
	private String randomForEnc;//	随机因子 加密密钥
	private String maxAmt;//	可用限额
	private String token;
	/**
	 * Parameter order must match every call site, because all fifteen are Strings and a swapped
	 * pair such as dayLimit and maxAmt still compiles. Declaring this constructor removes the
	 * implicit no-argument one, so an instance can only be built with all values supplied.
	 */
	public Sdk_AuctionProtocolSureEntity(String secuNo, String usrId,
			String orderId, String tradePwd, String transCode,
			String messageCode, String fundAcc, String dayLimit,
			String authorTypeName, String authorType, String protocolNo,
			String operFlag, String randomForEnc, String maxAmt, String token) {
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		OrderId = orderId;
		TradePwd = tradePwd;
		this.transCode = transCode;
		MessageCode = messageCode;
		this.fundAcc = fundAcc;
		this.dayLimit = dayLimit;
		this.authorTypeName = authorTypeName;
		this.authorType = authorType;
		this.protocolNo = protocolNo;
		this.operFlag = operFlag;
		this.randomForEnc = randomForEnc;
		this.maxAmt = maxAmt;
		this.token = token;
	}
	public String getAuthorType() {
		return authorType;
	}
	public String getAuthorTypeName() {
		return authorTypeName;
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
	/**
	 * Overrides the base getter, so callers holding a Sdk_BaseSDKEntity get this class's
	 * MessageCode and not the base field.
	 */
	@Override
	public String getMessageCode() {
		return MessageCode;
	}
	public String getOperFlag() {
		return operFlag;
	}
	@Override
	public String getOrderId() {
		return OrderId;
	}
	public String getProtocolNo() {
		return protocolNo;
	}
	public String getRandomForEnc() {
		return randomForEnc;
	}
	@Override
	public String getSecuNo() {
		return SecuNo;
	}
	@Override
	public String getToken() {
		return token;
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
	public void setAuthorType(String authorType) {
		this.authorType = authorType;
	}
	public void setAuthorTypeName(String authorTypeName) {
		this.authorTypeName = authorTypeName;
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
	/**
	 * Overriding setters write only this class's copy, so a base-class getter that is not
	 * overridden here never sees these values.
	 */
	@Override
	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
	}
	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}
	@Override
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setProtocolNo(String protocolNo) {
		this.protocolNo = protocolNo;
	}
	public void setRandomForEnc(String randomForEnc) {
		this.randomForEnc = randomForEnc;
	}
	@Override
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	@Override
	public void setToken(String token) {
		this.token = token;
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
		// Lists only the fifteen fields declared here; inherited values such as Mobile or BussNo
		// do not appear.
		return "Sdk_AuctionProtocolSureEntity [SecuNo=" + SecuNo + ", UsrId="
				+ UsrId + ", OrderId=" + OrderId + ", TradePwd=" + TradePwd
				+ ", transCode=" + transCode + ", MessageCode=" + MessageCode
				+ ", fundAcc=" + fundAcc + ", dayLimit=" + dayLimit
				+ ", authorTypeName=" + authorTypeName + ", authorType="
				+ authorType + ", protocolNo=" + protocolNo + ", operFlag="
				+ operFlag + ", randomForEnc=" + randomForEnc + ", maxAmt="
				+ maxAmt + ", token=" + token + "]";
	}

	
	
}
