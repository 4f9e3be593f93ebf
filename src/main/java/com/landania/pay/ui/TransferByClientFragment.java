/*
 * Shows a client-initiated transfer confirmation screen from a JSON argument, collects an SMS or
 * voice verification code and an encrypted trade password, and posts the transfer to the server.
 * onCreateView parses the "jsondata" argument into transferByClientEntity. onViewCreated fills the
 * views from that entity, sets up the secure password keyboard and attaches every click listener.
 * Network callbacks and the countdown thread mostly report back by posting numeric codes to
 * mHandler. The handler then updates the send-code button, shows toasts, finishes the activity
 * with a result code, or swaps in a failure fragment. The handler and the countdown thread share
 * the send button, the counter `time` and the flag contentShowing.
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
import com.landania.pay.model.Sdk_DoTransferByClientInEntity;
import com.landania.pay.model.Sdk_DoTransferByClientOutEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_TransferByClientEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a "jsondata" argument: onViewCreated reads transferByClientEntity without a null check,
 * so the fragment must be created with that argument set.
 */
public class TransferByClientFragment extends Fragment
{
    /**
     * Looked up in the hosting activity's view tree rather than the fragment's own layout, so it
     * belongs to the activity's title bar.
     */
    private ImageView cmbc_backBtn;

    /* 控件区 */
    private TextView tvAmt;
    private TextView tvOrder;
    private TextView tvFundAcc;
    private TextView tvBank;
    private TextView clientNameTV;
    private TextView otherAccNameTV;
    
    private TextView feeName1TextView;
    private TextView feeName2TextView;
    private TextView feeName3TextView;
    private TextView fee1TextView;
    private TextView fee2TextView;
    private TextView fee3TextView;
    
    private TextView summaryTV;

    private PassGuardEdit pgePay;
    private EditText etSms;
    private Button btnSendSmsCheck;
    private Button btnSubmit;
    private TextView tvResetPWD;
    private RelativeLayout rl_yuyin;
    private TextView tv_yuyin;
    
    private LinearLayout feeName1LinearLayout;
    private LinearLayout feeName2LinearLayout;
    private LinearLayout feeName3LinearLayout;
    
    private LinearLayout fee1LinearLayout;
    private LinearLayout fee2LinearLayout;
    private LinearLayout fee3LinearLayout;
    
    /**
     * Static, so its value is shared by every instance of this fragment. It is set to true when a
     * transfer request starts, and setResultAnswer unboxes it to choose between result codes 1/2
     * and 3.
     */
    public static Boolean isback;

    /* 全局变量区 */
	private Activity mActivity;
	/**
	 * Only one loading dialog exists at a time, because showDialog dismisses any previous one
	 * before creating a new one.
	 */
	private DialogLoading dialogLoading;
    /**
     * The raw argument JSON is kept so it can be passed unchanged to ResetPwdFragment.
     */
    String jsondata = "";

    /**
     * Made visible by showAction and hidden by hideAction as the password keyboard appears and
     * disappears.
     */
    private View pwdAdaptationView;
    /**
     * Copied from etSms at the start of each submit, before notNullSmsCheck reads it.
     */
    private String strSms;
    /**
     * Read only by checkIsAgree.
     */
    private boolean isAgree = false;
    /**
     * The countdown thread sleeps and ticks only while this is true. Messages 114 and 115 and
     * setResultAnswer set it to false, which makes any running countdown finish at once.
     */
    private boolean contentShowing = true;
    /**
     * Set to true just before setResultAnswer in message 114. It decides between result code 1 and
     * result code 2.
     */
    private boolean isSuccess = false;
    /**
     * Seconds left on the send button. Message 10 pre-decrements it and message 9 resets it to 60.
     */
    private int time = 60;
    
    /**
     * Parsed from jsondata. It supplies every displayed value and every request field.
     */
    private Sdk_TransferByClientEntity transferByClientEntity;
    /**
     * Last transfer response. Message 114 reads its context text, so it must be assigned before
     * that message is posted.
     */
    private Sdk_DoTransferByClientOutEntity transferByClientOutEntity;


