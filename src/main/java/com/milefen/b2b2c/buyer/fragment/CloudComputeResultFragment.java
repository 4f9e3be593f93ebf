/*
 * Shows the calculation details of one cloud-purchase lottery round. onCreateView reads the
 * round's id, lucky code, time count, lottery number and period from the arguments and binds a
 * list view to an adapter over the shared list. getData then posts lottery_id to the latest-50
 * endpoint and appends each returned record to that list. The header texts come straight from the
 * arguments, with waiting texts when values are missing, and a header row toggles a detail panel.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CloudComputeResultAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudComputeResultFragment extends Fragment {
    BaseActivity mActivity;
    private PullToRefreshListView pullToRefreshListView_computeresult;
    private LinearLayout ll_display_detail;
    private LinearLayout ll_layoutdetail;
    /**
     * True while ll_layoutdetail is hidden. It starts true, flips on each click of
     * ll_display_detail, and decides which branch the next click takes.
     */
    private boolean detailHidden = true;
    private TextView tv_contain;
    private TextView tv_fiftycount;
    private CloudComputeResultAdapter cloudComputeResultAdapter;
    /**
     * Adapter rows, each a HashMap of payTimeStamp, user_name and payTime strings. The adapter and
     * getData share this one instance.
     */
    private List list;
    View rootView;
    /**
     * These argument values default to "" so that the equals checks in onCreateView work when a
     * key is absent.
     */
    private String lottery_id = "";
    private TextView tv_wait;
    private TextView tv_lucky_number;
    private TextView tv_expect;
    private String lucky_code = "";
    private String user_time_num_count = "";
    private String lottery_num = "";
    private String expect = "";

    /**
     * Shows the loading dialog, then queues the request. Records are appended to list, which is
     * not cleared first.
     */
    private void getData() {
        mActivity.showLoadingDialog();
        Map params = mActivity.getUserParams();
        params.put("lottery_id", lottery_id);
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/cloudpurchase/getLatest50.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                JSONArray data = response.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);
                                    HashMap<String, String> temp = new HashMap<>();
                                    // get plus "" turns any JSON value into text: numbers become
                                    // their digits and a JSON null becomes "null". A missing key
                                    // still throws, and the empty catch below swallows it.
                                    temp.put("payTimeStamp", item.get("payTimeStamp") + "");
                                    temp.put("user_name", item.get("user_name") + "");
                                    temp.put("payTime", item.get("payTime") + "");
                                    list.add(temp);
                                }
                                // Sets the list view's height to one 35dp row per record,
                                // converted to pixels by dpToPx. The view's current LayoutParams
                                // object is changed in place. The cast assumes the parent is a
                                // LinearLayout; otherwise it throws, and the catch swallows the
                                // exception.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pullToRefreshListView_computeresult.getLayoutParams();
                                int h = list.size() * BaseActivity.dpToPx(mActivity, 35.0F);
                                params.height = h;
                                // Tells the adapter to redraw from the list that was just filled.
                                cloudComputeResultAdapter.notifyDataSetChanged();
                                // Dismissed with 0 here on success and with 1 in the error
                                // listener.
                                mActivity.dismissLoadingDialog(0);
                            } catch (Exception ignored) {

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(mActivity, "网络错误！", Toast.LENGTH_SHORT).show();
                        mActivity.dismissLoadingDialog(1);
                    }
                }, params
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_compute_result, container, false);
        // 标题
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("计算结果");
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
        // getArguments() must be non-null. Each key is optional and keeps its "" default when
        // absent.
        Bundle bundle = getArguments();
        if (bundle.containsKey("lottery_id")) {
            lottery_id = bundle.getString("lottery_id");
        }
        if (bundle.containsKey("lucky_code")) {
            lucky_code = bundle.getString("lucky_code");
        }
        if (bundle.containsKey("user_time_num_count")) {
            user_time_num_count = bundle.getString("user_time_num_count");
        }
        if (bundle.containsKey("lottery_num")) {
            lottery_num = bundle.getString("lottery_num");
        }
        if (bundle.containsKey("expect")) {
            expect = bundle.getString("expect");
        }
        // Created before the adapter and before getData, so both refer to the same list.
        list = new ArrayList();
        tv_fiftycount = ((TextView) rootView.findViewById(R.id.tv_fiftycount));
        tv_wait = ((TextView) rootView.findViewById(R.id.tv_wait));
        tv_lucky_number = ((TextView) rootView.findViewById(R.id.tv_lucky_number));
        tv_expect = ((TextView) rootView.findViewById(R.id.tv_expect));
        ll_layoutdetail = ((LinearLayout) rootView.findViewById(R.id.ll_layoutdetail));
        ll_display_detail = (LinearLayout) rootView.findViewById(R.id.ll_display_detail);
        pullToRefreshListView_computeresult = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView_computeresult);
        cloudComputeResultAdapter = new CloudComputeResultAdapter(mActivity, list);
        pullToRefreshListView_computeresult.setAdapter(cloudComputeResultAdapter);

        // getData only queues the request, so the argument texts below are set right away, before
        // any response arrives.
        getData();
        if (!user_time_num_count.equals("")) {
            tv_fiftycount.setText(user_time_num_count);
        }
        // A lottery_num of "-1" or "" shows the waiting text instead of a number. lucky_code
        // follows the same rule below.
        if (!lottery_num.equals("-1") && !lottery_num.equals("")) {
            tv_wait.setText(lottery_num);
        } else {
            tv_wait.setText("正在等待开奖...");
        }
        if (!lucky_code.equals("-1") && !lucky_code.equals("")) {
            tv_lucky_number.setText(lucky_code);
        } else {
            tv_lucky_number.setText("等待揭晓...");
        }
        if (!expect.equals("")) {
            // For example, expect "12" gives "第(12)期".
            tv_expect.setText("第(" + expect + ")期");
        }
        // Looked up before the toggle listener that writes to it can run.
        tv_contain = (TextView) rootView.findViewById(R.id.tv_contain);
        ll_display_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click shows the details and swaps the label to the collapse text. The
                // next click hides the details and restores the expand text.
                if (detailHidden) {
                    ll_layoutdetail.setVisibility(View.VISIBLE);
                    tv_contain.setText("收起↑");
                    detailHidden = false;
                } else {
                    ll_layoutdetail.setVisibility(View.GONE);
                    tv_contain.setText("展开↓");
                    detailHidden = true;
                }
            }
        });
        return rootView;
    }

}
