/*
 * Lists the user's addresses in a two-line SimpleAdapter and hands the chosen one back to the
 * fragment set as this one's target. onCreateView sets up the toolbar and the list, then starts
 * getData. getData posts to address.htm with the user's parameters through the shared request
 * queue, and its response refills rows in place before the adapter is notified. A tap packs the
 * row into an Intent, leaves the screen and then calls the target's onActivityResult directly with
 * RESULT_OK.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址: the signed-in user's delivery addresses. The one tapped goes back to the target
 * fragment with the "lottery_id" argument, as the extras username, address and mobile.
 */
public class AddressListFragment extends Fragment {
    private BaseActivity mActivity;
    /**
     * The SimpleAdapter keeps this very list, so it is cleared and refilled rather than replaced;
     * a new list would never reach the adapter.
     */
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the announcement list layout, whose pull-to-refresh list is addressed by
        // listview_announce.
        View rootView = inflater.inflate(R.layout.fragment_cloud_past_announce, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("收货地址");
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
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_announce);
        // Pulling is disabled, so the list loads only once, when the view is created.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new SimpleAdapter(mActivity, rows, android.R.layout.simple_list_item_2,
                new String[]{"name_mobile", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is one of the HashMaps built in getData.
                Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
                Intent data = new Intent();
                // Echoes this fragment's own lottery_id argument back, so the target receives it
                // with the address; getArguments must not be null.
                data.putExtra("lottery_id", getArguments().getString("lottery_id"));
                data.putExtra("username", row.get("username"));
                data.putExtra("address", row.get("address"));
                data.putExtra("mobile", row.get("mobile"));
                // Leaves the screen before delivering the result. getTargetFragment returns null
                // unless a caller set a target with setTargetFragment, and the request code is the
                // one given there.
                mActivity.onBackPressed();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
        });
        getData();
        return rootView;
    }

    private void getData() {
        // Both listeners below dismiss this dialog, with 0 on success and 1 on error.
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/buyer/address.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mActivity.dismissLoadingDialog(0);
                        // Cleared before parsing so a reload never duplicates rows.
                        rows.clear();
                        try {
                            // Every element needs trueName, mobile, area and area_info. getString
                            // throws on a missing key, which ends the loop but keeps the rows
                            // parsed before it.
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                Map<String, String> row = new HashMap<String, String>();
                                row.put("username", obj.getString("trueName"));
                                row.put("mobile", obj.getString("mobile"));
                                // Name and mobile are joined with two spaces for the first line.
                                row.put("name_mobile", obj.getString("trueName") + "  " + obj.getString("mobile"));
                                // area and area_info are joined with no separator.
                                row.put("address", obj.getString("area") + obj.getString("area_info"));
                                rows.add(row);
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // Runs after a parse error too, so rows added before the failure still
                        // show.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                        // rows are left as they were, so the earlier list stays on screen after a
                        // failed reload.
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, mActivity.getUserParams()));
    }
}
