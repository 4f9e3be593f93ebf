/*
 * Handles rebinding the account's phone number in two steps. The fetch-code button checks the
 * typed number and posts it to the SMS endpoint. A reply code of "100" resets the shared second
 * counter and starts the Handler countdown, which disables that button and re-posts itself each
 * second until the count runs out. The submit button checks the number again and requires a
 * non-empty code. It then posts both, on top of the activity's user parameters, to the rebind
 * endpoint, and on "100" pops the back stack and opens the account security screen.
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
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换绑定手机号页面
 */
public class ReplacePhoneFragment extends Fragment {
    /**
     * Input fields and buttons looked up in initView; every click listener reads them, so they
     * must be bound before initOclick runs.
     */
    private EditText replace_phonenumber,replace_yanzhengma;
    private Button replace_huoqu,replace_btn;
    private View rootView;
    private BaseActivity mActivity;
    private String phone;

    /**
     * The host activity must be a BaseActivity, since the cast below throws ClassCastException
     * otherwise; the toolbar becomes its action bar with a back arrow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_replacephone, container, false);
        mActivity=(BaseActivity)getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("更换绑定手机号");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The throttle drops rapid repeat taps, so one burst of taps cannot trigger back
                // navigation twice.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                    // Hides the soft keyboard after going back, using the tapped navigation view
                    // as the anchor.
                    mActivity.hide_keyboard(view);
                }
            }
        });
        // Order matters: initView fills the view fields that initOclick's listeners dereference.
        initView(rootView);
        initOclick();
        return rootView;
    }

    private void initOclick() {
        replace_huoqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()){
                    String phoneNumber = replace_phonenumber.getText().toString();
                    // matches() must cover the whole string: a 1, one character from the bracket
                    // set, then nine digits, eleven characters in all.
                    if (phoneNumber.matches("1[3|4|5|7|8|][0-9]{9}")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile", phoneNumber);
                        // Type tag the SMS endpoint receives for this request; the rebind request
                        // below sends its own type "2".
                        params.put("type","pay_bind_mobile");
                        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(
                                mActivity,
                                ServerConfig.getBaseUrl(mActivity)+"/app/send_sms_verfiy_code.htm",
                                new Response.ResponseListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject data) {
                                        try {
                                            if (data != null) {
                                                String code = data.getString("code");
                                                if (code.equals("100")) {
                                                    // Reset before starting so the countdown always
                                                    // begins from 60; the zero-delay message runs at
                                                    // once and turns 60 into 59.
                                                    second = 60;
                                                    mHandler.sendEmptyMessageDelayed(1, 0);
                                                }else {
                                                    Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
                                                }
                                                // Tested separately from the branch above; a "-500"
                                                // reply also takes the else branch, so both toasts
                                                // appear.
                                                if (code.equals("-500")) {
                                                    Toast.makeText(mActivity, "验证码校验失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // Reached when the reply has no "code" string; the
                                            // error is logged and a generic network toast shown.
                                            ThrowableExtension.printStackTrace(e);
                                            Toast.makeText(mActivity, "网络加载异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(RequestError error) {
                                        // Transport failures land here; the countdown is not
                                        // started, so the button stays enabled for another try.
                                        Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                }, params
                        ));

                    } else {
                        Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        replace_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again at submit time and checked with the same pattern, so
                // whatever is in the box now is what gets sent with the code.
                String phoneNumber = replace_phonenumber.getText().toString();
                if (!phoneNumber.matches("1[3|4|5|7|8|][0-9]{9}")){
                    Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(replace_yanzhengma.getText().toString())){
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Starts from the map the activity supplies and adds the code, the number and
                    // type "2" to it.
                    Map<String,String> params=mActivity.getUserParams();
                    params.put("vcode",replace_yanzhengma.getText().toString());
                    params.put("mobile",phoneNumber);
                    params.put("type","2");
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(
                            mActivity,
                            ServerConfig.getBaseUrl(mActivity)+"/app/buyer/account/updateBindMobile.htm",
                            new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject data) {
                                    if (data!=null){
                                        try {
                                            String code=data.getString("code");
                                            if (code.equals("100")){
                                                Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_SHORT).show();
                                                // With a null name and flags 0,
                                                // popBackStackImmediate pops just the top back-stack
                                                // entry before the security screen is opened.
                                                mActivity.getFragmentManager().popBackStackImmediate(null, 0);
                                                mActivity.openAccountSecurity();
                                            }else {
                                                // Any non-"100" code, including a wrong verification
                                                // code, ends with this single message and leaves the
                                                // inputs as typed.
                                                Toast.makeText(mActivity, "更换绑定失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                            Toast.makeText(mActivity, "网络加载异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(RequestError error) {
                                    Toast.makeText(mActivity, "验证失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            },params
                    ));
                }
            }
        });

    }

    /**
     * Seconds left in the resend countdown, shared between the SMS reply handler (which sets it to
     * 60) and the Handler below (which counts it down).
     */
    private int second = 60;
    // 验证码按钮倒计时，每秒刷新一次
    private Handler mHandler = new Handler() {

        // While second is above zero, each call decrements it, shows it on the button, keeps the
        // button disabled and reschedules itself in 1000 ms. From 60 this shows 59, 58, and so on
        // down to 0. The call after the one showing 0 takes the else branch, which re-enables the
        // button and restores 60.
        @Override
        public void handleMessage(Message msg) {
            if (second > 0) {
                second--;
                replace_huoqu.setText(second + "秒后重新发送");
                replace_huoqu.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                second = 60;
                replace_huoqu.setEnabled(true);
                replace_huoqu.setText("重新发送验证码");
            }
        }
    };

    /**
     * Binds the four widgets by id from the inflated layout.
     */
    private void initView(View view) {
        replace_phonenumber = (EditText) view.findViewById(R.id.replace_phonenumber);
        replace_yanzhengma = (EditText) view.findViewById(R.id.replace_yanzhengma);
        replace_huoqu = (Button) view.findViewById(R.id.replace_huoqu);
        replace_btn = (Button) view.findViewById(R.id.replace_btn);
    }

}
