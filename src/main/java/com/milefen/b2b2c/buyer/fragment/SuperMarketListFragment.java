/*
 * Shows a paged, pull-to-refresh list of supermarket stores fetched from getFnMarket.htm, and
 * opens a store's index page when a row is tapped. pageNum and mDatas are state shared by every
 * callback: pull-down and each retry button reset to page 1 and clear the rows, while pull-up
 * advances the page and appends. refresh() sends pageSize and pageNum, appends parsed rows to
 * mDatas and notifies the adapter, which reads the same list. The data and no-data panels swap on
 * an empty first page and on every failure path. getInstance hands out one static instance.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.models.TradeData;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperMarketListFragment extends Fragment {
	/**
	 * Static, so after getInstance runs once the same fragment, with its rows and page number, is
	 * returned on later calls.
	 */
	private static SuperMarketListFragment fragment = null;
	private View rootView;
	BaseActivity mActivity;
	/**
	 * The same list object backs the adapter, so clearing or appending here changes what the list
	 * shows after notifyDataSetChanged.
	 */
	private List<TradeData.TradeDetail> mDatas = new ArrayList<TradeData.TradeDetail>();
	private SupermarketAdapter mSupermarketAdapter;
	/**
	 * 1-based page index, sent as a string together with pageSize.
	 */
	private int pageNum = 1;
	//每页显示的数量
	private String pageSize = "10";
	PullToRefreshListView lsComposer;


	/**
	 * Creates the instance lazily on the first call.
	 */
	public static SuperMarketListFragment getInstance() {
		if (fragment == null) {
			fragment = new SuperMarketListFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_supermarketlist, container,
				false);
		mActivity = (BaseActivity) getActivity();
		Toolbar mtoolbar = (Toolbar) rootView
				.findViewById(R.id.toolbar);
		mtoolbar.setTitle("超市门店");
		mActivity.setSupportActionBar(mtoolbar);
		mActivity.showLoadingDialog();
		lsComposer = (PullToRefreshListView) rootView
				.findViewById(R.id.pt_list_view);

		// The dialog shown above is dismissed at once; refresh() shows it again for the actual
		// request.
		mActivity.dismissLoadingDialog(0);
		mSupermarketAdapter = new SupermarketAdapter(mDatas);
		lsComposer.setAdapter(mSupermarketAdapter);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		lsComposer.setMode(PullToRefreshBase.Mode.BOTH);
		View footerView = mActivity.getLayoutInflater().inflate(R.layout.item_supermarketlist_footer, null)
				.findViewById(R.id.ll_foot_view);
		// The footer is a full-width row 20 dp tall, converted to pixels with dpToPx.
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, BaseActivity.dpToPx(getActivity(), 20.0F)));
		((ListView) lsComposer.getRefreshableView()).addFooterView(footerView);
		lsComposer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				mDatas.clear();
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before fetching, so after pages 1 and 2 (20 rows) a pull-up requests
				// page 3 and appends its rows after them.
				pageNum++;
				refresh();
			}
		});

		lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long mid) {
				// Position p is read as row p-1, so position 1 maps to mDatas.get(0); positions
				// above the row count, such as the footer at n+1 after n rows, return early.
				if (position > mDatas.size()) {
					return;
				}

				Bundle bundle = new Bundle();
				// Passes the store name (text1) as title and the market id (text3) as id.
				bundle.putString("title", mDatas.get(position - 1).getText1());
				bundle.putString("id", mDatas.get(position - 1).getText3());
				mActivity.openStoreIndexById(bundle);

			}
		});

		// Initial load when the view is built; resetting first clears rows kept in the static
		// instance from an earlier view.
		pageNum = 1;
		mDatas.clear();
		refresh();

		return rootView;
	}

	/**
	 * Shows the loading dialog and posts to the http_url string resource plus the path; every
	 * listener branch dismisses it again.
	 */
	private void refresh() {
		Map<String, String> params = mActivity.getUserParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum + "");
		mActivity.showLoadingDialog();
		CacheManager.getInstance(getActivity()).getStore()
				.add(new JsonPostRequest(getActivity(),
						getResources().getString(R.string.http_url)
								+ "/app/getFnMarket.htm",
						new Response.ResponseListener<JSONObject>() {
							@Override
							public void onResponse(JSONObject obj) {

								if (obj != null) {
									try {
										// Only code 100 counts as success; any other value takes
										// the no-data branch below.
										if (Integer.parseInt(obj.getString("code")) == 100) {

											JSONArray jARRAY = obj
													.getJSONArray("dataLis");
											// Panels switch only on page 1; an empty later page
											// appends nothing and leaves the rows shown.
											if (pageNum == 1) {
												if (jARRAY.length() < 1) {
													rootView.findViewById(R.id.data).setVisibility(View.GONE);
													rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
													rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View view) {

															if (ClickThrottle.isClickAllowed()) {
																// Retrying resets to page 1 and clears mDatas, so
																// the reloaded page replaces the rows already
																// loaded.
																pageNum = 1;
																mDatas.clear();
																refresh();
															}

														}
													});
												} else {
													rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
													rootView.findViewById(R.id.data).setVisibility(View.VISIBLE);
												}
											}

											// Each element maps marketName, marketAddr, marketId,
											// attenNum and goodNum to text1..text5; a missing key
											// throws JSONException after earlier rows of this page
											// have already been added.
											for (int i = 0; i < jARRAY.length(); i++) {
												TradeData.TradeDetail data = new TradeData.TradeDetail();
												data.setText1(jARRAY.getJSONObject(i).getString("marketName"));
												data.setText2(jARRAY
														.getJSONObject(i)
														.getString("marketAddr"));
												data.setText3(jARRAY
														.getJSONObject(i)
														.getString("marketId"));
												data.setText4(jARRAY
														.getJSONObject(i)
														.getString("attenNum"));
												data.setText5(jARRAY
														.getJSONObject(i)
														.getString("goodNum"));
												mDatas.add(data);
												Log.e("mdd", mDatas.toString());

											}
											mSupermarketAdapter
													.notifyDataSetChanged();
											// Ends the refresh animation, on success and also in
											// the failure paths below.
											lsComposer.onRefreshComplete();
											mActivity.dismissLoadingDialog(0);
										} else {
											// A non-100 code clears the list display even when
											// earlier pages were loaded, and offers the same
											// reset-and-reload retry.
											mActivity.dismissLoadingDialog(1);
											lsComposer.onRefreshComplete();
											rootView.findViewById(R.id.data).setVisibility(View.GONE);
											rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
											rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {

													if (ClickThrottle.isClickAllowed()) {
														pageNum = 1;
														mDatas.clear();
														refresh();
													}

												}
											});
										}
									} catch (JSONException e) {
										// Malformed JSON is handled like a failed request: the
										// no-data panel with retry, a toast, and the dialog and
										// refresh animation closed.
										rootView.findViewById(R.id.data).setVisibility(View.GONE);
										rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
										rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

												if (ClickThrottle.isClickAllowed()) {
													pageNum = 1;
													mDatas.clear();
													refresh();
												}

											}
										});
										e.printStackTrace();
										Toast.makeText(mActivity,
												"服务器连接失败", Toast.LENGTH_SHORT)
												.show();
										mActivity.dismissLoadingDialog(1);
										lsComposer.onRefreshComplete();
									}
								}
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(RequestError error) {
						// Network failures show the no-data panel and wire the retry button again,
						// resetting to page 1 when tapped.
						rootView.findViewById(R.id.data).setVisibility(View.GONE);
						rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								if (ClickThrottle.isClickAllowed()) {
									pageNum = 1;
									mDatas.clear();
									refresh();
								}

							}
						});
						mActivity.dismissLoadingDialog(1);
						Toast.makeText(mActivity, "网络请求失败",
								Toast.LENGTH_SHORT).show();
						lsComposer.onRefreshComplete();
					}
				}, params));

	}

	/**
	 * Adapter over the shared row list; each row shows the name, address and the attenNum value.
	 */
	class SupermarketAdapter extends BaseAdapter {
		List<TradeData.TradeDetail> all;

		public SupermarketAdapter(List<TradeData.TradeDetail> all) {
			super();
			this.all = all;
		}

		@Override
		public int getCount() {
			return all.size();
		}

		@Override
		public Object getItem(int i) {
			return all.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row id is the position itself.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// Inflates only when no recycled view is passed in, caching the three TextViews in a
			// ViewHolder stored as the view's tag.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_supermarket, null);
				holder = new ViewHolder();
				holder.mSupermarketName = (TextView) view
						.findViewById(R.id.store_name);
				holder.mSupermarketAdress = (TextView) view
						.findViewById(R.id.store_address);
				holder.mSupermarketCity = (TextView) view
						.findViewById(R.id.scope_ob);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();

			}
			// Reads mDatas rather than all; both refer to the same list.
			TradeData.TradeDetail data = mDatas.get(i);
			holder.mSupermarketName.setText(data.getText1());
			// The scope_ob view shows text4 (attenNum); text3 and text5 are not displayed in the
			// row.
			holder.mSupermarketCity.setText(data.getText4());
			holder.mSupermarketAdress.setText(data.getText2());

			return view;
		}

		class ViewHolder {
			TextView mSupermarketName;
			TextView mSupermarketAdress;
			TextView mSupermarketCity;
		}

	}
}
