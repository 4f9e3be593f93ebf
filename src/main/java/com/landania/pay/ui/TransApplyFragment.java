/*
 * Shows a pending transaction's details, collects an SMS code and a trade password, and posts them
 * to the doTransApplyByCust endpoint. onCreateView parses the "jsondata" argument into
 * transApplyEntity, which onViewCreated and every click listener then read, so that argument must
 * be present before the view is built. Network callbacks mostly report by posting numbered
 * messages to mHandler, which shows toasts, drives the 60-second resend countdown, finishes the
 * activity with a result code, or swaps in a failure fragment. The flags contentShowing and
 * isSuccess and the static isback decide which result code setResultAnswer reports.
 */
package com.landania.pay.ui;

import android.annotation.SuppressLint;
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
import com.landania.pay.model.Sdk_TransApplyEntity;
import com.landania.pay.model.Sdk_TransApplySuccessEntity;
import com.landania.pay.model.Sdk_TransApplySureEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请基金界面
 * 
 */
public class TransApplyFragment extends Fragment {

    /**
     * Captured in onCreateView; every resource lookup by name goes through its package name, so
     * onCreateView must run before any other method here.
     */
    private Activity mActivity;
    /**
     * Kept as the raw string so the reset-password click can forward it unchanged to
     * ResetPwdFragment; stays "" when the argument is absent.
     */
    String jsondata = "";
    /**
     * Parsed from jsondata; onViewCreated reads it without a null check, so the "jsondata"
     * argument is required.
     */
    private Sdk_TransApplyEntity transApplyEntity;
    /**
     * Assigned in the submit success callback before message 114 is posted, because handler case
     * 114 reads its getContext() value later.
     */
    private Sdk_TransApplySuccessEntity transApplySuccessEntity;
    
    private EditText etSms;
    /**
     * Released and set to null in onDestroyView; reassigned each time onViewCreated binds a new
     * view.
     */
    private PassGuardEdit pgePay;
    /**
     * Value of getRandomForEnc(); SetGuardEditOther passes it to setCipherKey, so it must be set
     * before InitGuardEdit runs.
     */
    private String random;
    private TextView tvAccName, tvBank, tvAmt, tvTransferVol, tvKind, tvOrder, tvFundAcc,
            tvResetPWD;
    /**
     * Looked up in the activity's layout rather than in this fragment's view.
     */
    private ImageView cmbc_backBtn;
    private Button btnSubmit, btnSendSmsCheck;
    /**
     * Starts hidden in the layout as far as this code goes; the first click on the send-code
     * button makes it visible whatever the request's outcome.
     */
    private RelativeLayout rl_yuyin;
    private TextView tv_yuyin;
    /**
     * Shown and hidden by showAction and hideAction when the password keyboard appears or
     * disappears.
     */
    private View pwdAdaptationView;
    private boolean isAgree = false;
    /**
     * Static, so its value outlives this fragment instance; set to true just before the submit
     * request, and setResultAnswer then reports result 1 or 2 instead of 3.
     */
    public static Boolean isback;
    /**
     * Countdown seconds for the resend button: case 10 pre-decrements and shows it, case 9 resets
     * it to 60.
     */
    private int time = 60;

    /**
     * getOutput1() of the password field, read only after validation passes and sent as the
     * tradePwd parameter.
     */
    private String payStr = "";
    /**
     * Read from etSms in the submit listener before notNullSmsCheck runs, because that check reads
     * this field rather than the widget.
     */
    private String strSms;

    /**
     * At most one loading dialog exists at a time: showDialog dismisses any previous one before
     * creating a new one.
     */
    private DialogLoading dialogLoading;
    /**
     * While true the countdown thread sleeps and ticks; once cleared by case 114, case 115 or
     * setResultAnswer, its remaining loop passes skip without sleeping and message 9 follows at
     * once.
     */
    private boolean contentShowing = true;
    /**
     * Set true by case 114 just before setResultAnswer so the result is 1; cleared when the server
     * returns a PERR or MERR code.
     */
    private boolean isSuccess = false;

