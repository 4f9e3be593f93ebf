/*
 * Runs the personal account-opening form. It fills the form from the JSON in the "jsondata"
 * argument, requests SMS or voice verification codes, and posts the completed form to
 * doCreateAccountByCust.json. onCreateView must parse that argument into
 * createAccountPersonalEntity before onViewCreated, which reads it at once for the encryption
 * random, the prefilled fields and the field locks. Network callbacks report back by posting
 * message codes to mHandler: 6 to 10 drive the SMS button and its countdown, 12 shows a toast, 114
 * returns a result and finishes the activity, and 115 swaps in FailFragment. The contentShowing
 * flag is shared between the handler and the countdown thread.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_CreateAccountPersonalEntity;
import com.landania.pay.model.Sdk_CreateAccountPersonalSuccessEntity;
import com.landania.pay.model.Sdk_CreateAccountPersonalSureEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.RegexUtils;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountPriFragment extends Fragment {
	/**
	 * Raw JSON from the arguments. It stays "" when the "jsondata" key is absent, and then
	 * createAccountPersonalEntity is never set.
	 */
	String jsondata = "";

	private PassGuardEdit pgePay;
	private PassGuardEdit pgeAffirm;
	private Activity mActivity;
	private Spinner idTypeSR;
	/**
	 * Parallel to the card_type_name labels shown in the spinner: choosing position i sets
	 * cardTypeId to cardTypeIds[i].
	 */
	private String[] cardTypeIds;
	/**
	 * Id type sent as idType on submit. It starts as "1" and is replaced by the spinner choice or
	 * by a preset type from the entity.
	 */
	private String cardTypeId = "1";
	private EditText etIdCode;
	private EditText etRealName;
	private EditText etMobile;
	private Button btnSubmit;
	private Sdk_CreateAccountPersonalEntity createAccountPersonalEntity;
	private Sdk_CreateAccountPersonalSuccessEntity accountPersonalSuccessEntity;
	private ImageView btnCreateAccountCheck;
	private RelativeLayout rlCreateAccountAgreeIv;
	private RelativeLayout rlCreateAccountAgreeTv;
	private Button btnSendSmsCheck;
	private EditText etSms;
	/**
	 * Cipher key for both password edits. SetGuardEditOther reads this field, so it must be
	 * assigned before InitGuardEdit runs.
	 */
	private String random;
	private TextView tvShow1;
	/**
	 * Toggled by the agreement row. checkIsAgree blocks submission while it is false.
	 */
	private boolean isAgree = false;
	/**
	 * Set true just before the create request is sent. setResultAnswer uses it to choose between
	 * success or failure and cancel.
	 */
	public static Boolean isback;
	private TextView tv_yuyin;
