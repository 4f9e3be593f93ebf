/*
 * Callback for a bank picked from a list, receiving its Sdk_BankList entry.
 */
package com.landania.pay.listener;

import com.landania.pay.model.Sdk_BankList;

/**
 * 银行列表adapter
 *
 */
public interface Sdk_BankInforListener {

	void onItemClickAdapter(Sdk_BankList banklist);
}
