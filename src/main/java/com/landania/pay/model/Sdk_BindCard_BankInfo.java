/*
 * Holds one bank lookup result, a return code and message plus the card name, bank code, bank
 * name, opening branch and in-bank query flag, each with a getter and setter. Fields start as
 * null. The class is Serializable but declares no serialVersionUID, so Java derives one from the
 * class shape, and adding or removing a field changes it.
 */
package com.landania.pay.model;

import java.io.Serializable;

public class Sdk_BindCard_BankInfo implements Serializable {
	private String retCode;// 返回码 
	private String retMsg;// 返回信息
	
	private String cardName;//卡名称
	private String bankCode;//银行代码
	private String bankName;//银行名称
	
	private String openBranch;//开户行
	private String queryFlag;//行内查询标志
	
	public String getBankCode() {
		return bankCode;
	}
	public String getBankName() {
		return bankName;
	}
	public String getCardName() {
		return cardName;
	}
	public String getOpenBranch() {
		return openBranch;
	}
	public String getQueryFlag() {
		return queryFlag;
	}
	public String getRetCode() {
		return retCode;
	}
	public String getRetMsg() {
		return retMsg;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public void setOpenBranch(String openBranch) {
		this.openBranch = openBranch;
	}
	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
	@Override
	public String toString() {
		// Prints the return code, message, card name, bank code and bank name; openBranch and
		// queryFlag are not printed.
		return "Sdk_BindCard_BankInfo [retCode=" + retCode + ", retMsg="
				+ retMsg + ", cardName=" + cardName + ", bankCode=" + bankCode
				+ ", bankName=" + bankName +  "]";
	}
	
	
}
