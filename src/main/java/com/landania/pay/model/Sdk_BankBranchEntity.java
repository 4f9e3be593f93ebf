/*
 * Holds the codes and name of one bank branch, together with its parent bank, city and province
 * codes, as plain getter and setter pairs.
 */
package com.landania.pay.model;

public class Sdk_BankBranchEntity {
	/**
	 * Every field starts as an empty string, so a getter returns an empty string rather than null
	 * until its setter runs; a setter can still store null.
	 */
	private String bankCde = "";// 分支机构银行编号
	private String mainBankCde = "";// 总行编码或分行编码
	private String bankCityCde = "";// 城市编码
	private String bankProvCde = "";// 省份编码
	private String bankBchNam = "";// 分支机构银行名称
	private String txt1 = "";// 备用
	private String fatherBankCde = "";// 父银行号

	public String getBankBchNam() {
		return bankBchNam;
	}

	public String getBankCde() {
		return bankCde;
	}

	public String getBankCityCde() {
		return bankCityCde;
	}

	public String getBankProvCde() {
		return bankProvCde;
	}

	public String getFatherBankCde() {
		return fatherBankCde;
	}

	public String getMainBankCde() {
		return mainBankCde;
	}

	public String getTxt1() {
		return txt1;
	}

	public void setBankBchNam(String bankBchNam) {
		this.bankBchNam = bankBchNam;
	}

	public void setBankCde(String bankCde) {
		this.bankCde = bankCde;
	}

	public void setBankCityCde(String bankCityCde) {
		this.bankCityCde = bankCityCde;
	}

	public void setBankProvCde(String bankProvCde) {
		this.bankProvCde = bankProvCde;
	}

	public void setFatherBankCde(String fatherBankCde) {
		this.fatherBankCde = fatherBankCde;
	}

	public void setMainBankCde(String mainBankCde) {
		this.mainBankCde = mainBankCde;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

}