    /**
     * Inflates the layout found by name with no parent and parses the arguments; widgets are bound
     * later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = this.getActivity();
        View rootView = inflater.inflate(getResources().getIdentifier(
                "cmbc_trans_apply_fragment", "layout", mActivity.getPackageName()), null);
        // 获取传值
        Bundle bundle = getArguments();
        // With no bundle or no "jsondata" key, jsondata stays "" and transApplyEntity stays null.
        if (bundle != null) {
            if (bundle.containsKey("jsondata")) {
                jsondata = bundle.getString("jsondata");
                transApplyEntity = JSON.parseObject(jsondata, Sdk_TransApplyEntity.class);
            }
        }
        return rootView;
    }

    /**
     * Releases the password field through its destory() call before the view goes away; nulling
     * the field makes a repeated call skip the release.
     */
    @Override
    public void onDestroyView() {
        // 资源回收
        if (pgePay != null) {
            pgePay.destory();
            pgePay = null;
        }
        super.onDestroyView();
    }

    /**
     * Binds each widget by resource name, fills the detail texts from transApplyEntity, configures
     * the password field and attaches every click listener; super is called last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        random = transApplyEntity.getRandomForEnc();
        tvOrder = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_orderId", "id", mActivity.getPackageName()));
        tvKind = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_transName", "id", mActivity.getPackageName()));
        tvAmt = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_amt", "id", mActivity.getPackageName()));
        tvTransferVol = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_vol", "id", mActivity.getPackageName()));
        tvFundAcc = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_fundAcc", "id", mActivity.getPackageName()));
        tvBank = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_targFundAcc", "id", mActivity.getPackageName()));
        tvAccName = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_businName", "id", mActivity.getPackageName()));
        
        LinearLayout llFeeNameArea = (LinearLayout) view.findViewById(
                getResources().getIdentifier("ll_trans_apply_feeName_area", 
                  "id", mActivity.getPackageName()));
        TextView tvFeeName = (TextView) view.findViewById(
                getResources().getIdentifier("tv_trans_apply_feeName", 
                  "id", mActivity.getPackageName()));
        if("305".equals(transApplyEntity.getBusinCode())){    // 业务代码305时显示费用名称
            llFeeNameArea.setVisibility(View.VISIBLE);
            tvFeeName.setText(transApplyEntity.getFeeName());
        }
        else{
            llFeeNameArea.setVisibility(View.GONE);
        }
        
        pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier(
                "pge_trans_apply_pay", "id", mActivity.getPackageName()));
        etSms = (EditText) view.findViewById(getResources().getIdentifier(
                "et_sms_check", "id", mActivity.getPackageName()));
        btnSendSmsCheck = (Button) view.findViewById(getResources().getIdentifier(
                "btn_sms_check", "id", mActivity.getPackageName()));
        btnSubmit = (Button) view.findViewById(getResources().getIdentifier(
                "btn_trans_apply_sure", "id", mActivity.getPackageName()));
        rl_yuyin = (RelativeLayout) view.findViewById(getResources().getIdentifier(
                "rl_trans_apply_yuyin", "id", mActivity.getPackageName()));
        tv_yuyin = (TextView) view.findViewById(getResources().getIdentifier(
                "tv_trans_apply_yuyin", "id", mActivity.getPackageName()));
        tvResetPWD = (TextView) view.findViewById(getResources().getIdentifier(
                "tvResetPWD", "id", mActivity.getPackageName()));

        // The keyboard show and hide actions read pwdAdaptationView when they run, so it must be
        // assigned, as it is just below, before the keyboard is first shown.
        InitGuardEdit(pgePay, random);
        // 匹配界面显示
        pwdAdaptationView = view.findViewById(getResources().getIdentifier(
                "pwdAdaptationView", "id", mActivity.getPackageName()));

        tvOrder.setText(transApplyEntity.getOrderId());
        tvKind.setText(transApplyEntity.getTransName());
        // The amount goes through Tool.decimalFormat and gets a 元 suffix; the volume is shown raw
        // with a 份 suffix.
        String strAmt = Tool.decimalFormat(transApplyEntity.getAmt());
        tvAmt.setText(strAmt + "元");
        tvTransferVol.setText(transApplyEntity.getVol() + "份");
        tvFundAcc.setText(transApplyEntity.getFundAcc());
        tvBank.setText(transApplyEntity.getTargFundAcc());
        tvAccName.setText(transApplyEntity.getBusinName());

        cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity.getResources()
                .getIdentifier("cmbc_backBtn", "id", mActivity.getPackageName()));

        // 监听获取短信验证码
        btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // issueMode "0" here versus "1" in the tv_yuyin listener is the only difference
                // between the two send-code requests; both hit sendMsgCode.json with bussNo and
                // mobile left null.
                SMSCheckEntity smsCheckEntity = new SMSCheckEntity(transApplyEntity.getSecuNo(),
                        transApplyEntity.getUsrId(), transApplyEntity.getToken(),
                        transApplyEntity.getOrderId(), null, transApplyEntity.getFundAcc(), null,
                        transApplyEntity.getTransCode(), "0");
                sendSmsCheckRequest(smsCheckEntity);
                rl_yuyin.setVisibility(View.VISIBLE);
            }
        });

        // 监听获取语音验证码-客户申请
        tv_yuyin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When offline, only a toast is posted through message 12 and no request is sent.
                if (!Tool.isConnectedNow(mActivity)) {
                    Message message1 = new Message();
                    message1.what = 12;
                    message1.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(message1);
                }else{
                    String durl = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
                            + "netTradePlatform/trans/sendMsgCode.json";
                    Tool.showLog("开户发送语音url=" + durl);
                    // The dialog is shown before the request; both callbacks call hideDialog,
                    // which waits one second before dismissing it.
                    showDialog(mActivity, "发送语音验证码，请稍候！");
                    SMSCheckEntity smsCodeEntity = new SMSCheckEntity(transApplyEntity.getSecuNo(),
                            transApplyEntity.getUsrId(), transApplyEntity.getToken(),
                            transApplyEntity.getOrderId(), null,
                            transApplyEntity.getFundAcc(), null, transApplyEntity.getTransCode(),
                            "1");
                    NameValuePair secuNo = new NameValuePair("secuNo", smsCodeEntity.getSecuNo());
                    NameValuePair usrId = new NameValuePair("usrId", smsCodeEntity.getUsrId());
                    NameValuePair token = new NameValuePair("token", smsCodeEntity.getToken());
                    NameValuePair orderId = new NameValuePair("orderId", smsCodeEntity.getOrderId());
                    NameValuePair bussNo = new NameValuePair("bussNo", smsCodeEntity.getBussNo());
                    NameValuePair mobile = new NameValuePair("mobile", smsCodeEntity.getMobile());
                    NameValuePair transCode = new NameValuePair("transCode",
                            smsCodeEntity.getTransCode());
                    NameValuePair fundAcc = new NameValuePair("fundAcc",
                            smsCodeEntity.getFundAcc());
                    NameValuePair issueMode = new NameValuePair("issueMode",
                            smsCodeEntity.getIssueMode());
                    NameValuePair[] data = {secuNo, usrId, token, orderId, bussNo, mobile,
                            transCode, fundAcc, issueMode};
    
                    Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {
                        @Override
                        public void onFail(String errCode, String errMsg) {
                            hideDialog(mActivity);
                            Message message1 = new Message();
                            message1.what = 12;
                            message1.obj = errCode + ":" + errMsg;
                            mHandler.sendMessage(message1);
                        }
    
                        @Override
                        public void onSuccess(String str) {
                            hideDialog(mActivity);
                            // A null body, the literal text "null" and an empty body all count as
                            // no response.
                            if (str != null && !"null".equals(str) && !"".equals(str)) {
                                Tool.showLog("time t=" + str);
                                JSONObject retObject = null;
                                String retCode = "";
                                String retMsg = "";
                                // If parsing fails, retCode stays "" and is treated as a failure,
                                // so the toast shows retMsg, which is then "" as well.
                                try {
                                    retObject = new JSONObject(str);
                                    retCode = retObject.getString("retCode");
                                    retMsg = retObject.getString("retMsg");
                                } catch (JSONException e) {
                                	ThrowableExtension.printStackTrace(e);
                                }
                                Message message = new Message();
                                message.what = 12;
                                // Only retCode "0000" gives the fixed confirmation text; any other
                                // code shows the server's retMsg.
                                if ("0000".equals(retCode)) {
                                    message.obj = "您的手机将在60秒内收到95568的电话，请接听";
                                } else {
                                    message.obj = retMsg;
                                }
                                mHandler.sendMessage(message);
                            } else {
                                // Unlike the other paths, this branch shows the toast and restores
                                // the send button directly instead of through mHandler.
                                Toast toast = Toast.makeText(mActivity, "网络超时，请重试！",
                                        Toast.LENGTH_LONG);
                                toast.show();
                                btnSendSmsCheck.setText("发送验证码");
                                btnSendSmsCheck.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });

        //重置密码
        tvResetPWD.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Hands the same jsondata plus transFlag 113 to ResetPwdFragment and replaces the
                // shared container main_layout_375930324; the transaction is not added to the back
                // stack.
                ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
                Bundle bundle = new Bundle();
                bundle.putString("jsondata", jsondata);
                bundle.putInt("transFlag", 113);
                resetPwdFragment.setArguments(bundle);
                FragmentManager manager = mActivity.getFragmentManager();
                FragmentTransaction transaction = manager
                        .beginTransaction();  
                transaction.replace(
                		  getResources().getIdentifier("main_layout_375930324", 
                          		  "id", mActivity.getPackageName()), resetPwdFragment);
                transaction.commit();
            }
        });
        
        cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Result 3 is the same code setResultAnswer reports when isback is false.
                mActivity.setResult(3);// 交易取消标识
                mActivity.finish();
            }
        });

        btnSubmit.setClickable(true);
        // 提交交易申请
        btnSubmit.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The button stays unclickable while a request is in flight; every early exit and
                // both response callbacks make it clickable again.
                btnSubmit.setClickable(false);
                if (!Tool.isConnectedNow(mActivity)) {
                    Message message1 = new Message();
                    message1.what = 12;
                    message1.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(message1);
                    btnSubmit.setClickable(true);
                } else {
                    strSms = etSms.getText().toString();
                    // Checks run in order network, SMS code, then password; each failing check
                    // posts its own toast and stops the chain.
                    if (!notNullSmsCheck()) {
                        btnSubmit.setClickable(true);
                    } else {
                        if (!encryptOnly(pgePay)) {
                            btnSubmit.setClickable(true);
                        } else {
                            payStr = pgePay.getOutput1();
                            showDialog(mActivity, "发起客户交易中，请稍候！");
                            // Marks that a request went out, so a later setResultAnswer reports 1
                            // or 2 rather than 3.
                            isback = true;
                            // bussNo is passed as "", unlike the send-code requests, which pass
                            // null.
                            Sdk_TransApplySureEntity transApplySureEntity = new Sdk_TransApplySureEntity(
                                    transApplyEntity.getSecuNo(), transApplyEntity.getUsrId(),
                                    transApplyEntity.getToken(), transApplyEntity.getOrderId(),
                                    "", payStr, strSms);
                            NameValuePair secuNo = new NameValuePair("secuNo",
                            		transApplySureEntity.getSecuNo());
                            NameValuePair usrId = new NameValuePair("usrId",
                            		transApplySureEntity.getUsrId());
                            NameValuePair token = new NameValuePair("token",
                            		transApplySureEntity.getToken());
                            NameValuePair orderId = new NameValuePair("orderId",
                            		transApplySureEntity.getOrderId());
                            NameValuePair bussNo = new NameValuePair("bussNo",
                            		transApplySureEntity.getBussNo());
                            NameValuePair tradePwd = new NameValuePair("tradePwd",
                            		transApplySureEntity.getTradePwd());
                            // channel is a fixed value, not taken from the entity.
                            NameValuePair channel = new NameValuePair("channel",
                                    "1401");
                            NameValuePair messageCode = new NameValuePair("messageCode",
                            		transApplySureEntity.getMessageCode());
                            NameValuePair[] data = {secuNo, usrId, token, orderId, bussNo,
                                    tradePwd, channel, messageCode};

                            String durl = Tool.getPropertiesURL(mActivity, "URL")
                                    + "netTradePlatform/trans/doTransApplyByCust.json";
                            Tool.showLog("durl=" + durl);
                            Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {
                                @Override
                                public void onSuccess(String str) {
                                    // A body whose type is "S" finishes through message 114;
                                    // otherwise it is parsed again as a failure, and PERR or MERR
                                    // keep the user on this screen with a toast, while any other
                                    // code goes to message 115 with the raw body for FailFragment.
                                    btnSubmit.setClickable(true);
                                    hideDialog(mActivity);
                                    // 转成entity
                                    transApplySuccessEntity = JSON.parseObject(str,
                                            Sdk_TransApplySuccessEntity.class);
                                    Tool.showLog("OpenAccountCompanySuccessJson=" + str.toString());
                                    if ("S".equals(transApplySuccessEntity.getType())) {
                                        mHandler.sendEmptyMessage(114);
                                    } else {
                                        Sdk_FailureEntity failureData = JSON.parseObject(str,Sdk_FailureEntity.class);
                                        if (ConstantValue.PERR.equals(failureData.getRetCode()) || ConstantValue.MERR.equals(failureData.getRetCode())) {
                                            isSuccess = false;
                                            Message message1 = new Message();
                                            message1.what = 12;
                                            message1.obj = failureData.getRetMsg();
                                            mHandler.sendMessage(message1);
                                        } else {
                                            Message message1 = new Message();
                                            message1.what = 115;
                                            message1.obj = str;
                                            mHandler.sendMessage(message1);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String errCode, String errMsg) {
                                    btnSubmit.setClickable(true);
                                    hideDialog(mActivity);
                                    Message message1 = new Message();
                                    message1.what = 12;
                                    message1.obj = errCode + ":" + errMsg;
                                    mHandler.sendMessage(message1);
                                }

                            });
                        }
                    }
                }
            }
        });
        
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Created at construction with the no-argument Handler constructor, so it runs on the looper
     * of the thread that built the fragment. Codes: 6 locks the send button, 7 starts the
     * countdown, 8 and 9 unlock it, 10 ticks, 12 toasts msg.obj, 114 finishes with success, 115
     * shows the failure page.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                  // Pre-decrement means the first tick after "60秒" shows 59; sixty ticks reach 0,
                  // then message 9 resets time to 60.
                  btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
                  break;
              case 12:
                  Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                  break;
              case 114:
                  // Clearing this makes any running countdown thread skip its remaining sleeps.
                  contentShowing = false;
                  isSuccess = true;
                  // isSuccess is set first, so with isback true setResultAnswer reports result 1
                  // with the server context as the "context" extra.
                  setResultAnswer(transApplySuccessEntity.getContext());
                  mActivity.finish();
                  break;
              case 115:
                  contentShowing = false;
                  // 显示标题
                  TextView tv = (TextView) mActivity.findViewById(getResources()
                          .getIdentifier("cmbc_titletTxtView", "id", mActivity.getPackageName()));
                  // The title lives in the activity's layout, not in this fragment's view.
                  tv.setText("交易失败");
                  // 创建交易失败布局界面
                  Bundle bundle = new Bundle();
                  // The raw submit response is handed to FailFragment as its jsondata, under the
                  // same key this fragment reads.
                  bundle.putString("jsondata", (String) msg.obj);
                  bundle.putString("transName", "客户发起交易失败！");
                  FailFragment reFail = new FailFragment();
                  // 传值给fragment
                  reFail.setArguments(bundle);
                  FragmentManager manager = mActivity.getFragmentManager();
                  FragmentTransaction transaction = manager
                          .beginTransaction(); 
                  // Uses the same container id as the reset-password transaction, so the failure
                  // page replaces this fragment.
                  transaction.replace(
                		  getResources().getIdentifier("main_layout_375930324", 
                          		  "id", mActivity.getPackageName()), reFail);
                  transaction.commit();
                  break;
              default:
                  break;
            }
        }
    };

    /**
     * Each key may only be a letter or a digit, and the whole entry must begin with digits
     * followed by a letter or letters followed by a digit; "abc123" matches while "123456" does
     * not. All other settings are applied before initPassGuardKeyBoard.
     */
    public void InitGuardEdit(PassGuardEdit paramEdit, String paramString) {
        paramEdit.setButtonPress(true);
        paramEdit.setInputRegex("[0-9a-zA-Z]");
        paramEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
        paramEdit.setSymbolKeyboardDisplay(false);
        SetGuardEditOther(paramEdit);
        paramEdit.initPassGuardKeyBoard();
    }

