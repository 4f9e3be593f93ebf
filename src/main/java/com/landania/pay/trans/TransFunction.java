/*
 * Runs a set of payment-account operations from a host Activity. Each one posts the caller's
 * string as a single form field to a fixed path under a configured base URL, then opens
 * PayMainActivity for a result with the server's reply. Every request method follows the same
 * steps: check connectivity, show the shared loading dialog, post, then in the listener hide the
 * dialog, choose an integer screen type and start PayMainActivity. Replies whose parsed type is
 * not "S", and transport failures, both map to screen type 115, while each method has its own
 * success type and its own request code. The single dialogLoading field is shared by all methods,
 * so a new request replaces whatever dialog an earlier one left on screen.
 */
package com.landania.pay.trans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.Sdk_BindCardCompanyEntity;
import com.landania.pay.model.Sdk_BindCardEntity;
import com.landania.pay.model.Sdk_CardUnbindEntity;
import com.landania.pay.model.Sdk_CheckInCompanyEntity;
import com.landania.pay.model.Sdk_CheckInPersonalEntity;
import com.landania.pay.model.Sdk_CreateAccountCompanyEntity;
import com.landania.pay.model.Sdk_CreateAccountPersonalEntity;
import com.landania.pay.model.Sdk_CreatePasswordEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_RechargeEntity;
import com.landania.pay.model.Sdk_TransApplyEntity;
import com.landania.pay.model.Sdk_TransferByClientEntity;
import com.landania.pay.model.Sdk_WithDrawCashEntity;
import com.landania.pay.ui.DialogLoading;
import com.landania.pay.ui.PayMainActivity;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Apart from the loading dialog the request methods keep no state between calls, so one instance
 * can serve many calls, but overlapping calls share and replace one dialog reference.
 */
public class TransFunction implements TransInterface {

	/**
	 * The only mutable state in the class, written only inside Runnables posted with
	 * runOnUiThread, so every read and write of it happens on the UI thread. Null means no dialog
	 * is tracked, either because none was shown yet or because it has already been dismissed.
	 */
	DialogLoading dialogLoading;
	
	/**
	 * Opens a personal account. With no connection it only shows a toast and returns, so no dialog
	 * appears, nothing is posted and no activity result ever arrives for request code 0; the
	 * caller cannot tell this case from a pending request except by that silence.
	 */
	@Override
	public void openAccount(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			// The base URL is looked up from the application context under the key "URL" here for
			// logging and again below for the post. The endpoint is that base plus a fixed
			// relative path, so a base without a trailing slash would run straight into the path
			// text.
			Tool.showLog(" 个人开户 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL"));
			// Shown before the post starts so it covers the whole round trip; both listener
			// callbacks hide it, so every posted request ends with the dialog dismissed.
			showDialog(activity, "正在开户，请稍等 ！");
			// The whole request body is this one field named "context", holding the caller's
			// string unchanged; this class neither builds nor checks its content.
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Tool.showLog("个人开户：" + str);
			// The listener gets exactly one of onSuccess with the raw response text or onFail with
			// an error id and message; both branches below end by starting PayMainActivity.
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/createAccountByCust.json", nameValuePair, new Sdk_ResponseListener() {

				@Override
				public void onSuccess(String response) {
					Tool.showLog("正在进行个人开户:" + response);
					// hideDialog blocks this callback's thread for about one second before posting
					// the dismissal, so the next screen opens at least a second after the reply
					// arrives.
					hideDialog(activity);
					// The reply is parsed only to read its type; the Bundle below carries the
					// original response text, so PayMainActivity works from the raw JSON, not from
					// this object.
					Sdk_CreateAccountPersonalEntity sdk_CreateAccountPersonalEntity = JSON.parseObject(response,
							Sdk_CreateAccountPersonalEntity.class);
					Intent it = new Intent(activity, PayMainActivity.class);
					Bundle b = new Bundle();
					b.putString("jsondata", response);
					// Writing "S".equals(...) rather than calling equals on the type keeps a
					// missing type from throwing: a null type fails the test and selects 115, the
					// same as any other value such as "F".
					if (!("S".equals(sdk_CreateAccountPersonalEntity.getType()))) {
						Tool.showLog("解密失败，进入失败界面");
						b.putInt("type", 115);
					} else {
						Tool.showLog("进入开户页面");
						b.putInt("type", 101);
					}
					it.putExtras(b);
					// Request code 0 identifies this operation in the host's onActivityResult. The
					// failure branch below uses the same code, so the code alone does not tell
					// success from failure.
					activity.startActivityForResult(it, 0);
				}

