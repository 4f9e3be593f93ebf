/*
 * Binds a buyer's list of demands to list rows and sends close, delete and edit requests for them.
 * getView fills each recycled row from the AccountDetail at its position, chooses labels and
 * buttons from the demand type and status code, and wires three click listeners. Each listener
 * records an analytics event, stores the demand id and action code in shared fields, and calls
 * deleteDemand for type "1" demands or closeOrDeleteDemand for type "2". On a response code of
 * 100, both request methods call the fragment's onResume to reload. For the edit action they also
 * open the edit screen with the returned fields.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.MyNeedsFragment;
import com.milefen.b2b2c.buyer.models.AccountData.AccountDetail;
import com.milefen.b2b2c.buyer.models.OrderData.OrderInfo;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.NetResponse.ErrorListener;
import com.milefen.b2b2c.buyer.network.NetResponse.ResponseListener;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNeedsAdapter extends BaseAdapter{
	private MainActivity activity;
	/**
	 * Stored as given, not copied: the delete listener removes entries from this same list, so
	 * getCount and getItem see the removal at once.
	 */
	private List<AccountDetail> demands;
	private LayoutInflater inflater;
	/**
	 * Holds the nodata panel and its refresh button, shown in place of listView once the last
	 * demand is deleted.
	 */
	private View emptyView;
	private PullToRefreshListView listView;
	/**
	 * Its onResume reloads the list after a successful request, or when the empty view's refresh
	 * button is tapped.
	 */
	private MyNeedsFragment fragment;
	/**
	 * Caches a row's child views on the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		ImageView verifiedIcon;
		SimpleDraweeView icon;
		TextView nameView;
		TextView timeView;
		TextView whatView;
		TextView priceView;
		TextView goodsNameView;
		TextView editView;
		TextView deleteView;
		TextView offView;
		TextView statusView;
		LinearLayout actionsLayout;
		LinearLayout totalLayout;
		LinearLayout nameLayout;
	}
	/**
	 * Written by the click listeners just before a request; the request methods take the id as a
	 * parameter, so this field only keeps the last tapped id.
	 */
	private String demandId;
	// "1" deletes, "2" closes, "3" loads the demand for editing
	private String action;
	public MyNeedsAdapter(MainActivity activity,List<AccountDetail> demands, View emptyView,PullToRefreshListView listView, MyNeedsFragment fragment) {
		this.activity = activity;
		this.demands = demands;
		this.emptyView = emptyView;
		this.listView = listView;
		this.fragment = fragment;
		inflater = (LayoutInflater)activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return demands.size();
	}
	@Override
	public Object getItem(int position) {
		return demands.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a demand is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// With no row to recycle, a new one is inflated and its children cached in a holder;
		// otherwise the holder set as tag here is read back.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_myneeds, null);

			holder = new ViewHolder();
			
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.myneeds_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.myneeds_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.myneeds_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.myneeds_selected);
			holder.whatView = (TextView) convertView.findViewById(R.id.myneeds_what);;
			holder.priceView = (TextView) convertView.findViewById(R.id.myneeds_price);;
			holder.offView = (TextView) convertView.findViewById(R.id.myneeds_off);
			
			holder.actionsLayout = (LinearLayout) convertView.findViewById(R.id.ll_deletandedit);
			holder.deleteView = (TextView) convertView.findViewById(R.id.myneeds_delet);
			holder.editView = (TextView) convertView.findViewById(R.id.myneeds_edit);
			holder.totalLayout = (LinearLayout)convertView.findViewById(R.id.ll_zongjia);
			holder.nameLayout = (LinearLayout)convertView.findViewById(R.id.ll_mingcheng);
			holder.goodsNameView = (TextView)convertView.findViewById(R.id.goodsname);
			holder.verifiedIcon = (ImageView)convertView.findViewById(R.id.iv_isshiming);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stored login supplies user_id and token; if either is missing (default ""), no photo
		// request is sent for this row.
		SharedPreferences data = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);
		String user_id = data.getString("user_id", "");
		String token = data.getString("token", "");
	   	// Final so the response listener can set the image on this row's icon after getView has
	   	// returned.
	   	final SimpleDraweeView icon = holder.icon;
	   	if (!user_id.equals("") && !token.equals("")) {
	   		Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			params.put("token", token);
			// One POST per bound row. On ret "true", the photo_url can replace what loadImage puts
			// in the icon below. A reply lacking ret or photo_url is swallowed by the empty catch.
			// A non-null response dismisses the loading dialog with 0, an error with 1.
			CacheManager.getInstance(activity).getStore().add(new JsonPostRequest(activity, ServerConfig.getServerUrl(activity) + "/app/buyer/index.htm", 
					new ResponseListener(){
						public void handleResponse(JSONObject response) {
							if(response!=null){
					       		try {
					       			String ret=response.get("ret").toString();
					       			if(ret.equals("true")){
					       				String photo_url=(String) response.get("photo_url");
					    	        	Uri uri = Uri.parse(photo_url);
					    	           	icon.setImageURI(uri);
					       			}
								} catch (Exception e) {
									
								}
				            	activity.dismissLoadingDialog(0);
					       	}
						}

						@Override
						public void onResponse(Object response) {
							handleResponse((JSONObject) response);
						}
			}, new ErrorListener(){
						@Override
						public void onErrorResponse(RequestError error) {
							activity.dismissLoadingDialog(1);
						}
			}, params));
	   	}
	   	// Final so the click listeners act on the demand bound at this position, even after the
	   	// list shrinks.
	   	final AccountDetail detail = demands.get(position);
	   	BaseActivity.loadImage(detail.getIconUrl(), holder.icon);
	   	// Type "2" shows the goods name and hides the total when the price reads exactly "0.00";
	   	// type "1" hides the name and always shows the price. Any other type leaves both layouts
	   	// as the recycled row had them.
	   	if(detail.getDemandType().equals("2")){
	   		holder.nameLayout.setVisibility(View.VISIBLE);
	   		holder.goodsNameView.setText(detail.getGoodsName());
	   		if(detail.getPrice().equals("0.00")){
	   		holder.totalLayout.setVisibility(View.GONE);
	   		}else{
	   			holder.totalLayout.setVisibility(View.VISIBLE);
	   			holder.priceView.setText(detail.getPrice());
	   		}
	   	}else if(detail.getDemandType().equals("1")){
	   		holder.nameLayout.setVisibility(View.GONE);
	   		holder.totalLayout.setVisibility(View.VISIBLE);
	   		holder.priceView.setText(detail.getPrice());
	   	}
	   	
		holder.whatView.setText(detail.getContent());
		holder.nameView.setText(detail.getName());
		holder.timeView.setText(detail.getTime());
		if(detail.getVerified().equals("1")){
			holder.verifiedIcon.setVisibility(View.VISIBLE);
		}else{
			holder.verifiedIcon.setVisibility(View.GONE);
		}
		// Close (offView) shows only for "50" and "101", the edit and delete pair only for "0" and
		// "90", and "10" and "100" show neither. A status outside these six keeps the recycled
		// row's text, color and visibility.
		if (detail.getStatus().equals("0")) {
			holder.statusView.setText("未提交");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.gray_sharp));
			holder.offView.setVisibility(View.GONE);
			holder.actionsLayout.setVisibility(View.VISIBLE);
		}else if(detail.getStatus().equals("10")){
			holder.statusView.setText("审核中");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.red));
			holder.offView.setVisibility(View.GONE);
			holder.actionsLayout.setVisibility(View.GONE);
		}else if(detail.getStatus().equals("50")){
			holder.statusView.setText("审核通过");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.green));
			holder.offView.setVisibility(View.VISIBLE);
			holder.actionsLayout.setVisibility(View.GONE);
		}else if(detail.getStatus().equals("90")){
			holder.statusView.setText("审核未通过");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.red));
			holder.offView.setVisibility(View.GONE);
			holder.actionsLayout.setVisibility(View.VISIBLE);
		}else if(detail.getStatus().equals("100")){
			holder.statusView.setText("关闭");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.red));
			holder.offView.setVisibility(View.GONE);
			holder.actionsLayout.setVisibility(View.GONE);
		}else if(detail.getStatus().equals("101")){
			holder.statusView.setText("已成交");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.green));
			holder.offView.setVisibility(View.VISIBLE);
			holder.actionsLayout.setVisibility(View.GONE);
		}
		// Final copy of the holder so the close listener can change this row's views.
		final ViewHolder holderRef = holder;
		// Close relabels the row at once, before any reply. It then sends action "2" to the
		// endpoint that matches the demand type.
		holder.offView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> param = activity.getUserParams();
				HashMap<String, String> value = new HashMap<String, String>();
				// For user 42 the event value is R-42_myneed_xq_0_close.
				value.put("myneed", "R-"+param.get("user_id") + "_myneed_xq_0_close");
				MobclickAgent.onEvent(activity, "info_click", value);
				demandId = detail.getDemandId();
				holderRef.offView.setVisibility(View.GONE);
				holderRef.statusView.setText("关闭");
				holderRef.statusView.setTextColor(activity.getResources().getColor(R.color.red));
				notifyDataSetChanged();
				action = "2";
				if(detail.getDemandType().equals("1")){
					deleteDemand(action,demandId);
				}else if(detail.getDemandType().equals("2")){
					closeOrDeleteDemand(action,demandId);
				}
				
			}
		});
		// For a type "1" demand, edit sends action "3" through deleteDemand, whose success reply
		// opens the edit screen. A type "2" demand opens openCreateTwo directly with TYPE "1" and
		// the id, and no request is sent.
		holder.editView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> param = activity.getUserParams();
				HashMap<String, String> value = new HashMap<String, String>();
				value.put("myneed", "R-"+param.get("user_id")+"_myneed_xq_0_editing");
				MobclickAgent.onEvent(activity, "info_click", value);
				demandId = detail.getDemandId();
				action = "3";
				if(detail.getDemandType().equals("1")){
					deleteDemand(action,demandId);
				}else if(detail.getDemandType().equals("2")){
					Bundle data = new Bundle();
					data.putString("TYPE", "1");
					data.putString("demandId", demandId);
					activity.openCreateTwo(data);
				}
				
				notifyDataSetChanged();
			}
		});
		
		// Delete removes the demand from the list before the request is sent, so the row
		// disappears whatever the server replies.
		holder.deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> param = activity.getUserParams();
				HashMap<String, String> value = new HashMap<String, String>();
				value.put("myneed", "R-"+param.get("user_id")+"_myneed_xq_0_delete");
				MobclickAgent.onEvent(activity, "info_click", value);
				// Uses the position captured when this row was bound; detail was read before the
				// removal, so the id sent is still the tapped demand's.
				demands.remove(position);
				demandId = detail.getDemandId();
				
				action = "1";
				if(detail.getDemandType().equals("1")){
					deleteDemand(action,demandId);
				}else if(detail.getDemandType().equals("2")){
					closeOrDeleteDemand(action,demandId);
				}
			
				
				notifyDataSetChanged();
				
				// When the list is empty after removal, the nodata panel is shown and the list
				// hidden. Its refresh button reloads through fragment.onResume only when
				// ClickThrottle allows the click.
				if(demands.size()<1){
					emptyView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
					emptyView.findViewById(R.id.nodata_refresh).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(ClickThrottle.isClickAllowed())
								fragment.onResume();
						}
			
					});
		       	   	
		       	   	listView.setVisibility(View.GONE);
				}else{
					emptyView.findViewById(R.id.nodata).setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				
			}
		});
		return convertView;
	}
	
	
	/**
	 * Posts the action type and id, along with the user's params, to the varied-demand endpoint. A
	 * code of 100 reloads the fragment. For type "3", the result object is also copied into an
	 * OrderInfo and passed to openCreateRequest with TYPE "1". A key missing from result throws a
	 * JSONException, which is printed, and the edit screen then does not open.
	 */
	private void closeOrDeleteDemand(final String type,final String demandId) {
		Map<String, String> params = activity.getUserParams();
		params.put("demandId", demandId);
		params.put("type", type);
		CacheManager.getInstance(activity).getStore().add(new JsonPostRequest(activity, activity.getResources().getString(R.string.http_url) + "/app/buyer/demand/closeOrDeleteVariedDeand.htm", new ResponseListener(){
			public void handleResponse(JSONObject response) {
				try {
					if(response!=null&&Integer.parseInt(response.getString("code"))==100){
						fragment.onResume();
						if(type.equals("3")){
							JSONObject result = response.getJSONObject("result");
	  						OrderInfo m_info = new OrderInfo();
	  						m_info.setCityId(result.getString("city_id"));
	  						m_info.setCityName(result.getString("city_name"));
	  						m_info.setDemandId(result.getString("demandId"));
	  						m_info.setEndTime(result.getString("end_time"));
	  						m_info.setGoodsName(result.getString("goods_name"));
	  						m_info.setGoodsType(result.getString("goods_type"));
	  						m_info.setNumber(result.getString("number"));
	  						m_info.setPrice(result.getString("price"));
	  						m_info.setPriceType(result.getString("price_type"));
	  						m_info.setProvinceId(result.getString("province_id"));
	  						m_info.setProvinceName(result.getString("province_name"));
	  						m_info.setTotal(result.getString("total"));
	  						m_info.setUnit(result.getString("unit"));
	  						m_info.setDemandName(result.getString("demandName"));
	  						m_info.setGoodsTypeName(result.getString("goods_type_name"));
	  						m_info.setDescription(result.getString("description"));
	  						m_info.setGoodsType(result.getString("goods_type"));
	  						Bundle data = new Bundle();
	  						data.putSerializable("mDatas",m_info);
	  						data.putString("TYPE", "1");
	  						data.putString("demandId", demandId);
	  						activity.openCreateRequest(data);
						}
				       	MyNeedsAdapter.this.notifyDataSetChanged();
					   }
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(RequestError error) {
				// A request error only shows a short toast; a row already removed or relabelled by
				// its listener stays as it is.
				Toast.makeText(activity, "网络加载失败", Toast.LENGTH_SHORT).show();
			}
			
		}, params));
	}
	/**
	 * Same request and reply handling as closeOrDeleteDemand, but posts to the endpoint used for
	 * type "1" demands.
	 */
	private void deleteDemand(final String type,final String demandId) {
		Map<String, String> params = activity.getUserParams();
		params.put("demandId", demandId);
		params.put("type", type);
		CacheManager.getInstance(activity).getStore().add(new JsonPostRequest(activity, activity.getResources().getString(R.string.http_url) + "/app/buyer/demand/deleteDemandList.htm", new ResponseListener(){
			public void handleResponse(JSONObject response) {
				try {
					if(response!=null&&Integer.parseInt(response.getString("code"))==100){
						fragment.onResume();
						if(type.equals("3")){
							JSONObject result = response.getJSONObject("result");
	  						OrderInfo m_info = new OrderInfo();
	  						m_info.setCityId(result.getString("city_id"));
	  						m_info.setCityName(result.getString("city_name"));
	  						m_info.setDemandId(result.getString("demandId"));
	  						m_info.setEndTime(result.getString("end_time"));
	  						m_info.setGoodsName(result.getString("goods_name"));
	  						m_info.setGoodsType(result.getString("goods_type"));
	  						m_info.setNumber(result.getString("number"));
	  						m_info.setPrice(result.getString("price"));
	  						m_info.setPriceType(result.getString("price_type"));
	  						m_info.setProvinceId(result.getString("province_id"));
	  						m_info.setProvinceName(result.getString("province_name"));
	  						m_info.setTotal(result.getString("total"));
	  						m_info.setUnit(result.getString("unit"));
	  						m_info.setDemandName(result.getString("demandName"));
	  						m_info.setGoodsTypeName(result.getString("goods_type_name"));
	  						m_info.setDescription(result.getString("description"));
	  						m_info.setGoodsType(result.getString("goods_type"));
	  						Bundle data = new Bundle();
	  						data.putSerializable("mDatas",m_info);
	  						data.putString("TYPE", "1");
	  						data.putString("demandId", demandId);
	  						activity.openCreateRequest(data);
						}
				       	MyNeedsAdapter.this.notifyDataSetChanged();
					   }
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(RequestError error) {
				Toast.makeText(activity, "网络加载失败", Toast.LENGTH_SHORT).show();
			}
			
		}, params));
	}
}
