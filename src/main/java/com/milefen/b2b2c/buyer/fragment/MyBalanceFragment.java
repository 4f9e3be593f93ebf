/*
 * Shows three account balances, yl, zfb and wx, each as total, usable and frozen text plus a
 * two-part circle chart, and starts account opening and card binding from the same screen.
 * onCreateView wires the views and registers an activity-result listener on the host. onResume and
 * every activity result call refresh, which posts to the getAccountBalance endpoint and copies the
 * reply into the fields and views. The is_open, is_bind and client_type values from that reply
 * choose which panel is shown and which bind request the binding button sends. A bind request's
 * cipher text goes to TransFunction, and the listener refreshes again when a result comes back.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.trans.TransFunction;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.listener.ActivityResultListener;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.layout.CirclePercentView;
import com.milefen.b2b2c.buyer.network.BaseRequest;
import com.milefen.b2b2c.buyer.network.DefaultRetryPolicy;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceFragment extends Fragment {


    /**
     * Inflated layout. Every view lookup in initViwe goes through it, so it must be assigned
     * before initViwe runs.
     */
    private View rootView;

    protected TextView mTitleText;

    private CirclePercentView circle_yl;

    private CirclePercentView circle_ali;

    private CirclePercentView circle_Wx;

    protected LinearLayout mUnbinding;

    protected LinearLayout mOpen;

    protected TextView mOpeningPerson;

    protected TextView mOpeningCompany;

    protected TextView mYlPriceTotal;

    protected TextView mYlPriceCanuse;

    protected TextView mYlPriceBlocking;

    protected LinearLayout mBing;

    protected TextView mAliPriceTotal;

    protected TextView mAliPriceCanuse;

    protected TextView mAliPriceBlocking;

    protected TextView mWxPriceTotal;

    protected TextView mWxPriceCanuse;

    protected TextView mWxPriceBlocking;

    protected TextView mReflect;

    private BaseActivity mActivity;

    /**
     * Values as last read by refresh. Each key missing from the reply is stored as an empty
     * string, so after one successful refresh none of these is null.
     */
    private String yl_total, yl_usable_balance, yl_freeze_balance, is_open, is_bind, client_type;

    private String zfb_total, zfb_usable_balance, zfb_freeze_balance;

    private String wx_total, wx_usable_balance, wx_freeze_balance;

    /**
     * Default chart values given to all three circles before any reply arrives. refresh falls back
     * to the same {1, 0} pair whenever an amount is zero or empty.
     */
    int[] data = {1, 0};

    /**
     * Segment labels passed with every setData call. Both stay empty, here and after refresh.
     */
    String[] name = {"", ""};

    /**
     * client_type starts empty, so a binding click before the first successful refresh matches
     * neither "0" nor "1" and sends no request.
     */
    public MyBalanceFragment() {
        client_type = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mybalance, container, false);
        // initViwe must run before initResult, because initViwe assigns mActivity and initResult
        // dereferences it.
        initViwe();
        initResult();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViwe() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("账户余额");
        toolbar.setTitleTextColor(Color.WHITE);
        // The cast requires the host to be a BaseActivity. Every navigation, dialog and parameter
        // helper in this class goes through mActivity.
        mActivity = (BaseActivity) getActivity();
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that ClickThrottle rejects are dropped before handleBack is
                // reached.
                if (!ClickThrottle.isClickAllowed()) return;
                mActivity.handleBack();
            }
        });
        mTitleText = (TextView) rootView.findViewById(R.id.title_text);
        mTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back arrow and the binding button, this tap is not throttled.
                mActivity.openDetail();
            }
        });

        circle_yl = (CirclePercentView) rootView.findViewById(R.id.circle_yl);
        // Shows the default {1, 0} pair until refresh supplies real amounts.
        circle_yl.setData(data, name);
        circle_ali = (CirclePercentView) rootView.findViewById(R.id.circle_ali);
        circle_ali.setData(data, name);
        circle_Wx = (CirclePercentView) rootView.findViewById(R.id.circle_wx);
        circle_Wx.setData(data, name);

        mUnbinding = (LinearLayout) rootView.findViewById(R.id.unbinding);

        rootView.findViewById(R.id.binding).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) return;
                // When openEnabled is true, the endpoint follows the client_type from the last
                // refresh. "0" sends the corporate bind and "1" the private bind. Any other value,
                // including the initial empty string, sends nothing. When openEnabled is false,
                // the construction screen opens instead.
                if (AppConfig.openEnabled) {
                    if (client_type.equals("0")) {
                        initBindForCorpClient();
                    } else if (client_type.equals("1")) {
                        initBindForPrivateClient();
                    }
                } else {
                    mActivity.openConstruction();
                }
            }
        });

        mOpen = (LinearLayout) rootView.findViewById(R.id.open);
        mOpeningPerson = (TextView) rootView.findViewById(R.id.opening_person);
        mOpeningPerson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same openEnabled gate as the binding button, but the tap is not throttled and
                // does not depend on client_type.
                if (AppConfig.openEnabled) {
                    mActivity.openPrivateOpen();
                } else {
                    mActivity.openConstruction();
                }
            }
        });
        mOpeningCompany = (TextView) rootView.findViewById(R.id.opening_company);
        mOpeningCompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.openEnabled) {
                    // The company entry opens the public flow; the person entry above opens the
                    // private one.
                    mActivity.openPublicOpen();
                } else {
                    mActivity.openConstruction();
                }
            }
        });
        mYlPriceTotal = (TextView) rootView.findViewById(R.id.yl_price_total);
        mYlPriceCanuse = (TextView) rootView.findViewById(R.id.yl_price_canuse);
        mYlPriceBlocking = (TextView) rootView.findViewById(R.id.yl_price_blocking);

        mBing = (LinearLayout) rootView.findViewById(R.id.bing);

        mAliPriceTotal = (TextView) rootView.findViewById(R.id.ali_price_total);
        mAliPriceCanuse = (TextView) rootView.findViewById(R.id.ali_price_canuse);
        mAliPriceBlocking = (TextView) rootView.findViewById(R.id.ali_price_blocking);

        mWxPriceTotal = (TextView) rootView.findViewById(R.id.wx_price_total);
        mWxPriceCanuse = (TextView) rootView.findViewById(R.id.wx_price_canuse);
        mWxPriceBlocking = (TextView) rootView.findViewById(R.id.wx_price_blocking);

        mReflect = (TextView) rootView.findViewById(R.id.reflect);
        mReflect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openWithDrawal();
            }
        });

        rootView.findViewById(R.id.rechargeable_card).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fragment itself, unlike the other open calls, which take no argument.
                mActivity.openBalanceRechargeCard(MyBalanceFragment.this);
            }
        });

        rootView.findViewById(R.id.money).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the same endpoint as refresh but keeps only the three totals and hands
                // them to openBalanceTotals in a Bundle. It shows no loading dialog and does not
                // change the fields or views.
                final Map<String, String> params = mActivity.getUserParams();
                JsonPostRequest jsonPostRequest = new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity)
                        + "/app/buyer/account/getAccountBalance.htm",
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response != null) {
                                        // getString throws JSONException when code is absent. The
                                        // catch below only logs it, so the tap then has no visible
                                        // effect. Any code other than "100" is ignored in the same
                                        // way.
                                        String code = response.getString("code");
                                        if (code.equals("100")) {

                                            // A missing total is put into the bundle as an empty
                                            // string, not left out.
                                            String zfb_total = response.has("zfb_total") ? response.getString("zfb_total") : "";
                                            String wx_total = response.has("wx_total") ? response.getString("wx_total") : "";
                                            String yl_total = response.has("yl_total") ? response.getString("yl_total") : "";

                                            Bundle bundle = new Bundle();
                                            bundle.putString("zfb_total", zfb_total);
                                            bundle.putString("wx_total", wx_total);
                                            bundle.putString("yl_total", yl_total);
                                            mActivity.openBalanceTotals(bundle);
                                        }
                                    }
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Only a network failure gives feedback on this path; a failed parse or a
                        // non-100 code shows nothing.
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params);
                // The request runs asynchronously on the shared queue, and the listeners above
                // fire when it completes.
                CacheManager.getInstance(mActivity).getStore().add(jsonPostRequest);
            }
        });


    }

    /**
     * 获取账户余额数据
     */
    private void refresh() {
        // The dialog opened here is closed by the finally block when a reply arrives, or by the
        // error listener when the request fails.
        mActivity.showLoadingDialog();
        final Map<String, String> params = mActivity.getUserParams();
        JsonPostRequest jsonPostRequest = new JsonPostRequest(getActivity(), ServerConfig.getBaseUrl(mActivity)
                + "/app/buyer/account/getAccountBalance.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (response != null) {
                                    // A missing code becomes an empty string, which fails the
                                    // "100" test and leads to the request-failure toast rather
                                    // than an exception.
                                    String code = response.has("code") ? response.getString("code") : "";
                                    if (code.equals("100")) {

                                        zfb_total = response.has("zfb_total") ? response.getString("zfb_total") : "";
                                        zfb_usable_balance = response.has("zfb_usable_balance") ? response.getString("zfb_usable_balance") : "";
                                        zfb_freeze_balance = response.has("zfb_freeze_balance") ? response.getString("zfb_freeze_balance") : "";
                                        wx_total = response.has("wx_total") ? response.getString("wx_total") : "";
                                        wx_usable_balance = response.has("wx_usable_balance") ? response.getString("wx_usable_balance") : "";
                                        wx_freeze_balance = response.has("wx_freeze_balance") ? response.getString("wx_freeze_balance") : "";
                                        yl_total = response.has("yl_total") ? response.getString("yl_total") : "";
                                        yl_usable_balance = response.has("yl_usable_balance") ? response.getString("yl_usable_balance") : "";
                                        yl_freeze_balance = response.has("yl_freeze_balance") ? response.getString("yl_freeze_balance") : "";
                                        is_open = response.has("is_open") ? response.getString("is_open") : "";
                                        // The client_type stored here is the value the binding
                                        // button reads on its next click.
                                        client_type = response.has("client_type") ? response.getString("client_type") : "";
                                        is_bind = response.has("is_bind") ? response.getString("is_bind") : "";


                                        // is_open "0" shows only the open panel. Otherwise,
                                        // is_bind "0" shows the unbinding panel and "1" shows the
                                        // bound panel. Any other is_bind value leaves all three
                                        // panels as they were.
                                        if (is_open.equals("0")) {
                                            mOpen.setVisibility(View.VISIBLE);
                                            mUnbinding.setVisibility(View.GONE);
                                            mBing.setVisibility(View.GONE);
                                        } else {
                                            if (is_bind.equals("0")) {
                                                mOpen.setVisibility(View.GONE);
                                                mUnbinding.setVisibility(View.VISIBLE);
                                                mBing.setVisibility(View.GONE);
                                            } else if (is_bind.equals("1")) {
                                                mOpen.setVisibility(View.GONE);
                                                mUnbinding.setVisibility(View.GONE);
                                                mBing.setVisibility(View.VISIBLE);
                                            }
                                        }


                                        mYlPriceTotal.setText(yl_total);
                                        mYlPriceCanuse.setText(yl_usable_balance);
                                        mYlPriceBlocking.setText(yl_freeze_balance);
                                        int[] dataYL;
                                        // The chart gets real data only when the total is non-zero
                                        // and both usable and frozen amounts truncate to non-zero
                                        // ints. For example, usable "12.5" and frozen "3.9" give
                                        // {12, 3]. Usable "0.8" truncates to 0, and an empty
                                        // string parses as 0; both fall back to {1, 0}.
                                        if (parseAmount(yl_total) != 0 && (int) parseAmount(yl_usable_balance) != 0 && (int) parseAmount(yl_freeze_balance) != 0) {
                                            // Each amount is cut to its whole part by the int
                                            // cast, not rounded, so "3.9" becomes 3.
                                            dataYL = new int[]{(int) Double.parseDouble(yl_usable_balance), (int) Double.parseDouble(yl_freeze_balance)};
                                            circle_yl.setData(dataYL, name);
                                        } else {
                                            dataYL = new int[]{1, 0};
                                            circle_yl.setData(dataYL, name);
                                        }

                                        mAliPriceTotal.setText(zfb_total);
                                        mAliPriceCanuse.setText(zfb_usable_balance);
                                        mAliPriceBlocking.setText(zfb_freeze_balance);
                                        int[] dataAli;
                                        // Same rule as the yl chart, applied to the zfb amounts.
                                        if (parseAmount(zfb_total) != 0 && (int) parseAmount(zfb_usable_balance) != 0 && (int) parseAmount(zfb_freeze_balance) != 0) {
                                            dataAli = new int[]{(int) Double.parseDouble(zfb_usable_balance), (int) Double.parseDouble(zfb_freeze_balance)};
                                            circle_ali.setData(dataAli, name);
                                        } else {
                                            dataAli = new int[]{1, 0};
                                            circle_ali.setData(dataAli, name);
                                        }

                                        mWxPriceTotal.setText(wx_total);
                                        mWxPriceCanuse.setText(wx_usable_balance);
                                        mWxPriceBlocking.setText(wx_freeze_balance);
                                        int[] dataWx;
                                        // Same rule again, applied to the wx amounts.
                                        if (parseAmount(wx_total) != 0 && (int) parseAmount(wx_usable_balance) != 0 && (int) parseAmount(wx_freeze_balance) != 0) {
                                            dataWx = new int[]{(int) Double.parseDouble(wx_usable_balance), (int) Double.parseDouble(wx_freeze_balance)};
                                            circle_Wx.setData(dataWx, name);
                                        } else {
                                            dataWx = new int[]{1, 0};
                                            circle_Wx.setData(dataWx, name);
                                        }


                                    } else {
                                        // With a non-100 code, the fields, panels and charts keep
                                        // whatever the previous refresh set.
                                        Toast.makeText(mActivity, "服务器请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                                Toast.makeText(mActivity, "服务器解析失败", Toast.LENGTH_SHORT).show();
                            } finally {
                                // Runs after the success branch, the non-100 branch or a JSON
                                // error alike, so the dialog closes in each case. It passes 0
                                // here, while the error listener passes 1.
                                mActivity.dismissLoadingDialog(0);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A network failure reaches this listener instead of onResponse, so the finally
                // block above does not run and the dialog is closed here.
                Toast.makeText(mActivity, "服务器响应失败", Toast.LENGTH_SHORT).show();
                mActivity.dismissLoadingDialog(1);
            }
        }, params);
        CacheManager.getInstance(getActivity()).getStore().add(jsonPostRequest);
    }

    /**
     * Parses a balance string, treating an absent (empty) balance as zero.
     */
    private static double parseAmount(String value) {
        // An empty string counts as zero; anything else goes to Double.parseDouble, so the value
        // must be non-null. The refresh fields meet this because missing keys are stored as "".
        // For example, "12.50" gives 12.5.
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }


    /**
     * 个人客户开通后绑卡
     *
     */
    private void initBindForPrivateClient() {
        // The user id comes from the "user" preferences and defaults to an empty string. The
        // request is sent even when the id is empty.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        // The channel and bindMode values are the same in both bind methods. Only the endpoint and
        // the TransFunction call differ.
        params.put("channel", "02");
        params.put("bindMode", "0");

        RequestQueue requestQueue = CacheManager.getInstance(mActivity).getStore();
        BaseRequest<JSONObject> jsonRequest = new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/cardBindForPrivateClient.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                            try {
                                if (response!=null){
                                    String cipherTxt="";
                                    // An absent cipherTxt leaves the empty string, which is still
                                    // passed to bindCard.
                                    if (response.has("cipherTxt")){
                                        cipherTxt=response.getString("cipherTxt");
                                    }
                                    TransFunction tf=new TransFunction();
                                    // A new TransFunction is made for each reply. SelectRunServer
                                    // is called with AppConfig.runMode before bindCard so the run
                                    // mode is chosen before the bind starts.
                                    tf.SelectRunServer(mActivity, AppConfig.runMode);
                                    tf.bindCard(mActivity, cipherTxt);
                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, params);


        // Set retry policy for jsonRequest.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        // The retry policy is set before the request is queued.
        requestQueue.add(jsonRequest);
    }


    /**
     * 公司开通后绑卡
     *
     */
    private void initBindForCorpClient() {
        // Corporate counterpart of initBindForPrivateClient. The parameters and error handling are
        // identical, only the endpoint and the final TransFunction call change.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("channel", "02");
        params.put("bindMode", "0");

        RequestQueue requestQueue = CacheManager.getInstance(mActivity).getStore();
        BaseRequest<JSONObject> jsonRequest = new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/cardBindForCorpClient.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                                if (response!=null){
                                    String cipherTxt="";
                                    if (response.has("cipherTxt")){
                                        cipherTxt=response.getString("cipherTxt");
                                    }
                                    TransFunction tf=new TransFunction();
                                    tf.SelectRunServer(mActivity, AppConfig.runMode);
                                    // Uses bindCardCompany, where the private path uses bindCard;
                                    // its result is handled by the listener in initResult.
                                    tf.bindCardCompany(mActivity, cipherTxt);
                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, params);


        // Set retry policy for jsonRequest.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));
        requestQueue.add(jsonRequest);
    }

    /**
     * Registers on the host activity a listener that reports bind outcomes and always refreshes.
     * It runs from onCreateView and again from each onResume.
     */
    private void initResult() {
        mActivity.setActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // For the card bindings started here (TransFunction's request codes 2 and 9),
                // result code 1 reports bind success and 2 reports failure. Any other result shows
                // no toast but still refreshes.
                boolean bind = requestCode == 2 || requestCode == 9;
                if (bind && resultCode == 1) {
                    Toast.makeText(mActivity, "绑卡成功", Toast.LENGTH_SHORT).show();
                } else if (bind && resultCode == 2) {
                    Toast.makeText(mActivity, "绑卡失败", Toast.LENGTH_SHORT).show();
                }
                // Refreshes after every result, bind or not, so is_bind and the panels pick up the
                // outcome of a bind.
                refresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the fragment itself also trigger a refresh, separately from the
        // listener registered on the activity.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment resumes, so the balances are re-fetched after returning
        // from any screen opened here.
        refresh();
        // Registers the listener again on every resume, in addition to the registration in
        // onCreateView.
        initResult();

    }
}
