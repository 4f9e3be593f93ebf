/*
 * Shows a paged, pull-to-refresh list of past announced results for one lottery, whose id comes
 * from the fragment arguments. onCreateView wires the toolbar, list, adapter and listeners, then
 * loads the first page. getdata posts lottery_id, begin_count and select_count to the history
 * endpoint and appends each returned row to the list the adapter reads. Pulling down resets the
 * offset and clears the list before reloading, while reaching the last row asks for the next page
 * only when the previous one came back full. The options menu offers a home action, with its icons
 * made visible.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.PastAnnounceAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudPastAnnounceFragment extends Fragment {
	View rootView;
	BaseActivity mActivity;
	private PullToRefreshListView listview_announce;
	/**
	 * Rows backing the adapter, each a map of string fields built in getdata; the adapter only
	 * shows changes after notifyDataSetChanged.
	 */
	List list;
	/**
	 * Offset of the next page to request; it grows by select_count after every parsed response,
	 * even an empty one.
	 */
	private int begin_count=0;
	private int select_count=20;
	private PastAnnounceAdapter cloudPastAnnounceAdapter;
	private String lottery_id = "";


	/**
	 * The loading dialog opened here is closed on the success, parse-failure and error paths. The
	 * request is asynchronous, so begin_count and list are read and changed from callbacks after
	 * this method returns.
	 */
	private void getdata() {
		mActivity.showLoadingDialog();

		Map map = mActivity.getUserParams();
		map.put("lottery_id",lottery_id);
		map.put("begin_count",begin_count);
		map.put("select_count",select_count);
		CacheManager.getInstance(mActivity).getStore()
				.add(new JsonPostRequest(mActivity,
						mActivity.getServerAddress()+"/app/buyer/cloudpurchase/history.htm",
						new Response.ResponseListener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								if (result != null) {
									try {
										JSONArray array=result.getJSONArray("data");
										for (int m = 0; m < array.length(); m++) {
											JSONObject lottery = array.getJSONObject(m);
											Map temp=new HashMap();
											// Every field is stored as a string, with an empty
											// string when the key is absent, so each row holds the
											// same seven keys.
											temp.put("id",lottery.has("id")?""+lottery.get("id"):"");
											temp.put("period",lottery.has("period")?""+lottery.get("period"):"");
											temp.put("announced_date",lottery.has("announced_date")?""+lottery.get("announced_date"):"");
											temp.put("lucky_userphoto",lottery.has("lucky_userphoto")?""+lottery.get("lucky_userphoto"):"");
											temp.put("lucky_usertimes",lottery.has("lucky_usertimes")?""+lottery.get("lucky_usertimes"):"");
											temp.put("lucky_code",lottery.has("lucky_code")?""+lottery.get("lucky_code"):"");
											temp.put("lucky_username",lottery.has("lucky_username")?""+lottery.get("lucky_username"):"");
											list.add(temp);
										}
										// The empty view only shows once the running list, not
										// just this page, is empty; a later non-empty load shows
										// the list again.
										if(list.size()==0){
											rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
											rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// This retry starts again from the first page.
													begin_count = 0;
													getdata();
												}
											});
											listview_announce.setVisibility(View.GONE);
										} else {
											rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
											listview_announce.setVisibility(View.VISIBLE);
										}

										// Example: a first page of 20 rows makes begin_count 20; a
										// page of 7 after that makes it 40 while the list holds
										// 27, which stops further paging.
										begin_count=begin_count+select_count;
										cloudPastAnnounceAdapter.notifyDataSetChanged();
										mActivity.dismissLoadingDialog(0);
										listview_announce.onRefreshComplete();
									} catch (Exception e) {
										// When parsing fails, rows appended before the failure
										// stay in the list, but the offset is not advanced and the
										// adapter is not notified.
										mActivity.dismissLoadingDialog(1);
										listview_announce.onRefreshComplete();
									}
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						// On a failed request the list and offset stay as they were, so the next
						// scroll to the end asks for the same offset again.
						Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
						mActivity.dismissLoadingDialog(1);
						listview_announce.onRefreshComplete();
					}
				}, map));
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These menu callbacks run only because setHasOptionsMenu(true) is called in onCreateView.
        inflater.inflate(R.menu.menu_main, menu);
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cloud_past_announce, container, false);
		mActivity = (BaseActivity)getActivity();

		final Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
		toolbar.setTitle("往期揭晓");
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

		// Arguments must be set before the view is created; without a lottery_id key the request
		// sends an empty string.
		Bundle b = getArguments();
		if (b.containsKey("lottery_id")) {
			lottery_id = b.getString("lottery_id");
		}

		setHasOptionsMenu(true);

		list=new ArrayList();
		listview_announce = (PullToRefreshListView)rootView.findViewById(R.id.listview_announce);
		cloudPastAnnounceAdapter = new PastAnnounceAdapter(mActivity,list);
		// Only pulling from the top triggers a refresh; further pages come from the last-item
		// listener instead.
		listview_announce.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listview_announce.setAdapter(cloudPastAnnounceAdapter);
		listview_announce.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				begin_count = 0;
				// The list is cleared and the adapter notified before the request, so old rows
				// never mix with the new first page.
				list.clear();
				cloudPastAnnounceAdapter.notifyDataSetChanged();
				getdata();
			}
		});
		listview_announce.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// a full last page means more items may follow
				if (list.size() >= begin_count) {
					getdata();
				}
				else {
					Toast.makeText(mActivity,"已加载全部内容！！",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The first load runs here, after the adapter and listeners exist, because the response
		// callback uses both.
		getdata();
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home action is handled here; any other item falls through to the superclass.
		switch(item.getItemId()) {
			case R.id.action_index:
				mActivity.goHome();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	// menu icon visiable
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// The exact-class check limits the reflective call to MenuBuilder, whose
			// setOptionalIconsVisible is not public; any failure is ignored, and the icons then
			// keep their default visibility.
			if (menu.getClass() == MenuBuilder.class) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}
}
