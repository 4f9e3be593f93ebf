/*
 * Runs the registration form, or the bind-mobile form when the "type" argument is "1": the user
 * requests an SMS code, passes local checks, then the form is posted to the server. A successful
 * code request stores the number in phone and starts a 60-second countdown that mHandler drives
 * one tick per second, and onStop, onStart and onDetach pause, resume and cancel it. The register
 * button checks that phone matches the number now typed, so a code must be sent before
 * registering. On success the returned credentials go into the "user" preferences, push is started
 * and bound, and the activity is finished and sent home.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.baidu.android.pushservice.PushManager;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegistFragment extends Fragment {

	private BaseActivity mActivity;
	private CheckBox agreeCheckbox;
	/**
	 * Mirrors the agreement checkbox; it starts true, so registering is allowed until the box is
	 * unchecked.
	 */
	private boolean agree = true;
	private TextView textView_agree;
	/**
	 * Which account tab is selected, "normal" or "phone"; the tab handlers change it together with
	 * user_type ("0" or "1"), and only user_type is sent to the server.
	 */
	private String type = "normal";
	/**
	 * Number the last successful SMS request went to; while it is empty the register click refuses
	 * with a prompt to send a code first.
	 */
	private String phone = "";
	/**
	 * Message shown by the register click or its response callback; both write to this one field.
	 */
	private String msg = "";
	private ProgressDialog pd;
	private EditText phonenumber, verification_code, invitation_code, regist_passwordconfirm;
	private Button get_verification_code;
	/**
	 * Countdown seconds left; 60 means no countdown is running, which onStart relies on.
	 */
	private int second = 60;
	private View rootview;
	private Button registbtu;
    /**
     * "1" selects bind-mobile mode for the title, the button text and the SMS purpose.
     */
    private String regist_type;
    private Bundle bundle;
    protected EditText mEtNickname;

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		// Asks the host activity to show icons on the inflated menu_main items.
		mActivity.setMenuIconsVisible(menu, true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_regist, container, false);
		mActivity = (BaseActivity) getActivity();
		registbtu = (Button) rootview.findViewById(R.id.button_regist);
		Toolbar toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);
        bundle = getArguments();
        // The fragment must be created with arguments holding a non-null "type", since both
        // getArguments() and the string are dereferenced here without a check.
        regist_type = bundle.getString("type");
        if (regist_type.equals("1")) {
            toolbar.setTitle("绑定手机号");
            registbtu.setText("绑定");
        } else {
            toolbar.setTitle("注册");
            registbtu.setText("注册");
        }
        mActivity.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		// Back navigation is throttled like every other click here, so a fast double tap pops only
		// once.
		toolbar.setNavigationOnClickListener((v) -> {
            if (ClickThrottle.isClickAllowed())
                mActivity.onBackPressed();
        });
		setHasOptionsMenu(true);
		agreeCheckbox = (CheckBox) rootview.findViewById(R.id.checkbox_regist);
		textView_agree = (TextView) rootview.findViewById(R.id.textview_regist_agree);
		regist_passwordconfirm = (EditText) rootview.findViewById(R.id.mobile_password);

		rootview.findViewById(R.id.textview_regist_normal).setOnClickListener((v) -> {
			// Acts only when switching away from the "phone" tab, so tapping the already selected
			// tab changes nothing.
			if (ClickThrottle.isClickAllowed())
				if (type.equals("phone")) {
					//拥有焦点有背景颜色
					TextView view_normal = (TextView) rootview.findViewById(R.id.textview_regist_normal);
					view_normal.setTextColor(getResources().getColor(R.color.white));
					view_normal.setBackground((getResources().getDrawable(R.drawable.rounded_red_left)));

					//无焦点
					TextView view_phone = (TextView) rootview.findViewById(R.id.regist_phone);
					view_phone.setTextColor(getResources().getColor(R.color.red));
					view_phone.setBackground(getResources().getDrawable(R.drawable.rounded_white_right));

					type = "normal";
					user_type = "0";
				}
		});

		rootview.findViewById(R.id.regist_phone).setOnClickListener((v) -> {
			// Mirror of the other tab: acts only when leaving "normal", swapping the red and white
			// styles and setting user_type to "1".
			if (ClickThrottle.isClickAllowed())
				if (type.equals("normal")) {
					//拥有焦点有背景颜色
					TextView view_normal = (TextView) rootview.findViewById(R.id.textview_regist_normal);
					view_normal.setTextColor(getResources().getColor(R.color.red));
					view_normal.setBackground((getResources().getDrawable(R.drawable.rounded_white_left)));

					//无焦点
					TextView view_phone = (TextView) rootview.findViewById(R.id.regist_phone);
					view_phone.setTextColor(getResources().getColor(R.color.white));
					view_phone.setBackground(getResources().getDrawable(R.drawable.rounded_red_right));

					type = "phone";
					user_type = "1";
				}
		});
		phonenumber = (EditText) rootview.findViewById(R.id.regist_phonenumber);
		verification_code = (EditText) rootview.findViewById(R.id.verification_code);
        mEtNickname = (EditText) rootview.findViewById(R.id.et_nickname);
        invitation_code = (EditText) rootview.findViewById(R.id.invitation_code);
		get_verification_code = (Button) rootview.findViewById(R.id.get_verification_code);
		get_verification_code.setOnClickListener((v) -> {
            if (ClickThrottle.isClickAllowed()) {
                String phone_number = phonenumber.getText().toString();
                // Requires 11 characters starting with 1 and ending in nine digits; for example
                // "13812345678" passes and "1381234567" (ten characters) shows the wrong-number
                // toast.
                if (phone_number.matches("1[3|4|5|7|8|][0-9]{9}")) {
					Map<String, String> postParam = new HashMap<String, String>();
					postParam.put("mobile", phone_number);
                    // The SMS purpose sent to the server follows the screen mode: "bind_mobile" in
                    // bind mode, otherwise "register".
                    if (regist_type.equals("1")) {
                        postParam.put("type", "bind_mobile");
                    } else {
                        postParam.put("type", "register");
                    }
					CacheManager.getInstance(mActivity).getStore().addRequest(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/send_sms_verfiy_code.htm", (response) -> {
						try {
							if (response != null) {
								// The code arrives as a string and is parsed; a missing key throws
								// JSONException and shows the network toast.
								int code = Integer.parseInt(response.getString("code"));
								if (code == 100) {
									// Resetting to 60 and posting message 1 with no delay starts a
									// fresh countdown, whose first tick shows 59 at once.
									second = 60;
									if (get_verification_code != null) {
										mHandler.sendEmptyMessageDelayed(1, 0);
									}
									// Remembered only on success, so the register click can reject
									// a number edited after the code was sent.
									phone = phone_number;
								} else if (code == 200) {
									Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
								} else if (code == 300) {
									Toast.makeText(mActivity, "商城未开启短信服务", Toast.LENGTH_SHORT).show();
								} else if (code == 500) {
									Toast.makeText(mActivity, "该手机号已注册", Toast.LENGTH_SHORT).show();
								} else if (code == -500) {
									Toast.makeText(mActivity, "验证码校验错误", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mActivity, "短信发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
							Toast.makeText(mActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}, (error) -> {
						Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}, postParam));
				} else {
					Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		agreeCheckbox.setOnCheckedChangeListener((button, isChecked) -> {
			if (isChecked) {
				// Checking enables the register button and sets agree; unchecking disables it and
				// clears agree, so the flag and the button stay in step.
				registbtu.setBackgroundResource(R.drawable.rounded_red);
				registbtu.setTextColor(mActivity.getResources().getColor(R.color.white));
				registbtu.setEnabled(true);
				registbtu.setClickable(true);
				agree = true;
			} else {
				registbtu.setBackgroundResource(R.drawable.rounded_grey);
				registbtu.setEnabled(false);
				registbtu.setClickable(false);
				registbtu.setTextColor(getResources().getColor(R.color.signintegral));
				// This call comes after setBackgroundResource, so button_unuse is the background
				// that remains.
				registbtu.setBackgroundDrawable(getResources().getDrawable((R.drawable.button_unuse)));
				agree = false;
			}
		});
		textView_agree.setOnClickListener((v) -> {
            if (ClickThrottle.isClickAllowed()) {
                Bundle args = new Bundle();
                args.putString("type", "/app/register_doc.htm");
                // Opens the registration terms page through the activity's web view, passing the
                // path under the "type" key.
                mActivity.openWeb(args);
            }
        });
		registbtu.setOnClickListener((v) -> {
            if (ClickThrottle.isClickAllowed()) {
                mActivity.hide_keyboard(v);
                String phone_number = phonenumber.getText().toString();
                String verification_code_text = verification_code.getText().toString();
                String regist_password_confirm = regist_passwordconfirm.getText().toString();
                String invitation_code_str = invitation_code.getText().toString();
                String nickname = mEtNickname.getText().toString().trim();
                Map postParam = new HashMap();
                // Each check below runs only while postSuccess is still true, so the first failing
                // rule decides which message is shown.
                boolean postSuccess = true;
                msg = "";
                if (!agree) {
                    postSuccess = false;
                }
                if (postSuccess && phone_number.equals("")) {
                    msg = "请输入手机号";
                    postSuccess = false;
                }
                if (postSuccess && !phone_number.matches("1[3|4|5|7|8|][0-9]{9}")) {
                    msg = "手机号格式不正确";
                    postSuccess = false;

                }
                if (postSuccess && phone.equals("")) {
                    msg = "请发送验证码！";
                    postSuccess = false;
                }
                if (postSuccess && verification_code_text.equals("")) {
                    msg = "请输入验证码";
                    postSuccess = false;
                }
                // The invitation code is optional: empty passes, otherwise it must be exactly nine
                // letters or digits, e.g. "AB12CD34E" passes and "AB12" fails.
                if (postSuccess && !invitation_code_str.matches("[a-zA-Z0-9]{9}") && !invitation_code_str.equals("")) {
                    msg = "您输入的邀请码不存在！";
                    postSuccess = false;
                }
                // The typed number must equal the one the code was sent to; with phone
                // "13812345678" and the field changed to "13812345679", the request is blocked.
                if (postSuccess && !phone.equals(phone_number)) {
                    msg = "验证码发送后请勿修改手机！";
                    postSuccess = false;
                }
                if (postSuccess && regist_password_confirm.equals("")) {
                    msg = "请输入密码";
                    postSuccess = false;
                }

                // Passwords must have no spaces and 6 to 16 characters: "abc 123" fails the space
                // test, "abc12" (5) fails the length test, and both show the same message.
                if (postSuccess && !regist_password_confirm.equals("")) {
                    if (Pattern.compile("[ ]").matcher(regist_password_confirm).find()) {
                        msg = "密码要求6到16位，不支持空格。";
                        postSuccess = false;
                    }
                    if (postSuccess && (regist_password_confirm.length() > 16 || regist_password_confirm.length() < 6)) {
                        msg = "密码要求6到16位，不支持空格。";
                        postSuccess = false;
                    }
                }

                if (postSuccess) {
                    pd = ProgressDialog.show(mActivity, null, "用户信息提交中…");
                    // Cleared before filling, although the map is still empty at this point in
                    // each click.
                    postParam.clear();
                    postParam.put("mobile", phone_number);
                    postParam.put("verify_code", verification_code_text);
                    postParam.put("type", "mobile");
                    postParam.put("user_type", user_type);
                    postParam.put("password", regist_password_confirm);
                    // The invitation code is sent only when it has the nine-character form; an
                    // empty field leaves the key out.
                    if (invitation_code_str != null && invitation_code_str.matches("[a-zA-Z0-9]{9}")) {
                        postParam.put("invitationCode", invitation_code_str);
                    }
                    Bundle args = getArguments();
                    // When the screen was opened with third-party login data in its arguments,
                    // both values are forwarded so the server can link that account.
                    if (args != null && args.containsKey("third_type")) {
                        postParam.put("third_type", args.get("third_type"));
                        postParam.put("third_info", args.get("third_info"));
                    }
                    if (!nickname.equals("")) {
                        postParam.put("pet_name", nickname);
                    }
                    // The progress dialog shown above is dismissed by either callback, but only
                    // the success callback shows a message.
                    CacheManager.getInstance(mActivity).getStore().addRequest(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/register_finish_new.htm", (response) -> {
                            if (response != null) {
                                try {
                                    // Preset so that an unknown code, or a parse failure swallowed
                                    // below, still ends in this toast after the dialog is
                                    // dismissed.
                                    msg = "无法链接服务器！";
                                    if (response.getInt("code") == 100) {
                                        // Stops a running countdown before the screen is left.
                                        mHandler.removeMessages(1);
                                        // Mode 0 is private mode; commit writes the credentials
                                        // synchronously before push setup reads the activity's
                                        // preferences.
                                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("user", 0).edit();
                                        editor.putString("userName", (String) response.get("userName"));
                                        editor.putString("user_id", (String) response.get("user_id"));
                                        editor.putString("token", (String) response.get("token"));
                                        editor.putString("verify", (String) response.get("verify"));
                                        editor.commit();
                                        // Falls back to the built-in key when the user preference
                                        // is empty.
                                        String apiKey = mActivity.getUserPref("apikey");
                                        if (apiKey.equals("")) {
                                            apiKey = AppConfig.defaultApiKey;
                                        }
                                        PushManager.startWork(mActivity.getApplicationContext(), 0, apiKey);
                                        mActivity.bindPush();
                                        msg = "注册成功！";
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                        // Finishes the host activity and then calls goHome on it,
                                        // so the user lands on the home screen.
                                        getActivity().finish();
                                        ((BaseActivity) getActivity()).goHome();
                                    } else if (response.getInt("code") == -100) {
                                        msg = "验证码错误！";
                                    } else if (response.getInt("code") == -200) {
                                        msg = "用户名已存在";
                                    } else if (response.getInt("code") == -300) {
                                        msg = "请求参数缺失";
                                    } else if (response.getInt("code") == -400) {
                                        msg = "用户昵称已存在";
                                    } else if (response.getInt("code") == -500) {
                                        msg = "邀请码对应的用户不存在";
                                    }

                                } catch (Exception e) {

                                }
                                // Reached for every non-null response, success included, so the
                                // dialog is dismissed and msg toasted after the earlier success
                                // toast too.
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                if (!msg.equals("")) {
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                    }, (error) -> {
                            // A network error only dismisses the dialog; no message is shown.
                            if (pd != null) {
                                pd.dismiss();
                            }
                    }, postParam));
                } else {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootview;
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the views and state; removing the handler's callbacks stops queued ticks, which
		// would otherwise touch the now null button.
		type = null;
		phone = null;
		msg = null;
		rootview = null;
		registbtu = null;
		agreeCheckbox = null;
		textView_agree = null;
		pd = null;
		phonenumber = null;
		verification_code = null;
		get_verification_code = null;
		regist_passwordconfirm = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item jumps straight to the home screen; other items go to the default handling.
		if (item.getItemId() == R.id.action_index) {
			mActivity.goHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Only an exact MenuBuilder gets the reflective call to its hidden
			// setOptionalIconsVisible(true) so overflow items show icons; any failure is ignored
			// and the menu is left as it was.
			if (menu.getClass() == MenuBuilder.class) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	private String user_type = "0";
	/**
	 * Each message 1 is one tick: it lowers second, disables the button and reposts itself after
	 * one second; from 60 the ticks show 59 down to 0, and the next tick resets to 60 and
	 * re-enables the button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (second > 0) {
				second = second - 1;
				get_verification_code.setText(second + "秒后重新发送");
				get_verification_code.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				second = 60;
				get_verification_code.setEnabled(true);
				get_verification_code.setText("重新发送验证码");
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Removes only pending ticks, so second keeps its current value for onStart to resume
		// from.
		mHandler.removeMessages(1);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A countdown halted in onStop continues from where it stopped.
		if (second < 60 && get_verification_code != null) {
			// Clearing first keeps a single tick chain even if onStart runs while ticks are still
			// queued.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
}
