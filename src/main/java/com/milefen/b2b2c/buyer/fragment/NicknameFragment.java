/*
 * Lets the user change their nickname. The input field removes spaces as they are typed, and the
 * submit button checks the value locally before posting it to the server. On success code "100"
 * the keyboard is hidden, this page is popped off the back stack, and result code 100 is reported
 * to the target fragment, so whoever opens this page must set a target fragment first. Code "200"
 * and other codes only show a toast and keep the page open.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.Map;

import org.json.JSONObject;

public class NicknameFragment extends Fragment {
    private BaseActivity mActivity;
    private View rootView;
    private EditText et_nickname;
    private Button submit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nickname, container, false);
        mActivity = (BaseActivity) getActivity();
        // The toolbar is installed as the activity's action bar with a back arrow that defers to
        // the activity's back handling, throttled against repeated taps.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("修改昵称");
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
        // initView must run before initOclick, because the click setup uses the submit button that
        // initView looks up.
        initView(rootView);
        initOclick();
        return rootView;


    }

    private void initOclick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first failure shows its toast and stops: empty,
                // then length outside 2 to 15 characters, then a leading "用户". Only a value that
                // passes all three is submitted.
                if (et_nickname.getText().toString().equals("") ) {
                    Toast.makeText(mActivity,"昵称不能为空",Toast.LENGTH_SHORT).show();
                }else if ( !(et_nickname.length()<=15 && et_nickname.length()>=2) ){
                    // Length counts characters, so "a" (1) and any 16-character name are rejected,
                    // while a 2-character name passes.
                    Toast.makeText(mActivity,"请输入长度为2-15位数的昵称",Toast.LENGTH_SHORT).show();
                }else if ( et_nickname.getText().toString().substring(0,2).equals("用户")){
                    Toast.makeText(mActivity,"昵称不能用用户开头",Toast.LENGTH_SHORT).show();
                }else {
                    initData();
                }
            }
        });
    }
    private void initData() {
        String url = getResources().getString(R.string.http_url) + "/app/buyer/saveUser.htm";
        Map<String, String> map = mActivity.getUserParams();
        map.put("petName", et_nickname.getText().toString().trim());

        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(
                mActivity, url, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    try {

                        // A response without a code gives "", which falls through to the generic
                        // failure toast.
                        String code = json.has("code") ? json.getString("code") : "";
                        if ("100".equals(code)) {

                            Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();

                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);

                            // Flag 0 pops only the topmost back-stack entry, which closes this
                            // page before the result is delivered.
                            mActivity.getFragmentManager().popBackStackImmediate(null, 0);//退出当前页面
                            // The caller receives resultCode 100 with no Intent data.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), 100, null);
                        }else if(code.equals("200")){
                            Toast.makeText(mActivity, "昵称已存在", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // The loading dialog is dismissed after any parsed response, whether it
                    // succeeded or failed; a null response leaves it showing.
                    mActivity.dismissLoadingDialog(0);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                // The error is handled only if the view was created; otherwise neither the dialog
                // nor a toast is touched.
                if (rootView != null) {
                    mActivity.dismissLoadingDialog(1);
                    Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();

                }
            }
        }, map));
    }
    private void initView(View v) {
        et_nickname = (EditText) v.findViewById(R.id.et_nickname);
        submit = (Button) v.findViewById(R.id.submit);
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space, not just the ones at the ends. For example, "ab c" becomes
                // "abc" and the cursor moves to position 3. Setting the text calls this method
                // again, but the text then has no spaces, so it stops there.
                String str = et_nickname.getText().toString();
                String replace = str.replaceAll(" ", "");
                String trim = replace.trim();//去除空格
                if (!str.equals(trim)) {//若去除空格后的字符串不等于带空格的字符串    则将不带空格的字符串设置给输入框
                    et_nickname.setText(trim);
                    et_nickname.setSelection(trim.length());//将光标放到最后一位
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
