/*
 * Shows the supply hall list. onCreateView sets up the toolbar, binds a SupplyAdapter to the
 * fragment's own supplies list and starts one load. loadSupplies posts to the hall endpoint, and
 * on a code of 100 it replaces the list's contents with one SettlementDetail per entry in
 * dataList, then tells the adapter to redraw. The adapter and the callback share the same list
 * instance, so the list must be changed in place and followed by notifyDataSetChanged rather than
 * replaced.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.SupplyAdapter;
import com.milefen.b2b2c.buyer.models.SupplyData;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 供应大厅: the stores' supplies (SupplyAdapter rows); a row's store icon opens that store's home.
 */
public class SupplyFragment extends Fragment {
    private BaseActivity mActivity;
    /**
     * Created with the fragment and never reassigned, which is what lets the adapter keep seeing
     * new rows.
     */
    private List<SupplyData.SettlementDetail> supplies = new ArrayList<SupplyData.SettlementDetail>();
    private SupplyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_supply, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("供应大厅");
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
        adapter = new SupplyAdapter(mActivity, supplies);
        ((ListView) rootView.findViewById(R.id.supply_list)).setAdapter(adapter);
        // Runs each time the view is created. Earlier rows are cleared only when the new response
        // carries code 100.
        loadSupplies();
        return rootView;
    }

    private void loadSupplies() {
        // The URL base comes from a string resource and the body is an empty map, so no user
        // fields are sent.
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                getResources().getString(R.string.http_url) + "/app/supply/getAppSupplyHall.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt also accepts the code as a numeric string. Any value other
                            // than 100 keeps the old rows and shows a toast.
                            if (response.getInt("code") != 100) {
                                Toast.makeText(mActivity, "服务器请求失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            supplies.clear();
                            JSONArray list = response.getJSONArray("dataList");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.getJSONObject(i);
                                SupplyData.SettlementDetail supply = new SupplyData.SettlementDetail();
                                // Every key is read with getString, so one missing field in any
                                // entry throws and jumps to the catch. setText2 is never set here.
                                supply.setText1(object.getString("supplyName"));
                                supply.setText3(object.getString("price"));
                                supply.setText4(object.getString("unit"));
                                supply.setText5(object.getString("storeName"));
                                supply.setText6(object.getString("store_logo"));
                                supply.setText7(object.getString("publishTime"));
                                supply.setText8(object.getString("store_id"));
                                supply.setText9(object.getString("goods_photo"));
                                supply.setText10(object.getString("number"));
                                supply.setText11(object.getString("isIdentity"));
                                supplies.add(supply);
                            }
                            // Only reached after every entry parsed, so the adapter is told about
                            // the new rows in one step.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Toast.makeText(mActivity, "网络加载失败", Toast.LENGTH_SHORT).show();
            }
        }, new HashMap<String, String>()));
    }
}
