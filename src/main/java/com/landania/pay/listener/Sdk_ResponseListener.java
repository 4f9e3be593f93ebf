/*
 * Result callback for a request: a response string on success, or a code and message on failure.
 */
package com.landania.pay.listener;

/**
 * @describe 网络请求接口封装
 */
public interface Sdk_ResponseListener {
	
	void onSuccess(String response);

	void onFail(String code, String resMessage);

}
