/*
 * Shows a form for opening a company account, with the company's ID, a legal person, an
 * orgnaization person and contact details. Three spinner listeners turn the chosen ID-type labels
 * into codes kept in fields. Those fields start out holding codes, so a value exists before any
 * selection. When every check passes, a submit posts the form and the saved login to
 * createAccountByCust with clientType "0", and on code "100" the cipherTxt goes through mHandler
 * to TransFunction.openCompanyAccount. A listener added to MainActivity then takes that step's
 * result, reports it, and on success notifies the target fragment and pops this form.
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

public class PublicOpenFragment extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private MainActivity mActivity;
    private EditText public_name;
    private Spinner public_card;
    /**
     * Company ID-type code posted as idType: "A" for 组织机构代码, "C" for 社会信用代码, otherwise the raw
     * label. It starts at "A", so a code is present before the spinner reports a selection.
     */
    String customer_card_type = "A";
    private EditText public_number;
    private EditText public_legalperson_name;
    private Spinner public_legalperson_type;
    /**
     * Legal person's ID-type code posted as reprIdType: "1" for 身份证, otherwise the raw label. It
     * starts at "1".
     */
    String legalperson_card_type = "1";
    private EditText public_legalperson_number;
    private EditText public_orgnaization_name;
    private Spinner public_orgnaization_type;
    /**
     * ID-type code posted as actorIdType for the orgnaization person: "1" for 身份证, otherwise the
     * raw label. It starts at "1".
     */
    String orgnaization_card_type = "1";
    private EditText public_orgnaization_number;
    private EditText public_phone;
    private EditText public_emal;
    private TextView public_btn;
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
        rootView = inflater.inflate(R.layout.fragment_publicopen, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("对公开户");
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
        // initView has to run first, because initOclick uses public_btn, which initView assigns.
        initView(rootView);
        initOclick();
        initResult();
        return rootView;
    }

    private void initOclick() {
        public_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eleven checks run in form order and stop at the first gap, showing one toast per
                // tap. The type checks pass whenever the field holds a code, because only an
                // unmapped label left by a listener can equal the prompt text.
                if (TextUtils.isEmpty(public_name.getText().toString())) {
                    Toast.makeText(mActivity, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (customer_card_type.equals("请选择证件类型")) {
                    Toast.makeText(mActivity, "请选择证件类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_number.getText().toString())) {
                    Toast.makeText(mActivity, "请填写证件号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_legalperson_name.getText().toString())) {
                    Toast.makeText(mActivity, "请填写法定人姓名", Toast.LENGTH_SHORT).show();
                } else if (legalperson_card_type.equals("请选择证件类型")) {
                    Toast.makeText(mActivity, "请选择法定人证件类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_legalperson_number.getText().toString())) {
                    Toast.makeText(mActivity, "请填写法定人证件号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_orgnaization_name.getText().toString())) {
                    Toast.makeText(mActivity, "请填写经办人姓名", Toast.LENGTH_SHORT).show();
                } else if (orgnaization_card_type.equals("请选择证件类型")) {
                    Toast.makeText(mActivity, "请选择经办人证件类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_orgnaization_number.getText().toString())) {
                    Toast.makeText(mActivity, "请填写经办人证件号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_phone.getText().toString())) {
                    Toast.makeText(mActivity, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(public_emal.getText().toString())) {
                    Toast.makeText(mActivity, "请填写邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    // Values are read straight from the views here and are not kept in fields.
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
                    // clientType is "0" here, while the personal form sends "1". The endpoint and
                    // channel are the same.
                    params.put("clientType", "0");
                    // Example: choosing 社会信用代码 earlier leaves customer_card_type at "C", so idType
                    // is posted as "C".
                    params.put("idType", customer_card_type);
                    params.put("idCode", public_number.getText().toString());
                    params.put("clientName", public_name.getText().toString());
                    params.put("reprName", public_legalperson_name.getText().toString());
                    params.put("reprIdType", legalperson_card_type);
                    params.put("reprIdCode", public_legalperson_number.getText().toString());
                    params.put("actorName", public_orgnaization_name.getText().toString());
                    params.put("actorIdType", orgnaization_card_type);
                    params.put("actorIdCode", public_orgnaization_number.getText().toString());
                    params.put("mobile", public_phone.getText().toString());
                    params.put("email", public_emal.getText().toString());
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
                                            // Only code "100" continues. A missing code becomes
                                            // "999", and every non-"100" reply shows a failure
                                            // message to the user.
                                            if (code.equals("100")) {
                                                // cipherTxt defaults to an empty string, and that
                                                // string still reaches openCompanyAccount.
                                                String transInfo = "";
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
     * carry the cipher text string in obj, which goes to openCompanyAccount rather than
     * openAccount.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransFunction transFunction = new TransFunction();
            // The server type from AppConfig is set on this new instance before openCompanyAccount
            // is called on it.
            transFunction.SelectRunServer(mActivity, AppConfig.serverType);
            transFunction.openCompanyAccount(mActivity, msg.obj.toString());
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
                // Result code 1 counts as success and 2 as failure, and any other code is ignored.
                // Unlike the personal form, returned extras are not logged.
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

            }
        });
    }


    /**
     * Looks up every form view and installs the three spinner listeners that map ID-type labels to
     * the codes held in the type fields.
     */
    private void initView(View view) {
        public_name = (EditText) view.findViewById(R.id.public_name);
        public_card = (Spinner) view.findViewById(R.id.public_card);
        public_card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking 组织机构代码 stores "A". Any label other than the two mapped ones is
                // stored as it is.
                customer_card_type = (String) public_card.getItemAtPosition(position);
                if (customer_card_type.equals("组织机构代码")) {
                    customer_card_type = "A";
                } else if (customer_card_type.equals("社会信用代码")) {
                    customer_card_type = "C";
                }
            }

            // Leaves the last stored code in place.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        public_number = (EditText) view.findViewById(R.id.public_number);
        public_legalperson_name = (EditText) view.findViewById(R.id.public_legalperson_name);
        public_legalperson_type = (Spinner) view.findViewById(R.id.public_legalperson_type);
        public_legalperson_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only 身份证 is mapped, to "1". Every other label is stored unchanged and later
                // posted as reprIdType.
                legalperson_card_type = (String) public_legalperson_type.getItemAtPosition(position);
                if (legalperson_card_type.equals("身份证")) {
                    legalperson_card_type = "1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        public_legalperson_number = (EditText) view.findViewById(R.id.public_legalperson_number);
        public_orgnaization_name = (EditText) view.findViewById(R.id.public_orgnaization_name);
        public_orgnaization_type = (Spinner) view.findViewById(R.id.public_orgnaization_type);
        public_orgnaization_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only 身份证 is mapped, to "1". Every other label is stored unchanged and later
                // posted as actorIdType.
                orgnaization_card_type = (String) public_orgnaization_type.getItemAtPosition(position);
                if (orgnaization_card_type.equals("身份证")) {
                    orgnaization_card_type = "1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        public_orgnaization_number = (EditText) view.findViewById(R.id.public_orgnaization_number);
        public_phone = (EditText) view.findViewById(R.id.public_phone);
        public_emal = (EditText) view.findViewById(R.id.public_emal);
        public_btn = (TextView) view.findViewById(R.id.public_btn);
    }
}
