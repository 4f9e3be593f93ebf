/*
 * Runs the screen where a corporate client sets a trading password. It reads order and client
 * details from a JSON argument, shows them, takes the password twice through encrypted keyboard
 * fields plus an SMS code, and posts them to the server. Network callbacks and the countdown
 * thread report through numbered messages to mHandler, which updates the send-code button, shows
 * toasts or ends the flow. A success reply finishes the activity with a result code chosen in
 * setResultAnswer, and an unrecoverable failure swaps this fragment for FailFragment. The argument
 * is parsed in onCreateView, before onViewCreated reads the labels and the encryption random from
 * it.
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
import com.landania.pay.model.Sdk_CreatePasswordEntity;
import com.landania.pay.model.Sdk_CreatePasswordSuccessEntity;
import com.landania.pay.model.Sdk_CreatePasswordSureEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePasswordPubFragment extends Fragment {
	/**
	 * Set to true on submit just before the request is posted. setResultAnswer reads it to choose
	 * between result codes 1 or 2 and code 3. Being static, it is shared by every instance of this
	 * fragment.
	 */
	public static Boolean isback;
	private Activity mActivity;
	private PassGuardEdit pgeAffirm, pgePay;
	private TextView tvCompanyName, tvCompanyIdCode, tvReprName, tvReprIdType,
			tvReprIdCode, tvMobile, tvClientName, tvIdCode, tvShow1;
	private EditText etSms;
	private Button btnSendSmsCheck, btnSubmit;
	private View pwdAdaptationView;
	/**
	 * True while this screen is active. Messages 114 and 115 clear it, which stops the countdown
	 * thread from sleeping and ticking.
	 */
	private boolean contentShowing = true;
	/**
	 * Seconds left, shown on the send-code button. Message 10 decrements it and message 9 resets
	 * it to 60.
	 */
	private int time = 60;
	private RelativeLayout rlCreateAccountAgreeIv;
	private RelativeLayout rlCreateAccountAgreeTv;
	private ImageView btnCreateAccountCheck;
	/**
	 * Toggled by the checkbox row. Submit is refused until it is true.
	 */
	private boolean isAgree = false;
	private Sdk_CreatePasswordSuccessEntity createPasswordSuccessEntity;
	private boolean isSuccess = false;
	/**
	 * Cipher key from getRandomForEnc, passed into both password fields. It stays null when no
	 * jsondata argument was given.
	 */
	private String random;
	private String strSms;
	/**
	 * Encrypted output of the pay field, sent as tradePwd.
	 */
	private String payStr = "";
	String jsondata = "";
	/**
	 * Replaced by the parsed argument. It starts as an object so the getter calls in onViewCreated
	 * have a target when no jsondata is passed.
	 */
	private Sdk_CreatePasswordEntity createPasswordEntity = new Sdk_CreatePasswordEntity();
	private DialogLoading dialogLoading;
	/**
	 * Created with no looper argument, so it handles messages on the thread that builds the
	 * fragment. Each case maps one message code to a UI change.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A send-code request is in flight. The button is disabled so it cannot be pressed
			// again.
			case 6:
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			// The server returned retCode 0000. This starts the countdown thread, which sends 10
			// each second and then 9.
			case 7:
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();
				break;
			// The server replied with any other retCode. The button is re-enabled at once, with no
			// countdown.
			case 8:
				Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！",
						Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 9:
				// Resetting here makes the next countdown start from 60 again.
				time = 60;
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 10:
				// Pre-decrement: the first tick turns 60 into "59秒", and the sixtieth shows "0秒"
				// just before message 9 arrives.
				btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
				break;
			// Generic toast for the text in msg.obj. Validation errors and network failures all
			// route here.
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			case 114:
				// createPasswordSuccessEntity is assigned in the submit callback before 114 is
				// sent. isSuccess is set first so setResultAnswer reports code 1 while isback is
				// true.
				contentShowing = false;
				isSuccess = true;
				setResultAnswer(createPasswordSuccessEntity.getContext());
				mActivity.finish();
				break;
			case 115:
				// Retitles the host activity's header and replaces its container with
				// FailFragment, which gets the raw server reply as jsondata.
				contentShowing = false;
				TextView textTitle = (TextView) mActivity
						.findViewById(getResources().getIdentifier(
								"cmbc_titletTxtView", "id",
								mActivity.getPackageName()));
				textTitle.setText("交易失败");
				Bundle bmget = new Bundle();
				bmget.putString("jsondata", (String) msg.obj);
				bmget.putString("transName", "设置密码失败！（对公）");
				FragmentManager fm = mActivity.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment fragmentWel = new FailFragment();
				fragmentWel.setArguments(bmget);
				ft.replace(getResources().getIdentifier("main_layout_375930324",
						"id", mActivity.getPackageName()), fragmentWel);
				ft.commit();
				break;
			}
		}
	};

	/**
	 * Keyboard show and hide callbacks registered on both password fields. They toggle
	 * pwdAdaptationView as the secure keyboard opens and closes.
	 */
	final doAction showAction = new doAction() {
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.VISIBLE);

		}
	};

	final doAction hideAction = new doAction() {

		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = this.getActivity();

		// The layout and every view id are resolved by name at runtime through getIdentifier,
		// which returns 0 when no such name exists.
		View view = inflater
				.inflate(
						getResources().getIdentifier(
								"cmbc_create_password_pub_fragment", "layout",
								mActivity.getPackageName()), null);

		if (getArguments() != null) {
			Bundle bundle = this.getArguments();
			// fastjson maps the JSON onto the entity. The random must be read here because
			// onViewCreated passes it to the password fields.
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				createPasswordEntity = JSON.parseObject(jsondata,
						Sdk_CreatePasswordEntity.class);
				random = createPasswordEntity.getRandomForEnc();
			}
		}
		return view;

	}

	@Override
	public void onDestroyView() {
		// Releases the native resources of the pay field before the view hierarchy goes away.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// 获取对应界面控件
		tvCompanyName = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_create_password_company_clientName", "id",
						mActivity.getPackageName()));
		tvCompanyIdCode = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_create_password_company_idCode", "id",
						mActivity.getPackageName()));
		tvReprName = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_create_password_company_reprName", "id",
						mActivity.getPackageName()));
		tvReprIdType = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_create_password_company_reprIdType", "id",
						mActivity.getPackageName()));
		tvReprIdCode = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_create_password_company_reprIdCode", "id",
						mActivity.getPackageName()));
		tvMobile = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_create_password_company_mobile", "id",
				mActivity.getPackageName()));
		tvClientName = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_create_password_company_actorName", "id",
						mActivity.getPackageName()));
		tvIdCode = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_create_password_company_actorIdCode", "id",
				mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view
				.findViewById(getResources().getIdentifier(
						"pge_create_password_company_pay", "id",
						mActivity.getPackageName()));
		pgeAffirm = (PassGuardEdit) view.findViewById(getResources()
				.getIdentifier("pge_create_password_company_affirm", "id",
						mActivity.getPackageName()));

		etSms = (EditText) view.findViewById(getResources().getIdentifier(
				"et_sms_check", "id", mActivity.getPackageName()));
		btnSendSmsCheck = (Button) view.findViewById(getResources()
				.getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(getResources().getIdentifier(
				"btn_create_password_company_submit", "id",
				mActivity.getPackageName()));
		rlCreateAccountAgreeIv = (RelativeLayout) view.findViewById(getResources().getIdentifier(
				"rl_create_password_company_check", "id", mActivity.getPackageName()));
		btnCreateAccountCheck = (ImageView) view.findViewById(getResources().getIdentifier(
				"btn_create_password_company_check_iv", "id", mActivity.getPackageName()));
		rlCreateAccountAgreeTv = (RelativeLayout) view.findViewById(getResources().getIdentifier(
				"rl_create_password_company_check_tv", "id", mActivity.getPackageName()));
		tvShow1 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_password_company_check", "id", mActivity.getPackageName()));
		pwdAdaptationView = view.findViewById(getResources().getIdentifier(
				"pwdAdaptationView", "id", mActivity.getPackageName()));

		// 初始化输入框
		InitGuardEdit(pgePay, random);
		InitGuardEdit(pgeAffirm, random);

		// 初始化界面Label
		tvCompanyName.setText(createPasswordEntity.getClientName());
		tvCompanyIdCode.setText(createPasswordEntity.getIdCode());
		tvReprName.setText(createPasswordEntity.getReprName());
		tvReprIdType.setText(createPasswordEntity.getReprIdTypeName());
		tvReprIdCode.setText(createPasswordEntity.getReprIdCode());
		tvMobile.setText(createPasswordEntity.getMobile());
		tvClientName.setText(createPasswordEntity.getActorName());
		tvIdCode.setText(createPasswordEntity.getActorIdCode());
		/**
		 * 自定义字体的颜色
		 */
		Tool.setColorTextCheck(mActivity, tvShow1);
		rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Flips the flag and swaps the checkbox drawable to match. NoDoubleClickListener
				// filters rapid repeat taps.
				if (isAgree == false) {
					isAgree = true;
					btnCreateAccountCheck.setImageResource(mActivity
							.getResources()
							.getIdentifier("cmbc_check_box_selected",
									"drawable", mActivity.getPackageName()));
				} else {
					isAgree = false;
					btnCreateAccountCheck.setImageResource(mActivity
							.getResources().getIdentifier(
									"cmbc_check_box_unselected", "drawable",
									mActivity.getPackageName()));
				}
			}
		});
		rlCreateAccountAgreeTv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Builds the agreement page address as the base URL plus
				// "netTradePlatform/protocol/" plus transCode, an underscore, secuNo and ".htm".
				// For example, transCode "A1" and secuNo "B2" give ".../A1_B2.htm". String.valueOf
				// turns a missing property into "null".
				StringBuilder url = new StringBuilder(String.valueOf(Tool.getPropertiesURL(
						mActivity, "URL")));
				url.append("netTradePlatform/protocol/"
						+ createPasswordEntity.getTransCode() + "_"
						+ createPasswordEntity.getSecuNo() + ".htm");
				String agreeurl = url.toString();
				Intent intent = new Intent(mActivity, AgreeSdkActivity.class);
				intent.putExtra("agreeurl", agreeurl);
				mActivity.startActivity(intent);
			}
		});

		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// 绑卡发送验证码请求对象赋值
				SMSCheckEntity bindCardSmsCheckEntity = new SMSCheckEntity(
						createPasswordEntity.getSecuNo(),
						createPasswordEntity.getUsrId(),
						createPasswordEntity.getToken(),
						createPasswordEntity.getOrderId(),
						createPasswordEntity.getBussNo(),
						createPasswordEntity.getFundAcc(),
						createPasswordEntity.getMobile(),
						createPasswordEntity.getTransCode(), "0");
				sendSmsCheckRequest(bindCardSmsCheckEntity);
			}
		});

		// Submit is made unclickable on entry. Each failing check makes it clickable again, and
		// the network callbacks do the same on the request path.
		btnSubmit.setClickable(true);

		// 提交按钮
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				btnSubmit.setClickable(false);

				// The checks run in order: agreement, network, SMS code, then password encryption.
				// Only the first failure is reported, through its own toast.
				if (!checkIsAgree(Tool.protocol_sfxy)) {
					btnSubmit.setClickable(true);
				} else if (!Tool.isConnectedNow(mActivity)) {
					Message message = new Message();
					message.what = 12;
					message.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(message);
					btnSubmit.setClickable(true);
				} else {
					// Read into the field before notNullSmsCheck, which checks this.strSms rather
					// than the EditText.
					strSms = etSms.getText().toString();
					if (!notNullSmsCheck()) {
						btnSubmit.setClickable(true);
					} else if (!Tool.encryptDouble(mActivity, pgePay,
							pgeAffirm)) {
						btnSubmit.setClickable(true);
					} else {
						String durl = Tool.getPropertiesURL(mActivity, "URL");
						durl = durl + "netTradePlatform/trans/doCreatePassword.json";
						Tool.showLog("durl=" + durl);
						showDialog(mActivity, "正在修改密码，请稍候！");
						// Only the pay field's output is sent. Tool.encryptDouble has already been
						// run against both fields.
						payStr = pgePay.getOutput1();
						// Setting this makes setResultAnswer report 1 or 2 instead of 3.
						isback = true;

						final Sdk_CreatePasswordSureEntity createPasswordSureEntity = new Sdk_CreatePasswordSureEntity(
								createPasswordEntity.getSecuNo(),
								createPasswordEntity.getUsrId(),
								createPasswordEntity.getToken(),
								createPasswordEntity.getOrderId(),
								createPasswordEntity.getBussNo(),
								createPasswordEntity.getClientName(),
								createPasswordEntity.getIdCode(),
								createPasswordEntity.getMobile(), payStr,
								strSms, createPasswordEntity.getIdType(),
								createPasswordEntity.getFundAcc());
						// clientName, idCode and mobile are held in the entity but are not among
						// the posted pairs.
						Sdk_HttpTool.doPost(
								durl,
								new NameValuePair[] {
										new NameValuePair("secuNo",
												createPasswordSureEntity
														.getSecuNo()),
										new NameValuePair("usrId",
												createPasswordSureEntity
														.getUsrId()),
										new NameValuePair("token",
												createPasswordSureEntity
														.getToken()),
										new NameValuePair("orderId",
												createPasswordSureEntity
														.getOrderId()),
										new NameValuePair("bussNo",
												createPasswordSureEntity
														.getBussNo()),
										new NameValuePair(
												"tradePwd",
												createPasswordSureEntity
														.getTradePwd()),
										new NameValuePair("channel", "1401"),
										new NameValuePair(
												"messageCode",
												createPasswordSureEntity
														.getMessageCode()),
										new NameValuePair("idType",
												createPasswordSureEntity
														.getIdType()),
										new NameValuePair("fundAcc",
												createPasswordSureEntity
														.getFundAcc()) },
								new Sdk_ResponseListener() {

									@Override
									public void onFail(String errorCode,
											String errorInfo) {
										// A transport failure shows errorCode and errorInfo joined
										// by a colon, for example "E01:timeout".
										btnSubmit.setClickable(true);
										hideDialog(mActivity);
										Message message = new Message();
										message.what = 12;
										message.obj = errorCode + ":"
												+ errorInfo;
										mHandler.sendMessage(message);

									}

									@Override
									public void onSuccess(String successInfo) {
										btnSubmit.setClickable(true);
										hideDialog(mActivity);
										// The reply is parsed twice: as a success entity to read
										// type, and, when type is not "S", as a failure entity for
										// retCode and retMsg.
										createPasswordSuccessEntity = JSON
												.parseObject(
														successInfo,
														Sdk_CreatePasswordSuccessEntity.class);
										Tool.showLog("createPasswordSuccessEntity="
												+ successInfo.toString());

										if (!"S".equals(createPasswordSuccessEntity
												.getType())) {
											Sdk_FailureEntity sdk_FailureEntity = JSON
													.parseObject(
															successInfo,
															Sdk_FailureEntity.class);

											// PERR and MERR only show retMsg and keep the user on
											// this screen to retry. Every other failure code leads
											// to the failure fragment through message 115.
											if (ConstantValue.PERR.equals(sdk_FailureEntity
													.getRetCode())
													|| ConstantValue.MERR
															.equals(sdk_FailureEntity
																	.getRetCode())) {
												isSuccess = false;
												Message message = new Message();
												message.what = 12;
												message.obj = sdk_FailureEntity
														.getRetMsg();
												mHandler.sendMessage(message);
											} else {
												Message message = new Message();
												message.what = 115;
												message.obj = successInfo;
												mHandler.sendMessage(message);
											}
										} else {
											mHandler.sendEmptyMessage(114);
										}
									}
								});
					}
				}

			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	// 初始化输入框
	public void InitGuardEdit(PassGuardEdit pgEdit, String random) {
		// Keys are limited to ASCII letters and digits. The match pattern needs at least one digit
		// and one letter: "abc123" and "a1" fit it, but "123456" does not.
		pgEdit.setButtonPress(true);
		pgEdit.setInputRegex("[0-9a-zA-Z]");
		pgEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
		pgEdit.setSymbolKeyboardDisplay(false);
		// Keys, cipher and keyboard actions are set before initPassGuardKeyBoard builds the
		// keyboard.
		SetGuardEditOther(pgEdit);
		pgEdit.initPassGuardKeyBoard();
	}

	// 输入框的公共设置
	private void SetGuardEditOther(PassGuardEdit pgEdit) {
		// The RSA public key and its signature come from the properties file. The random from the
		// order becomes the cipher key.
		pgEdit.setPublicKey(0, Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		pgEdit.setEncrypt(true);
		pgEdit.setCipherKey(random);
		pgEdit.setIsBlankSpace(false);
		pgEdit.setKeyBoardShowAction(showAction);
		pgEdit.setKeyBoardHideAction(hideAction);
	}

	// 验证密码输入框
	public boolean encryptOnly(PassGuardEdit edit) {

		// Returns true only when the field is non-null, getOutput3 is non-zero, the length is at
		// least 6 and checkMatch passes. A 5-character entry is rejected before the pattern is
		// tried, and every failing path posts the same toast.
		if (edit != null && edit.getOutput3() != 0) {
			if (edit.getInputLength() < 6) {
				Message message = new Message();
				message.what = 12;
				message.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(message);
				return false;
			} else {
				if (edit.checkMatch()) {

					return true;
				} else {
					Message message = new Message();
					message.what = 12;
					message.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
					mHandler.sendMessage(message);
					return false;
				}
			}

		}
		Message message = new Message();
		message.what = 12;
		message.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
		mHandler.sendMessage(message);
		return false;

	}

	// 是否已阅读勾选按钮
	protected boolean checkIsAgree(String protocol) {

		// Fills the protocol name into the refusal toast, so the user sees which agreement is
		// missing.
		if (isAgree == false) {
			Message message = new Message();
			message.what = 12;
			message.obj = "您尚未浏览并同意《" + protocol + "》";
			mHandler.sendMessage(message);
			return false;
		}

		return true;

	}

	// 短信验证码不为空检验
	private boolean notNullSmsCheck() {
		// An empty code gets the "not entered" toast. Codes shorter than 6 get a separate error,
		// so "12345" fails and "123456" passes, and longer codes are accepted.
		if (etSms.getText() == null || "".equals(this.strSms)) {
			Message message = new Message();
			message.what = 12;
			message.obj = "您还没有输入短信验证码！";
			mHandler.sendMessage(message);
			return false;
		} else {
			if (this.strSms.length() < 6) {

				Message message = new Message();
				message.what = 12;
				message.obj = "验证码输入错误";
				mHandler.sendMessage(message);
				return false;
			}
		}
		return true;
	}

	// 发送短信验证码
	@SuppressWarnings("deprecation")
	public void sendSmsCheckRequest(SMSCheckEntity bindCardSmsCheckEntity) {

		final SMSCheckEntity smsEntity = bindCardSmsCheckEntity;
		// With no network, message 6 is never sent, so the button was never disabled and needs no
		// reset.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message message = new Message();
			message.what = 12;
			message.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(message);
		} else {
			StringBuilder durl = new StringBuilder(String.valueOf(Tool.getPropertiesURL(
					mActivity.getApplicationContext(), "URL")));
			durl.append("netTradePlatform/trans/sendMsgCode.json");
			Tool.showLog("绑卡发送验证码url=" + durl.toString());
			// Disables the button before the dialog appears, so a second request cannot start
			// while the first one is pending.
			mHandler.sendEmptyMessage(6);
			showDialog(mActivity, "发送验证码，请稍候！");

			NameValuePair[] np = new NameValuePair[] {
					new NameValuePair("secuNo", smsEntity.getSecuNo()),
					new NameValuePair("usrId", smsEntity.getUsrId()),
					new NameValuePair("token", smsEntity.getToken()),
					new NameValuePair("orderId", smsEntity.getOrderId()),
					new NameValuePair("bussNo", smsEntity.getBussNo()),
					new NameValuePair("mobile", smsEntity.getMobile()),
					new NameValuePair("transCode", smsEntity.getTransCode()),
					new NameValuePair("fundAcc", smsEntity.getFundAcc()),
					new NameValuePair("issueMode", smsEntity.getIssueMode()), };

			Sdk_HttpTool.doPost(durl.toString(), np,
					new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String successInfo) {
							hideDialog(mActivity);
							// An empty or "null" body is treated as lost connectivity. Message 9
							// re-enables the button.
							if (successInfo == null
									|| "null".equals(successInfo)
									|| "".equals(successInfo)) {
								Message message = new Message();
								message.what = 12;
								message.obj = "当前无网络，请您联网！";
								mHandler.sendMessage(message);
								mHandler.sendEmptyMessage(9);
							} else {
								// JSONObject.getString throws when the key is absent. The
								// exception is caught, retCode stays "", and the reply ends as
								// message 8.
								String retCode = "";
								try {
									JSONObject jsonObject = new JSONObject(
											successInfo);
									retCode = jsonObject.getString("retCode");
									jsonObject.getString("retMsg");
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}

								if ("0000".equals(retCode)) {
									mHandler.sendEmptyMessage(7);
								} else {
									mHandler.sendEmptyMessage(8);
								}
							}
						}

						@Override
						public void onFail(String errorCode, String errorInfo) {
							// Shows the error, then message 9 restores the button and resets the
							// counter.
							hideDialog(mActivity);
							Message message = new Message();
							message.what = 12;
							message.obj = errorCode + ":" + errorInfo;
							mHandler.sendMessage(message);
							mHandler.sendEmptyMessage(9);

						}
					});
		}
	}

	// 60秒倒计时
	private void timeOneMinute() {
		// Runs 60 iterations, each sleeping one second and sending 10 while contentShowing holds.
		// Once it turns false, the remaining iterations pass without sleeping, and message 9 is
		// always sent at the end. An interrupt skips that final 9.
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; ++i) {
						if (contentShowing) {
							sleep(1000);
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

	// 设置返回结果
	public void setResultAnswer(String result) {
		// Result codes: 1 when submitted and successful, 2 when submitted and not successful, 3
		// when isback is false. The reply context travels under the key "context".
		Intent intent = new Intent();
		intent.putExtra("context", result);
		if (contentShowing)
			contentShowing = false;
		if (isback) {
			if (isSuccess) {
				mActivity.setResult(1, intent);
			} else {
				mActivity.setResult(2, intent);
			}
		} else {
			mActivity.setResult(3, intent);
		}
	}

	/** 显示进度加载条 */
	void showDialog(final Activity activity, final String message) {
		// Runs on the UI thread and dismisses any existing dialog first, so the fragment holds at
		// most one loading dialog.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(activity, message);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}

	/** 隐藏进度加载条 */
	void hideDialog(Activity activity) {
		// Sleeps one second on the calling thread before dismissing on the UI thread. The network
		// callbacks and the no-network path of sendSmsCheckRequest call it.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}
		});
	}

}
