/*
 * Shows the buyer's purchase demands in a pull-to-refresh list that loads pages from the server,
 * and opens an editor, a detail screen or a check screen for a tapped row depending on its status
 * and require type. initData posts the request for page pageNum, and its listener turns each
 * returned entry into an AccountDetail appended to mDatas, which the adapter displays. Pull-up
 * increments pageNum and appends the next page; every other reload path (pull-down, the retry
 * button, resume, becoming visible again) first sets pageNum to 1 and clears mDatas. initCode
 * posts one demand id and passes the returned fields in a Bundle to the activity's create-request
 * screen. onCreateView must run before any request, because the listeners use rootView, mAdapter
 * and mPullToRefreshListView.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.MyNeedsAdapter;
import com.milefen.b2b2c.buyer.models.AccountData;
import com.milefen.b2b2c.buyer.models.OrderData;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNeedsFragment extends Fragment {

    /**
     * Instance returned by getInstance; only this class can assign it, and it is created once, so
     * every caller gets the same fragment and shares its paging state.
     */
    private static MyNeedsFragment fragment = null;

    /**
     * Host activity, captured in onCreateView; the cast requires this fragment to live in
     * MainActivity, whose user parameters and navigation methods it calls.
     */
    private MainActivity mActivity;

    private ImageView mBack;

    private TextView mCreate;

    private TextView mOffer;

    /**
     * 上拉刷新，下拉加载ListView
     */
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * 数据集合
     */
    private List<AccountData.AccountDetail> mDatas = new ArrayList<>();

    /**
     * Created in onCreateView over mDatas; each change to mDatas is followed by
     * notifyDataSetChanged so the list matches the data.
     */
    private MyNeedsAdapter mAdapter;

    private View rootView;

    /**
     * Rows per page, sent with every list request.
     */
    private int pageSize = 10;
    /**
     * 1-based page requested next; pull-up increments it, every other reload resets it to 1. For
     * example, after two pull-ups the next request asks for page 3.
     */
    private int pageNum = 1;

    /**
     * Set true whenever the view is created and false just before the already-offered screen is
     * opened.
     */
    private boolean isChange = true;

    /**
     * 当前Fragment的唯一实例
     *
     * @return MyNeedsFragment 当前Fragment
     */
    public static MyNeedsFragment getInstance() {
        // Created on the first call; later calls return the same object.
        if (MyNeedsFragment.fragment == null) {
            MyNeedsFragment.fragment = new MyNeedsFragment();
        }
        return MyNeedsFragment.fragment;
    }

    /**
     * Runs a list reload for the pull-to-refresh gestures and then ends the refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // The empty array is never read by onPostExecute; the real data arrives through
            // initData's response listener.
            String[] mStrings = {};
            // initData only queues the network request, so this returns quickly and the rows are
            // added later on the response callback.
            initData();
            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Runs on the UI thread once the request is queued; the response listener notifies the
            // adapter again when the rows actually arrive.
            mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mPullToRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * Posts the demand id with type 3 and, on code 100, copies the fields of the result object
     * into an OrderInfo and opens the create-request screen with it. Any missing key throws
     * JSONException, which is printed, and no screen opens.
     */
    private void initCode(final String demanId, final String toType) {
        String url = mActivity.getResources().getString(R.string.http_url) + "/app/buyer/demand/deleteDemandList.htm";
        Map<String, String> map = mActivity.getUserParams();
        map.put("demandId", demanId);
        map.put("type", "3");
        CacheManager.getInstance(mActivity).getStore().add(
                new JsonPostRequest(mActivity, url,
                        new Response.ResponseListener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject json) {
                                if (json != null) {
                                    try {
                                        // The code arrives as a string; only 100 leads anywhere,
                                        // and any other code is dropped without a message.
                                        int code = Integer.parseInt(json.getString("code"));
                                        if (code == 100) {
                                            JSONObject demandlists = json.getJSONObject("result");
                                            OrderData.OrderInfo mDatas = new OrderData.OrderInfo();
                                            mDatas.setText1(demandlists.getString("city_id"));
                                            mDatas.setText2(demandlists.getString("city_name"));
                                            mDatas.setText3(demandlists.getString("demandId"));
                                            mDatas.setText4(demandlists.getString("end_time"));
                                            mDatas.setText5(demandlists.getString("goods_name"));
                                            mDatas.setText6(demandlists.getString("goods_type"));
                                            mDatas.setText7(demandlists.getString("number"));
                                            mDatas.setText8(demandlists.getString("price"));
                                            mDatas.setText9(demandlists.getString("price_type"));
                                            mDatas.setText10(demandlists.getString("province_id"));
                                            mDatas.setText11(demandlists.getString("province_name"));
                                            mDatas.setText12(demandlists.getString("total"));
                                            mDatas.setText13(demandlists.getString("unit"));
                                            mDatas.setText14(demandlists.getString("demandName"));
                                            mDatas.setText15(demandlists.getString("goods_type_name"));
                                            mDatas.setText16(demandlists.getString("description"));
                                            mDatas.setText6(demandlists.getString("goods_type"));
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("mDatas", mDatas);
                                            // The row handler passes "10" for status-10 rows and
                                            // "" otherwise, so the create-request screen gets TYPE
                                            // "10" or "1"; the create button uses "0".
                                            if (toType.equals("10")) {
                                                bundle.putString("TYPE", "10");
                                            } else {
                                                bundle.putString("TYPE", "1");
                                            }
                                            bundle.putString("demandId", demanId);
                                            mActivity.openCreateRequest(bundle);
                                        }
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }

                            }


                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        // On a network failure only a toast is shown; nothing is opened.
                        Toast.makeText(mActivity, "网络加载失败", Toast.LENGTH_SHORT).show();

                    }
                }, map));
    }

    /**
     * Requests page pageNum of the demand list (type 1) and appends the rows to mDatas. It never
     * clears mDatas itself, so callers reloading page 1 clear it first, or rows would appear
     * twice.
     */
    private void initData() {
        String url = getResources().getString(R.string.http_url) + "/app/buyer/demand/myDemandVariedList.htm";
        Map map = mActivity.getUserParams();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum + "");
        map.put("type", "1");
        CacheManager.getInstance(getActivity()).getStore().add(new JsonPostRequest(getActivity(), url, new Response.ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    if (json != null) {
                        try {
                            // The code is read as a string and parsed; only 100 counts as success,
                            // and every other value shows the no-data panel.
                            int code = Integer.parseInt(json.has("code") ? json.getString("code") : "");
                            if (code == 100) {
                                JSONArray demandList = json.getJSONArray("demandList");

                                // Emptiness is judged on the first page only: an empty first page
                                // hides the list behind the no-data panel, while an empty later
                                // page adds nothing and leaves the shown rows in place.
                                if (pageNum == 1) {
                                    if (demandList.length() < 1) {
                                        rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                        // The retry button repeats a full reload from page 1,
                                        // gated by ClickThrottle so repeated taps do not start
                                        // several requests.
                                        rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (ClickThrottle.isClickAllowed()) {
                                                    pageNum = 1;
                                                    if (mDatas != null) {
                                                        mDatas.clear();
                                                    }
                                                    initData();
                                                }
                                            }
                                        });
                                        mPullToRefreshListView.setVisibility(View.GONE);
                                    } else {
                                        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                                    }
                                }

                                for (int i = 0; i < demandList.length(); i++) {
                                    AccountData.AccountDetail detail = new AccountData.AccountDetail();
                                    // userName and photo are read from the top-level response
                                    // rather than from the row, so every row of a page gets the
                                    // same two values.
                                    detail.setText7(json.has("userName") ? json.getString("userName") : "");

                                    JSONObject object = demandList.getJSONObject(i);
                                    // Missing keys become "". The item click handler relies on
                                    // text1 being demandId, text6 being status and text9 being
                                    // requireType.
                                    detail.setText1(object.has("demandId") ? object.getString("demandId") : "");
                                    detail.setText2(object.has("totalPrice") ? object.getString("totalPrice") : "");
                                    detail.setText3(object.has("demandName") ? object.getString("demandName") : "");
                                    detail.setText4(object.has("supplierNum") ? object.getString("supplierNum") : "");
                                    detail.setText5(object.has("pubTime") ? object.getString("pubTime") : "");
                                    detail.setText6(object.has("status") ? object.getString("status") : "");
                                    detail.setText8(json.has("photo") ? json.getString("photo") : "");

                                    detail.setText9(object.has("requireType") ? object.getString("requireType") : "");
                                    detail.setText10(object.has("goodsName") ? object.getString("goodsName") : "");
                                    detail.setText11(object.has("isIdentity") ? object.getString("isIdentity") : "");

                                    mDatas.add(detail);

                                }
                                // Refreshes the list for both the first page and appended pages.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // For a non-100 code the panel is shown with a retry button, but
                                // the list is neither hidden nor cleared.
                                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (ClickThrottle.isClickAllowed()) {
                                            pageNum = 1;
                                            if (mDatas != null) {
                                                mDatas.clear();
                                            }
                                            initData();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {

                            // A malformed row ends parsing of the page; rows added before the
                            // failure stay in mDatas, but the adapter is not notified here.
                            ThrowableExtension.printStackTrace(e);
                            rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ClickThrottle.isClickAllowed()) {
                                        pageNum = 1;
                                        if (mDatas != null) {
                                            mDatas.clear();
                                        }
                                        initData();
                                    }
                                }
                            });
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                // Unlike the non-100 path, a network failure also hides the list, so only the
                // no-data panel and its retry button remain.
                Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isClickAllowed()) {
                            pageNum = 1;
                            if (mDatas != null) {
                                mDatas.clear();
                            }
                            initData();
                        }
                    }
                });
                mPullToRefreshListView.setVisibility(View.GONE);
            }
        }, map));


    }


    /**
     * 实例化布局中的全部控件
     *
     * @param root 父视图
     */
    private void initView(View root) {
        // The back arrow and the hardware back key both clear the whole back stack and return to
        // the user center.
        mBack = (ImageView) root.findViewById(R.id.myneeds_back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//退出我的采购单fragment
                mActivity.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mActivity.goUserCenter();

            }
        });
        mCreate = (TextView) root.findViewById(R.id.create);
        mCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs an analytics click event whose value embeds the user id from the user
                // parameters.
                Map<String, String> mMap = mActivity.getUserParams();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("myneed", "R-" + mMap.get("user_id") + "_myneed_xq_0_found");
                MobclickAgent.onEvent(mActivity, "info_click", map);

                Bundle bundle = new Bundle();
                // TYPE "0" opens the create-request screen with no demand data, for a new request.
                bundle.putString("TYPE", "0");
                mActivity.openCreateRequest(bundle);


            }
        });
        mOffer = (TextView) root.findViewById(R.id.baojia);
        mOffer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks that the user left for the already-offered screen.
                isChange = false;
                mActivity.openAlreadyOffer();
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.myneeds_listview);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_myneeds, container, false);
        isChange = true;
        initView(rootView);

        // BOTH turns on pull-down (reload page 1) and pull-up (append the next page).
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list shifts positions by one, so row data is read at
                // position - 1; for example, tapping position 1 reads mDatas index 0.
                String text6 = mDatas.get(position - 1).getText6();
                // Status "0" or "90" with require type "1" fetches the demand and opens the
                // editor, and other require types ignore the tap. "50" opens one of two detail
                // screens. "10" opens the editor with TYPE "10" or the check screen. Any other
                // status does nothing.
                if (text6.equals("0") || text6.equals("90")) {
                    if (mDatas.get(position - 1).getText9().equals("1")) {
                        initCode(mDatas.get(position - 1).getText1(), "");
                    }

                } else if (text6.equals("50")) {
                    if (mDatas.get(position - 1).getText9().equals("1")) {
                        Bundle bundle = new Bundle();
                        // The raw list position, not the mDatas index, is passed on to the details
                        // screen.
                        bundle.putInt("position", position);
                        bundle.putString("demandId", mDatas.get(position - 1).getText1());
                        mActivity.openDemandDetails(bundle);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("demandId", mDatas.get(position - 1).getText1());
                        mActivity.openTwoDemandDetails(bundle);
                    }

                } else if (text6.equals("10")) {
                    if (mDatas.get(position - 1).getText9().equals("1")) {
                        initCode(mDatas.get(position - 1).getText1(), "10");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("demandId", mDatas.get(position - 1).getText1());
                        mActivity.openCheckDemand(bundle);
                    }

                }
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and clears the rows so the reloaded page replaces
                // them.
                pageNum = 1;
                mDatas.clear();
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current rows and requests the following page to append.
                pageNum++;
                new GetDataTask().execute();

            }
        });

        // The adapter shares mDatas, so later changes to the list show up after
        // notifyDataSetChanged; it also gets the views and this fragment.
        mAdapter = new MyNeedsAdapter(mActivity, mDatas, rootView, mPullToRefreshListView, this);
        mPullToRefreshListView.setAdapter(mAdapter);
        ///////////////////////////////////////实现返回键//////////////start//////////////////////////////////////
        rootView.setFocusableInTouchMode(true);
        // The root view needs focus to receive key events, otherwise the back-key listener below
        // would never fire.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one back press once rather than on both key
                // down and key up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mActivity.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        mActivity.goUserCenter();
                        return true;
                    }
                }
                return false;
            }
        });
        ///////////////////////////////////////实现返回键///////////////end/////////////////////////////////////

        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whenever the fragment is shown again, it reloads from page 1; the size check only avoids
        // clearing an empty list.
        if (!hidden) {  // 刷新 重新请求
            pageNum = 1;
            if (mDatas != null && mDatas.size() > 0) {
                mDatas.clear();
            }
            initData();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Builds the analytics prefix: "R-<user_id>_" from the saved preferences for a logged-in
        // user, or "G_" for a guest.
        SharedPreferences userSp = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String s = "";
        if (mActivity.isLoggedIn()) {
            s = "R-" + userSp.getString("user_id", "") + "_";
        } else {
            s = "G_";
        }
        MobclickAgent.onPageStart(this.getClass().getName());

            Map<String, String> mMap = mActivity.getUserParams();
            HashMap<String, String> map = new HashMap<String, String>();
            // The page name appends the user_id from the user parameters after the prefix; for
            // example, a logged-in user_id 42 in both sources gives "R-42_42_myneed".
            map.put("PageName", s + mMap.get("user_id") + "_myneed");
            MobclickAgent.onEvent(mActivity, "info_page", map);

            // Every resume reloads page 1 from scratch, so returning from another screen drops any
            // pages loaded by pull-up.
            pageNum = 1;
            mDatas.clear();
            initData();
    }

}
