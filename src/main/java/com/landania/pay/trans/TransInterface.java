package com.landania.pay.trans;

import android.app.Activity;

/**
 * 功能：SDK对外接口，每个交易以上层传入的加密串（context）发起，结果由onActivityResult返回
 * 类名：TransInterface
 */
public interface TransInterface {

	// 个人开户
	void openAccount(Activity activity, String str);

	// 单位开户
	void openCompanyAccount(Activity activity, String str);

	// 银行卡绑定（对私）
	void bindCard(Activity activity, String str);

	// 银行卡解绑
	void notBindCard(Activity activity, String str);

	// 银行卡绑定（对公）
	void bindCardCompany(Activity activity, String str);

	// 密码设置
	void createPassword(Activity activity, String str);

	// 充值
	void reCharge(Activity activity, String str);

	// 提现
	void drawCash(Activity activity, String str);

	// 客户签约（对私）
	void checkInForPri(Activity activity, String str);

	// 客户签约（对公）
	void checkInForPub(Activity activity, String str);

	// 选择服务器环境
	void SelectRunServer(Activity activity, String str);

	// 客户信息修改
	void clientInfoUpdate(Activity activity, String str);

	// 订单支付
	void PaymentOrder(Activity activity, String str);

	// 客户发起交易
	void transApply(Activity activity, String str);

	// SDK版本号
	String getBuildVersion();
}
