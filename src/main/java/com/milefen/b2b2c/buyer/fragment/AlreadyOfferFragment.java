/*
 * Lists the buyer's offers page by page in a pull-to-refresh list, backed by the mDatas list that
 * AlreadyItemAdapter renders. initData posts the current pageNum and pageSize with type "2" to the
 * demand-list endpoint, appends each returned row to mDatas and notifies the adapter. Pulling down
 * resets to page 1 and clears the list, pulling up advances pageNum, and both load through
 * GetDataTask. A network error, a non-100 code, a parse failure and an empty first page all switch
 * to a no-data view whose refresh button restarts from page 1. The back icon and the hardware back
 * key both pop the whole back stack and then refresh the activity title.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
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
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.AlreadyItemAdapter;
import com.milefen.b2b2c.buyer.models.GoodsWrapper;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyOfferFragment extends Fragment {
    /**
     * Process-wide cached instance: getInstance always hands back the same fragment object, so
     * each new view starts again from page 1.
     */
    private static AlreadyOfferFragment fragment = null;
    private View rootView;
    private ImageView mBack;
    private TextView mDemand;
    private MainActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private AlreadyItemAdapter mAdapter;
    private List<GoodsWrapper.GoodsItem> mDatas = new ArrayList<>();
    /**
     * Number of rows requested per page; it is sent with every initData call.
     */
    private int pageSize = 10;
    /**
     * The 1-based page to request; initData reads it both for the request and, in the callback, to
     * decide whether the empty state applies.
     */
    private int pageNum = 1;

    public static AlreadyOfferFragment getInstance() {
        if (fragment == null) {
            fragment = new AlreadyOfferFragment();
        }
        return fragment;
    }

    //拿到最新的数据
    private void initData() {
        //拿数据
        Map<String, Object> params = mActivity.getRequestParams();
        // pageSize goes into the params as an int, while pageNum is sent as its string form.
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum + "");
        params.put("type", "2");
        CacheManager cacheManager = CacheManager.getInstance(getActivity());
        JsonPostRequest jsonPostRequest = new JsonPostRequest(getActivity(), getResources().getString(R.string.http_url) + "/app/buyer/demand/myDemandList.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    //请求成功
                    try {
                        String code = response.getString("code");
                        // The code string is parsed to an int, so "100" counts as success.
                        if (Integer.parseInt(code) == 100) {
                            JSONArray jsonArray = response.getJSONArray("dataList");
                            // The empty-state check applies only to page 1; an empty later page
                            // appends nothing and leaves the current view as it is.
                            if (pageNum == 1) {
                                if (jsonArray.length() < 1) {
                                    rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                    // The retry handler resets to page 1 and clears mDatas before
                                    // reloading, so the reload does not append to stale rows.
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

                            // Every field is read with getString, so a row missing any key throws
                            // JSONException and jumps to the catch below; rows added before that
                            // point stay in mDatas.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GoodsWrapper.GoodsItem item = new GoodsWrapper.GoodsItem();
                                item.setStoreName(jsonArray.getJSONObject(i).getString("storeName"));
                                item.setStorePhoto(jsonArray.getJSONObject(i).getString("storePhoto"));
                                item.setSupplyId(jsonArray.getJSONObject(i).getString("supplyId"));
                                item.setSupplyName(jsonArray.getJSONObject(i).getString("supplyName"));
                                item.setTotalPrice(jsonArray.getJSONObject(i).getString("totalPrice"));
                                item.setUnit(jsonArray.getJSONObject(i).getString("unit"));
                                item.setPublishTime(jsonArray.getJSONObject(i).getString("publishTime"));
                                item.setIsIdentity(jsonArray.getJSONObject(i).getString("isIdentity"));
                                mDatas.add(item);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Any non-100 code shows the same no-data view and retry handler as an
                            // empty first page, whichever page was requested.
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
                    } catch (JSONException e) {
                        // A parse failure gets a server-connection toast, then the same no-data
                        // view and retry wiring as the other failure paths.
                        Toast.makeText(mActivity, "服务器连接失败", Toast.LENGTH_SHORT).show();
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
                        mPullToRefreshListView.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A network failure hides the list and shows the no-data view with the page-1
                // retry handler, just as a parse or code failure does.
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
        }, params);
        // Submits the request through the store taken from the CacheManager singleton.
        cacheManager.getStore().add(jsonPostRequest);
    }

    private void initView(View rootView) {
        mBack = (ImageView) rootView.findViewById(R.id.alread_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the entire back
                // stack, not only this fragment; refreshTitle runs afterwards so the activity
                // title matches the screen now shown.
                mActivity.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mActivity.refreshTitle();
            }
        });
        mDemand = (TextView) rootView.findViewById(R.id.alread_myxuqiu);
        mDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openMyDemand();
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.alread_listview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_already, container, false);
        initView(rootView);
        // Resets paging before the first load; mDatas is cleared in place because the adapter
        // created below wraps this same list object.
        pageNum = 1;
        mDatas.clear();
        initData();

        //设置监听器
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // The clicked position is one past the mDatas index, so position 1 maps to
                // mDatas.get(0).
                bundle.putString("supplyId", mDatas.get(position - 1).getSupplyId());

                mActivity.openOfferDetail(bundle);
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the rows and notifies the adapter at once, so the list empties before
                // page 1 is fetched again.
                pageNum = 1;
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page; its rows are appended to mDatas rather than replacing
                // the list.
                pageNum = pageNum + 1;
                new GetDataTask().execute();
            }
        });

        // The adapter wraps mDatas itself, so rows change by editing that list and then calling
        // notifyDataSetChanged.
        mAdapter = new AlreadyItemAdapter(mActivity, mDatas);
        mPullToRefreshListView.setAdapter(mAdapter);

        // The root view has to be focusable and focused to receive the back key events handled
        // below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each back press once rather than on both down
                // and up, and returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    mActivity.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mActivity.refreshTitle();
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs initData from doInBackground and returns an empty array, which is only passed on to
     * super in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String[] mStrings = new String[0];
            initData();
            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {
            mAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
