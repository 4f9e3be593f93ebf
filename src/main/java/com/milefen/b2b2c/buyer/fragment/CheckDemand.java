/*
 * Shows one buyer demand read-only. onCreateView inflates the layout, wires the toolbar back
 * arrow, looks up the views in initView and then calls initData, which posts the demandId argument
 * with the user parameters to the demand endpoint. The response callback fills the header fields
 * and appends one seven-cell TableRow per goods_detail entry to text_tab. The views and mActivity
 * are shared fields that the callback reads later, so they must be set before initData runs.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDemand extends Fragment {
    /**
     * Host activity, cast in onCreateView; it supplies the user parameters, resources and request
     * context, so the fragment must be hosted by a BaseActivity or the cast throws
     * ClassCastException.
     */
    private BaseActivity mActivity;
    private View rootView;
    private TextView demand_name;
    private TextView demand_time;
    private TextView city;
    private TableLayout text_tab;
    /**
     * Gets the unit-price label when price_type is "0" and the total-price label for any other
     * value.
     */
    private TextView price_type;
    /**
     * Read here only for its height, which every generated table row copies.
     */
    private TextView text_btn;
    private TextView price;

    /**
     * Requires a "demandId" argument, and getArguments() must be non-null. The params map comes
     * from getUserParams and gains demandId before the request is queued. The response arrives
     * asynchronously, after onCreateView has returned.
     */
    private void initData() {
        String demandId = getArguments().getString("demandId");
        final Map params = mActivity.getUserParams();
        params.put("demandId", demandId);
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getResources().getString(R.string.http_url) + "/app/buyer/myVariedDemandUpdate.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                        // Only code "100" fills the screen. A missing "code" key throws
                        // JSONException, which is caught below, so nothing is shown. Header fields
                        // are set before the goods are read, so a bad goods entry still leaves the
                        // header filled.
                        if(response!=null&&response.getString("code").equals("100")){
                            demand_name.setText(response.getString("demandName"));
                            demand_time.setText(response.getString("endTime"));
                            // Province and city are joined with no separator, e.g. "A" and "B"
                            // give "AB".
                            city.setText(response.getString("province_name") + response.getString("city_name"));
                            price.setText(response.getString("totalPrice"));
                            if (response.getString("price_type").equals("0")) {
                                price_type.setText("单价");
                            } else {
                                price_type.setText("总价");
                            }
                            JSONArray arr = response.getJSONArray("goods_detail");
                            // Each entry becomes one row appended to text_tab, and an empty array
                            // adds no rows. If a key is missing in entry i, the JSONException ends
                            // the loop, and rows 0 to i-1 stay on screen.
                            for (int i = 0; i < arr.length(); i++) {
                                TableRow tablerow = new TableRow(mActivity);
                                // One LayoutParams instance is shared by all seven cells of this
                                // row, so a change to it affects every cell in the row. Each row
                                // gets a fresh instance.
                                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                                // If the response arrives before text_btn has been laid out,
                                // getHeight() returns 0.
                                rowParams.height = text_btn.getHeight();
                                rowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                TextView msg1 = new TextView(mActivity);
                                msg1.setLayoutParams(rowParams);
                                msg1.setGravity(Gravity.CENTER);
                                msg1.setBackgroundResource(R.drawable.shape_creat_tab);
                                msg1.setText(arr.getJSONObject(i).getString("goods_type_name"));
                                TextView msg2 = new TextView(mActivity);
                                msg2.setBackgroundResource(R.drawable.shape_creat_tab);
                                msg2.setLayoutParams(rowParams);
                                msg2.setGravity(Gravity.CENTER);
                                msg2.setText(arr.getJSONObject(i).getString("goodsName"));
                                TextView msg3 = new TextView(mActivity);
                                msg3.setLayoutParams(rowParams);
                                msg3.setGravity(Gravity.CENTER);
                                msg3.setBackgroundResource(R.drawable.shape_creat_tab);
                                // The third column follows the same price_type rule as the header:
                                // "0" shows the entry's price, and any other value shows its
                                // total.
                                if (response.getString("price_type").equals("0")) {
                                    msg3.setText(arr.getJSONObject(i).getString("price"));
                                } else {
                                    msg3.setText(arr.getJSONObject(i).getString("total"));
                                }
                                TextView msg4 = new TextView(mActivity);
                                msg4.setBackgroundResource(R.drawable.shape_creat_tab);
                                msg4.setLayoutParams(rowParams);
                                msg4.setGravity(Gravity.CENTER);
                                msg4.setText(arr.getJSONObject(i).getString("number"));
                                TextView msg5 = new TextView(mActivity);
                                msg5.setBackgroundResource(R.drawable.shape_creat_tab);
                                msg5.setGravity(Gravity.CENTER);
                                msg5.setLayoutParams(rowParams);
                                msg5.setText(arr.getJSONObject(i).getString("unit"));
                                TextView msg6 = new TextView(mActivity);
                                msg6.setBackgroundResource(R.drawable.shape_creat_tab);
                                msg6.setGravity(Gravity.CENTER);
                                msg6.setLayoutParams(rowParams);
                                msg6.setText(arr.getJSONObject(i).getString("description"));
                                ImageView msg7 = new ImageView(mActivity);
                                msg7.setLayoutParams(rowParams);
                                msg7.setBackgroundResource(R.drawable.shape_creat_tab);
                                // The seventh cell holds only the shanchu drawable, centered
                                // without scaling.
                                msg7.setScaleType(ImageView.ScaleType.CENTER);
                                msg7.setImageResource(R.drawable.shanchu);
                                // The order of the addView calls sets the column order: type name,
                                // goods name, price or total, number, unit, description, icon.
                                tablerow.addView(msg1);
                                tablerow.addView(msg2);
                                tablerow.addView(msg3);
                                tablerow.addView(msg4);
                                tablerow.addView(msg5);
                                tablerow.addView(msg6);
                                tablerow.addView(msg7);
                                text_tab.addView(tablerow);

                            }
                        }
                        } catch (JSONException e) {
                            // JSON errors are only logged, so the user sees no message for them.
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Network failures show a short toast, and the views keep their layout defaults.
                Toast.makeText(mActivity, "网络加载失败", Toast.LENGTH_SHORT).show();
            }
        }
                , params));
    }

    private void initView(View rootView) {
        demand_name = (TextView) rootView.findViewById(R.id.demand_name);
        demand_time = (TextView) rootView.findViewById(R.id.demand_time);
        city = (TextView) rootView.findViewById(R.id.city);
        text_tab = (TableLayout) rootView.findViewById(R.id.text_tab);
        price_type = (TextView) rootView.findViewById(R.id.price_type);
        text_btn = (TextView) rootView.findViewById(R.id.text_btn);
        price = (TextView) rootView.findViewById(R.id.price);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_checkdamand, container, false);
        // Assigned before the toolbar setup and initData, both of which use it.
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("查看需求");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle.isClickAllowed decides whether this tap goes back. A refused tap
                // does nothing.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // initView must run before initData because the response callback writes into the views it
        // looks up.
        initView(rootView);
        initData();
        return rootView;
    }


}
