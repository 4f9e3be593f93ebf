/*
 * Shows a bank card unbinding screen and sends the unbind request. onCreateView parses the
 * "jsondata" argument into cardUnbindEntity, and onViewCreated fills the labels from it, sets up
 * the PassGuardEdit password keyboard with the entity's random value, and wires the SMS, voice
 * code, reset password, back and submit buttons. Request callbacks and the countdown thread report
 * through mHandler message codes, which update the button, show toasts, or end the flow. When the
 * server reports success, setResultAnswer sets the activity result and finishes the activity. On a
 * terminal failure, the container is replaced with FailFragment.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_CardUnbindEntity;
import com.landania.pay.model.Sdk_CardUnbindSuccessEntity;
import com.landania.pay.model.Sdk_CardUnbindSureEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindCardFragment extends Fragment {
	/**
	 * Raw argument JSON, kept so the reset password path can forward it unchanged to
	 * ResetPwdFragment.
	 */
	String jsondata = "";
	private Sdk_CardUnbindEntity cardUnbindEntity;
	private boolean isAgree = false;
	private TextView tvRealName, tvIdCode, tvMobile, tvBank, tvBankAcc;
	private PassGuardEdit pgePay;
	private EditText etSms;
	private Button btnSubmit, btnSendSmsCheck;
	private ImageView cmbc_backBtn;// 返回键
	/**
	 * Cleared by codes 114 and 115 and by setResultAnswer. Once false, the countdown thread skips
	 * its sleeps and tick messages, so it runs out its loop at once and sends 9.
	 */
	private boolean contentShowing = true;
	private String random, strSms;
	private Sdk_CardUnbindSuccessEntity cardUnbindSuccessEntity;
	/**
	 * Static, so every instance of this fragment shares it. Submit sets it to true before posting
	 * the request, and setResultAnswer reads it to pick the result code.
	 */
	public static Boolean isback;
	private boolean isSuccess = false;
	/**
	 * Seconds shown on the SMS button. Code 10 decrements it, and code 9 restores it to 60.
	 */
	private int time = 60;
	private String payStr = "";
	private RelativeLayout rl_yuyin;
	private TextView tv_yuyin;
	private View pwdAdaptationView;
	private TextView tvResetPWD;
	private Activity mActivity;
	private DialogLoading dialogLoading;

	/**
	 * Routes the callbacks and the countdown thread onto the handler: 6/7/8/9/10 drive the SMS
	 * button, 114 and 115 end the flow, and 12 toasts msg.obj as text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6:
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			case 7:
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();
				break;
			case 8:
				Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！",
						Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 9:
				time = 60;
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 10:
				// Pre-decrement, so the first tick after code 7 turns 60 into "59秒". After the 60
				// ticks of timeOneMinute the label reaches "0秒", and the closing code 9 resets it.
				btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
				break;
			case 114:
				// 銀行卡解綁成功的狀態碼
				contentShowing = false;
				isSuccess = true;
				// Submit's onSuccess assigns cardUnbindSuccessEntity before sending 114. isSuccess
				// is set just above, so setResultAnswer returns result 1 when isback is true.
				setResultAnswer(cardUnbindSuccessEntity.getContext());
				mActivity.finish();
				break;
			case 115:
				contentShowing = false;
				// The title view belongs to the host activity's layout, so it is looked up there
				// rather than in this fragment's view.
				TextView tv = (TextView) mActivity
						.findViewById(getResources().getIdentifier(
								"cmbc_titletTxtView", "id", mActivity.getPackageName()));
				tv.setText("交易失败");
				// 銀行卡解綁失敗的状态码
				Bundle bundle = new Bundle();
				// The raw server response is passed along so FailFragment can present the failure
				// details.
				bundle.putString("jsondata", (String) msg.obj);
				bundle.putString("transName", "银行卡解绑失败！");
				FailFragment fragment = new FailFragment();
				fragment.setArguments(bundle);
				// Replaces this fragment inside the activity container with the failure screen.
				// The container id is resolved by name, like every resource here.
				FragmentManager fm = mActivity.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()),
						fragment);
				ft.commit();
				break;
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// Resources are resolved by name through getIdentifier. The view is inflated without a
		// parent, and the framework attaches the returned view itself.
		View v = inflater.inflate(getResources().getIdentifier(
				"cmbc_un_bind_card_fragment", "layout",
				mActivity.getPackageName()), null);
		// cardUnbindEntity is filled only when the arguments carry "jsondata". onViewCreated
		// dereferences it at once, so callers must supply that key.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				cardUnbindEntity = JSON.parseObject(jsondata,
						Sdk_CardUnbindEntity.class);
			}
		}
		return v;
	}

	public void onDestroyView() {
		// Nulling the field after destory() means a repeated call skips the widget.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// random must be set before InitGuardEdit, because SetGuardEditOther reads this field as
		// the cipher key.
		random = cardUnbindEntity.getRandomForEnc();
		tvRealName = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_notbind_name", "id", mActivity.getPackageName()));
		tvIdCode = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_notbind_id", "id", mActivity.getPackageName()));
		tvMobile = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_notbind_phonenumber", "id", mActivity.getPackageName()));
		tvBank = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_notbind_bank", "id", mActivity.getPackageName()));
		tvBankAcc = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_notbind_cardnumber", "id", mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(getResources().getIdentifier(
				"btn_card_unbind_submit", "id", mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier(
				"pge_notbind_pay", "id", mActivity.getPackageName()));
		tvResetPWD = (TextView) view.findViewById(getResources().getIdentifier(
				"tvResetPWD", "id", mActivity.getPackageName()));
		InitGuardEdit(pgePay, random);
		btnSendSmsCheck = (Button) view.findViewById(getResources().getIdentifier(
				"btn_sms_check", "id", mActivity.getPackageName()));
		etSms = (EditText) view.findViewById(getResources().getIdentifier(
				"et_sms_check", "id", mActivity.getPackageName()));
		rl_yuyin = (RelativeLayout) view.findViewById(getResources()
				.getIdentifier("rl_notbindcard_yuyin", "id",
						mActivity.getPackageName()));
		// The back button lives in the host activity's title bar, so it is found through the
		// activity, not this view.
		cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity
				.getResources().getIdentifier("cmbc_backBtn", "id",
						mActivity.getPackageName()));
		tv_yuyin = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_notbindcard_yuyin", "id", mActivity.getPackageName()));

		pwdAdaptationView = (View) view.findViewById(getResources()
				.getIdentifier("pwdAdaptationView", "id",
						mActivity.getPackageName()));

		tvRealName.setText(cardUnbindEntity.getClientName());
		tvIdCode.setText(cardUnbindEntity.getIdCode());
		tvMobile.setText(cardUnbindEntity.getMobile());
		tvBank.setText(cardUnbindEntity.getBankName());
		tvBankAcc.setText(cardUnbindEntity.getBankAcc());
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The final argument "0" is the issueMode sent to sendMsgCode.json for an SMS
				// code; the voice path sends "1".
				SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
						cardUnbindEntity.getSecuNo(),
						cardUnbindEntity.getUsrId(), cardUnbindEntity
								.getToken(), cardUnbindEntity.getOrderId(),
						cardUnbindEntity.getBussNo(),
						cardUnbindEntity.getFundAcc(), null, cardUnbindEntity
								.getTransCode(), "0");
				sendSmsCheckRequest(smsCheckEntity);

				// The voice code option is revealed after the first SMS attempt, whatever that
				// request's outcome.
				rl_yuyin.setVisibility(View.VISIBLE);
			}
		});

		tvResetPWD.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {

				// Forwards the same jsondata, with transFlag 105 identifying this transaction, and
				// swaps this fragment out for the reset screen.
				ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
				Bundle bundle = new Bundle();
				// 传递json串
				bundle.putString("jsondata", jsondata);
				// 标识交易
				bundle.putInt("transFlag", 105);

				resetPwdFragment.setArguments(bundle);
				FragmentManager fm = mActivity.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()),
						resetPwdFragment);
				ft.commit();

			}
		});

		cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Result 3 is the same code setResultAnswer uses when isback is not true.
				mActivity.setResult(3);
				mActivity.finish();
			}
		});

		// 点击发送语音验证码
		tv_yuyin.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// The network is checked before showDialog, so an offline tap only toasts and
				// never leaves a loading dialog open.
				if (!Tool.isConnectedNow(mActivity)) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg1);
					return;
				}
				Tool.showLog("开户发送语音url="
						+ Tool.getPropertiesURL(
								mActivity.getApplicationContext(), "URL")
						+ "netTradePlatform/trans/sendMsgCode.json");
                showDialog(mActivity, "发送语音验证码，请稍候！");
				
				// Same fields as the SMS request except issueMode "1", posted directly here
				// instead of through sendSmsCheckRequest.
				SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
						cardUnbindEntity.getSecuNo(),
						cardUnbindEntity.getUsrId(), cardUnbindEntity
								.getToken(), cardUnbindEntity.getOrderId(),
						cardUnbindEntity.getBussNo(),
						cardUnbindEntity.getFundAcc(), null, cardUnbindEntity
								.getTransCode(), "1");
				NameValuePair[] data = {
						new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
						new NameValuePair("usrId", smsCheckEntity.getUsrId()),
						new NameValuePair("token", smsCheckEntity.getToken()),
						new NameValuePair("orderId",
								smsCheckEntity.getOrderId()),
						new NameValuePair("bussNo",
								smsCheckEntity.getBussNo()),
						new NameValuePair("mobile",
								smsCheckEntity.getMobile()),
						new NameValuePair("transCode",
								smsCheckEntity.getTransCode()),
						new NameValuePair("fundAcc",
								smsCheckEntity.getFundAcc()),
						new NameValuePair("issueMode",
								smsCheckEntity.getIssueMode()), };
				Sdk_HttpTool.doPost(
						Tool.getPropertiesURL(
								mActivity.getApplicationContext(), "URL")
								+ "netTradePlatform/trans/sendMsgCode.json", data,
						new Sdk_ResponseListener() {
							@Override
							public void onFail(String errCode, String msg) {
								// 请求出错
                                hideDialog(mActivity);
								Message msg1 = new Message();
								msg1.what = 12;
								msg1.obj = errCode + ":" + msg;
								mHandler.sendMessage(msg1);
							}

							@Override
							public void onSuccess(String result) {
                                hideDialog(mActivity);
								if (result == null
										|| "null".equals(result)||"".equals(result)) {
									Toast.makeText(mActivity, "网络超时，请重试！", Toast.LENGTH_LONG).show();
									btnSendSmsCheck.setText("发送验证码");
									btnSendSmsCheck.setEnabled(true);
									return;
								}
								Tool.showLog("time t=" + result);
								JSONObject object;
								String retCode = "";
								String retMsg = "";
								try {
									// If parsing fails, retCode and retMsg stay empty, so the else
									// branch toasts an empty message.
									object = new JSONObject(result);
									retCode = object.getString("retCode");
									retMsg = object.getString("retMsg");
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}

								Message msg1 = new Message();
								msg1.what = 12;
								// "0000" is the success code, as in sendSmsCheckRequest.
								if ("0000".equals(retCode)) {
									msg1.obj = "您的手机将在60秒内收到90000的电话，请接听";
								} else {
									msg1.obj = retMsg;
								}
								
								mHandler.sendMessage(msg1);

							}
						});
			}
		});

		btnSubmit.setClickable(true);
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Clicks are disabled first and re-enabled on every early return and in both
				// callbacks, so only one unbind request can be pending.
				btnSubmit.setClickable(false);
				if (!Tool.isConnectedNow(mActivity)) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				}
				// strSms must be read before notNullSmsCheck, which checks this field rather than
				// the EditText contents.
				strSms = etSms.getText().toString();
				// 判断短信验证码是否为空
				if (!notNullSmsCheck()) {
					btnSubmit.setClickable(true);
					return;
				}
				// 判断密码组件
				if (!encryptOnly(pgePay)) {
					btnSubmit.setClickable(true);
					return;
				}

				// The encrypted password output is taken only after encryptOnly passes, and it is
				// sent as tradePwd.
				payStr = pgePay.getOutput1();

				// 显示进度条
				showDialog(mActivity, "银行卡解绑中，请稍候！");
				// Set before the request so that setResultAnswer, reached through code 114, sees
				// true.
				isback = true;
				Sdk_CardUnbindSureEntity cardUnbindSureEntity = new Sdk_CardUnbindSureEntity(
						cardUnbindEntity.getSecuNo(),
						cardUnbindEntity.getUsrId(), cardUnbindEntity
								.getToken(), cardUnbindEntity.getOrderId(),
						cardUnbindEntity.getBussNo(), payStr,
						cardUnbindEntity.getBankAcc(), cardUnbindEntity
								.getTransCode(), cardUnbindEntity.getFundAcc(),
						strSms);

				// channel is fixed at "1401". All other values come from cardUnbindEntity, the SMS
				// code and the encrypted password.
				NameValuePair[] data = {
						new NameValuePair("secuNo", cardUnbindSureEntity
								.getSecuNo()),
						new NameValuePair("usrId", cardUnbindSureEntity
								.getUsrId()),
						new NameValuePair("token", cardUnbindSureEntity
								.getToken()),
						new NameValuePair("orderId", cardUnbindSureEntity
								.getOrderId()),
						new NameValuePair("bussNo", cardUnbindSureEntity
								.getBussNo()),
						new NameValuePair("tradePwd", cardUnbindSureEntity
								.getTradePwd()),
						new NameValuePair("bankAcc", cardUnbindSureEntity
								.getBankAcc()),
						new NameValuePair("channel", "1401"),
						new NameValuePair("transCode", cardUnbindSureEntity
								.getTransCode()),
						new NameValuePair("fundAcc", cardUnbindSureEntity
								.getFundAcc()),
						new NameValuePair("messageCode", cardUnbindSureEntity
								.getMessageCode()) };

				String durl = Tool.getPropertiesURL(mActivity, "URL")
						+ "netTradePlatform/trans/doUnbindCardOnLine.json";
				Tool.showLog("durl=" + durl);
				Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {
					@Override
					public void onFail(String errCode, String msg) {
						System.out
								.println("=============onFail===============");
						btnSubmit.setClickable(true);
						hideDialog(mActivity);
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = errCode + ":" + msg;
						mHandler.sendMessage(msg1);
					}

					@Override
					public void onSuccess(String result) {
						System.out
								.println("=============onSuccess===============");
						btnSubmit.setClickable(true);
						hideDialog(mActivity);
						// The response is parsed twice: first as the success entity to check type,
						// then, when type is not "S", again as a failure entity to read retCode
						// and retMsg.
						cardUnbindSuccessEntity = JSON.parseObject(result,
								Sdk_CardUnbindSuccessEntity.class);
						Tool.showLog("cardUnbindSuccessEntity=" + result.toString());
						if (!"S"
								.equals(cardUnbindSuccessEntity.getType())) {
							System.out
									.println("=============11111===============");
							Sdk_FailureEntity failureEntity = JSON.parseObject(
									result, Sdk_FailureEntity.class);
							// Any retCode other than PERR or MERR ends the flow on the failure
							// screen. Those two codes only toast retMsg and leave the form open
							// for another try.
							if (!ConstantValue.PERR.equals(failureEntity
									.getRetCode())
									&& !ConstantValue.MERR
											.equals(failureEntity.getRetCode())) {
								// 跳转到失败的界面
								Message msg1 = new Message();
								msg1.what = 115;
								msg1.obj = result;
								mHandler.sendMessage(msg1);
							} else {
								System.out
										.println("=============2222===============");
								// 重试
								isSuccess = false;
								Message msg1 = new Message();
								msg1.what = 12;
								msg1.obj = failureEntity.getRetMsg();
								mHandler.sendMessage(msg1);

							}
						} else {
							// 跳转到成功的界面
							mHandler.sendEmptyMessage(114);
						}

					}
				});

			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	// 发送短信验证码
	public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {
		// Offline is reported by toast. The SMS button was never disabled on this path, so there
		// is nothing to restore.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg1);
			return;
		}
		Tool.showLog("解绑发送验证码url="
				+ Tool.getPropertiesURL(
						mActivity.getApplicationContext(), "URL")
				+ "netTradePlatform/trans/sendMsgCode.json");
		// Code 6 disables the SMS button before the request, so further taps cannot start a second
		// request while this one is outstanding.
		mHandler.sendEmptyMessage(6);
		showDialog(mActivity, "发送验证码，请稍候！");
		NameValuePair[] data = {
				new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
				new NameValuePair("usrId", smsCheckEntity.getUsrId()),
				new NameValuePair("token", smsCheckEntity.getToken()),
				new NameValuePair("orderId", smsCheckEntity.getOrderId()),
				new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
				new NameValuePair("mobile", smsCheckEntity.getMobile()),
				new NameValuePair("transCode",
						smsCheckEntity.getTransCode()),
				new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
				new NameValuePair("issueMode",
						smsCheckEntity.getIssueMode()), };
		Sdk_HttpTool.doPost(
				Tool.getPropertiesURL(
						mActivity.getApplicationContext(), "URL")
						+ "netTradePlatform/trans/sendMsgCode.json", data,
				new Sdk_ResponseListener() {
					@Override
					public void onFail(String errCode, String msg) {
						// 请求出错
						hideDialog(mActivity);
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = errCode + ":" + msg;
						mHandler.sendMessage(msg1);
						// Code 9 re-enables the button and resets the countdown, so the user can
						// request again.
						mHandler.sendEmptyMessage(9);
					}

					@Override
					public void onSuccess(String result) {
						hideDialog(mActivity);
						if (result == null
								|| "null".equals(result) || "".equals(result)) {
							Message msg1 = new Message();
							msg1.what = 12;
							msg1.obj = "当前无网络，请您联网！";
							mHandler.sendMessage(msg1);
							mHandler.sendEmptyMessage(9);
							return;
						}
						JSONObject object;
						String retCode = "";
						try {
							// If the JSON is unreadable, retCode stays empty and code 8 is sent;
							// only "0000" leads to code 7 and the countdown.
							object = new JSONObject(result);
							retCode = object.getString("retCode");
							object.getString("retMsg");
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
						if ("0000".equals(retCode)) {
							mHandler.sendEmptyMessage(7);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					}
				});
	}

	/**
	 * 判断短信验证码是否为空
	 */
	private boolean notNullSmsCheck() {
		// Rejects an empty code, then anything shorter than 6 characters: "12345" fails and
		// "123456" passes. No upper bound or digit check is applied.
		boolean flag = false;
		if (etSms.getText() == null || "".equals(strSms)) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "您还没有输入短信验证码！";
			mHandler.sendMessage(msg1);
		} else if (strSms.length() < 6) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "验证码输入错误";
			mHandler.sendMessage(msg1);
		} else {
			flag = true;
		}
		return flag;
	}

	private void timeOneMinute() {
		new Thread() {
			public void run() {
				try {
					// Runs 60 times. While contentShowing holds, each pass sleeps one second and
					// sends tick 10, so a full run takes about a minute. Code 9 always follows the
					// loop.
					for (int j = 0; j < 60; j++) {
						if (contentShowing) {
							Thread.sleep(1000);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(10);
							}
						}
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(9);
					}

				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}.start();

	}

	// 加密组件初始化
	public void InitGuardEdit(PassGuardEdit pwdEdit, String rand) {
		// Key input is limited to letters and digits, and the symbol keyboard is hidden.
		pwdEdit.setButtonPress(true);
		pwdEdit.setInputRegex("[0-9a-zA-Z]");
		// Accepts any alphanumeric string with at least one digit and one letter. "abc123" matches
		// through letters then a digit, while "123456" fails both branches.
		pwdEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
		pwdEdit.setSymbolKeyboardDisplay(false);
		SetGuardEditOther(pwdEdit);
		// All configuration, including SetGuardEditOther's keys and callbacks, is applied before
		// the keyboard is initialised.
		pwdEdit.initPassGuardKeyBoard();
	}

	// 加密组件初始化参数设定
	private void SetGuardEditOther(PassGuardEdit pwdEdit) {
		// The public key and its signature come from the properties file. The cipher key is the
		// field random, which onViewCreated sets from the entity first.
		pwdEdit.setPublicKey(0, Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		pwdEdit.setEncrypt(true);
		pwdEdit.setCipherKey(random);
		pwdEdit.setIsBlankSpace(false);
		pwdEdit.setKeyBoardShowAction(showAction);
		pwdEdit.setKeyBoardHideAction(hideAction);
	}

	final doAction showAction = new doAction() {

		@Override
		public void doActionFunction() {
			// A spacer view is shown while the secure keyboard is up and hidden by hideAction when
			// it closes.
			pwdAdaptationView.setVisibility(View.VISIBLE);

		}
	};

	final doAction hideAction = new doAction() {
		@Override
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};

	// 检查是否同意合同
	protected boolean checkIsAgree(String show) {
		// Returns true only when isAgree is set. Otherwise it toasts a prompt naming the agreement
		// given in show.
		boolean flag = false;
		if (!isAgree) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "您尚未浏览并同意《" + show + "》";
			mHandler.sendMessage(msg1);
		} else {
			flag = true;
		}
		return flag;
	}

	// 校验交易密码输入
	public boolean encryptOnly(PassGuardEdit passGuardEdit) {
		boolean flag = false;
		// A null widget or a zero getOutput3() fails first, then fewer than 6 characters, then the
		// match regex from InitGuardEdit. All three failures show the same message.
		if (passGuardEdit != null && passGuardEdit.getOutput3() != 0) {
			if (passGuardEdit.getInputLength() < 6) {
				Message msg1 = new Message();
				msg1.what = 12;
				msg1.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(msg1);
			} else if (!passGuardEdit.checkMatch()) {
				Message msg1 = new Message();
				msg1.what = 12;
				msg1.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(msg1);
			} else {
				flag = true;
			}
		} else {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg1);
		}
		return flag;
	}

	void hideDialog(final Activity mActivity) {
		try {
			// Blocks the calling thread for one second, then dismisses on the UI thread. Clearing
			// the reference lets the next showDialog start fresh.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}

		});
	}

	public void setResultAnswer(String obj) {

		Intent data = new Intent();
		data.putExtra("context", obj);
		if (contentShowing) {
			contentShowing = false;
		}
		// isback and isSuccess both true gives 1, isback alone gives 2, and otherwise 3. The
		// Intent carries obj as the "context" extra.
		if (isback) {// 返回
			if (isSuccess) {
				mActivity.setResult(1, data);
			} else {
				mActivity.setResult(2, data);

			}

		} else {// 未返回

			mActivity.setResult(3, data);
		}

	}

	void showDialog(final Activity mActivity, final String str) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Any dialog still showing is dismissed first, so at most one loading dialog is
				// referenced at a time.
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(mActivity, str);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}

}
