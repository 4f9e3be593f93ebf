/*
 * Shows a paged list of log entries fetched by POST from the predeposit_log endpoint, filtered by
 * a type code the user picks from a bottom popup. onCreateView binds the views, queues the first
 * request with type "4", and wires pull-down (start again at page 1) and pull-up (append the next
 * page). The header text mAll holds the current filter label. Both the refresh handlers and the
 * popup read or set it, and each maps it to a code: 全部 "4", 微信 "3", 支付宝 "2", 银行卡 "1". initData
 * only appends parsed rows to mDatas, so callers clear the list and reset pageNum before starting
 * a new listing.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.DetailListAdapter;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.models.ShopInfo;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {

    private MainActivity mActivity;
    private ImageView mBack;
    private TextView mAll;
    private PullToRefreshListView mListView;
    private View rootView;
    private PopupWindow mPopupWindow;
    private TextView mAll_pop;
    protected TextView mDismiss;
    protected TextView mYl;
    protected TextView mAli;
    protected TextView mWx;
    /**
     * Shared with DetailListAdapter, so it must be cleared and refilled in place rather than replaced.
     */
    private List<ShopInfo.ShopItem> mDatas = new ArrayList<ShopInfo.ShopItem>();
    private DetailListAdapter mAdapter;
    /**
     * Sent as a string with each request; each popup option resets it to 10, and nothing else
     * changes it.
     */
    private int pageSize = 10;
    /**
     * 1-based page index. initData reads it again when the response arrives: only page 1 shows the
     * no-data view on an empty result.
     */
    private int pageNum = 1;
    /**
     * Label read from mAll by the refresh handlers to choose the type code.
     */
    String selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        initView(rootView);
        // The first load uses type "4", the same code the refresh handlers send for the 全部 label.
        initData("4");
        // BOTH enables pull-down and pull-up, which call the two listener methods below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset paging and empty the shared list before refetching, because initData only
                // appends; without the clear, page 1 would be duplicated below the old rows.
                pageNum = 1;
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                // map the selected filter label back to its type code
                selected = mAll.getText().toString();
                // A label outside these four sends no request.
                if (selected.equals("全部")) {
                    initData("4");
                } else if (selected.equals("微信")) {
                    initData("3");
                } else if (selected.equals("支付宝")) {
                    initData("2");
                } else if (selected.equals("银行卡")) {
                    initData("1");
                }
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance before the request so the response is appended as the next page, e.g.
                // pages 1 and 2 already loaded means pageNum 3 is sent. The increment is kept even
                // if that request fails.
                pageNum++;
                selected = mAll.getText().toString();
                if (selected.equals("全部")) {
                    initData("4");
                } else if (selected.equals("微信")) {
                    initData("3");
                } else if (selected.equals("支付宝")) {
                    initData("2");
                } else if (selected.equals("银行卡")) {
                    initData("1");
                }
            }
        });
        initOclick();
        // The adapter wraps mDatas itself, so the in-place clear and add calls elsewhere reach the
        // list after notifyDataSetChanged. The response listener uses mAdapter, so it must exist
        // by the time the first response is delivered.
        mAdapter = new DetailListAdapter(mDatas, mActivity);
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    /**
     * Shows the loading dialog, adds type, pageSize and pageNum to the user params, and queues the
     * POST. On success it dismisses with 0; on a parse error or request error it dismisses with 1.
     * The type is captured so the retry button can repeat the same filter.
     */
    private void initData(final String type) {
        mActivity.showLoadingDialog();
        Map<String, String> params = mActivity.getUserParams();
        params.put("type", type);
        params.put("pageSize", pageSize + "");
        params.put("pageNum", pageNum + "");
        JsonPostRequest request = new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/buyer/predeposit_log.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reponse) {
                try {
                    if (reponse != null) {
                        if (reponse != null) {
                            JSONArray array = reponse.getJSONArray("data");
                            // An empty array counts as no data only on the first page. On page 3,
                            // for example, zero rows keep the list visible with the rows already
                            // loaded.
                            if (pageNum == 1) {
                                if (array.length() < 1) {
                                    rootView.findViewById(R.id.nodata).setVisibility(Button.VISIBLE);
                                    // Retry repeats the request with the same type and the current
                                    // pageNum; ClickThrottle filters rapid repeated taps.
                                    rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (ClickThrottle.isClickAllowed()) {
                                                initData(type);
                                            }
                                        }
                                    });
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    rootView.findViewById(R.id.nodata).setVisibility(Button.GONE);
                                    mListView.setVisibility(Button.VISIBLE);
                                }
                            } else {
                                rootView.findViewById(R.id.nodata).setVisibility(Button.GONE);
                                mListView.setVisibility(Button.VISIBLE);
                            }
                            // Each JSON object becomes one ShopItem: time to text1, amount to
                            // text2, flg to text3, desc to text4, and the integer type to index. A
                            // missing key throws JSONException and jumps to the catch block,
                            // leaving any rows already added in mDatas.
                            for (int i = 0; i < array.length(); i++) {
                                ShopInfo.ShopItem item = new ShopInfo.ShopItem();
                                JSONObject object = array.getJSONObject(i);
                                item.setText2(object.getString("amount"));
                                item.setText1(object.getString("time"));
                                item.setText3(object.getString("flg"));
                                item.setIndex(object.getInt("type"));
                                item.setText4(object.getString("desc"));
                                mDatas.add(item);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mListView.setVisibility(View.GONE);
                            rootView.findViewById(R.id.nodata).setVisibility(Button.VISIBLE);
                            rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ClickThrottle.isClickAllowed()) {
                                        initData(type);
                                    }
                                }
                            });
                        }
                        // Ends the pull indicator started by either refresh gesture.
                        mListView.onRefreshComplete();
                        mActivity.dismissLoadingDialog(0);
                    }
                } catch (JSONException e) {
                    // Parse failure: hide the list and offer the same retry as the
                    // empty-first-page case.
                    mListView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.nodata).setVisibility(Button.VISIBLE);
                    rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.isClickAllowed()) {
                                initData(type);
                            }
                        }
                    });
                    ThrowableExtension.printStackTrace(e);
                    mActivity.dismissLoadingDialog(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Network failure takes the same no-data and retry path as a parse failure.
                mListView.setVisibility(View.GONE);
                rootView.findViewById(R.id.nodata).setVisibility(Button.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    if(ClickThrottle.isClickAllowed()) {
                        initData(type);
                    }
                    }
                });
                mActivity.dismissLoadingDialog(1);
            }
        }, params);
        // Queued on the shared request store; the listeners above run later, when the response or
        // error arrives.
        CacheManager.getInstance(getActivity()).getStore().add(request);
    }

    /**
     * Back goes through the activity's back handling, and tapping the header label opens the
     * filter popup.
     */
    private void initOclick() {
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    /**
     * Must run before initOclick and the refresh setup, which use these views.
     */
    private void initView(View rootView) {
        mBack = (ImageView) rootView.findViewById(R.id.detail_back);
        mAll = (TextView) rootView.findViewById(R.id.detail_all);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.detail_listview);
    }

    /**
     * Builds a new popup on each call, about 40 dp narrower than the screen and 230 dp tall, with
     * one click handler per filter option.
     */
    private void showPop() {
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.item_detail_dialog, null);
        mYl = (TextView) inflate.findViewById(R.id.yl);
        mAli = (TextView) inflate.findViewById(R.id.ali);
        mWx = (TextView) inflate.findViewById(R.id.wx);
        mAll_pop = (TextView) inflate.findViewById(R.id.all);
        mDismiss = (TextView) inflate.findViewById(R.id.dismiss);
        int realW = mActivity.getScreenWidth() - mActivity.dpToPx(mActivity, 40);
        int realH = mActivity.dpToPx(mActivity, 230);

        mPopupWindow = new PopupWindow(inflate, realW,
                realH);
        // A focusable popup takes key input such as Back, and update() applies the changed setting
        // to the window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();

        // dim the window while the popup is shown
        final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // The same LayoutParams object is captured by the dismiss listener, which sets alpha back
        // to 1.0. Every way of closing the popup therefore undims the window.
        lp.alpha = 0.3f;
        mActivity.getWindow().setAttributes(lp);

        // Anchored to the list only for its window; the popup sits at the bottom, raised 20 dp.
        mPopupWindow.showAtLocation(mListView,
                Gravity.BOTTOM, 0, BaseActivity.dpToPx(mActivity, 20));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        // Each option writes the label that the refresh handlers compare, clears the shared list,
        // resets paging and requests page 1 with the matching code before closing the popup.
        mYl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAll.setText("银行卡");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                pageSize = 10;
                pageNum = 1;
                initData("1");
                mPopupWindow.dismiss();

            }
        });
        mAli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAll.setText("支付宝");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                pageSize = 10;
                pageNum = 1;
                initData("2");
                mPopupWindow.dismiss();

            }
        });
        mWx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAll.setText("微信");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                pageSize = 10;
                pageNum = 1;
                initData("3");
                mPopupWindow.dismiss();
            }
        });
        mAll_pop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAll.setText("全部");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                pageSize = 10;
                pageNum = 1;
                initData("4");
                mPopupWindow.dismiss();
            }
        });
        // Only closes the popup; the filter and the list stay as they were.
        mDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }
}