    /* 周期函数区 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Cached so that callbacks running after this method can reach the activity for resources,
    	// toasts and UI-thread posting.
    	mActivity = getActivity();
        // The layout and all view ids are resolved by name at runtime against the host package,
        // instead of through generated R constants.
        View converView = inflater.inflate(getResources()
				.getIdentifier("cmbc_transfer_by_client_fragment", "layout", mActivity.getPackageName()), null);
        if (getArguments() != null)
        {
            Bundle tempBundle = getArguments();
            // With no "jsondata" key, the entity stays null and onViewCreated fails on its first
            // access.
            if (tempBundle.containsKey("jsondata"))
            {
                jsondata = tempBundle.getString("jsondata");
                transferByClientEntity = JSON.parseObject(jsondata, Sdk_TransferByClientEntity.class);
            }
        }

        return converView;
    }

    @Override
    public void onDestroyView()
    {
        // The keyboard widget is released before the superclass tears the view down. The field is
        // set to null so a second call does not release it again.
        if (pgePay != null)
        {
            pgePay.destory();
            pgePay = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Must run before InitGuardEdit, because SetGuardEditOther passes random to the widget as
        // its cipher key.
        random = transferByClientEntity.getRandomForEnc();

        tvOrder = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_trans_apply_orderId", "id", mActivity.getPackageName()));
        tvAmt = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_trans_apply_amt", "id", mActivity.getPackageName()));
        tvFundAcc = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_trans_apply_fundAcc", "id", mActivity.getPackageName()));
        tvBank = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_trans_apply_targFundAcc", "id", mActivity.getPackageName()));
        clientNameTV = (TextView) view.findViewById(getResources()
				.getIdentifier("clientNameTV", "id", mActivity.getPackageName()));
        otherAccNameTV = (TextView) view.findViewById(getResources()
				.getIdentifier("otherAccNameTV", "id", mActivity.getPackageName()));
        
        feeName1LinearLayout = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("feeName1LinearLayout", "id", mActivity.getPackageName()));
        feeName2LinearLayout = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("feeName2LinearLayout", "id", mActivity.getPackageName()));
        feeName3LinearLayout = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("feeName3LinearLayout", "id", mActivity.getPackageName()));
        
        fee1LinearLayout = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("fee1LinearLayout", "id", mActivity.getPackageName()));
        fee2LinearLayout = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("fee2LinearLayout", "id", mActivity.getPackageName()));
        fee3LinearLayout = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("fee3LinearLayout", "id", mActivity.getPackageName()));
        
        feeName1TextView = (TextView) view.findViewById(getResources()
				.getIdentifier("feeName1TextView", "id", mActivity.getPackageName()));
        feeName2TextView = (TextView) view.findViewById(getResources()
				.getIdentifier("feeName2TextView", "id", mActivity.getPackageName()));
        feeName3TextView = (TextView) view.findViewById(getResources()
				.getIdentifier("feeName3TextView", "id", mActivity.getPackageName()));
        
        fee1TextView = (TextView) view.findViewById(getResources()
				.getIdentifier("fee1TextView", "id", mActivity.getPackageName()));
        fee2TextView = (TextView) view.findViewById(getResources()
				.getIdentifier("fee2TextView", "id", mActivity.getPackageName()));
        fee3TextView = (TextView) view.findViewById(getResources()
				.getIdentifier("fee3TextView", "id", mActivity.getPackageName()));
        tvResetPWD = (TextView) view.findViewById(getResources()
				.getIdentifier("tvResetPWD", "id", mActivity.getPackageName()));

        // Found in the activity, not in `view`, so this lookup needs the activity layout to
        // contain that id.
        cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity.getResources()
				.getIdentifier("cmbc_backBtn", "id", mActivity.getPackageName()));
        
        // A fee row pair is hidden when its fee is null or "". For example, fee2 = "" hides both
        // fee2 layouts. Otherwise the name and the value are shown, and the matching fee name must
        // then be non-null because toString is called on it.
        if(transferByClientEntity.getFee1() == null || transferByClientEntity.getFee1().equals("")){
        	feeName1LinearLayout.setVisibility(View.GONE);
        	fee1LinearLayout.setVisibility(View.GONE);
        }else{
        	feeName1LinearLayout.setVisibility(View.VISIBLE);
        	fee1LinearLayout.setVisibility(View.VISIBLE);
        	feeName1TextView.setText(transferByClientEntity.getFeeName1().toString());
            fee1TextView.setText(transferByClientEntity.getFee1().toString());
        }
        
        if(transferByClientEntity.getFee2() == null || transferByClientEntity.getFee2().equals("")){
        	feeName2LinearLayout.setVisibility(View.GONE);
        	fee2LinearLayout.setVisibility(View.GONE);
        }else{
        	feeName2LinearLayout.setVisibility(View.VISIBLE);
        	fee2LinearLayout.setVisibility(View.VISIBLE);
        	feeName2TextView.setText(transferByClientEntity.getFeeName2().toString());
            fee2TextView.setText(transferByClientEntity.getFee2().toString());
        }
        
        if(transferByClientEntity.getFee3() == null || transferByClientEntity.getFee3().equals("")){
        	feeName3LinearLayout.setVisibility(View.GONE);
        	fee3LinearLayout.setVisibility(View.GONE);
        }else{
        	feeName3LinearLayout.setVisibility(View.VISIBLE);
        	fee3LinearLayout.setVisibility(View.VISIBLE);
        	feeName3TextView.setText(transferByClientEntity.getFeeName3().toString());
            fee3TextView.setText(transferByClientEntity.getFee3().toString());
        }
        
        summaryTV = (TextView) view.findViewById(getResources()
				.getIdentifier("summaryTV", "id", mActivity.getPackageName()));
        pgePay = (PassGuardEdit) view.findViewById(getResources()
				.getIdentifier("pge_trans_apply_pay", "id", mActivity.getPackageName()));
        etSms = (EditText) view.findViewById(getResources()
				.getIdentifier("et_sms_check", "id", mActivity.getPackageName()));
        btnSendSmsCheck = (Button) view.findViewById(getResources()
				.getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));
        btnSubmit = (Button) view.findViewById(getResources()
				.getIdentifier("btn_trans_apply_sure", "id", mActivity.getPackageName()));
        rl_yuyin = (RelativeLayout) view.findViewById(getResources()
				.getIdentifier("rl_trans_apply_yuyin", "id", mActivity.getPackageName()));
        tv_yuyin = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_trans_apply_yuyin", "id", mActivity.getPackageName()));
        // Needs pgePay found and random already set. The keyboard show and hide hooks touch
        // pwdAdaptationView only when they fire, so looking that view up afterwards is enough.
        InitGuardEdit(pgePay, random);

        pwdAdaptationView = view.findViewById(getResources()
				.getIdentifier("pwdAdaptationView", "id", mActivity.getPackageName()));

        tvOrder.setText(transferByClientEntity.getOrderId());
        // Only the display text is formatted. The submit request still sends the raw amount from
        // the entity.
        String amtStr = Tool.decimalFormat(transferByClientEntity.getAmt());
        tvAmt.setText(amtStr);
        tvFundAcc.setText(transferByClientEntity.getFundAcc());
        tvBank.setText(transferByClientEntity.getTargFundAcc());
        
        clientNameTV.setText(transferByClientEntity.getClientName());
        
        otherAccNameTV.setText(transferByClientEntity.getOtherAccName());
        
        summaryTV.setText(transferByClientEntity.getSummary());

        // Requests a text-message code with last constructor argument "0". The voice listener
        // below builds the same entity with "1".
        btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                SMSCheckEntity smsCheckEntity = null;
                smsCheckEntity = new SMSCheckEntity(transferByClientEntity.getSecuNo(),
                        transferByClientEntity.getUsrId(), transferByClientEntity.getToken(),
                        transferByClientEntity.getOrderId(), null, transferByClientEntity.getFundAcc(),
                        null, transferByClientEntity.getTransCode(), "0");

                sendSmsCheckRequest(smsCheckEntity);
                // The voice-code row appears as soon as the request is sent, whatever its outcome,
                // so the user can switch to a voice call.
                rl_yuyin.setVisibility(View.VISIBLE);
            }
        });

        tv_yuyin.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // Offline attempts only show a toast and never reach the server.
                if (!Tool.isConnectedNow(mActivity))
                {
                    Message m = new Message();
                    m.what = 12;
                    m.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(m);
                }
                else
                {
                    Tool.showLog("开户发送语音url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
                            + "netTradePlatform/trans/sendMsgCode.json");
                    showDialog(mActivity, "发送语音验证码，请稍候！");
                    SMSCheckEntity smsCheckEntity = new SMSCheckEntity(transferByClientEntity.getSecuNo(),
                            transferByClientEntity.getUsrId(), transferByClientEntity.getToken(),
                            transferByClientEntity.getOrderId(), null, transferByClientEntity.getFundAcc(),
                            null, transferByClientEntity.getTransCode(), "1");
                    // Posted as form fields. The getter names match the server parameter names one
                    // for one.
                    NameValuePair[] data = { 
                            new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
                            new NameValuePair("usrId", smsCheckEntity.getUsrId()),
                            new NameValuePair("token", smsCheckEntity.getToken()),
                            new NameValuePair("orderId", smsCheckEntity.getOrderId()),
                            new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
                            new NameValuePair("mobile", smsCheckEntity.getMobile()),
                            new NameValuePair("transCode", smsCheckEntity.getTransCode()),
                            new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
                            new NameValuePair("issueMode", smsCheckEntity.getIssueMode()) };
                    // 发送语音验证码
                    String url = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL");
			        String durl = url + "netTradePlatform/trans/sendMsgCode.json";
                    Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener()
                    {
                        @Override
                        public void onFail(String errType, String errMsg)
                        {
                            hideDialog(mActivity);
                            Message m = new Message();
                            m.what = 12;
                            m.obj = errType + ":" + errMsg;
                            mHandler.sendMessage(m);
                        }

                        @Override
                        public void onSuccess(String dataStr)
                        {
                            hideDialog(mActivity);
                            // An empty body or the text "null" is treated as a timeout. Unlike the
                            // text-message path, this branch resets the send button directly
                            // instead of posting message 9.
                            if (dataStr == null || "null".equals(dataStr) || "".equals(dataStr))
                            {
                                Toast.makeText(mActivity, "网络超时，请重试！", Toast.LENGTH_LONG).show();
                                btnSendSmsCheck.setText("发送验证码");
                                btnSendSmsCheck.setEnabled(true);
                            }
                            else
                            {
                                Tool.showLog("time t=" + dataStr);
                                String retCode = "";
                                String retMsg = "";
                                // If parsing throws, retCode stays "" and the else branch below
                                // shows whatever retMsg holds. For example, a body with retCode
                                // but no retMsg gives an empty toast.
                                try
                                {
                                    JSONObject responseJson = new JSONObject(dataStr);
                                    retCode = responseJson.getString("retCode");
                                    retMsg = responseJson.getString("retMsg");
                                }
                                catch (JSONException e)
                                {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                Message m = new Message();
                                m.what = 12;
                                // "0000" is the server's success code here, the same value
                                // sendSmsCheckRequest tests.
                                if ("0000".equals(retCode))
                                {
                                    m.obj = "您的手机将在60秒内收到12345的电话，请接听";
                                }
                                else
                                {
                                    m.obj = retMsg;
                                }
                                mHandler.sendMessage(m);
                            }
                        }
                    });
                }
            }
        });

        // Clickability acts as an in-flight guard on top of NoDoubleClickListener. Every early
        // return and both network callbacks set it back to true.
        btnSubmit.setClickable(true);
        btnSubmit.setOnClickListener(new NoDoubleClickListener()
        {
        	// Requires strSms to be read first. It rejects an empty code, then any code shorter
        	// than 6 characters. For example, "12345" (length 5) gives the error toast, while a
        	// code of 6 or more characters passes. Each failure is reported as a message 12 toast.
        	private boolean notNullSmsCheck()
            {
                boolean isNotNull = false;
                if (etSms.getText() == null || "".equals(strSms))
                {
                    Message m = new Message();
                    m.what = 12;
                    m.obj = "您还没有输入短信验证码！";
                    mHandler.sendMessage(m);
                }
                else if (strSms.length() < 6)
                {
                    Message m = new Message();
                    m.what = 12;
                    m.obj = "验证码输入错误";
                    mHandler.sendMessage(m);
                }
                else
                {
                    isNotNull = true;
                }
                return isNotNull;
            }
        	
            @Override
            public void onNoDoubleClick(View v)
            {
                // Blocks repeat taps until a validation failure or the server response re-enables
                // the button.
                btnSubmit.setClickable(false);
                if (!Tool.isConnectedNow(mActivity))
                {
                    Message m = new Message();
                    m.what = 12;
                    m.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(m);
                    btnSubmit.setClickable(true);
                }
                else
                {
                    strSms = etSms.getText().toString();
                    boolean mnnotnull = notNullSmsCheck();
                    if (!mnnotnull)
                    {
                        btnSubmit.setClickable(true);
                        return;
                    }
                    // Checks length and pattern on the keyboard widget before anything is sent, so
                    // an invalid password never triggers a request.
                    boolean encryptOtp = encryptOnly(pgePay);
                    if (!encryptOtp)
                    {
                        btnSubmit.setClickable(true);
                        return;
                    }
                    // Takes the encrypted password output, which was set up with the RSA key and
                    // random in SetGuardEditOther.
                    payStr = pgePay.getOutput1();

                    showDialog(mActivity, "发起客户交易中，请稍候！");
                    // From here on, setResultAnswer reports code 1 or 2 instead of 3.
                    isback = true;

                    Sdk_DoTransferByClientInEntity doTransferByClientInEntity = new Sdk_DoTransferByClientInEntity(
                    		transferByClientEntity.getSecuNo(), transferByClientEntity.getUsrId(),
                    		transferByClientEntity.getToken(), transferByClientEntity.getOrderId(), "", payStr, strSms,
                    		transferByClientEntity.getFundAcc(), transferByClientEntity.getTargFundAcc(),
                    		transferByClientEntity.getAmt(), transferByClientEntity.getFrozenFlag());
                    // The channel value is a fixed literal. The other fields come from the entity
                    // built just above.
                    NameValuePair[] data = { 
                            new NameValuePair("secuNo", doTransferByClientInEntity.getSecuNo()),
                            new NameValuePair("usrId", doTransferByClientInEntity.getUsrId()),
                            new NameValuePair("token", doTransferByClientInEntity.getToken()),
                            new NameValuePair("orderId", doTransferByClientInEntity.getOrderId()),
                            new NameValuePair("bussNo", doTransferByClientInEntity.getBussNo()),
                            new NameValuePair("tradePwd", doTransferByClientInEntity.getTradePwd()),
                            new NameValuePair("channel", "1401"),
                            new NameValuePair("messageCode", doTransferByClientInEntity.getMessageCode()),
                            new NameValuePair("fundAcc", doTransferByClientInEntity.getFundAcc()),
                            new NameValuePair("targFundAcc", doTransferByClientInEntity.getTargFundAcc()),
                            new NameValuePair("amt", doTransferByClientInEntity.getAmt()) };

                    String url = Tool.getPropertiesURL(mActivity, "URL");
			        String durl = url + "netTradePlatform/trans/doTransferByClient.json";
			        Tool.showLog("durl=" + durl);
                    Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener()
                    {
                        @Override
                        public void onFail(String errType, String errMsg)
                        {
                            btnSubmit.setClickable(true);
                            hideDialog(mActivity);
                            Message m = new Message();
                            m.what = 12;
                            m.obj = errType + ":" + errMsg;
                            mHandler.sendMessage(m);
                        }

                        @Override
                        public void onSuccess(String dataStr)
                        {
                            btnSubmit.setClickable(true);
                            hideDialog(mActivity);
                            // Type "S" means success and goes to message 114. Any other type is
                            // parsed again as a failure entity: PERR or MERR codes only toast the
                            // message and keep this screen for a retry. Every other code hands the
                            // raw response to the failure fragment through message 115.
                            transferByClientOutEntity = JSON.parseObject(dataStr, Sdk_DoTransferByClientOutEntity.class);
                            Tool.showLog("OpenAccountCompanySuccessJson=" + dataStr.toString());
                            if ("S".equals(transferByClientOutEntity.getType()))
                            {
                                mHandler.sendEmptyMessage(114);
                            }
                            else
                            {
                                Sdk_FailureEntity failureEntity = JSON.parseObject(dataStr, Sdk_FailureEntity.class);
                                if (ConstantValue.PERR.equals(failureEntity.getRetCode())
                                        || ConstantValue.MERR.equals(failureEntity.getRetCode()))
                                {
                                    isSuccess = false;
                                    Message m = new Message();
                                    m.what = 12;
                                    m.obj = failureEntity.getRetMsg();
                                    mHandler.sendMessage(m);
                                }
                                else
                                {
                                    Message m = new Message();
                                    m.what = 115;
                                    m.obj = dataStr;
                                    mHandler.sendMessage(m);
                                }
                            }
                        }
                    });
                }
            }
        });

        // Replaces this fragment in the container with ResetPwdFragment. It forwards the same
        // jsondata plus a transFlag, and the transaction adds no back-stack entry.
        tvResetPWD.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                ResetPwdFragment fragment = new ResetPwdFragment();
                Bundle bundle = new Bundle();
                bundle.putString("jsondata", jsondata);
                bundle.putInt("transFlag", 116);
                fragment.setArguments(bundle);
                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                ft.replace(getResources()
    					.getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), fragment);
                ft.commit();
            }
        });

        // Ends the activity with result code 3, the same code setResultAnswer uses when isback is
        // false.
        cmbc_backBtn.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                mActivity.setResult(3);
                mActivity.finish();
            }
        });
        
        // The superclass is called only after all views and listeners are set up.
        super.onViewCreated(view, savedInstanceState);
    }
    /* 周期函数区结束 */

