/*
 * Loads a paged list of records from the server's refund_apply_form endpoint and shows each
 * record's order id, apply time, refund price and status label in a pull-to-refresh list. refresh
 * posts the current pageNum and pageSize, then appends the reply's rows to orderList, which the
 * inner adapter reads directly. Rows therefore grow page by page until pageNum is reset to 1 and
 * the list is cleared. Resuming, pulling down and tapping the empty-view button each start again
 * from page 1, and reaching the last visible row asks for the next page. onCreateView must run
 * before onResume or any reload, because it creates the list, the adapter and the views they use.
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

public class OrderGoodsReturnMoneyListFragment extends Fragment {
    private View rootView;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private OrderSearchListAdapter mAdapter;
    /**
     * Raw list of Map rows, and the same instance is handed to the adapter in onCreateView.
     * Callers clear it and append to it rather than replacing it, so the list view keeps seeing
     * the changes.
     */
    private List orderList;
    /**
     * Number of rows requested per page, sent with every request.
     */
    private int pageSize = 10;
    /**
     * 1-based page to request next. Every full reload resets it to 1, and each load-more raises it
     * by one.
     */
    private int pageNum = 1;
    private BaseActivity mActivity;

    public OrderGoodsReturnMoneyListFragment() {
    }

    /**
     * Sends one page request and fills orderList from the reply. The loading dialog is shown here
     * and is closed by the listeners.
     */
    private void refresh(){
        mActivity.showLoadingDialog();
        Map<String, Object> params = mActivity.getUserParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);

        // The request goes to a path under getServerAddress(), and both listeners run on whatever
        // view state exists when the reply arrives.
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,mActivity.getServerAddress()+ "/app/buyer/refund_apply_form.htm",new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is still closed here, so it does not stay up once the views are gone.
                if (rootView == null) {
                    mActivity.dismissLoadingDialog(0);
                    return;
                }
                if (response != null) {
                    // A reply without "code" keeps the empty string, which fails the "100" test
                    // and takes the empty-view branch.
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

                            // Only an empty first page shows the empty view, while an empty later
                            // page keeps the list visible. Example: page 1 returns 10 rows, page 2
                            // returns 4 and page 3 returns 0, so the list stays up with 14 rows.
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

                                // Each row gets all four keys, with "" for absent ones, so getView
                                // can cast every value to String and call equals on the status.
                                map.put("apply_time", jsonObj2.has("apply_time") ? jsonObj2.getString("apply_time") : "");
                                map.put("order_id", jsonObj2.has("order_id") ? jsonObj2.getString("order_id") : "");
                                map.put("refund_price", jsonObj2.has("refund_price") ? jsonObj2.getString("refund_price") : "");
                                map.put("status", jsonObj2.has("status") ? jsonObj2.getString("status") : "");
                                orderList.add(map);
                            }

                        } else {
                            rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        // A malformed reply shows the empty view, the same as a failed code check.
                        rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        mPullRefreshListView.setVisibility(View.GONE);
                        ThrowableExtension.printStackTrace(e);
                    }

                    // Runs for every non-null reply, successful or not, so the pull indicator
                    // stops and the dialog closes on each of those paths.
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
        // Pulling works only from the top. More pages come from the last-item listener below, not
        // from a pull at the end.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);



        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request makes the old rows vanish at once. The
                // reply then appends page 1 to the same list.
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
                // the next page is requested. There is no end-of-data check, so an empty later
                // page just adds nothing.
                if (ClickThrottle.isClickAllowed()) {
                    pageNum++;
                    refresh();
                }
            }
        });

        rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is not notified here. The cleared list is redrawn when the reply's
                // notifyDataSetChanged runs.
                pageNum = 1;
                orderList.clear();
                refresh();
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // The adapter wraps orderList itself, not a copy, which is why refresh only appends and
        // callers only clear.
        mAdapter = new OrderSearchListAdapter(mActivity, orderList);
        actualListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;
        // Nulling these means a reply that arrives after detach is ignored by the listeners
        // once they find rootView null.
        orderList = null;
        actualListView = null;
        mPullRefreshListView = null;
        mAdapter = null;
    }


    @Override
    public void onResume() {
        // Every resume, including the first one after onCreateView, discards loaded pages and
        // fetches page 1 again. This is also where the initial load happens.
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
            // Each row view is inflated once and its child lookups are cached in a ViewHolder tag.
            // Recycled views reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.order_goods_return_money_item, null);

                holder = new ViewHolder();
                holder.order_number = (TextView) convertView
                        .findViewById(R.id.order_number);
                holder.supply_time = (TextView) convertView
                        .findViewById(R.id.supply_time);
                holder.goods_price = (TextView) convertView
                        .findViewById(R.id.goods_price);
                holder.order_button = (Button) convertView
                        .findViewById(R.id.order_button);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final Map mapContent = (Map) mylist.get(position);
            holder.order_number.setText("订单号："+(String) mapContent.get("order_id"));
            holder.supply_time.setText("申请时间："+(String) mapContent.get("apply_time"));
            holder.goods_price.setText("退款金额："+(String) mapContent.get("refund_price"));

            String refund_status = (String) mapContent.get("status");

            // Codes "0", "5", "10" and "15" each show the button with their own label, and any
            // other value, including "" for a missing status, hides it. Every branch sets
            // visibility because a recycled row may carry the previous row's state.
            if(refund_status.equals("0")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("未审核");
            }else if(refund_status.equals("5")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("审核拒绝");
            }else if(refund_status.equals("10")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("审核通过");
            }else if(refund_status.equals("15")){
                holder.order_button.setVisibility(View.VISIBLE);
                holder.order_button.setText("已退款");
            }else{
                holder.order_button.setVisibility(View.GONE);
            }



            return convertView;
        }

        /**
         * Caches a row's child views so getView can skip findViewById when it reuses a view.
         */
        public class ViewHolder {

            public TextView order_number;
            public TextView supply_time;
            public TextView goods_price;
            public Button order_button;

        }
    }


}
