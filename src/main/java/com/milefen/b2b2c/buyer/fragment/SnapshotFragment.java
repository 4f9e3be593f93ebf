/*
 * Shows a snapshot of one goods record: onCreateView reads the goods_id argument, sets up the
 * toolbar, binds the views and then calls initData. initData posts goods_id with the user's
 * parameters and fills the views from the JSON reply. On code 100 it fills the store header, the
 * two totals and a TableLayout of six-column rows; any other code only shows a toast. The view
 * fields bound in initView are the state the asynchronous callback writes to, so initView has to
 * run before initData.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.view.SimpleDraweeView;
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

public class SnapshotFragment extends Fragment {
	private BaseActivity mActivity;
	private View rootView;
	private TextView suppy_count;
	private SimpleDraweeView supply_iv;
	private TextView supply_name;
	private TextView supply_time;
	private ImageView supply_isrenzheng;
	private TableLayout text_tab;
	private TextView total_bar;
	private TextView net;
	private TextView text_btn;
	/**
	 * Set from the fragment arguments in onCreateView just before initData sends it as the
	 * goods_id request parameter.
	 */
	String goods_id;

	private void  initData(){
		// The goods_id entry is added to whatever map getUserParams returns, so the request
		// carries the user parameters plus this one key.
		Map  pam = mActivity.getUserParams();
		pam.put("goods_id", goods_id);
		// The URL is built from getServerAddress() followed by the path, so that value must hold
		// the server base address.
		CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,mActivity.getServerAddress()+"/app/gxdt/app_show_quick4varied.htm", new Response.ResponseListener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						// Any JSONException from a missing or mistyped key stops the handler at
						// that point, and views already filled keep their values. For example, a
						// reply without "freight" keeps every detail row but never adds the
						// closing row, because its addView comes after the failing getString.
						try {
							int code = response.getInt("code");
							// getInt needs "code" to be readable as an int. Only 100 fills the
							// screen; every other value falls to the toast branch.
							if (code==100) {
								BaseActivity.loadImage(response.getString("store_logo"), supply_iv);
								supply_name.setText(response.getString("store_name"));
								supply_time.setText(response.getString("supply_date"));
								
								// Only the exact string "checked" shows the badge; any other
								// value, including different case, hides it with GONE so it takes
								// no space.
								if (response.getString("authStatus").equals("checked")) {
									supply_isrenzheng.setVisibility(View.VISIBLE);
								}else {
									supply_isrenzheng.setVisibility(View.GONE);
								}
								// Both amounts are shown as the server sends them with a ¥ prefix
								// and no number formatting.
								total_bar.setText("¥"+response.getString("total"));
								net.setText("¥"+response.getString("net"));
								JSONArray jsonArray=response. getJSONArray("bar_details");
								// one row per detail, followed by a final freight row
								for (int i = 0; i < jsonArray.length()+1; i++) {							
									// The loop runs length+1 times so the last index builds the
									// closing row. For example, with 2 details i takes 0, 1 and 2:
									// indexes 0 and 1 read jsonArray, and i == 2 builds this row.
									// With an empty array only this row is added.
									if (i==jsonArray.length()) {
										TableRow tableRow= new TableRow(mActivity);
										TableRow.LayoutParams params=new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
										// Every cell copies text_btn's height as measured when the
										// response arrives, so the generated rows match that
										// view's height.
										params.height=text_btn.getHeight();
										params.width=LayoutParams.FILL_PARENT;
										TextView  text1= new   TextView(mActivity);
										text1.setLayoutParams(params);
										text1.setGravity(Gravity.CENTER);
										text1.setBackgroundResource(R.drawable.shape_creat_tab);
										text1.setText("其他");
										TextView  text2= new   TextView(mActivity);
										text2.setBackgroundResource(R.drawable.shape_creat_tab);
										text2.setLayoutParams(params);
										text2.setGravity(Gravity.CENTER);
										text2.setText("运费");
										TextView  text3= new   TextView(mActivity);
										text3.setBackgroundResource(R.drawable.shape_creat_tab);
										text3.setLayoutParams(params);
										text3.setGravity(Gravity.CENTER);
										text3.setText("-");
										TextView  text4= new   TextView(mActivity);
										text4.setBackgroundResource(R.drawable.shape_creat_tab);
										text4.setLayoutParams(params);
										text4.setGravity(Gravity.CENTER);
										text4.setText("-");
										TextView  text5= new   TextView(mActivity);
										text5.setBackgroundResource(R.drawable.shape_creat_tab);
										text5.setLayoutParams(params);
										text5.setGravity(Gravity.CENTER);
										// The fifth column holds the freight value. The sixth
										// column reads a response key spelled by the literal
										// passed to getString.
										text5.setText(response.getString("freight"));
										TextView  text6= new   TextView(mActivity);
										text6.setBackgroundResource(R.drawable.shape_creat_tab);
										text6.setLayoutParams(params);
										text6.setGravity(Gravity.CENTER);
										text6.setText(response.getString("商家承担"));
										tableRow.addView(text1);
										tableRow.addView(text2);
										tableRow.addView(text3);
										tableRow.addView(text4);
										tableRow.addView(text5);
										tableRow.addView(text6);
										// Rows are appended after any rows text_tab already holds
										// from the layout.
										text_tab.addView(tableRow);
									}else {
										TableRow tableRow= new TableRow(mActivity);
										TableRow.LayoutParams params=new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
										// Same sizing rule as the closing row: every cell takes
										// text_btn's current height.
										params.height=text_btn.getHeight();
										params.width=LayoutParams.FILL_PARENT;
										TextView  text1= new   TextView(mActivity);
										text1.setLayoutParams(params);
										text1.setGravity(Gravity.CENTER);
										text1.setBackgroundResource(R.drawable.shape_creat_tab);
										text1.setText(jsonArray.getJSONObject(i).getString("goods_type_name"));
										TextView  text2= new   TextView(mActivity);
										text2.setBackgroundResource(R.drawable.shape_creat_tab);
										text2.setLayoutParams(params);
										text2.setGravity(Gravity.CENTER);
										text2.setText(jsonArray.getJSONObject(i).getString("goods_name"));
										TextView  text3= new   TextView(mActivity);
										text3.setBackgroundResource(R.drawable.shape_creat_tab);
										text3.setLayoutParams(params);
										text3.setGravity(Gravity.CENTER);
										text3.setText(jsonArray.getJSONObject(i).getString("unit_price"));
										TextView  text4= new   TextView(mActivity);
										text4.setBackgroundResource(R.drawable.shape_creat_tab);
										text4.setLayoutParams(params);
										text4.setGravity(Gravity.CENTER);
										// The fourth column joins count and unit with a slash;
										// goods_count "3" and goods_unit "kg" give "3/kg".
										text4.setText(jsonArray.getJSONObject(i).getString("goods_count")+"/"+jsonArray.getJSONObject(i).getString("goods_unit"));
										TextView  text5= new   TextView(mActivity);
										text5.setBackgroundResource(R.drawable.shape_creat_tab);
										text5.setLayoutParams(params);
										text5.setGravity(Gravity.CENTER);
										text5.setText(jsonArray.getJSONObject(i).getString("total_price"));
										TextView  text6= new   TextView(mActivity);
										text6.setBackgroundResource(R.drawable.shape_creat_tab);
										text6.setLayoutParams(params);
										text6.setGravity(Gravity.CENTER);
										text6.setText(jsonArray.getJSONObject(i).getString("goods_des"));
										tableRow.addView(text1);
										tableRow.addView(text2);
										tableRow.addView(text3);
										tableRow.addView(text4);
										tableRow.addView(text5);
										tableRow.addView(text6);
										text_tab.addView(tableRow);
									}
								
								}
							}else {
								Toast.makeText(mActivity, "缺少参数", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {}
				}, pam));
	}

	
	
	/**
	 * Looks up every view the response callback writes to, so it must run before initData sends
	 * the request.
	 */
	private void initView(View rootView) {
		suppy_count = (TextView) rootView.findViewById(R.id.suppy_count);
		supply_iv = (SimpleDraweeView) rootView.findViewById(R.id.supply_iv);
		supply_name = (TextView) rootView.findViewById(R.id.supply_name);
		supply_time = (TextView) rootView.findViewById(R.id.supply_time);
		supply_isrenzheng = (ImageView) rootView
				.findViewById(R.id.supply_isrenzheng);
		text_tab = (TableLayout) rootView.findViewById(R.id.text_tab);
		total_bar = (TextView) rootView.findViewById(R.id.total_bar);
		net = (TextView) rootView.findViewById(R.id.net);
		text_btn = (TextView) rootView.findViewById(R.id.text_btn);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a BaseActivity; the cast throws ClassCastException otherwise.
		// mActivity is needed by initData and the callbacks.
		mActivity = (BaseActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_snapshot, container,
				false);
		// Precondition: the fragment must be created with an arguments Bundle. A null Bundle
		// throws NullPointerException here, and a missing key leaves goods_id null.
		goods_id= this.getArguments().getString("goods_id");
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle("快照");
		mActivity.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ClickThrottle decides whether this tap counts, so rapid repeated taps do not
				// call onBackPressed several times.
				if (!ClickThrottle.isClickAllowed()) {
					return;
				}
				mActivity.onBackPressed();
			}
		});
		// Views are bound before initData so the callback never finds unbound fields.
		initView(rootView);
		initData();
		return rootView;
	}

}