				@Override
				public void onFail(String errorID, String errorMessage) {
					hideDialog(activity);
					Tool.showLog("解密失败，进入失败界面");
					// A transport failure has no server JSON, so a failure entity is built and
					// serialized in its place, keeping the "jsondata" extra present on every path.
					// For example, errorID "E01" with errorMessage "timeout" yields the message
					// 错误代码:E01,timeout.
					Sdk_FailureEntity npe = new Sdk_FailureEntity();
					Intent it = new Intent(activity, PayMainActivity.class);
					Bundle b = new Bundle();
					npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
					b.putString("jsondata", JSON.toJSONString(npe));
					b.putInt("type", 115);
					// The "title" extra is set only on this transport-failure path; the success
					// branch, including its own 115 case, never puts it.
					b.putInt("title", 115);
					it.putExtras(b);
					activity.startActivityForResult(it, 0);
				}
			});
		}
	}

	/**
	 * Posts to the same endpoint as openAccount. Only the parse class, the success type 102 and
	 * the request code 1 differ, so the server has to tell the two account kinds apart from the
	 * context string itself.
	 */
	@Override
	public void openCompanyAccount(final Activity activity, String str) {

		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog(" 公司开户 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL"));
			showDialog(activity, "正在开户，请稍等 ！");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/createAccountByCust.json", nameValuePair, new Sdk_ResponseListener() {

				@Override
				public void onSuccess(String response) {
					Tool.showLog("正在进行公司开户:" + response);
					hideDialog(activity);
					Sdk_CreateAccountCompanyEntity sdk_CreateAccountCompanyEntity = JSON.parseObject(response,
							Sdk_CreateAccountCompanyEntity.class);
					Intent it = new Intent(activity, PayMainActivity.class);
					Bundle b = new Bundle();
					b.putString("jsondata", response);
					if (!("S".equals(sdk_CreateAccountCompanyEntity.getType()))) {
						Tool.showLog("解密失败，进入失败界面");
						b.putInt("type", 115);
					} else {
						Tool.showLog("进入公司开户页面");
						b.putInt("type", 102);
					}
					it.putExtras(b);
					// Request code 1 is reused by onFail below, as in every method here, so the
					// host matches this operation by code whatever the outcome.
					activity.startActivityForResult(it, 1);
				}

				@Override
				public void onFail(String errorID, String errorMessage) {
					hideDialog(activity);
					Tool.showLog("解密失败，进入失败界面");
					Sdk_FailureEntity npe = new Sdk_FailureEntity();
					Intent it = new Intent(activity, PayMainActivity.class);
					Bundle b = new Bundle();
					npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
					b.putString("jsondata", JSON.toJSONString(npe));
					b.putInt("type", 115);
					b.putInt("title", 115);
					it.putExtras(b);
					activity.startActivityForResult(it, 1);
				}
			});
		}
	}

	/**
	 * Binds a bank card for a personal client through the private-client card binding path; a
	 * reply of type "S" opens screen type 103, and both outcomes report back under request code 2.
	 */
	@Override
	public void bindCard(final Activity activity, String str) {
		// This prints a marker to standard output, separately from Tool.showLog.
		System.out.println("request param===================");
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("绑定银行卡（对私）=" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL"));
			showDialog(activity, "正在进行对私绑卡");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/cardBindForPrivateClient.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行对私绑卡:" + response);
							hideDialog(activity);
							// Only getType is read from the parsed entity, so fields missing from
							// the reply do not change which screen opens.
							Sdk_BindCardEntity sdk_BindCardEntity = JSON.parseObject(response, Sdk_BindCardEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_BindCardEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入绑卡页面");
								b.putInt("type", 103);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 2);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 2);
						}
					});
		}
	}

	/**
	 * Sends a card unbind request to the online unbind path; success opens screen type 105, and
	 * request code 3 covers both outcomes.
	 */
	@Override
	public void notBindCard(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			// Unlike openAccount, which logs only the base URL, this log line includes the full
			// endpoint path.
			Tool.showLog("银行卡解绑=" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/unbindCardOnLine.json");
			showDialog(activity, "正在进行银行卡解绑");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/unbindCardOnLine.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行银行卡解绑:" + response);
							hideDialog(activity);
							Sdk_CardUnbindEntity sdk_CardUnbindEntity = JSON.parseObject(response,
									Sdk_CardUnbindEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_CardUnbindEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入绑卡页面");
								b.putInt("type", 105);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 3);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 3);
						}
					});
		}
	}

	/**
	 * Binds a card for a corporate client through the corporate card binding path; success opens
	 * screen type 104, and the request code here is 9 on both paths.
	 */
	@Override
	public void bindCardCompany(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog(
					"绑定银行卡（对公）=" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/cardBindForCorpClient.json");
			showDialog(activity, "正在进行对公绑卡");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/cardBindForCorpClient.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行对公绑卡:" + response);
							hideDialog(activity);
							Sdk_BindCardCompanyEntity sdk_BindCardCompanyEntity = JSON.parseObject(response,
									Sdk_BindCardCompanyEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_BindCardCompanyEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入绑卡页面");
								b.putInt("type", 104);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 9);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 9);
						}
					});
		}

	}

	/**
	 * Sets a password through the password creation path. Unlike the other methods, a successful
	 * reply can lead to one of two screen types, chosen by the representative name below; request
	 * code 275 covers every outcome.
	 */
	@Override
	public void createPassword(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("设置密码 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/createPassword.json");
			showDialog(activity, "正在进行密码设置");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/createPassword.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行密码设置:" + response);
							hideDialog(activity);
							Sdk_CreatePasswordEntity sdk_CreatePasswordEntity = JSON.parseObject(response,
									Sdk_CreatePasswordEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_CreatePasswordEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入密码设置页面");

								// An empty string selects 112; anything else selects 122,
								// including a null name, because "".equals(null) is false. For
								// example, reprName "" gives 112, while a reply without that field
								// leaves it null and gives 122.
								if ("".equals(sdk_CreatePasswordEntity.getReprName())) {
									b.putInt("type", 112);
								}else{
									b.putInt("type", 122);
								}

							}
							it.putExtras(b);
							activity.startActivityForResult(it, 275);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 275);
						}
					});
		}
	}

	/**
	 * Submits a recharge to the online recharge path; success opens screen type 106, and request
	 * code 4 is used on both paths.
	 */
	@Override
	public void reCharge(final Activity activity, String str) {
		// As in bindCard, a marker is printed to standard output before the network
		// check.
		System.out.println("str=============");
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("充值=" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/rechargeOnLine.json");
			showDialog(activity, "正在进行充值");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/rechargeOnLine.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行充值:" + response);
							hideDialog(activity);
							Sdk_RechargeEntity sdk_rechargeEntity = JSON.parseObject(response, Sdk_RechargeEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_rechargeEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入充值页面");
								b.putInt("type", 106);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 4);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 4);
						}
					});
		}
	}

	/**
	 * Submits a withdrawal application; success opens screen type 110, and both outcomes report
	 * back under request code 8.
	 */
	@Override
	public void drawCash(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("提现 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/withdrawCashApplyByCust.json");
			showDialog(activity, "正在进行提现交易");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/withdrawCashApplyByCust.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行提现交易 :" + response);
							hideDialog(activity);
							Sdk_WithDrawCashEntity sdk_withDrawCashEntity = JSON.parseObject(response,
									Sdk_WithDrawCashEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_withDrawCashEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入提现交易页面");
								b.putInt("type", 110);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 8);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 8);
						}
					});
		}
	}

	/**
	 * Personal sign-up; it posts to the same check-in path as checkInForPub, with 118 as both the
	 * success screen type and the request code.
	 */
	@Override
	public void checkInForPri(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("客户签约(对私) =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/checkInByCust.json");
			showDialog(activity, "正在进行客户签约(对私)交易");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/checkInByCust.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行客户签约(对私)交易:" + response);
							hideDialog(activity);
							Sdk_CheckInPersonalEntity sdk_CheckInPersonalEntity = JSON.parseObject(response,
									Sdk_CheckInPersonalEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_CheckInPersonalEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("CHECK_IN_URL");
								b.putInt("type", 118);
							}
							it.putExtras(b);
							// Because the request code equals the success type here, a host
							// checking for 118 still receives the failure case too, since onFail
							// uses the same code.
							activity.startActivityForResult(it, 118);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 118);
						}
					});
		}
	}

	/**
	 * Corporate sign-up sharing checkInForPri's endpoint; only the success type and request code,
	 * both 119, and the dialog and log texts differ, so the context string must carry the
	 * distinction.
	 */
	@Override
	public void checkInForPub(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("客户签约(对公) =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/checkInByCust.json");
			showDialog(activity, "正在进行客户签约(对公)交易");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/checkInByCust.json",
					nameValuePair, new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行客户签约(对公)交易:" + response);
							hideDialog(activity);
							Sdk_CheckInCompanyEntity sdk_CheckInCompanyEntity = JSON.parseObject(response,
									Sdk_CheckInCompanyEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_CheckInCompanyEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("CHECK_IN_URL");
								b.putInt("type", 119);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 119);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 119);
						}
					});
		}
	}

	/**
	 * Passes the string straight to Tool.setServerSetting on the calling thread. There is no
	 * connectivity check, no dialog and no activity launch, so unlike every other operation here
	 * it produces no activity result.
	 */
	@Override
	public void SelectRunServer(Activity activity, String str) {
		Tool.setServerSetting(activity,str);
	}

	/**
	 * Updates client information; success type and request code are both 107.
	 */
	@Override
	public void clientInfoUpdate(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("客户信息修改 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/clientInfoUpdate.json");
			showDialog(activity, "正在进行客户信息修改交易");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/clientInfoUpdate.json", nameValuePair,
					new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行客户信息修改交易:" + response);
							hideDialog(activity);
							// The reply is parsed with the corporate check-in entity class; since
							// only getType is read, any entity class exposing that type would lead
							// to the same screen choice.
							Sdk_CheckInCompanyEntity sdk_CheckInCompanyEntity = JSON.parseObject(response,
									Sdk_CheckInCompanyEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_CheckInCompanyEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("CLOENT_INFO_UPDATE_URL");
								b.putInt("type", 107);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 107);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 107);
						}
					});
		}
	}

	/**
	 * Pays an order through the client transfer path, with 116 as both the success screen type and
	 * the request code.
	 */
	@Override
	public void PaymentOrder(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("订单支付 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/transferByClient.json");
			showDialog(activity, "正在进行订单支付交易");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/transferByClient.json",
					nameValuePair, new Sdk_ResponseListener() {
						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在进行订单支付交易:" + response);
							hideDialog(activity);
							// As elsewhere, the parsed entity only decides between 116 and 115;
							// the raw response goes on to PayMainActivity unchanged.
							Sdk_TransferByClientEntity sdk_TransferByClientEntity = JSON.parseObject(response, Sdk_TransferByClientEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_TransferByClientEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("TRANSFER_BY_CLIENT_URL");
								b.putInt("type", 116);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 116);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 116);
						}
					});
		}
	}

	/**
	 * Starts a customer transaction application; success opens screen type 113, and request code
	 * 277 is used whatever the outcome.
	 */
	@Override
	public void transApply(final Activity activity, String str) {
		if (!Tool.isConnectedNow(activity)) {
			Toast.makeText(activity, "当前无网络，请您联网！", Toast.LENGTH_LONG).show();
		} else {
			Tool.showLog("客户发起交易 =" + Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/transApplyByCust.json");
			showDialog(activity, "正在发起客户交易");
			NameValuePair[] nameValuePair = { new NameValuePair("context", str) };
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(activity.getApplicationContext(), "URL") + "netTradePlatform/trans/transApplyByCust.json", nameValuePair,
					new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String response) {
							Tool.showLog("正在发起客户交易:" + response);
							hideDialog(activity);
							Sdk_TransApplyEntity sdk_PostTransByCustEntity = JSON.parseObject(response,
									Sdk_TransApplyEntity.class);
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							b.putString("jsondata", response);
							if (!("S".equals(sdk_PostTransByCustEntity.getType()))) {
								Tool.showLog("解密失败，进入失败界面");
								b.putInt("type", 115);
							} else {
								Tool.showLog("进入发起客户交易页面");
								b.putInt("type", 113);
							}
							it.putExtras(b);
							activity.startActivityForResult(it, 277);
						}

						@Override
						public void onFail(String errorID, String errorMessage) {
							hideDialog(activity);
							Tool.showLog("解密失败，进入失败界面");
							Sdk_FailureEntity npe = new Sdk_FailureEntity();
							Intent it = new Intent(activity, PayMainActivity.class);
							Bundle b = new Bundle();
							npe.setRetMsg("错误代码:" + errorID + "," + errorMessage);
							b.putString("jsondata", JSON.toJSONString(npe));
							b.putInt("type", 115);
							b.putInt("title", 115);
							it.putExtras(b);
							activity.startActivityForResult(it, 277);
						}
					});
		}
	}

	/**
	 * Dismisses any dialog still referenced by the field before creating a new one, so at most one
	 * dialog is tracked at a time. Creation runs inside runOnUiThread because dialogs must be
	 * built and shown on the UI thread; from a background thread the Runnable is queued, so the
	 * dialog can appear after this method has returned.
	 */
	void showDialog(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null != dialogLoading) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				// The dialog is bound to the given activity, so it belongs to the screen that
				// started the request, not to PayMainActivity.
				dialogLoading = new DialogLoading(activity, message);
				// requestWindowFeature has to be called before the dialog is shown, which is why
				// it comes ahead of show().
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}

	/**
	 * Sleeps for 1000 ms on the calling thread and only then posts the dismissal to the UI thread.
	 * Calling it on the UI thread would freeze that thread for the full second.
	 */
	void hideDialog(Activity activity) {
		// Keep the loading dialog visible for a moment before dismissing it.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt only prints the stack trace; the method goes on and still posts the
			// dismissal.
			ThrowableExtension.printStackTrace(e);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check covers a dialog already dismissed by showDialog or by an earlier
				// hide. Because the field holds only the latest dialog, a hide from an older
				// request dismisses whichever dialog a newer request has shown since.
				if (null != dialogLoading) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}
		});
	}

	/**
	 * Returns a fixed string literal compiled into the class; nothing is read from build
	 * configuration or resources at runtime.
	 */
	@Override
	public String getBuildVersion() {
		return "CMBCSCT-1.1-20160920-1";
	}

}
