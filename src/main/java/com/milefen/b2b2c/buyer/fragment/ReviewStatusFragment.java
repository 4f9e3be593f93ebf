/*
 * Shows the outcome of an identity verification review, chosen by a "status" string in the
 * fragment arguments. One of three panels is made visible for "unchecked", "checked" and
 * "unapprove", and the first two panels' buttons just go back. The rejected panel's button posts
 * the stored user id with a notFirst marker to the real-name application endpoint. On code "1000"
 * it goes back and opens the personal or enterprise verification screen, depending on the returned
 * authType. A static getInstance hands out one shared instance, created on the first call.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class ReviewStatusFragment extends Fragment {
    private View rootView;
    private BaseActivity mActivity;
    private LinearLayout ll_review, ll_through, ll_notthrough;
    /**
     * Held in a static field, so once created, every later getInstance call returns this same
     * object.
     */
    private static ReviewStatusFragment fragment = null;
    private Button review_submit,through_submit,notthrough_submit;

    /**
     * The host activity must be a BaseActivity; the toolbar is installed as its action bar and its
     * back arrow is throttled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_status, container, false);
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
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        ll_review = (LinearLayout) view.findViewById(R.id.ll_review);
        ll_through = (LinearLayout) view.findViewById(R.id.ll_through);
        ll_notthrough = (LinearLayout) view.findViewById(R.id.ll_notthrough);

        review_submit = (Button) view.findViewById(R.id.review_submit);
        through_submit = (Button) view.findViewById(R.id.through_submit);
        notthrough_submit = (Button) view.findViewById(R.id.notthrough_submit);

        // Requires arguments holding a non-null "status"; any value other than the three below
        // leaves the panels at their layout-defined visibility.
        Bundle bundle = getArguments();
        String status=bundle.getString("status");
        if (status.equals("unchecked")) {
            ll_review.setVisibility(View.VISIBLE);
            ll_through.setVisibility(View.GONE);
            ll_notthrough.setVisibility(View.GONE);
        } else if (status.equals("checked")) {
            ll_review.setVisibility(View.GONE);
            ll_through.setVisibility(View.VISIBLE);
            ll_notthrough.setVisibility(View.GONE);
        } else if (status.equals("unapprove")){
            ll_review.setVisibility(View.GONE);
            ll_through.setVisibility(View.GONE);
            ll_notthrough.setVisibility(View.VISIBLE);
        }

        review_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        through_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        notthrough_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id comes from the "user" preferences file and falls back to an empty
                // string when none is stored.
                String userId = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                // notFirst is sent as a fixed marker alongside the user id; the server's reply
                // decides which verification screen follows.
                params.put("notFirst","notFirst");
                CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(
                        mActivity,
                        ServerConfig.getBaseUrl(mActivity) + "/app/realNameApply.htm",
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject data) {
                                try {
                                    String code = data.getString("code");
                                    // Codes other than "1000" are silently ignored, leaving this
                                    // screen as it is.
                                    if (code.equals("1000")) {
                                        // A missing authType becomes an empty string, which is not
                                        // "person" and so leads to the enterprise screen.
                                        String agenttype=data.has("authType") ? data.getString("authType") :"";
                                        if (agenttype.equals("person")) {
                                            // Goes back first, removing this status screen, then
                                            // opens the verification screen for the returned type.
                                            mActivity.onBackPressed();
                                            mActivity.openAuthentication();
                                        }else {
                                            mActivity.onBackPressed();
                                            mActivity.openEnterprise();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A reply without a "code" string is only logged; the user
                                    // sees no message.
                                    ThrowableExtension.printStackTrace(e);
                                }

                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                Toast.makeText(mActivity, "网络加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }, params
                ));

            }
        });


    }

    /**
     * Creates the instance lazily on the first call; its arguments must carry "status" before it
     * is shown, because initView reads them.
     */
    public static ReviewStatusFragment getInstance() {
        if (fragment == null) {
            fragment = new ReviewStatusFragment();
        }
        return fragment;

    }

}
