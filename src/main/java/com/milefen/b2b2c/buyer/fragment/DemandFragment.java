/*
 * Shows a paged list of demand posts, filtered by an optional keyword argument, and opens a detail
 * screen for the post the user taps. initData requests one page using pageNum, pageSize and
 * keyword, then appends the parsed rows to mDatas, which is the list the adapter displays.
 * Pull-down resets pageNum to 1 and clears mDatas before loading; pull-up increments pageNum and
 * appends the next page. A failed request, a failed code, a parse error or an empty first page
 * hides the list and shows a no-data view whose retry reloads from page 1. The back icon and the
 * back key both pop the whole back stack and return home, and onResume and onPause report page
 * views to the analytics service.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.milefen.b2b2c.buyer.adapter.DemandListAdapter;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.models.AddressData;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandFragment extends Fragment {
	private ImageView mBack, mSearch;
	private TextView mSupply;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * mDatas is shared with DemandListAdapter. Pages are appended to it, and it is cleared when
	 * loading restarts from the first page.
	 */
	private List<AddressData.AddressDetail> mDatas = new ArrayList<AddressData.AddressDetail>();
	private DemandListAdapter mAdapter;
	private MainActivity mActivity;
	/**
	 * pageSize is sent as a number and pageNum as a string; pageNum is 1-based and is the only
	 * paging state, changed by the refresh listeners and the retry buttons.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Sent as "param"; it stays empty unless a "keyword" argument is given.
	 */
	private String keyword = "";
	private View rootView;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each call queues one request for the current pageNum, and the reply is appended to
		// mDatas, so any caller that wants a fresh first page resets pageNum and clears mDatas
		// first.
		Map map = new HashMap();

		map.put("pageSize", pageSize);
		map.put("pageNum", pageNum + "");
		map.put("param", keyword);
		CacheManager.getInstance(getActivity()).getRequestQueue()
				.add(
						new JsonPostRequest(
								getActivity(),
								getResources().getString(R.string.http_url)
										+ "/app/demand/getAppDemandHallVaried.htm",
								new Response.ResponseListener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {

										if (response != null) {
											try {
												// Only code 100 counts as success; any other code
												// hides the list, even when earlier pages are
												// already loaded.
												if (Integer.parseInt(response
														.getString("code")) == 100) {

													JSONArray jsonArray = response
															.getJSONArray("dataList");

													// The empty check applies only to the first page: an
													// empty later page adds nothing and leaves the list
													// as it is.
													if (pageNum == 1) {
														if (jsonArray.length() < 1) {
															rootView.findViewById(
																	R.id.nodata)
																	.setVisibility(
																			View.VISIBLE);
															mPullToRefreshListView.setVisibility(View.GONE);
															rootView.findViewById(
																	R.id.nodata_refresh)
																	.setOnClickListener(
																			new View.OnClickListener() {
																				@Override
																				public void onClick(
																						View view) {
																					// This path is reached only when page 1 came back
																					// empty, so pageNum is already 1 and the retry needs
																					// no reset.
																					if(!ClickThrottle.isClickAllowed()) return;
																					initData();
																				}
																			});
														} else {
															mPullToRefreshListView.setVisibility(View.VISIBLE);
															rootView.findViewById(
																	R.id.nodata)
																	.setVisibility(
																			View.GONE);
														}
													}

													for (int i = 0; i < jsonArray
															.length(); i++) {
														// Fields map as follows: text1 demandName, text2
														// demandId, text3 totalPrice, text4 Unit, text5
														// demandPerson, text6 demandPersonPhoto, text7
														// publishTime, text8 requireType, text9 state,
														// text10 goodsName, text11 number, text12
														// isIdentity. A missing key throws JSONException and
														// stops the loop, and any rows added before it stay
														// in mDatas.
														AddressData.AddressDetail temp = new AddressData.AddressDetail();
														temp.setText1(jsonArray
																.getJSONObject(i)
																.getString(
																		"demandName"));
														temp.setText2(jsonArray
																.getJSONObject(i)
																.getString(
																		"demandId"));
														temp.setText3(jsonArray
																.getJSONObject(i)
																.getString(
																		"totalPrice"));
														temp.setText4(jsonArray
																.getJSONObject(i)
																.getString("Unit"));
														temp.setText5(jsonArray
																.getJSONObject(i)
																.getString(
																		"demandPerson"));
														temp.setText7(jsonArray
																.getJSONObject(i)
																.getString(
																		"publishTime"));
														temp.setText6(jsonArray
																.getJSONObject(i).getString("demandPersonPhoto"));
														temp.setText8(jsonArray
																.getJSONObject(i).getString("requireType"));
														temp.setText9(jsonArray
																.getJSONObject(i).getString("state"));
														temp.setText10(jsonArray
																.getJSONObject(i).getString("goodsName"));
														temp.setText12(jsonArray
																.getJSONObject(i).getString("isIdentity"));
														temp.setText11(jsonArray
																.getJSONObject(i).getString("number"));
														mDatas.add(temp);
													}

													// All rows from this page are already in mDatas when
													// the adapter is notified.
													mAdapter.notifyDataSetChanged();

												} else {
													mPullToRefreshListView
															.setVisibility(View.GONE);
													rootView.findViewById(
															R.id.nodata)
															.setVisibility(
																	View.VISIBLE);
													rootView.findViewById(
															R.id.nodata_refresh)
															.setOnClickListener(
																	new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View view) {
																			if(!ClickThrottle.isClickAllowed()) return;
																			// Retry starts again from the first page, so mDatas
																			// is cleared as well.
																			pageNum = 1;
																			mDatas.clear();
																			initData();
																		}
																	});
													Toast.makeText(mActivity, "服务器请求失败", Toast.LENGTH_SHORT).show();

												}
											} catch (JSONException e) {
												// A JSONException from a missing code, dataList or
												// row key leads to the same no-data view and page-1
												// retry as a failed code.
												Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
												ThrowableExtension
														.printStackTrace(e);
												mPullToRefreshListView
														.setVisibility(View.GONE);
												rootView.findViewById(
														R.id.nodata)
														.setVisibility(
																View.VISIBLE);
												rootView.findViewById(
														R.id.nodata_refresh)
														.setOnClickListener(
																new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View view) {
																		if(!ClickThrottle.isClickAllowed()) return;
																		pageNum = 1;
																		mDatas.clear();
																		initData();
																	}
																});

											}

										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											RequestError error) {
										Log.e("mdd", error.toString());
										// The toast needs a Context, so it is skipped once the
										// fragment has no activity.
										if (getActivity() != null) {
											Toast.makeText(getActivity(), "网络加载失败", Toast.LENGTH_SHORT).show();
										}
										mPullToRefreshListView
												.setVisibility(View.GONE);
										rootView.findViewById(R.id.nodata)
												.setVisibility(View.VISIBLE);
										rootView.findViewById(
												R.id.nodata_refresh)
												.setOnClickListener(
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View view) {
																if(!ClickThrottle.isClickAllowed()) return;
																pageNum = 1;
																mDatas.clear();
																initData();
															}
														});
									}

								}, map));
	}

	private void initView(View rootView) {
		// Pops every entry on the fragment back stack, the bottom one included, then asks the
		// activity to go home; the back key handler below does the same.
		mBack = (ImageView) rootView.findViewById(R.id.demand_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.getFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				mActivity.goHome();
			}
		});
		mSupply = (TextView) rootView.findViewById(R.id.demand_gongying);
		mSupply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 供应
				mActivity.openSupply(new Bundle());
			}
		});
		mSearch = (ImageView) rootView.findViewById(R.id.demand_search);
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 搜索
				Bundle bundle = new Bundle();
				bundle.putString("type", "demand");
				mActivity.openSupplyAndDemandSearch(bundle);
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pl_listview);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("keyword")) {
			keyword = arguments.getString("keyword");
		}
		mActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_demand, container, false);
		initView(rootView);
		// The view is made again on the way back from a screen this one opened: load page 1 afresh.
		pageNum = 1;
		mDatas.clear();
		initData();

		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down is throttled by ClickThrottle, but pull-up below is not. The
						// list is cleared and the adapter notified at once, so old rows disappear
						// before the new page arrives.
						if(!ClickThrottle.isClickAllowed()) return;
						pageNum = 1;
						mDatas.clear();
						mAdapter.notifyDataSetChanged();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: after two full pages of 10 are shown, pageNum becomes 3, and
						// the next reply's rows are appended after the 20 already in mDatas.
						pageNum++;
						new GetDataTask().execute();
					}
				});
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// position counts one row ahead of mDatas, so the data item is at position
						// - 1: tapping the first post gives position 1 and mDatas.get(0).
						// requireType "1" and "2" open different detail screens, and any other
						// value does nothing. The bundle carries the unadjusted position.
						if (mDatas.get(position - 1).getText8().equals("1")) {
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putString("demandId",
									mDatas.get(position - 1).getText2());
							mActivity.openDemandDetails(bundle);
						} else if (mDatas.get(position - 1).getText8().equals("2")) {
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putString("demandId",
									mDatas.get(position - 1).getText2());
							mActivity.openTwoDemandDetails(bundle);
						}
					}
				});

		this.mAdapter = new DemandListAdapter(mDatas, mActivity);
		this.mPullToRefreshListView.setAdapter(this.mAdapter);
		// The key listener only receives keys while rootView has focus, which is why the view is
		// made focusable in touch mode and requests focus.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP handles each back press once, and returning true
				// consumes the event.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					mActivity.getFragmentManager()
							.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					mActivity.goHome();
					return true;
				}
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing that onResume started under the same class name.
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();

		String pageName;

		SharedPreferences sp = mActivity.getSharedPreferences("user", 0);
		// Example: a logged-in user with user_id "42" is reported as page "R-42_need", and a guest
		// as "G_need".
		if (mActivity.isLoggedIn()) {
			pageName = "R-" + sp.getString("user_id", "") + "_";
		} else {
			pageName = "G_";
		}

		MobclickAgent.onPageStart(this.getClass().getName());
		HashMap pageEvent = new HashMap();
		pageEvent.put("PageName", pageName + "need");
		MobclickAgent.onEvent(mActivity, "info_page", pageEvent);
		MobclickAgent.onEvent(mActivity, "event_pagename_need");
	}

	/**
	 * doInBackground only calls initData, which queues the request. onPostExecute then ends the
	 * pull indicator and refreshes the adapter, possibly before the reply arrives, so the notify
	 * inside initData's success branch is what shows the new rows.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			String[] objcet = {};
			initData();
			return objcet;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
