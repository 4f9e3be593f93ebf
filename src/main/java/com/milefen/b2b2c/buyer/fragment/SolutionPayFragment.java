/*
 * Handles unbinding an Alipay account: the name, account and mobile come from the fragment
 * arguments and are shown read-only. The send button posts the mobile with type "pay_zfb_unbind"
 * to the SMS endpoint and, on code 100, starts a 60-second countdown driven by mHandler and the
 * shared field second. The submit button posts the typed code, name, account and op_type with the
 * user parameters. On code "100" it passes a bind_status of "0" to MainActivity.openAliPay.
 * initView must run before initOclick because the listeners are attached to views that initView
 * looks up.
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

public class SolutionPayFragment extends Fragment {

	/**
	 * Typed as MainActivity because the unbind success path calls openAliPay on it.
	 */
	private MainActivity mActivity;
	private View rootView;
	private Toolbar toolbar;
	private TextView solution_pay_name;
	private TextView solution_pay_user;
	private TextView solution_pay_phone;
	private EditText solution_pay_yanzhengma;
	private TextView solution_pay_btn;
    /**
     * These four fields are refreshed from the views on each click, not when the fragment is
     * created.
     */
    String name;
    String account;
    String  vcode;
    String mobile;
	private void initOclick() {
		
		// Sends the SMS code request only when the shown mobile passes the format check; otherwise
		// it only shows a toast.
		solution_pay_sendnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mobile = solution_pay_phone.getText().toString();
				// matches() must cover the whole string: a '1', one character from the bracket
				// class, then exactly nine digits, 11 characters in all. For example, 13812345678
				// passes, while 12012345678 fails because '2' is not in the class.
				if (mobile.matches("1[3|4|5|7|8|][0-9]{9}")) {
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("mobile", mobile);
					parameters.put("type", "pay_zfb_unbind");
					CacheManager
							.getInstance(mActivity)
							.getStore()
							.add(new JsonPostRequest(
									mActivity,
									ServerConfig.getServerAddress(mActivity)
											+ "/app/send_sms_verfiy_code.htm",
									new Response.ResponseListener<JSONObject>() {

										@Override
										public void onResponse(
												JSONObject response) {
											// A null response does nothing: no toast and no
											// countdown.
											if (response != null) {

												try {
													// The code arrives as a string and is parsed to int
													// here. Codes not listed below leave the screen
													// unchanged.
													int code = Integer
															.parseInt(response
																	.getString("code"));
													// 响应状态
													// (100=成功、200=短信发送失败、300=商城未开启短信服务、500=该手机号已注册、-500=短信验证码校验失败)
													if (code == 100) {
														// Resets the counter before the first message, which
														// is posted with no delay, so the button shows 59
														// straight away.
														second = 60;
														mHandler.sendEmptyMessageDelayed(
																1, 0);
													}
													if (code == 200) {

														Toast.makeText(
																mActivity,
																"短信发送失败",
																Toast.LENGTH_SHORT).show();
													}
													if (code == 300) {

														Toast.makeText(
																mActivity,
																"商城未开启短信服务",
																Toast.LENGTH_SHORT).show();
													}
													if (code == 500) {

														Toast.makeText(
																mActivity,
																"该手机号已注册",
																Toast.LENGTH_SHORT).show();
													}
													if (code == -500) {

														Toast.makeText(
																mActivity,
																"短信验证码校验失败",
																Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													ThrowableExtension.printStackTrace(e);
													Toast.makeText(mActivity, "网络加载异常，请稍后重试", Toast.LENGTH_SHORT).show();
												}

											}

										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												RequestError error) {

											// Transport failures show this toast and never start
											// the countdown, so the button stays enabled.
											Toast.makeText(mActivity,
													"短信发送失败,请稍后重试",
													Toast.LENGTH_SHORT).show();

										}
									}, parameters));

				} else {
					Toast.makeText(mActivity, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		solution_pay_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only an empty code blocks the request; the code itself is checked by the server.
				if (TextUtils.isEmpty(solution_pay_yanzhengma.getText().toString())) {
					Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else {  
					vcode = solution_pay_yanzhengma.getText().toString();
					name = solution_pay_name.getText().toString();
					account = solution_pay_user.getText().toString();
					// The user parameters are extended with the four values the server needs for
					// the unbind operation.
					Map<String , String> params = mActivity.getUserParams();
					params.put("vcode", vcode);
					params.put("name", name);
					params.put("account", account);
					params.put("op_type", op_type);
					CacheManager
							.getInstance(mActivity)
							.getStore()
							.add(new JsonPostRequest(
									mActivity,
									ServerConfig.getServerAddress(mActivity)
											+ "/app/buyer/account/accountAliOp.htm",
									new Response.ResponseListener<JSONObject>() {

										@Override
										public void onResponse(
												JSONObject response) {
											if (response != null) {
												
												try {
													String code = response.getString("code");
													// Here code is compared as a string, so only the
													// exact text "100" counts as success; any other
													// value shows the failure toast.
													if (code.equals("100")) {
														Bundle bundle = new Bundle();
														// bind_status "0" is handed to the activity's
														// openAliPay together with the success toast.
														bundle.putString("bind_status", "0");
														mActivity.openAliPay(bundle);
														Toast.makeText(mActivity, "解绑成功", Toast.LENGTH_SHORT).show();
													}else {
														
														Toast.makeText(mActivity, "解绑失败，请重试", Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													ThrowableExtension.printStackTrace(e);
												}
												
												
											}
										}
									}, new Response.ErrorListener() {
										
										@Override
										public void onErrorResponse(
												RequestError error) {
											Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
										}
									}, params));
					   
				
				}
			}
		});
	}

	private Button solution_pay_sendnum;
	/**
	 * Seconds left on the resend countdown; shared by the SMS success path and mHandler, and reset
	 * to 60 by both.
	 */
	private int second = 60;
	// counts down the resend button once per second
	private Handler mHandler = new Handler() {
		// Each message either steps the countdown and posts the next one a second later, or ends
		// it. The first message moves 60 to 59, and at about 59 s the count reaches 0. At 60 s a
		// message finds 0, resets to 60 and re-enables the button.
		public void handleMessage(Message msg) {
			if (second > 0) {
				second--;
				solution_pay_sendnum.setText(second + "" + "秒后重新发送");
				// Keeping the button disabled for the whole countdown stops new SMS requests from
				// starting another chain of messages.
				solution_pay_sendnum.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				second = 60;
				solution_pay_sendnum.setEnabled(true);
				solution_pay_sendnum.setText("重新发送验证码");
			}
		};
	};
    /**
     * Always sent as op_type "0" with the unbind request; nothing in this class changes it.
     */
    String op_type="0";
	private void initView(View rootView) {
		solution_pay_name = (TextView) rootView
				.findViewById(R.id.solution_pay_name);
		solution_pay_user = (TextView) rootView
				.findViewById(R.id.solution_pay_user);
		solution_pay_phone = (TextView) rootView
				.findViewById(R.id.solution_pay_phone);
		solution_pay_yanzhengma = (EditText) rootView
				.findViewById(R.id.solution_pay_yanzhengma);
		solution_pay_btn = (TextView) rootView
				.findViewById(R.id.solution_pay_btn);
		solution_pay_sendnum = (Button) rootView
				.findViewById(R.id.solution_pay_sendnum);

		// Requires an arguments Bundle; the name, account and mobile shown here are the values the
		// submit button later sends.
		Bundle bu = this.getArguments();
		solution_pay_name.setText(bu.getString("name"));
		solution_pay_user.setText(bu.getString("account"));
		solution_pay_phone.setText(bu.getString("mobile"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_solution, container,
				false);
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle("支付宝解绑");
		mActivity.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ClickThrottle.isClickAllowed()) {
					return;
				}
				mActivity.onBackPressed();
			}
		});
		// initView looks up the views before initOclick attaches listeners to them; the other
		// order would dereference null fields.
		initView(rootView);
		initOclick();
		return rootView;
	}

}
