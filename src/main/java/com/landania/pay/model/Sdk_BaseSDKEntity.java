/*
 * Base holder for the request fields shared by the JSON SDK calls: six required values, such as
 * order ID, token and trade password, and eight optional ones, such as operator, client and
 * contact details. All fields start null and are exposed as plain getter and setter pairs.
 * Sdk_AuctionProtocolSureEntity overrides the accessors for the six required fields to use its own
 * copies. For that subclass, the required values held here are therefore never read by the shown
 * code.
 */
package com.landania.pay.model;

public class Sdk_BaseSDKEntity  {
	/************
	 * JSON 接口 必需属性
	 ************/
	private String SecuNo;     //	SDK版本信息
	private String UsrId; 	  //	用户注册渠道用户ID
	private String OrderId;  //	请求业务中商户订单号(唯一性)
	private String TradePwd; //	交易密码行方式商户请传空.
	private String MessageCode; //用户注册手机验证码. 当用户为商户下注册用户，并且用户注册是商户发送短信时必需传值
	private String Token;  //在完成登录后获得的令牌号.

	/***********
	 * JSON 非必需 属性
	 **********/
	private String BussNo;//	备用，如为1.0协议
	private String OperName;//	操作人姓名
	private String OperIdCode;//	操作人身份证号
	private String MessageTaskId;//通知消息任务号
	private String ClientName;//	商户名称
	private String Mobile;//非必输.
	private String Email;//非必输.
	private String IdCode; //非必输. 用户证件号码
	
	
	/**
	 * BussNo and the other optional fields are not overridden by the shown subclass, so their
	 * values live only in this class.
	 */
	public String getBussNo() {
		return BussNo;
	}
	public String getClientName() {
		return ClientName;
	}
	public String getEmail() {
		return Email;
	}
	public String getIdCode() {
		return IdCode;
	}
	/**
	 * Overridden by Sdk_AuctionProtocolSureEntity, as are the getters and setters for SecuNo,
	 * UsrId, OrderId, TradePwd and Token; a change here has no effect on that subclass.
	 */
	public String getMessageCode() {
		return MessageCode;
	}
	public String getMessageTaskId() {
		return MessageTaskId;
	}
	public String getMobile() {
		return Mobile;
	}
	
	public String getOperIdCode() {
		return OperIdCode;
	}
	
	public String getOperName() {
		return OperName;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getSecuNo() {
		return SecuNo;
	}
	public String getToken() {
		return Token;
	}
	
	public String getTradePwd() {
		return TradePwd;
	}
	public String getUsrId() {
		return UsrId;
	}
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setIdCode(String idCode) {
		IdCode = idCode;
	}
	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
	}
	public void setMessageTaskId(String messageTaskId) {
		MessageTaskId = messageTaskId;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public void setOperIdCode(String operIdCode) {
		OperIdCode = operIdCode;
	}
	public void setOperName(String operName) {
		OperName = operName;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	public void setToken(String token) {
		Token = token;
	}
	public void setTradePwd(String tradePwd) {
		TradePwd = tradePwd;
	}
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}

	
}
