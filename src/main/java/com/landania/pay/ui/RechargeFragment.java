/*
 * Drives a recharge confirmation screen. It reads the order as JSON from its arguments and shows
 * the amount, bank, account, order number and up to three fees. It collects a trade password
 * through a PassGuardEdit keyboard and a verification code of at least 6 characters. A send-code
 * button and a voice link post to the sendMsgCode endpoint with issueMode "0" or "1", and the
 * submit button validates input and posts to doRechargeOnLine. Many callback outcomes go as
 * numbered messages to mHandler, which updates the button, shows toasts, runs the countdown,
 * finishes the activity or swaps in FailFragment, while showDialog and hideDialog share one
 * loading dialog.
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
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ReChargeSuccessEntity;
import com.landania.pay.model.Sdk_RechargeEntity;
import com.landania.pay.model.Sdk_RechargeSureEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must own views named cmbc_backBtn, cmbc_titletTxtView and
 * main_layout_375930324, because these are looked up on mActivity rather than on this fragment's
 * own view.
 */
public class RechargeFragment extends Fragment {
	private ViewStub vsPersonalMessage;
	private ImageView ivPersonalMessage, cmbc_backBtn;
	private Button btnSubmit, btnSendSmsCheck;
	private LinearLayout layout_feiyong1, layout_feiyong2, layout_feiyong3,
			layout_feiyongmingcheng1, layout_feiyongmingcheng2,
			layout_feiyongmingcheng3;
	private TextView tvBank, tvBankAcc, tvOrder, tvAmt, tvKind, tvResetPWD,tv_feiyongmingcheng1,tv_feiyongmingcheng2,tv_feiyongmingcheng3,tv_feiyong1,tv_feiyong2,tv_feiyong3,tv_yuyin;
	private EditText etSms;
	private RelativeLayout rl_yuyin;
	/**
	 * Raw JSON from the "jsondata" argument, kept so it can be handed on unchanged to
	 * ResetPwdFragment.
	 */
	String jsondata = "";
	/**
	 * isShowPersonalMessage tracks whether the personal-info stub is showing;
	 * isFirstClickPersonalMessage lets its text fill run only on the first opening.
	 */
	private boolean isShowPersonalMessage = false,isFirstClickPersonalMessage = true;
	private Activity mActivity;
	/**
	 * contentShowing gates the countdown thread and is cleared once the screen ends through 114,
	 * 115 or setResultAnswer; isSuccess selects result code 1 over 2 in setResultAnswer.
	 */
	private boolean contentShowing=true,isSuccess=false;
	/**
	 * Seconds left on the resend countdown; message 10 predecrements it and message 9 resets it to
	 * 60.
	 */
	private int time = 60;
	/**
	 * payStr receives pgePay.getOutput1() at submit, strSms the typed code, and random the cipher
	 * key from getRandomForEnc.
	 */
	private String payStr = "", strSms, random;
	/**
	 * Static, so its value is shared by every instance; submit sets it true and setResultAnswer
	 * reads it to choose between codes 1 or 2 and code 3.
	 */
	public static Boolean isback;
	private PassGuardEdit pgePay;
	private Sdk_RechargeEntity rechargeEntity;
	private Sdk_ReChargeSuccessEntity reChargeSuccessEntity;
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so HTTP callbacks and
	 * the countdown thread send codes here and the widget changes run on that thread. 12 toasts
	 * msg.obj, 6 to 10 drive the send-code button, 114 is success and 115 failure.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// Shown while a code request is in flight; the button stays disabled until message 8
			// or 9 re-enables it.
			case 6:
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck
						.setText("正在获取验证");
				break;
			// Starts the countdown from the 60-second label; the first tick of message 10 then
			// shows 59.
			case 7:
				Toast.makeText(mActivity, "发送成功",
						Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("60秒");
				timeOneMinute();
				break;
			case 8:
				Toast.makeText(mActivity,
						"获取短信验证码出错，请您再试一次！",
						Toast.LENGTH_LONG).show();
				btnSendSmsCheck
						.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			// Sent after the 60 ticks end or when a request fails; resetting time makes the next
			// countdown start at 60 again.
			case 9:
				time = 60;
				btnSendSmsCheck
						.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			// Predecrement, so tick n shows 60 - n: the 1st shows 59 and the 60th shows 0, just
			// before message 9 restores the label.
			case 10:
				btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
				break;
			// Only sent when the response type is "S"; it stops the countdown, writes the result
			// intent and then closes the activity.
			case 114:
				contentShowing=false;
				isSuccess=true;
				setResultAnswer(reChargeSuccessEntity.getContext());
				mActivity.finish();
				break;
			// Any failure whose retCode is neither PERR nor MERR ends here; the raw response body
			// in msg.obj goes to FailFragment, which replaces this fragment in the activity's main
			// container.
			case 115:
				contentShowing=false;
				TextView tv_title = (TextView) mActivity
						.findViewById(getResources().getIdentifier(
								"cmbc_titletTxtView", "id",
								mActivity.getPackageName()));
				tv_title.setText("交易失败");
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", (String) msg.obj);
				bundle.putString("transName", "充值失败！");
				FailFragment failFragment = new FailFragment();
				failFragment.setArguments(bundle);
				FragmentManager manager = mActivity.getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), failFragment);
				transaction.commit();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Passed as keyboard show and hide callbacks in SetGuardEditOther; they read pwdAdaptationView
	 * when they run, so it only has to be assigned before the keyboard first shows, which
	 * onViewCreated does right after InitGuardEdit.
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
	private View pwdAdaptationView;

	/**
	 * Sets up encryption for the password widget: RSA public key and its signature from the
	 * properties file, encryption on, and the cipher key taken from the field random, so that
	 * field must already hold the order's value.
	 */
	private void SetGuardEditOther(final PassGuardEdit pass) {
		pass.setPublicKey(0, Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"), Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		pass.setEncrypt(true);
		pass.setCipherKey(random);
		pass.setIsBlankSpace(false);
		pass.setKeyBoardShowAction(showAction);
		pass.setKeyBoardHideAction(hideAction);
	}

	/**
	 * Runs 60 iterations on a background thread, each sleeping one second and sending message 10
	 * while contentShowing is true, then sends message 9. Once contentShowing turns false the
	 * remaining iterations skip both sleep and tick, so message 9 follows almost at once.
	 */
	private void timeOneMinute() {
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if(contentShowing){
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
	 * Limits keys to letters and digits, hides the symbol keyboard and sets the pattern later used
	 * by checkMatch; initPassGuardKeyBoard comes after every setting, including the key setup in
	 * SetGuardEditOther. The random argument is not read here, since the cipher key comes from the
	 * field.
	 */
	public void InitGuardEdit(PassGuardEdit pass, String random) {
		pass.setButtonPress(true);
		pass.setInputRegex("[0-9a-zA-Z]");
		// Requires at least one digit and one letter: "abc123" matches as "abc", "1", "23", while
		// "123456" and "abcdef" fail.
		pass.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
		pass.setSymbolKeyboardDisplay(false);
		SetGuardEditOther(pass);

		pass.initPassGuardKeyBoard();
	}

	// 校验保存值合法性
	public boolean encryptOnly(PassGuardEdit pass) {
		// True only when the widget exists, getOutput3() is nonzero, at least 6 characters were
		// entered and checkMatch passes; each failing branch posts the same format toast through
		// message 12. Example: "a1b2c" has 5 characters and fails on length before the pattern is
		// tried.
		boolean flag = false;
		if (pass != null && pass.getOutput3() != 0) {
			int length = pass.getInputLength();
			if (length < 6) {
				Message message = new Message();
				message.what = 12;
				message.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(message);
			} else if (!pass.checkMatch()) {
				Message message = new Message();
				message.what = 12;
				message.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(message);
			} else {
				flag = true;
			}
		} else {
			Message message = new Message();
			message.what = 12;
			message.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(message);
		}

		return flag;

	}

	/**
	 * Sleeps one second on the calling thread, then dismisses on the UI thread and sets
	 * dialogLoading to null so a later showDialog starts fresh.
	 */
	void hideDialog(Activity context) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		context.runOnUiThread(new Runnable() {
			public void run() {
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
		mActivity = getActivity();
		// Layouts and ids are resolved by name with getIdentifier against the host package, so the
		// resources need not come from this module's R class.
		View view = inflater.inflate(getResources().getIdentifier("cmbc_recharge_fragment", "layout", mActivity.getPackageName()), null);
		Bundle bundle = getArguments();
		// rechargeEntity is set only when "jsondata" is present; onViewCreated reads it at once,
		// so the arguments must carry that key.
		if(bundle!=null){
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				rechargeEntity = JSON.parseObject(jsondata, Sdk_RechargeEntity.class);
			}
		}
		return view;
	}
	@Override
	public void onDestroyView() {
		// Frees the password widget when the view goes away; the null check skips it when
		// setResultAnswer already did this.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// Assigned first because InitGuardEdit below passes this field to setCipherKey.
		random = rechargeEntity.getRandomForEnc();
		vsPersonalMessage = (ViewStub) view.findViewById(getResources().getIdentifier("vs_personal_message", "id", mActivity.getPackageName()));
		ivPersonalMessage = (ImageView) view.findViewById(getResources().getIdentifier("iv_recharge_personalmessage_image", "id", mActivity.getPackageName()));
		tvBank = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_bank", "id", mActivity.getPackageName()));
		tvBankAcc = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_cardnumber", "id", mActivity.getPackageName()));
		tvOrder = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_order", "id", mActivity.getPackageName()));
		tvKind = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_kind", "id", mActivity.getPackageName()));
		tvAmt = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_money", "id", mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(getResources().getIdentifier("btn_recharge_sure", "id", mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier("pge_recharge_pay", "id", mActivity.getPackageName()));
		tvResetPWD = (TextView) view.findViewById(getResources().getIdentifier("tvResetPWD", "id", mActivity.getPackageName()));
		tv_feiyongmingcheng1 = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_feiyongmingcheng1", "id", mActivity.getPackageName()));
		tv_feiyong1 = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_feiyong1", "id", mActivity.getPackageName()));
		tv_feiyongmingcheng2 = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_feiyongmingcheng2", "id", mActivity.getPackageName()));
		tv_feiyong2 = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_feiyong2", "id", mActivity.getPackageName()));
		tv_feiyongmingcheng3 = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_feiyongmingcheng3", "id", mActivity.getPackageName()));
		tv_feiyong3 = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_feiyong3", "id", mActivity.getPackageName()));
		layout_feiyongmingcheng1 = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_recharge_feiyongmingcheng1", "id", mActivity.getPackageName()));
		layout_feiyong1 = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_recharge_feiyong1", "id", mActivity.getPackageName()));
		layout_feiyongmingcheng2 = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_recharge_feiyongmingcheng2", "id", mActivity.getPackageName()));
		layout_feiyong2 = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_recharge_feiyong2", "id", mActivity.getPackageName()));
		layout_feiyongmingcheng3 = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_recharge_feiyongmingcheng3", "id", mActivity.getPackageName()));
		layout_feiyong3 = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_recharge_feiyong3", "id", mActivity.getPackageName()));
		cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity.getResources().getIdentifier("cmbc_backBtn", "id", mActivity.getPackageName()));
		// Each fee name row and fee amount row is shown or hidden on its own null check; a fee
		// with a name but a null amount shows only the name row, and amounts get the yuan suffix.
		if(rechargeEntity.getFeeName1()!=null){
			layout_feiyongmingcheng1.setVisibility(View.VISIBLE);
			tv_feiyongmingcheng1.setText(rechargeEntity.getFeeName1());
		}else{
			layout_feiyongmingcheng1.setVisibility(View.GONE);
		}
		if(rechargeEntity.getFee1()!=null){
			layout_feiyong1.setVisibility(View.VISIBLE);
			tv_feiyong1.setText(rechargeEntity.getFee1()+"元");
		}else{
			layout_feiyong1.setVisibility(View.GONE);
		}
		if(rechargeEntity.getFeeName2()!=null){
			layout_feiyongmingcheng2.setVisibility(View.VISIBLE);
			tv_feiyongmingcheng2.setText(rechargeEntity.getFeeName2());
		}
		else{
			layout_feiyongmingcheng2.setVisibility(View.GONE);
		}
		if(rechargeEntity.getFee2()!=null){
			layout_feiyong2.setVisibility(View.VISIBLE);
			tv_feiyong2.setText(rechargeEntity.getFee2()+"元");
		}else{
			layout_feiyong2.setVisibility(View.GONE);
		}
		if(rechargeEntity.getFeeName3()!=null){
			layout_feiyongmingcheng3.setVisibility(View.VISIBLE);
			tv_feiyongmingcheng3.setText(rechargeEntity.getFeeName3());
		}else{
			layout_feiyongmingcheng3.setVisibility(View.GONE);
		}
		if(rechargeEntity.getFee3()!=null){
			layout_feiyong3.setVisibility(View.VISIBLE);
			tv_feiyong3.setText(rechargeEntity.getFee3()+"元");
		}else{
			layout_feiyong3.setVisibility(View.GONE);
		}
		InitGuardEdit(pgePay, random);
		btnSendSmsCheck = (Button) view.findViewById(getResources().getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));
		etSms = (EditText) view.findViewById(getResources().getIdentifier("et_sms_check", "id", mActivity.getPackageName()));
		rl_yuyin = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_recharge_yuyin", "id", mActivity.getPackageName()));
		tv_yuyin = (TextView) view.findViewById(getResources().getIdentifier("tv_recharge_yuyin", "id", mActivity.getPackageName()));
		pwdAdaptationView = view.findViewById(getResources().getIdentifier("pwdAdaptationView", "id", mActivity.getPackageName()));
		tvKind.setText(rechargeEntity.getTransName());
		String amtString = Tool.decimalFormat(rechargeEntity.getAmt());
		tvAmt.setText(amtString + "元");
		tvBank.setText(rechargeEntity.getBankName());
		tvBankAcc.setText(rechargeEntity.getBankAcc());
		tvOrder.setText(rechargeEntity.getOrderId());

		// Requests a text code with issueMode "0" and no mobile value; the voice row is revealed
		// after this tap so the user can fall back to a call.
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
						rechargeEntity.getSecuNo(), rechargeEntity.getUsrId(), rechargeEntity.getToken(),
						rechargeEntity.getOrderId(), rechargeEntity.getBussNo(),
						rechargeEntity.getFundAcc(),
						null, rechargeEntity.getTransCode(), "0");
				sendSmsCheckRequest(smsCheckEntity);
				rl_yuyin.setVisibility(View.VISIBLE);
			}
		});
		// Leaving by this button always reports result 3 with no intent data.
		cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				mActivity.setResult(3);
				mActivity.finish();
			}
		});
		// Swaps this fragment for ResetPwdFragment in the same container, passing the original
		// JSON unchanged together with transFlag 106.
		tvResetPWD.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", jsondata);
				bundle.putInt("transFlag", 106);
				resetPwdFragment.setArguments(bundle);
				FragmentManager manager = mActivity.getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), resetPwdFragment);
				transaction.commit();
			}
		});
		// Same endpoint and fields as the text request but with issueMode "1"; unlike
		// sendSmsCheckRequest it neither disables btnSendSmsCheck nor starts the countdown, and
		// only reports the outcome in a toast.
		tv_yuyin.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (!Tool.isConnectedNow(mActivity)) {
					Message message = new Message();
					message.what = 12;
					message.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(message);
				} else {
					// 语音验证码
					Tool.showLog("开户发送语音url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCode.json");
					showDialog(mActivity, "发送语音验证码，请稍候！");
					SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
							rechargeEntity.getSecuNo(),
							rechargeEntity.getUsrId(), rechargeEntity.getToken(),
							rechargeEntity.getOrderId(), rechargeEntity.getBussNo(),
							rechargeEntity.getFundAcc(), null, rechargeEntity.getTransCode(),
							"1");
					NameValuePair[] data = {
							new NameValuePair("secuNo", smsCheckEntity.getSecuNo()), 
							new NameValuePair("usrId", smsCheckEntity.getUsrId()), 
							new NameValuePair("token", smsCheckEntity.getToken()), 
							new NameValuePair("orderId", smsCheckEntity.getOrderId()),
							new NameValuePair("bussNo", smsCheckEntity.getBussNo()), 
							new NameValuePair("mobile", smsCheckEntity.getMobile()), 
							new NameValuePair("transCode", smsCheckEntity.getTransCode()),
							new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()), 
							new NameValuePair("issueMode", smsCheckEntity.getIssueMode()),};
					Sdk_HttpTool.doPost(Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")+ "netTradePlatform/trans/sendMsgCode.json", data, new Sdk_ResponseListener() {
						@Override
						public void onSuccess(String result) {
							hideDialog(mActivity);
							// In this branch the toast and the button reset are made directly in
							// the callback rather than through mHandler.
							if (result == null || "null".equals(result) || "".equals(result)) {
								Toast.makeText(mActivity, "网络超时，请重试！",Toast.LENGTH_LONG).show();
								btnSendSmsCheck.setText("发送验证码");
								btnSendSmsCheck.setEnabled(true);
							} else {
								Tool.showLog("time t=" + result);
								// If parsing fails, retCode stays "" and the toast shows retMsg as
								// read so far instead of the fixed call notice.
								String retCode = "";
								String retMsg = "";
								try {
									JSONObject jsonObject = new JSONObject(result);
									retCode = jsonObject.getString("retCode");
									retMsg = jsonObject.getString("retMsg");
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
								Message message = new Message();
								message.what = 12;
								if ("0000".equals(retCode))
								    message.obj = "您的手机将在60秒内收到90000的电话，请接听";
								else 
									message.obj = retMsg;
								mHandler.sendMessage(message);
							}
						}
						@Override
						public void onFail(String e, String error) {
							hideDialog(mActivity);
							Message message = new Message();
							message.what = 12;
							message.obj = e + ":" + error;
							mHandler.sendMessage(message);
						}
					});
				}
			}
			
		});
		// Toggles the personal-info ViewStub and swaps the icon between the on and off drawables;
		// setting a ViewStub to VISIBLE inflates it the first time, and later visibility calls go
		// to the inflated view.
		ivPersonalMessage.setOnClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v) {
				if(isShowPersonalMessage){
					isShowPersonalMessage = false;
					ivPersonalMessage.setImageResource(mActivity.getResources().getIdentifier("sdk_personal_message_on", "drawable", mActivity.getPackageName()));
					vsPersonalMessage.setVisibility(View.GONE);
				}else{
					isShowPersonalMessage = true;
					ivPersonalMessage.setImageResource(mActivity.getResources().getIdentifier("sdk_personal_message_off", "drawable", mActivity.getPackageName()));
					vsPersonalMessage.setVisibility(View.VISIBLE);
					if(isFirstClickPersonalMessage){
						isFirstClickPersonalMessage = false;
						initViewPersonalMessage();
					}
				}
			}
			
			// Looks up the inflated fields on mActivity, so it works only after the stub was first
			// made visible; it fills name, ID number and mobile once.
			private void initViewPersonalMessage() {
				TextView tv_recharge_name = (TextView) mActivity.findViewById(getResources().getIdentifier("tv_recharge_name", "id", mActivity.getPackageName()));
				TextView tv_recharge_id = (TextView) mActivity.findViewById(getResources().getIdentifier("tv_recharge_id", "id", mActivity.getPackageName()));
				TextView tv_recharge_phonenumber = (TextView) mActivity.findViewById(getResources().getIdentifier("tv_recharge_phonenumber", "id", mActivity.getPackageName()));
				tv_recharge_name.setText(rechargeEntity.getClientName());
				tv_recharge_id.setText(rechargeEntity.getIdCode());
				tv_recharge_phonenumber.setText(rechargeEntity.getMobile());
			}
		});
		btnSubmit.setClickable(true);
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				
				// Clickability drops at once so a second submit cannot start, and it is restored
				// on each early return and in both HTTP callbacks.
				btnSubmit.setClickable(false);
				if (!Tool.isConnectedNow(mActivity)) {
					Message message = new Message();
					message.what = 12;
					message.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(message);
					btnSubmit.setClickable(true);
				} else {
					// Checks run in the order network, code, password, so only the first problem
					// is reported.
					strSms = etSms.getText().toString();
					if(!notNullSmsCheck()) btnSubmit.setClickable(true);
					else {
						if (!encryptOnly(pgePay)) btnSubmit.setClickable(true);
						else{
							// The widget's output, produced under the key settings from
							// SetGuardEditOther, is sent as tradePwd.
							payStr = pgePay.getOutput1();
							showDialog(mActivity, "充值中，请稍候！");
							// Records that a submit was sent, which setResultAnswer later checks.
							isback=true;
							Sdk_RechargeSureEntity rechargeSureEntity = new Sdk_RechargeSureEntity(
									rechargeEntity.getSecuNo(), rechargeEntity.getUsrId(), rechargeEntity.getToken(),
									rechargeEntity.getOrderId(), rechargeEntity.getBussNo(),
									payStr, rechargeEntity.getFundAcc(), rechargeEntity.getTransCode(), strSms
									, rechargeEntity.getFeeName1(), rechargeEntity.getFee1(), rechargeEntity.getFeeName2(),
									rechargeEntity.getFee2(), rechargeEntity.getFeeName3(), rechargeEntity.getFee3());
							// The request carries the fee names and amounts echoed from the order,
							// the fixed channel "1401" and the code the user typed.
							NameValuePair[] data = {
									new NameValuePair("secuNo", rechargeSureEntity.getSecuNo()),
									new NameValuePair("usrId", rechargeSureEntity.getUsrId()),
									new NameValuePair("token", rechargeSureEntity.getToken()),
									new NameValuePair("orderId", rechargeSureEntity.getOrderId()),
									new NameValuePair("bussNo", rechargeSureEntity.getBussNo()),
									new NameValuePair("tradePwd", rechargeSureEntity.getTradePwd()),
									new NameValuePair("fundAcc", rechargeSureEntity.getFundAcc()),
									new NameValuePair("channel", "1401"),
									new NameValuePair("transCode", rechargeSureEntity.getTransCode()),
									new NameValuePair("messageCode", rechargeSureEntity.getMessageCode()),
									new NameValuePair("feeName1", rechargeSureEntity.getFeeName1()),
									new NameValuePair("fee1", rechargeSureEntity.getFee1()),
									new NameValuePair("feeName2", rechargeSureEntity.getFeeName2()),
									new NameValuePair("fee2", rechargeSureEntity.getFee2()),
									new NameValuePair("feeName3", rechargeSureEntity.getFeeName3()),
									new NameValuePair("fee3", rechargeSureEntity.getFee3())};
							String durl = Tool.getPropertiesURL(mActivity, "URL") + "netTradePlatform/trans/doRechargeOnLine.json";
							Tool.showLog("durl=" + durl);
							Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {
								@Override
								public void onSuccess(String result) {
									btnSubmit.setClickable(true);
									hideDialog(mActivity);
									reChargeSuccessEntity = JSON.parseObject(result,
											Sdk_ReChargeSuccessEntity.class);
									Tool.showLog("OpenAccountCompanySuccessJson="+ result.toString());
									// Type "S" means success; any other body is parsed again as a
									// failure entity.
									if("S".equals(reChargeSuccessEntity.getType())){
										mHandler.sendEmptyMessage(114);
									}else{
										Sdk_FailureEntity failureEntity = JSON.parseObject(result,
												Sdk_FailureEntity.class);
										// PERR and MERR keep the user on this screen with the
										// server message so the password or code can be
										// re-entered; any other code leads to the failure page
										// through message 115.
										if (ConstantValue.PERR.equals(failureEntity.getRetCode())
												|| ConstantValue.MERR.equals(failureEntity.getRetCode())) {
											isSuccess=false;
											Message message = new Message();
											message.what = 12;
											message.obj = failureEntity.getRetMsg();
											mHandler.sendMessage(message);
										} else {
											Message message = new Message();
											message.what = 115;
											message.obj = result;
											mHandler.sendMessage(message);
										}
									}
								}


								@Override
								public void onFail(String e, String error) {
									btnSubmit.setClickable(true);
									hideDialog(mActivity);
									Message message = new Message();
									message.what = 12;
									message.obj = e + ":" + error;
									mHandler.sendMessage(message);
								}
							});
						}
					}
				}
			}

			// 校验短信验证码合法性
			private boolean notNullSmsCheck() {
				// Rejects an empty field first, then any code shorter than 6 characters: "12345"
				// gets the wrong-code toast and "123456" passes; longer codes are accepted as
				// typed.
				boolean smsFlag = false;
				if (etSms.getText() == null || "".equals(strSms)) {
					Message message = new Message();
					message.what = 12;
					message.obj = "您还没有输入短信验证码！";
					mHandler.sendMessage(message);
				} else {
					if (strSms.length() < 6) {
						Message message = new Message();
						message.what = 12;
						message.obj = "验证码输入错误";
						mHandler.sendMessage(message);
					} else {
						smsFlag = true;
					}
				}
				return smsFlag;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * Without network it only dismisses any dialog and posts a toast, leaving the button as it
	 * was; otherwise message 6 disables the button before the dialog and POST, so a second tap
	 * cannot start a parallel request.
	 */
	public void sendSmsCheckRequest(SMSCheckEntity entity) {
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message message = new Message();
			message.what = 12;
			message.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(message);
		} else {
			Tool.showLog("绑卡发送验证码url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCode.json");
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
					new NameValuePair("issueMode", entity.getIssueMode()),};
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCode.json", data, new Sdk_ResponseListener() {
				@Override
				public void onSuccess(String result) {
					hideDialog(mActivity);
					// A null, "null" or empty body is reported as no network, and message 9
					// restores the button so a new code can be requested.
					if (result == null || "null".equals(result)|| "".equals(result)) {
						Message message = new Message();
						message.what = 12;
						message.obj = "当前无网络，请您联网！";
						mHandler.sendMessage(message);
						mHandler.sendEmptyMessage(9);
					} else {
						// A body that is not valid JSON or lacks retCode leaves retCode as "" and
						// is handled like a server error through message 8.
						String retCode = "";
						try {
							JSONObject jsonObject = new JSONObject(result);
							retCode = jsonObject.getString("retCode");
							jsonObject.getString("retMsg");
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}

						// Only "0000" starts the countdown through message 7; any other code
						// re-enables the button through message 8.
						if ("0000".equals(retCode)) {
							mHandler.sendEmptyMessage(7);
						} else {
							mHandler.sendEmptyMessage(8);
						}
					}
				}
				@Override
				public void onFail(String e, String error) {
					hideDialog(mActivity);
					Message message = new Message();
					message.what = 12;
					message.obj = e + ":" + error;
					mHandler.sendMessage(message);
					// On transport failure the error pair is shown and message 9 re-enables the
					// button and resets time.
					mHandler.sendEmptyMessage(9);
				}
			});
		}
	}

	/**
	 * Shared by showDialog and hideDialog, both of which change it only inside runOnUiThread.
	 */
	private DialogLoading dialogLoading;

	/**
	 * Destroys the password widget before the activity finishes, so onDestroyView sees null and
	 * skips a second destroy. With isback true the code is 1 when isSuccess is set and 2
	 * otherwise; with isback false it is 3. On the 114 path isSuccess was just set, so after a
	 * submit set isback the result is 1.
	 */
	public void setResultAnswer(String transName) {
		Intent intent = new Intent();
		intent.putExtra("context", transName);
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}
		if(contentShowing) contentShowing=false;
		if(isback){
			if(isSuccess){
				mActivity.setResult(1, intent);
			}else{
				mActivity.setResult(2, intent);
			}
		}else{
			mActivity.setResult(3, intent);
		}
	}

	/**
	 * Runs on the UI thread and dismisses any dialog still open so only one exists, then shows a
	 * new untitled one. On Android, setCanceledOnTouchOutside(true) also turns cancelable back on,
	 * so the last call decides how the dialog can be closed.
	 */
	void showDialog(final Activity context, final String message) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(context, message);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}
}
