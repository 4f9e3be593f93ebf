/*
 * Holds the values of a bank card information change request and its response as plain strings,
 * with no logic beyond getters and setters. Only the implicit no-argument constructor exists, so a
 * caller builds an empty object, fills it through the setters and reads values back through the
 * getters. Identity data falls into three groups: the legal representative (repr fields) and the
 * handling agent (actor fields) each have an id type, a type name, an id code and a name. The
 * client has old and new values of its name, id type name, id code and mobile number, so one
 * object can carry both sides of a change.
 */
package com.landania.pay.model;

/**
 * 功能：银行卡信息修改接口
 * 类名：ClientInfoUpdateEntity.java
 */

public class ClientInfoUpdateEntity {
	
	/**
	 * Every field starts as the empty string, so a new object returns "" rather than null for any
	 * value nobody has set. A getter returns null only after its setter was called with null.
	 */
	private String orderId = "";						//订单号
	/**
	 * reprIdType and reprIdTypeName are stored independently, and the same holds for the actor
	 * pair. Nothing here keeps a type code and its display name in step, so a caller that sets one
	 * must set the other itself.
	 */
	private String reprIdType = "";						//法人证件类型
	private String actorIdType = "";					//经办人证件类型
	private String usrId = "";							//用户Id
	private String transName = "";						//交易名称
	private String operFlag = "";						//操作状态
	private String returnUrl = "";						//异步返回地址
	private String reprName = "";						//法人姓名
	private String actorName = "";						//经办人姓名
	private String mobile = "";							//手机号码
	private String clientType = "";						//客户类型
	private String secuNo = "";							//商户id
	/**
	 * oldMobileReal and oldMobile are two separate fields. Neither is copied into the other, so
	 * each has to be set on its own.
	 */
	private String oldMobileReal = "";					//旧手机号码
	private String p2pPlatName = "";					//p2p平台英文名称
	private String companyName = "";					//平台企业名称
	private String oldMobile = "";						//旧手机号
	private String retCode = "";						//交易结果
	private String outputTime = "";						//应答时间
	/**
	 * Stored and returned unchanged; this class never reads or transforms it.
	 */
	private String randomForEnc = "";					//随机因子
	private String reprIdTypeName = "";					//法人代表证件类型名称
	private String actorIdTypeName = "";				//经办人证件类型名称
	private String transCode = "";						//交易码
	private String token = "";							//凭证号
	private String type = "";							//返回数据的类型
	private String fundAcc = "";						//资金账户
	private String reprIdCode = "";						//法人证件号码
	private String actorIdCode = "";					//经办人证件号码
	private String bussNo = "";							//业务流水号
	private String clientName = "";						//客户名称
	/**
	 * Old and new values form pairs: oldIdTypeName/idTypeName, oldIdCode/idCode,
	 * oldClientName/clientName and oldMobile/mobile. The class never compares them, so deciding
	 * whether anything changed is left to the caller.
	 */
	private String oldIdTypeName = "";					//旧证件类型
	private String idTypeName = "";						//新证件类型
	private String oldIdCode = "";						//旧证件号码
	private String idCode = "";							//新证件号码
	/**
	 * Only this class of the pair has authorType and bussNo; ClientInfoUpdateSureEntity has
	 * neither.
	 */
	private String authorType = "";						//委托代扣类型
	private String oldClientName = "";					//旧客户名
	
	
	

	/**
	 * The getters, in alphabetical order, return their field as stored with no copying or
	 * formatting.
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
	public String getAuthorType() {
		return authorType;
	}
	public String getBussNo() {
		return bussNo;
	}
	public String getClientName() {
		return clientName;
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
	public String getIdCode() {
		return idCode;
	}
	public String getIdTypeName() {
		return idTypeName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOldClientName() {
		return oldClientName;
	}
	public String getOldIdCode() {
		return oldIdCode;
	}
	public String getOldIdTypeName() {
		return oldIdTypeName;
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
	 * The setters store the argument without trimming, validating or copying it. Passing null
	 * replaces the "" default, so code that relies on getters never returning null must not pass
	 * null here.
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
	public void setAuthorType(String authorType) {
		this.authorType = authorType;
	}
	public void setBussNo(String bussNo) {
		this.bussNo = bussNo;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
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
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public void setIdTypeName(String idTypeName) {
		this.idTypeName = idTypeName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOldClientName(String oldClientName) {
		this.oldClientName = oldClientName;
	}
	public void setOldIdCode(String oldIdCode) {
		this.oldIdCode = oldIdCode;
	}
	public void setOldIdTypeName(String oldIdTypeName) {
		this.oldIdTypeName = oldIdTypeName;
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
