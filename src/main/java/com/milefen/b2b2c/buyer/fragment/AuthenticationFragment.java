/*
 * Collects a personal real-name application and posts it, together with an SMS code and one
 * uploaded ID photo. The send button asks the server for a code; on "100" it starts mHandler's
 * countdown, which disables the button and re-posts itself every second through the shared second
 * field. The photo comes from the upload screen opened with openPhotoUpload2: its result arrives
 * in onActivityResult and leaves the upload id in imageId. Submit posts only when all five inputs
 * are present, and a "1000" answer pops this screen and opens the information screen.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.dialog.CommonDialogs;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The personal real-name form, beside the company one (EnterpriseFragment): real name, ID number,
 * mobile with its SMS code and the ID photo, posted to realNameApplySubmit.htm as that form does.
 */
public class AuthenticationFragment extends Fragment {

    private BaseActivity mActivity;

    private EditText et_real_name;
    private EditText et_id_number;
    private EditText et_phone;
    private Button btn_getcode;
    /**
     * Seconds left on the resend countdown; it is reset to 60 both before a countdown starts and
     * when one ends.
     */
    private int second = 60;
    private EditText et_verification;
    private SimpleDraweeView add_img;
    /**
     * Stays "" until an upload result arrives; submit refuses to post while it is empty.
     */
    private String imageId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authentication, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("身份信息认证");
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
        et_real_name = (EditText) rootView.findViewById(R.id.et_real_name);
        et_id_number = (EditText) rootView.findViewById(R.id.et_id_number);
        et_phone = (EditText) rootView.findViewById(R.id.et_enterprise_phone);
        btn_getcode = (Button) rootView.findViewById(R.id.btn_getcode);
        et_verification = (EditText) rootView.findViewById(R.id.et_verification);
        add_img = (SimpleDraweeView) rootView.findViewById(R.id.add_img);

        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isClickAllowed()) {
                    String mobile = et_phone.getText().toString();
                    // Only an 11-character number starting with 1 that matches the pattern is
                    // sent; anything else gets a toast and no request.
                    if (mobile.matches("1[3|4|5|7|8|][0-9]{9}")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", mobile);
                        params.put("type", "real_name");
                        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                                ServerConfig.getBaseUrl(mActivity) + "/app/send_sms_verfiy_code.htm",
                                new Response.ResponseListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        String code = response.optString("code");
                                        // Only "100" counts as sent; any other code, or no code at
                                        // all, gives the failure toast.
                                        if (code.equals("100")) {
                                            // Reset first so a new countdown always starts from
                                            // 60, even if the last one was cut short.
                                            second = 60;
                                            // A delay of 0 makes the first tick run at once, so
                                            // the button shows "59秒后重新发送" right after the answer.
                                            mHandler.sendEmptyMessageDelayed(1, 0);
                                        } else {
                                            Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                Toast.makeText(mActivity, "短信发送失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }, params));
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
        rootView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in order, and only the first empty input gets its toast; the ID number
                // and code are only checked for being non-empty.
                if (et_real_name.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else if (et_id_number.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入身份证号", Toast.LENGTH_SHORT).show();
                } else if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (et_verification.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (imageId.equals("")) {
                    Toast.makeText(mActivity, "请上传身份证照", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    // user_id is read from the stored user preferences, not from the form.
                    params.put("user_id", mActivity.getUserPref("user_id"));
                    params.put("cardNo", et_id_number.getText().toString());//身份证号
                    params.put("cardName", et_real_name.getText().toString());//真实姓名
                    params.put("phoneNo", et_phone.getText().toString());//手机号
                    params.put("verifyCode", et_verification.getText().toString());//验证码
                    // The upload id saved by onActivityResult travels as acc_id.
                    params.put("acc_id", imageId);
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/realNameApplySubmit.htm",
                            new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        String code = jsonObject.getString("code");
                                        // "1000" is the success answer and "1002" the wrong-code
                                        // answer; any other code shows the general failure toast.
                                        if (code.equals("1000")) {
                                            Toast.makeText(mActivity, "申请成功", Toast.LENGTH_SHORT).show();
                                            // With a null name and flags 0 this pops only the top
                                            // back-stack entry before the information screen
                                            // opens.
                                            mActivity.getFragmentManager().popBackStackImmediate(null, 0);
                                            mActivity.openInformationModify();
                                        } else if (code.equals("1002")) {
                                            Toast.makeText(mActivity, "验证码错误", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mActivity, "申请失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A response without a code key ends here without any
                                        // toast.
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            Toast.makeText(mActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }, params));
                }
            }
        });
        return rootView;
    }

    /**
     * Kept in a field so the item listener can dismiss the dialog it belongs to.
     */
    private Dialog alertDialog;

    private void showSelectPictureAlertDialog() {
        String[] items = new String[]{"从相册中选择", "取消"};
        alertDialog = CommonDialogs.showItemsDialog(mActivity, "操作", items, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens the upload screen and closes the dialog, and row 1 only closes it;
                // each needs ClickThrottle to allow the click.
                if (position == 0 && ClickThrottle.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // The upload screen starts empty and returns one picture, with request code 1.
                    bundle.putInt("position", 0);
                    bundle.putInt("total", 0);
                    bundle.putInt("count", 1);
                    // This fragment is passed so the upload result comes back to onActivityResult
                    // below.
                    mActivity.openPhotoUpload2(bundle, AuthenticationFragment.this);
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
        // Takes index 0 of both lists: the upload's id for submit, and its URL for the preview.
        if (requestCode == 1) {
            imageId = data.getStringArrayListExtra("idList").get(0);
            BaseActivity.loadImage(data.getStringArrayListExtra("updateURLList").get(0), add_img);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Counts the resend button down once per second until it can be used again
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Traced from 60: the ticks show 59 down to 0, one second apart, then the tick after 0
            // re-enables the button, about 60 seconds after the first.
            if (second > 0) {
                btn_getcode.setText(--second + "秒后重新发送");
                btn_getcode.setEnabled(false);
                // Uses the same message code 1 as the send button; handleMessage ignores the code,
                // so each message is simply one tick.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                second = 60;
                btn_getcode.setEnabled(true);
                btn_getcode.setText("重新发送验证码");
            }
        }
    };
}
