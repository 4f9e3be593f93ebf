/*
 * Carries the values shown on screen after an organisation user's bank card binding succeeds:
 * platform and company names, the user's token and account, and legal-representative and agent
 * identity. It also holds the content for the next binding step, a callback URL, the user type and
 * the bound mobile number. It extends no model class and is not Serializable. An instance is built
 * either empty, leaving every field null, or with all sixteen values at once, and is then read
 * through the getters.
 */
package com.landania.pay.model;

/**
 * 绑定机构用户银行卡成功返回的参数 传输到界面上
 */
public class Sdk_BindCardCompanySuccessEntity {
	private String p2pPlatName; // 商号名称
	private String companyName; // 商户名称
	private String usrId; // 用户注册渠道用户ID
	private String token; // 令牌号
	private String clientName; // 用户姓名
	private String idCode; // 证件号码
	private String reprName; // 法人姓名
	private String reprIdTypeName; // 法人证件号码类型
	private String reprIdCode; // 法人证件号码
	private String fundAcc; // 客户在渠道中心的账号
	private String actorName; // 用户姓名
	private String actorIdCode; // 证件号码
	/**
	 * One string carries everything the next binding screen shows; this class neither splits nor
	 * checks it.
	 */
	private String context; // 绑定下一步显示的内容，包括银行列表，账号，账户名称，银行网点，发卡行标识
	/**
	 * Stored as given; nothing here checks the URL format.
	 */
	private String returnUrl; // 页面回调url
	private String type; // 商户下注册用户的"用户类型"
	/**
	 * Set only through the full constructor, as its last parameter, or through setMobile.
	 */
	private String mobile;// 绑定手机号

	/**
	 * Leaves all sixteen fields null, for callers that fill the object through setters.
	 */
	public Sdk_BindCardCompanySuccessEntity() {
	}

	/**
	 * Sixteen String parameters in field order; since all share one type, passing two in the wrong
	 * order, for example reprName and reprIdCode, compiles and quietly stores swapped values.
	 */
	public Sdk_BindCardCompanySuccessEntity(String p2pPlatName,
			String companyName, String usrId, String token, String clientName,
			String idCode, String reprName, String reprIdTypeName,
			String reprIdCode, String fundAcc, String actorName,
			String actorIdCode, String context, String returnUrl, String type,
			String mobile) {
		super();
		this.p2pPlatName = p2pPlatName;
		this.companyName = companyName;
		this.usrId = usrId;
		this.token = token;
		this.clientName = clientName;
		this.idCode = idCode;
		this.reprName = reprName;
		this.reprIdTypeName = reprIdTypeName;
		this.reprIdCode = reprIdCode;
		this.fundAcc = fundAcc;
		this.actorName = actorName;
		this.actorIdCode = actorIdCode;
		this.context = context;
		this.returnUrl = returnUrl;
		this.type = type;
		this.mobile = mobile;
	}

	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorName() {
		return actorName;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getContext() {
		return context;
	}

	public String getFundAcc() {
		return fundAcc;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getP2pPlatName() {
		return p2pPlatName;
	}

	public String getReprIdCode() {
		return reprIdCode;
	}

	public String getReprIdTypeName() {
		return reprIdTypeName;
	}

	public String getReprName() {
		return reprName;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setActorIdCode(String actorIdCode) {
		this.actorIdCode = actorIdCode;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setP2pPlatName(String p2pPlatName) {
		this.p2pPlatName = p2pPlatName;
	}

	public void setReprIdCode(String reprIdCode) {
		this.reprIdCode = reprIdCode;
	}

	public void setReprIdTypeName(String reprIdTypeName) {
		this.reprIdTypeName = reprIdTypeName;
	}

	public void setReprName(String reprName) {
		this.reprName = reprName;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	@Override
	public String toString() {
		// Prints all sixteen fields in declaration order, so adding a field means updating this
		// method as well.
		return "Sdk_BindCardCompanySuccessEntity [p2pPlatName=" + p2pPlatName
				+ ", companyName=" + companyName + ", usrId=" + usrId
				+ ", token=" + token + ", clientName=" + clientName
				+ ", idCode=" + idCode + ", reprName=" + reprName
				+ ", reprIdTypeName=" + reprIdTypeName + ", reprIdCode="
				+ reprIdCode + ", fundAcc=" + fundAcc + ", actorName="
				+ actorName + ", actorIdCode=" + actorIdCode + ", context="
				+ context + ", returnUrl=" + returnUrl + ", type=" + type
				+ ", mobile=" + mobile + "]";
	}

}
