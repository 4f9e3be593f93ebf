/*
 * Shows the buyer's payment-account binding screen in one of two modes, chosen by the bind_status
 * argument. In the unbound mode, a button fetches the bound phone and opens the phone-binding
 * screen. In the bound mode, the screen shows the name and account, and a button fetches the full
 * binding info and opens the account-info screen. Both buttons post a JsonPostRequest, built from
 * the params map that MainActivity supplies and queued on the CacheManager store, and treat a
 * response code of "100" as success. onCreateView reads the arguments before wiring views, because
 * the bound branch displays the name and account fields that this read fills in.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayFragment extends Fragment{
    private LinearLayout ll_nobind;
    private LinearLayout ll_isbind;
    private MainActivity mActivity;
    private View rootView;
    /**
     * Only "0" selects the unbound layout; any other value, including "1", takes the bound branch.
     */
    private String bind_status;
    private String name;
    private String account;
    private Toolbar toolbar;
    private TextView zfb_jiebind;
    private TextView zfb_name;
    private TextView zfb_user;

    /**
     * Used by both modes: the back arrow calls MainActivity.goBack only when ClickThrottle allows
     * it, so taps that the throttle rejects are ignored.
     */
    private void initToolbarOclick(){
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickThrottle.isClickAllowed()) {
                    mActivity.goBack();
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity)getActivity();
        rootView = inflater.inflate(R.layout.fragment_alipay, container, false);

        // The arguments must carry a String under bind_status; nothing checks for null, so a
        // missing bundle or key throws here or at the equals calls below.
        Bundle bun = getArguments();
        bind_status = (String) bun.get("bind_status");

        // name and account are read only for status "1"; a status other than "0" or "1" still
        // shows the bound panel, with both fields left null.
        if(bind_status.equals("1")){
            name = (String) bun.get("name");
            account = (String) bun.get("account");
        }

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ll_nobind = (LinearLayout) rootView.findViewById(R.id.zfb_nobind);
        ll_isbind = (LinearLayout) rootView.findViewById(R.id.zfb_is_bind);
        zfb_jiebind = (TextView) rootView.findViewById(R.id.zfb_jiebind);
        zfb_name = (TextView) rootView.findViewById(R.id.zfb_name);
        zfb_user = (TextView) rootView.findViewById(R.id.zfb_user);

        if(bind_status.equals("0")){
            toolbar.setTitle("支付宝未绑定");
            // The title is set first, then the toolbar becomes the action bar, then the nav
            // handler is attached; the bound branch follows the same order.
            mActivity.setSupportActionBar(toolbar);
            initToolbarOclick();
            ll_nobind.setVisibility(View.VISIBLE);
            ll_isbind.setVisibility(View.GONE);

            rootView.findViewById(R.id.zfb_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = mActivity.getRequestParams();
                    CacheManager cacheManager = CacheManager.getInstance(mActivity);
                    JsonPostRequest jsonPostRequest = new JsonPostRequest(mActivity,
                            ServerConfig.getBaseUrl(mActivity) + "/app/buyer/getBindPhone.htm", new com.milefen.b2b2c.buyer.network.Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null response is dropped without feedback, a non-"100" code shows
                            // a retry toast, and a JSONException (for example a missing mobile
                            // key) is only logged.
                            if(response != null){
                                //请求成功
                                try {
                                    String code = response.getString("code");
                                    if (code.equals("100")) {
                                        Bundle bundle = new Bundle();
                                        String mobile = response.getString("mobile");
                                        bundle.putString("mobile", mobile);
                                        // Only the mobile value is forwarded, under the "mobile"
                                        // key, to openBindPhone.
                                        mActivity.openBindPhone(bundle);
                                    } else {
                                        Toast.makeText(mActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }, new com.milefen.b2b2c.buyer.network.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            // Any request failure reported through the error listener shows the
                            // same network retry toast, and the panel stays as it is.
                            Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params);
                    // Submits the request through the store taken from the CacheManager singleton
                    // for this activity.
                    cacheManager.getStore().add(jsonPostRequest);
                }
            });

        }else{
            ll_nobind.setVisibility(View.GONE);
            ll_isbind.setVisibility(View.VISIBLE);
            zfb_jiebind.setText("解绑");
            zfb_name.setText(name);
            zfb_user.setText(account);
            rootView.findViewById(R.id.zfb_jiebind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = mActivity.getRequestParams();
                    // Adds account_type "2" to the params before posting; the unbound-mode request
                    // sends the params without it.
                    params.put("account_type", "2");
                    CacheManager cacheManager = CacheManager.getInstance(mActivity);
                    JsonPostRequest jsonPostRequest = new JsonPostRequest(mActivity,
                            ServerConfig.getBaseUrl(mActivity) + "/app/buyer/account/accountBindInfo.htm", new com.milefen.b2b2c.buyer.network.Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if(response != null){
                                //请求成功
                                try {
                                    String code = response.getString("code");
                                    if (code.equals("100")) {
                                        // Each field defaults to "" when it is absent, so on a
                                        // successful parse the account-info bundle carries all
                                        // four keys even when the response is partial.
                                        String bind_status = "";
                                        String name = "";
                                        String account = "";
                                        String mobile = "";
                                        if(response.has("bind_status")) {
                                            bind_status = response.getString("bind_status");
                                        }
                                        if(response.has("name")) {
                                            name = response.getString("name");
                                        }
                                        if(response.has("account")) {
                                            account = response.getString("account");
                                        }
                                        if(response.has("mobile")) {
                                            mobile = response.getString("mobile");
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bind_status", bind_status);
                                        bundle.putString("name", name);
                                        bundle.putString("account", account);
                                        bundle.putString("mobile", mobile);
                                        mActivity.openAccountInfo(bundle);
                                    } else {
                                        Toast.makeText(mActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }, new com.milefen.b2b2c.buyer.network.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }, params);
                    cacheManager.getStore().add(jsonPostRequest);
                }
            });
            // A local lookup of the same R.id.toolbar view that shadows the field; the title,
            // action bar and nav handler are then set just as in the unbound branch.
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setTitle("支付宝绑定");
            mActivity.setSupportActionBar(toolbar);
            initToolbarOclick();
        }


        return rootView;
    }
}
