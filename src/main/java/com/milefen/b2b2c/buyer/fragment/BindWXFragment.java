/*
 * Binds a WeChat payout account in two server steps. The send-code button posts the phone number
 * from the "mobile" argument, with type pay_wx_bind, to the SMS endpoint. On code "100" it starts
 * the Handler countdown, which keeps that button disabled. The bind button checks the name,
 * account and code fields, then posts them with op_type "1" on top of the activity's request
 * parameters. On success it pops the top back-stack entry and hands the name and account to
 * MainActivity.showWxAccount. The countdown state lives in second, which the Handler and the
 * send-code response share.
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

/**
 * 绑定微信: binding the WeChat payout account (name, account) with an SMS code sent to the bound
 * phone ("mobile" argument), on the Alipay binding form's layout.
 */
public class BindWXFragment extends Fragment {
    private MainActivity mActivity;
    private TextView bind_pay_phone;
    private EditText bind_pay_user, bind_pay_name;
    private EditText bind_pay_yanzhengma;
    private TextView bind_pay_btn;
    private Button bind_pay_sendnum;
    /**
     * Seconds left in the resend countdown. It is reset to 60 both when a code is sent and when
     * the countdown ends, so each new countdown starts from 60.
     */
    private int second = 60;
    /**
     * 验证码倒计时
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (second > 0) {
                // The pre-decrement shows the value after this tick. Starting from 60, the first
                // message shows 59 and the sixtieth shows 0.
                bind_pay_sendnum.setText((--second) + "秒后重新发送");
                bind_pay_sendnum.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Once second is 0, no further message is sent and the chain stops. The button is
                // enabled again about 61 seconds after the first message.
                second = 60;
                bind_pay_sendnum.setEnabled(true);
                bind_pay_sendnum.setText("重新发送验证码");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to MainActivity, whose getRequestParams and showWxAccount
        // the bind flow uses.
        mActivity = (MainActivity) getActivity();
        // The lines below relabel this layout's account title and hint for WeChat.
        View rootView = inflater.inflate(R.layout.fragment_bindalipay, container, false);
        bind_pay_phone = (TextView) rootView.findViewById(R.id.bind_pay_phone);
        // The phone number comes only from the "mobile" argument and is later sent as the SMS
        // target, so the caller must supply it.
        bind_pay_phone.setText(getArguments().getString("mobile"));
        ((TextView) rootView.findViewById(R.id.bind_pay_user_title)).setText("微信账号");
        bind_pay_name = (EditText) rootView.findViewById(R.id.bind_pay_name);
        bind_pay_user = (EditText) rootView.findViewById(R.id.bind_pay_user);
        bind_pay_user.setHint("请输入微信账号");
        bind_pay_yanzhengma = (EditText) rootView.findViewById(R.id.bind_pay_yanzhengma);
        bind_pay_btn = (TextView) rootView.findViewById(R.id.bind_pay_btn);
        bind_pay_sendnum = (Button) rootView.findViewById(R.id.bind_pay_sendnum);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("微信绑定");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Listeners are attached only after every view has been found, because both handlers read
        // those fields.
        initOclick();
        return rootView;
    }

    private void initOclick() {
        //获取验证码
        bind_pay_sendnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS request carries only the phone and the type, not the activity's request
                // parameters that the bind request uses.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", bind_pay_phone.getText().toString());
                params.put("type", "pay_wx_bind");
                CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/send_sms_verfiy_code.htm", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Only code "100" counts as sent; any other code shows a toast and
                                // leaves the button enabled. A reply without "code" throws
                                // JSONException, which is only printed.
                                if (response.getString("code").equals("100")) {
                                    // Resetting to 60 before the first tick makes a re-sent code
                                    // restart the countdown from the full value.
                                    second = 60;
                                    // A delay of 0 posts the first tick at once, so the button
                                    // switches to the 59-second text without waiting a second.
                                    mHandler.sendEmptyMessageDelayed(1, 0);
                                } else {
                                    Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }, params));
            }
        });
        //绑定微信按钮事件
        bind_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (name, account, code) and only the first empty one
                // is reported. Whitespace-only input is not empty to TextUtils.isEmpty, so it
                // passes.
                if (TextUtils.isEmpty(bind_pay_name.getText().toString())) {
                    Toast.makeText(mActivity, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bind_pay_user.getText().toString())) {
                    Toast.makeText(mActivity, "请输入微信账号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bind_pay_yanzhengma.getText().toString())) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // name and account are final copies, so the response listener can put the
                    // values that were sent into the result bundle.
                    final String name = bind_pay_name.getText().toString();
                    final String account = bind_pay_user.getText().toString();
                    // The form values are added on top of the activity's common request
                    // parameters.
                    Map<String, String> params = mActivity.getRequestParams();
                    params.put("vcode", bind_pay_yanzhengma.getText().toString());
                    params.put("name", name);
                    params.put("account", account);
                    params.put("op_type", "1");
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/buyer/account/accountWxOp.htm", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    if (response.getString("code").equals("100")) {
                                        // The bundle gives showWxAccount a bind_status of "1" and
                                        // the name and account that were just bound.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bind_status", "1");
                                        bundle.putString("name", name);
                                        bundle.putString("account", account);
                                        // With a null name and flags 0, popBackStackImmediate pops
                                        // only the top back-stack entry, and it does so at once,
                                        // before showWxAccount runs.
                                        mActivity.getFragmentManager().popBackStackImmediate(null, 0);
                                        mActivity.showWxAccount(bundle);
                                    } else {
                                        Toast.makeText(mActivity, "绑定失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params));
                }
            }
        });
    }
}