    /** 控件函数区 */
    private void SetGuardEditOther(PassGuardEdit edit)
    {
        // The RSA public key and its signature come from the properties file. random becomes the
        // cipher key, blanks are refused, and the two keyboard hooks are attached. InitGuardEdit
        // calls this before initPassGuardKeyBoard.
        edit.setPublicKey(0, Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
                              Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
        edit.setEncrypt(true);
        edit.setCipherKey(random);
        edit.setIsBlankSpace(false);
        edit.setKeyBoardShowAction(showAction);
        edit.setKeyBoardHideAction(hideAction);
    }

    /* 软件键盘弹出事件 */
    final doAction showAction = new doAction()
    {
        // Runs when the secure keyboard is shown.
        public void doActionFunction()
        {
            pwdAdaptationView.setVisibility(View.VISIBLE);
        }
    };
    /* 软件键盘隐藏事件 */
    final doAction hideAction = new doAction()
    {
        // Runs when the secure keyboard is hidden, undoing showAction.
        public void doActionFunction()
        {
            pwdAdaptationView.setVisibility(View.GONE);
        }
    };

    /**
     * A background thread posts message 10 once a second for 60 iterations, then posts message 9.
     * For example, message 7 sets the button to "60秒", the first tick shows "59秒" and the sixtieth
     * shows "0秒", then message 9 restores the label and sets time back to 60. Once contentShowing
     * is false, the remaining iterations skip both the sleep and the tick, so message 9 arrives at
     * once.
     */
    private void timeOneMinute()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    for (int i = 0; i < 60; i++)
                    {
                        if (contentShowing)
                        {
                            Thread.sleep(1000);

                            if (mHandler != null)
                                mHandler.sendEmptyMessage(10);
                        }
                    }
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(9);
                }
                catch (InterruptedException e)
                {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * The input regex limits each key to letters and digits. The match regex, applied later by
     * checkMatch, needs at least one digit and one letter next to each other in either order. For
     * example, "abc123" matches through "abc1" followed by "23", while "123456" and "abcdef" fail.
     */
    public void InitGuardEdit(PassGuardEdit edit, String mrandom)
    {
        edit.setButtonPress(true);
        edit.setInputRegex("[0-9a-zA-Z]"); // 输入字符限制
        edit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}"); // 硬匹配
        edit.setSymbolKeyboardDisplay(false); // 含符号

        SetGuardEditOther(edit);
        // Runs after all settings above, so the keyboard is built with the key and regexes already
        // in place.
        edit.initPassGuardKeyBoard();
    }
    
