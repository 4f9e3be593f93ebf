/*
 * Holds the fields sent to confirm a personal account opening, and extends Sdk_BaseSDKEntity.
 * Accessors marked @Override replace supertype methods, so code holding the object as a
 * Sdk_BaseSDKEntity reaches this class's fields. An instance is either created empty and filled by
 * setters, or built at once by the 14-argument constructor. Unset fields stay null.
 */
package com.landania.pay.model;

/*
 * 第三方+个人+开户确认字段实体类
 */

public class Sdk_CreateAccountPersonalSureEntity extends Sdk_BaseSDKEntity {
	private String SecuNo;
	private String UsrId;
	private String Token;// 交易流水号
	private String OrderId;
	private String BussNo;// P2P网站对应的代码
	private String ClientName;// 客户名称
	private String IdType;// 证件类型
	private String IdCode;// 证件号码
	private String Email;// 电子邮箱
	private String Mobile;// 联系电话
	private String MessageCode;// 验证码
	private String TradePwd;// 交易密码
	private String RandomForEnc;// PIN附加随机数
	private String TransCode;// 交易码
	
	/**
	 * The no-argument constructor leaves all 14 fields null.
	 */
	public Sdk_CreateAccountPersonalSureEntity() {
		super();
	}

	

	/**
	 * The 14 arguments are positional Strings. tradePwd is the 11th and messageCode the 12th, the
	 * reverse of their field order. Passing them the other way round still compiles and stores the
	 * password in MessageCode.
	 */
	public Sdk_CreateAccountPersonalSureEntity(String secuNo, String usrId,
			String token, String orderId, String bussNo, String clientName,
			String idType, String idCode, String email, String mobile,
			String tradePwd, String messageCode, String randomForEnc,
			String transCode) {
		// super() runs the supertype's no-argument constructor before this class assigns its
		// fields.
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		ClientName = clientName;
		IdType = idType;
		IdCode = idCode;
		Email = email;
		Mobile = mobile;
		TradePwd = tradePwd;
		MessageCode = messageCode;
		RandomForEnc = randomForEnc;
		TransCode = transCode;
	}

	/**
	 * Overrides the supertype accessor. Dynamic dispatch makes a call through a Sdk_BaseSDKEntity
	 * reference return this BussNo.
	 */
	@Override
	public String getBussNo() {
		return BussNo;
	}
	
	@Override
	public String getClientName() {
		return ClientName;
	}

	@Override
	public String getEmail() {
		return Email;
	}

	@Override
	public String getIdCode() {
		return IdCode;
	}

	public String getIdType() {
		return IdType;
	}

	@Override
	public String getMessageCode() {
		return MessageCode;
	}

	@Override
	public String getMobile() {
		return Mobile;
	}

	@Override
	public String getOrderId() {
		return OrderId;
	}

	public String getRandomForEnc() {
		return RandomForEnc;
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
		return TransCode;
	}

	@Override
	public String getUsrId() {
		return UsrId;
	}

	@Override
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}
	
	@Override
	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	@Override
	public void setEmail(String email) {
		Email = email;
	}

	@Override
	public void setIdCode(String idCode) {
		IdCode = idCode;
	}

	/**
	 * Field and parameter differ only in case, so the unqualified name on the left of the
	 * assignment resolves to the field.
	 */
	public void setIdType(String idType) {
		IdType = idType;
	}
	
	@Override
	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
	}

	@Override
	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	@Override
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setRandomForEnc(String randomForEnc) {
		RandomForEnc = randomForEnc;
	}
	
	/**
	 * The this. qualifier is optional here because SecuNo and secuNo are different names. The form
	 * with it and the form without both write the field.
	 */
	@Override
	public void setSecuNo(String secuNo) {
		this.SecuNo = secuNo;
	}
	
	@Override
	public void setToken(String token) {
		this.Token = token;
	}

	@Override
	public void setTradePwd(String tradePwd) {
		TradePwd = tradePwd;
	}

	public void setTransCode(String transCode) {
		TransCode = transCode;
	}

	@Override
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	
	/**
	 * The label drops the Sdk_ prefix. Fields print in declaration order, and unset ones appear as
	 * "null".
	 */
	@Override
	public String toString() {
		return "CreateAccountPersonalSureEntity [SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
				+ OrderId + ", BussNo=" + BussNo + ", ClientName=" + ClientName
				+ ", IdType=" + IdType + ", IdCode=" + IdCode + ", Email="
				+ Email + ", Mobile=" + Mobile + ", TradePwd=" + TradePwd
				+ ", MessageCode=" + MessageCode + ", RandomForEnc="
				+ RandomForEnc + ", TransCode=" + TransCode + "]";
	}
	
}
