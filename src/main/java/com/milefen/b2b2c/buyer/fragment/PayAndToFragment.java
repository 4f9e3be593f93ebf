/*
 * Shows payment and delivery details for a set of cart items in a pull-to-refresh list.
 * onCreateView builds the toolbar, sends both the back arrow and the confirm button to the
 * activity's handleBack, and attaches an adapter over an empty list. Each onResume then calls
 * initData, which posts the "cart_ids" argument with any stored credentials and rebuilds the
 * adapter from the reply. mDatas is the one list every adapter here is built on, so it must exist
 * before initData runs.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.PayAndTakeAdapter;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAndToFragment extends Fragment {
	private PayAndTakeAdapter mAdapter;
	private BaseActivity mActivity;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Each row map holds "pics" as a JSONArray plus "store_addr" and "remind_time" strings.
	 */
	private List<Map> mDatas;
	private View rootView;
	private Toolbar toolbar;
	private Button pay_btn_ok;
	private Button Pay_ok;
	/**
	 * Must run before the adapter is set in onCreateView, since mPullToRefreshListView is null
	 * until this lookup.
	 */
	private void iniView(View mView) {
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pay_listview);
	}
	private void initData() {
		Bundle bundle = getArguments();
		// Without a "cart_ids" argument no request is made and the list stays as onCreateView left
		// it.
		if (bundle != null && bundle.containsKey("cart_ids")) {
			String cart_ids = bundle.getString("cart_ids");

			// Login credentials are only sent when both are present
			SharedPreferences prefs = mActivity.getSharedPreferences("user",
					Context.MODE_PRIVATE);
			String user_id = prefs.getString("user_id", "");
			String token = prefs.getString("token", "");
			Map<String, String> params = new HashMap<String, String>();
			if (!user_id.equals("") && !token.equals("")) {
				params.put("userId", user_id);
				params.put("token", token);
			}
			params.put("cart_ids", cart_ids);

			mActivity.showLoadingDialog();
			// The base URL comes from getServerAddress(); the request is queued on the shared
			// store from CacheManager, and the loading dialog stays up until one of the listeners
			// dismisses it.
			CacheManager.getInstance(mActivity).getStore()
					.add(new JsonPostRequest(mActivity, mActivity.getServerAddress()+"/app/buyer/orderSearchPayAndDeliInfo.htm", new Response.ResponseListener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response != null) {
									// Clearing before the code check means a reply with any code
									// other than "100" also empties the list, so the adapter set
									// in the else branch shows no rows.
									mDatas.clear();
									if (response.getString("code").equals("100")) {

										// A missing key or wrong type throws JSONException and
										// jumps to the catch, which keeps the rows added so far;
										// if the second of three entries lacks "remind_time", one
										// row is shown.
										JSONArray dataList = (JSONArray) response.get("dataList");
										for (int i = 0; i < dataList.length(); i++) {
											JSONObject mObject = (JSONObject) dataList.get(i);
											JSONArray mJsonArray = (JSONArray) mObject.get("pics");
											String store_addr = mObject.getString("store_addr");
											String remind_time = mObject.getString("remind_time");


											Map<String, Object> map = new HashMap<String, Object>();
											map.put("pics", mJsonArray);
											map.put("store_addr", store_addr);
											map.put("remind_time", remind_time);
											mDatas.add(map);
										}
										// A fresh adapter replaces the old one instead of
										// refreshing it, so the list always reflects the current
										// mDatas.
										mAdapter = new PayAndTakeAdapter(mDatas,mActivity);
										mPullToRefreshListView.setAdapter(mAdapter);
									} else {
										mAdapter = new PayAndTakeAdapter(mDatas,mActivity);
										mPullToRefreshListView.setAdapter(mAdapter);
										Toast.makeText(mActivity, "响应失败", Toast.LENGTH_SHORT).show();
									}
									// Passes 0 here, while the JSON-error and network-error paths
									// pass 1.
									mActivity.dismissLoadingDialog(0);
								}
							} catch (JSONException e) {
								ThrowableExtension.printStackTrace(e);
								mAdapter = new PayAndTakeAdapter(mDatas,mActivity);
								mPullToRefreshListView.setAdapter(mAdapter);
								mActivity.dismissLoadingDialog(1);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(RequestError error) {
							// Network failures leave mDatas and the adapter untouched, so rows
							// from an earlier resume stay on screen.
							mActivity.dismissLoadingDialog(1);
						}
					}, params));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_payandto,container,false);
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		// Created here so the adapter below and the later initData both work on this same list.
		mDatas=new ArrayList<>();
		toolbar.setTitle("支付和配送方式");
		toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.handleBack();
			}
		});
		rootView.findViewById(R.id.pay_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.handleBack();
			}
		});
		iniView(rootView);

		mAdapter=new PayAndTakeAdapter(mDatas,mActivity);
		mPullToRefreshListView.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this fragment fetches again and replaces the rows.
		initData();
	}
}
