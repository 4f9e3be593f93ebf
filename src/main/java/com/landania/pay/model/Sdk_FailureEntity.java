/*
 * Carries a failure reply as four strings, RetCode, RetMsg, context and orderId, each starting as
 * an empty string, so a fresh instance returns null only after a setter is handed null.
 */
package com.landania.pay.model;

/**
 * 失败返回
 */
public class Sdk_FailureEntity {
	/**
	 * RetCode and RetMsg start with a capital letter, so their setters assign without this. while
	 * the accessors are still named getRetCode and setRetCode.
	 */
	private String RetCode="";
	private String RetMsg="";
	private String context="";
	private String orderId="";

	public String getContext() {
		return context;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRetCode() {
		return RetCode;
	}

	public String getRetMsg() {
		return RetMsg;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public void setRetMsg(String retMsg) {
		RetMsg = retMsg;
	}

	@Override
	public String toString() {
		return "Sdk_FailureEntity [RetCode=" + RetCode + ", RetMsg=" + RetMsg
				+ ", context=" + context + ", orderId=" + orderId + "]";
	}
	
}
