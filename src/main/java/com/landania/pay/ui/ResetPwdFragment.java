/*
 * Runs a three-step trade-password reset screen. When the view is created it posts step one, which
 * returns the client name, the cipher key `randomForEnc` and the `orderId`. The send-code buttons
 * check the identity and mobile fields and post step two. The submit button checks the fields,
 * passes both password edits through `Tool.encryptDouble` and posts step three. Request outcomes
 * are posted as Messages to `mHandler`, whose `what` code picks a toast, a button state, the
 * 60-second countdown or a fragment swap. Steps two and three reuse `orderId` and the password
 * keyboards need `randomForEnc`, so both depend on step one having answered first.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.Sdk_FindPwdEntity;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdFragment extends Fragment{
	
	/**
	 * Set in onCreateView and used for resources, toasts, dialogs and every view lookup outside
	 * the inflated layout.
	 */
	private Activity mActivity;
	
	/**返回按钮*/
	private ImageView cmbc_backBtn;
	/**页面标题*/
	private TextView cmbc_titletTxtView;

	/**
	 * Holds the first send-code button, which is shown before any code has been sent; case 7 with
	 * flag 0 hides it.
	 */
	private LinearLayout btnSendSmsCheckFirstLayout;
	/**
	 * Holds the second send-code button, kept INVISIBLE until the first code is sent.
	 */
	private LinearLayout btnSendSmsCheckLinearLayout;

	/**
	 * Both password rows stay INVISIBLE until case 7 with flag 0 reveals them.
	 */
	private LinearLayout passwordPayTextLinearLayout;

	private LinearLayout passwordAffirmTextLinearLayout;
	
	/**传入的json数据*/
	private String jsondata = "";
	/**交易标志*/
	private int transFlag = 0;
	/**加载对话框*/
	private DialogLoading dialogLoading;
	/**获取验证码按钮*/
	private Button btnSendSmsCheck; 
	/**
	 * Identified by sendsmsFlag 0 in sendSmsCheckRequest and mHandler; btnSendSmsCheck is flag 1.
	 */
	private Button btnSendSmsCheckFirst; 
	/**确认密码输入框*/
	private PassGuardEdit passwordAffirmText; 
	/**交易密码输入框*/
	private PassGuardEdit passwordPayText; 
	/**
	 * The value "public_bind" switches the form to corporate labels and makes reprIdCode required
	 * before the first code is sent.
	 */
	private String fromWhere = "";
	
 	private String strSms;
	/**
	 * Filled from the step-one response and sent with steps two and three; stays null if that
	 * response has no orderId.
	 */
	private String orderId;
	/**
	 * Countdown shown on btnSendSmsCheck. Each message 10 decrements it and message 9 resets it to
	 * 60.
	 */
	private int time = 60;
	/**现在交易的页面*/
	private boolean contentShowing = true;
	
	/**
	 * Parsed from jsondata in onCreateView. It supplies secuNo, usrId, token, fundAcc and
	 * issueMode to every request.
	 */
	private Sdk_FindPwdEntity pwdEntity;
	private TextView idCodeTextView;
	private TextView mobileTextView;
	private TextView reprIdCodeTextView;
	
	private EditText idCodeEditText;
	private EditText mobileEditText;
	private EditText reprIdCodeEditText;
	private EditText messageCodeEditText;

	private TextView fundAccTextView;
	private TextView fundAccNameTextView;
	/**
	 * Cipher key from the step-one response, handed to both password edits through setCipherKey.
	 */
	private String randomForEnc;
	private Button btnSubmit;
	private boolean isSuccess = false;
	
	/**
	 * Applies the RSA public key and its signature read from properties, turns on encryption with
	 * the current randomForEnc, forbids spaces, and links the keyboard show and hide actions. It
	 * must run after step one has set randomForEnc, which is why it is reached only from case
	 * 1130.
	 */
	private void SetGuardEditOther(PassGuardEdit edit) {
		edit.setPublicKey(
				0,
				Tool.getPropertiesURL(mActivity,"RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity,"RSA_PUBLIC_KEY_SIG"));
		edit.setEncrypt(true);
		edit.setCipherKey(randomForEnc);
		edit.setIsBlankSpace(false);//设置是否可以输入空格
		edit.setKeyBoardShowAction(showAction);
		edit.setKeyBoardHideAction(hideAction);
	}
	
	/**
	 *重置密码 first
	 */
	private void findPwdStepOne(final Sdk_FindPwdEntity pwdEntity){
	    // When offline no request is made and the user only gets a message-12 toast.
	    if (!Tool.isConnectedNow(mActivity)) {
	      hideDialog(mActivity);
	      Message msg=new Message();
	      msg.what=12;
	      msg.obj="当前无网络，请您联网！";
	      mHandler.sendMessage(msg);
	    }else{
	    	showDialog(mActivity, "页面初始化，请稍候！");
	    	
	    	// Step one sends the account identity with transCode P2P_T000003.
	    	NameValuePair[] nameValue = {
			new NameValuePair("secuNo", pwdEntity.getSecuNo()),
			new NameValuePair("usrId", pwdEntity.getUsrId()),
			new NameValuePair("token", pwdEntity.getToken()),
			new NameValuePair("transCode", "P2P_T000003"),
			new NameValuePair("fundAcc", pwdEntity.getFundAcc())};
	    	Sdk_HttpTool.doPost(Tool.getPropertiesURL(mActivity.getApplicationContext(),"URL")+ "netTradePlatform/trans/findPwdStepOne.json", nameValue, new Sdk_ResponseListener() {
		      @Override
		      public void onSuccess(String response) {
		    	  hideDialog(mActivity);	
		    	  
		    	  // A null response, the literal text "null" and an empty body are all reported as
		    	  // a timeout.
		    	  if (response==null||"null".equals(response)||"".equals(response)) {
					Message msg=new Message();
					msg.what=12;
					msg.obj="网络超时，请重试！";
					mHandler.sendMessage(msg);
				} else {
					String retCode = "";
					String retMsg = "";
					String clientName = "";
					// A missing key leaves its default. A parse error leaves retCode as "", so it
					// falls into the failure branch and the toast is empty or partial.
					try {
						JSONObject jsonobject = new JSONObject(response);
						if (jsonobject.has("retCode")) {
							retCode = jsonobject.getString("retCode");
						}
						if (jsonobject.has("retMsg")) {
							retMsg = jsonobject.getString("retMsg");
						}
						if (jsonobject.has("clientName")) {
							clientName = jsonobject.getString("clientName");
						}
						if (jsonobject.has("randomForEnc")) {
							randomForEnc = jsonobject.getString("randomForEnc");
						}
						if (jsonobject.has("orderId")) {
							orderId = jsonobject.getString("orderId");
						}
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
					Message msg = new Message();
					// Only "0000" counts as success. It sends 1130 with the client name, and that
					// message also initialises both password edits.
					if ("0000".equals(retCode)) {
						msg.obj = clientName;
						msg.what = 1130;
					} else {
						msg.what = 12;
						msg.obj = retMsg;
					}
					mHandler.sendMessage(msg);
				}
		      }
		      @Override
		      public void onFail(String errorCode, String errorMessage) {
		    	  hideDialog(mActivity);
		          Message msg=new Message();
			      msg.what=12;
			      msg.obj=errorCode+":"+errorMessage;
			      mHandler.sendMessage(msg);
		      }
		    });
	    }
	}
	
	/**
	 * 重置密码
	 * @param idCode
	 * @param mobile
	 * @param strSms
	 * @param pwdPay
	 */
	private void resetPassword(final String idCode, final String mobile,
			final String strSms, final String pwdPay){
		 // The submit button was disabled in onClick, so every exit path here re-enables it.
		 if (!Tool.isConnectedNow(mActivity)) {
		      hideDialog(mActivity);
		      Message msg=new Message();
		      msg.what=12;
		      msg.obj="当前无网络，请您联网！";
		      mHandler.sendMessage(msg);
		      btnSubmit.setClickable(true);
		 }else{
			 Tool.showLog("重置密码url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(),"URL")+ "netTradePlatform/trans/findPwdStepThree.json");
			 showDialog(mActivity, "正在重置密码，请稍候！");
			 // Step three carries the SMS code, the step-one orderId and the value read from
			 // passwordPayText.getOutput1() as tradePwd.
			 NameValuePair[] nameValue = {
			 new NameValuePair("messageCode", strSms),
			 new NameValuePair("secuNo", pwdEntity.getSecuNo()),
			 new NameValuePair("usrId", pwdEntity.getUsrId()),
			 new NameValuePair("token", pwdEntity.getToken()),
			 new NameValuePair("orderId", orderId),
			 new NameValuePair("idCode", idCode),
			 new NameValuePair("mobile", mobile),
			 new NameValuePair("tradePwd", pwdPay),
			 new NameValuePair("transCode", "P2P_Q000001"),
			 new NameValuePair("fundAcc", pwdEntity.getFundAcc()),
			 new NameValuePair("issueMode", pwdEntity.getIssueMode())};
			 Sdk_HttpTool.doPost(Tool.getPropertiesURL(mActivity.getApplicationContext(),"URL")+ "netTradePlatform/trans/findPwdStepThree.json", nameValue, new Sdk_ResponseListener() {
				@Override
				public void onSuccess(String response) {
					// Re-enabled before the response is examined, so the user can retry after any
					// outcome.
					btnSubmit.setClickable(true);
					hideDialog(mActivity);
					if (response==null||"null".equals(response)||"".equals(response)) {
						Message msg=new Message();
						msg.what=12;
						msg.obj="当前无网络，请您联网！";
						mHandler.sendMessage(msg);
					} else {
						String retCode = "";
						String retMsg = "";
						try {
							JSONObject jsonobject = new JSONObject(response);

							if (jsonobject.has("retCode")) {
								retCode = jsonobject.getString("retCode");
							}else{
								retCode = "";
							}
							if (jsonobject.has("retMsg")) {
								retMsg = jsonobject.getString("retMsg");
							}
					    } catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
						// A "0000" result posts 114, which shows a toast and moves on. Otherwise
						// the toast shows code and message joined by a colon, e.g. retCode "E01"
						// with retMsg "x" shows "E01:x".
						if ("0000".equals(retCode)) {
							mHandler.sendEmptyMessage(114);
						} else {
							Message msg = new Message();
							msg.what = 12;
							msg.obj = retCode+":"+retMsg;
							mHandler.sendMessage(msg);
						}
					}
				}
				
				@Override
				public void onFail(String errorCode, String errorMessage) {
					btnSubmit.setClickable(true);
					hideDialog(mActivity);
					Message msg = new Message();
					msg.what = 12;
					msg.obj = errorCode+":"+errorMessage;
					mHandler.sendMessage(msg);
				}
			});
		 }
	}
	
	/**
	 * 重置密码成功后返回的处理
	 */
	private void resetPasswordSuccess() {
		// Builds a bundle holding only jsondata and replaces the main container with the fragment
		// chosen by transFlag, setting the title to match. An unmatched transFlag, such as the
		// default 0, commits an empty transaction and the screen stays. The back button also calls
		// this, so going back leads to the same destination as a completed reset.
		FragmentTransaction ft;
		Bundle bundle = new Bundle();
		bundle.putString("jsondata", jsondata);
		ft = mActivity.getFragmentManager().beginTransaction();
		switch (transFlag) {
		case 103:// 103.银行卡绑定(对私)
			cmbc_titletTxtView.setText("银行卡绑定(对私)");
			BindCardPriFragment bindCardPri = new BindCardPriFragment();
			bindCardPri.setArguments(bundle);
			// The container id is resolved by resource name at runtime through getIdentifier;
			// every case uses the same container.
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), bindCardPri);
			break;
		case 104:// 104.银行卡绑定(对公)
			cmbc_titletTxtView.setText("银行卡绑定(对公)");
			BindCardPubFragment bindCardPub = new BindCardPubFragment();
			bindCardPub.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), bindCardPub);
			break;
		case 105:// 105.银行卡解绑
			cmbc_titletTxtView.setText("银行卡解绑");
			UnbindCardFragment unbind = new UnbindCardFragment();
			unbind.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), unbind);
			break;
		case 106:// 106.充值
			cmbc_titletTxtView.setText("充值");
			RechargeFragment recharge = new RechargeFragment();
			recharge.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), recharge);
			break;
		case 107:// 107.客户信息修改
			cmbc_titletTxtView.setText("客户信息修改");
			ClientInfoUpdateFragment clientInfoUpdate = new ClientInfoUpdateFragment();
			clientInfoUpdate.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), clientInfoUpdate);
			break;
		case 110:// 110.提现
			cmbc_titletTxtView.setText("提现");
			DrawCashFragment drawCash = new DrawCashFragment();
			drawCash.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), drawCash);
			break;
		case 113:// 113.用户发起订单(交易申请)
			cmbc_titletTxtView.setText("客户发起交易");
			TransApplyFragment transApply = new TransApplyFragment();
			transApply.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), transApply);
			break;
		case 116:// 116.订单支付
			cmbc_titletTxtView.setText("订单支付");
			TransferByClientFragment transfer = new TransferByClientFragment();
			transfer.setArguments(bundle);
			ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), transfer);
			break;
		}
		ft.commit();
	}
	
	/**
	 *  重置密码-发送验证码
	 * */
	private void sendSmsCheckRequest(final Sdk_FindPwdEntity entity, final String idCode,
			final String mobile, final String reprIdCode, final int sendsmsFlag){
		// sendsmsFlag is 0 for the first button and 1 for the second. When offline, only the
		// button that was pressed is re-enabled.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg=new Message();
			msg.what=12;
			msg.obj="当前无网络，请您联网！";
			mHandler.sendMessage(msg);
			if(sendsmsFlag==0){
				btnSendSmsCheckFirst.setClickable(true);
			}else{
				btnSendSmsCheck.setClickable(true);
			}
		}else{
			Tool.showLog("重置密码发送验证码url="	+ Tool.getPropertiesURL(mActivity.getApplicationContext(),"URL")+ "netTradePlatform/trans/findPwdStepTwo.json");
			// Message 6 goes out before the request, so the pressed button is disabled and
			// relabelled while the dialog shows.
			Message msg = new Message();
			msg.what = 6;
			msg.obj = sendsmsFlag;
			mHandler.sendMessage(msg);
			showDialog(mActivity, "发送验证码，请稍候！");
			// Built as a list because reprIdCode is added only when it is non-null and non-empty.
			List <NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new NameValuePair("secuNo", entity.getSecuNo()));
			nvps.add(new NameValuePair("usrId", entity.getUsrId()));
			nvps.add(new NameValuePair("token", entity.getToken()));
			nvps.add(new NameValuePair("orderId", orderId));
			nvps.add(new NameValuePair("idCode", idCode));
			nvps.add(new NameValuePair("mobile", mobile));
			nvps.add(new NameValuePair("transCode", "P2P_Q000001"));
			nvps.add(new NameValuePair("fundAcc", entity.getFundAcc()));
			nvps.add(new NameValuePair("issueMode", entity.getIssueMode()));
			if(reprIdCode != null & !"".equals(reprIdCode)){
				nvps.add(new NameValuePair("reprIdCode", reprIdCode));
			}
			// The list holds 9 or 10 pairs, so toArray finds the 1-slot array too small and
			// returns a new array of the right size.
			NameValuePair[] nameValue =(NameValuePair[]) nvps.toArray(new NameValuePair[1]);
			Sdk_HttpTool.doPost(Tool.getPropertiesURL(mActivity.getApplicationContext(),"URL")+ "netTradePlatform/trans/findPwdStepTwo.json", nameValue, new Sdk_ResponseListener() {
				@Override
				public void onSuccess(String response) {
					// The pressed button is made clickable again before the response is examined.
					if(sendsmsFlag==0){
						btnSendSmsCheckFirst.setClickable(true);
					}else{
						btnSendSmsCheck.setClickable(true);
					}
					hideDialog(mActivity);
					// An empty response goes through message 8. Case 8 restores only
					// btnSendSmsCheck, so flag 0 also sends 18 to restore the first button's text
					// and state.
					if (response==null||"null".equals(response)||"".equals(response)) {
						Message msg=new Message();
						msg.what=8;
						msg.obj="当前无网络，请您联网！";
						mHandler.sendMessage(msg);
						if(sendsmsFlag==0){
							btnSendSmsCheckFirst.setClickable(true);
							mHandler.sendEmptyMessage(18);
						}else{
							btnSendSmsCheck.setClickable(true);
						}
					} else {
						String retCode = "";
						String retMsg = "";
						try {
							JSONObject jsonobject = new JSONObject(response);

							if (jsonobject.has("retCode")) {
								retCode = jsonobject.getString("retCode");
							}else{
								retCode = "";
							}
							if (jsonobject.has("retMsg")) {
								retMsg = jsonobject.getString("retMsg");
							}
					    } catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
						// Success sends 7 carrying the flag, which lets case 7 tell a first send
						// from a resend.
						if ("0000".equals(retCode)) {
							Message msg = new Message();	
							msg.what = 7;
							msg.obj = sendsmsFlag;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();							
							msg.what = 8;
							msg.obj = retCode+":"+retMsg;
							mHandler.sendMessage(msg);
							if(sendsmsFlag==0){
								mHandler.sendEmptyMessage(18);
							}
						}
					}
				}
				
				@Override
				public void onFail(String errorCode, String errorMessage) {
					if(sendsmsFlag == 0){
						btnSendSmsCheckFirst.setClickable(true);
					}else{
						btnSendSmsCheck.setClickable(true);
					}
					hideDialog(mActivity);
					Message msg=new Message();
					msg.what=8;
					msg.obj=errorCode+":"+errorMessage;
					mHandler.sendMessage(msg);
					if(sendsmsFlag==0){
						mHandler.sendEmptyMessage(18);
					}
				}
			});
		}
	}
	
	
	
	/**
	 * A background thread sends message 10 once a second, 60 times, then sends message 9. Counting
	 * down from 60, the label reads "59秒" after the first tick and "0秒" after the last, before 9
	 * resets it.
	 */
	private void timeOneMinute() {
		new Thread(){
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if (contentShowing == true) {
							Thread.sleep(1000);
							// The null check guards every send from this thread.
							if(mHandler!=null){
								mHandler.sendEmptyMessage(10);
							}
						} 
					}
					if(mHandler!=null){
						mHandler.sendEmptyMessage(9);
					}
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			};
		}.start();
	}
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that constructs the fragment. All view changes driven by `what` codes happen here.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 114 ends a successful reset: a toast, then navigation through resetPasswordSuccess.
			case 114:
				Toast.makeText(mActivity, "密码重置成功，请继续交易！", Toast.LENGTH_LONG).show();
				resetPasswordSuccess();
				break;
			case 115:
				// Clearing contentShowing first lets a running countdown stop ticking before the
				// fail page replaces this one.
				contentShowing = false;
				// Looks the title up again through the activity and passes msg.obj on as the
				// failure page's jsondata.
				TextView cmbc_titletTxtView=(TextView)mActivity.findViewById(getResources().getIdentifier("cmbc_titletTxtView", "id", mActivity.getPackageName()));
				cmbc_titletTxtView.setText("交易失败");
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", (String)msg.obj);
				bundle.putString("transName", "授权维护协议交易失败！");
				FailFragment fail = new FailFragment();
				fail.setArguments(bundle);
				FragmentTransaction ft;
				ft = mActivity.getFragmentManager().beginTransaction();
				ft.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), fail);
				ft.commit();
				break;
			case 1130:	
				fundAccNameTextView.setText(msg.obj.toString());
				// Both password edits are set up only now, because SetGuardEditOther needs the
				// randomForEnc from step one.
				InitGuardEdit(passwordAffirmText,randomForEnc);
				InitGuardEdit(passwordPayText,randomForEnc);
				break;
			case 6:
				// msg.obj is the Integer boxed from sendsmsFlag; 0 means the first button.
				if ((Integer)msg.obj == 0) {
					btnSendSmsCheckFirst.setEnabled(false);
					btnSendSmsCheckFirst.setText("正在获取验证");
				} else {
					btnSendSmsCheck.setEnabled(false);
					btnSendSmsCheck.setText("正在获取验证");
				}
				break;
			case 7:
				// A first successful send reveals the resend button, both password rows and
				// submit. It also disables the id and mobile fields so they cannot change after
				// the code goes out.
				if ((Integer)msg.obj==0) {
					btnSendSmsCheckFirstLayout.setVisibility(View.GONE);
					btnSendSmsCheckLinearLayout.setVisibility(View.VISIBLE);
					passwordPayTextLinearLayout.setVisibility(View.VISIBLE);
					passwordAffirmTextLinearLayout.setVisibility(View.VISIBLE);
					btnSubmit.setVisibility(View.VISIBLE);
					idCodeEditText.setEnabled(false);
					mobileEditText.setEnabled(false);
				}
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
				// The countdown always runs on btnSendSmsCheck, since after a first send it is the
				// visible button.
				btnSendSmsCheck.setText("60秒");
				btnSendSmsCheck.setEnabled(false);
				timeOneMinute();
				break;
			case 8:
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 9:
				time = 60;
				btnSendSmsCheck.setText("发送验证码"+" ");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 10:
				// The pre-decrement means the first tick shows 59 rather than 60.
				btnSendSmsCheck.setText(--time + "秒");
				break;
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 18:
				btnSendSmsCheckFirst.setText("发送验证码");
				btnSendSmsCheckFirst.setEnabled(true);
				break;
			}
		 };
	};
	
	/**
	 * Limits typed characters to ASCII letters and digits and hides the symbol keyboard. The match
	 * pattern accepts only strings holding at least one digit and one letter, e.g. "abc123" or
	 * "a1" but not "123456". SetGuardEditOther must run before initPassGuardKeyBoard so the key
	 * and cipher settings are in place first.
	 */
	public void InitGuardEdit(PassGuardEdit passGuardEdit,
			String dynamicKey) {
		passGuardEdit.setButtonPress(true);
		passGuardEdit.setInputRegex("[0-9a-zA-Z]");
		passGuardEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
		passGuardEdit.setSymbolKeyboardDisplay(false);
		SetGuardEditOther(passGuardEdit);
		passGuardEdit.initPassGuardKeyBoard();
	}
	/**密码键盘弹出时显示适配视图*/
	final doAction showAction = new doAction() {
		@Override
		public void doActionFunction() {
			// pwdAdaptationView is looked up in onViewCreated, so these actions rely on that
			// lookup having run first.
			pwdAdaptationView.setVisibility(View.VISIBLE);
		}
	};

	/**密码键盘收起时隐藏适配视图*/
	final doAction hideAction = new doAction() {
		@Override
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};
	
	private View pwdAdaptationView;
	
	/**
	 * Runs on the UI thread and dismisses any earlier dialog before showing a new one, so
	 * dialogLoading always refers to the single visible dialog.
	 */
	void showDialog(final Activity activity,final String msg){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(dialogLoading!=null){
					dialogLoading.dismiss();
					dialogLoading=null;
				}
				dialogLoading=new DialogLoading(activity,msg);
			    dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    dialogLoading.setCancelable(false);
			    dialogLoading.setCanceledOnTouchOutside(true);
			    dialogLoading.show();
			}
		});
	}
	
    /**
     * Sleeps one second on the calling thread before posting the dismiss to the UI thread, so the
     * loading dialog stays up about a second after each result.
     */
    void hideDialog(Activity activity){
    	try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(dialogLoading!=null){
					dialogLoading.dismiss();
					dialogLoading=null;
				}
			}
		});
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// The layout is found by resource name and inflated without a parent.
		View view = inflater.inflate(getResources().getIdentifier("cmbc_reset_password_fragment", "layout", mActivity.getPackageName()), null);
		
		if(getArguments()!=null){
			Bundle bundle = getArguments();
			
			// transFlag and from_where are read only when jsondata is present; otherwise every
			// field keeps its default.
			if(bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				transFlag = bundle.getInt("transFlag");
				fromWhere = bundle.getString("from_where");
				// fastjson maps the JSON keys onto Sdk_FindPwdEntity.
				pwdEntity =JSON.parseObject(jsondata,Sdk_FindPwdEntity.class);
			}
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		btnSubmit = (Button)view.findViewById(getResources().getIdentifier("btnSubmit", "id", mActivity.getPackageName()));	
		btnSendSmsCheck = (Button)view.findViewById(getResources().getIdentifier("btnSendSmsCheck", "id", mActivity.getPackageName()));
		btnSendSmsCheckFirst = (Button)view.findViewById(getResources().getIdentifier("btnSendSmsCheckFirst", "id", mActivity.getPackageName()));
		btnSendSmsCheckFirstLayout = (LinearLayout)view.findViewById(getResources().getIdentifier("btnSendSmsCheckFirstLayout", "id", mActivity.getPackageName()));
		btnSendSmsCheckLinearLayout = (LinearLayout)view.findViewById(getResources().getIdentifier("btnSendSmsCheckLinearLayout", "id", mActivity.getPackageName()));
		passwordPayTextLinearLayout = (LinearLayout)view.findViewById(getResources().getIdentifier("passwordPayTextLinearLayout", "id", mActivity.getPackageName()));
		passwordAffirmTextLinearLayout = (LinearLayout)view.findViewById(getResources().getIdentifier("passwordAffirmTextLinearLayout", "id", mActivity.getPackageName()));
		
		// INVISIBLE keeps these rows' space in the layout until a code is sent.
		btnSendSmsCheckLinearLayout.setVisibility(View.INVISIBLE);
		passwordPayTextLinearLayout.setVisibility(View.INVISIBLE);
		passwordAffirmTextLinearLayout.setVisibility(View.INVISIBLE);
		btnSubmit.setVisibility(View.INVISIBLE);
		
		// These lookups go through the activity, so they search its whole view hierarchy rather
		// than only this fragment's view.
		cmbc_titletTxtView = (TextView)mActivity.findViewById(mActivity.getResources().getIdentifier("cmbc_titletTxtView", "id", mActivity.getPackageName()));
		cmbc_backBtn = (ImageView)mActivity.findViewById(mActivity.getResources().getIdentifier("cmbc_backBtn", "id", mActivity.getPackageName()));
		fundAccTextView = (TextView)mActivity.findViewById(mActivity.getResources().getIdentifier("fundAccTextView", "id", mActivity.getPackageName()));
		fundAccNameTextView = (TextView)mActivity.findViewById(mActivity.getResources().getIdentifier("fundAccNameTextView", "id", mActivity.getPackageName()));
		passwordAffirmText = (PassGuardEdit)mActivity.findViewById(mActivity.getResources().getIdentifier("passwordAffirmText", "id", mActivity.getPackageName()));
		passwordPayText = (PassGuardEdit)mActivity.findViewById(mActivity.getResources().getIdentifier("passwordPayText", "id", mActivity.getPackageName()));
		pwdAdaptationView = mActivity.findViewById(mActivity.getResources().getIdentifier("pwdAdaptationView", "id", mActivity.getPackageName()));
		
		idCodeTextView = (TextView)mActivity.findViewById(mActivity.getResources().getIdentifier("idCodeTextView", "id", mActivity.getPackageName()));
		mobileTextView = (TextView)mActivity.findViewById(mActivity.getResources().getIdentifier("mobileTextView", "id", mActivity.getPackageName()));
		reprIdCodeTextView = (TextView)mActivity.findViewById(mActivity.getResources().getIdentifier("reprIdCodeTextView", "id", mActivity.getPackageName()));
		idCodeEditText = (EditText)mActivity.findViewById(mActivity.getResources().getIdentifier("idCodeEditText", "id", mActivity.getPackageName()));
		mobileEditText = (EditText)mActivity.findViewById(mActivity.getResources().getIdentifier("mobileEditText", "id", mActivity.getPackageName()));
		reprIdCodeEditText = (EditText)mActivity.findViewById(mActivity.getResources().getIdentifier("reprIdCodeEditText", "id", mActivity.getPackageName()));
		messageCodeEditText = (EditText)mActivity.findViewById(mActivity.getResources().getIdentifier("messageCodeEditText", "id", mActivity.getPackageName()));
		// In corporate mode the extra reprIdCode row appears and the labels and hints switch to
		// company wording. Otherwise that row is removed with GONE.
		if(fromWhere != null && "public_bind".equals(fromWhere)){
			reprIdCodeTextView.setVisibility(View.VISIBLE);
			reprIdCodeEditText.setVisibility(View.VISIBLE);
			reprIdCodeTextView.setText("法人证件号    ");
			mobileTextView.setText("经办人手机号");
			idCodeTextView.setText("公司注册账号");
			idCodeEditText.setHint("请输入公司注册证件号");
			reprIdCodeEditText.setHint("请输入法人证件号码");
			mobileEditText.setHint("请输入经办人手机号码");
		}else{
			reprIdCodeTextView.setVisibility(View.GONE);
			reprIdCodeEditText.setVisibility(View.GONE);
		}
		
		cmbc_titletTxtView.setText("密码重置");
		// The account number is always shown. The name appears here only when the entity already
		// has one, and case 1130 later overwrites it.
		if(pwdEntity.getClientName()!=null&&!pwdEntity.getClientName().equals("")){
			fundAccTextView.setText(pwdEntity.getFundAcc());
			fundAccNameTextView.setText(pwdEntity.getClientName());
		}else{
			fundAccTextView.setText(pwdEntity.getFundAcc());
		}

		// Step one starts as soon as the view is ready, and steps two and three need its orderId
		// and key.
		findPwdStepOne(pwdEntity);
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled to block a second submission. Each failed check and each request
				// callback re-enables it.
				btnSubmit.setClickable(false);
				String idCode = idCodeEditText.getText().toString();
				String mobile = mobileEditText.getText().toString();
				// Checks run in order: id present, id exactly 18 characters, mobile present,
				// mobile exactly 11, then password encryption, then the SMS code. For example, a
				// 15-character id stops at the length message.
				if(idCode == null || idCode.equals("")){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "身份证号不能为空！";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
				}else if(idCode.length() != 18){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "身份证号长度不对！";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
				}else if(mobile == null || mobile.equals("")){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "手机号码不能为空！";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
				}else if(mobile.length() != 11){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "手机号码长度不对！";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
				}else if(!Tool.encryptDouble(mActivity, passwordPayText,passwordAffirmText)){
					btnSubmit.setClickable(true);
				}else{
					String strSms = messageCodeEditText.getText().toString();
					if(strSms == null || strSms.equals("")){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "验证码不能为空！";
						mHandler.sendMessage(msg);
						btnSubmit.setClickable(true);
					}else{
						String pwdPay = passwordPayText.getOutput1();
						resetPassword(idCode, mobile, strSms, pwdPay);
					}
				}
			}
		});
		
		/** 获取验证码-first **/
		btnSendSmsCheckFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSendSmsCheckFirst.setClickable(false);
				String idCode = idCodeEditText.getText().toString();
				String mobile = mobileEditText.getText().toString();
				String reprIdCode = reprIdCodeEditText.getText().toString();
				// Corporate mode also requires reprIdCode, and checks it before the id and mobile
				// fields.
				if(fromWhere != null && "public_bind".equals(fromWhere)){
					if(reprIdCode == null||reprIdCode.equals("")){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "公司注册账号不能为空！";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(idCode == null||idCode.equals("")){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "身份证号不能为空";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(idCode.length() != 18){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "身份证号长度不对";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(mobile == null||mobile.equals("")){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "手机号码不能为空";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(mobile.length() != 11){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "手机号码长度不对";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else{
						sendSmsCheckRequest(pwdEntity, idCode, mobile,reprIdCode,0);
					}
				}else{
					if(idCode == null||idCode.equals("")){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "身份证号不能为空";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(idCode.length() != 18){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "身份证号长度不对";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(mobile == null||mobile.equals("")){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "手机号码不能为空";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else if(mobile.length() != 11){
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "手机号码长度不对";
						mHandler.sendMessage(msg);
						btnSendSmsCheckFirst.setClickable(true);
					}else{
						// The hidden reprIdCode text is still passed on, but sendSmsCheckRequest
						// adds it only when it is non-empty.
						sendSmsCheckRequest(pwdEntity, idCode, mobile,reprIdCode,0);
					}
				}
			}
		});
		
		/** 获取验证码 **/
		btnSendSmsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSendSmsCheck.setClickable(false);
				String idCode = idCodeEditText.getText().toString();
				String mobile = mobileEditText.getText().toString();
				String reprIdCode = reprIdCodeEditText.getText().toString();
				if(idCode == null || idCode.equals("")){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "身份证号不能为空";
					mHandler.sendMessage(msg);
					btnSendSmsCheck.setClickable(true);
				}else if(idCode.length() != 18){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "身份证号长度不对";
					mHandler.sendMessage(msg);
					btnSendSmsCheck.setClickable(true);
				}else if(mobile == null || mobile.equals("")){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "手机号码不能为空";
					mHandler.sendMessage(msg);
					btnSendSmsCheck.setClickable(true);
				}else if(mobile.length() != 11){
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "手机号码长度不对";
					mHandler.sendMessage(msg);
					btnSendSmsCheck.setClickable(true);
				}else{
					// Flag 1 leaves the form layout unchanged, and case 7 only restarts the
					// countdown.
					sendSmsCheckRequest(pwdEntity, idCode, mobile,reprIdCode,1);
				}
			}
		});	
		
		cmbc_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back performs the same navigation as a successful reset.
				resetPasswordSuccess();
			}
		});
		
		// The super call comes after all wiring.
		super.onViewCreated(view, savedInstanceState);
	}
}
