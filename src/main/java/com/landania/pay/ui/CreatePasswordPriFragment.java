/*
 * Collects a new trading password together with a text or voice verification code. It then posts
 * them to doCreatePassword.json and hands the outcome back to the host activity. onCreateView
 * parses the "jsondata" argument into createPasswordEntity and random. onViewCreated reads both to
 * fill the labels, configure the two PassGuardEdit fields and wire the listeners, so it depends on
 * onCreateView having run first. Network callbacks and the countdown thread report back mostly by
 * posting what-codes to mHandler: 12 shows a toast, 6 to 10 drive the code button, 114 finishes
 * with a result and 115 swaps in FailFragment.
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

public class CreatePasswordPriFragment extends Fragment {

	private Button btnSendSmsCheck;
	private Button btnSubmit;
	private View pwdAdaptationView;

	private TextView tvKind;// 交易类型
	private TextView tvClientName;// 姓名
	private TextView tvIdCode;// 证件号码
	private TextView tvMobile;// 手机号
	private PassGuardEdit pgePay;
	private PassGuardEdit pgeAffirm;
	private EditText etSms;// 短信验证码
	private RelativeLayout rl_yuyin;

	private RelativeLayout rlCreateAccountAgreeIv;
	private ImageView btnCreateAccountCheck;
	private RelativeLayout rlCreateAccountAgreeTv;
	private TextView tvShow1;
	private TextView tv_yuyin;
	private DialogLoading dialogLoading;

	/**
	 * Cleared by messages 114 and 115 and by setResultAnswer; the countdown thread tests it on
	 * each pass, so once cleared the remaining passes skip the sleep and the tick, and message 9
	 * is posted at once.
	 */
	private boolean contentShowing = true;

	/**
	 * Filled from getRandomForEnc in onCreateView and given to setCipherKey on both guard fields;
	 * it stays null when no "jsondata" argument arrives.
	 */
	private String random;

	/**
	 * Seconds shown on the code button; message 10 decrements before display, so after "60秒" the
	 * 60 ticks show 59 down to 0, and message 9 puts it back to 60.
	 */
	private int time = 60;

	/**
	 * Flipped by the checkbox row; checkIsAgree stops submission while it is false.
	 */
	private boolean isAgree = false;

	/** 交易是否成功：交易成功为true，失败为false **/
	private boolean isSuccess = false;
	/**
	 * Set from pgePay.getOutput1() only after Tool.encryptDouble succeeds, and posted as tradePwd.
	 */
	private String payStr = "";
	String jsondata = "";
	/**
	 * Static, so one value is shared by every instance of this class; submit sets it true, and
	 * setResultAnswer then picks result 1 or 2 instead of 3.
	 */
	public static Boolean isback;
	private Activity mActivity;
  
	/**
	 * Starts as an empty instance, so the labels and listeners have an object to read even without
	 * the argument.
	 */
	private Sdk_CreatePasswordEntity createPasswordEntity = new Sdk_CreatePasswordEntity();
	/**
	 * Written by the submit response before message 114 is posted, because handling 114 reads
	 * getContext() from it.
	 */
	private Sdk_CreatePasswordSuccessEntity createPasswordSuccessEntity;

	/**
	 * Inflates the layout by resource name through getIdentifier in the host package and only
	 * parses the arguments here; widget lookup and wiring wait for onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		final View view = inflater.inflate(getResources()
				.getIdentifier("cmbc_create_password_pri_fragment", "layout",
						mActivity.getPackageName()), null);
		// 解析得到的data
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				// fastjson maps the argument string onto the entity; the same string stays in
				// jsondata.
				createPasswordEntity = JSON.parseObject(jsondata,
						Sdk_CreatePasswordEntity.class);
				random = createPasswordEntity.getRandomForEnc();

			}

		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// The pay field is released through its destory call and nulled, so a later pass through
		// this method skips it.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}
		super.onDestroyView();
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Every widget is resolved by name at run time; the labels are filled afterwards from the
		// parsed entity.
		tvKind = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_create_password_transName", "id",
						mActivity.getPackageName()));
		tvClientName = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_create_password_clientName", "id",
						mActivity.getPackageName()));
		tvIdCode = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_create_password_idCode", "id",
						mActivity.getPackageName()));
		tvMobile = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_create_password_mobile", "id",
						mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view.findViewById(getResources()
				.getIdentifier("pge_create_password_pay", "id",
						mActivity.getPackageName()));
		pgeAffirm = (PassGuardEdit) view.findViewById(getResources()
				.getIdentifier("pge_create_password_affirm", "id",
						mActivity.getPackageName()));
		etSms = (EditText) view.findViewById(getResources()
				.getIdentifier("et_sms_check", "id",
						mActivity.getPackageName()));
		btnSendSmsCheck = (Button) view.findViewById(getResources()
				.getIdentifier("btn_sms_check", "id",
						mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(getResources()
				.getIdentifier("btn_create_password_submit", "id",
						mActivity.getPackageName()));

		rlCreateAccountAgreeIv = (RelativeLayout) view
				.findViewById(getResources().getIdentifier(
						"rl_create_password_check", "id",
						mActivity.getPackageName()));
		btnCreateAccountCheck = (ImageView) view.findViewById(
				getResources().getIdentifier("btn_create_password_check_iv",
						"id", mActivity.getPackageName()));
		rlCreateAccountAgreeTv = (RelativeLayout) view
				.findViewById(getResources().getIdentifier(
						"rl_create_password_check_tv", "id",
						mActivity.getPackageName()));
		tvShow1 = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_password_check", "id",
						mActivity.getPackageName()));

		rl_yuyin = (RelativeLayout) view.findViewById(getResources()
				.getIdentifier("rl_create_password_yuyin", "id",
						mActivity.getPackageName()));
		tv_yuyin = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_create_password_yuyin", "id",
						mActivity.getPackageName()));

		pwdAdaptationView = view.findViewById(getResources()
				.getIdentifier("pwdAdaptationView", "id",
						mActivity.getPackageName()));

		tvKind.setText(createPasswordEntity.getTransName());
		tvClientName.setText(createPasswordEntity.getClientName());
		tvIdCode.setText(createPasswordEntity.getIdCode());
		tvMobile.setText(createPasswordEntity.getMobile());

		// Both fields get the same key and configuration, and this must come after
		// pwdAdaptationView is found, because the keyboard show and hide actions toggle that view.
		InitGuardEdit(pgePay, random);
		InitGuardEdit(pgeAffirm, random);

		Tool.setColorTextCheck(mActivity, tvShow1);
		// 点击方框选择是否同意协议
		rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Each tap inverts isAgree and swaps the checkbox drawable to match.
				if (isAgree == false) {
					isAgree = true;
					btnCreateAccountCheck.setImageResource(mActivity
							.getResources().getIdentifier(
									"cmbc_check_box_selected", "drawable",
									mActivity.getPackageName()));
				} else {
					isAgree = false;
					btnCreateAccountCheck.setImageResource(mActivity
							.getResources().getIdentifier(
									"cmbc_check_box_unselected", "drawable",
									mActivity.getPackageName()));
				}
			}
		});
		// 点击文字查看协议
		rlCreateAccountAgreeTv
				.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						// The agreement page is the configured "URL" base plus a protocol path
						// named from transCode and secuNo; for example transCode "A" and secuNo
						// "B" give base + "netTradePlatform/protocol/A_B.htm", passed as
						// "agreeurl".
						String agreeurl = Tool.getPropertiesURL(mActivity,
								"URL")
								+ "netTradePlatform/protocol/"
								+ createPasswordEntity.getTransCode()
								+ "_"
								+ createPasswordEntity.getSecuNo()
								+ ".htm";
						Intent intent = new Intent(mActivity,
								AgreeSdkActivity.class);
						intent.putExtra("agreeurl", agreeurl);
						mActivity.startActivity(intent);
					}
				});

		// 发送短信验证码
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// The code button asks with issueMode "0", while the voice link below sends "1";
				// the other fields are the same.
				SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
						createPasswordEntity.getSecuNo(),
						createPasswordEntity.getUsrId(),
						createPasswordEntity.getToken(),
						createPasswordEntity.getOrderId(),
						createPasswordEntity.getBussNo(),
						createPasswordEntity.getFundAcc(),
						createPasswordEntity.getMobile(),
						createPasswordEntity.getTransCode(), "0");
				sendSmsCheckRequest(smsCheckEntity);
				// The voice option row is shown only after the first code request.
				rl_yuyin.setVisibility(View.VISIBLE);
			}

		});

		// 语音
		tv_yuyin.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View vv) {
				// Unlike sendSmsCheckRequest, this path builds its own request and never posts 6
				// or starts the countdown, so the code button keeps whatever state it has.
				if (!Tool.isConnectedNow(mActivity)) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg);
				} else {

					Tool.showLog("绑卡发送语音url="
							+ Tool.getPropertiesURL(
									mActivity.getApplicationContext(), "URL")
							+ "netTradePlatform/trans/sendMsgCode.json");

					showDialog(mActivity, "发送语音验证码，请稍候！");
					SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
							createPasswordEntity.getSecuNo(),
							createPasswordEntity.getUsrId(),
							createPasswordEntity.getToken(),
							createPasswordEntity.getOrderId(),
							createPasswordEntity.getBussNo(),
							createPasswordEntity.getFundAcc(),
							createPasswordEntity.getMobile(),
							createPasswordEntity.getTransCode(), "1");
					NameValuePair[] nameValuePairs = new NameValuePair[] {
							new NameValuePair("secuNo",
									smsCheckEntity.getSecuNo()),
							new NameValuePair("usrId", smsCheckEntity
									.getUsrId()),
							new NameValuePair("token", smsCheckEntity
									.getToken()),
							new NameValuePair("orderId", smsCheckEntity
									.getOrderId()),
							new NameValuePair("bussNo", smsCheckEntity
									.getBussNo()),
							new NameValuePair("mobile", smsCheckEntity
									.getMobile()),
							new NameValuePair("transCode", smsCheckEntity
									.getTransCode()),
							new NameValuePair("fundAcc", smsCheckEntity
									.getFundAcc()),
							new NameValuePair("issueMode", smsCheckEntity
									.getIssueMode()) };
					String url = Tool.getPropertiesURL(
							mActivity.getApplicationContext(), "URL")
							+ "netTradePlatform/trans/sendMsgCode.json";
					Sdk_HttpTool.doPost(url, nameValuePairs,
							new Sdk_ResponseListener() {

								@Override
								public void onSuccess(String obj) {
									hideDialog(mActivity);
									// A body that is null, the text "null" or empty counts as no
									// answer. A JSON error leaves retCode empty, which falls to
									// the else branch and toasts retMsg.
									if (obj != null && !"null".equals(obj)
											&& !"".equals(obj)) {
										Tool.showLog("time t=" + obj);

										String retMsg = "";
										String retCode = "";
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(obj);
											retCode = jsonObject
													.getString("retCode");
											retMsg = jsonObject
													.getString("retMsg");
										} catch (JSONException e) {
											ThrowableExtension.printStackTrace(e);
										}
										Message msg = new Message();
										msg.what = 12;
										if ("0000".equals(retCode)) {
											msg.obj = "您的手机将在60秒内收到95000的电话，请接听";
										} else {
											msg.obj = retMsg;
										}
										mHandler.sendMessage(msg);
									} else {
										// This branch shows its toast and resets the code button
										// directly instead of going through mHandler.
										Toast toast = Toast
												.makeText(mActivity,
														"网络超时，请重试！",
														Toast.LENGTH_LONG);
										toast.show();
										btnSendSmsCheck.setText("发送验证码");
										btnSendSmsCheck.setEnabled(true);
									}

								}

								@Override
								public void onFail(String retCode, String retMsg) {
									hideDialog(mActivity);
									Message msg = new Message();
									msg.what = 12;
									msg.obj = retCode + ":" + retMsg;
									mHandler.sendMessage(msg);
								}

							});

				}
			}

		});

		// 确定提交
		btnSubmit.setClickable(true);
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Clicks are blocked while validating and posting; each early return below and
				// both response callbacks make the button clickable again.
				btnSubmit.setClickable(false);
				// Checks run in order: agreement, connectivity, code, then password encryption;
				// the first that fails shows its toast and ends the click.
				if (!checkIsAgree(Tool.protocol_sfxy)) {
					btnSubmit.setClickable(true);
					return;
				}

				if (!Tool.isConnectedNow(mActivity)) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
					return;
				}

				// strSms is stored first because notNullSmsCheck reads the field, not the
				// EditText.
				strSms = etSms.getText().toString();
				if (!notNullSmsCheck()) {
					btnSubmit.setClickable(true);
					return;
				}
				// 进行密码加密
				if (!Tool.encryptDouble(mActivity, pgePay, pgeAffirm)) {
					btnSubmit.setClickable(true);
					return;
				}

				String durl = Tool.getPropertiesURL(mActivity, "URL")
						+ "netTradePlatform/trans/doCreatePassword.json";

				Tool.showLog("durl=" + durl);
				showDialog(mActivity, "正在修改密码，请稍候！");

				// Only the pay field's output is sent; the confirm field takes part only through
				// Tool.encryptDouble.
				payStr = pgePay.getOutput1();
				// Set here so any later setResultAnswer reports 1 or 2 rather than 3.
				isback = true;
				final Sdk_CreatePasswordSureEntity createPasswordSureEntity = new Sdk_CreatePasswordSureEntity(
						createPasswordEntity.getSecuNo(),
						createPasswordEntity.getUsrId(),
						createPasswordEntity.getToken(),
						createPasswordEntity.getOrderId(),
						createPasswordEntity.getBussNo(),
						createPasswordEntity.getClientName(),
						createPasswordEntity.getIdCode(),
						createPasswordEntity.getMobile(), payStr, strSms,
						createPasswordEntity.getIdType(),
						createPasswordEntity.getFundAcc());

				NameValuePair[] nameValuePairs = new NameValuePair[] {
						new NameValuePair("secuNo", createPasswordSureEntity
								.getSecuNo()),
						new NameValuePair("usrId", createPasswordSureEntity
								.getUsrId()),
						new NameValuePair("token", createPasswordSureEntity
								.getToken()),
						new NameValuePair("orderId", createPasswordSureEntity
								.getOrderId()),
						new NameValuePair("bussNo", createPasswordSureEntity
								.getBussNo()),
						new NameValuePair("tradePwd", createPasswordSureEntity
								.getTradePwd()),
						new NameValuePair("channel", "1401"),
						new NameValuePair("messageCode",
								createPasswordSureEntity.getMessageCode()),
						new NameValuePair("idType", createPasswordSureEntity
								.getIdType()),
						new NameValuePair("fundAcc", createPasswordSureEntity
								.getFundAcc()) };

				Sdk_HttpTool.doPost(durl, nameValuePairs,
						new Sdk_ResponseListener() {
							@Override
							public void onSuccess(String obj) {
								btnSubmit.setClickable(true);
								hideDialog(mActivity);
								// The reply is parsed twice. Type "S" posts 114. Otherwise it is
								// parsed again as a failure entity: PERR or MERR toasts retMsg and
								// keeps the form open, and any other code passes the raw JSON in
								// message 115.
								createPasswordSuccessEntity = JSON.parseObject(
										obj,
										Sdk_CreatePasswordSuccessEntity.class);
								Tool.showLog("CardBindSuccessJson="
										+ obj.toString());
								if ("S".equals(createPasswordSuccessEntity
										.getType())) {
									mHandler.sendEmptyMessage(114);
								} else {
									Sdk_FailureEntity bef = (Sdk_FailureEntity) JSON
											.parseObject(obj,
													Sdk_FailureEntity.class);
									if (ConstantValue.PERR.equals(bef
											.getRetCode())
											|| ConstantValue.MERR.equals(bef
													.getRetCode())) {
										isSuccess = false;
										Message msg = new Message();
										msg.what = 12;
										msg.obj = bef.getRetMsg();
										mHandler.sendMessage(msg);

									} else {

										Message msg = new Message();
										msg.what = 115;
										msg.obj = obj;
										mHandler.sendMessage(msg);
									}
								}

							}

							@Override
							public void onFail(String retCode, String retMsg) {
								btnSubmit.setClickable(true);
								hideDialog(mActivity);
								Message msg = new Message();
								msg.what = 12;
								msg.obj = retCode + ":" + retMsg;
								mHandler.sendMessage(msg);
							}

						});
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that builds the
	 * fragment, and all what-codes from the callbacks and the countdown thread are handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// 6 disables the button while a request runs; 7 confirms and starts the countdown;
				// 8 re-enables after a rejected request; 9 ends the countdown and re-enables.
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			case 7:
				Toast toast = Toast.makeText(mActivity, "发送成功",
						Toast.LENGTH_LONG);
				toast.show();
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();
				break;
			case 8:
				Toast toast1 = Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！",
						Toast.LENGTH_LONG);
				toast1.show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 9:
				time = 60;
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 10:
				btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
				break;
			case 12:
				Toast toast3 = Toast.makeText(mActivity, msg.obj.toString(),
						Toast.LENGTH_LONG);
				toast3.show();
				break;
			case 114:
				// isSuccess is set before setResultAnswer so that, with isback already true from
				// submit, the activity gets result 1 before it finishes.
				contentShowing = false;
				isSuccess = true;
				setResultAnswer(createPasswordSuccessEntity.getContext());
				mActivity.finish();
				break;
			case 115:
				// The activity's title view is relabelled and the container is replaced with
				// FailFragment, which receives the raw response as "jsondata" and a fixed
				// transName.
				contentShowing = false;
				((TextView) mActivity.findViewById(getResources()
						.getIdentifier("cmbc_titletTxtView", "id",
								mActivity.getPackageName())))
						.setText("交易失败");

				Bundle args = new Bundle();
				args.putString("jsondata", (String) msg.obj);
				args.putString("transName", "设置密码失败！(对私)");
				FailFragment fragment = new FailFragment();
				fragment.setArguments(args);
				FragmentManager fragmentManager = mActivity
						.getFragmentManager();
				FragmentTransaction transation = fragmentManager
						.beginTransaction();
				transation
						.replace(
								getResources()
										.getIdentifier(
												"main_layout_375930324",
												"id",
												mActivity.getPackageName()),
								fragment);
				transation.commit();
				break;

			default:
				break;
			}

		};
	};

	private String strSms;

	/**
	 * 点击按钮发送验证码
	 **/
	public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {

		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg);
		} else {
			Tool.showLog("绑卡发送验证码url="
					+ Tool.getPropertiesURL(mActivity.getApplicationContext(),
							"URL") + "netTradePlatform/trans/sendMsgCode.json");
			String url = Tool.getPropertiesURL(
					mActivity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/sendMsgCode.json";
			mHandler.sendEmptyMessage(6);
			showDialog(mActivity, "发送验证码，请稍候！");
			NameValuePair[] nameValuePairs = new NameValuePair[] {
					new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
					new NameValuePair("usrId", smsCheckEntity.getUsrId()),
					new NameValuePair("token", smsCheckEntity.getToken()),
					new NameValuePair("orderId", smsCheckEntity.getOrderId()),
					new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
					new NameValuePair("mobile", smsCheckEntity.getMobile()),
					new NameValuePair("transCode",
							smsCheckEntity.getTransCode()),
					new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
					new NameValuePair("issueMode", smsCheckEntity
							.getIssueMode()) };

			Sdk_HttpTool.doPost(url, nameValuePairs, new Sdk_ResponseListener() {
				@Override
				public void onSuccess(String obj) {
					hideDialog(mActivity);
					if (obj != null && !"null".equals(obj) && !"".equals(obj)) {
						String retCode = "";
						String retMsg = "";
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(obj);
							retCode = jsonObject.getString("retCode");
							retMsg = jsonObject.getString("retMsg");
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}

						if ("0000".equals(retCode)) {
							mHandler.sendEmptyMessage(7);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					} else {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "当前无网络，请您联网！";
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(9);
					}

				}

				@Override
				public void onFail(String retCode, String retMsg) {
					hideDialog(mActivity);
					Message msg = new Message();
					msg.what = 12;
					msg.obj = retCode + ":" + retMsg;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(9);

				}

			});
		}
	}

	/**
	 * The background thread posts 10 once a second up to 60 times, then 9; while contentShowing is
	 * false it stops sleeping and ticking.
	 */
	private void timeOneMinute() {
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (contentShowing) {
							Thread.sleep(1000);
							if (mHandler != null)
								mHandler.sendEmptyMessage(10);
						}
					}
					if (mHandler != null)
						mHandler.sendEmptyMessage(9);
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}.start();
	}

	/**
	 * Returns false and toasts the name inside 《》 when the user has not agreed; for example a name
	 * "X" yields "您尚未浏览并同意《X》".
	 */
	protected boolean checkIsAgree(String protocolName) {
		boolean flag = true;
		if (isAgree == false) {
			flag = false;
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您尚未浏览并同意《" + protocolName + "》";
			mHandler.sendMessage(msg);
		}
		return flag;
	}

	/**
	 * An empty code gets the "not entered" toast and fewer than 6 characters gets "wrong code".
	 * Any length of 6 or more passes with no upper bound or digit check, so "12345" fails while
	 * "123456" and "1234567" pass.
	 */
	private boolean notNullSmsCheck() {
		boolean flag = false;
		if (etSms.getText() == null || "".equals(strSms)) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您还没有输入短信验证码！";
			mHandler.sendMessage(msg);
		} else if (strSms.length() < 6) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "验证码输入错误";
			mHandler.sendMessage(msg);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Rejects a null field, getOutput3() of 0, fewer than 6 characters or a failed checkMatch
	 * against the match regex from InitGuardEdit, all with the same toast.
	 */
	public boolean encryptOnly(PassGuardEdit pgeViewKey) {
		boolean flag = false;
		Message msg = new Message();
		if (pgeViewKey == null || pgeViewKey.getOutput3() == 0) {
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
		} else if (pgeViewKey.getInputLength() < 6) {
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
		} else if (!pgeViewKey.checkMatch()) {
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 把结果放在Intent的"context"里返回给调用方：成功为1，失败为2，未提交为3
	 */
	public void setResultAnswer(String answerResult) {
		// It also clears contentShowing, which stops the countdown. Example after message 114:
		// isback true and isSuccess true give setResult(1).
		Intent intent = new Intent();
		intent.putExtra("context", answerResult);
		if (contentShowing) {
			contentShowing = false;
		}
		if (isback == true) {
			if (isSuccess) {
				mActivity.setResult(1, intent);
			} else {
				mActivity.setResult(2, intent);

			}

		} else {
			mActivity.setResult(3, intent);
		}
	}

	/**
	 * Loads the RSA key and its signature from properties, turns on encryption with the field
	 * random rather than any parameter, and ties the keyboard's show and hide to
	 * pwdAdaptationView.
	 */
	private void SetGuardEditOther(final PassGuardEdit passGuardEdit) {

		passGuardEdit.setPublicKey(
				0,
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		passGuardEdit.setEncrypt(true);
		passGuardEdit.setCipherKey(random);
		passGuardEdit.setIsBlankSpace(false);
		passGuardEdit.setKeyBoardShowAction(showAction);
		passGuardEdit.setKeyBoardHideAction(hideAction);
	}

	/**
	 * Keys are limited to single letters or digits. The match regex needs a digit next to a
	 * letter: "abc123" and "12a" match, while "abcdef" and "123456" do not. initPassGuardKeyBoard
	 * comes last, after everything is set; the random parameter is not read here, as
	 * SetGuardEditOther uses the field.
	 */
	public void InitGuardEdit(final PassGuardEdit passGuardEdit, String random) {
		passGuardEdit.setButtonPress(true);
		passGuardEdit.setInputRegex("[0-9a-zA-Z]");
		passGuardEdit
				.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
		passGuardEdit.setSymbolKeyboardDisplay(false);
		SetGuardEditOther(passGuardEdit);
		passGuardEdit.initPassGuardKeyBoard();
	}

	/**
	 * Shows the spacer view while a guard keyboard is open, and hideAction removes it from layout
	 * when the keyboard closes.
	 */
	final doAction showAction = new doAction() {
		@Override
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.VISIBLE);
		}
	};
	final doAction hideAction = new doAction() {
		@Override
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};

	void showDialog(final Activity activity, final String msg) {
		// Runs on the UI thread so callbacks can call it from any thread; an existing dialog is
		// dismissed first, so dialogLoading tracks at most one dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(activity, msg);
				// requestWindowFeature must come before show, which is why it is set here ahead of
				// the other options.
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}

	void hideDialog(Activity activity) {

		try {
			// The calling thread waits one second before the dismiss is queued, so the loading
			// dialog stays up at least that long after each reply.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}
		});
	}
}
