/*
 * Loads a paged list of return records from the server's return_goods_log endpoint and shows them
 * in a pull-to-refresh list. Each row has a service number, order number, goods name, price, goods
 * image and a status button. refresh appends rows to orderList, which the inner adapter reads by
 * reference. Resuming, pulling down, tapping the empty-view button and a successful cancel each
 * start again from page 1. The adapter picks each row's button from goods_return_status: one state
 * hands the row's ids to the activity, and another posts a cancel through countermandOrder, which
 * reloads the list on success.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.view.SimpleDraweeView;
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

public class OrderGoodsReturnRecordListFragment extends Fragment {
    private View rootView;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private OrderSearchListAdapter mAdapter;
    /**
     * Raw list of Map rows shared with the adapter by reference. Code clears it and appends to it
     * so the adapter keeps seeing the same instance.
     */
    private List orderList;
    /**
     * Number of rows requested per page, sent with every request.
     */
    private int pageSize = 10;
    /**
     * 1-based page to request next. Full reloads reset it to 1, and each load-more raises it by
     * one.
     */
    private int pageNum = 1;
    private BaseActivity mActivity;

    public OrderGoodsReturnRecordListFragment() {
    }

    /**
     * Requests one page and appends its rows. Besides the list listeners and onResume,
     * countermandOrder calls it after a successful cancel.
     */
    private void refresh(){
        mActivity.showLoadingDialog();
        Map<String, Object> params = mActivity.getUserParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);

        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,mActivity.getServerAddress() + "/app/buyer/return_goods_log.htm",new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closing the dialog before returning keeps it from staying up once onDetach has
                // dropped the views.
                if (rootView == null) {
                    mActivity.dismissLoadingDialog(0);
                    return;
                }
                if (response != null) {
                    // A missing "code" leaves "", so the reply is handled as a failed request and
                    // the empty view shows.
                    String code = "";
                    try {
                        if (response.has("code")) {
                            code = response.getString("code");
                        }

                        if (code.equals("100")) {
                            JSONArray data = new JSONArray();
                            // A missing "data" array is treated as zero rows.
                            if (response.has("data")) {
                                data = response.getJSONArray("data");
                            }
                            if (orderList == null) {
                                orderList = new ArrayList<>();
                            }
                            int length = data.length();

                            // An empty first page shows the empty view, while an empty later page
                            // leaves the list as it was. Example with pageSize 10: pages returning
                            // 10, 10 and 0 rows leave 20 rows visible.
                            if (pageNum == 1 && length < 1) {
                                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                mPullRefreshListView.setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObj2 = data.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();

                                // All fourteen keys are always present, with "" where the reply
                                // lacks one. This way the adapter's String casts, and its equals
                                // calls on goods_return_status, return_mode and order_source,
                                // always get strings.
                                map.put("apply_time", jsonObj2.has("apply_time") ? jsonObj2.getString("apply_time") : "");
                                map.put("goods_name", jsonObj2.has("goods_name") ? jsonObj2.getString("goods_name") : "");
                                map.put("goods_return_status", jsonObj2.has("goods_return_status") ? jsonObj2.getString("goods_return_status") : "");
                                map.put("log_id", jsonObj2.has("log_id") ? jsonObj2.getString("log_id") : "");
                                map.put("money", jsonObj2.has("money") ? jsonObj2.getString("money") : "");
                                map.put("order_id", jsonObj2.has("order_id") ? jsonObj2.getString("order_id") : "");
                                map.put("order_num", jsonObj2.has("order_num") ? jsonObj2.getString("order_num") : "");
                                map.put("order_source", jsonObj2.has("order_source") ? jsonObj2.getString("order_source") : "");
                                map.put("photo", jsonObj2.has("photo") ? jsonObj2.getString("photo") : "");
                                map.put("return_mode", jsonObj2.has("return_mode") ? jsonObj2.getString("return_mode") : "");
                                map.put("return_service_id", jsonObj2.has("return_service_id") ? jsonObj2.getString("return_service_id") : "");
                                map.put("goods_id", jsonObj2.has("goods_id") ? jsonObj2.getString("goods_id") : "");
                                map.put("goods_gsp_ids", jsonObj2.has("goods_gsp_ids") ? jsonObj2.getString("goods_gsp_ids") : "");
                                map.put("oid", jsonObj2.has("oid") ? jsonObj2.getString("oid") : "");
                                orderList.add(map);
                            }

                        } else {
                            rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        // Unlike a failed code, a parse failure only logs: visibility stays as
                        // already set, and rows appended before the failure remain in orderList.
                        ThrowableExtension.printStackTrace(e);
                    }

                    // Runs for any non-null reply, so the pull indicator stops and the dialog
                    // closes whatever the code.
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    mActivity.dismissLoadingDialog(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // The dialog is closed before the rootView check, so a failure after detach still
                // closes it.
                mActivity.dismissLoadingDialog(1);
                if (rootView == null) {
                    return;
                }
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                mPullRefreshListView.setVisibility(View.GONE);
            }
        }, params));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview_order, container, false);
        mActivity = (BaseActivity) getActivity();
        orderList = new ArrayList<>();

        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // Pulling works only from the top. Later pages come from the last-item listener, not from
        // a pull at the end.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);



        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying at once removes stale rows before page 1 arrives.
                orderList.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                refresh();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each time the last row shows and ClickThrottle.isClickAllowed() returns true,
                // the next page is requested. Nothing checks for the end of the data, so an empty
                // page simply adds no rows.
                if (ClickThrottle.isClickAllowed()) {
                    pageNum++;
                    refresh();
                }
            }
        });

        rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not notified here. The emptied list is redrawn when the reply's
                // notifyDataSetChanged runs.
                pageNum = 1;
                orderList.clear();
                refresh();
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // The adapter receives orderList itself, which is why refresh and the listeners only clear
        // and append.
        mAdapter = new OrderSearchListAdapter(mActivity, orderList);
        actualListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;
        orderList = null;
        actualListView = null;
        mPullRefreshListView = null;
        mAdapter = null;
    }


    @Override
    public void onResume() {
        // Each resume, including the first one after onCreateView, fetches page 1 again. This is
        // where the first load happens.
        pageNum = 1;
        orderList.clear();
        mAdapter.notifyDataSetChanged();
        refresh();
        super.onResume();
    }


    class OrderSearchListAdapter extends BaseAdapter {

        Context context;
        List<Map> mylist;
        LayoutInflater inflater;

        public OrderSearchListAdapter(Context context, List<Map> mylist) {
            this.context = context;
            this.mylist = mylist;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public Object getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // The row layout is inflated once per new view, and its children are cached in a
            // ViewHolder tag that recycled views reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.order_goods_return_recode_item, null);

                holder = new ViewHolder();
                holder.order_sn = (TextView) convertView
                        .findViewById(R.id.order_sn);
                holder.order_number = (TextView) convertView
                        .findViewById(R.id.order_number);
                holder.goods_name = (TextView) convertView
                        .findViewById(R.id.goods_name);
                holder.goods_price = (TextView) convertView
                        .findViewById(R.id.goods_price);
                holder.iv_goods_icon = (SimpleDraweeView) convertView
                        .findViewById(R.id.iv_goods_icon);
                holder.order_button = (Button) convertView
                        .findViewById(R.id.order_button);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final Map mapContent = (Map) mylist.get(position);
            holder.order_sn.setText("服务号："+(String) mapContent.get("return_service_id"));
            holder.order_number.setText("订单号："+(String) mapContent.get("order_num"));
            holder.goods_name.setText((CharSequence) mapContent.get("goods_name"));
            holder.goods_price.setText("单价："+(String) mapContent.get("money"));
            String orderPicUrl = (String) mapContent.get("photo");
            // The photo URL goes to BaseActivity.loadImage, and it is "" when the record had none.
            BaseActivity.loadImage(orderPicUrl,holder.iv_goods_icon);


            String goods_return_status = (String) mapContent.get("goods_return_status");
            String return_mode = (String) mapContent.get("return_mode");
            String order_source = (String) mapContent.get("order_source");

            // All three codes must match. Status "6" with any return_mode or order_source other
            // than "2" falls to the else branch and hides the button. The listener and clickable
            // flag are set per row because the button may come from a recycled view.
            if(goods_return_status.equals("6") && return_mode.equals("2") && order_source.equals("2")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("填写退货物流");
                holder.order_button.setClickable(true);
                holder.order_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mapContent is captured for this position, so a later tap uses the row
                        // that was bound, not whatever the view shows after scrolling.
                        Bundle params = new Bundle();
                        params.putString("goods_id", "" + (String) mapContent.get("goods_id"));
                        params.putString("goods_gsp_ids", "" + (String) mapContent.get("goods_gsp_ids"));
                        params.putString("oid", "" + (String) mapContent.get("oid"));
                        params.putString("goods_name", (String) mapContent.get("goods_name"));
                        params.putString("goods_img", (String) mapContent.get("photo"));
                        params.putString("log_id", (String) mapContent.get("log_id"));
                        // Passes the row's ids, name, image and log id, plus the activity's
                        // current fragment, to openOrderGoodsMyReturn2.
                        mActivity.openOrderGoodsMyReturn2(params, mActivity.getCurrentFragment());
                    }
                });
            }else if(goods_return_status.equals("5")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("取消申请");
                holder.order_button.setClickable(true);
                holder.order_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels by log_id, and on success the whole list reloads from page 1.
                        countermandOrder((String) mapContent.get("log_id"));
                    }
                });
            }else if(goods_return_status.equals("7")){
                // States "7", "10" and "11" show a label only. setClickable(false) keeps a
                // listener left over from a recycled row from being triggered by taps.
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("退货中");
                holder.order_button.setClickable(false);
            }else if(goods_return_status.equals("10")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("等待退款");
                holder.order_button.setClickable(false);
            }else if(goods_return_status.equals("11")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("退款完成");
                holder.order_button.setClickable(false);
            }else{
                // Every other status, including "" for a missing one, hides the button.
                holder.order_button.setVisibility(View.GONE);
            }



            return convertView;
        }

        /**
         * Caches a row's child views so getView can skip findViewById when it reuses a view.
         */
        public class ViewHolder {

            public SimpleDraweeView iv_goods_icon;
            public TextView order_sn;
            public TextView order_number;
            public TextView goods_name;
            public TextView goods_price;
            public Button order_button;

        }

        /**
         * Lives inside the adapter but reads and changes the fragment's rootView, orderList and
         * pageNum and calls its refresh, so it acts on the fragment's current state.
         */
        private void countermandOrder(String log_id) {

            mActivity.showLoadingDialog();
            Map<String, Object> params = mActivity.getUserParams();
            params.put("log_id", log_id);
            CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,mActivity.getServerAddress() + "/app/buyer/return_goods_log_cancel_apply.htm",new Response.ResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (rootView == null) {
                        mActivity.dismissLoadingDialog(0);
                        return;
                    }
                    // On success the loading dialog is left to the reload, which shows and
                    // dismisses its own dialog; other parsed replies dismiss it here.
                    if (response != null) {
                        // Defaulting to "999" means a reply without "code" matches neither "100"
                        // nor "400" and gets the generic failure toast.
                        String status = "999";
                        try {
                            if (response.has("code")) {
                                status = response.getString("code");
                            }
                            if (status.equals("100")) {
                                // Clearing and resetting the page before refresh makes the
                                // reloaded page 1 replace the list instead of adding to it. The
                                // adapter is redrawn when that reply arrives.
                                orderList.clear();
                                pageNum = 1;
                                refresh();
                            } else if (status.equals("400")) {
                                mActivity.dismissLoadingDialog(1);
                                Toast.makeText(mActivity, "缺少请求参数", Toast.LENGTH_SHORT).show();
                            } else {
                                mActivity.dismissLoadingDialog(1);
                                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            mActivity.dismissLoadingDialog(1);
                            Toast.makeText(mActivity, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    // The error path closes the dialog and shows a toast without checking
                    // rootView, since it touches no fragment views.
                    mActivity.dismissLoadingDialog(1);
                    Toast.makeText(mActivity, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }, params));
        }
    }


}
