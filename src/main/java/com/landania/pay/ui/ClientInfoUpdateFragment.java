/*
 * Shows one of three client-information changes chosen by operFlag (mobile number, client name or
 * account authorization), collects an SMS or voice code, an ID document number and an encrypted
 * trade password, and posts them to the update endpoint. onCreateView has to run before
 * onViewCreated, because it parses the JSON arguments into clientInfoUpdateEntity and sets random
 * and operFlag, which the view setup and password widget then read. Network callbacks and the
 * countdown thread report back mostly through numbered mHandler messages that show toasts and
 * drive the SMS button. The result either finishes the activity with a code from setResultAnswer
 * or swaps in FailFragment.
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
import android.widget.LinearLayout;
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
import com.landania.pay.model.ClientInfoUpdateEntity;
import com.landania.pay.model.ClientInfoUpdateSureEntity;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_BindCardCompanySuccessEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.RegexUtils;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息修改fragment，短信验证码和交易密码校验后提交修改
 * 
 */
public class ClientInfoUpdateFragment extends Fragment {
	/**
	 * btnSendSmsCheck is enabled, disabled and relabelled by handler messages 6 to 10. btnSubmit
	 * is locked with setClickable(false) for the whole time a submission is in flight.
	 */
	private Button btnSubmit, btnSendSmsCheck;

	/**
	 * Made visible while the secure keyboard is shown and hidden again when it closes, through
	 * showAction and hideAction.
	 */
	private View pwdAdaptationView;
	// 重置密码
	private TextView tvResetPWD;

	/**
	 * etId holds the document number that is checked against cardTypeId, and etSms holds the code
	 * whose text is copied into strSms before validation.
	 */
	private EditText etId, etSms;
	// 功能名称
	private TextView tvOperFlag;
	// 手机号修改
	private LinearLayout updatemobileLLY;
	// 证件信息修改
	private LinearLayout updateIDLLY;
	// 授权类别
	private LinearLayout authorTypeLLY;
	// 当前手机号
	private TextView tvOldMobile;
	// 银行预留手机号
	private TextView tvMobile;
	// 交易账号
	private TextView tvFundAcc;
	// 证件信息修改
	// 原户名
	private TextView tvOldClientName;
	// 现户名
	private TextView tvClientName;
	// 授权类别
	private TextView tvAuthorType;

	// 加密控件
	private PassGuardEdit pgePay;

	/**
	 * Kept hidden until the SMS button has been pressed once. After that, tv_yuyin inside it
	 * requests a voice code instead.
	 */
	private RelativeLayout rl_yuyin;
	private TextView tv_yuyin;

	/** 返回按钮 */
	private ImageView cmbc_backBtn;
	/**
	 * 是否回退回标志
	 */
	public static Boolean isback;
	/**
	 * Set in onCreateView and used throughout for resource lookups, toasts, dialogs and setting
	 * results, so the handler and callbacks assume the fragment is still attached.
	 */
	private Activity mActivity;
	/**
	 * cardTypeIds is parallel to the card_type_name array that feeds the spinner. Position i in
	 * the spinner maps to cardTypeIds[i], so both arrays must keep the same order and length.
	 */
	private Spinner cardSelector;
	private String[] cardTypeIds;
	/**
	 * Cleared on success, on failure and in setResultAnswer. Once it is false, the countdown
	 * thread skips its remaining ticks and ends straight away.
	 */
	private boolean contentShowing = true;
	/**
	 * Chooses between result code 1 and result code 2 in setResultAnswer. It is set to true only
	 * by handler message 114.
	 */
	private boolean isSuccess = false;

