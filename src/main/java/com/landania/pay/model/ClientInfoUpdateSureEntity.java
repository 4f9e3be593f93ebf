/*
 * Holds the values of the SMS confirmation step of a bank card information change. The eight
 * values that identify the request are set when the object is built, and the remaining fields are
 * set through setters. Its only constructor takes those eight values, so no instance can be
 * created without them. The other fields mirror ClientInfoUpdateEntity, but this class drops the
 * old/new client identity pairs, authorType and bussNo, and adds tradePwd.
 */
package com.landania.pay.model;

/**
 * 功能：银行卡信息变更短信验证确认接口
 * 类名：ClientInfoUpdateSureEntity.java
 */
public class ClientInfoUpdateSureEntity {
	
	/**
	 * The "" initialisers run before the constructor body. The eight constructor values therefore
	 * replace these defaults (null stays null), while every other field reads "" until its setter
	 * is called.
	 */
	private String orderId = "";				//订单号
	private String reprIdType = "";				//法人证件类型
	private String actorIdType = "";			//经办人证件类型
	private String usrId = "";					//用户ID
	private String transName = "";				//交易名称
	private String operFlag = "";				//操作状态
	private String returnUrl = "";				//异步返回地址
	private String reprName = "";				//法人姓名
	private String actorName = "";				//经办人姓名
	private String mobile = "";					//手机号码
	private String clientType = "";				//客户类型
	private String secuNo = "";					//商户号
	private String oldMobileReal = "";			//旧手机号码
	private String p2pPlatName = "";			//p2p平台英文名称
	private String companyName = "";			//平台企业名称
	private String oldMobile = "";				//旧手机号
	private String retCode = "";				//交易结果
	private String outputTime = "";				//应答时间
	private String randomForEnc = "";			//随机因子
	private String reprIdTypeName = "";			//法人证件类型名称
	private String actorIdTypeName = "";		//经办人证件类型名称
	private String transCode = "";				//交易码
	private String token = "";					//凭证号
	private String type = "";					//返回数据的类型
	private String fundAcc = "";				//资金账户
	private String reprIdCode = "";				//法人证件号码
	private String actorIdCode = "";			//经办人证件号码
	/**
	 * Set by the constructor or by setTradePwd and returned unchanged by getTradePwd. The class
	 * defines no toString, so it prints none of its fields.
	 */
	private String tradePwd = "";				//用户交易密码
	
	
	
	/**
	 * Because this is the only constructor, Java provides no no-argument one. Tools or callers
	 * that need an empty instance cannot create this class. All eight parameters are Strings, so
	 * passing them in the wrong order still compiles; for example, swapping token and orderId
	 * gives no error.
	 */
	public ClientInfoUpdateSureEntity(String secuNo, String usrId,
			String token, String orderId, String fundAcc, String transCode,
			String randomForEnc, String tradePwd) {
		// Calls the Object constructor; the class has no superclass of its own.
		super();
		this.secuNo = secuNo;
		this.usrId = usrId;
		this.token = token;
		this.orderId = orderId;
		this.fundAcc = fundAcc;
		this.transCode = transCode;
		this.randomForEnc = randomForEnc;
		// Only tradePwd is stored through its setter; the other seven are assigned directly. Any
		// logic later added to setTradePwd therefore also runs during construction, but no such
		// logic runs for the other seven fields.
		setTradePwd(tradePwd);
	}

	/**
	 * The getters return each field exactly as stored.
	 */
	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorIdType() {
		return actorIdType;
	}

	public String getActorIdTypeName() {
		return actorIdTypeName;
	}

	public String getActorName() {
		return actorName;
	}

	public String getClientType() {
		return clientType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOldMobile() {
		return oldMobile;
	}

	public String getOldMobileReal() {
		return oldMobileReal;
	}

	public String getOperFlag() {
		return operFlag;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOutputTime() {
		return outputTime;
	}

	public String getP2pPlatName() {
		return p2pPlatName;
	}

	public String getRandomForEnc() {
		return randomForEnc;
	}

	public String getReprIdCode() {
		return reprIdCode;
	}

	public String getReprIdType() {
		return reprIdType;
	}

	public String getReprIdTypeName() {
		return reprIdTypeName;
	}

	public String getReprName() {
		return reprName;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public String getSecuNo() {
		return secuNo;
	}

	public String getToken() {
		return token;
	}
	
	public String getTradePwd() {
		return tradePwd;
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
	 * The setters overwrite the field with the argument as given, with no checks, so fields set by
	 * the constructor can be replaced later.
	 */
	public void setActorIdCode(String actorIdCode) {
		this.actorIdCode = actorIdCode;
	}

	public void setActorIdType(String actorIdType) {
		this.actorIdType = actorIdType;
	}

	public void setActorIdTypeName(String actorIdTypeName) {
		this.actorIdTypeName = actorIdTypeName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOldMobile(String oldMobile) {
		this.oldMobile = oldMobile;
	}

	public void setOldMobileReal(String oldMobileReal) {
		this.oldMobileReal = oldMobileReal;
	}

	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOutputTime(String outputTime) {
		this.outputTime = outputTime;
	}

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}

	public void setRandomForEnc(String randomForEnc) {
		this.randomForEnc = randomForEnc;
	}

	public void setReprIdCode(String reprIdCode) {
		this.reprIdCode = reprIdCode;
	}

	public void setReprIdType(String reprIdType) {
		this.reprIdType = reprIdType;
	}

	public void setReprIdTypeName(String reprIdTypeName) {
		this.reprIdTypeName = reprIdTypeName;
	}

	public void setReprName(String reprName) {
		this.reprName = reprName;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setSecuNo(String secuNo) {
		this.secuNo = secuNo;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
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
