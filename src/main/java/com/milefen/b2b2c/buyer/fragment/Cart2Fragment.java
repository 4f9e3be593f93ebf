/*
 * Shows the order confirmation for the comma-separated cart ids in the "cart_ids" argument.
 * getData posts to goods_cart1 and keeps the entries of list_since and list_dis whose cart_id is
 * in that list, filling rows for the SimpleAdapter. It then calls sumMoney, which asks
 * compute_cart for the total. The loading dialog opened in getData is closed by sumMoney on
 * success, or by either error listener. submit posts the same ids to goods_order_save and passes
 * the returned order id, number and amount to openPay.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: the cart rows named by the "cart_ids" argument (delivery rows, or self-pickup rows when
 * "cart_type" is "toOrder") with their total, and, for self-pickup rows, the entry to the payment
 * and delivery info. 提交订单 makes the order of the rows and opens its payment choice.
 */
public class Cart2Fragment extends Fragment {
    /**
     * BaseActivity supplies the user parameters, server address, amount formatting and loading
     * dialog that every request here uses.
     */
    private BaseActivity mActivity;
    private View rootView;
    /**
     * Comma-separated cart ids from the arguments. They filter the rows and are sent with both the
     * total request and the order request.
     */
    private String cart_ids;
    /**
     * Backing list of the adapter. Each map holds the four display strings under the adapter's
     * from-keys, already prefixed with ¥ or x.
     */
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart2, container, false);
        mActivity = (BaseActivity) getActivity();
        cart_ids = getArguments().getString("cart_ids");
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("确认订单");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.handleBack();
                }
            }
        });
        // Only self-pickup orders keep the cart2_pay_deli entry. For other types it is GONE, so
        // its click listener below cannot be reached by a tap.
        if ("toOrder".equals(getArguments().getString("cart_type"))) {
            ((TextView) rootView.findViewById(R.id.cart2_type)).setText("自提商品");
        } else {
            rootView.findViewById(R.id.cart2_pay_deli).setVisibility(View.GONE);
        }
        // Keys map by position to the view ids in the second array: goods_name to
        // cart2_goods_name, cart_price to cart2_goods_price, and so on.
        mAdapter = new SimpleAdapter(mActivity, rows, R.layout.item_cart2,
                new String[]{"goods_name", "goods_spec", "cart_price", "goods_count"},
                new int[]{R.id.cart2_goods_name, R.id.cart2_goods_spec, R.id.cart2_goods_price, R.id.cart2_goods_count});
        ((ListView) rootView.findViewById(R.id.cart2_list)).setAdapter(mAdapter);
        rootView.findViewById(R.id.cart2_pay_deli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.openPayAndTo(cart_ids);
                }
            }
        });
        rootView.findViewById(R.id.cart2_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    submit();
                }
            }
        });
        // Loading starts when the view is created, so a recreated view fetches the rows and the
        // total again.
        getData();
        return rootView;
    }

    /**
     * Makes an unpaid order of the rows on the shop server, then opens the payment choice with it.
     */
    private void submit() {
        // The stored cart_mobile_ids and the chosen ids are sent together, the same values getData
        // sends under its own keys.
        Map para = mActivity.getUserParams();
        para.put("cart_mobile_ids", mActivity.getUserPref("cart_mobile_ids"));
        para.put("cart_ids", cart_ids);
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/buyer/goods_order_save.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Bundle b = new Bundle();
                            // Each value is joined with "" so a JSON number becomes its text. A
                            // missing key throws JSONException, which shows the failure toast and
                            // opens no payment.
                            b.putString("order_id", response.get("order_id") + "");
                            b.putString("order_num", response.get("order_sn") + "");
                            b.putString("totalPrice", response.get("order_amount") + "");
                            // The order amount goes into both totalPrice and priceSubmit.
                            b.putString("priceSubmit", response.get("order_amount") + "");
                            b.putString("type", "goods");
                            b.putString("cart_ids", cart_ids);
                            // cart_type is set only for self-pickup orders; for other orders the
                            // key is absent from the bundle.
                            if ("toOrder".equals(getArguments().getString("cart_type"))) {
                                b.putString("cart_type", "toOrder");
                            }
                            mActivity.openPay(b, "payonline");
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(mActivity, "提交订单失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is closed with 0 after both success and parse failure, and
                        // with 1 in the error listener.
                        mActivity.dismissLoadingDialog(0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, para));
    }

    /**
     * Reads the cart and keeps the rows named in cart_ids, then asks for their total.
     */
    private void getData() {
        Map para = mActivity.getUserParams();
        para.put("cart_mobile_ids", mActivity.getUserPref("cart_mobile_ids"));
        // The ids go as selected_ids with cart_type "2". The code then reads both list_since and
        // list_dis from the response and filters them on the client.
        para.put("selected_ids", cart_ids);
        para.put("cart_type", "2");
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/goods_cart1.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Ids are compared as exact strings. For example, cart_ids "3,7" keeps the
                        // entries whose cart_id is "3" or "7" from either list, but a space after
                        // the comma would make " 7" match nothing.
                        List<String> ids = Arrays.asList(cart_ids.split(","));
                        // The list is cleared before parsing so a reload does not duplicate rows.
                        rows.clear();
                        try {
                            // list_since rows come first, then list_dis rows, each in server
                            // order. If a key is missing, JSONException ends the loop and the rows
                            // already added stay shown.
                            for (String key : new String[]{"list_since", "list_dis"}) {
                                JSONArray list = response.getJSONArray(key);
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject obj = list.getJSONObject(i);
                                    if (ids.contains(obj.getString("cart_id"))) {
                                        Map<String, String> row = new HashMap<String, String>();
                                        row.put("goods_name", obj.getString("goods_name"));
                                        row.put("goods_spec", obj.getString("goods_spec"));
                                        row.put("cart_price", "¥" + mActivity.formatAmount(obj.getString("cart_price")));
                                        row.put("goods_count", "x" + obj.getString("goods_count"));
                                        rows.add(row);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // The adapter is refreshed and the total requested even after a parse
                        // failure, so sumMoney still closes the loading dialog.
                        mAdapter.notifyDataSetChanged();
                        sumMoney();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, para));
    }

    /**
     * Asks the server for the total of cart_ids, sending no user parameters, and shows
     * select_cart_price in cart2_total. This response closes the loading dialog that getData
     * opened.
     */
    private void sumMoney() {
        Map<String, String> para = new HashMap<String, String>();
        para.put("cart_ids", cart_ids);
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/compute_cart.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ((TextView) rootView.findViewById(R.id.cart2_total))
                                    .setText("¥" + mActivity.formatAmount("" + response.getDouble("select_cart_price")));
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        mActivity.dismissLoadingDialog(0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, para));
    }
}
