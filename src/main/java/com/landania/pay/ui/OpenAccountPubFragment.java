/*
 * Shows a company account-opening form, pre-filled from JSON passed in the "jsondata" argument,
 * and submits it to the server. onCreateView parses that JSON into accountCompanyEntity;
 * onViewCreated then binds the views, locks each field that already has a value, sets up two
 * PassGuardEdit password inputs and wires the click handlers. The SMS button posts to
 * sendMsgCodeWithMobile.json and, once a code is sent, starts a 60-second countdown. The submit
 * button validates the form, encrypts both passwords and posts to doCreateAccountByCust.json. The
 * HTTP callbacks reach the UI through mHandler messages and runOnUiThread, and the outcome either
 * opens a FailFragment or finishes the activity with a result code from setResultAnswer.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.adapter.Sdk_AreaAdapter;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_CreateAccountCompanyEntity;
import com.landania.pay.model.Sdk_CreateAccountCompanySuccessEntity;
import com.landania.pay.model.Sdk_CreateAccountCompanySureEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ProvinceCity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment must be created with a "jsondata" argument, because onViewCreated reads
 * accountCompanyEntity straight away. Form state lives in the fields below and is shared by the
 * click listeners, mHandler and the countdown thread.
 */
public class OpenAccountPubFragment extends Fragment {
	/**
	 * Raw JSON from the arguments. It stays empty until onCreateView finds the "jsondata" key.
	 */
	String jsondata = "";
	/**
	 * Parsed form data. The two drop-down popups write the chosen codes into it (setIdType,
	 * setReprIdType), and the submit handler reads those codes from it rather than from the
	 * visible text fields.
	 */
	private Sdk_CreateAccountCompanyEntity accountCompanyEntity;
	private Activity mActivity;
	/**
	 * Its getOutput1 value becomes the "tradePwd" request parameter. pgeAffirm is the confirmation
	 * entry that Tool.encryptDouble checks together with this one.
	 */
	private PassGuardEdit pgePay;
	private PassGuardEdit pgeAffirm;
	private EditText etClientName;
	private EditText etCompanyIdCode;
	private EditText etRealName;
	private EditText etMobile;
	private EditText etIdCode;
	/**
	 * 提交按钮
	 */
	private Button btnSubmit;
	/**
	 * 发送短信验证码按钮
	 */
	private Button btnSendSmsCheck;
	/**
	 * 同意协议checkbox
	 */
	private ImageView btnCreateAccountCheck;
	/**
	 * 
	 * 同意协议checkbox 点击事件
	 */
	private RelativeLayout rlCreateAccountAgreeIv;
	/**
	 * 
	 * 查看协议textview 点击事件
	 */
	private RelativeLayout rlCreateAccountAgreeTv;
	private EditText etSms;
	/**
	 * Read from etSms at the start of the submit path, before notNullChekCreateAccountCompany
	 * runs, because that check tests this field's length.
	 */
	private String strSms;
	private String payStr = "";
	private EditText etReprName;
	/**
	 * Both popup methods share this reference, and each new popup replaces it. An item click
	 * dismisses whatever popup the field points to at that moment.
	 */
	private PopupWindow pWindowAdress;
	private EditText etReprIdType;
	private EditText etReprIdCode;
	private TextView tvIdTypeName;

	/**
	 * Flipped by the agreement checkbox row. checkIsAgree blocks submission while this is false.
	 */
	private boolean isAgree = false;

	/**
	 * The countdown thread sleeps and ticks only while this is true. Cases 114 and 115 and
	 * setResultAnswer clear it, so leftover loop passes run without sleeping and message 9 arrives
	 * at once.
	 */
	private boolean contentShowing = true;
	private Sdk_CreateAccountCompanySuccessEntity createAccountCompanySuccessEntity;
	/**
	 * Set to true only in case 114, just before setResultAnswer. It picks result code 1 over 2.
	 */
	private boolean isSuccess = false;
	/**
	 * 紧贴在软键盘上方的View
	 */
	private View pwdAdaptationView;
	private TextView tvShow1;
	/**
	 * Cipher key for both password inputs. onViewCreated must assign it before InitGuardEdit,
	 * because SetGuardEditOther reads this field and not the method parameter.
	 */
	private String random;

	/**
	 * Static, so a single value is shared by every instance of this class. The submit handler sets
	 * it to true only once the request is about to be sent, and setResultAnswer uses it to choose
	 * between result code 3 and codes 1 or 2.
	 */
	public static Boolean isback;

