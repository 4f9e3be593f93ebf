/*
 * Holds one index group for the bank picker: an index string and the banks listed under it, both
 * starting non-null.
 */
package com.landania.pay.model;

import java.util.ArrayList;

public class BankIndexInfoEntity {
	
	//银行索引。 例如  A表示银行名以a开头的
	private String index = "";
	private ArrayList<Sdk_BankList> bankInfoList = new ArrayList<Sdk_BankList>();
	
	public ArrayList<Sdk_BankList> getBankInfoList() {
		return bankInfoList;
	}
	public String getIndex() {
		return index;
	}
	/**
	 * Stores the list by reference and accepts null, which the getter then returns.
	 */
	public void setBankInfoList(ArrayList<Sdk_BankList> bankInfoList) {
		this.bankInfoList = bankInfoList;
	}

	public void setIndex(String index) {
		this.index = index;
	}
	
	
}