    /**
     * Reads the public key and its signature from the "RSA_PUBLIC_KEY" and "RSA_PUBLIC_KEY_SIG"
     * properties, enables encryption with the random field as cipher key, disallows blanks and
     * hooks the keyboard show and hide actions.
     */
    private void SetGuardEditOther(PassGuardEdit paramEdit) {
        paramEdit.setPublicKey(0,
                Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
                Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
        paramEdit.setEncrypt(true);
        paramEdit.setCipherKey(random);
        paramEdit.setIsBlankSpace(false);
        paramEdit.setKeyBoardShowAction(showAction);
        paramEdit.setKeyBoardHideAction(hideAction);
    }

    /**
     * Returns false and toasts a message naming strAgree when isAgree is false; otherwise returns
     * true without posting anything.
     */
    protected boolean checkIsAgree(String strAgree) {
        boolean isCheckResult = true;
        if (!isAgree) {
            isCheckResult = false;
            Message msg2 = new Message();
            msg2.what = 12;
            msg2.obj = "您尚未浏览并同意《" + strAgree + "》";
            mHandler.sendMessage(msg2);
        }
        return isCheckResult;
    }

    // 校验交易密码格式
    public boolean encryptOnly(PassGuardEdit paramEdit) {
        boolean flag = false;
        if (paramEdit != null && paramEdit.getOutput3() != 0) {
            if (paramEdit.getInputLength() < 6) {
                Message msg2 = new Message();
                msg2.what = 12;
                msg2.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
                mHandler.sendMessage(msg2);
                flag = false;
            } else if (paramEdit.checkMatch()) {
                flag = true;
            } else {
                Message msg2 = new Message();
                msg2.what = 12;
                msg2.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
                mHandler.sendMessage(msg2);
            }
        } else {
            Message msg2 = new Message();
            msg2.what = 12;
            msg2.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
            mHandler.sendMessage(msg2);
        }
        return flag;
    }

    // 键盘活动显示
    final doAction showAction = new doAction() {
        @Override
        public void doActionFunction() {
            pwdAdaptationView.setVisibility(View.VISIBLE);
        }

    };
    // 键盘活动隐藏
    final doAction hideAction = new doAction() {
        @Override
        public void doActionFunction() {
            pwdAdaptationView.setVisibility(View.GONE);
        }
    };

    /**
     * 验证短信验证码不能为空且至少6位
     * 
     */
    private boolean notNullSmsCheck() {
        boolean result = false;
        if (etSms.getText() != null && !"".equals(strSms)) {
            if (strSms.length() < 6) {
                Message msg2 = new Message();
                msg2.what = 12;
                msg2.obj = "验证码输入错误";
                mHandler.sendMessage(msg2);
                result = false;
            } else {
                result = true;
            }
        } else {
            Message msg2 = new Message();
            msg2.what = 12;
            msg2.obj = "您还没有输入短信验证码！";
            mHandler.sendMessage(msg2);
            result = false;
        }
        return result;
    }

    /**
     * Sends the send-code request built from judData; message 6 locks the button before the
     * request so it cannot be pressed again while waiting.
     */
    public void sendSmsCheckRequest(SMSCheckEntity judData) {
        if (!Tool.isConnectedNow(mActivity)) {
            // hideDialog first waits one second, then dismisses any dialog on the UI thread.
            hideDialog(mActivity);
            Message message1 = new Message();
            message1.what = 12;
            message1.obj = "当前无网络，请您联网！";
            mHandler.sendMessage(message1);
        } else {
            String durl = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
                    + "netTradePlatform/trans/sendMsgCode.json";
            Tool.showLog("绑卡发送验证码url=" + durl);
            mHandler.sendEmptyMessage(6);
            showDialog(mActivity, "发送验证码，请稍候！");
            NameValuePair secuNo = new NameValuePair("secuNo", judData.getSecuNo());
            NameValuePair usrId = new NameValuePair("usrId", judData.getUsrId());
            NameValuePair token = new NameValuePair("token", judData.getToken());
            NameValuePair orderId = new NameValuePair("orderId", judData.getOrderId());
            NameValuePair bussNo = new NameValuePair("bussNo", judData.getBussNo());
            NameValuePair mobile = new NameValuePair("mobile", judData.getMobile());
            NameValuePair transCode = new NameValuePair("transCode", judData.getTransCode());
            NameValuePair fundAcc = new NameValuePair("fundAcc", judData.getFundAcc());
            NameValuePair issueMode = new NameValuePair("issueMode", judData.getIssueMode());
            NameValuePair[] data = {secuNo, usrId, token, orderId, bussNo, mobile, transCode,
                    fundAcc, issueMode};
            Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {
                @Override
                public void onFail(String errCode, String errMsg) {
                    hideDialog(mActivity);
                    Message message1 = new Message();
                    message1.what = 12;
                    message1.obj = errCode + ":" + errMsg;
                    mHandler.sendMessage(message1);
                    // Message 9 follows the error toast so the button is unlocked and the
                    // countdown value reset.
                    mHandler.sendEmptyMessage(9);
                }

                @Override
                public void onSuccess(String str) {
                    hideDialog(mActivity);
                    if (str != null && !"null".equals(str) && !"".equals(str)) {
                        JSONObject retObject = null;
                        String retMsg = "";
                        String retCode = "";
                        try {
                            retObject = new JSONObject(str);
                            retCode = retObject.getString("retCode");
                            retMsg = retObject.getString("retMsg");
                        } catch (JSONException e) {
                        	// A parse failure leaves retCode "", so message 8 is sent and the
                        	// button is unlocked.
                        	ThrowableExtension.printStackTrace(e);
                        }
                        // Only "0000" starts the 60-second countdown through message 7.
                        if ("0000".equals(retCode)) {
                            mHandler.sendEmptyMessage(7);
                        } else {
                            mHandler.sendEmptyMessage(8);
                        }
                    } else {
                        // An empty response reports no network and unlocks the button through
                        // message 9.
                        Message message1 = new Message();
                        message1.what = 12;
                        message1.obj = "当前无网络，请您联网！";
                        mHandler.sendMessage(message1);
                        mHandler.sendEmptyMessage(9);
                    }
                }
            });
        }
    }