	/**
	 * Configures a password input: each typed character must be a letter or a digit. The
	 * completion pattern needs a run of digits followed by a letter, or a run of letters followed
	 * by a digit. So "ab12" and "1a" fit it, while "abcd" and "1234" do not.
	 */
	public void InitGuardEdit(PassGuardEdit s, String random) {
		s.setButtonPress(true);// 设置是否允许返回上一步文本:true:允许
		// 设置输入参数
		s.setInputRegex("[0-9a-zA-Z]");// 输入字符的正则表达式
		s.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");// 完成按钮点击的正则表达式

		s.setSymbolKeyboardDisplay(false);// 设置键盘是否显示符号键盘

		SetGuardEditOther(s);
		// 初始化键盘
		s.initPassGuardKeyBoard();
	}

	/**
	 * Returns false and queues a message-12 toast naming the agreement when the checkbox is off.
	 * Otherwise it returns true and does nothing else.
	 */
	protected boolean checkIsAgree(String path) {
		boolean isCheck = true;
		if (!isAgree) {
			isCheck = false;

			Message message = new Message();
			message.what = 12;
			message.obj = "您尚未浏览并同意《" + path + "》";
			mHandler.sendMessage(message);

		}
		return isCheck;
	}

	/**
	 * Sleeps one second on whichever thread calls it, then dismisses the loading dialog on the UI
	 * thread. The dialog therefore stays up at least that long after a response.
	 */
	void hideDialog(Activity mActivity) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be gone, or may never have been shown, so it is checked
				// before dismissing.
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and every view id are looked up by name through getIdentifier against the
		// host activity's package, so they resolve at run time and not from a generated R class.
		mActivity = this.getActivity();
		View view = inflater.inflate(
				this.getResources().getIdentifier(
						"cmbc_open_companyaccount_fragment", "layout",
						mActivity.getPackageName()), null);
		// Without arguments, or without the "jsondata" key, jsondata stays empty and
		// accountCompanyEntity stays null.
		if (getArguments() != null) {
			Bundle arguments = getArguments();
			if (arguments.containsKey("jsondata")) {
				jsondata = arguments.getString("jsondata");
				accountCompanyEntity = JSON.parseObject(jsondata,
						Sdk_CreateAccountCompanyEntity.class);
			}
		}
		return view;

	}

	@Override
	public void onDestroyView() {

		// Releases each password keyboard and drops the reference before the view hierarchy goes
		// away.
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

		// Read first, because both InitGuardEdit calls below rely on it through SetGuardEditOther.
		random = accountCompanyEntity.getRandomForEnc();
		pgePay = (PassGuardEdit) view.findViewById(this.getResources()
				.getIdentifier("pge_opencompanyaccount_pay", "id",
						mActivity.getPackageName()));
		pgeAffirm = (PassGuardEdit) view.findViewById(this.getResources()
				.getIdentifier("pge_opencompanyaccount_affirm", "id",
						mActivity.getPackageName()));
		etClientName = (EditText) view.findViewById(this.getResources()
				.getIdentifier("tv_opencompanyaccount_company_name", "id",
						mActivity.getPackageName()));
		etCompanyIdCode = (EditText) view.findViewById(this.getResources()
				.getIdentifier("tv_opencompanyaccount_company_id", "id",
						mActivity.getPackageName()));
		tvIdTypeName = (TextView) view.findViewById(this.getResources()
				.getIdentifier("tvIdTypeName", "id", mActivity.getPackageName()));
		etReprName = (EditText) view.findViewById(this.getResources()
				.getIdentifier("tv_opencompanyaccount_legal_person", "id",
						mActivity.getPackageName()));
		etReprIdType = (EditText) view.findViewById(this.getResources()
				.getIdentifier("tv_opencompanyaccount_kinds_certificate", "id",
						mActivity.getPackageName()));
		etReprIdCode = (EditText) view.findViewById(this.getResources()
				.getIdentifier("tv_opencompanyaccount_id", "id",
						mActivity.getPackageName()));
		etReprIdCode = (EditText) view.findViewById(this.getResources()
				.getIdentifier("tv_opencompanyaccount_id", "id",
						mActivity.getPackageName()));
		etRealName = (EditText) view.findViewById(this.getResources()
				.getIdentifier("et_open_account_company_opername", "id",
						mActivity.getPackageName()));
		etMobile = (EditText) view.findViewById(this.getResources()
				.getIdentifier("et_open_account_company_mobile", "id",
						mActivity.getPackageName()));
		etIdCode = (EditText) view.findViewById(this.getResources()
				.getIdentifier("et_open_account_company_operidcode", "id",
						mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(this.getResources()
				.getIdentifier("btn_open_account_company_submit", "id",
						mActivity.getPackageName()));
		btnSendSmsCheck = (Button) view.findViewById(this.getResources()
				.getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));
		btnCreateAccountCheck = (ImageView) view.findViewById(this
				.getResources().getIdentifier("btn_create_account_check_iv",
						"id", mActivity.getPackageName()));
		rlCreateAccountAgreeIv = (RelativeLayout) view.findViewById(this
				.getResources().getIdentifier("rl_create_account_check", "id",
						mActivity.getPackageName()));
		rlCreateAccountAgreeTv = (RelativeLayout) view.findViewById(this
				.getResources().getIdentifier("rl_create_account_check_tv",
						"id", mActivity.getPackageName()));
		etSms = (EditText) view.findViewById(this.getResources().getIdentifier(
				"et_sms_check", "id", mActivity.getPackageName()));
		tvShow1 = (TextView) view.findViewById(this.getResources().getIdentifier(
				"tv_check", "id", mActivity.getPackageName()));
		pwdAdaptationView = view.findViewById(this.getResources().getIdentifier(
				"pwdAdaptationView", "id", mActivity.getPackageName()));

		// Both inputs get the same cipher key and the same regex rules.
		InitGuardEdit(pgePay, random);
		InitGuardEdit(pgeAffirm, random);

		// The mobile field shows the masked getMobileStar value. The real number stays in the
		// entity and replaces any input that contains '*' when the SMS or submit handler runs.
		etClientName.setText(accountCompanyEntity.getClientName());
		etCompanyIdCode.setText(accountCompanyEntity.getIdCode());
		etReprName.setText(accountCompanyEntity.getReprName());
		etReprIdType.setText(accountCompanyEntity.getReprIdTypeName());
		etReprIdCode.setText(accountCompanyEntity.getReprIdCode());
		etRealName.setText(accountCompanyEntity.getActorName());
		etIdCode.setText(accountCompanyEntity.getActorIdCode());
		etMobile.setText(accountCompanyEntity.getMobileStar());
		// Lock rule used for each field below: a non-empty, non-null entity value disables the
		// field and paints it white. The mobile field is locked on getMobile, not on the masked
		// value it shows.
		if (!"".equals(accountCompanyEntity.getClientName())
				&& accountCompanyEntity.getClientName() != null) {
			etClientName.setEnabled(false);
			etClientName.setBackgroundColor(Color.WHITE);
		}
		if (!"".equals(accountCompanyEntity.getIdCode())
				&& accountCompanyEntity.getIdCode() != null) {
			etCompanyIdCode.setEnabled(false);
			etCompanyIdCode.setText(accountCompanyEntity.getIdCode());
			etCompanyIdCode.setBackgroundColor(Color.WHITE);
			etCompanyIdCode.setEnabled(false);
		}
		if (!"".equals(accountCompanyEntity.getReprName())
				&& accountCompanyEntity.getReprName() != null) {
			etReprName.setEnabled(false);
			etReprName.setBackgroundColor(Color.WHITE);
		}
		// Locking the representative ID type depends on the type code, not the name. The text is
		// forced to 身份证, the one entry the etReprIdType popup offers.
		if (!"".equals(accountCompanyEntity.getReprIdType())
				&& accountCompanyEntity.getReprIdType() != null) {
			etReprIdType.setText("身份证");
			etReprIdType.setEnabled(false);
			etReprIdType
					.setBackgroundColor(Color.WHITE);
		}

		// Only an empty or null idType leaves the organisation ID type selectable. A non-empty
		// value locks it with its name shown.
		if (!"".equals(accountCompanyEntity.getIdType())
				&& accountCompanyEntity.getIdType() != null) {
			tvIdTypeName.setText(accountCompanyEntity
					.getIdTypeName());
			tvIdTypeName
					.setBackgroundColor(Color.WHITE);
			tvIdTypeName.setEnabled(false);
		} else {
			tvIdTypeName.setHint("请选择机构证件类型");
		}

		if (!"".equals(accountCompanyEntity.getReprIdCode())
				&& accountCompanyEntity.getReprIdCode() != null) {
			etReprIdCode.setEnabled(false);
			etReprIdCode.setBackgroundColor(Color.WHITE);
		}
		if (!"".equals(accountCompanyEntity.getActorName())
				&& accountCompanyEntity.getActorName() != null) {
			etRealName.setEnabled(false);
			etRealName.setBackgroundColor(Color.WHITE);
		}
		if (!"".equals(accountCompanyEntity.getActorIdCode())
				&& accountCompanyEntity.getActorIdCode() != null) {
			etIdCode.setEnabled(false);
			etIdCode.setBackgroundColor(Color.WHITE);
		}
		if (!"".equals(accountCompanyEntity.getMobile())
				&& accountCompanyEntity.getMobile() != null) {
			etMobile.setEnabled(false);
			etMobile.setBackgroundColor(Color.WHITE);
		}
		Tool.setColorTextCheck(mActivity, tvShow1);

		// Toggles the agreement flag and swaps the checkbox drawable to match. Nothing else reads
		// the image.
		rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (!isAgree) {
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
		rlCreateAccountAgreeTv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The agreement page path is built from the "URL" property plus transCode and
				// secuNo. For example, transCode "T1" and secuNo "S2" give
				// <URL>netTradePlatform/protocol/T1_S2.htm.
				String agreeurl = Tool.getPropertiesURL(mActivity, "URL")
						+ "netTradePlatform/protocol/"
						+ accountCompanyEntity.getTransCode() + "_"
						+ accountCompanyEntity.getSecuNo() + ".htm";
				Intent intent = new Intent(mActivity, AgreeSdkActivity.class);
				intent.putExtra("agreeurl", agreeurl);
				mActivity.startActivity(intent);
			}
		});
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// An empty entry shows a toast and stops. An entry containing '*' (for example
				// "138****0000") is replaced by the entity's real mobile and skips the length
				// check. Any other entry must be exactly 11 characters.
				String mobileno = etMobile.getText().toString();
				if (mobileno == null) {
					Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (mobileno.equals("")) {
						Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (mobileno.contains("*")) {
							mobileno = accountCompanyEntity.getMobile();
						} else if (mobileno.length() < 11
								|| mobileno.length() > 11) {
							Toast.makeText(mActivity, "请输入正确手机号",
									Toast.LENGTH_SHORT).show();
							return;
						}
						SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
								accountCompanyEntity.getSecuNo(),
								accountCompanyEntity.getUsrId(),
								accountCompanyEntity.getToken(),
								accountCompanyEntity.getOrderId(),
								"", "", mobileno,
								accountCompanyEntity.getTransCode(),"0");
						sendSmsCheckRequest(smsCheckEntity);
					}
				}
			}
		});
		// Offers a single entry with code "1". The choice is stored in the entity's reprIdType.
		etReprIdType.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				int layout = getResources().getIdentifier(
						"cmbc_drop_down", "layout", mActivity.getPackageName());
				List<Sdk_ProvinceCity> list = new ArrayList<Sdk_ProvinceCity>();
				list.add(new Sdk_ProvinceCity("1", "身份证"));
				popWindowContact(layout, list);
			}
		});
		// Offers the codes "A" and "C". The chosen code is stored in the entity's idType, which
		// the submit request sends as "idType".
		tvIdTypeName.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				int layout = getResources().getIdentifier(
						"cmbc_drop_down", "layout", mActivity.getPackageName());
				List<Sdk_ProvinceCity> list = new ArrayList<Sdk_ProvinceCity>();
				list.add(new Sdk_ProvinceCity("A", "组织机构代码"));
				list.add(new Sdk_ProvinceCity("C", "社会信用代码"));
				popWindowContactCompanyIdType(layout, list);
			}
		});
		// Submit guard: the handler makes the button unclickable first. Each branch that stops
		// before the request makes it clickable again, and both HTTP callbacks do the same.
		btnSubmit.setClickable(true);
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				btnSubmit.setClickable(false);
				if (checkIsAgree(Tool.protocol_sfxy)) {
					if (!Tool.isConnectedNow(mActivity)) {
						Message message = new Message();
						message.what = 12;
						message.obj = "当前无网络，请您联网！";
						mHandler.sendMessage(message);
						btnSubmit.setClickable(true);
					} else {
						// Captured here so that notNullChekCreateAccountCompany, called next, sees
						// the current SMS code.
						strSms = etSms.getText().toString();
						if (!notNullChekCreateAccountCompany()) {
							btnSubmit.setClickable(true);
						} else {
							if (!Tool.encryptDouble(mActivity, pgePay,
									pgeAffirm)) {
								btnSubmit.setClickable(true);
							} else {
								// Read only after encryptDouble has accepted both password inputs.
								payStr = pgePay.getOutput1();
								String mobile = null;
								// Same mobile rule as the SMS button: masked input uses the
								// entity's number. Here the length is checked on the resolved
								// value, so a masked entry is still tested against 11 characters.
								if (etMobile.getText().toString()
										.contains("*")) {
									mobile = accountCompanyEntity.getMobile();
								} else {
									mobile = etMobile.getText().toString();
								}
								if (mobile.length() != 11) {
									Message message = new Message();
									message.what = 12;
									message.obj = "输入手机号有误,请重新输入";
									mHandler.sendMessage(message);
									btnSubmit.setClickable(true);
								} else {
									// The dialog is shown and isback is set only after every local
									// check has passed.
									showDialog(mActivity, "单位开户中，请稍候！");
									isback = true;
									final String actorName = etRealName
											.getText().toString();
									String actorIdCode = etIdCode.getText()
											.toString();
									final String clientName = etClientName
											.getText().toString();
									final String idCode = etCompanyIdCode
											.getText().toString();
									final String reprName = etReprName
											.getText().toString();
									final String reprIdCode = etReprIdCode
											.getText().toString();
									// reprIdType and idType come from the entity, which carries
									// any popup selection, while the names and codes come from the
									// current text fields.
									Sdk_CreateAccountCompanySureEntity companySureEntity = new Sdk_CreateAccountCompanySureEntity(
											accountCompanyEntity.getSecuNo(),
											accountCompanyEntity.getUsrId(),
											accountCompanyEntity.getToken(),
											accountCompanyEntity.getOrderId(),
											accountCompanyEntity.getBussNo(),
											actorName, actorIdCode, "",
											mobile, payStr, strSms,
											accountCompanyEntity
													.getRandomForEnc(),
											clientName, idCode, reprName,
											accountCompanyEntity
													.getReprIdType(),
											reprIdCode,
											accountCompanyEntity.getIdType(),
											accountCompanyEntity.getTransCode());
									// Every value comes from companySureEntity, except clientType
									// "0" and channel "1401", which are fixed literals.
									NameValuePair[] param = {
											new NameValuePair("secuNo",
													companySureEntity
															.getSecuNo()),
											new NameValuePair("usrId",
													companySureEntity
															.getUsrId()),
											new NameValuePair("token",
													companySureEntity
															.getToken()),
											new NameValuePair("orderId",
													companySureEntity
															.getOrderId()),
											new NameValuePair("bussNo",
													companySureEntity
															.getBussNo()),
											new NameValuePair("clientType","0"),
											new NameValuePair("actorName",
													companySureEntity
															.getActorName()),
											new NameValuePair("actorIdCode",
													companySureEntity
															.getActorIdCode()),
											new NameValuePair("mobile",
													companySureEntity
															.getMobile()),
											new NameValuePair("tradePwd",
													companySureEntity
															.getTradePwd()),
											new NameValuePair("messageCode",
													companySureEntity
															.getMessageCode()),
											new NameValuePair(
													"messageTaskId",
													companySureEntity
															.getMessageTaskId()),
											new NameValuePair("clientName",
													companySureEntity
															.getClientName()),
											new NameValuePair("idCode",
													companySureEntity
															.getIdCode()),
											new NameValuePair("channel","1401"),
											new NameValuePair("reprName",
													companySureEntity
															.getReprName()),
											new NameValuePair("reprIdType",
													companySureEntity
															.getReprIdType()),
											new NameValuePair("reprIdCode",
													companySureEntity
															.getReprIdCode()),
											new NameValuePair("idType",
													companySureEntity
															.getIdType()),
											new NameValuePair("transCode",
													companySureEntity
															.getTransCode()) };
									String durl = Tool.getPropertiesURL(
											mActivity, "URL")
											+ "netTradePlatform/trans/doCreateAccountByCust.json";
									Tool.showLog("durl=" + durl);
									// The outcome is reported through mHandler: message 12 for
									// toasts, 114 for success, 115 for the failure page.
									Sdk_HttpTool.doPost(durl, param,
											new Sdk_ResponseListener() {
												@Override
												public void onFail(String errCode, String errMsg) {
													btnSubmit.setClickable(true);
													hideDialog(mActivity);
													Message message = new Message();
													message.what = 12;
													message.obj = errCode + ":"
															+ errMsg;
													mHandler.sendMessage(message);
												}

												@Override
												public void onSuccess(String htmlResult) {
													btnSubmit.setClickable(true);
													hideDialog(mActivity);
													// A response whose type is "S" sends 114. Otherwise
													// the same JSON is read as Sdk_FailureEntity: a
													// retCode equal to ConstantValue.PERR or MERR shows
													// retMsg and leaves the form open, and any other
													// code sends 115 with the raw JSON.
													createAccountCompanySuccessEntity = JSON
															.parseObject(
																	htmlResult,
																	Sdk_CreateAccountCompanySuccessEntity.class);
													Tool.showLog("OpenAccountCompanySuccessJson="
															+ htmlResult
																	.toString());
													if (!"S"
															.equals(createAccountCompanySuccessEntity
																	.getType())) {
														Sdk_FailureEntity failureEntity = JSON
																.parseObject(
																		htmlResult,
																		Sdk_FailureEntity.class);
														if (ConstantValue.PERR
																.equals(failureEntity
																		.getRetCode())
																|| ConstantValue.MERR
																		.equals(failureEntity
																				.getRetCode())) {
															isSuccess = false;
															Message message = new Message();
															message.what = 12;
															message.obj = failureEntity
																	.getRetMsg();
															mHandler.sendMessage(message);

														} else {
															Message message = new Message();
															message.what = 115;
															message.obj = htmlResult;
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
					}
				} else {
					btnSubmit.setClickable(true);
				}
			}

			// Checks the fields in a fixed order and toasts about the first empty one, returning
			// false. The SMS code must also be at least 6 characters: for example, "12345" shows
			// 验证码输入错误 and returns false. Only when every check passes does it return true.
			private boolean notNullChekCreateAccountCompany() {
				boolean notNullCheck = false;
				if (!(etClientName.getText() == null || "".equals(etClientName
						.getText().toString()))) {
					if (!(etCompanyIdCode.getText() == null || "".equals(etCompanyIdCode
							.getText().toString()))) {
						if (!(etReprName.getText() == null || "".equals(etReprName
								.getText().toString()))) {
							if (!(etReprIdType.getText() == null || "".equals(etReprIdType
									.getText().toString()))) {
								if (!(etReprIdCode.getText() == null || "".equals(etReprIdCode
										.getText().toString()))) {
									if (!(etRealName.getText() == null || "".equals(etRealName
											.getText().toString()))) {
										if (!(etIdCode.getText() == null || ""
												.equals(etIdCode
												.getText().toString()))) {
											if (!(etMobile.getText() == null || ""
													.equals(etMobile
													.getText().toString()))) {
												if (!(etSms.getText() == null || ""
														.equals(strSms))) {
													if (strSms.length() < 6) {
														Toast.makeText(
																mActivity,
																"验证码输入错误",
																Toast.LENGTH_SHORT).show();
													} else {
														notNullCheck = true;
													}
												} else {
													Toast.makeText(mActivity,
															"您还没有输入短信验证码！",
															Toast.LENGTH_LONG).show();
												}
											} else {
												Toast.makeText(mActivity,
														"您还没有输入手机号码！",
														Toast.LENGTH_LONG).show();
											}
										} else {
											Toast.makeText(mActivity,
													"您还没有输入证件号码！",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(mActivity,
												"您还没有输入真实姓名！",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(mActivity, "您还没有输入法人证件号码！",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(mActivity, "您还没有输入法人证件类型！",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(mActivity, "您还没有输入法人姓名！",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mActivity, "您还没有输入组织机构代码！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mActivity, "您还没有输入公司名称！", Toast.LENGTH_LONG)
							.show();
				}
				return notNullCheck;

			}

		});

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Loads the public key and its signature from the RSA_PUBLIC_KEY and RSA_PUBLIC_KEY_SIG
	 * properties and turns on encryption with the random field as the key. It also hooks the
	 * keyboard show and hide actions that toggle pwdAdaptationView.
	 */
	private void SetGuardEditOther(PassGuardEdit s) {
		s.setPublicKey(
				0,
				Tool.getPropertiesURL(mActivity,
						"RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity,
						"RSA_PUBLIC_KEY_SIG"));
		s.setEncrypt(true);// 设置是否生成对称密钥:true是
		s.setCipherKey(random);// 设置对称密钥
		s.setIsBlankSpace(false);// 设置密码中是否允许空格

		s.setKeyBoardShowAction(showAction);
		s.setKeyBoardHideAction(hideAction);
	}

	/**
	 * Opens a drop-down under tvIdTypeName, as wide as that view. A click stores the item's id in
	 * the entity and shows its name.
	 */
	private void popWindowContactCompanyIdType(int layout,
			final List<Sdk_ProvinceCity> list) {
		View view = LayoutInflater.from(mActivity).inflate(layout, null);

		int w = tvIdTypeName.getWidth(); // 得到输入框的宽度;

		pWindowAdress = new PopupWindow(view, w, LayoutParams.WRAP_CONTENT);

		ListView lv = (ListView) view.findViewById(this
				.getResources()
				.getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));
		lv.setAdapter(new Sdk_AreaAdapter(mActivity, list));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pWindowAdress.dismiss();
				accountCompanyEntity.setIdType(list.get(position).getId());
				tvIdTypeName.setText(list.get(position).getName());
			}
		});
		// 这一行代码可以让点击外部退出PopupWindow
		pWindowAdress.setFocusable(true);

		pWindowAdress
				.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());

		// 点击外边可消失
		pWindowAdress.setOutsideTouchable(true);

		pWindowAdress.update();
		// 在输入框下方显示
		pWindowAdress.showAsDropDown(tvIdTypeName);
	}

	/**
	 * Same drop-down as above, anchored under etReprIdType. A click stores the item's id as the
	 * entity's reprIdType.
	 */
	private void popWindowContact(int layout, final List<Sdk_ProvinceCity> list) {
		View view = LayoutInflater.from(mActivity).inflate(layout, null);

		int w = etReprIdType.getWidth(); // 得到输入框的宽度;

		pWindowAdress = new PopupWindow(view, w, LayoutParams.WRAP_CONTENT);

		ListView lv = (ListView) view.findViewById(this
				.getResources()
				.getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));
		lv.setAdapter(new Sdk_AreaAdapter(mActivity, list));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				accountCompanyEntity.setReprIdType(list.get(position).getId());
				pWindowAdress.dismiss();
				etReprIdType.setText(list.get(position).getName());
			}
		});
		// 这一行代码可以让点击外部退出PopupWindow
		pWindowAdress.setFocusable(true);

		pWindowAdress
				.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());

		// 点击外边可消失
		pWindowAdress.setOutsideTouchable(true);

		pWindowAdress.update();
		// 在输入框下方显示
		pWindowAdress.showAsDropDown(etReprIdType);
	}

	/**
	 * Background countdown: up to 60 passes, each sleeping one second and sending 10 while
	 * contentShowing holds, and then message 9. With time starting at 60, the first tick shows
	 * "59秒" and the sixtieth shows "0秒". Message 9 then restores 60 and re-enables the button.
	 */
	private void timeOneMinute() {
		new Thread() {
			@Override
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

	/**
	 * Decremented by each message-10 tick and reset to 60 by message 9. Only mHandler changes it.
	 */
	private int time = 60;// 获取短信验证码倒计时时间
	/**
	 * The message codes used in this class are: 6 disables the SMS button while a request runs; 7
	 * confirms sending and starts the countdown; 8 reports an SMS failure; 9 re-enables the
	 * button; 10 is a countdown tick; 12 shows msg.obj as a toast; 114 and 115 end the submission.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Failure page: retitles the activity, then replaces the main container with a
			// FailFragment that receives the raw response JSON and a fixed transaction name.
			case 115:
				contentShowing = false;
				TextView txtTile = (TextView) mActivity
						.findViewById(getResources()
								.getIdentifier(
										"cmbc_titletTxtView",
										"id",
										mActivity.getPackageName()));
				txtTile.setText("交易失败");
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", (String) msg.obj);
				bundle.putString("transName", "单位开户失败！");
				FailFragment errorMessageFragment = new FailFragment();
				errorMessageFragment.setArguments(bundle);
				FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
				transaction.replace(getResources().getIdentifier("main_layout_375930324", "id",
						mActivity.getPackageName()), errorMessageFragment);
				transaction.commit();
				break;
			// isSuccess is set before setResultAnswer so that the result code is 1. The activity
			// is then finished.
			case 114:
				contentShowing = false;
				isSuccess = true;
				setResultAnswer(createAccountCompanySuccessEntity.getContext());
				mActivity.finish();
				break;
			case 6:
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			case 7:
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
				// The label starts at "60秒" and each later tick lowers it.
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();
				break;
			case 8:
				Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！", Toast.LENGTH_LONG)
						.show();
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
				Toast.makeText(mActivity, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		};

	};

	/**
	 * Show and hide callbacks for the password keyboard. They toggle the spacer view that sits
	 * just above the soft keyboard.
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

	/**
	 * When offline, it only toasts, after hideDialog. Otherwise it disables the SMS button through
	 * message 6, shows the loading dialog and posts the request. A failure toasts errCode:errMsg
	 * and then sends 9 to re-enable the button.
	 */
	public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message message = new Message();
			message.what = 12;
			message.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(message);
		} else {
			Tool.showLog("绑卡发送验证码url="
					+ Tool.getPropertiesURL(
							mActivity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/sendMsgCodeWithMobile.json");
			mHandler.sendEmptyMessage(6);
			showDialog(mActivity, "发送验证码，请稍候！");
			NameValuePair[] param = {
					new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
					new NameValuePair("usrId", smsCheckEntity.getUsrId()),
					new NameValuePair("token", smsCheckEntity.getToken()),
					new NameValuePair("orderId", smsCheckEntity.getOrderId()),
					new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
					new NameValuePair("mobile", smsCheckEntity.getMobile()),
					new NameValuePair("transCode",
							smsCheckEntity.getTransCode()),
					new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
					new NameValuePair("issueMode",smsCheckEntity.getIssueMode())

			};

			Sdk_HttpTool.doPost(
					(Tool.getPropertiesURL(
							mActivity.getApplicationContext(), "URL")
							+ "netTradePlatform/trans/sendMsgCodeWithMobile.json"),
					param, new Sdk_ResponseListener() {
						@Override
						public void onFail(String errCode, String errMsg) {
							hideDialog(mActivity);
							Message message = new Message();
							message.what = 12;
							message.obj = errCode + ":" + errMsg;
							mHandler.sendMessage(message);
							mHandler.sendEmptyMessage(9);
						}

						@Override
						public void onSuccess(String htmlResult) {
							hideDialog(mActivity);
							// An empty body or the literal "null" is treated as no network.
							// Message 9 then re-enables the button.
							if (htmlResult != null && !"null".equals(htmlResult)
									&& !"".equals(htmlResult)) {
								JSONObject result = null;
								String retCode = "";
								// retCode is read before retMsg, so a missing retMsg still leaves
								// retCode set. Unparsable JSON leaves retCode as "", which leads
								// to message 8.
								try {
									result = new JSONObject(htmlResult);
									retCode = result.getString("retCode");
									@SuppressWarnings("unused")
									String retMsg = result.getString("retMsg");
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
								// Only "0000" counts as sent and starts the countdown through
								// message 7. Any other code re-enables the button through message
								// 8.
								if ("0000".equals(retCode)) {
									mHandler.sendEmptyMessage(7);
								} else {
									mHandler.sendEmptyMessage(8);
								}
							} else {
								Message message = new Message();
								message.what = 12;
								message.obj = "当前无网络，请您联网！";
								mHandler.sendMessage(message);
								mHandler.sendEmptyMessage(9);
							}
						}
					});

		}
	}

	/**
	 * Puts answer under "context" and sets the activity result. The code is 1 when isback and
	 * isSuccess are both true, 2 when isback is true without success, and 3 when isback is false.
	 * Within this class it is called only from case 114.
	 */
	public void setResultAnswer(String answer) {
		Intent intent = new Intent();
		intent.putExtra("context", answer);
		if(contentShowing){
			contentShowing=false;
		}
		if(isback){
			if(isSuccess){
				mActivity.setResult(1,intent);
			}else{
				mActivity.setResult(2,intent);
			}
		}else{
			mActivity.setResult(3,intent);
		}
	}

	/**
	 * Any existing dialog is dismissed first, so dialogLoading holds at most one dialog. Creation
	 * runs on the UI thread, so HTTP callbacks may call this method from any thread.
	 */
	void showDialog(final Activity mActivity, final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(mActivity, message);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}

	/**
	 * Shared by showDialog and hideDialog, and touched only inside runOnUiThread.
	 */
	private DialogLoading dialogLoading;
}
