/*
 * Wraps a list of BankIndexInfoEntity groups, the element type Sdk_bankIndexInfoListAdapter
 * displays. The list starts empty and is stored and returned by reference.
 */
package com.landania.pay.model;

import java.util.ArrayList;

public class BankIndexInfoListEntity {
	
	private ArrayList<BankIndexInfoEntity> bankIndexInfoList = new ArrayList<BankIndexInfoEntity>();

	public ArrayList<BankIndexInfoEntity> getBankIndexInfoList() {
		return bankIndexInfoList;
	}

	public void setBankIndexInfoList(ArrayList<BankIndexInfoEntity> bankIndexInfoList) {
		this.bankIndexInfoList = bankIndexInfoList;
	}
}
