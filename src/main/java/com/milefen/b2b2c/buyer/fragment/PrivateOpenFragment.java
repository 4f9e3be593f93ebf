/*
 * Shows a form for opening a personal account, checks it one field at a time, and posts it with
 * the saved login to the createAccountByCust endpoint. Two spinner listeners keep the chosen ID
 * type and gender in fields, and the submit handler reads those fields. On a reply with code
 * "100", the returned cipherTxt goes through mHandler to TransFunction.openAccount. A listener
 * registered on MainActivity later gets that step's activity result and shows success or failure.
 * On success it also notifies the target fragment and pops this form off the back stack.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.landania.pay.trans.TransFunction;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.listener.ActivityResultListener;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.network.DefaultRetryPolicy;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.BaseRequest;
import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateOpenFragment extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private MainActivity mActivity;
    private EditText private_name;
    private Spinner private_card;
    /**
     * Holds the ID type spinner's current label, and only its selection listener sets it. It stays
     * null until the spinner reports a selection, and the submit check compares it with the prompt
     * label.
     */
    String card_selected = null;
    private EditText private_number;
    private EditText private_phone;
    private EditText private_emal;
    private Spinner private_gender;
    private TextView private_btn;
    /**
     * These are copies of the form values, taken only when a submit passes every check. gender is
     * then rewritten in place to its code.
     */
    private String name;
    private String id_type;
    private String id_num;
    private String gender;
    private String mobile;
    private String email;
    /**
     * Holds the gender spinner's current label. On submit, "男" becomes "1" and "女" becomes "0",
     * and any other label is posted unchanged.
     */
    String gender_selected;
    /**
     * Guards initResult so that a view recreated for this same fragment instance does not add a
     * second listener to the activity.
     */
    private boolean resultListenerAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host has to be a MainActivity, because its support toolbar and its list of result
        // listeners are used below.
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_privateopen, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("对私开户");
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
        // initView has to run first, because initOclick uses private_btn, which initView assigns.
        initView(rootView);
        initOclick();
        initResult();
        return rootView;
    }

    private void initOclick() {
        private_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in form order and stop at the first gap, so each tap shows at
                // most one toast. A spinner that still shows its prompt label counts as no choice.
                if (TextUtils.isEmpty(private_name.getText().toString())) {
                    Toast.makeText(mActivity, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (card_selected.equals("请选择证件类型")) {
                    Toast.makeText(mActivity, "请选择证件类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(private_number.getText().toString())) {
                    Toast.makeText(mActivity, "请填写证件号码", Toast.LENGTH_SHORT).show();
                } else if (gender_selected.equals("请选择性别")) {
                    Toast.makeText(mActivity, "请填写性别", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(private_phone.getText().toString())) {
                    Toast.makeText(mActivity, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(private_emal.getText().toString())) {
                    Toast.makeText(mActivity, "请填写邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    name = private_name.getText().toString();
                    id_type = card_selected;
                    id_num = private_number.getText().toString();
                    gender = gender_selected;
                    mobile = private_phone.getText().toString();
                    email = private_emal.getText().toString();
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
                    String user_id = sharedPreferences.getString("user_id", "");
                    String token = sharedPreferences.getString("token", "");
                    Map params = new HashMap<>();
                    // user_id and token are sent only as a pair. If either is missing from the
                    // "user" preferences, neither is added, and the request still goes out without
                    // them.
                    if (!user_id.equals("") && !token.equals("")) {
                        params.put("user_id", user_id);
                        params.put("token", token);
                    }
                    params.put("clientType", "1");
                    params.put("clientName", name);
                    params.put("idCode", id_num);
                    // idType is fixed at "1". The ID type chosen in the spinner is only checked
                    // against its prompt and copied into id_type.
                    params.put("idType", "1");
                    // Example: choosing "女" sets gender to "0", so "sex" is posted as "0". A label
                    // that matches neither branch is posted as it stands.
                    if (gender.equals("男")) {
                        gender = "1";
                    } else if (gender.equals("女")) {
                        gender = "0";
                    }
                    params.put("sex", gender);
                    params.put("mobile", mobile);
                    params.put("email", email);
                    params.put("channel", "02");
                    // The queue comes from the CacheManager instance obtained for this activity.
                    RequestQueue requestQueue = CacheManager.getInstance(mActivity).getStore();
                    BaseRequest<JSONObject> baseRequest = new JsonPostRequest(
                            mActivity,
                            ServerConfig.getBaseUrl(mActivity) + "/app/createAccountByCust.htm",
                            new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // A null body is dropped with no toast and no handler
                                        // message.
                                        if (null != jsonObject) {
                                            String code;
                                            if (jsonObject.has("code")) {
                                                code = jsonObject.getString("code");
                                            } else {
                                                code = "999";
                                            }
                                            // Only code "100" moves on to the payment step. A
                                            // missing code is treated as "999", and any code other
                                            // than "100" shows a failure message to the user.
                                            if (code.equals("100")) {
                                                String transInfo = "";
                                                // cipherTxt defaults to an empty string, and that
                                                // string still reaches openAccount.
                                                if (jsonObject.has("cipherTxt")) {
                                                    transInfo = jsonObject.getString("cipherTxt");
                                                }
                                                // The cipher text is posted to mHandler instead of
                                                // being used here, so TransFunction starts from that
                                                // handler's looper queue after this callback has
                                                // returned.
                                                Message message = Message.obtain();
                                                message.obj = transInfo;
                                                mHandler.sendMessage(message);
                                            } else {
                                                Toast.makeText(mActivity, "开户失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(RequestError error) {
                                    // Every request error ends here with the same retry message.
                                    // No response fields are read.
                                    Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            },
                            params);
                    // The policy is set before add, so the request enters the queue with it.
                    baseRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
                    requestQueue.add(baseRequest);
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Each message is expected to
     * carry the cipher text string in obj.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransFunction transFunction = new TransFunction();
            // The server type from AppConfig is set on this new instance before openAccount is
            // called on it.
            transFunction.SelectRunServer(mActivity, AppConfig.serverType);
            transFunction.openAccount(mActivity, msg.obj.toString());
        }
    };

    private void initResult() {
        // Registered once per fragment instance. The activity keeps every listener it is given, so
        // one whose form has left the screen does nothing.
        if (resultListenerAdded) {
            return;
        }
        resultListenerAdded = true;
        mActivity.addActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // isAdded also keeps getTargetFragment and getFragmentManager below from being
                // used after this fragment is detached.
                if (!isAdded()) {
                    return;
                }
                // Result code 1 counts as success and 2 as failure. Any other code shows nothing
                // but still reaches the logging below.
                if (resultCode == 1) {
                    Fragment targetFragment = getTargetFragment();
                    // The target gets result code 0 and an empty Intent under its own request
                    // code. There is no null check, so whoever opens this fragment has to set a
                    // target fragment.
                    targetFragment.onActivityResult(getTargetRequestCode(), 0, new Intent());
                    // The pop happens synchronously and only after the target has been told, so
                    // this form is gone before the toast appears.
                    getFragmentManager().popBackStackImmediate();
                    Toast.makeText(mActivity, "开户成功", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 2) {
                    Toast.makeText(mActivity, "开户失败", Toast.LENGTH_SHORT).show();
                }
                // Extras returned by the payment step are only logged and never change the
                // outcome.
                if (data != null) {
                    if (data.hasExtra("context")) {
                        Log.i("info", "context==========" + data.getStringExtra("context"));
                    }
                    if (data.hasExtra("msg")) {
                        Log.i("info", "msg==========" + data.getStringExtra("msg"));
                    }
                }
            }
        });
    }

    /**
     * Looks up every form view and installs the two spinner listeners that keep card_selected and
     * gender_selected current.
     */
    private void initView(View view) {
        private_name = (EditText) view.findViewById(R.id.private_name);
        private_card = (Spinner) view.findViewById(R.id.private_card);
        private_card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the raw label, including the prompt, so the submit check can reject it.
                card_selected = (String) private_card.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        private_number = (EditText) view.findViewById(R.id.private_number);
        private_gender = (Spinner) view.findViewById(R.id.private_gender);
        private_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender_selected = (String) private_gender.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        private_phone = (EditText) view.findViewById(R.id.private_phone);
        private_emal = (EditText) view.findViewById(R.id.private_emal);
        private_btn = (TextView) view.findViewById(R.id.private_btn);
    }
}