private RelativeLayout rl_yuyin;
	/**
	 * Cleared once the outcome is handled by message 114 or 115. The countdown thread then skips
	 * its sleeps and ticks and runs straight to message 9.
	 */
	private boolean contentShowing = true;
	/**
	 * Set true only by message 114, just before setResultAnswer, so that the result code is 1.
	 */
	private boolean isSuccess = false;
	/**
	 * Seconds shown on the SMS button. Message 10 decrements it and message 9 puts it back to 60.
	 */
	private int time = 60;
	/**
	 * Encrypted trade password taken from pgePay after encryptDouble succeeds.
	 */
	private String payStr = "";
	/**
	 * SMS code read from etSms on each submit, before notNullChekCreateAccountPersonal checks it.
	 */
	private String strSms;
	private DialogLoading dialogLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Every layout, id, array and drawable is resolved by name through getIdentifier against
		// the host activity's package, so the activity is cached first.
		mActivity = getActivity();
		View view = inflater.inflate(
				getResources().getIdentifier("cmbc_open_account_fragment", "layout",
						mActivity.getPackageName()), null);
		// The entity carries the prefill values, the session fields (secuNo, usrId, token,
		// orderId, transCode) and the encryption random that every request sends.
		if (getArguments() != null) {
			Bundle args = getArguments();
			if (args.containsKey("jsondata")) {
				jsondata = args.getString("jsondata");
				createAccountPersonalEntity = JSON.parseObject(jsondata,
						Sdk_CreateAccountPersonalEntity.class);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Each password edit is destroyed with the view and its field is nulled, so a new view
		// creates fresh instances.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}

		if (pgeAffirm != null) {
			pgeAffirm.destory();
			pgeAffirm = null;
		}
		super.onDestroyView();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 // Requires the entity parsed in onCreateView. random must be set here, before the
		 // InitGuardEdit calls below.
		 random = createAccountPersonalEntity.getRandomForEnc();
		pgePay = (PassGuardEdit) view.findViewById(getResources()
				.getIdentifier("pge_openaccount_pay", "id",
						mActivity.getPackageName()));
		pgeAffirm = (PassGuardEdit) view.findViewById(getResources()
				.getIdentifier("pge_openaccount_affirm", "id",
						mActivity.getPackageName()));
		idTypeSR = (Spinner) view.findViewById(getResources().getIdentifier(
				"sr_id_type", "id", mActivity.getPackageName()));
		// Labels and ids come from two resource arrays that must have the same length and order,
		// because selection indexes cardTypeIds by spinner position.
		String[] data = getResources().getStringArray(getResources().getIdentifier("card_type_name", "array", mActivity.getPackageName()));
		cardTypeIds = getResources().getStringArray(getResources().getIdentifier("card_type_id", "array", mActivity.getPackageName()));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				getResources().getIdentifier("cmbc_card_type_spinner_item", "layout", mActivity.getPackageName()), data);
		adapter.setDropDownViewResource(getResources()
				.getIdentifier("cmbc_dropdown_style", "layout", mActivity.getPackageName()));
		idTypeSR.setAdapter(adapter);
		idTypeSR.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cardTypeId = cardTypeIds[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Maps a preset id type to a spinner position: "1" to 0, "m" to 1, "n" to 2 and "p" to 3.
		// Any other non-empty value changes no selection but still becomes cardTypeId.
		if (!"".equals(createAccountPersonalEntity.getIdType()) && createAccountPersonalEntity.getIdType() != null) {
			if ("1".equals(createAccountPersonalEntity.getIdType())) {
				idTypeSR.setSelection(0);
			} else if ("m".equals(createAccountPersonalEntity.getIdType())) {
				idTypeSR.setSelection(1);
			} else if ("n".equals(createAccountPersonalEntity.getIdType())) {
				idTypeSR.setSelection(2);
			} else if ("p".equals(createAccountPersonalEntity.getIdType())) {
				idTypeSR.setSelection(3);
			}
			cardTypeId = createAccountPersonalEntity.getIdType();
		}
		etIdCode = (EditText) view.findViewById(getResources().getIdentifier(
				"et_openaccount_id", "id", mActivity.getPackageName()));
		// When both the id code and the id type are preset, the id field and the spinner are
		// locked. The id-format check on submit runs only while etIdCode is enabled, so it is
		// skipped in this case.
		if (!"".equals(createAccountPersonalEntity.getIdCode()) && createAccountPersonalEntity.getIdCode() != null) {
			if (!"".equals(createAccountPersonalEntity.getIdType()) && createAccountPersonalEntity.getIdType() != null) {
				etIdCode.setEnabled(false);
				idTypeSR.setEnabled(false);
			}
		}
		etRealName = (EditText) view.findViewById(getResources().getIdentifier(
				"et_openaccount_name", "id", mActivity.getPackageName()));
		etMobile = (EditText) view.findViewById(getResources().getIdentifier(
				"et_openaccount_phone", "id", mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(getResources().getIdentifier(
				"btn_openaccount_submit", "id", mActivity.getPackageName()));
		btnCreateAccountCheck = (ImageView) view.findViewById(getResources()
				.getIdentifier("btn_create_account_check_iv", "id", mActivity.getPackageName()));
		rlCreateAccountAgreeIv = (RelativeLayout) view.findViewById(getResources()
				.getIdentifier("rl_create_account_check", "id", mActivity.getPackageName()));
		rlCreateAccountAgreeTv = (RelativeLayout) view.findViewById(getResources()
				.getIdentifier("rl_create_account_check_tv", "id", mActivity.getPackageName()));
		btnSendSmsCheck = (Button) view.findViewById(getResources()
				.getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));
		etSms = (EditText) view.findViewById(getResources().getIdentifier("et_sms_check", "id", mActivity.getPackageName()));
		tvShow1 = (TextView) view.findViewById(getResources().getIdentifier("tv_check", "id", mActivity.getPackageName()));

		rl_yuyin = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_openaccount_yuyin", "id", mActivity.getPackageName()));
		tv_yuyin = (TextView) view.findViewById(getResources().getIdentifier("tv_account_yuyin","id", mActivity.getPackageName()));
		pwdAdaptationView  =(View)view.findViewById(getResources().getIdentifier("pwdAdaptationView","id", mActivity.getPackageName()));

		// Both edits use the same configuration and the same cipher key, which lets encryptDouble
		// compare the two entries.
		InitGuardEdit(pgePay,random);
		InitGuardEdit(pgeAffirm,random);

		etIdCode.setText(createAccountPersonalEntity.getIdCode());
		etRealName.setText(createAccountPersonalEntity.getClientName());
		// The mobile field shows the masked number from getMobileStar. A "*" in the field later
		// means the real number from getMobile is sent instead of the text.
		etMobile.setText(createAccountPersonalEntity.getMobileStar());

		// The name field is locked only when a client name is preset. The mobile field is locked
		// by the unmasked getMobile, not by the masked value it displays.
		if (!"".equals(createAccountPersonalEntity.getClientName()) && createAccountPersonalEntity.getClientName() != null)
			etRealName.setEnabled(false);
		if(!"".equals(createAccountPersonalEntity.getMobile()) && createAccountPersonalEntity.getMobile() != null)
			etMobile.setEnabled(false);
		Tool.setColorTextCheck(mActivity, tvShow1);
		// Each tap flips isAgree and swaps the checkbox drawable to match.
		rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (!isAgree) {
					isAgree = true;
					btnCreateAccountCheck.setImageResource(mActivity.getResources()
							.getIdentifier("cmbc_check_box_selected", "drawable", mActivity.getPackageName()));
				} else {
					isAgree = false;
					btnCreateAccountCheck.setImageResource(mActivity.getResources()
							.getIdentifier("cmbc_check_box_unselected", "drawable", mActivity.getPackageName()));
				}
			}
		});

		rlCreateAccountAgreeTv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Builds the agreement page from the configured URL base plus
				// transCode_secuNo.htm. For example, transCode "T1" and secuNo "S2" give
				// .../netTradePlatform/protocol/T1_S2.htm.
				String agreeUrl = Tool.getPropertiesURL(mActivity,
						"URL")
						+ "netTradePlatform/protocol/"
						+ createAccountPersonalEntity.getTransCode()
						+ "_"
						+ createAccountPersonalEntity.getSecuNo()
						+ ".htm";
				Intent intent = new Intent(mActivity, AgreeSdkActivity.class);
				intent.putExtra("agreeurl", agreeUrl);
				mActivity.startActivity(intent);
			}
		});
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Text containing "*" is the masked prefill, so the entity's real number is used.
				// Any other text must be exactly 11 characters, and only its length is checked:
				// "1380013800" (10 chars) shows a toast and returns.
				String smsMobile = etMobile.getText().toString();
				if (smsMobile == null) {
					Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else if (smsMobile.equals("")) {
					Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (smsMobile.contains("*")) {
						smsMobile = createAccountPersonalEntity.getMobile();
					} else if (smsMobile.length() < 11
							|| smsMobile.length() > 11) {
						Toast.makeText(mActivity, "请输入正确手机号",
								Toast.LENGTH_SHORT).show();
						return;
					}
					SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
							createAccountPersonalEntity.getSecuNo(),
							createAccountPersonalEntity.getUsrId(),
							createAccountPersonalEntity.getToken(),
							createAccountPersonalEntity.getOrderId(), "", "",
							smsMobile,
							createAccountPersonalEntity.getTransCode(), "0");
					// issueMode "0" requests an SMS code, while the voice path sends "1". The
					// voice option row is shown once an SMS has been requested.
					sendSmsCheckRequest(smsCheckEntity);
					rl_yuyin.setVisibility(View.VISIBLE);
				}

			}
		});

		//点击语音验证方式
		tv_yuyin.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Same mobile rules as the SMS button, but this path posts directly with issueMode
				// "1". It never sends message 6, so the SMS button and its countdown are
				// untouched.
				if(!Tool.isConnectedNow(mActivity)){
					Message message = new Message();
					message.what = 12;
					message.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(message);
				}else{
					String mobile = etMobile.getText().toString();
					if (mobile == null) {
						Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
					} else if (mobile.equals("")) {
						Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (mobile.contains("*")) {
							mobile = createAccountPersonalEntity.getMobile();
						} else if (mobile.length() < 11|| mobile.length() > 11) {
							Toast.makeText(mActivity, "请输入正确手机号",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Tool.showLog("开户发送语音url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json");
						showDialog(mActivity, "发送语音验证码，请稍候！");
					SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
							createAccountPersonalEntity.getSecuNo(),
							createAccountPersonalEntity.getUsrId(),
							createAccountPersonalEntity.getToken(),
							createAccountPersonalEntity.getOrderId(), "", "",
							mobile,
							createAccountPersonalEntity.getTransCode(),
							"1"					);

					NameValuePair pairs[] = { new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
							new NameValuePair("usrId", smsCheckEntity.getUsrId()),
							new NameValuePair("token", smsCheckEntity.getToken()),
							new NameValuePair("orderId", smsCheckEntity.getOrderId()),
							new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
							new NameValuePair("mobile", smsCheckEntity.getMobile()),
							new NameValuePair("transCode", smsCheckEntity.getTransCode()),
							new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
							new NameValuePair("issueMode", smsCheckEntity.getIssueMode())};

					String httpUrl = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json";

					Sdk_HttpTool.doPost(httpUrl, pairs, new Sdk_ResponseListener() {
						@Override
						public void onFail(String code, String message) {
							hideDialog(mActivity);
							Message msg=new Message();
							msg.what=12;
							msg.obj=code+":"+message;
							mHandler.sendMessage(msg);
						}
						@Override
						public void onSuccess(String obj) {
							hideDialog(mActivity);
							if((obj != null) && (! "null".equals(obj)) && (! "".equals(obj))){
								// time holds retCode here, not seconds. If parsing fails or a key
								// is missing, the unread values stay "", and any retCode other
								// than "0000" shows retMsg as the toast.
								String time="";
								String stype = "";
								try {
								Tool.showLog("time t=" + obj);

									JSONObject jsonObject1 = new JSONObject(obj);

										time = jsonObject1.getString("retCode");
										stype = jsonObject1.getString("retMsg");

								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
								Message msg=new Message();
								msg.what = 12;
								if ("0000".equals(time)) {
									msg.obj = "您的手机将在60秒内收到99999的电话，请接听";
								}else{
									msg.obj = stype;
								}
								mHandler.sendMessage(msg);
							}
							else{
								// An empty or "null" response resets the SMS button label and
								// enables it.
								Toast.makeText(mActivity, "网络超时，请重试！",Toast.LENGTH_LONG).show();
								btnSendSmsCheck.setText("发送验证码");
								btnSendSmsCheck.setEnabled(true);
							}

						}
					});

				}
				}
			}
		});
		// Each early return below and both request callbacks restore clickability, so a rejected
		// or finished submit can be retried.
		btnSubmit.setClickable(true);
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Checks run in this order: agreement, network, required fields, id format,
				// password encryption, then mobile length. Each failure re-enables the button and
				// returns.
				btnSubmit.setClickable(false);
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
				strSms = etSms.getText().toString();
				if (!notNullChekCreateAccountPersonal()) {
					btnSubmit.setClickable(true);
					return;
				}
				// Only editable ids are format-checked. An id type other than "1", "m", "n" or "p"
				// passes with no format check.
				if (etIdCode.isEnabled()) {
					String idCode = etIdCode.getText().toString().trim();
					// The check goes by the spinner's cardTypeId, the type that is sent.
					if("1".equals(cardTypeId)){
						if(!RegexUtils.checkIdCard(idCode)){
							Toast.makeText(getActivity(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
							btnSubmit.setClickable(true);
							return;
						}
					}else if("m".equals(cardTypeId)|| "n".equals(cardTypeId)){
						if(!RegexUtils.checkGangAoCard(idCode)){
							Toast.makeText(getActivity(), "请输入正确的港澳通行证号码", Toast.LENGTH_SHORT).show();
							btnSubmit.setClickable(true);
							return;
						}
					}else if("p".equals(cardTypeId)){
						if(!RegexUtils.checkTaiWanCard(idCode)){
							Toast.makeText(getActivity(), "请输入正确的台湾通行证号码", Toast.LENGTH_SHORT).show();
							btnSubmit.setClickable(true);
							return;
						}
					}
				}
				// The submit stops if encryptDouble returns false for the two entries. Otherwise
				// the trade password comes from the first edit's getOutput1.
				boolean sure = Tool.encryptDouble(mActivity, pgePay, pgeAffirm);
				if (!sure) {
					btnSubmit.setClickable(true);
					return;
				}
				payStr = pgePay.getOutput1();
				String smsMobile;
				// Same mask rule as the SMS buttons. Here the length test also applies to the
				// entity's unmasked number.
				if (etMobile.getText().toString().contains("*"))
					smsMobile = createAccountPersonalEntity.getMobile();
				else
					smsMobile = etMobile.getText().toString();
				if (smsMobile.length() != 11) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "输入手机号有误,请重新输入";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
					return;
				}
				showDialog(mActivity, "开户中，请稍候！");
				// Set before sending, so setResultAnswer reports success or failure rather than
				// cancel.
				isback = true;
				String clientName = etRealName.getText().toString();
				String idCode = etIdCode.getText().toString();
				// The sure entity is used only to carry values into the form pairs.
				Sdk_CreateAccountPersonalSureEntity createAccountPersonalSure = new Sdk_CreateAccountPersonalSureEntity(
						createAccountPersonalEntity.getSecuNo(),
						createAccountPersonalEntity.getUsrId(),
						createAccountPersonalEntity.getToken(),
						createAccountPersonalEntity.getOrderId(),
						createAccountPersonalEntity.getBussNo(), clientName,
						cardTypeId, idCode, "", smsMobile.trim(),
						payStr, strSms,
						createAccountPersonalEntity.getRandomForEnc(),
						createAccountPersonalEntity.getTransCode());
				// Form pairs sent to the server: bussNo is sent as "" whatever the entity holds,
				// clientType is fixed at "1" and channel at "1401".
				NameValuePair pairs[] = {
						new NameValuePair("secuNo",
								createAccountPersonalSure.getSecuNo()),
						new NameValuePair("usrId",
								createAccountPersonalSure.getUsrId()),
						new NameValuePair("token",
								createAccountPersonalSure.getToken()),
						new NameValuePair("orderId",
								createAccountPersonalSure.getOrderId()),
						new NameValuePair("bussNo", ""),
						new NameValuePair("clientType", "1"),
						new NameValuePair("clientName",
								createAccountPersonalSure.getClientName()),
						new NameValuePair("idType",
								createAccountPersonalSure.getIdType()),
						new NameValuePair("idCode",
								createAccountPersonalSure.getIdCode()),
						new NameValuePair("mobile",
								createAccountPersonalSure.getMobile()),
						new NameValuePair("channel", "1401"),
						new NameValuePair("transCode",
								createAccountPersonalSure.getTransCode()),
						new NameValuePair("tradePwd",
								createAccountPersonalSure.getTradePwd()),
						new NameValuePair("messageCode",
								createAccountPersonalSure.getMessageCode()),
						new NameValuePair("randomForEnc",
								createAccountPersonalSure.getRandomForEnc()) };
				String durl = Tool.getPropertiesURL(mActivity, "URL")
						+ "netTradePlatform/trans/doCreateAccountByCust.json";
					Tool.showLog("durl="+durl);
				Sdk_HttpTool.doPost(durl, pairs, new Sdk_ResponseListener() {

					@Override
					public void onFail(String code, String message) {
						btnSubmit.setClickable(true);
						hideDialog(mActivity);
						Message msg = new Message();
						msg.what = 12;
						msg.obj = code + ":" + message;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String obj) {
						// The button is re-enabled before the response is parsed, whatever the
						// outcome.
						btnSubmit.setClickable(true);
						hideDialog(mActivity);
						// Stored in a field because message 114 reads getContext from it later.
						accountPersonalSuccessEntity = JSON.parseObject(obj,
								Sdk_CreateAccountPersonalSuccessEntity.class);
						Tool.showLog("OpenAccountCompanySuccessJson=" + obj.toString());
						// Type "S" means success and goes to 114. Otherwise the same JSON is
						// parsed again as a failure entity to read retCode and retMsg.
						if (!"S".equals(accountPersonalSuccessEntity.getType())) {
							Sdk_FailureEntity failureEntity = JSON.parseObject(
									obj, Sdk_FailureEntity.class);
							// PERR or MERR keeps the user on the form with a toast of retMsg. Any
							// other failure code passes the raw JSON to message 115.
							if (ConstantValue.PERR.equals(failureEntity.getRetCode())
									|| ConstantValue.MERR.equals(failureEntity.getRetCode())) {
								isSuccess = false;
								Message msg = new Message();
								msg.what = 12;
								msg.obj = failureEntity.getRetMsg();
								mHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 115;
								msg.obj = obj;
								mHandler.sendMessage(msg);
							}
						} else {
							mHandler.sendEmptyMessage(114);
						}
					}
				});

			}
		});

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Runs on the UI thread and replaces any open loading dialog, so at most one is held in
	 * dialogLoading.
	 */
	void showDialog(final Activity activity, final String title) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(activity, title);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});

	}

	/**
	 * Blocks the calling thread for one second, then posts the dismissal to the UI thread. The
	 * reference is cleared so a later showDialog or hideDialog finds none.
	 */
	void hideDialog(final Activity activity) {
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

	/**
	 * 发送短信验证码请求
	 */
	public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {
		// Without a network the request is abandoned before message 6 is sent, so the SMS button
		// keeps its current state.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg);
			return;
		}
		Tool.showLog("绑卡发送验证码url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json");
		// The SMS button is disabled before the request is sent. Messages 7, 8 or 9 re-enable it.
		// The failure and empty-response paths send message 12 and then 9.
		mHandler.sendEmptyMessage(6);
		showDialog(mActivity, "发送验证码，请稍候！");
		NameValuePair pairs[] = {
				new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
				new NameValuePair("usrId", smsCheckEntity.getUsrId()),
				new NameValuePair("token", smsCheckEntity.getToken()),
				new NameValuePair("orderId", smsCheckEntity.getOrderId()),
				new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
				new NameValuePair("mobile", smsCheckEntity.getMobile()),
				new NameValuePair("transCode", smsCheckEntity.getTransCode()),
				new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
				new NameValuePair("issueMode", smsCheckEntity.getIssueMode()) };
		String url = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
				+ "netTradePlatform/trans/sendMsgCodeWithMobile.json";
		Sdk_HttpTool.doPost(url, pairs, new Sdk_ResponseListener() {

			@Override
			public void onFail(String code, String message) {
				hideDialog(mActivity);
				Message msg = new Message();
				msg.what = 12;
				msg.obj = code + ":" + message;
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(9);
			}

			@Override
			public void onSuccess(String obj) {
				hideDialog(mActivity);
				// retCode "0000" sends message 7 to start the countdown. Any other code, or a
				// parse failure that leaves time as "", sends message 8.
				if ((obj != null) && (!"null".equals(obj))&& (!"".equals(obj))) {
					String time="";
					try {
						JSONObject jsonObject = new JSONObject(obj);
						time = jsonObject.getString("retCode");
						jsonObject.getString("retMsg");
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
					if ("0000".equals(time)) {
						mHandler.sendEmptyMessage(7);
					}
					else{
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
		});
	}

	/**
	 * Dispatches by msg.what. Each case changes views, so the messages are meant to be handled on
	 * the thread that owns them.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 115 marks the form as no longer showing, retitles the screen and replaces
			// the main_layout_375930324 container with FailFragment, passing the raw response as
			// its jsondata.
			case 115:// 网络开户失败
				contentShowing = false;
				TextView titleView = (TextView) mActivity.findViewById(getResources().getIdentifier("cmbc_titletTxtView",
						"id", mActivity.getPackageName()));
				titleView.setText("交易失败");
				Bundle b = new Bundle();
				b.putString("jsondata", (String) msg.obj);
				b.putString("transName",
						"个人开户失败！");
				FailFragment fail = new FailFragment();
				fail.setArguments(b);
				android.app.FragmentManager fmg = mActivity.getFragmentManager();
				FragmentTransaction ts = fmg.beginTransaction();
				ts.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), fail);
				ts.commit();
				break;
			// isSuccess is set before setResultAnswer so that, with isback true from submit, the
			// activity returns result code 1 before finishing.
			case 114:
				contentShowing = false;
				isSuccess = true;
				setResultAnswer(accountPersonalSuccessEntity.getContext());
				mActivity.finish();
				break;
			// Message 6 disables the SMS button while a code request is in flight.
			case 6:
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			// Message 7 starts the countdown. The button stays disabled from message 6 until
			// message 9.
			case 7:
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG)
					.show();
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();

				break;
			// Pre-decrement, so the first tick after "60秒" shows "59秒". After 60 ticks the button
			// reads "0秒", and then message 9 resets it.
			case 10:// 每过1s减一次
				btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
				break;
			case 9:// 倒计时结束，重置为60s
				btnSendSmsCheck.setText("发送验证码");
				time = 60;
				btnSendSmsCheck.setEnabled(true);
				break;
			// Message 8 resets the button after a rejected request. time is left as is because no
			// countdown started.
			case 8:
				Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！",
						Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			// Message 12 shows msg.obj as a toast. Every sender shown puts a String there.
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Sets result 1 (success) or 2 (failure) when isback is true, and 3 (cancel) otherwise. The
	 * context string is put in the "context" extra. Within this class it is called only from
	 * message 114.
	 */
	public void setResultAnswer(String context) {
		Intent data = new Intent();
		data.putExtra("context", context);
		if (contentShowing)
			contentShowing = false;
		if (isback) {
			if (isSuccess)
				mActivity.setResult(1, data);// 成功
			else
				mActivity.setResult(2, data);// 失败
		} else {
			mActivity.setResult(3, data);// 取消
		}
	}

	/**
	 * 判断协议是否勾选
	 */
	protected boolean checkIsAgree(String agree) {
		boolean flag = true;

		if (!isAgree) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您尚未浏览并同意《" + agree + "》";
			mHandler.sendMessage(msg);
			flag = false;
		}

		return flag;
	}

	/**
	 * 判断是否为空
	 */
	private boolean notNullChekCreateAccountPersonal() {
		boolean flag = false;
		if (etRealName.getText() == null || "".equals(etRealName.getText().toString())) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您还没有输入真实姓名！";
			mHandler.sendMessage(msg);
		} else if ("".equals(cardTypeId)) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "请选择证件类型！";
			mHandler.sendMessage(msg);
		} else if (etIdCode.getText() == null || "".equals(etIdCode.getText().toString())) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您还没有输入证件号码！";
			mHandler.sendMessage(msg);
		} else if (etMobile.getText() == null
				|| "".equals(etMobile.getText().toString())) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您还没有输入手机号码！";
			mHandler.sendMessage(msg);
		} else if (etSms.getText() == null || "".equals(strSms)) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您还没有输入短信验证码！";
			mHandler.sendMessage(msg);
		} else {
		if(strSms.length()<6){
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "验证码输入错误";
			mHandler.sendMessage(msg);
		}else {
			flag = true;
		}
	}
		return flag;
	}

	// 短信验证码倒计时
	private void timeOneMinute() {
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (contentShowing) {
							sleep(1000);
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
	// 密码键盘控件设置
	private View pwdAdaptationView;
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
	/**
	 * Loads the public key and its signature from the RSA_PUBLIC_KEY and RSA_PUBLIC_KEY_SIG config
	 * entries, and turns on encryption with the field random as cipher key. Blanks are disallowed,
	 * and the keyboard actions toggle pwdAdaptationView.
	 */
	private void SetGuardEditOther(PassGuardEdit guardEdit) {
		guardEdit.setPublicKey(
				0,
				Tool.getPropertiesURL(mActivity,
						"RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity,
						"RSA_PUBLIC_KEY_SIG"));
		guardEdit.setEncrypt(true);
		guardEdit.setCipherKey(random);
		guardEdit.setIsBlankSpace(false);
		guardEdit.setKeyBoardShowAction(showAction);
		guardEdit.setKeyBoardHideAction(hideAction);
	}

	/**
	 * Input accepts only letters and digits. The match pattern needs at least one letter and one
	 * digit, so "abc123" fits and "123456" does not. All settings are applied before
	 * initPassGuardKeyBoard.
	 */
	public void InitGuardEdit(PassGuardEdit guardEdit, String random) {
		guardEdit.setButtonPress(true);// 是否以按钮形式激活键盘
		guardEdit.setInputRegex("[0-9a-zA-Z]");// 输入正则表达式
		guardEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");// 匹配正则表达式
		guardEdit.setSymbolKeyboardDisplay(false);// 设置是否显示符号键盘
		// 设置公共PassGuard插件配置信息
		SetGuardEditOther(guardEdit);
		guardEdit.initPassGuardKeyBoard();
	}
}
