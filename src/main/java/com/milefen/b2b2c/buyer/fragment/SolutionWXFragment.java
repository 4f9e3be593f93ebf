/*
 * Drives a screen for unbinding a WeChat payout account: it shows the account details passed in as
 * fragment arguments, sends an SMS verification code to the shown phone number, and posts the
 * unbind request with that code. onCreateView sets up the toolbar, then initView fills the views
 * from the arguments, then initOclick wires the two buttons. The send button starts a 60-second
 * countdown driven by mHandler, which shares the second field with the request callback. A
 * successful unbind pops this screen off the back stack and asks MainActivity to show the WeChat
 * account screen as unbound.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolutionWXFragment extends Fragment {
    private MainActivity mActivity;
    private View rootView;
    private Toolbar toolbar;
    private TextView solution_wx_name;
    private TextView solution_wx_bankuser;
    private TextView solution_wx_bank;
    private TextView solution_wx_openbank;
    private TextView solution_wx_phone;
    private Button solution_wx_sendnum;
    private EditText solution_wx_yanzhengma;
    private TextView solution_wx_btn;
    /**
     * Seconds left in the resend countdown; mHandler counts it down and resets it to 60 when it
     * reaches zero.
     */
    private int second = 60;
    String mobile;
    String vcode;
    String account_type, open_bank, account, name;
    /**
     * Sent unchanged as the op_type parameter of every unbind request; nothing on this screen
     * changes it.
     */
    String op_type = "0";
    /**
     * Each message runs one countdown tick and posts the next tick one second later, so a single
     * message sent after an SMS request keeps the loop going until second reaches zero.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // From 60, the button shows 59, 58 and so on down to 0, staying disabled; the tick
            // after it shows 0 takes the else branch.
            if (second > 0) {
                solution_wx_sendnum.setText(--second + "秒后重新发送");
                solution_wx_sendnum.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Resets the counter so the next successful send starts again from 60, and
                // re-enables the button.
                second = 60;
                solution_wx_sendnum.setEnabled(true);
                solution_wx_sendnum.setText("重新发送验证码");
            }

        }

    };

    private void initOclick() {
        solution_wx_sendnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The number comes from the read-only phone view filled from the "mobile"
                // argument, not from user typing.
                mobile = solution_wx_phone.getText().toString();
                // matches() needs the whole text to fit: a leading 1, one character from the
                // bracketed set, then nine digits.
                if (mobile.matches("1[3|4|5|7|8|][0-9]{9}")) {
                    // 发送短信，开启倒计时
                    Map params = new HashMap();
                    params.put("mobile", mobile);
                    // The type value tells the SMS endpoint which purpose the code is for; the
                    // same purpose applies when the code is checked on unbind.
                    params.put("type", "pay_wx_unbind");

                    // The request is queued on the shared store from CacheManager; the listeners
                    // run when the reply arrives.
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,ServerConfig.getBaseUrl(mActivity)  + "/app/send_sms_verfiy_code.htm", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    // The code arrives as a string and is parsed to an int; codes
                                    // other than 100, 200, 300 and 500 show no message.
                                    int code = Integer.parseInt(jsonObject.getString("code"));
                                    if (code == 100) {
                                        // The counter is reset before the first tick, so a second
                                        // send starts the countdown from 60 again.
                                        second=60;
                                        mHandler.sendEmptyMessageDelayed(1,0);
                                    }
                                    if (code == 200) {
                                        Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
                                    }
                                    if (code == 300) {
                                        Toast.makeText(mActivity, "商城未开启短信服务", Toast.LENGTH_SHORT).show();
                                    }
                                    if (code == 500) {
                                        Toast.makeText(mActivity, "该手机号已注册", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                    // A reply without a "code" field is treated like a network
                                    // failure.
                                    Toast.makeText(mActivity, "网络加载异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError requestError) {
                            Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params));

                } else {
                    Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        solution_wx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; whether the code is correct is left to the
                // server.
                if (TextUtils.isEmpty(solution_wx_yanzhengma.getText().toString())) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    //执行解除绑定操作
                    vcode = solution_wx_yanzhengma.getText().toString();
                    name = solution_wx_name.getText().toString();
                    account = solution_wx_bankuser.getText().toString();
                    // The text of this view came from the "bank_name" argument but is sent under
                    // the key account_type.
                    account_type = solution_wx_bank.getText().toString();
                    open_bank = solution_wx_openbank.getText().toString();
                    // The extra fields are added to the map that MainActivity returns, alongside
                    // whatever parameters it already holds.
                    Map params = mActivity.getRequestParams();
                    params.put("vcode", vcode);
                    params.put("name", name);
                    params.put("account", account);
                    params.put("account_type", account_type);
                    params.put("open_bank", open_bank);
                    params.put("op_type", op_type);

                    //提交
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/buyer/account/accountWxOp.htm", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if(jsonObject != null){

                                try {
                                    // The code is compared as a string here, so any value other
                                    // than exactly "100" counts as a failure.
                                    String code = jsonObject.getString("code");
                                    if(code.equals("100")){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bind_status", "0");
                                        // With a null name and flags 0, this pops only the top
                                        // back-stack entry at once, before the account screen is
                                        // shown.
                                        mActivity.getFragmentManager().popBackStackImmediate(null, 0);
                                        // bind_status "0" tells the account screen to show the
                                        // WeChat account as unbound.
                                        mActivity.showWxAccount(bundle);
                                        Toast.makeText(mActivity, "解绑成功",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(mActivity, "解绑失败，请重试",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A reply without a "code" field is only logged, so the user
                                    // sees no message.
                                    ThrowableExtension.printStackTrace(e);
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError requestError) {
                            Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params));

                }

            }
        });
    }

    private void initView(View view) {
        solution_wx_name = (TextView) view.findViewById(R.id.solution_wx_name);
        solution_wx_bankuser = (TextView) view.findViewById(R.id.solution_wx_bankuser);
        solution_wx_bank = (TextView) view.findViewById(R.id.solution_wx_bank);
        solution_wx_openbank = (TextView) view.findViewById(R.id.solution_wx_openbank);
        solution_wx_phone = (TextView) view.findViewById(R.id.solution_wx_phone);
        solution_wx_sendnum = (Button) view.findViewById(R.id.solution_wx_sendnum);
        solution_wx_yanzhengma = (EditText) view.findViewById(R.id.solution_wx_yanzhengma);
        solution_wx_btn = (TextView) view.findViewById(R.id.solution_wx_btn);
        // The arguments must carry the keys name, account, bank_name, open_bank and mobile; a
        // missing key leaves its view empty.
        Bundle bundle = getArguments();
        solution_wx_name.setText(bundle.getString("name"));
        solution_wx_bankuser.setText(bundle.getString("account"));
        solution_wx_bank.setText(bundle.getString("bank_name"));
        solution_wx_openbank.setText(bundle.getString("open_bank"));
        solution_wx_phone.setText(bundle.getString("mobile"));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The fragment needs to be hosted by MainActivity, because later calls use its request
        // parameters and showWxAccount.
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_solutionwx, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("解除微信绑定");
        // The toolbar is made the activity's action bar before the navigation icon and listener
        // are set on it.
        mActivity.setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle drops rapid repeat taps so that back is not pressed twice.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });


        // initView must run before initOclick, because the listeners are attached to the views
        // that initView looks up.
        initView(rootView);

        initOclick();
        return rootView;
    }
}
