/*
 * Collects an enterprise's real-name details (company name, licence number, operator, phone, SMS
 * code and one uploaded photo) and posts them to the server. The code button checks the phone
 * number, asks the server to send an SMS code, and on success starts a countdown in mHandler that
 * keeps the button disabled for about sixty seconds. Tapping the image opens a two-item dialog
 * whose first item starts the photo upload flow. onActivityResult then stores the uploaded image's
 * URL and id, which submit checks and sends. Submit checks the fields in order, and on success
 * pops the back stack and opens the information page.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.dialog.CommonDialogs;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseFragment extends Fragment {

    /**
     * Lazily created shared instance. getInstance returns this same object after the first call,
     * so fields such as imageURL, imageId, phone and second keep their values from one showing of
     * the form to the next.
     */
    private static EnterpriseFragment fragment = null;

    private View rootView;
    private BaseActivity mActivity;

    private EditText et_enterprise_name;
    private EditText et_registration;
    private EditText et_enterprise_man;
    private EditText et_enterprise_phone;
    private Button btn_getcode;
    /**
     * Holds the number an SMS code was last successfully requested for, recorded only when the
     * server answers with code 100.
     */
    private String phone = "";
    /**
     * Seconds left in the resend countdown. It is set to 60 before each countdown starts and set
     * back to 60 once the count reaches zero.
     */
    private int second = 60;
    private EditText et_verification;
    private SimpleDraweeView add_img;
    private Button submit;

    public static EnterpriseFragment getInstance() {
        if (fragment == null) {
            fragment = new EnterpriseFragment();
        }
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enterprise, container, false);
        // The cast requires the host to be a BaseActivity, whose action bar support, back handling
        // and navigation helpers this form relies on.
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("身份信息认证");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs only when ClickThrottle.isClickAllowed returns true for
                // this tap.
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

    private void initOclick() {
        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isClickAllowed()) {
                    final String mobile = et_enterprise_phone.getText().toString();

                    // matches() must cover the whole input: a leading 1, one character from the
                    // bracketed class, then nine digits, so 11 characters in all. For example,
                    // 13812345678 passes, while 12345 or a number with spaces shows the error
                    // toast.
                    if (mobile.matches("1[3|4|5|7|8|][0-9]{9}")) {
                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put("mobile", mobile);
                        stringMap.put("type", "real_name");
                        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                                ServerConfig.getBaseUrl(mActivity) + "/app/send_sms_verfiy_code.htm",
                                new Response.ResponseListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (response != null) {
                                            try {
                                                int code = Integer.parseInt(response.getString("code"));
                                                // The code arrives as a string and is parsed to int.
                                                // 100 means the SMS was sent, 200 shows a failure
                                                // toast, and any other value is ignored without a
                                                // message.
                                                if (code == 100) {
                                                    second = 60;
                                                    // Starts the countdown at once. The first message
                                                    // shows 59, each later message one less a second
                                                    // apart, and the pass after 0 re-enables the button,
                                                    // so it stays locked for about 60 seconds.
                                                    mHandler.sendEmptyMessageDelayed(1, 0);
                                                    phone = mobile;
                                                } else if (code == 200) {
                                                    Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                ThrowableExtension.printStackTrace(e);
                                                Toast.makeText(mActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }, stringMap));
                    } else {

                        Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSelectPictureAlertDialog();

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run top to bottom and stop at the first empty field, so each tap
                // shows at most one toast, and the request is built only when all six values are
                // present.
                if (et_enterprise_name.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入企业名称", Toast.LENGTH_SHORT).show();
                } else if (et_registration.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入营业执照号", Toast.LENGTH_SHORT).show();
                } else if (et_enterprise_man.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入运营者姓名", Toast.LENGTH_SHORT).show();
                } else if (et_enterprise_phone.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (et_verification.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (imageURL.equals("")) {
                    Toast.makeText(mActivity, "请上传身份证照", Toast.LENGTH_SHORT).show();
                } else {
                    // user_id is read from the private "user" preferences and falls back to an
                    // empty string when none is stored.
                    SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
                    String user_id = mSharedPreferences.getString("user_id", "");
                    Map<String, String> upinfoparams = new HashMap<>();
                    upinfoparams.put("user_id", user_id);
                    upinfoparams.put("cardNo", et_registration.getText().toString());//营业执照号
                    upinfoparams.put("cardName", et_enterprise_name.getText().toString());//企业名称
                    upinfoparams.put("operator", et_enterprise_man.getText().toString());//运营者
                    upinfoparams.put("phoneNo", et_enterprise_phone.getText().toString());//手机号
                    upinfoparams.put("verifyCode", et_verification.getText().toString());//验证码
                    // acc_id carries the uploaded photo's id returned by the upload flow, not its
                    // URL.
                    upinfoparams.put("acc_id", imageId);
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/realNameApplySubmit.htm",
                            new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        String code = jsonObject.getString("code");
                                        // Success is the string "1000", compared as text. Any
                                        // other code leaves the form as it is and shows no
                                        // message.
                                        if (code.equals("1000")) {
                                            Toast.makeText(mActivity, "申请成功", Toast.LENGTH_SHORT).show();
                                            // With a null name and no flags, popBackStackImmediate
                                            // removes only the top back-stack entry,
                                            // synchronously, before the information page is
                                            // opened.
                                            mActivity.getFragmentManager().popBackStackImmediate(null, 0);
                                            mActivity.openInformationModify();

                                        }
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            Toast.makeText(mActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }, upinfoparams));
                }
            }
        });
    }

    /**
     * Binds the form views and gives the name, licence and operator fields identical
     * space-stripping watchers. The phone and verification fields keep their text exactly as
     * typed.
     */
    private void initView(View rootview) {
        et_enterprise_name = (EditText) rootview.findViewById(R.id.et_enterprise_name);
        et_registration = (EditText) rootview.findViewById(R.id.et_registration);
        et_enterprise_man = (EditText) rootview.findViewById(R.id.et_enterprise_man);
        et_enterprise_phone = (EditText) rootview.findViewById(R.id.et_enterprise_phone);
        btn_getcode = (Button) rootview.findViewById(R.id.btn_getcode);
        et_verification = (EditText) rootview.findViewById(R.id.et_verification);
        add_img = (SimpleDraweeView) rootview.findViewById(R.id.add_img);
        submit = (Button) rootview.findViewById(R.id.submit);
        et_enterprise_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = et_enterprise_name.getText().toString();
                // Removes every space, so "Ab C Co" becomes "AbCCo". trim then drops any remaining
                // leading or trailing control characters such as tabs or newlines.
                String str = editable.replaceAll(" ", "").trim();
                // This comparison stops endless recursion: setText fires the watcher again, but
                // the second pass finds nothing to strip and leaves the text alone.
                if (!editable.equals(str)) {
                    et_enterprise_name.setText(str);
                    //设置新的光标所在位置
                    et_enterprise_name.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_registration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = et_registration.getText().toString();
                String str = editable.replaceAll(" ", "").trim();
                if (!editable.equals(str)) {
                    et_registration.setText(str);
                    //设置新的光标所在位置
                    et_registration.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_enterprise_man.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = et_enterprise_man.getText().toString();
                String str = editable.replaceAll(" ", "").trim();
                if (!editable.equals(str)) {
                    et_enterprise_man.setText(str);
                    //设置新的光标所在位置
                    et_enterprise_man.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Kept in a field so the item listener, created before the dialog is returned, can dismiss the
     * dialog it belongs to.
     */
    Dialog alertDialog;

    private void showSelectPictureAlertDialog() {
        String[] items = new String[]{"从相册中选择", "取消"};
        alertDialog = CommonDialogs.showItemsDialog(mActivity, "操作", items,
                new android.widget.AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            AdapterView<?> parent, View view,
                            int position, long id
                    ) {
                        // Because && short-circuits, ClickThrottle is consulted only for the item
                        // that was actually tapped. The dialog is dismissed only when the throttle
                        // allows the click.
                        if (position == 0 && ClickThrottle.isClickAllowed()) {
                            Bundle bundle = new Bundle();
                            // The bundle asks the upload screen for a single image (count 1), and
                            // this fragment is passed along with it.
                            bundle.putInt("position", 0);
                            bundle.putInt("total", 0);
                            bundle.putInt("count", 1);
                            mActivity.openPhotoUpload2(bundle, EnterpriseFragment.this);
                            alertDialog.dismiss();
                        }
                        if (position == 1 && ClickThrottle.isClickAllowed()) {
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. Any other code falls through to the default branch and
        // is passed on to super.
        switch (requestCode) {
            case 1:
                Bundle bundle = data.getExtras();
                List<String> returnImageList = (ArrayList<String>) bundle.getSerializable("returnImageList");
                ArrayList<String> updateURLList = bundle.getStringArrayList("updateURLList");
                ArrayList<String> idList = bundle.getStringArrayList("idList");
                // Only the first URL and id are taken, matching the single image requested. The
                // URL is what submit checks and shows as the preview, and the id is sent as
                // acc_id.
                imageURL = updateURLList.get(0);
                imageId = idList.get(0);
                BaseActivity.loadImage(imageURL, add_img);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Counts the resend button down once per second until it can be used again
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each pass decrements before displaying, so 60 shows as 59. The pass that finds
            // second at 0 resets it and re-enables the button instead of scheduling another tick.
            if (second > 0) {
                btn_getcode.setText(--second + "秒后重新发送");
                btn_getcode.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                second = 60;
                btn_getcode.setEnabled(true);
                btn_getcode.setText("重新发送验证码");
            }
        }
    };

    /**
     * Both start empty and are filled only by onActivityResult. Submit refuses to send while
     * imageURL is still empty.
     */
    String imageURL = "";
    String imageId = "";
}