	/**
	 * Both are filled at submit time: strSms from the SMS field and payStr from the password
	 * widget's getOutput1.
	 */
	private String strSms, payStr = "";
	// 传递过来的josn格式的数据
	String jsondata = "";
	// 客户信息改约
	private ClientInfoUpdateEntity clientInfoUpdateEntity = new ClientInfoUpdateEntity();
	/**
	 * Set from the submit response before message 114 is sent, and message 114 reads getContext
	 * from it.
	 */
	private Sdk_BindCardCompanySuccessEntity bindCardCompanySuccessEntity;
	// 请求加密的随机数
	private String random;
	// 控制短信验证码发送等待时间的参数
	private int time = 60;
	/**
	 * At most one dialog exists at a time. showDialog dismisses any previous one, and hideDialog
	 * dismisses it and clears the reference.
	 */
	private DialogLoading dialogLoading;
	// 操作标识
	private String operFlag = "0";
	/**
	 * Replaced from the entity only when operFlag is "4". "100" selects the open label and any
	 * other value selects the close label.
	 */
	private String authorType = "100";
	// 证件类型的标识
	private String cardTypeId = "";

	/**
	 * 获取短信验证码--显示倒数，显示发送成功后的提示--交易失败成功，交易失败提示，交易失败对话框的显示
	 */
	Handler mHandler = new Handler() {

		// Runs on the thread that created the handler. Background work posts here so that toasts
		// and view changes happen on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent just before the SMS request starts; the button stays disabled until message 7
			// has run the countdown to its end (message 9) or message 8 or 9 follows a failure.
			case 6:
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			// Sets the label to "60秒" before starting the countdown. Each later message 10 lowers
			// it by one.
			case 7:
				// 发送短信验证码成功
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();
				break;
			case 8:
				// 发送短信验证码失败
				Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！", Toast.LENGTH_LONG)
						.show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			// Sent when the countdown ends or a send attempt fails. It restores time to 60 so that
			// the next countdown starts from a full minute.
			case 9:
				time = 60;
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			// time is decremented before display, so the first tick after "60秒" shows "59秒" and
			// the sixtieth shows "0秒", just before message 9 resets it.
			case 10:
				btnSendSmsCheck.setText((--time) + "秒");
				break;
			// msg.obj must be non-null, because toString is called on it directly.
			case 12:
				// 显示网络信息或者服务器错误信息
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			// isSuccess is set before setResultAnswer, so the activity finishes with result code 1
			// and the server's context string.
			case 114:
				// 修改成功
				contentShowing = false;
				isSuccess = true;
				setResultAnswer(bindCardCompanySuccessEntity.getContext());
				mActivity.finish();
				break;
			// Retitles the host activity and hands the raw response JSON to FailFragment under the
			// "jsondata" key, replacing the contents of the shared container.
			case 115:
				// 交易失败，跳转到失败界面
				contentShowing = false;
				((TextView) mActivity.findViewById(getResources()
						.getIdentifier("cmbc_titletTxtView", "id",
								mActivity.getPackageName())))
						.setText("交易失败");
				Bundle createExtras = new Bundle();
				createExtras.putString("jsondata", (String) msg.obj);
				createExtras.putString("transName", "单位绑卡失败！");
				Fragment failFragment = new FailFragment();
				failFragment.setArguments(createExtras);
				FragmentTransaction transaction = mActivity.getFragmentManager()
						.beginTransaction();

				// Replace whatever is in the fragment_container view with this
				// fragment
				transaction.replace(
						getResources().getIdentifier(
								"main_layout_375930324", "id",
								mActivity.getPackageName()), failFragment);
				transaction.commit();
				break;
			}
		}
	};

	/**
	 * Inflates the layout found by name and, when a "jsondata" argument exists, parses it with
	 * fastjson. Without arguments, operFlag stays "0" and random stays null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = this.getActivity();
		View view = inflater.inflate(
				this.getResources().getIdentifier(
						"cmbc_client_info_update_fragment", "layout",
						mActivity.getPackageName()), null);
		if (this.getArguments() != null) {
			Bundle bundle = this.getArguments();
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				clientInfoUpdateEntity = JSON.parseObject(jsondata,
						ClientInfoUpdateEntity.class);
				// random becomes the cipher key of the password widget in SetGuardEditOther, so it
				// must be read before onViewCreated calls InitGuardEdit.
				random = clientInfoUpdateEntity.getRandomForEnc();
				operFlag = clientInfoUpdateEntity.getOperFlag();
			}
		}
		return view;
	}

	/**
	 * The password widget is released before the view hierarchy goes away. Setting pgePay to null
	 * prevents a second release.
	 */
	@Override
	public void onDestroyView() {
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}
		super.onDestroyView();
	}

	/**
	 * Finds every view by resource name, shows the section matching operFlag and wires the click
	 * listeners. A view that is missing from the layout gives a null here and fails when it is
	 * first used.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 证件号码
		etId = (EditText) view.findViewById(this.getResources().getIdentifier(
				"et_openaccount_id", "id", mActivity.getPackageName()));
		// 证件类型
		cardSelector = (Spinner) view.findViewById(this.getResources()
				.getIdentifier("sr_id_type", "id", mActivity.getPackageName()));
		// 获取证件名称数据源
		String[] cardItems = this.getResources().getStringArray(
				this.getResources().getIdentifier("card_type_name", "array",
						mActivity.getPackageName()));
		// 获取证件ID数据源
		cardTypeIds = this.getResources().getStringArray(
				this.getResources().getIdentifier("card_type_id", "array",
						mActivity.getPackageName()));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this.getActivity(), this.getResources().getIdentifier(
						"cmbc_card_type_spinner_item", "layout",
						mActivity.getPackageName()), cardItems);
		adapter.setDropDownViewResource(this.getResources().getIdentifier(
				"cmbc_dropdown_style", "layout", mActivity.getPackageName()));
		cardSelector.setAdapter(adapter);
		// cardTypeId stays "" until the spinner reports a selection, and the submit checks treat
		// "" as a type with no format rule.
		cardSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取ID
				cardTypeId = cardTypeIds[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 交易账号
		tvFundAcc = (TextView) view.findViewById(this.getResources()
				.getIdentifier("tvFundAcc", "id", mActivity.getPackageName()));
		tvFundAcc.setText(clientInfoUpdateEntity.getFundAcc());

		// 功能名称
		tvOperFlag = (TextView) view.findViewById(this.getResources()
				.getIdentifier("tvOperFlag", "id", mActivity.getPackageName()));

		// 授权类别
		authorTypeLLY = (LinearLayout) view.findViewById(this.getResources()
				.getIdentifier("authorTypeLLY", "id",
						mActivity.getPackageName()));
		// 手机号
		updatemobileLLY = (LinearLayout) view.findViewById(this.getResources()
				.getIdentifier("updatemobileLLY", "id",
						mActivity.getPackageName()));
		// 证件信息修改
		updateIDLLY = (LinearLayout) view.findViewById(this.getResources()
				.getIdentifier("updateIDLLY", "id", mActivity.getPackageName()));
		// Only "0", "6" and "4" are handled. Any other flag leaves the three sections at their
		// layout visibility and the title label blank.
		if (operFlag.equals("0")) {
			tvOperFlag.setText("更换手机号");
			updatemobileLLY.setVisibility(View.VISIBLE);
			updateIDLLY.setVisibility(View.GONE);
			authorTypeLLY.setVisibility(View.GONE);
			// 原手机号
			tvOldMobile = (TextView) view.findViewById(this.getResources()
					.getIdentifier("tvOldMobile", "id",
							mActivity.getPackageName()));
			// 银行预留手机号
			tvMobile = (TextView) view.findViewById(this.getResources()
					.getIdentifier("tvMobile", "id", mActivity.getPackageName()));

			tvOldMobile.setText(clientInfoUpdateEntity.getOldMobile());

			tvMobile.setText(clientInfoUpdateEntity.getMobile());
		} else if (operFlag.equals("6")) {
			tvOperFlag.setText("客户名称修改");
			updatemobileLLY.setVisibility(View.GONE);
			updateIDLLY.setVisibility(View.VISIBLE);
			authorTypeLLY.setVisibility(View.GONE);
			// 现户名
			tvClientName = (TextView) view.findViewById(this.getResources()
					.getIdentifier("tvClientName", "id",
							mActivity.getPackageName()));
			// 原户名
			tvOldClientName = (TextView) view.findViewById(this.getResources()
					.getIdentifier("tvOldClientName", "id",
							mActivity.getPackageName()));
			tvOldClientName.setText(clientInfoUpdateEntity.getOldClientName());
			tvClientName.setText(clientInfoUpdateEntity.getClientName());
		} else if (operFlag.equals("4")) {
			tvOperFlag.setText("账户授权");
			updatemobileLLY.setVisibility(View.GONE);
			updateIDLLY.setVisibility(View.GONE);
			authorTypeLLY.setVisibility(View.VISIBLE);
			// 授权类别
			tvAuthorType = (TextView) view.findViewById(this.getResources()
					.getIdentifier("tvAuthorType", "id",
							mActivity.getPackageName()));
			authorType = clientInfoUpdateEntity.getAuthorType();
			if (authorType.equals("100")) {
				tvAuthorType.setText("开通 代提现");
			} else {
				tvAuthorType.setText("关闭 代提现");
			}
		}

		// The submit button, password widget and other controls below are found for every operFlag
		// value, so the layout must contain all of them.
		btnSubmit = (Button) view.findViewById(this.getResources()
				.getIdentifier("btn_bindcardcompany_sure", "id",
						mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view.findViewById(this.getResources()
				.getIdentifier("pge_card_bind_company_pay", "id",
						mActivity.getPackageName()));
		// 重置密码
		tvResetPWD = (TextView) view.findViewById(this.getResources()
				.getIdentifier("tvResetPWD", "id", mActivity.getPackageName()));
		// 触摸键盘显示时屏幕遮挡
		pwdAdaptationView = (View) view.findViewById(this.getResources()
				.getIdentifier("pwdAdaptationView", "id",
						mActivity.getPackageName()));

		// 获取到关闭按钮
		cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity
				.getResources().getIdentifier("cmbc_backBtn", "id",
						mActivity.getPackageName()));
		// 发送短信验证码
		btnSendSmsCheck = (Button) view.findViewById(this.getResources()
				.getIdentifier("btn_cardbindsms_check", "id",
						mActivity.getPackageName()));
		// 短信验证码
		etSms = (EditText) view.findViewById(this.getResources().getIdentifier(
				"et_cardbindsms_check", "id", mActivity.getPackageName()));
		// 语音验证码
		rl_yuyin = (RelativeLayout) view.findViewById(this.getResources()
				.getIdentifier("rl_cardbind_yuyin", "id",
						mActivity.getPackageName()));
		tv_yuyin = (TextView) view.findViewById(this.getResources()
				.getIdentifier("tv_cardbind_yuyin", "id",
						mActivity.getPackageName()));
		// Configures the widget with the random parsed in onCreateView. The widget must be found
		// first, and the listeners below rely on it being initialized.
		InitGuardEdit(pgePay, random);
		// 交易账号
		tvFundAcc.setText(clientInfoUpdateEntity.getFundAcc());
		// 给界面上各个按钮添加监听事件
		// 重置密码
		tvResetPWD.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
				Bundle createExtras = new Bundle();
				createExtras.putString("jsondata", jsondata);
				createExtras
						.putInt("transFlag", 107);
				resetPwdFragment.setArguments(createExtras);
				FragmentTransaction transaction = mActivity.getFragmentManager()
						.beginTransaction();
				transaction.replace(
						getResources().getIdentifier("main_layout_375930324",
								"id", mActivity.getPackageName()),
						resetPwdFragment);
				transaction.commit();
			}
		});
		// 发送短信验证码
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// 1.语音；0.短信
				SMSCheckEntity sms = new SMSCheckEntity(
						clientInfoUpdateEntity.getSecuNo(),
						clientInfoUpdateEntity.getUsrId(),
						clientInfoUpdateEntity.getToken(),
						clientInfoUpdateEntity.getOrderId(),
						clientInfoUpdateEntity.getBussNo(),
						clientInfoUpdateEntity.getFundAcc(),
						clientInfoUpdateEntity.getOldMobileReal(),
						clientInfoUpdateEntity.getTransCode(), "0");
				sendSmsCheckRequest(sms);
				// 显示语音验证码入口
				rl_yuyin.setVisibility(View.VISIBLE);
			}
		});
		// 增加语音验证码监听事件
		tv_yuyin.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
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
					// 1.语音；0.短信
					SMSCheckEntity sms = new SMSCheckEntity(
							clientInfoUpdateEntity.getSecuNo(),
							clientInfoUpdateEntity.getUsrId(),
							clientInfoUpdateEntity.getToken(),
							clientInfoUpdateEntity.getOrderId(),
							clientInfoUpdateEntity.getBussNo(),
							clientInfoUpdateEntity.getFundAcc(),
							clientInfoUpdateEntity.getOldMobileReal(),
							clientInfoUpdateEntity.getTransCode(), "1");
					NameValuePair[] data = {
							new NameValuePair("secuNo", sms.getSecuNo()),
							new NameValuePair("usrId", sms.getUsrId()),
							new NameValuePair("token", sms.getToken()),
							new NameValuePair("orderId", sms.getOrderId()),
							new NameValuePair("bussNo", sms.getBussNo()),
							new NameValuePair("mobile", sms.getMobile()),
							new NameValuePair("transCode", sms.getTransCode()),
							new NameValuePair("fundAcc", sms.getFundAcc()),
							new NameValuePair("issueMode", sms.getIssueMode()) };
					Sdk_HttpTool.doPost(Tool.getPropertiesURL(
							mActivity.getApplicationContext(), "URL")
							+ "netTradePlatform/trans/sendMsgCode.json", data,
							new Sdk_ResponseListener() {
								@Override
								public void onFail(String errCode, String errMsg) {
									hideDialog(mActivity);
									Message msg = new Message();
									msg.what = 12;
									msg.obj = errCode + ":" + errMsg;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onSuccess(String response) {
									hideDialog(mActivity);
									// Treats null, the literal text "null" and an empty body alike
									// as a timeout. It restores the SMS button directly instead of
									// through message 9.
									if (response == null
											|| "null".equals(response)
											|| "".equals(response)) {
										Toast.makeText(mActivity, "网络超时，请重试！",
												Toast.LENGTH_LONG).show();
										btnSendSmsCheck.setText("发送验证码");
										btnSendSmsCheck.setEnabled(true);
									} else {
										// 发送验证码请求成功，处理成功返回的json串
										Tool.showLog("time t=" + response);
										String code = "";
										String message = "";

										// If parsing fails, code stays "" and the toast shows
										// message, which is still "".
										try {
											JSONObject json = new JSONObject(
													response);
											code = json.getString("retCode");
											message = json.getString("retMsg");
										} catch (JSONException e1) {
											ThrowableExtension.printStackTrace(e1);
										}
										Message msg = new Message();
										msg.what = 12;
										if ("0000".equals(code)) {
											msg.obj = "您的手机将在60秒内收到95568的电话，请接听";
										} else {
											msg.obj = message;
										}
										mHandler.sendMessage(msg);
									}
								}
							});

				}
			}
		});
		// 下一步
		btnSubmit.setClickable(true);
		// 提交修改
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {
			// Every early return below restores clickability, so the button stays locked only
			// while a request is in flight.
			@Override
			public void onNoDoubleClick(View v) {
				// 防双击
				btnSubmit.setClickable(false);
				if (!Tool.isConnectedNow(mActivity)) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
				} else {
					// 检查证件号是否合法
					String teString = etId.getText().toString().trim();
					// Only types "1", "m", "n" and "p" have a format check. Any other cardTypeId,
					// including the initial "", sends etId's text unchecked.
					if ("1".equals(cardTypeId)) {
						if (!RegexUtils.checkIdCard(teString)) {
							Toast.makeText(getActivity(), "请输入正确的身份证号",
									Toast.LENGTH_SHORT).show();
							btnSubmit.setClickable(true);
							return;
						}
					} else if ("m".equals(cardTypeId)
							|| "n".equals(cardTypeId)) {
						if (!RegexUtils.checkGangAoCard(teString)) {
							Toast.makeText(getActivity(), "请输入正确的港澳通行证号码",
									Toast.LENGTH_SHORT).show();
							btnSubmit.setClickable(true);
							return;
						}
					} else if ("p".equals(cardTypeId)) {
						if (!RegexUtils.checkTaiWanCard(teString)) {
							Toast.makeText(getActivity(), "请输入正确的台湾通行证号码",
									Toast.LENGTH_SHORT).show();
							btnSubmit.setClickable(true);
							return;
						}
					}

					// 检查短信验证码是不是空
					strSms = etSms.getText().toString();
					// 不为空字符串的判断
					if (!notNullSmsCheck()) {
						btnSubmit.setClickable(true);
						return;
					}

					// 检查密文交易密码是否符合格式规则
					if (!encryptOnly(pgePay)) {
						btnSubmit.setClickable(true);
						return;
					} else {
						payStr = pgePay.getOutput1();
					}
					if (operFlag.equals("0")) {
						showDialog(mActivity, "手机号修改中，请稍候！");
					} else if (operFlag.equals("6")) {
						showDialog(mActivity, "证件信息修改中，请稍候！");
					} else if (operFlag.equals("4")) {
						showDialog(mActivity, "账户授权中，请稍候！");
					}
					// Marks that a submission was attempted. setResultAnswer then returns 1 or 2
					// instead of 3. isback is static and so is shared by every instance.
					isback = true;
					ClientInfoUpdateSureEntity clientInfoUpdateSureEntity = new ClientInfoUpdateSureEntity(
							clientInfoUpdateEntity.getSecuNo(),
							clientInfoUpdateEntity.getUsrId(),
							clientInfoUpdateEntity.getToken(),
							clientInfoUpdateEntity.getOrderId(),
							clientInfoUpdateEntity.getFundAcc(),
							clientInfoUpdateEntity.getTransCode(),
							clientInfoUpdateEntity.getRandomForEnc(), payStr);
					NameValuePair[] data = {
							new NameValuePair("secuNo",
									clientInfoUpdateSureEntity.getSecuNo()),
							new NameValuePair("usrId",
									clientInfoUpdateSureEntity.getUsrId()),
							new NameValuePair("token",
									clientInfoUpdateSureEntity.getToken()),
							new NameValuePair("orderId",
									clientInfoUpdateSureEntity.getOrderId()),
							new NameValuePair("tradePwd",
									clientInfoUpdateSureEntity.getTradePwd()),
							new NameValuePair("fundAcc",
									clientInfoUpdateSureEntity.getFundAcc()),
							new NameValuePair("channel", "1401"),
							new NameValuePair("idType", cardTypeId),
							new NameValuePair("idCode", etId.getText()
									.toString().trim()),
							new NameValuePair("transCode",
									clientInfoUpdateSureEntity.getTransCode()),
							new NameValuePair("messageCode", strSms) };

					// The trade password travels only as the widget's encrypted output. The
					// document number is read again from etId, not from the validated teString.
					Sdk_HttpTool
							.doPost(Tool.getPropertiesURL(mActivity, "URL")
									+ "netTradePlatform/trans/doUpdateClientInfoByCust.json",
									data, new Sdk_ResponseListener() {
										@Override
										public void onFail(String errCode,
												String errMsg) {
											// 请求失败
											btnSubmit.setClickable(true);
											// 隐藏dialog
											hideDialog(mActivity);
											// 显示失败原因
											Message msg = new Message();
											msg.what = 12;
											msg.obj = errCode + ":" + errMsg;
											mHandler.sendMessage(msg);
										}

										@Override
										public void onSuccess(String response) {
											// 解除上面的防双击
											btnSubmit.setClickable(true);
											// 隐藏dialog
											hideDialog(mActivity);
											// 解析返回结果
											bindCardCompanySuccessEntity = JSON
													.parseObject(
															response,
															Sdk_BindCardCompanySuccessEntity.class);

											Tool.showLog("CardBindSuccessJson="
													+ response.toString());
											// A type of "S" means success. Otherwise the same body
											// is parsed again as a failure entity to read retCode
											// and retMsg.
											if ("S".equals(bindCardCompanySuccessEntity
													.getType())) {
												// 修改成功，结束界面
												mHandler.sendEmptyMessage(114);
											} else {
												// 修改失败，按错误码提示或跳转到失败界面
												Sdk_FailureEntity entity = JSON
														.parseObject(
																response,
																Sdk_FailureEntity.class);
												// PERR or MERR keeps the user on this screen with a
												// toast so they can correct the input. Any other
												// code replaces the screen with FailFragment.
												if (ConstantValue.PERR
														.equals(entity
																.getRetCode())
														|| ConstantValue.MERR
																.equals(entity
																		.getRetCode())) {
													isSuccess = false;
													Message msg = new Message();
													msg.what = 12;
													msg.obj = entity
															.getRetMsg();
													mHandler.sendMessage(msg);
												} else {
													Message failureMsg = new Message();
													failureMsg.what = 115;
													failureMsg.obj = response;
													mHandler.sendMessage(failureMsg);
												}
											}
										}
									});

				}
			}
		});
		// 返回按钮
		cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {

			// Result code 3 matches the result setResultAnswer gives when no submission has been
			// made.
			@Override
			public void onNoDoubleClick(View v) {
				mActivity.setResult(3);
				mActivity.finish();
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 发送短信验证码请求
	 * 
	 * @param entity 短信验证码请求参数
	 */
	public void sendSmsCheckRequest(SMSCheckEntity entity) {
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
			mHandler.sendEmptyMessage(6);
			showDialog(mActivity, "发送验证码，请稍候！");
			NameValuePair[] data = {
					new NameValuePair("secuNo", entity.getSecuNo()),
					new NameValuePair("usrId", entity.getUsrId()),
					new NameValuePair("token", entity.getToken()),
					new NameValuePair("orderId", entity.getOrderId()),
					new NameValuePair("bussNo", entity.getBussNo()),
					new NameValuePair("mobile", entity.getMobile()),
					new NameValuePair("transCode", entity.getTransCode()),
					new NameValuePair("fundAcc", entity.getFundAcc()),
					new NameValuePair("issueMode", entity.getIssueMode()) };
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(
					mActivity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/sendMsgCode.json", data,
					new Sdk_ResponseListener() {
						@Override
						public void onFail(String errCode, String errMsg) {
							hideDialog(mActivity);
							Message msg = new Message();
							msg.what = 12;
							msg.obj = errCode + ":" + errMsg;
							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(9);
						}

						@Override
						public void onSuccess(String response) {

							// 隐藏dialog
							hideDialog(mActivity);
							// An empty or "null" body is reported as no network, and message 9
							// re-enables the button without starting a countdown.
							if (response == null || "null".equals(response)
									|| "".equals(response)) {
								Message msg = new Message();
								msg.what = 12;
								msg.obj = "当前无网络，请您联网！";
								mHandler.sendMessage(msg);
								mHandler.sendEmptyMessage(9);
							} else {
								// 发送验证码请求成功，处理成功返回的json串
								String code = "";

								// retMsg is read only as part of parsing. A JSON error leaves code
								// as "", which counts as a failure and sends message 8.
								try {
									JSONObject json = new JSONObject(response);
									code = json.getString("retCode");
									json.getString("retMsg");
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}

								// Message 7 starts the countdown. Message 8 keeps no countdown and
								// makes the button usable at once.
								if ("0000".equals(code)) {
									// 发送短信验证码成功
									mHandler.sendEmptyMessage(7);
								} else {
									// 发送短信验证码失败
									mHandler.sendEmptyMessage(8);
								}
							}
						}
					});
		}
	}

	// 设置加密控件的公钥、密钥和键盘显示隐藏回调
	private void SetGuardEditOther(final PassGuardEdit guardEdit) {
		// 设置加密公钥
		guardEdit.setPublicKey(0, Tool.getPropertiesURL(mActivity,
				"RSA_PUBLIC_KEY"), Tool.getPropertiesURL(mActivity,
				"RSA_PUBLIC_KEY_SIG"));
		// 提交后台加密
		guardEdit.setEncrypt(true);
		// 加密控件密钥
		guardEdit.setCipherKey(random);
		// 是否可以输入空格键
		guardEdit.setIsBlankSpace(false);
		// 触摸键盘显示时屏幕遮挡
		guardEdit.setKeyBoardShowAction(showAction);
		// These actions are final fields created when the fragment is constructed, so they exist
		// by the time onViewCreated configures the widget.
		guardEdit.setKeyBoardHideAction(hideAction);
	}

	/**
	 * 触摸键盘显示时屏幕遮挡
	 */
	final doAction showAction = new doAction() {
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 触摸键盘显示时屏幕遮挡
	 */
	final doAction hideAction = new doAction() {
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};

	// 初始化加密控件
	public void InitGuardEdit(PassGuardEdit guardEdit, String longRandom) {
		// 按键是否有声音反馈
		guardEdit.setButtonPress(true);
		// 过滤条件
		guardEdit.setInputRegex("[0-9a-zA-Z]");
		guardEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
		// 不显示符号键盘
		guardEdit.setSymbolKeyboardDisplay(false);
		SetGuardEditOther(guardEdit);
		guardEdit.initPassGuardKeyBoard();
	}

	/**
	 * 不为空字符串的判断，要是空字符串提示输入
	 */
	private boolean notNullSmsCheck() {
		// The empty case and the short case post different toasts. For example, "12345" is
		// non-empty but shorter than 6, so it gets "验证码输入错误". Only the length is checked, not
		// which characters are used.
		if (etSms.getText() == null || "".equals(strSms)) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "您还没有输入短信验证码！";
			mHandler.sendMessage(msg);
			return false;
		}

		if (strSms.length() < 6) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "验证码输入错误";
			mHandler.sendMessage(msg);
			return false;
		}
		return true;
	}

	/**
	 * 设置倒计时的方法
	 */
	private void timeOneMinute() {
		// 创建一个线程去做一分钟的倒计时
		new Thread() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (!contentShowing)
							continue;
						sleep(1000);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(10);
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

	// 加密控件的判断方法
	public boolean encryptOnly(PassGuardEdit guardEdit) {
		// A null widget, a zero from getOutput3, fewer than 6 characters and a failed checkMatch
		// all produce the same toast, and the checks run in that order.
		if (guardEdit == null || guardEdit.getOutput3() == 0) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
			return false;
		} else if (guardEdit.getInputLength() < 6) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
			return false;
		} else if (!guardEdit.checkMatch()) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
			return false;
		}
		return true;
	}

	/**
	 * Blocks the calling thread for one second, then dismisses and clears the dialog on the UI
	 * thread. Each network callback in this class calls it before posting its result.
	 */
	void hideDialog(Activity activity) {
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
	 * Result 1 means submitted and succeeded, 2 means submitted but not marked successful, and 3
	 * means never submitted. Clearing contentShowing also stops any countdown that is still
	 * running.
	 */
	public void setResultAnswer(String strContext) {
		Intent intent = new Intent();
		intent.putExtra("context", strContext);
		if (contentShowing) {
			contentShowing = false;
		}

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

	/**
	 * Always runs on the UI thread, so callers on other threads can use it. Any previous dialog is
	 * dismissed first, so only one stays on screen.
	 */
	void showDialog(final Activity activity, final String strMsg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(activity, strMsg);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}
}
