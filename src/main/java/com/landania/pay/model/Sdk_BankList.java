/*
 * Describes one bank entry in a list: its name, bank numbers, short name, parent bank number and a
 * credit-query flag, with the class marked Serializable.
 */
package com.landania.pay.model;

import java.io.Serializable;

/**
 * 银行列表
 */
public class Sdk_BankList implements Serializable {

	/**
	 * A fixed serial version keeps a class change that stays field-compatible from failing
	 * deserialization of objects stored under the old class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null; callers fill values through the setters.
	 */
	public Sdk_BankList() {
	}
	
	/**
	 * 银行信息
	 * @param bankName 银行名称
	 * @param bankNo 银行号
	 * @param hvpsBankNo 大小额银行号
	 * @param bankAb 银行简称
	 * @param rootBankNo 上级行号
	 * @param queryFlag 贷款查询标志 0:不查询 1:查询征信
	 */
	public Sdk_BankList(String bankName, String bankNo, String hvpsBankNo,
			String bankAb, String rootBankNo, String queryFlag) {
		super();
		this.bankName = bankName;
		this.bankNo = bankNo;
		this.hvpsBankNo = hvpsBankNo;
		this.bankAb = bankAb;
		this.rootBankNo = rootBankNo;
		this.queryFlag = queryFlag;
	}

	private String   bankName;	//银行名称
	private String   bankNo;	//银行号
	private String   hvpsBankNo;//大小额银行号
	private String   bankAb;	//银行简称
	private String   rootBankNo;//上级行号
	private String   queryFlag;	//0:不查询 1:查询征信

	public String getBankAb() {
		return bankAb;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getHvpsBankNo() {
		return hvpsBankNo;
	}

	/**
	 * Returns the flag as a string, so callers compare it against text such as 0 or 1 rather than
	 * numbers.
	 */
	public String getQueryFlag() {
		return queryFlag;
	}

	public String getRootBankNo() {
		return rootBankNo;
	}

	public void setBankAb(String bankAb) {
		this.bankAb = bankAb;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public void setHvpsBankNo(String hvpsBankNo) {
		this.hvpsBankNo = hvpsBankNo;
	}

	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}

	public void setRootBankNo(String rootBankNo) {
		this.rootBankNo = rootBankNo;
	}

	@Override
	public String toString() {
		// Prints only bankName and bankNo; the other four fields are left out.
		return "Sdk_BankList [bankName=" + bankName + ", bankNo=" + bankNo
				+ "]";
	}

}
