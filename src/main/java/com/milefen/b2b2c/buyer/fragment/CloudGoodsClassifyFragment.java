/*
 * Shows a paged list of cloud-purchase goods that can be sorted by popularity, add time, purchase
 * count or price, and filtered by a class picked from a pop-up grid. onCreateView wires the
 * toolbar, sort tabs and list, fetches the class list with getTitleData, and loads the first page
 * through checkTitleStatus. Each sort tab, class cell, pull-to-refresh and no-data retry resets
 * the shared paging fields and the goods list before calling getData. getData posts orderby,
 * ordertype, class_id and the paging window, then appends the parsed rows to list; reaching the
 * last visible row fetches the next page. onDetach nulls rootView and list so responses that
 * arrive later are dropped.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CloudGoodsClassifyAdapter;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudGoodsClassifyFragment extends Fragment {
	
	/**
	 * Anchor bar under which the class pop-up drops down.
	 */
	private LinearLayout ll_goods_classify_title;

	private BaseActivity mActivity;
	private PullToRefreshListView listView;
	/**
	 * Inner ListView taken from the pull-to-refresh view near the end of onCreateView.
	 */
	private ListView listview;
	private CloudGoodsClassifyAdapter cloudGoodsClassifyAdapter;
	private RelativeLayout rl_cloud_all_goods,rl_cloud_popularity_goods,rl_cloud_new_goods,rl_cloud_surplus_change,rl_cloud_all_count_change;
	private ImageView iv_cloud_all_goods,iv_cloud_all_count_change;
	private TextView tv_cloud_all_goods,tv_cloud_popularity_goods,tv_cloud_new_goods,tv_cloud_surplus_change,tv_cloud_all_count_change;

	private View rootView;
	
	/**
	 * Class entries filled by getTitleData, each a Map<String,String> with addTime, class_name,
	 * deleteStatus, id, img_url and sequence; the pop-up grid adapter reads this same list.
	 */
	private List classifyList = new ArrayList();
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Goods rows; this same instance is handed to CloudGoodsClassifyAdapter, so every reload
	 * clears and refills it in place rather than replacing it, until onDetach sets it to null.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private GridView gv_cloud_goods_classify;

	private TextView tv_cloud_purchase_home_cart;

	/**
	 * orderby is the sort key sent to the server ("popularity", "addTime", "purchased_times" or
	 * "goods_price"), ordertype is "asc" or "desc" for price only, and classStatus holds the
	 * picked class id; an empty string means getData leaves that parameter out.
	 */
	private String orderby ="", ordertype="",classStatus="";
	/**
	 * cloud_all_count_up flips on each price tap to alternate the direction; cloud_all_count_down
	 * is only ever set to false.
	 */
	private boolean cloud_all_count_up = false,cloud_all_count_down = false;
	/**
	 * Paging window: begin_count is the offset of the next page and select_count the page size;
	 * every reset puts them back to 0 and 20.
	 */
	private int begin_count=0,select_count=20;

	/**
	 * Builds a fragment with no arguments; onCreateView reads an arguments bundle, so the caller
	 * sets one before the view is made.
	 */
	public static CloudGoodsClassifyFragment getInstance() {
		CloudGoodsClassifyFragment fragment = new CloudGoodsClassifyFragment();
        return fragment;
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.menu_main, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The index item sends the user home; anything else goes to the default handling. With
	 * setHasOptionsMenu(false) below, the framework does not call these menu callbacks for this
	 * fragment.
	 */
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
		int mId = menuItem.getItemId();
		if (mId == R.id.action_index) {
			mActivity.goHome();
			return true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
	}

	private LayoutInflater layoutInflater;


	/**
	 * True while the class pop-up is open; the class tab's click handler uses it to choose between
	 * opening and dismissing.
	 */
	private boolean popupWindowShow=false;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cloud_goods_classify, container,false);
		mActivity = (BaseActivity) this.getActivity();
		layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This loading dialog is closed by getTitleData's callback; checkTitleStatus opens another
		// for the first goods page.
		mActivity.showLoadingDialog();

		iv_cloud_all_goods = (ImageView) rootView.findViewById(	R.id.iv_cloud_all_goods);


		// An "orderby" key in the arguments picks the sort applied when the first page loads.
		Bundle bundle = getArguments();
		if (bundle.containsKey("orderby")) {
			orderby = bundle.getString("orderby");
		}

		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		mActivity.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isFastClick()) {
					mActivity.onBackPressed();
				}
			}
		});

		setHasOptionsMenu(false);


		// The view is made again on coming back to this screen: it starts over from its arguments,
		// with all classes, the class list fetched anew and a new adapter for the new list view.
		classStatus = "";
		classifyList.clear();
		cloudGoodsClassifyAdapter = null;

		// Started before the views are looked up; its callback only fills classifyList, so it does
		// not depend on them.
		getTitleData();

		tv_cloud_purchase_home_cart = (TextView) rootView
				.findViewById(R.id.go_login);
		tv_cloud_purchase_home_cart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mActivity.openCloudPurchaseCart(null);
			}
		});
		
		rootView.findViewById(R.id.iv_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.openCloudPurchaseSearch();
			}
		});
		
		TextView tv_index = (TextView) rootView.findViewById(R.id.iv_index);
		tv_index.setText("商品列表");

		
		ll_goods_classify_title = (LinearLayout) rootView.findViewById(R.id.ll_goods_classify_title);
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		
		rl_cloud_all_goods = (RelativeLayout) rootView.findViewById(R.id.rl_cloud_all_goods);
		rl_cloud_popularity_goods = (RelativeLayout) rootView.findViewById(R.id.rl_cloud_popularity_goods);
		rl_cloud_new_goods = (RelativeLayout) rootView.findViewById(R.id.rl_cloud_new_goods);
		rl_cloud_surplus_change = (RelativeLayout) rootView.findViewById(R.id.rl_cloud_surplus_change);
		rl_cloud_all_count_change = (RelativeLayout) rootView.findViewById(R.id.rl_cloud_all_count_change);
		
		tv_cloud_all_goods = (TextView) rootView.findViewById(R.id.tv_cloud_all_goods);
		// The class tab is grey while the pop-up is closed and turns white while it is open.
		rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));
		tv_cloud_popularity_goods = (TextView) rootView.findViewById(R.id.tv_cloud_popularity_goods);
		tv_cloud_new_goods = (TextView) rootView.findViewById(R.id.tv_cloud_new_goods);
		tv_cloud_surplus_change = (TextView) rootView.findViewById(R.id.tv_cloud_surplus_change);
		tv_cloud_all_count_change = (TextView) rootView.findViewById(R.id.tv_cloud_all_count_change);

		iv_cloud_all_count_change = (ImageView) rootView.findViewById(R.id.iv_cloud_all_count_change);
		
		// Must run after every tab view above is found, because it recolours them; it applies the
		// sort from the arguments and loads page one.
		checkTitleStatus();
		
		rl_cloud_all_goods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!popupWindowShow){
					popupWindowShow=true;
					// The pop-up opens only once classes have arrived; otherwise the branch below
					// refetches them.
					if(classifyList!=null&&classifyList.size()>0){
						popupWindowView = layoutInflater.inflate(R.layout.dialog_cloud_goods_classify, null);
						gv_cloud_goods_classify = (GridView) popupWindowView.findViewById(R.id.gv_cloud_goods_classify);
						if (popupWindowGridViewAdapter == null) {
							popupWindowGridViewAdapter = new PopupWindowGridViewAdapter(
									mActivity,classifyList);
							gv_cloud_goods_classify.setAdapter(popupWindowGridViewAdapter);
						} 
						else
						{
							popupWindowGridViewAdapter.notifyDataSetChanged();
						}
						
						// Tapping the pop-up's group_transport view closes it and restores the
						// closed look of the class tab.
						popupWindowView.findViewById(R.id.group_transport).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								
								iv_cloud_all_goods.setImageResource(R.mipmap.pull_down);
								rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));

								popupWindowShow=false;

							}
						});
						// The PopupWindow is built once and reused; its dismiss listener resets
						// the flag and the tab look on every close, including taps outside.
						if (popupWindow == null) {
							popupWindow = new PopupWindow(popupWindowView);
							popupWindow.setOnDismissListener(new OnDismissListener() {
								
								@Override
								public void onDismiss() {
									popupWindowShow=false;

									iv_cloud_all_goods.setImageResource(R.mipmap.pull_down);
									rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));
								}
							});
						}

						popupWindow.setWidth(LayoutParams.MATCH_PARENT);
						popupWindow.setHeight(LayoutParams.MATCH_PARENT);
						// A background drawable together with outside-touchable and focusable lets
						// a tap outside the window or the back key dismiss it.
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
	
						iv_cloud_all_goods.setImageResource(R.mipmap.pull_up);
						rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.white));

						// Drops the pop-up below the title bar, covering the list.
						popupWindow.showAsDropDown(ll_goods_classify_title);
					}
					else 
					{
						// no popup is shown, so the next click must try again
						popupWindowShow=false;
						// Refetches classes so a later tap can open the pop-up; classifyList is
						// emptied first because getTitleData appends.
						mActivity.showLoadingDialog();
						if(!classifyList.isEmpty()){
							classifyList.clear();
						}
						getTitleData();
					}
				}else{
					// Dismissing fires onDismiss, which sets the flag back to false and restores
					// the icon and grey colour, so the next tap opens the pop-up again.
					popupWindowShow=true;
					popupWindow.dismiss();
				}
			}
		});
		
		// Each sort tab sets orderby and calls checkTitleStatus, which recolours the tabs and
		// reloads from offset 0; the class tab is forced back to grey.
		rl_cloud_popularity_goods.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderby="popularity";
				checkTitleStatus();
				rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});
		
		rl_cloud_new_goods.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderby="addTime";
				checkTitleStatus();
				rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});
		
		rl_cloud_surplus_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderby="purchased_times";
				checkTitleStatus();
				rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});

		// Repeated price taps alternate the direction through checkTitleStatus: first tap desc,
		// second asc, third desc.
		rl_cloud_all_count_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderby="goods_price";
				checkTitleStatus();
				rl_cloud_all_goods.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});

		listview=listView.getRefreshableView();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh empties the shared list and notifies the adapter before
				// restarting from offset 0, so old rows vanish at once.
				list.clear();
				if (cloudGoodsClassifyAdapter != null) {
					cloudGoodsClassifyAdapter.notifyDataSetChanged();
				}
				begin_count = 0;
				select_count = 20;
				getData();
			}
		});

		// Loads the next page from the current offset; after the first 20 rows begin_count is 20,
		// so the request asks for rows 20 to 39.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				getData();
			}
		});

		return rootView;
	}
	
	/**
	 * Highlights the tab for orderby in red and greys the rest, sets ordertype, then always
	 * reloads page one; with any other orderby, including an empty one, only the reload runs.
	 */
	private void checkTitleStatus(){
		if("popularity".equals(orderby)){
			cloud_all_count_up = false;
			cloud_all_count_down = false;
			ordertype="";
			iv_cloud_all_count_change.setImageResource(R.mipmap.priceno);
			tv_cloud_popularity_goods.setTextColor(mActivity.getResources().getColor(R.color.red));
			tv_cloud_new_goods.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_surplus_change.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_all_count_change.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			
		}else if("addTime".equals(orderby)){
			cloud_all_count_up = false;
			cloud_all_count_down = false;
			ordertype="";
			iv_cloud_all_count_change.setImageResource(R.mipmap.priceno);
			tv_cloud_popularity_goods.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_new_goods.setTextColor(mActivity.getResources().getColor(R.color.red));
			tv_cloud_surplus_change.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_all_count_change.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			
		}else if("purchased_times".equals(orderby)){
			cloud_all_count_up = false;
			cloud_all_count_down = false;
			ordertype="";
			iv_cloud_all_count_change.setImageResource(R.mipmap.priceno);
			tv_cloud_popularity_goods.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_new_goods.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_surplus_change.setTextColor(mActivity.getResources().getColor(R.color.red));
			tv_cloud_all_count_change.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
		}
		else if("goods_price".equals(orderby)){
			tv_cloud_popularity_goods.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_new_goods.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_surplus_change.setTextColor(mActivity.getResources().getColor(R.color.cloud_text_grey));
			tv_cloud_all_count_change.setTextColor(mActivity.getResources().getColor(R.color.red));
			// Price direction toggle: with cloud_all_count_up false the icon becomes priceup,
			// ordertype "desc" and the flag true; the next call takes the other branch, giving
			// pricedown, "asc" and false.
			if(cloud_all_count_up){
				iv_cloud_all_count_change.setImageResource(R.mipmap.pricedown);
				cloud_all_count_up = false;
				ordertype="asc";
			}
			else if(!cloud_all_count_up)
			{
				iv_cloud_all_count_change.setImageResource(R.mipmap.priceup);
				cloud_all_count_up = true;
				ordertype="desc";
			}
		}
		// Reached by every branch, so any tab tap restarts from offset 0 with an empty list.
		mActivity.showLoadingDialog();
		list.clear();
		begin_count = 0;
		select_count =20;
		getData();
	}

	/**
	 * Grid adapter for the class pop-up, created on the first open and kept for the fragment's
	 * life.
	 */
	private CloudGoodsClassifyFragment.PopupWindowGridViewAdapter popupWindowGridViewAdapter;



	/**
	 * Caches the two cell views so recycled grid cells skip findViewById.
	 */
	private static class PopupWindowViewHolder
	{
		private TextView tv_cloud_goods_classify;
		private SimpleDraweeView sv_cloud_goods_classify;
	}

	/**
	 * Feeds the class grid from the shared classifyList, with an extra "all goods" cell first;
	 * tapping a cell closes the pop-up, stores the choice in classStatus and reloads page one.
	 */
	private class PopupWindowGridViewAdapter extends BaseAdapter {
		private LayoutInflater inflaterAdapter;
		private BaseActivity mainActivity;
		private List listview;

		public PopupWindowGridViewAdapter(
				BaseActivity mainActivity, List listview) {
			this.mainActivity = mainActivity;
			this.listview = listview;
			 this.inflaterAdapter = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		// one extra cell in front for "all goods"
		@Override
		public int getCount() {
			// One cell more than there are classes: with 3 classes the grid shows 4 cells.
			return listview.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
			{
				// A recycled cell carries its holder as the tag; a new cell is inflated and tagged
				// here.
				CloudGoodsClassifyFragment.PopupWindowViewHolder holder = null;
				if (convertView != null) {
					holder = (CloudGoodsClassifyFragment.PopupWindowViewHolder) convertView.getTag();
				}
				else 
				{
					convertView = inflaterAdapter.inflate(R.layout.item_dialog_cloud_goods_classify, null);
					holder = new CloudGoodsClassifyFragment.PopupWindowViewHolder();
					holder.sv_cloud_goods_classify = (SimpleDraweeView) convertView.findViewById(R.id.sv_cloud_goods_classify);
					holder.tv_cloud_goods_classify = (TextView) convertView.findViewById(R.id.tv_cloud_goods_classify);
					convertView.setTag(holder);
				}
				// Cell 0 is "all goods", shown with a bundled image and red when no class is
				// chosen.
				if (position == 0) {
					holder.tv_cloud_goods_classify.setText(mainActivity.getResources().getString(R.string.cloud_all_goods));
					BaseActivity.loadImage("res://" + mActivity.getPackageName() + "/" + R.mipmap.cloud_all_red,holder.sv_cloud_goods_classify);
					if("".equals(classStatus))
					{
						holder.tv_cloud_goods_classify.setTextColor(mainActivity.getResources().getColor(R.color.red));
					}
					else 
					{
						holder.tv_cloud_goods_classify.setTextColor(mainActivity.getResources().getColor(R.color.cloud_text_grey));
					}
					
					convertView.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							// Choosing "all goods" clears classStatus so getData sends no
							// class_id, sets the tab label back, and reloads from offset 0.
							popupWindow.dismiss();
							list.clear();
							classStatus="";
							tv_cloud_all_goods.setText(mainActivity.getResources().getString(R.string.cloud_all_goods));
							tv_cloud_all_goods.setTextColor(mainActivity.getResources().getColor(R.color.red));
							v.setBackgroundResource(R.color.white);
							
							mActivity.showLoadingDialog();
							list.clear();
							begin_count = 0;
							select_count = 20;
							getData();
						}
					}); 
				}
				else
				{
					// Cells after the first map to classifyList shifted by one: cell 2 shows entry
					// 1.
					final Map<String, String> map = (Map<String, String>)listview.get(position-1);
					holder.tv_cloud_goods_classify.setText(map.get("class_name"));
					BaseActivity.loadImage(map.get("img_url").toString(),holder.sv_cloud_goods_classify);
					// The cell is red when its id equals the chosen class; classStatus is never
					// null, so the comparison runs on every cell.
					if(classStatus.equals(map.get("id")))
					{
						holder.tv_cloud_goods_classify.setTextColor(mainActivity.getResources().getColor(R.color.red));
					}
					else
					{
						holder.tv_cloud_goods_classify.setTextColor(mainActivity.getResources().getColor(R.color.cloud_text_grey));
					}
					
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					mActivity.showLoadingDialog();

					// The chosen id becomes class_id in the next request, and the class tab shows
					// its name in red.
					classStatus = map.get("id");
					tv_cloud_all_goods.setText(map.get("class_name"));
					tv_cloud_all_goods.setTextColor(mainActivity.getResources().getColor(R.color.red));

					list.clear();
					begin_count = 0;
					select_count = 20;
					getData();

				}
			});
		 }
			return convertView;
	}
	}



	
	/**
	 * Fetches the class list and appends it to classifyList. Nothing is shown until the class tab
	 * is tapped. Both the response and the error path close the loading dialog here.
	 */
	private void getTitleData()
	{
		// The request carries only the user parameters from the activity.
		RequestQueue store = CacheManager.getInstance(mActivity).getStore();
		Map<String, Object> map = mActivity.getUserParams();
        JsonPostRequest request = new JsonPostRequest( mActivity
        						,mActivity.getServerAddress() + "/app/cloudpurchase_class_list.htm"
        						,new Response.ResponseListener<JSONObject>()
								{

            @Override
            public void onResponse(JSONObject obj) {
            	if(obj!=null)
				{
					try {
							// Each entry must have all six keys: getString throws on a missing
							// one, the catch ends the loop, and entries added before it stay in
							// classifyList.
							JSONArray objs = obj.getJSONArray("data");
							for (int i = 0; i < objs.length(); i++) {
								JSONObject o = objs.getJSONObject(i);
								Map<String, String> m = new HashMap<String, String>();
								m.put("addTime", o.getString("addTime"));
								m.put("class_name", o.getString("class_name"));
								m.put("deleteStatus", o.getString("deleteStatus"));
								m.put("id", o.getString("id"));
								m.put("img_url", o.getString("img_url"));
								m.put("sequence", o.getString("sequence"));
								classifyList.add(m);
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
				}
				// Closes the loading dialog even when obj is null, passing 0 here and 1 on the
				// error path.
				mActivity.dismissLoadingDialog(0);
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
            	mActivity.dismissLoadingDialog(1);
            }
        } ,map);
        store.add(request);
	}

	/**
	 * Posts one page request built from the current sort, class and paging fields; the response
	 * appends rows to list, toggles the no-data view, creates or notifies the adapter and advances
	 * begin_count.
	 */
	private void getData()
	{
		RequestQueue store = CacheManager.getInstance(mActivity).getStore();
		Map<String, Object> map = mActivity.getUserParams();
		// getUserParams supplies the base map; paging values are added on each call.
		map.put("begin_count",	begin_count);
		map.put("select_count", select_count);
	
		// Empty sort, direction or class is left out, so the server gets no filter for it.
		if (!"".equals(orderby)) {
			map.put("orderby", orderby);
		}
		if (!"".equals(ordertype)) {
			map.put("ordertype", ordertype);
		}
		if (!"".equals(classStatus)) 
		{
			map.put("class_id", classStatus);
		}


		JsonPostRequest  request = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/cloudpurchase_goods_list.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
					// After onDetach both are null, so a late response stops here and touches no
					// views.
					if (rootView == null || list == null) {
						return;
					}
					if (obj != null) {
						try {			
							JSONArray objs = obj.getJSONArray("data");
							for (int i = 0; i < objs.length(); i++) {
								JSONObject o = objs.getJSONObject(i);
								Map<String, Object> m = new HashMap<String, Object>();
								// Top-level fields are copied as strings, with "" when a key is
								// absent.
								m.put("addTime", o.has("addTime")?(o.get("addTime")+""):"");

								m.put("deleteStatus", o.has("deleteStatus")?(o.get("deleteStatus")+""):"");
								m.put("goods_id", o.has("goods_id")?(o.get("goods_id")+""):"");
								m.put("id", o.has("id")?(o.get("id")+""):"");
								m.put("period", o.has("period")?(o.get("period")+""):"");
								m.put("purchased_times",  o.has("purchased_times")?(o.get("purchased_times")+""):"");
								m.put("status", o.has("status")?(o.get("status")+""):"");
								
								// The nested cloudPurchaseGoods object is required: getJSONObject
								// throws without it, the catch ends the loop and earlier rows
								// stay.
								JSONObject obj2 = o.getJSONObject("cloudPurchaseGoods");
								Map<String, Object> m2 = new HashMap<String, Object>();
								m2.put("addTime",  obj2.has("addTime")?(obj2.get("addTime")+""):"");
								m2.put("class_id",  obj2.has("class_id")?(obj2.get("class_id")+""):"");
								m2.put("deleteStatus",  obj2.has("deleteStatus")?(obj2.get("deleteStatus")+""):"");					
								m2.put("goods_description",  obj2.has("goods_description")?(obj2.get("goods_description")+""):"");					
								m2.put("goods_detail",  obj2.has("goods_detail")?(obj2.get("goods_detail")+""):"");
								m2.put("goods_id",  obj2.has("goods_id")?(obj2.get("goods_id")+""):"");
								m2.put("goods_name",  obj2.has("goods_name")?(obj2.get("goods_name")+""):"");
								m2.put("goods_price",  obj2.has("goods_price")?(obj2.get("goods_price")+""):"");
								m2.put("id",  obj2.has("id")?(obj2.get("id")+""):"");
								m2.put("least_integral",  obj2.has("least_integral")?(obj2.get("least_integral")+""):"");
								m2.put("least_rmb",  obj2.has("least_rmb")?(obj2.get("least_rmb")+""):"");
								m2.put("pay_type",  obj2.has("pay_type")?(obj2.get("pay_type")+""):"");
								m2.put("primary_photo",  obj2.has("primary_photo")?(obj2.get("primary_photo")+""):"");
								m2.put("secondary_photo",  obj2.has("secondary_photo")?(obj2.get("secondary_photo")+""):"");
								m.put("cloudPurchaseGoods", m2);
								
								list.add(m);
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					// An empty list after parsing shows the no-data view with a retry button and
					// hides the list.
					if (list.size() == 0) {
						rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The retry resets the paging window and reloads only when
								// ClickThrottle.isFastClick() returns true.
								if (ClickThrottle.isFastClick()) {
									list.clear();
									begin_count = 0;
									select_count = 20;

									mActivity.showLoadingDialog();
									new GetDataTask().execute();
								}
							}
						});
						listView.setVisibility(View.GONE);
					} else {
						rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					// The adapter is made once per view around list. Later pages only notify it,
					// because it holds the same list instance.
					if (cloudGoodsClassifyAdapter == null) {
						cloudGoodsClassifyAdapter = new CloudGoodsClassifyAdapter(
								mActivity, list);
						listView.setAdapter(cloudGoodsClassifyAdapter);
					} else {
						cloudGoodsClassifyAdapter.notifyDataSetChanged();
					}


					// The offset advances by the page size after each response, 0 to 20 to 40,
					// whatever number of rows came back.
					begin_count = begin_count + select_count;
					// Ends the pull-to-refresh indicator started by a pull.
					listView.onRefreshComplete();
					mActivity.dismissLoadingDialog(0);
				}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                // The same detach guard as the response path; on error the no-data view with its
                // retry replaces the list.
                if (rootView == null || list == null) {
                    return;
                }
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isFastClick()) {
                            list.clear();
                            begin_count = 0;
                            select_count = 20;

                            mActivity.showLoadingDialog();
                            new GetDataTask().execute();
                        }
                    }
                });

                listView.setVisibility(View.GONE);
                mActivity.dismissLoadingDialog(1);
            }

        }, map);
		store.add(request);

	}

	/**
	 * doInBackground calls getData, which only queues the request and returns; the empty array is
	 * passed on to onPostExecute, which adds nothing beyond the default.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			String[] a = {};
			getData();
			return a;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Nulling rootView and list makes callbacks that arrive after detach return early at their
	 * guards.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		rootView = null;
		list = null;
	}
	
	/**
	 * Adds nothing beyond the default behaviour.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Adds nothing beyond the default behaviour.
	 */
	public void onResume() {
		super.onResume();
	}
	
	
	
}
