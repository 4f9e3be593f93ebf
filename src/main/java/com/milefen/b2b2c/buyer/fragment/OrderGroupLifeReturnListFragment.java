/*
 * Shows the buyer's return list for orders, where each order row lists its goods with a button
 * whose action depends on that item's return state. onResume clears orderList and calls
 * refresh(0), and pull-to-refresh and reaching the last row call getList. Both refresh and getList
 * post to goods_return.htm with type "2" and parse the JSON response into maps appended to
 * orderList. The adapter holds that same list object, so appending to it and calling
 * notifyDataSetChanged redraws the rows. beginCount is the shared page offset and moves forward by
 * selectCount after each successful response. onDetach nulls the view fields, and callbacks that
 * arrive after that see rootView as null and return early.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGroupLifeReturnListFragment extends Fragment {
    /**
     * Set in onCreateView; supplies the user params, server address, loading dialog, image loading
     * and navigation to the return screens.
     */
    private BaseActivity mActivity;
    private ListView actualListView;
    /**
     * Each element is a Map with string values for oid, order_id and addTime, plus goods_list, a
     * List of Maps with string values for the seven goods fields.
     */
    private List orderList;
    private OrderSearchListAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private View rootView;
    /**
     * Offset sent as begin_count by getList. After refresh(n) succeeds it becomes n + 20, so
     * refresh(0) leaves 20 for the next load-more.
     */
    private int beginCount = 0;
    /**
     * Page size, used only to advance beginCount locally; it is not sent in the request.
     */
    private int selectCount = 20;

    /**
     * Loads one page at the given offset and appends it to orderList without clearing it. It also
     * shows or hides the empty view and then sets beginCount from the offset.
     */
    private void refresh(final int refresh) {
        Map params = mActivity.getUserParams();
        params.put("begin_count", refresh);
        params.put("type", "2");
        // The request is added to the shared store; success goes to onResponse and failure only
        // calls finishLoading(1), leaving the list and beginCount unchanged.
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/goods_return.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                // rootView is null once onDetach has run, so this only closes the loading state
                // and touches no views.
                if (rootView == null) {
                    mActivity.finishLoading(0);
                    return;
                }
                // A null response updates nothing: no rows, no beginCount change and no
                // finishLoading call on this path.
                if (jo != null) {
                    try {
                        // orderList is set to null in onDetach, so it is rebuilt here if it is
                        // still missing.
                        if (orderList == null)
                            orderList = new ArrayList();

                        JSONArray jsonArray = jo.getJSONArray("datas");
                        int length = jsonArray.length();
                        // The empty view is shown only when the first page (offset 0) is empty; an
                        // empty later page keeps the list visible.
                        if (refresh == 0 && length < 1) {
                            rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Map map = new HashMap();
                            // Each value is turned into a string by concatenation, and a missing
                            // key gives "". A numeric oid 57, for example, is stored as "57".
                            map.put("oid", jsonObject.has("oid") ? "" + jsonObject.get("oid") : "");
                            map.put("order_id", jsonObject.has("order_id") ? "" + jsonObject.get("order_id") : "");
                            map.put("addTime", jsonObject.has("addTime") ? "" + jsonObject.get("addTime") : "");

                            List goods_list = new ArrayList();
                            // getJSONArray throws when goods_maps is absent. The catch below then
                            // ends the loop, so orders parsed earlier stay in orderList and later
                            // ones are skipped.
                            JSONArray jsonArray2 = jsonObject.getJSONArray("goods_maps");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                Map map1 = new HashMap();
                                map1.put("goods_id", jsonObject2.has("goods_id") ? "" + jsonObject2.get("goods_id") : "");
                                map1.put("goods_name", jsonObject2.has("goods_name") ? "" + jsonObject2.get("goods_name") : "");
                                map1.put("goods_img", jsonObject2.has("goods_img") ? "" + jsonObject2.get("goods_img") : "");
                                map1.put("goods_gsp_ids", jsonObject2.has("goods_gsp_ids") ? "" + jsonObject2.get("goods_gsp_ids") : "");
                                map1.put("return_can", jsonObject2.has("return_can") ? "" + jsonObject2.get("return_can") : "");
                                map1.put("return_mark", jsonObject2.has("return_mark") ? "" + jsonObject2.get("return_mark") : "");
                                map1.put("og_id", jsonObject2.has("og_id") ? "" + jsonObject2.get("og_id") : "");
                                goods_list.add(map1);
                            }
                            map.put("goods_list", goods_list);


                            orderList.add(map);
                        }

                    } catch (JSONException e) {
                        // Even after a parse error, the steps below still notify the adapter,
                        // advance beginCount and finish loading.
                        ThrowableExtension.printStackTrace(e);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Set from the requested offset, not added to the current value, so repeated
                    // refresh(0) calls always leave 20.
                    beginCount = refresh + selectCount;
                    // 0 marks a successful load here; the error listener passes 1.
                    mActivity.finishLoading(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mActivity.finishLoading(1);
            }
        }, params));
    }

    /**
     * 加载更多的异步任务
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String[] mStrings = {};
            getList();
            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs before the new page has normally been parsed; getList's callback notifies the
            // adapter again when the rows arrive.
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 刷新页面数据
     */
    private void refreshgetData() {
        getList();
        actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // getList's callback reads mAdapter when it runs, so it notifies whichever adapter is
        // current at that time.
        mAdapter = new OrderSearchListAdapter(mActivity, orderList);
        actualListView.setAdapter(mAdapter);
    }

    /**
     * Loads the page at beginCount. It appends that page to orderList, and replaces the whole
     * contents only for the first page at offset 0.
     */
    void getList() {
        // The user params map has begin_count and type added to it, the same way as in refresh.
        Map parmas = mActivity.getUserParams();
        parmas.put("begin_count", beginCount);
        parmas.put("type", "2");

        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/goods_return.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                if (rootView == null) {
                    mActivity.finishLoading(0);
                    return;
                }
                if (jo != null) {
                    try {
                        // For the first page the list is cleared only when the response arrives, so
                        // the old rows stay on screen until new data replaces them.
                        if (beginCount == 0)
                            orderList.clear();

                        JSONArray jsonArray = jo.getJSONArray("datas");
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Map map = new HashMap();
                            map.put("oid", jsonObject.has("oid") ? "" + jsonObject.get("oid") : "");
                            map.put("order_id", jsonObject.has("order_id") ? "" + jsonObject.get("order_id") : "");
                            map.put("addTime", jsonObject.has("addTime") ? "" + jsonObject.get("addTime") : "");

                            List goods_list = new ArrayList();
                            JSONArray jsonArray2 = jsonObject.getJSONArray("goods_maps");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                Map map1 = new HashMap();
                                map1.put("goods_id", jsonObject2.has("goods_id") ? "" + jsonObject2.get("goods_id") : "");
                                map1.put("goods_name", jsonObject2.has("goods_name") ? "" + jsonObject2.get("goods_name") : "");
                                map1.put("goods_img", jsonObject2.has("goods_img") ? "" + jsonObject2.get("goods_img") : "");
                                map1.put("goods_gsp_ids", jsonObject2.has("goods_gsp_ids") ? "" + jsonObject2.get("goods_gsp_ids") : "");
                                map1.put("return_can", jsonObject2.has("return_can") ? "" + jsonObject2.get("return_can") : "");
                                map1.put("return_mark", jsonObject2.has("return_mark") ? "" + jsonObject2.get("return_mark") : "");
                                map1.put("og_id", jsonObject2.has("og_id") ? "" + jsonObject2.get("og_id") : "");
                                goods_list.add(map1);
                            }
                            map.put("goods_list", goods_list);
                            orderList.add(map);
                        }

                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    // Only shows the empty view; unlike refresh, this path never hides it again
                    // when rows are present.
                    if (beginCount == 0 && mAdapter.getCount() == 0) {
                        rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        mPullRefreshListView.setVisibility(View.GONE);
                    }
                    // Moves forward by 20 whatever the number of rows received, e.g. 0 to 20 to
                    // 40. After pages of 20 and 15 rows, beginCount is 40 and size is 35, so the
                    // last-item check stops loading more.
                    beginCount += selectCount;
                    // Closes the loading dialog opened in onCreateView, or any later loading
                    // state.
                    mActivity.finishLoading(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mActivity.finishLoading(1);
            }
        }, parmas));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview_order, container, false);
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) getActivity();

        // The list must exist before onResume's refresh(0), which loads the first page, because its
        // callback fills it. The callback also uses mAdapter and mPullRefreshListView, which are
        // assigned further down in this method.
        orderList = new ArrayList();
        // Stays open until a request callback calls finishLoading.
        mActivity.showLoadingDialog();


        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // Only pull-down refresh is enabled; further pages come from the last-item listener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and resetting before refreshgetData makes getList ask for offset 0.
                orderList.clear();
                beginCount = 0;
                refreshgetData();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // ClickThrottle limits how often the last-item event can start a load.
                if (ClickThrottle.isClickAllowed()) {
                    // Loads more only while beginCount is not above the number of rows held. For
                    // example, 20 rows with beginCount 20 loads more; 15 rows with beginCount 20
                    // stops here.
                    if (beginCount <= orderList.size()) {
                        new GetDataTask().execute();
                    }
                }
            }
        });
        //添加没有数据点击刷新
        rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the first page without resetting beginCount; a successful response sets
                // it to 20.
                refresh(0);
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // The adapter keeps a reference to orderList, not a copy, so later additions show after
        // notifyDataSetChanged.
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
        super.onResume();
        // The first page is reloaded from scratch on every resume, such as a return from a return
        // form opened by a row button.
        orderList.clear();
        refresh(0);
    }

    /**
     * *内部布局适配器子类**
     */
    class OrderSearchListAdapter extends BaseAdapter {
        List<Map> mylist;// 数据
        LayoutInflater inflater;// 视图容器
        Context context;// 运行上下文

        @SuppressWarnings("unchecked")
        public OrderSearchListAdapter(Context context, List<Map> mylist) {
            this.context = context;
            this.mylist = mylist;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mylist.size();
        }

        public Object getItem(int position) {
            return mylist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when convertView is given, but rebuilds the goods
         * sub-rows on every bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // 观察convertView不同
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_goods_return_list_item, null);
                holder = new ViewHolder();
                holder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
                // The add-time text is written into the view with id order_price.
                holder.order_addTime = (TextView) convertView.findViewById(R.id.order_price);
                holder.order_goods = (LinearLayout) convertView.findViewById(R.id.return_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map map = mylist.get(position);
            // order_id is always present as a string, though it may be "", because the parse step
            // stores "" for a missing key.
            holder.order_sn.setText("订单号:" + map.get("order_id").toString());
            holder.order_addTime.setText("下单时间：" + map.get("addTime"));
            // A recycled row still holds the goods views of its last order; removing them keeps
            // the rows from piling up.
            holder.order_goods.removeAllViews();
            List Mgoods_list = (List) map.get("goods_list");
            for (int i = 0; i < Mgoods_list.size(); i++) {
                final Map object = (Map) Mgoods_list.get(i);
                // Each goods entry gets a newly inflated view, so its button starts with no click
                // listener.
                View goods_item = inflater.inflate(R.layout.return_goods, null);
                TextView goods_name = (TextView) goods_item.findViewById(R.id.goods_name);
                goods_name.setText("" + object.get("goods_name"));
                SimpleDraweeView iv = (SimpleDraweeView) goods_item.findViewById(R.id.iv_goods_icon);
                BaseActivity.loadImage("" + object.get("goods_img"), iv);
                Button bt = (Button) goods_item.findViewById(R.id.order_button);
                // The button label is the return_mark text itself.
                bt.setText("" + object.get("return_mark"));
                // The three checks below are separate ifs. setOnClickListener keeps only the last
                // listener, so a true return_can replaces any listener set by a mark match. If
                // none match, the button has no action.
                if (("" + object.get("return_mark")).equals("已申请")) {
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (ClickThrottle.isClickAllowed()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("goods_id", "" + object.get("goods_id"));
                                bundle.putString("goods_gsp_ids", "" + object.get("goods_gsp_ids"));
                                bundle.putString("oid", "" + map.get("oid"));
                                bundle.putString("goods_name", "" + object.get("goods_name"));
                                bundle.putString("goods_img", "" + object.get("goods_img"));
                                // Each of the three button paths sends type "supermarket" along
                                // with the item and order ids.
                                bundle.putString("type", "supermarket");
                                bundle.putString("og_id", "" + object.get("og_id"));

                                mActivity.openOrderGoodsReturnReset(bundle, mActivity.getCurrentFragment());
                            }
                        }
                    });
                }
                if (("" + object.get("return_mark")).equals("填写退货物流")) {
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (ClickThrottle.isClickAllowed()) { // 防止快速点击启动多次跳转
                                Bundle bundle = new Bundle();
                                bundle.putString("goods_id", "" + object.get("goods_id"));
                                bundle.putString("goods_gsp_ids", "" + object.get("goods_gsp_ids"));
                                bundle.putString("oid", "" + map.get("oid"));
                                bundle.putString("goods_name", "" + object.get("goods_name"));
                                bundle.putString("goods_img", "" + object.get("goods_img"));
                                bundle.putString("og_id", "" + object.get("og_id"));
                                bundle.putString("type", "supermarket");
                                mActivity.openOrderGoodsReturn2(bundle, mActivity.getCurrentFragment());
                            }
                        }
                    });
                }
                // parseBoolean is true only for "true" (any case); "" or "false" gives false.
                if (Boolean.parseBoolean("" + object.get("return_can"))) {
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // First asks the server whether the order is still within its return
                            // period, and opens the first return screen only if the reply code is
                            // "0".
                            Map params = mActivity.getUserParams();
                            params.put("order_id", map.get("order_id").toString());
                            CacheManager.getInstance(getActivity()).getStore().add(new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/over_return_goods_time.htm", new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jo) {
                                    if (jo != null) {
                                        try {
                                            String code = jo.getString("code");
                                            if (code.equals("0")) {

                                                // The throttle is checked only when the reply
                                                // arrives, so every tap still sends a request.
                                                if (ClickThrottle.isClickAllowed()) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("goods_id", "" + object.get("goods_id"));
                                                    bundle.putString("goods_gsp_ids", "" + object.get("goods_gsp_ids"));
                                                    bundle.putString("oid", "" + map.get("oid"));
                                                    bundle.putString("goods_name", "" + object.get("goods_name"));
                                                    bundle.putString("goods_img", "" + object.get("goods_img"));
                                                    bundle.putString("og_id", "" + object.get("og_id"));
                                                    bundle.putString("type", "supermarket");
                                                    mActivity.openSupermarketGoodsReturn1(bundle, mActivity.getCurrentFragment());

                                                }
                                            } else {
                                                // Any code other than "0" is taken to mean the
                                                // return period has passed.
                                                Toast.makeText(mActivity, "已超出退货时间", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                            // A reply with no code string shows a network error
                                            // toast instead of opening a screen.
                                            Toast.makeText(mActivity, "网络加载错误，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(RequestError error) {
                                    Toast.makeText(mActivity, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }, params));

                        }
                    });
                }

                holder.order_goods.addView(goods_item);
            }
            return convertView;
        }

        /**
         * Caches the three row views, stored as the row's tag, to avoid repeated findViewById
         * lookups.
         */
        public class ViewHolder {
            public TextView order_sn;
            public TextView order_addTime;
            public LinearLayout order_goods;
        }

    }

}
