/*
 * Shows the result page for a placed order, listing where and with which codes its goods can be
 * picked up. onCreateView reads order values from the fragment arguments, sets a shared static
 * flag, wires the toolbar to return home, and then binds the list view before starting a request.
 * initData posts the user parameters plus the order id to the order view endpoint. When a response
 * arrives, its fields and address entries are copied into a ProductData that backs a
 * StorePickupAdapter on the list, and the host's loading dialog is dismissed with code 0 on a
 * response or 1 on an error.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.StorePickupAdapter;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.models.ProductData;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSuccessFragment extends Fragment {
    private View rootView;
    private BaseActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private Toolbar toolbar;
    ProductData bean;
    /**
     * Public and static, so the value is shared by every instance and visible to other classes; it
     * is set true on each onCreateView and never cleared here.
     */
    public static boolean flag=false;
    private String priceSubmit;
    private String order_id;
    private String order_num;
    private String cart_ids;
    private StorePickupAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (BaseActivity) this.getActivity();
        rootView = inflater.inflate(R.layout.fragment_onlinesuccess, container, false);
        // Arguments must be supplied when the fragment is created; a null bundle makes the
        // containsKey calls below throw.
        Bundle bundle = getArguments();
        flag = true;
        bean = new ProductData();
        // Absent keys become empty strings rather than null, so order_id is always a usable string
        // for the request map.
        priceSubmit = bundle.containsKey("priceSubmit") ? bundle.getString("priceSubmit") : "";
        order_id = bundle.containsKey("order_id") ? bundle.getString("order_id") : "";
        order_num = bundle.containsKey("order_num") ? bundle.getString("order_num") : "";
        cart_ids = bundle.containsKey("cart_ids") ? bundle.getString("cart_ids") : "";

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("成功页面");
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goHome();
            }
        });
        // The list view has to be found before initData, because the response handler sets the
        // adapter on mPullToRefreshListView.
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        Map<String, String> map = mActivity.getUserParams();
        map.put("order_id", order_id);
        // The request is queued on the store obtained from CacheManager, so onResponse or
        // onErrorResponse runs later, after onCreateView has returned.
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(
                mActivity,
                mActivity.getServerAddress() + "/app/buyer/goods_order_view.htm",
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        if (result != null) {
                            try {
                                // getString throws when receiveTime or order_total_price is
                                // missing, which skips straight to the catch and leaves the list
                                // without an adapter.
                                bean.setText2(result.getString("receiveTime"));
                                bean.setText1(result.getString("order_total_price"));
                                JSONArray site = result.getJSONArray("codeAddrs");
                                List<ProductData.ProductOption> options = new ArrayList<ProductData.ProductOption>();
                                // Each codeAddrs entry becomes one option, with absent fields set
                                // to empty; an entry holding only deliCode "A1" gives text1 "A1"
                                // and text2 "".
                                for (int i = 0; i < site.length(); i++) {
                                    JSONObject object = site.getJSONObject(i);
                                    ProductData.ProductOption option = new ProductData.ProductOption();
                                    option.setText2(object.has("deliAddr") ? object.getString("deliAddr") : "");
                                    option.setText1(object.has("deliCode") ? object.getString("deliCode") : "");
                                    options.add(option);
                                }
                                bean.setOptions(options);
                                // The adapter receives the filled bean along with the order id and
                                // the list view itself.
                                mAdapter = new StorePickupAdapter(bean, mActivity, order_id, mPullToRefreshListView);
                                mPullToRefreshListView.setAdapter(mAdapter);
                            } catch (Exception e) {

                            }
                            // This dismissal runs after the parsing attempt whether or not it
                            // threw, since the catch block swallows the exception.
                            mActivity.dismissLoadingDialog(0);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Request failures dismiss the loading dialog with code 1, unlike the 0
                        // used in the response path.
                        mActivity.dismissLoadingDialog(1);

                    }
                }, map));

    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.online_listview);
    }
}
