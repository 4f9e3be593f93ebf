/*
 * Carries the values returned once a company account has been opened, such as the return code,
 * fund account and return URL, as plain String properties. It extends no base class and does not
 * implement Serializable. Its fields have no initializers, so any getter returns null until its
 * setter runs. Most fields have capitalised names and each setter takes a lower-case parameter.
 * Because Java names are case-sensitive, an assignment such as ClientName = clientName writes the
 * field without needing this.
 */
package com.landania.pay.model;

/*
 * 第三方+企业+开户成功后返回的实体类
 */

public class Sdk_CreateAccountCompanySuccessEntity {
	private String actorName;// 法人
	private String ReturnUrl;// 返回地址
	private String P2pPlatName;// 第三方网站名称
	private String SecuNo;// 加密因子
	private String IdCode;// 身份证号
	private String CompanyName;// 企业名称
	private String Token;// 流水号
	private String UsrId;// 用户名
	private String Email;// 邮箱
	private String context; // 交易流水号
	private String ReprName;// 法人

	private String actorIdCode;// 法人证件号码
	private String ReprIdType;// 企业证件类型
	private String RetCode;// 交易返回码
	private String ClientName;// 企业客户姓名
	private String Mobile;// 手机号码
	private String ReprIdCode;// 实际控制人证件号
	private String ClientType;// 客户类型
	private String FundAcc;// 资金账号
	private String Type;// 开户类型
	private String reprIdTypeName;// 实际控制人证件类型名称

	/**
	 * The getters hand back the stored reference and never substitute a default for null.
	 */
	public String getActorIdCode() {
		return actorIdCode;
	}

	public String getActorName() {
		return actorName;
	}

	public String getClientName() {
		return ClientName;
	}

	public String getClientType() {
		return ClientType;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	/**
	 * getContext reads the lower-case field context, while toString labels the same value
	 * "Context".
	 */
	public String getContext() {
		return context;
	}

	public String getEmail() {
		return Email;
	}

	public String getFundAcc() {
		return FundAcc;
	}

	public String getIdCode() {
		return IdCode;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getP2pPlatName() {
		return P2pPlatName;
	}

	public String getReprIdCode() {
		return ReprIdCode;
	}

	public String getReprIdType() {
		return ReprIdType;
	}

	public String getReprIdTypeName() {
		return reprIdTypeName;
	}

	public String getReprName() {
		return ReprName;
	}

	public String getRetCode() {
		return RetCode;
	}

	public String getReturnUrl() {
		return ReturnUrl;
	}

	public String getSecuNo() {
		return SecuNo;
	}

	public String getToken() {
		return Token;
	}

	public String getType() {
		return Type;
	}

	public String getUsrId() {
		return UsrId;
	}

	/**
	 * This setter and setActorName, setContext and setReprIdTypeName need this. because the field
	 * and the parameter share one spelling. Without it, the assignment would store the parameter
	 * into itself and leave the field null.
	 */
	public void setActorIdCode(String actorIdCode) {
		this.actorIdCode = actorIdCode;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	/**
	 * The field ClientName and the parameter clientName differ only in case, so this line writes
	 * the field. If the parameter were renamed to ClientName, the line would assign the parameter
	 * to itself and the field would stay null.
	 */
	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setFundAcc(String fundAcc) {
		FundAcc = fundAcc;
	}

	public void setIdCode(String idCode) {
		IdCode = idCode;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setP2pPlatName(String p2pPlatName) {
		P2pPlatName = p2pPlatName;
	}

	public void setReprIdCode(String reprIdCode) {
		ReprIdCode = reprIdCode;
	}

	public void setReprIdType(String reprIdType) {
		ReprIdType = reprIdType;
	}

	public void setReprIdTypeName(String reprIdTypeName) {
		this.reprIdTypeName = reprIdTypeName;
	}

	public void setReprName(String reprName) {
		ReprName = reprName;
	}

	/**
	 * RetCode is stored exactly as passed. Any meaning of its values is decided by the code that
	 * reads it, not here.
	 */
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public void setReturnUrl(String returnUrl) {
		ReturnUrl = returnUrl;
	}

	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}

	public void setToken(String token) {
		Token = token;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setUsrId(String usrId) {
		UsrId = usrId;
	}
	/**
	 * toString prints all 21 fields. Unset ones appear as "null", so a fresh instance yields
	 * "Sdk_CreateAccountCompanySuccessEntity [actorName=null, ReturnUrl=null, ...]".
	 */
	@Override
	public String toString() {
		return "Sdk_CreateAccountCompanySuccessEntity [actorName=" + actorName
				+ ", ReturnUrl=" + ReturnUrl + ", P2pPlatName=" + P2pPlatName
				+ ", SecuNo=" + SecuNo + ", IdCode=" + IdCode
				+ ", CompanyName=" + CompanyName + ", Token=" + Token
				+ ", UsrId=" + UsrId + ", Email=" + Email + ", Context="
				+ context + ", ReprName=" + ReprName + ", actorIdCode="
				+ actorIdCode + ", ReprIdType=" + ReprIdType + ", RetCode="
				+ RetCode + ", ClientName=" + ClientName + ", Mobile=" + Mobile
				+ ", ReprIdCode=" + ReprIdCode + ", ClientType=" + ClientType
				+ ", FundAcc=" + FundAcc + ", Type=" + Type
				+ ", reprIdTypeName=" + reprIdTypeName + "]";
	}

}