    /**
     * Runs on a new thread, sleeping one second and posting message 10 for each of 60 passes while
     * contentShowing is true, then posts message 9; clearing contentShowing midway lets the loop
     * finish at once and post 9.
     */
    private void timeOneMinute() {
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 60; i++) {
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

    /**
     * Result 1 when isback and isSuccess are both true, 2 when isback is true but isSuccess is
     * false, 3 when isback is false; msg travels as the "context" extra.
     */
    public void setResultAnswer(String msg) {
        Intent i = new Intent();
        i.putExtra("context", msg);
        // Clearing the flag stops any running countdown from ticking further.
        if (contentShowing) {
            contentShowing = false;
        }
        if (isback) {
            if (isSuccess) {
                mActivity.setResult(1, i);
            } else {
                mActivity.setResult(2, i);
            }
        } else {
            mActivity.setResult(3, i);
        }

    }

    /**
     * Runs on the UI thread, dismisses any current dialog, then shows a new titleless dialog with
     * msg.
     */
    void showDialog(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLoading != null) {
                	dialogLoading.dismiss();
                	dialogLoading = null;
                }
                dialogLoading = new DialogLoading(activity, msg);
                dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogLoading.setCancelable(false);
                dialogLoading.setCanceledOnTouchOutside(true); 
                dialogLoading.show();
            }
        });
    }

    /**
     * Sleeps one second on the calling thread before posting the dismissal to the UI thread, so
     * callers block for that second.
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
                if (dialogLoading != null) {
                	dialogLoading.dismiss();
                	dialogLoading = null;
                }
            }
        });
    }
    
}
