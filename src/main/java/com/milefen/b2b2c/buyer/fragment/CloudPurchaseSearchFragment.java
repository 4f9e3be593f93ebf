/*
 * Runs a paged keyword search for cloud-purchase goods and shows the results in a pull-to-refresh
 * list. Tapping the search button saves the trimmed keyword, resets the offset and clears the
 * shared result list before calling getData. Pull-down refresh and the "no data" retry button also
 * reset and reload. Reaching the last visible row appends the next page. getData posts keyword,
 * offset and page size, flattens each returned record into string maps added to the list the
 * adapter displays, then advances the offset by one page.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CloudGoodsClassifyAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudPurchaseSearchFragment extends Fragment {

    View rootView;
    BaseActivity mActivity;
    /**
     * Offset of the next page sent to the server; it grows by select_count after each parsed
     * response, so pages request 0, 10, 20 and so on, and every fresh search or refresh sets it
     * back to 0.
     */
    int begin_count=0;
    /**
     * Page size sent as select_count and also the step added to begin_count.
     */
    int select_count=10;
    /**
     * Same list instance the adapter was built with, so adding or clearing here and then calling
     * notifyDataSetChanged updates the rows; it accumulates every page loaded since the last
     * reset.
     */
    private List list;
    private CloudGoodsClassifyAdapter cloudGoodsClassifyAdapter;
    private PullToRefreshListView listview_show;
    private TextView search;
    private EditText et_search_name;
    /**
     * Keyword used by getData, taken from the text box only when a search is accepted, so later
     * pages reuse it even if the box has been edited since.
     */
    String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_purchase_search, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("搜索商品");
        mActivity = (BaseActivity) getActivity();
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The throttle drops rapid repeat taps so one tap pops the back stack at most
                    // once.
                    if (ClickThrottle.isClickAllowed()) { //控制连续点击
                        mActivity.onBackPressed();
                        mActivity.hide_keyboard(v);
                    }
                }
        });
        //菜单按钮
        setHasOptionsMenu(true);

        listview_show = (PullToRefreshListView) rootView.findViewById(R.id.listview_show);
        // Only pull-down is enabled; further pages are loaded by the last-item listener below
        // instead of a pull-up gesture.
        listview_show.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只下拉刷新
        // Both the list and the empty view start hidden until the first response decides which one
        // to show.
        listview_show.setVisibility(View.GONE);
        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
        listview_show.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Appends the next page at the current begin_count without clearing, so rows from
                // earlier pages stay above the new ones.
                getData();
            }
        });

        listview_show.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the offset and clearing before the request makes the refresh replace
                // the results rather than append page one again.
                begin_count=0;
                list.clear();
                getData();
            }
        });

        //初始化数据
        list = new ArrayList();
        // The adapter holds the list created on the previous line, which must exist before any
        // listener above can fire and touch it.
        cloudGoodsClassifyAdapter = new CloudGoodsClassifyAdapter(mActivity,list);
        listview_show.setAdapter(cloudGoodsClassifyAdapter);
        //搜索功能
        search = (TextView) rootView.findViewById(R.id.search);
        et_search_name = (EditText) rootView.findViewById(R.id.et_search_name);
        // Reads the box at creation time; the search button reads it again before each search.
        name = et_search_name.getText().toString().trim();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = et_search_name.getText().toString().trim();
                // An empty or whitespace-only entry only shows a toast and sends no request.
                if(name.equals("")){
                    Toast.makeText(mActivity,"搜索内容不能为空！",0).show();
                }else {
                    mActivity.hide_keyboard(view);
                    begin_count=0;
                    list.clear();
                    getData();
                }

            }
        });

        return rootView;
    }

    private void getData() {
        // The loading dialog is dismissed in both the success and the error callback.
        mActivity.showLoadingDialog();
        Map params = new HashMap();
        params.put("keyword", name);
        params.put("begin_count", begin_count);//起始位置
        params.put("select_count", select_count);//长度
        // The request goes into the queue held by CacheManager; the two listeners below receive
        // the parsed JSON or the error.
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity) + "/app/cloudpurchase_goods_search.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // All parsing, the adapter refresh, dialog dismissal and refresh completion happen
                // only for a non-null response.
                if (response != null) {
                    try {
                        JSONArray arr = response.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            Map map = new HashMap();
                            // Every field is stored as a string, with "" when the key is absent,
                            // so the adapter always finds the key. For example, a numeric period
                            // of 5 becomes "5".
                            map.put("addTime", obj.has("addTime") ? "" + obj.get("addTime") : "");
                            map.put("deleteStatus", obj.has("deleteStatus") ? "" + obj.get("deleteStatus") : "");
                            map.put("goods_id", obj.has("goods_id") ? "" + obj.get("goods_id") : "");
                            map.put("id", obj.has("id") ? "" + obj.get("id") : "");
                            map.put("period", obj.has("period") ? "" + obj.get("period") : "");
                            map.put("purchased_times", obj.has("purchased_times") ? "" + obj.get("purchased_times") : "");
                            map.put("status", obj.has("status") ? "" + obj.get("status") : "");
                            // Unlike the flat fields, the nested object is read with
                            // getJSONObject, so a record without it throws and the catch below
                            // ends the loop; rows added before that record stay in the list.
                            JSONObject cloudPurchaseGoods = obj.getJSONObject("cloudPurchaseGoods");
                                    Map cloudpurchasegoodsMap = new HashMap();
                                    cloudpurchasegoodsMap.put("addTime", cloudPurchaseGoods.has("addTime") ? "" + cloudPurchaseGoods.get("addTime") : "");
                                    cloudpurchasegoodsMap.put("class_id", cloudPurchaseGoods.has("class_id") ? "" + cloudPurchaseGoods.get("class_id") : "");
                                    cloudpurchasegoodsMap.put("deleteStatus", cloudPurchaseGoods.has("deleteStatus") ? "" + cloudPurchaseGoods.get("deleteStatus") : "");
                                    cloudpurchasegoodsMap.put("goods_description", cloudPurchaseGoods.has("goods_description") ? "" + cloudPurchaseGoods.get("goods_description") : "");
                                    cloudpurchasegoodsMap.put("goods_detail", cloudPurchaseGoods.has("goods_detail") ? "" + cloudPurchaseGoods.get("goods_detail") : "");
                                    cloudpurchasegoodsMap.put("goods_id", cloudPurchaseGoods.has("goods_id") ? "" + cloudPurchaseGoods.get("goods_id") : "");
                                    cloudpurchasegoodsMap.put("goods_name", cloudPurchaseGoods.has("goods_name") ? "" + cloudPurchaseGoods.get("goods_name") : "");
                                    cloudpurchasegoodsMap.put("goods_price", cloudPurchaseGoods.has("goods_price") ? "" + cloudPurchaseGoods.get("goods_price") : "");
                                    cloudpurchasegoodsMap.put("id", cloudPurchaseGoods.has("id") ? "" + cloudPurchaseGoods.get("id") : "");
                                    cloudpurchasegoodsMap.put("least_integral", cloudPurchaseGoods.has("least_integral") ? "" + cloudPurchaseGoods.get("least_integral") : "");
                                    cloudpurchasegoodsMap.put("least_rmb", cloudPurchaseGoods.has("least_rmb") ? "" + cloudPurchaseGoods.get("least_rmb") : "");
                                    cloudpurchasegoodsMap.put("pay_type", cloudPurchaseGoods.has("pay_type") ? "" + cloudPurchaseGoods.get("pay_type") : "");
                                    cloudpurchasegoodsMap.put("primary_photo", cloudPurchaseGoods.has("primary_photo") ? "" + cloudPurchaseGoods.get("primary_photo") : "");
                            // The nested goods fields are stored as a map under one key rather
                            // than merged into the record map.
                            map.put("cloudPurchaseGoods", cloudpurchasegoodsMap);
                            list.add(map);
                        }
                        // This tests the whole accumulated list, not just this page. For example,
                        // if page one added 10 rows and page two adds none, the size is still 10
                        // and the list stays visible.
                        if (list.size()==0) {
                            listview_show.setVisibility(View.GONE);
                            rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            // The retry button starts over from offset 0 with an empty list.
                            rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    begin_count = 0;
                                    list.clear();
                                    getData();
                                }
                            });
                        }else {
                            listview_show.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                        }
                        // Reached only when parsing finished without an exception, so after a
                        // throw the offset is not advanced.
                        begin_count = begin_count + select_count;
                    } catch (Exception e) {
                    }
                    // Runs even after a parsing exception, so the adapter shows whatever rows were
                    // added before it.
                    cloudGoodsClassifyAdapter.notifyDataSetChanged();
                    mActivity.dismissLoadingDialog(0);
                    // Ends the pull-to-refresh animation whether the request came from a pull, a
                    // search or paging.
                    listview_show.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //提示错误
                mActivity.dismissLoadingDialog(1);
                // On a request error the current rows are hidden behind the empty view, and its
                // retry button reloads from offset 0.
                listview_show.setVisibility(View.GONE);
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        begin_count = 0;
                        list.clear();
                        getData();
                    }
                });
            }
        }, params));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated into the activity's toolbar, which was made the action bar in
        // onCreateView.
        inflater.inflate(R.menu.menu_cloud_search, menu);
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items so the selection is consumed; any other item goes
        // to the superclass.
        boolean retValue = true;
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.action_index) {
            // 跳转到首页
            mActivity.goHome();
        }

        else if (menuItemId == R.id.action_map) {
            // Opens the cloud-purchase cart with a null argument, as the call shows.
            mActivity.openCloudPurchaseCart(null);
        }

        else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The exact class comparison skips subclasses of MenuBuilder, and the null check avoids
        // calling getClass on no menu.
        if (menu != null && menu.getClass() == MenuBuilder.class) {
            try {
                // Calls MenuBuilder's non-public setOptionalIconsVisible through reflection so
                // overflow items show their icons; if the method cannot be found or invoked, the
                // exception is swallowed and the menu is shown unchanged.
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {

            }
        }
        super.onPrepareOptionsMenu(menu);
    }
}
