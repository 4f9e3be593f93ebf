/*
 * Holds the fields sent to confirm a company account opening, and extends Sdk_BaseSDKEntity.
 * Accessors marked @Override replace methods declared in a supertype. Java dispatches on the
 * runtime class, so code holding the object through that supertype reads and writes this class's
 * own fields. An instance can start empty and be filled through setters, or be built in one step
 * through the 19-argument constructor. Fields have no initializers, so anything left unset reads
 * as null.
 */
package com.landania.pay.model;

/*
 * 第三方+企业+开户上送字段实体类
 */

public class Sdk_CreateAccountCompanySureEntity extends Sdk_BaseSDKEntity {
	private String SecuNo;// 加密因子
	private String UsrId;// 用户名
	private String Token;// 流水号
	private String OrderId;// 流水号
	private String BussNo;// P2P网站对应的代码
	private String actorName;// 法人
	private String actorIdCode;// 法人证件号码
	private String Email;// 邮箱
	private String Mobile;// 手机号码
	private String TradePwd;// 交易密码
	private String MessageCode;// 验证码
	private String RandomForEnc;// PIN附加随机数
	private String ClientName;// 企业名称
	private String IdCode;// 企业证件号码
	private String ReprName;// 企业(代理人)名称
	private String ReprIdType;// 企业(代理人)证件类型
	private String ReprIdCode;// 企业(代理人)证件号
	private String idType;// 法人证件类型
	private String transCode;// 交易码
	
	/**
	 * The no-argument constructor leaves all 19 fields null. Callers must set the values they need
	 * afterwards.
	 */
	public Sdk_CreateAccountCompanySureEntity() {
		super();
	}
	
	/**
	 * All 19 arguments are positional Strings, so swapping two of them still compiles and silently
	 * stores the values in the wrong fields. tradePwd is the 10th argument and messageCode the
	 * 11th, the reverse of their declaration order. clientName is the 13th, after randomForEnc.
	 * idType and transCode are the last two.
	 */
	public Sdk_CreateAccountCompanySureEntity(String secuNo, String usrId,
			String token, String orderId, String bussNo, String actorName,
			String actorIdCode, String email, String mobile, String tradePwd,
			String messageCode, String randomForEnc, String clientName,
			String idCode, String reprName, String reprIdType,
			String reprIdCode, String idType, String transCode) {
		// super() runs the supertype's no-argument constructor before any field of this class is
		// assigned.
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		this.actorName = actorName;
		this.actorIdCode = actorIdCode;
		Email = email;
		Mobile = mobile;
		TradePwd = tradePwd;
		MessageCode = messageCode;
		RandomForEnc = randomForEnc;
		ClientName = clientName;
		IdCode = idCode;
		ReprName = reprName;
		ReprIdType = reprIdType;
		ReprIdCode = reprIdCode;
		this.idType = idType;
		this.transCode = transCode;
	}

	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorName() {
		return actorName;
	}

	/**
	 * This override returns this class's BussNo field, so a caller using a Sdk_BaseSDKEntity
	 * reference also gets this value.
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
		return idType;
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

	public String getReprIdCode() {
		return ReprIdCode;
	}

	public String getReprIdType() {
		return ReprIdType;
	}

	public String getReprName() {
		return ReprName;
	}

	@Override
	public String getSecuNo() {
		return SecuNo;
	}

	@Override
	public String getToken() {
		return Token;
	}

	/**
	 * getTradePwd returns the stored string unchanged, with no masking or encoding applied here.
	 */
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

	public void setActorIdCode(String actorIdCode) {
		this.actorIdCode = actorIdCode;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	/**
	 * The field BussNo and the parameter bussNo differ only in case, so the assignment writes the
	 * field. Renaming the parameter to BussNo would turn this into a self-assignment.
	 */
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

	public void setIdType(String idType) {
		this.idType = idType;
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

	public void setReprIdCode(String reprIdCode) {
		ReprIdCode = reprIdCode;
	}

	public void setReprIdType(String reprIdType) {
		ReprIdType = reprIdType;
	}

	public void setReprName(String reprName) {
		ReprName = reprName;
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

	/**
	 * toString follows field declaration order, not constructor argument order, and prints unset
	 * fields as "null". For example, an object built only with setUsrId("u1") prints "SecuNo=null,
	 * UsrId=u1, Token=null, ...".
	 */
	@Override
	public String toString() {
		return "Sdk_CreateAccountCompanySureEntity [SecuNo=" + SecuNo
				+ ", UsrId=" + UsrId + ", Token=" + Token + ", OrderId="
				+ OrderId + ", BussNo=" + BussNo + ", actorName=" + actorName
				+ ", actorIdCode=" + actorIdCode + ", Email=" + Email
				+ ", Mobile=" + Mobile + ", TradePwd=" + TradePwd
				+ ", MessageCode=" + MessageCode + ", RandomForEnc="
				+ RandomForEnc + ", ClientName=" + ClientName + ", IdCode="
				+ IdCode + ", ReprName=" + ReprName + ", ReprIdType="
				+ ReprIdType + ", ReprIdCode=" + ReprIdCode + ", idType="
				+ idType + ", transCode=" + transCode + "]";
	}
	
}
