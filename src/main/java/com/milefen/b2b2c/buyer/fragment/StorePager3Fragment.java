/*
 * Shows a store's new-arrival goods in a vertical RecyclerView, grouped under date header rows,
 * with the goods paired two to a row. getInstance stores store_id in the arguments, and
 * onCreateView reads it back, binds the adapter to the shared list_store and calls getlist.
 * getlist posts store_id to the server and, on response, rebuilds list_store and switches between
 * the no-data view and the list. onResume and scrolling near the end also call getlist; the scroll
 * path is gated by isLoadingMore. A RecyclerScrollListener, if one is set, receives touch and
 * scroll events.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.StorePager1Adapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.RecyclerScrollListener;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePager3Fragment extends Fragment {
	private LinearLayoutManager mLayoutManager;
	private RecyclerView recyclerView;
	private View rootView;
	private BaseActivity mActivity;
	private StorePager1Adapter storePager1Adapter;
	private String store_id;
	/**
	 * Holds two kinds of map rows: headers with a "title" date, and goods rows with "goods1" and
	 * an optional "goods2".
	 */
	private List list_store=new ArrayList();
	/**
	 * Starts true and is cleared by the scroll trigger and by setIsLoadingMore; no shown code sets
	 * it back to true.
	 */
	private boolean isLoadingMore=true;
	/**
	 * The date of the last header added while parsing a response.
	 */
	private String date="";
	/**
	 * Grows by 20 for each date group parsed and is reset to zero in onResume.
	 */
	private int beginCount = 0;
	private int selectCount = 20;
	private RecyclerScrollListener scrollListener;

	/**
	 * Passes store_id through the arguments Bundle, which the framework keeps when it recreates
	 * the fragment.
	 */
	public static StorePager3Fragment getInstance(String store_id) {
		StorePager3Fragment storePager1Fragment = new StorePager3Fragment();
		Bundle args = new Bundle();
		args.putString("store_id", store_id);
		storePager1Fragment.setArguments(args);
		return storePager1Fragment;
	}

	/**
	 * Queues an asynchronous POST, so either callback may run after the views have been released
	 * in onDetach.
	 */
	public void getlist() {
		if (mActivity != null) {
			mActivity = (BaseActivity) getActivity();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", store_id);
		JsonPostRequest jsonMenuRequest = new JsonPostRequest(mActivity,
				ServerConfig.getServerUrl(mActivity) + "/app/store_new_arrival.htm",
				new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response!=null && rootView!=null){
								// Each successful response replaces the whole list rather than
								// appending to it, so the adapter only ever shows the latest page,
								// with its date headers.
								list_store.clear();
								date="";
								Map<String, Object> item = null;
								Map<String, Object> item2 = null;
								// A missing "data" array throws into the empty catch after the
								// list has already been cleared.
								JSONArray jsonArray = response.getJSONArray("data");
								// date was just set to "", so this branch always runs here: an
								// empty data array leaves the no-data view showing.
								if(date.length()==0){
                                    rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.nodata_refresh).setVisibility(View.GONE);
									recyclerView.setVisibility(View.GONE);
								}else {
									rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									String date_data=jsonObject.getString("date_data");
									//第一个是时间
									item = new HashMap<String, Object>();
									item.put("title",date_data);
									// A date header row is added only when date_data differs from
									// the last date seen.
									if(!date.equals(date_data)){
										date=date_data;
										list_store.add(item);
									}
									//把商品放进去
									JSONArray jsonArray2 = jsonObject.getJSONArray("goods_data");
									// Pairs goods per row: with 5 goods, j runs 0, 2, 4, giving
									// rows (0,1), (2,3) and (4), and the last row has no "goods2".
									for(int j=0;j<jsonArray2.length();j=j+2){
										Map<String, Object> item3 = new HashMap<String, Object>();
										JSONObject jsonObject1=jsonArray2.getJSONObject(j);
										item2 = new HashMap<String, Object>();
										// getInt and get throw JSONException when a key is
										// missing, which abandons the rest of the parse.
										item2.put("id",jsonObject1.getInt("id"));
										item2.put("goods_main_photo",jsonObject1.get("goods_main_photo"));
										item2.put("goods_current_price",jsonObject1.get("goods_current_price"));
										item2.put("goods_name",jsonObject1.get("goods_name"));
										item3.put("goods1", item2);
										if(jsonArray2.length()>j+1){
											JSONObject jsonObject2=jsonArray2.getJSONObject(j+1);
											Map<String, Object> item5 = new HashMap<String, Object>();
											item5.put("id",jsonObject2.getInt("id"));
											item5.put("goods_main_photo",jsonObject2.get("goods_main_photo"));
											item5.put("goods_current_price",jsonObject2.get("goods_current_price"));
											item5.put("goods_name",jsonObject2.get("goods_name"));
											item3.put("goods2",item5);
										}
										list_store.add(item3);
									}
									// The refresh and the visibility check below run once per date
									// group, inside the outer loop.
									storePager1Adapter.notifyDataSetChanged();
									beginCount = beginCount + 20;

									if(list_store.size()==0){
										rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
										rootView.findViewById(R.id.nodata_refresh).setVisibility(View.GONE);
										recyclerView.setVisibility(View.GONE);
									}else {
										rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
										recyclerView.setVisibility(View.VISIBLE);
									}
								}
							}

						} catch (JSONException e) {
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				// rootView is nulled in onDetach, so late errors do nothing once the views are
				// gone.
				if (rootView == null) {
					return;
				}
				rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.nodata_refresh).setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
			}
		}, map);
		CacheManager.getInstance(getActivity()).getStore()
				.add(jsonMenuRequest);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle Instance) {
		rootView = inflater.inflate(R.layout.fragment_store_pager1, container,
				false);
		mActivity = (BaseActivity) getActivity();
		// getArguments() is non-null only if the fragment was built through getInstance or given
		// arguments some other way.
		store_id=getArguments().getString("store_id");
		recyclerView = (RecyclerView)rootView. findViewById(R.id.recyclerView);
		// The adapter shares the list_store instance, so rebuilding it in onResponse shows up
		// after notifyDataSetChanged.
		storePager1Adapter=new StorePager1Adapter(mActivity,list_store,store_id);
		recyclerView.setAdapter(storePager1Adapter);
		mLayoutManager=new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);

		// onResume runs after this and calls getlist again.
		getlist();
		// The external listener's return value decides whether the touch is consumed; without one,
		// false lets the RecyclerView handle it.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(scrollListener!=null){
					return scrollListener.setOnTouchListener(v,event,mLayoutManager);
				}
				return false;
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (scrollListener != null) {
					scrollListener.setScrollListener(recyclerView, dx, dy,mLayoutManager);
				}
				super.onScrolled(recyclerView, dx, dy);
				int firstItemVisible = mLayoutManager.findFirstVisibleItemPosition();
				int count = mLayoutManager.getItemCount();
				int lastItemVisibel =mLayoutManager.findLastVisibleItemPosition();
				// Fires when scrolling down with the last visible row within 10 of the end: with
				// 30 items, a last visible position of 20 triggers it.
				if(lastItemVisibel>=count-10&&dy>0){
					if(isLoadingMore){
						getlist();
						isLoadingMore=false;
					}
				}

			}
		});
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing these makes the request callbacks' rootView checks bail out.
		rootView=null;
		recyclerView=null;
		mLayoutManager=null;

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume resets the counter and reloads the list.
		beginCount=0;
		getlist();
		MobclickAgent.onPageStart(this.getClass().getName());

	}
	public void setIsLoadingMore(){
		if(isLoadingMore){
			isLoadingMore=false;
		}

	}

	/**
	 * A null argument is ignored, so an existing listener cannot be removed this way.
	 */
	public void setScrollListener(RecyclerScrollListener scrollListener){
		if(scrollListener!=null){
			this.scrollListener=scrollListener;
		}
	}



}
