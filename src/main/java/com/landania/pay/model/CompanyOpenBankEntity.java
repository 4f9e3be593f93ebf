/*
 * Holds one bank's id and name as returned by a query for banks that support company account
 * opening.
 */
package com.landania.pay.model;

/**
 * 功能：支持企业开户银行查询接口 
 * 类名：CompanyOpenBankEntity
 */

public class CompanyOpenBankEntity {
	
	/**
	 * Both fields are package-private and start as "". The setters assign them without this
	 * because the parameter names differ in case.
	 */
	String BankID = "";				//银行ID
	String BankName = "";			//银行名称

	public String getBankID() {
		return BankID;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankID(String bankID) {
		BankID = bankID;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}
	
	
}
