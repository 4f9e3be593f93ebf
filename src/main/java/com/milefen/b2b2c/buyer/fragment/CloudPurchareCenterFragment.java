/*
 * Lists the user's cloud purchase records for one status, passed in through getInstance, as a
 * pull-to-refresh list paged ten at a time. getData posts begin_count, select_count and status to
 * the record list endpoint. It turns each record, its lottery and the lottery's goods into nested
 * maps appended to dataList, which the adapter also holds. Pull-down, the empty-view retry and a
 * successful address save all reset the offset, clear the list and reload from the start. Reaching
 * the last row loads the next page when the previous one was full. Address data returned from
 * another activity is posted by address_add, which then reloads.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.LotteryPurchaseAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudPurchareCenterFragment extends Fragment {
	private View rootView;
	private BaseActivity mActivity;
	/**
	 * Set from the arguments in onCreateView; it is sent with every request and also passed to the
	 * adapter.
	 */
	private String status = "";
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Offset of the next page; after each parsed response it advances by select_count (10), so
	 * after three full pages it is 30.
	 */
	private int begin_count = 0;
	private int select_count = 10;
	private List dataList;
	private LotteryPurchaseAdapter cloudPurchaseCenterAdapter;

	/**
	 * Every caller in this class opens the loading dialog first, and the callbacks close it.
	 * Results are appended, so callers that want a fresh list reset begin_count and clear dataList
	 * before calling.
	 */
	public void getData() {
		Map params = mActivity.getUserParams();
		params.put("begin_count", begin_count);
		params.put("select_count", select_count);
        params.put("status", status);

		CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, mActivity.getServerAddress()+"/app/buyer/cloudpurchase/cloudPurchaseRecord_list.htm", new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				if (null != result) {
					try {
						JSONArray data = result.getJSONArray("data");
						for(int i=0;i<data.length();i++){
							JSONObject temp=data.getJSONObject(i);
							Map tem=new HashMap();

							tem.put("id",temp.has("id")?""+temp.get("id"):"");
							tem.put("user_name",temp.has("user_name")?""+temp.get("user_name"):"");
							tem.put("user_id",temp.has("user_id")?""+temp.get("user_id"):"");

							// purchased_codes is turned into text and parsed again as a JSON
							// array. When the key is absent, the empty string is parsed, which
							// org.json rejects with a JSONException, so the response ends in the
							// catch below.
							JSONArray p_code=new JSONArray(temp.has("purchased_codes")?""+temp.get("purchased_codes"):"");
							List p_code_List=new ArrayList();
							for(int p_m=0;p_m<p_code.length();p_m++){
								p_code_List.add(p_code.get(p_m));
							}
							tem.put("purchased_codes",p_code_List);


							tem.put("status",temp.has("status")?""+temp.get("status"):"");
							tem.put("user_id",temp.has("user_id")?""+temp.get("user_id"):"");
							tem.put("purchased_times",temp.has("purchased_times")?""+temp.get("purchased_times"):"");
							tem.put("period",temp.has("period")?""+temp.get("period"):"");
							tem.put("purchased_left_times",temp.has("purchased_left_times")?""+temp.get("purchased_left_times"):"");
							tem.put("deleteStatus",temp.has("deleteStatus")?""+temp.get("deleteStatus"):"");
							tem.put("addTime",temp.has("addTime")?""+temp.get("addTime"):"");
							tem.put("lucky_username",temp.has("lucky_username")?""+temp.get("lucky_username"):"");
							tem.put("lucky_usertimes",temp.has("lucky_usertimes")?""+temp.get("lucky_usertimes"):"");


							// The nested lottery object is required, because getJSONObject throws
							// when it is missing; the goods object below is optional and yields an
							// empty map.
							JSONObject lottery=temp.getJSONObject("cloudPurchaseLottery");
							Map lottery_temp=new HashMap();
							lottery_temp.put("id",lottery.has("id")?""+lottery.get("id"):"");
							lottery_temp.put("lucky_code",lottery.has("lucky_code")?""+lottery.get("lucky_code"):"");
							lottery_temp.put("announced_date",lottery.has("announced_date")?""+lottery.get("announced_date"):"");
							lottery_temp.put("lucky_username",lottery.has("lucky_username")?""+lottery.get("lucky_username"):"");
							lottery_temp.put("lucky_usertimes",lottery.has("lucky_usertimes")?""+lottery.get("lucky_usertimes"):"");
							lottery_temp.put("delivery_status",lottery.has("delivery_status")?""+lottery.get("delivery_status"):"");
							lottery_temp.put("status",lottery.has("status")?""+lottery.get("status"):"");
							lottery_temp.put("goods_id",lottery.has("goods_id")?""+lottery.get("goods_id"):"");
							lottery_temp.put("purchased_times",lottery.has("purchased_times")?""+lottery.get("purchased_times"):"");
							lottery_temp.put("period",lottery.has("period")?""+lottery.get("period"):"");
							lottery_temp.put("purchased_left_times",lottery.has("purchased_left_times")?""+lottery.get("purchased_left_times"):"");
							lottery_temp.put("deleteStatus",lottery.has("deleteStatus")?""+lottery.get("deleteStatus"):"");
							lottery_temp.put("addTime",lottery.has("addTime")?""+lottery.get("addTime"):"");


							JSONObject lottery_goods=null;
							if(lottery.has("cloudPurchaseGoods")){
								lottery_goods=lottery.getJSONObject("cloudPurchaseGoods");
							}

							Map lottery_goods_temp=new HashMap();
							if(lottery_goods!=null){
								lottery_goods_temp.put("goods_description",lottery_goods.has("goods_description")?""+lottery_goods.get("goods_description"):"");
								lottery_goods_temp.put("goods_name",lottery_goods.has("goods_name")?""+lottery_goods.get("goods_name"):"");
								lottery_goods_temp.put("primary_photo",lottery_goods.has("primary_photo")?""+lottery_goods.get("primary_photo"):"");
								lottery_goods_temp.put("goodsNum",lottery_goods.has("goodsNum")?""+lottery_goods.get("goodsNum"):"");
								lottery_goods_temp.put("deleteStatus",lottery_goods.has("deleteStatus")?""+lottery_goods.get("deleteStatus"):"");
								lottery_goods_temp.put("goods_detail",lottery_goods.has("goods_detail")?""+lottery_goods.get("goods_detail"):"");
								lottery_goods_temp.put("sell_num",lottery_goods.has("sell_num")?""+lottery_goods.get("sell_num"):"");
								lottery_goods_temp.put("class_id",lottery_goods.has("class_id")?""+lottery_goods.get("class_id"):"");
								lottery_goods_temp.put("goods_price",lottery_goods.has("goods_price")?""+lottery_goods.get("goods_price"):"");
								lottery_goods_temp.put("goods_status",lottery_goods.has("goods_status")?""+lottery_goods.get("goods_status"):"");
								lottery_goods_temp.put("pay_type",lottery_goods.has("pay_type")?""+lottery_goods.get("pay_type"):"");
								lottery_goods_temp.put("least_rmb",lottery_goods.has("least_rmb")?""+lottery_goods.get("least_rmb"):"");
								lottery_goods_temp.put("addTime",lottery_goods.has("addTime")?""+lottery_goods.get("addTime"):"");
							}

							// Both nested maps are stored on every row, and the goods map may be
							// empty.
							tem.put("lottery_info",lottery_temp);
							tem.put("goods_info",lottery_goods_temp);

							dataList.add(tem);
						}

						// The check is on the whole list, so an empty later page keeps the rows
						// already shown.
						if (dataList.size() == 0) {
							pullToRefreshListView.setVisibility(View.GONE);
							rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									begin_count = 0;
									dataList.clear();
									mActivity.showLoadingDialog();
									getData();
								}
							});
						} else {
							pullToRefreshListView.setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
						}

						// This runs even when the page was empty, which leaves dataList.size()
						// below begin_count and stops further paging by scroll.
						begin_count += select_count;
						mActivity.dismissLoadingDialog(0);
						cloudPurchaseCenterAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					} catch (Exception e) {
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				// A failed request hides the whole list, even when earlier pages had loaded, and
				// its retry button reloads from the first page.
				mActivity.dismissLoadingDialog(1);

				pullToRefreshListView.setVisibility(View.GONE);
				rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						begin_count = 0;
						dataList.clear();
						mActivity.showLoadingDialog();
						getData();
					}
				});
			}
		}, params));
	}


	/**
	 * onCreateView reads status from these arguments, so the fragment needs them set before its
	 * view is created.
	 */
	public static Fragment getInstance(String type) {
		Fragment fragment = new CloudPurchareCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("status",type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cloud_purchase_center, container, false);
		pullToRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.pullToRefreshListView);
		mActivity = (BaseActivity)getActivity();
		mActivity.showLoadingDialog();

		// the view is made again on coming back to this page: its rows load again from the start
		begin_count = 0;
		// The adapter built below is given this same list object, so appends and clears in getData
		// show up once notifyDataSetChanged is called.
		dataList = new ArrayList();
		status = getArguments().getString("status");

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				begin_count = 0;
				dataList.clear();
				mActivity.showLoadingDialog();
				getData();
			}
		});
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Example: after two full pages dataList holds 20 and begin_count is 20, so a
				// third page is requested. A short page of 4 then leaves 24 against 30, and
				// nothing more is loaded, with no message shown.
				if (dataList.size() >= begin_count) {
					mActivity.showLoadingDialog();
					getData();
				}
			}
		});
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(10);
		cloudPurchaseCenterAdapter = new LotteryPurchaseAdapter(mActivity, dataList, status);
		listView.setAdapter(cloudPurchaseCenterAdapter);

		// The first load is placed after the adapter is attached, because the response callback
		// notifies it and the refresh view.
		getData();

		return rootView;
	}

    /**
     * Posts the delivery details for one lottery, sending the given username, address and phone as
     * lucky_username, lucky_address and lucky_phone. Only a ret of 100 triggers a reload from the
     * first page.
     */
    private void address_add(String lottery_id,final String username,final String address,final String phone) {
        Map params = mActivity.getUserParams();
        params.put("lottery_id", lottery_id);
        params.put("lucky_username", username);
        params.put("lucky_address", address);
        params.put("lucky_phone", phone);
        CacheManager.getInstance(mActivity).getStore()
                .add(new JsonPostRequest(mActivity, mActivity.getServerAddress()+"/app/cloudpurchase_address_save.htm", new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (null != result) {
                            try {
                                // ret is compared as a string, so both a numeric 100 and the text
                                // "100" match.
                                if (("" + result.get("ret")).equals("100")) {
                                    begin_count = 0;
                                    dataList.clear();
                                    mActivity.showLoadingDialog();
                                    getData();
                                }
                                mActivity.dismissLoadingDialog(0);
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // A failed save leaves the list unchanged and shows no message.
                        mActivity.dismissLoadingDialog(1);
                    }
                }, params));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled activity delivers no result data
        Bundle bundle = data != null ? data.getExtras() : null;
        // The extras keys lottery_id, username, address and mobile become the arguments of
        // address_add; any request code that returns extras triggers a save.
        if (bundle != null) {
            address_add(bundle.getString("lottery_id"), bundle.getString("username"), bundle.getString("address"),
                    bundle.getString("mobile"));
        }
    }
}
