/*
 * Builds and submits a cloud-purchase order from the items the previous screen marked as selected.
 * onCreateView filters the "dataList" argument into the displayed list and into a map from
 * lottery_id to purchased_times, and it shows the passed total. The submit button posts that map
 * with the stored user_id and token. The server's order number, price and id are then handed to
 * the activity's payment flow. The options menu adds a home action and uses reflection to show
 * menu icons.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CloudGoodsOrderAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CloudGoodsOrderFragment extends Fragment {
    private BaseActivity mActivity;

    private Button order_submit;
    private PullToRefreshListView listview_select;
    private CloudGoodsOrderAdapter cloudGoodsOrderAdapter;
    /**
     * Holds only the selected items and is shared with cloudGoodsOrderAdapter, which is built over
     * this same instance.
     */
    List list;
    private TextView tv_goodstotal;
    /**
     * Order total from the "total" argument. It stays 0 when the key is absent.
     */
    private int total;
    private View rootView;

    /**
     * Runs only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_goods_order, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("支付订单");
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
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        list = new ArrayList();
        Bundle bundle = getArguments();
        // Keys are lottery_id as a string, and values are the purchased_times objects. The map is
        // final so the submit listener can capture it and send it as orderInfo.
        final Map<String, Object> map = new HashMap<>();
        if (bundle.containsKey("dataList")) {
            // The list is read raw and each element is cast to Map, so the caller must have stored
            // maps under this key despite the string-list accessor. Only items whose select value
            // reads as "1" are kept. For example, {select 1, lottery_id 7, purchased_times 3} and
            // {select 0} leave map {"7": 3} and one list row. A repeated lottery_id keeps the last
            // purchased_times in the map but appears twice in the list.
            for (int i = 0; i < bundle.getStringArrayList("dataList").size(); i++) {
                ArrayList arrayList1 = bundle.getStringArrayList("dataList");
                Map item = (Map) arrayList1.get(i);
                if (("" + item.get("select")).equals("1")) {
                    map.put("" + item.get("lottery_id"), item.get("purchased_times"));
                    list.add(arrayList1.get(i));
                }
            }
        }
        if (bundle.containsKey("total")) {
            total = bundle.getInt("total");
        }

        order_submit = (Button) rootView.findViewById(R.id.order_submit);
        listview_select = (PullToRefreshListView) rootView.findViewById(R.id.listview_select);
        // Pull-to-refresh is turned off, since the list only shows the passed selection.
        listview_select.setMode(PullToRefreshBase.Mode.DISABLED);
        tv_goodstotal = (TextView) rootView.findViewById(R.id.tv_goodstotal);
        cloudGoodsOrderAdapter = new CloudGoodsOrderAdapter(mActivity, list);
        listview_select.setAdapter(cloudGoodsOrderAdapter);
        // The total is passed to formatAmount as a string, so a missing total argument formats
        // "0".
        tv_goodstotal.setText(mActivity.formatAmount("" + total));
        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user_id and token come from the "user" preferences and fall back to "" when they
                // are not stored.
                final SharedPreferences sp = mActivity.getSharedPreferences("user", mActivity.MODE_PRIVATE);
                String user_id = sp.getString("user_id", "");
                String token = sp.getString("token", "");
                Map params = mActivity.getUserParams();
                params.put("user_id", user_id);
                params.put("token", token);
                // orderInfo carries the lottery_id to purchased_times map as a JSON object.
                JSONObject js = new JSONObject(map);
                params.put("orderInfo", js);
                mActivity.showLoadingDialog();
                CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, // 获取订单号
                        mActivity.getServerAddress() + "/app/buyer/cloudpurchase/submitOrder.htm",
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        // Each field is read with get plus "", which turns any
                                        // value type into text. A missing key throws, the
                                        // exception is logged, and the payment screen is not
                                        // opened.
                                        JSONObject data = response.getJSONObject("data");
                                        String odrdersn = data.get("odrdersn") + "";
                                        String price = data.get("price") + "";
                                        String id = data.get("id") + "";
                                        Bundle b = new Bundle();
                                        b.putString("order_num", odrdersn);
                                        b.putString("totalPrice", price);
                                        b.putString("order_id", id);
                                        // The type value tells the payment flow opened with
                                        // "payonline" that this is a cloud-purchase order.
                                        b.putString("type", "cloudpurchase");
                                        mActivity.openPay(b, "payonline");
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                    // After any non-null response, the dialog closes whether or
                                    // not parsing succeeded.
                                    mActivity.dismissLoadingDialog(0);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                mActivity.dismissLoadingDialog(1);
                            }
                        }, params
                ));
            }
        });
        return rootView;
    }

    /**
     * Menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the home action after mActivity.goHome and passes every other item to
        // the default handling.
        boolean r;
        switch (item.getItemId()) {
            case R.id.action_index:
                mActivity.goHome();
                r = true;
                break;
            default:
                r = super.onOptionsItemSelected(item);
        }
        return r;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only an exact MenuBuilder gets the reflective call. Any failure is ignored, and the menu
        // then shows without forced icons.
        if (menu != null &&
                menu.getClass() == MenuBuilder.class) {
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                method.setAccessible(true);
                method.invoke(menu, true);
            } catch (Exception e) {

            }
        }
        super.onPrepareOptionsMenu(menu);
    }

}