    protected boolean checkIsAgree(String certifiName)
    {
        // The local variable hides the field of the same name. It mirrors this.isAgree, and posts
        // a toast naming the document when the field is false.
        boolean isAgree = true;
        if (!this.isAgree)
        {
            Message m = new Message();
            m.what = 12;
            m.obj = "您尚未浏览并同意《" + certifiName + "》";
            mHandler.sendMessage(m);
            isAgree = false;
        }
        return isAgree;
    }

    public boolean encryptOnly(PassGuardEdit pgEdit)
    {
        boolean ischeck = true;
        // Three checks run in order, each posting the same toast and returning false. The first
        // rejects a null widget or getOutput3() equal to 0. The second rejects fewer than 6
        // characters. The third rejects a failed checkMatch against the regex from InitGuardEdit.
        // For example, "abc12" fails the length check, and "abcdef" passes length but fails the
        // match.
        if (pgEdit == null || pgEdit.getOutput3() == 0)
        {
            Message m = new Message();
            m.what = 12;
            m.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
            mHandler.sendMessage(m);
            return false;
        }
        if (pgEdit.getInputLength() < 6)
        {
            Message m = new Message();
            m.what = 12;
            m.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
            mHandler.sendMessage(m);
            return false;
        }
        if (!pgEdit.checkMatch())
        {
            Message m = new Message();
            m.what = 12;
            m.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
            mHandler.sendMessage(m);
            return false;
        }
        return ischeck;
    }
    /* 请求函数区 */
    public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity)
    {
        // Offline, any loading dialog is hidden and a toast is shown. Message 6 is not sent, so
        // the button keeps its current state.
        if (!Tool.isConnectedNow(mActivity))
        {
            hideDialog(mActivity);
            Message m = new Message();
            m.what = 12;
            m.obj = "当前无网络，请您联网！";
            mHandler.sendMessage(m);
        }
        else
        {
            Tool.showLog("绑卡发送验证码url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
                    + "netTradePlatform/trans/sendMsgCode.json");
            // Message 6 disables the send button before the request is made. Only message 8
            // (server error) or message 9 (end of countdown or failed request) enables it again.
            mHandler.sendEmptyMessage(6);
            // Shown after the button is disabled. Every callback path below hides it again.
            showDialog(mActivity, "发送验证码，请稍候！");
            NameValuePair[] data = { 
                    new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
                    new NameValuePair("usrId", smsCheckEntity.getUsrId()),
                    new NameValuePair("token", smsCheckEntity.getToken()),
                    new NameValuePair("orderId", smsCheckEntity.getOrderId()),
                    new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
                    new NameValuePair("mobile", smsCheckEntity.getMobile()),
                    new NameValuePair("transCode", smsCheckEntity.getTransCode()),
                    new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
                    new NameValuePair("issueMode", smsCheckEntity.getIssueMode()) };
            // 发送验证码
            String url = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL");
	        String durl = url + "netTradePlatform/trans/sendMsgCode.json";
            // Failure shows the error type and message, then message 9 puts the button back to its
            // idle label.
            Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener()
            {
                @Override
                public void onFail(String errType, String errMsg)
                {
                    hideDialog(mActivity);
                    Message m = new Message();
                    m.what = 12;
                    m.obj = errType + ":" + errMsg;
                    mHandler.sendMessage(m);
                    mHandler.sendEmptyMessage(9);
                }

                @Override
                public void onSuccess(String dataStr)
                {
                    hideDialog(mActivity);
                    // An empty or "null" body is reported as no network and re-enables the button
                    // through message 9.
                    if (dataStr == null || "null".equals(dataStr) || "".equals(dataStr))
                    {
                        Message m = new Message();
                        m.what = 12;
                        m.obj = "当前无网络，请您联网！";
                        mHandler.sendMessage(m);
                        mHandler.sendEmptyMessage(9);
                    }
                    else
                    {
                        // A parse failure leaves retCode as "", which takes the message 8 branch.
                        String retCode = "";
                        try
                        {
                            JSONObject responseJson = new JSONObject(dataStr);
                            retCode = responseJson.getString("retCode");
                            responseJson.getString("retMsg");
                        }
                        catch (JSONException e)
                        {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // Only "0000" starts the 60-second countdown through message 7. Any other
                        // code shows the error toast through message 8.
                        if ("0000".equals(retCode))
                        {
                            mHandler.sendEmptyMessage(7);
                        }
                        else
                        {
                            mHandler.sendEmptyMessage(8);
                        }
                    }
                }
            });
        }
    }
    
    /* 线程函数区 */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every view change requested from background threads passes through here, keyed by
            // msg.what. 6 disables the send button, 7 starts the countdown, 10 ticks it, 9 resets
            // it, 8 reports a code error, 12 shows msg.obj as a toast, 114 finishes with success
            // and 115 shows the failure fragment.
            switch (msg.what)
            {
                case 114:
                {
                    // Stops any running countdown before the activity closes.
                    contentShowing = false;
                    isSuccess = true;
                    
                    // The server's context text is returned to the caller as the "context" extra.
                    setResultAnswer(transferByClientOutEntity.getContext());
                    mActivity.finish();
                    break;
                }
                case 115:
                {
                    // The countdown stops and the title bar, which is part of the activity layout,
                    // changes before the failure fragment replaces this one.
                    contentShowing = false;
                    ((TextView) mActivity.findViewById(getResources()
    						.getIdentifier("cmbc_titletTxtView", "id", mActivity.getPackageName()))).setText("交易失败");
                    Bundle bundle = new Bundle();
                    // The failure fragment receives the full server response as its own jsondata.
                    bundle.putString("jsondata", (String) msg.obj);
                    bundle.putString("transName", "客户发起交易失败！");
                    FailFragment ffragment = new FailFragment();
                    ffragment.setArguments(bundle);
                    FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                    ft.replace(getResources()
        					.getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), ffragment);
                    ft.commit();
                    break;
                }
                case 6:
                {
                    btnSendSmsCheck.setEnabled(false);
                    btnSendSmsCheck.setText("正在获取验证");
                    break;
                }
                case 7:
                {
                    Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
                    btnSendSmsCheck.setText("60秒");
                    timeOneMinute();
                    break;
                }
                case 8:
                {
                    Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！", Toast.LENGTH_LONG).show();
                    btnSendSmsCheck.setText("发送验证码");
                    btnSendSmsCheck.setEnabled(true);
                    break;
                }
                case 10:
                {
                    // Pre-decrement, so the first tick after time = 60 shows "59秒".
                    btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
                    break;
                }
                case 9:
                {
                    // Resetting here lets the next countdown start from 60 again.
                    time = 60;
                    btnSendSmsCheck.setText("发送验证码");
                    btnSendSmsCheck.setEnabled(true);
                    break;
                }
                case 12:
                {
                    // msg.obj must be non-null, since toString is called on it.
                    Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                }
                
            }
        }
    };

    public void setResultAnswer(String contextStr)
    {
        // The result code comes from two flags: isback and isSuccess both true give 1, isback true
        // with isSuccess false gives 2, and isback false gives 3. isback must be non-null here
        // because it is unboxed. In the 114 path, isback is already true from the submit listener.
        Intent intent = new Intent();
        intent.putExtra("context", contextStr);
        // Clearing this also makes any running countdown thread finish without further sleeps.
        if (contentShowing)
        {
            contentShowing = false;
        }

        if (isback)
        {
            if (isSuccess)
            {
                mActivity.setResult(1, intent);
            }
            else
            {
                mActivity.setResult(2, intent);
            }
        }
        else
        {
            mActivity.setResult(3, intent);
        }
    }

    /**
     * Encrypted trade password from the last submit that passed validation.
     */
    private String payStr = "";
    /**
     * Server-supplied random from the entity. It is used as the keyboard cipher key.
     */
    private String random;

    /**
     * Always runs on the UI thread, so it may be called from any thread. An existing dialog is
     * dismissed first. The new one ignores the back key but can be dismissed by touching outside
     * it.
     */
    void showDialog(final Activity act, final String title)
    {
        act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (dialogLoading != null)
                {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
                dialogLoading = new DialogLoading(act, title);
                dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogLoading.setCancelable(false);
                dialogLoading.setCanceledOnTouchOutside(true);
                dialogLoading.show();
            }
        });
    }
    
    /* 隐藏加载提示框 */
    void hideDialog(final Activity act)
    {
        try
        {
            // Blocks whichever thread calls this method for one second before the dismissal is
            // posted. That includes the UI thread when the offline branch of sendSmsCheckRequest
            // calls it.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Checking for null here makes repeated calls harmless once the dialog is gone.
                if (dialogLoading != null)
                {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
            }
        });
    }
}
