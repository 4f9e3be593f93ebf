/*
 * Loads the user's coupons for one status and shows them as an expandable list with up to two
 * groups, store coupons first and then platform coupons. onCreateView reads the status from the
 * arguments that getInstance sets, wires the pull-to-refresh list and adapter, queues the first
 * request and shows a loading dialog. getList posts the user parameters plus the status, rebuilds
 * couponsList, couponsList2 and mLists from the reply, then expands every group and switches
 * between the list and the no-data view. mLists is the list handed to the adapter, so it is
 * cleared and refilled in place rather than replaced.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CouponExpandableAdapter;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsUserListFragment1 extends Fragment {

	private ViewGroup rootView;
	private BaseActivity mActivity;
	/**
	 * Default status, replaced in onCreateView by the "status" argument and set to null in
	 * onDetach.
	 */
	private String status = "0";

	private PullToRefreshExpandableListView mPullRefreshListView;
	private ExpandableListView actualListView;
	private CouponExpandableAdapter mAdapter;
	/**
	 * couponsList holds store coupon rows and couponsList2 platform rows; each becomes the "value"
	 * of one group map in mLists.
	 */
	private List<Map> couponsList;
	private List<Map> couponsList2;
	private List<Map> mLists;

	/**
	 * Stores the coupon status under the "status" argument key, which onCreateView reads back as
	 * the type for every request.
	 */
	public static Fragment getInstance(String type) {
		Fragment fragment = new CouponsUserListFragment1();
		Bundle args = new Bundle();
		args.putString("status", type);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Queues one POST to coupon_new.htm with the user parameters plus status=type; the callbacks
	 * keep type, so every retry button reloads the same status.
	 */
	private void getList(final String type) {

		Map map = mActivity.getUserParams();
		map.put("user_id", mActivity.getUserParams().get("user_id"));
		map.put("status", type);

		CacheManager.getInstance(mActivity).getRequestQueue().add(
				new JsonPostRequest(mActivity, mActivity.getServerAddress()
						+ "/app/buyer/coupon_new.htm", new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (rootView == null) {
							mActivity.dismissLoadingDialog(0);
							return;
						}
						if (response != null)
						{
							try {
								// Clearing before parsing means a reply that fails part-way keeps
								// only the rows parsed so far, and a reply without data_seller
								// leaves all three lists empty.
								couponsList.clear();;
								couponsList2.clear();;
								mLists.clear();
								JSONArray array = response
										.getJSONArray("data_seller");
								for (int i = 0, length = array.length(); i < length; i++) {

									// Every key read below is required for a store coupon; a
									// missing one throws JSONException, which skips the rest of
									// the parsing, including all platform coupons. Here coupon_id
									// and coupon_order_amount are stored as ints, while platform
									// rows store them as strings.
									JSONObject obj = array.getJSONObject(i);
									Map m2 = new HashMap();
									m2.put("coupon_beginTime",
											obj.getString("coupon_beginTime"));
									m2.put("coupon_endTime",
											obj.getString("coupon_endTime"));
									m2.put("coupon_sn", obj.getString("coupon_sn"));
									m2.put("coupon_id",
											obj.getInt("coupon_id"));
									m2.put("coupon_name",obj.getString("coupon_name"));
									m2.put("coupon_status",
											obj.getString("coupon_status"));
									m2.put("coupon_amount",
											obj.getString("coupon_amount"));
									m2.put("coupon_info",
											obj.getString("coupon_info"));
									m2.put("store_name",
											obj.getString("store_name"));
									m2.put("coupon_addTime",
											obj.getString("coupon_addTime"));
									m2.put("coupon_order_amount",
											obj.getInt("coupon_order_amount"));

									couponsList.add(m2);
								}
								
								// data_plat is optional, and a missing array is treated as an
								// empty one.
								JSONArray datas_plat;
								if (response.has("data_plat")) {
									datas_plat = response
											.getJSONArray("data_plat");
								} else {
									datas_plat = new JSONArray();
								}
								for (int i = 0, length = datas_plat.length(); i < length; i++) {

									JSONObject obj = datas_plat.getJSONObject(i);
									Map m2 = new HashMap();
									// Absent platform fields default to an empty string, and
									// coupon_status comes from the requested type, not from the
									// reply: for type "0", every platform row gets "0".
									m2.put("coupon_type", obj.has("coupon_type") ? obj.getString("coupon_type") : "");
									m2.put("begin_time", obj.has("begin_time") ? obj.getString("begin_time") : "");
									m2.put("end_time", obj.has("end_time") ? obj.getString("end_time") : "");
									m2.put("coupon_amount",  obj.has("coupon_amount") ? obj.getString("coupon_amount") : "");
									m2.put("coupon_order_amount",  obj.has("coupon_order_amount") ? obj.getString("coupon_order_amount") : "");
									m2.put("coupon_id",  obj.has("coupon_id") ? obj.getString("coupon_id") : "");
									m2.put("coupon_name",  obj.has("coupon_name") ? obj.getString("coupon_name") : "");
									m2.put("coupon_status",  type);

									couponsList2.add(m2);
								}
								// A group is added only when it has rows, and the store group
								// always comes first: with 3 store and 0 platform coupons, mLists
								// holds a single group titled "店铺".
								if(couponsList.size() >0 ){ 
									Map map = new HashMap<>();
									map.put("title", "店铺");
									map.put("value", couponsList);
									mLists.add(map);
								}
								if(couponsList2.size() >0 ){ 
									Map map = new HashMap<>();
									map.put("title", "平台");
									map.put("value", couponsList2);
									mLists.add(map);
								}
								
								
							} catch (JSONException e) {
								ThrowableExtension.printStackTrace(e);
							}
							// This runs after the catch as well, so a parse failure still
							// refreshes the list with whatever was rebuilt before it.
							mAdapter.notifyDataSetChanged();
							
							// Expanding every group keeps all coupons visible; the group click
							// listener in onCreateView stops the user from collapsing them.
							int groupCount = mAdapter.getGroupCount();
							for(int i = 0; i < groupCount; i++){
								actualListView.expandGroup(i);
							}

							mPullRefreshListView.onRefreshComplete();
							
							// Example: a reply without data_seller throws at once, so both lists
							// stay empty, and this branch shows the no-data view with a retry that
							// reloads the same type.
							if (couponsList.size() == 0  && couponsList2.size() == 0) {
								rootView.findViewById(R.id.nodata).setVisibility(
										View.VISIBLE);
								rootView.findViewById(R.id.nodata_refresh).setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												couponsList.clear();;
												couponsList2.clear();;
												mLists.clear();
												getList(type);
											}
										});
								mPullRefreshListView.setVisibility(View.GONE);
							} else {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
							}
							
							mActivity.dismissLoadingDialog(0);
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						// The dialog is dismissed before the rootView check, so it is closed even
						// when the fragment has been detached.
						mActivity.dismissLoadingDialog(1);
						if (rootView == null) {
							return;
						}
						// On a network error the list stays visible with its previous rows, and
						// the no-data view is hidden.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.nodata_refresh).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										getList(type);
									}
								});
						rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
					}
				},map));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_listview_order1, container, false);
		// The host must be a BaseActivity; its user parameters, server address and loading dialog
		// are used by every request.
		mActivity = (BaseActivity) getActivity();
		couponsList = new ArrayList<Map>();
		couponsList2 = new ArrayList<Map>();
		mLists = new ArrayList<Map>();

		// status becomes the type for every getList call, both the one below and each pull-down
		// refresh.
		status = getArguments().getString("status");

		mPullRefreshListView = (PullToRefreshExpandableListView) rootView
				.findViewById(R.id.listview);
		// Only pull-down is enabled, so each refresh reloads the whole list for the same status.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView
								.getCurrentMode()) {
							getList(status);
						} else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView
								.getCurrentMode()) {
						}

					}
				});

		mPullRefreshListView.setDividerDrawable(null);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);

		getList(status);

		actualListView.setGroupIndicator(null);
		mAdapter = new CouponExpandableAdapter(mActivity, mLists, "1", "");

		actualListView.setAdapter(mAdapter);

		// Returning true consumes group clicks, so groups cannot be collapsed and stay as expanded
		// after each load.
		actualListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});

		// getList's callbacks dismiss this dialog, passing 0 on success and 1 on error.
		mActivity.showLoadingDialog();

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// References are cleared in onDetach; the callbacks skip a response that arrives later.
		rootView = null;
		status = null;
		mPullRefreshListView = null;
		actualListView = null;
		mAdapter = null;
		couponsList = null;
		couponsList2 = null;
		mLists = null;
	}
}
