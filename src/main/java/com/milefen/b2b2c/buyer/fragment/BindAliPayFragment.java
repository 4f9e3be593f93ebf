/*
 * Runs the screen that binds an Alipay account to the buyer's profile. onCreateView shows the
 * phone number passed in the arguments and wires the views. A request for an SMS code starts a
 * one-second Handler countdown that keeps the send button disabled. The bind button checks the
 * four inputs, posts them with the activity's common parameters, and on success pops the back
 * stack and gives the name and account to MainActivity. Both requests go through the queue
 * returned by CacheManager.getStore(), and their callbacks update the same fields and views.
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
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付宝
 */
public class BindAliPayFragment extends Fragment {
    /**
     * activity引用
     */
    private MainActivity mActivity;//activity
    /**
     * 主布局
     */
    private View rootView;
    /**
     * 添加标题栏
     */
    private Toolbar toolbar;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 验证码倒计时秒数
     */
    private int second = 60;
    /**
     * 计时
     */
    private Handler mHandler = new Handler() {
        // Each message runs one tick. The first tick comes right after a send and turns 60 into
        // 59, and each tick queues the next one a second later. The tick that finds second at 0
        // resets it to 60 and re-enables the button, so the button stays locked for about 60
        // seconds.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (second > 0) {
                bind_pay_sendnum.setText((--second) + "秒后重新发送");
                bind_pay_sendnum.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                second = 60;
                bind_pay_sendnum.setEnabled(true);
                bind_pay_sendnum.setText("重新发送验证码");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the host to be MainActivity, because setSupportActionBar, getCommonParams
        // and onAliPayBound are called on it later.
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_bindalipay, container, false);
        bind_pay_phone = (TextView) rootView.findViewById(R.id.bind_pay_phone);
        // getArguments() must be non-null here and should carry "mobile". If the key is absent,
        // the phone view is shown empty.
        mobile = getArguments().getString("mobile");
        bind_pay_phone.setText(mobile);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("支付宝绑定");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //防止重复点击的设置
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // initView has to run before initOclick, because initOclick sets listeners on the views
        // that initView looks up.
        initView(rootView);
        initOclick();
        return rootView;
    }

    /**
     * 控件点击数据处理
     */
    private void initOclick() {
        //获取验证码
        bind_pay_sendnum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The number is read again from the view at click time, and this overwrites the
                // value taken from the arguments.
                mobile = bind_pay_phone.getText().toString();
                // matches() tests the whole string, so the text must be exactly 11 characters long
                // and begin with 1.
                if (mobile.matches("1[3|4|5|7|8|][0-9]{9}")) {
                    final Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    // The type value tells the SMS endpoint which purpose the code is for.
                    params.put("type", "pay_zfb_bind");
                    JsonPostRequest jsonPostRequest = new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/send_sms_verfiy_code.htm", new Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {
                                    String codeString = response.getString("code");
                                    // A code that is not numeric is not caught by the
                                    // JSONException handler below.
                                    int code = Integer.parseInt(codeString);
                                    if (code == 100) {
                                        // Resetting to 60 before the first tick makes the
                                        // countdown start from its full length.
                                        second = 60;
                                        mHandler.sendEmptyMessageDelayed(1, 0);
                                    } else if (code == 200) {
                                        Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
                                    } else if (code == 300) {
                                        Toast.makeText(mActivity, "商城未开启短信服务", Toast.LENGTH_SHORT).show();
                                    } else if (code == 500) {
                                        Toast.makeText(mActivity, "该手机号已注册", Toast.LENGTH_SHORT).show();
                                    } else if (code == -500) {
                                        Toast.makeText(mActivity, "短信验证码校验失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Toast.makeText(mActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params);
                    // Adding the request to the store is what sends it. The listeners above run
                    // when it completes.
                    CacheManager.getInstance(mActivity).getStore().add(jsonPostRequest);
                } else
                    Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
        });
        //绑定支付宝按钮事件
        bind_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order, and only the first empty one is reported.
                // Contents are not otherwise checked here.
                if (TextUtils.isEmpty(bind_pay_name.getText().toString())) {
                    Toast.makeText(mActivity, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bind_pay_user.getText().toString())) {
                    Toast.makeText(mActivity, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bind_pay_phone.getText().toString())) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bind_pay_yanzhengma.getText().toString())) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                	// These values are kept in fields so the success callback can put the exact
                	// values that were submitted into its result Bundle.
                	vcode = bind_pay_yanzhengma.getText().toString();
                	name = bind_pay_name.getText().toString();
                	account = bind_pay_user.getText().toString();
                    // The map from getCommonParams gets the bind-specific keys added on top of it.
                    Map<String, String> params = mActivity.getCommonParams();
                    params.put("vcode", vcode);
                    params.put("name", name);
                    params.put("account", account);
                    // op_type is always "1" in the shown code.
                    params.put("op_type", op_type);
                    JsonPostRequest jsonPostRequest = new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/buyer/account/accountAliOp.htm", new Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    String code = response.getString("code");
                                    // The code is compared as a string here, unlike the numeric
                                    // parse in the SMS callback. Any value other than "100" counts
                                    // as a failure.
                                    if (code.equals("100")) {
                                    	Bundle result = new Bundle();
                            			result.putString("name", name);
                            			result.putString("account", account);
                            			result.putString("bind_status", "1");
                                        // popBackStackImmediate(null, 0) removes the top
                                        // back-stack entry synchronously, before onAliPayBound
                                        // gets the Bundle with bind_status "1".
                                        mActivity.getFragmentManager().popBackStackImmediate(null, 0);
                                        mActivity.onAliPayBound(result);
                                    } else {
                                        Toast.makeText(mActivity, "绑定失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is only logged, so the user sees no
                                    // message in that case.
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            // A transport failure leaves all inputs in place, so the user can tap
                            // bind again.
                            Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params);
                    CacheManager.getInstance(mActivity).getStore().add(jsonPostRequest);
                }
            }
        });
    }

    /**
     * bind_pay_phone is filled in onCreateView, and the other views are filled in initView.
     */
    private TextView bind_pay_phone;
    private EditText bind_pay_user, bind_pay_name;
    private EditText bind_pay_yanzhengma;
    private TextView bind_pay_btn;
    /**
     * The countdown Handler reads this button, so it must be assigned before any tick runs.
     */
    private Button bind_pay_sendnum;
    /**
     * These are written on every valid bind tap and read by the response callback.
     */
    String vcode, name, account;
    String op_type = "1";

    /**
     * 查找控件
     */
    private void initView(View view) {
        // The casts must match the widget types in fragment_bindalipay, or a ClassCastException is
        // thrown here.
        bind_pay_name = (EditText) view.findViewById(R.id.bind_pay_name);
        bind_pay_user = (EditText) view.findViewById(R.id.bind_pay_user);
        bind_pay_yanzhengma = (EditText) view.findViewById(R.id.bind_pay_yanzhengma);
        bind_pay_btn = (TextView) view.findViewById(R.id.bind_pay_btn);
        bind_pay_sendnum = (Button) view.findViewById(R.id.bind_pay_sendnum);
    }

}
