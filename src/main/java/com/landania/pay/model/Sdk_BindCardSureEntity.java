/*
 * Gathers the values used to confirm a card binding, including a card password, a trade password,
 * a message code and a bank code, all as strings. Its fields have no initializer, so an instance
 * built with the no-argument constructor returns null from every getter until a setter runs. The
 * second constructor fills all eighteen fields in one call, in the order of its parameters.
 * Because every parameter is a String, passing two arguments in swapped order still compiles and
 * stores each value in the wrong field.
 */
package com.landania.pay.model;

public class Sdk_BindCardSureEntity {
	//安全码
	private String SecuNo;
	//用户id
	private String UsrId;
	//令牌
	private String Token;
	//订单号
	private String OrderId;
	//业务号
	private String BussNo;
	//银行代码
	private String BankNo;
	//银行账号
	private String BankAcc;
	//银行卡密码（基金交易密码）
	private String CardPwd;
	//绑定银行名称
	private String BankName;
	//客户姓名
	private String ClientName;
	//客户随机数
	private String RandomForEnc;
	//交易代码
	private String transCode;
	//资金账号
	private String fundAcc;
	//手机号
	private String mobile;
	//绑卡方式
	private String bindMode;
		
		/**
		 * These three fields are set only through the full constructor or their setters, and
		 * toString leaves them out.
		 */
		private String tradePwd;
		private String messageCode;
		private String bankCde;
	
	/**
	 * Builds the object field by field through setters; every field stays null until it is set.
	 */
	public Sdk_BindCardSureEntity(){}
	
	public Sdk_BindCardSureEntity(String secuNo, String usrId, String token,
			String orderId, String bussNo, String bankNo, String bankAcc,
			String cardPwd, String bankName, String clientName,
			String randomForEnc, String transCode, String fundAcc,
			String mobile, String bindMode,String tradePwd,String messageCode,String bankCde) {
		// With no extends clause this calls Object's constructor, so the assignments that follow
		// do all the initialisation.
		super();
		SecuNo = secuNo;
		UsrId = usrId;
		Token = token;
		OrderId = orderId;
		BussNo = bussNo;
		BankNo = bankNo;
		BankAcc = bankAcc;
		CardPwd = cardPwd;
		BankName = bankName;
		ClientName = clientName;
		RandomForEnc = randomForEnc;
		this.transCode = transCode;
		this.fundAcc = fundAcc;
		this.mobile = mobile;
		this.bindMode = bindMode;
		this.tradePwd = tradePwd;
		this.messageCode = messageCode;
		this.bankCde = bankCde;
	}

	/**
	 * Getters are arranged alphabetically, which mixes the capitalized and lowercase field names.
	 */
	public String getBankAcc() {
		return BankAcc;
	}
	public String getBankCde() {
		return bankCde;
	}
	public String getBankName() {
		return BankName;
	}
	public String getBankNo() {
		return BankNo;
	}
	public String getBindMode() {
		return bindMode;
	}
	public String getBussNo() {
		return BussNo;
	}
	public String getCardPwd() {
		return CardPwd;
	}
	public String getClientName() {
		return ClientName;
	}

	public String getFundAcc() {
		return fundAcc;
	}
	public String getMessageCode() {
		return messageCode;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getRandomForEnc() {
		return RandomForEnc;
	}
	public String getSecuNo() {
		return SecuNo;
	}
	public String getToken() {
		return Token;
	}
	public String getTradePwd() {
		return tradePwd;
	}
	public String getTransCode() {
		return transCode;
	}



	public String getUsrId() {
		return UsrId;
	}
	public void setBankAcc(String bankAcc) {
		BankAcc = bankAcc;
	}
	public void setBankCde(String bankCde) {
		this.bankCde = bankCde;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public void setBankNo(String bankNo) {
		BankNo = bankNo;
	}
	public void setBindMode(String bindMode) {
		this.bindMode = bindMode;
	}
	public void setBussNo(String bussNo) {
		BussNo = bussNo;
	}
	public void setCardPwd(String cardPwd) {
		CardPwd = cardPwd;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public void setFundAcc(String fundAcc) {
		this.fundAcc = fundAcc;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setRandomForEnc(String randomForEnc) {
		RandomForEnc = randomForEnc;
	}
	public void setSecuNo(String secuNo) {
		SecuNo = secuNo;
	}
	public void setToken(String token) {
		Token = token;
	}
	public void setTradePwd(String tradePwd) {
		this.tradePwd = tradePwd;
	}
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}
	public void setUsrId(String usrId) {
		UsrId = usrId;
	}


	@Override
	public String toString() {
		// Prints the fifteen fields from SecuNo through bindMode in declaration order; tradePwd,
		// messageCode and bankCde are not included.
		return "Sdk_BindCardSureEntity [SecuNo=" + SecuNo + ", UsrId=" + UsrId
				+ ", Token=" + Token + ", OrderId=" + OrderId + ", BussNo="
				+ BussNo + ", BankNo=" + BankNo + ", BankAcc=" + BankAcc
				+ ", CardPwd=" + CardPwd +  ", BankName="
				+ BankName +  ", ClientName=" + ClientName
				+ ", RandomForEnc=" + RandomForEnc + ", transCode=" + transCode
				+ ", fundAcc=" + fundAcc + ", mobile=" + mobile + ", bindMode="
				+ bindMode + "]";
	}
}
