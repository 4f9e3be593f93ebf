/*
 * Shows the payout-account menu with two entries and, on a tap, asks the server for that account's
 * bind state before opening the matching account screen. onCreateView wires the toolbar and both
 * entries to this fragment's own onClick. onClick builds the user's parameters plus an account
 * type, shows a loading dialog and queues a JSON POST on the shared request store. The response
 * listener dismisses the dialog first, then either shows a failure toast or packs the returned
 * fields into a Bundle for the activity.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现账户: the payout accounts. Each entry loads its account's bind state (account_type "2"
 * Alipay, "3" WeChat) and opens that account's screen with it.
 */
public class RechargeBindFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, captured in onCreateView and used afterwards by the click handler and both
     * network callbacks.
     */
    private BaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge_bind, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("提现账户");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled like the entries, so a quick double tap cannot pop two screens.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        rootView.findViewById(R.id.recharge_bind_zfb).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_bind_wx).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Checked before anything else, so rapid taps on an entry do not queue duplicate requests
        // or stack loading dialogs.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        // Only the two entry rows are registered, so any id other than the Alipay row is treated
        // as WeChat. The flag is final so the response listener can read it later.
        final boolean zfb = v.getId() == R.id.recharge_bind_zfb;
        Map<String, String> params = mActivity.getUserParams();
        // Adds the account type to the activity's user parameters; for example, the Alipay row
        // sends "2".
        params.put("account_type", zfb ? "2" : "3");
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/buyer/account/accountBindInfo.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the code is checked, so the dialog closes on success,
                        // on a failure code and on a parse error alike.
                        mActivity.dismissLoadingDialog(0);
                        try {
                            // The code is compared as a string. A missing code makes getString
                            // throw and lands in the catch, which only prints the trace.
                            if (!response.getString("code").equals("100")) {
                                Toast.makeText(mActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // bind_status defaults to "0" when absent; name and account fall back
                            // to optString's empty string.
                            bundle.putString("bind_status", response.optString("bind_status", "0"));
                            bundle.putString("name", response.optString("name"));
                            bundle.putString("account", response.optString("account"));
                            if (zfb) {
                                mActivity.openAliPay(bundle);
                            } else {
                                mActivity.showWxAccount(bundle);
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Network failures also close the dialog, passing 1 where the success path
                        // passes 0.
                        mActivity.dismissLoadingDialog(1);
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params));
    }
}
