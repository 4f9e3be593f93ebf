/*
 * Binds a cloud-purchase detail screen into a ListView: the first list entry is a purchase map
 * drawn as a header, and each later entry is a participant map drawn as a short user row. getView
 * fills the header's image pager, status panels and click handlers from the purchase map and its
 * nested goods_info map. When the status is "10", getView starts a CountDownTimer that redraws the
 * header's time text and, on reaching zero, calls requestResult. That request asks the owning
 * fragment to reload through getData, whether it succeeds with a non-null body or fails. The
 * header holder, the row holder and the timer are adapter fields shared across getView calls.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.dialog.CloudPurchaseNumDialog;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseDetailFragment;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CloudPurchaseDetailAdapter extends BaseAdapter
{

    private BaseActivity activity;
    /**
     * Raw list read by index. Index 0 must be the purchase map, holding goods_info, status and the
     * other keys getView reads. Each later index is a participant map. getCount returns its size.
     */
    private List            items;
    /**
     * Receives the getData call after the result request completes, so the list reloads.
     */
    CloudPurchaseDetailFragment fragment;
    /**
     * Guards onFinish so the countdown triggers requestResult at most once. onFinish sets it to
     * false and nothing in this class sets it back to true, so later countdowns for this adapter
     * finish without a request.
     */
    boolean autoRefresh = true;
    /**
     * Header holder from the latest getView call for position 0. The countdown's onTick reads this
     * field on every tick, so it writes to whichever header view was bound last.
     */
    TopItemHolder topHolder = null;
    UserItemHolder userHolder = null;
    /**
     * The only running countdown. getView cancels the previous one before creating a new one for
     * status "10". getView runs again on every redraw, and stacked timers would each update the
     * text and each reach onFinish.
     */
    CountDownTimer countDownTimer;
   
    

    /**
     * Keeps the caller's list object itself, not a copy.
     */
    public CloudPurchaseDetailAdapter(BaseActivity activity, List items
            ,CloudPurchaseDetailFragment fragment)
    {
    	
	
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
    }
    
    
    /**
     * Posts lottery_id to getresult.htm on the activity's server address by adding a
     * JsonPostRequest to the CacheManager store. The body is never inspected. A non-null
     * JSONObject and any error both call fragment.getData, so the screen reloads either way. A
     * null response leaves it unchanged.
     */
    public void requestResult(String id){
    	 final Map<String, String> postParams = new HashMap<String, String>();
         postParams.put("lottery_id", id );
         
     
         CacheManager.getInstance(CloudPurchaseDetailAdapter.this.activity).getStore().add(new JsonPostRequest(
            CloudPurchaseDetailAdapter.this.activity, CloudPurchaseDetailAdapter.this.activity
                    .getServerAddress()
                    + "/cloudbuy/getresult.htm",
            new Response.Listener()
            {
                @Override
                public void onResponse(Object response) {
                 handleResult((JSONObject)response);
                }
                
                 public void handleResult(JSONObject object) {
        	         if(object != null){
        	        	 fragment.getData();
        	         }
                 }
            },
            new com.milefen.b2b2c.buyer.network.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(RequestError error)
                {
                	fragment.getData();
                   
                }
            }, postParams));
    	
    }

  
    @Override
    public int getCount() {

        return items.size();
    }

    /**
     * Returns the position rather than the list entry; getView reads items directly and never
     * calls this.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Header and user row. This must match the values getItemViewType returns, so the ListView
     * only hands back a recycled view inflated for the same type.
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 gives 0 and every other position gives 1. For example, five entries give one
        // header and four user rows.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      
         final int type = getItemViewType(position);
      
        
            // A fresh view gets a holder stored as its tag. A recycled view reuses that tag in the
            // else branch, which avoids repeating the findViewById lookups.
            if (view == null)
            {
             
			         switch (type)
			            {

			                case 0:
			                    view = activity.getLayoutInflater()
			                            .inflate(R.layout.item_cloud_purchase_detail_type_0, null);
			                    topHolder = new TopItemHolder();
			                    topHolder.pager = (ViewPager) view
			                            .findViewById(R.id.ivp_item_cloud_purchase_detail);
			                    topHolder.nameText = (TextView) view
			                            .findViewById(R.id.tv_item_cloud_purchase_detail_name);
			                    topHolder.periodText = (TextView) view
			                            .findViewById(R.id.tv_item_cloud_purchase_detail_period);
			                    topHolder.totalPriceLayout = (LinearLayout) view
			                            .findViewById(R.id.layout_item_cloud_purchase_detail_total_price);
			                    topHolder.totalText = (TextView) view
			                            .findViewById(R.id.tv_item_cloud_purchase_detail_total);
			                    topHolder.totalButton = (Button) view
			                            .findViewById(R.id.btn_item_cloud_purchase_detail_total);
			                    topHolder.finishLayout = (LinearLayout) view.findViewById(R.id.layout_item_cloud_purchase_detail_finish);
			                    topHolder.luckyUserPhoto = (SimpleDraweeView) view.findViewById(R.id.iv_item_cloud_puechase);
			                    topHolder.lotteryNameText =  (TextView) view.findViewById(R.id.tv_item_cloud_purchase_detail_lottery_name);
			                    topHolder.lotteryNumText = (TextView) view
			                    .findViewById(R.id.tv_item_cloud_purchase_detail_lottery_num);
			                    topHolder.lotteryDateText = (TextView) view
					                    .findViewById(R.id.tv_item_cloud_purchase_detail_lottery_date);
			                    topHolder.luckyNumText = (TextView) view
					                    .findViewById(R.id.tv_item_cloud_purchase_detail_lucky_num);
			                    topHolder.lotteryRunLayout = (LinearLayout) view
					                    .findViewById(R.id.layout_item_cloud_purchase_detail_lottery_run);
			                    
			                    topHolder.progressBar = (ProgressBar)view.findViewById(R.id.pbar_item_cloud_purchase_detail);
			                    topHolder.totalPriceText = (TextView)view.findViewById(R.id.tv_item_cloud_purchase_detail_total_price);
			                    topHolder.lastTimesText = (TextView)view.findViewById(R.id.tv_item_cloud_purchase_detail_last_times);
			                    topHolder.timeLayout  = (RelativeLayout)view.findViewById(R.id.layout_item_cloud_purchase_detail_time);
			                    topHolder.timeText = (TextView)view.findViewById(R.id.tv_item_cloud_purchase_detail_time);
			                    topHolder.computeButton = (Button)view.findViewById(R.id.btn_item_cloud_purchase_detail);
			                    topHolder.finishButton = (Button)view.findViewById(R.id.btn_item_cloud_purchase_detail_finish);
			                    topHolder.loginLayout  = (LinearLayout)view.findViewById(R.id.layout_item_cloud_purchase_detail_login);
			                    topHolder.loginText = (TextView)view.findViewById(R.id.tv_item_cloud_purchase_detail_login);
			                    topHolder.picLayout = (RelativeLayout)view.findViewById(R.id.layout_item_cloud_purchase_detail_pic);
			                    topHolder.beforeLayout = (RelativeLayout)view.findViewById(R.id.layout_item_cloud_purchase_detail_before);
			                    topHolder.totalLayout = (RelativeLayout)view.findViewById(R.id.layout_item_cloud_purchase_detail_total);
			                    view.setTag(topHolder);
			                    
			                    break;
			                case 1:
			                    view = activity.getLayoutInflater()
			                            .inflate(R.layout.item_cloud_purchase_detail_type_1,
			                                    null);
			                    userHolder = new UserItemHolder();
			                    userHolder.userPhoto = (SimpleDraweeView) view
			                            .findViewById(R.id.iv_item_cloud_detail);
			                    userHolder.userNameText = (TextView) view
			                            .findViewById(R.id.tv_item_cloud_detail_name);
			                    userHolder.infoText = (TextView) view
			                            .findViewById(R.id.tv_item_cloud_detail_info);
			                    view.setTag(userHolder);
			                    break;
			                default:
			                    break;
			            }
          	 }
        

	     else
	     {
	             switch (type)
	            {

	                case 0:
	                 topHolder = (TopItemHolder) view.getTag();
	                    break;
	                case 1:
	                    userHolder = (UserItemHolder) view.getTag();
	                    break;
	              default:
	                	break;
	            }
	      }

        
        switch (type)
        {
           
            case 0:
            
            	// Reads index 0 directly, which equals position here because type 0 only occurs at
            	// position 0.
            	final Map purchase = (Map) items.get(0);
            	final Map goodsInfo = (Map)purchase.get("goods_info");
            	

            	// Height equals the screen width, so the image pager is a square spanning the full
            	// width.
            	LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        		activity.getScreenWidth());

                topHolder.pager.setLayoutParams(layoutParams);
                
                List images = new ArrayList();
	            // String concatenation turns a missing primary_photo into the text "null", which
	            // is still added as the first page.
	            String primary =   (""+goodsInfo.get("primary_photo"));
	
            	images.add(primary);
            	
             
              // secondary_photo may be missing. Then second is null and only the primary photo
              // is shown.
              List second = 	(List)goodsInfo.get("secondary_photo");
            	
            	for (int i = 0; second != null && i < second.size(); i++)
           	    {
           	        String url = (""+second.get(i));
           	        // substring(0, length) returns the whole string, so each secondary URL is
           	        // added unchanged after the primary one.
           	        images.add(url.substring(0,url.length()));
           	    }
            	
            	// A new pager adapter is set on every bind, so the pages are rebuilt each time the
            	// header is redrawn.
            	topHolder.pager.setAdapter(new GoodsImagePagerAdapter(
                        activity, images , goodsInfo ));
            	
            	// Status is compared as text. "5", "10" and "15" each show a different one of the
            	// three panels, and any other value hides all three.
            	String status = ""+purchase.get("status");
            	if(status.equals("5")){
            		topHolder.lotteryRunLayout.setVisibility(View.VISIBLE);
            		topHolder.timeLayout.setVisibility(View.GONE);
            		topHolder.finishLayout.setVisibility(View.GONE);
                	
                	topHolder.totalPriceText.setText("总需"+goodsInfo.get("goods_price")+"人次");
                	topHolder.lastTimesText.setText("剩余"+purchase.get("purchased_left_times")+"人次");
                	
                	// Integer percentage of purchased_times over goods_price. For example, 30
                	// bought out of 120 gives 30*100/120 = 25. Both values must parse as integers
                	// or Integer.valueOf throws NumberFormatException.
                	topHolder.progressBar.setProgress(Integer.valueOf(""+purchase.get("purchased_times"))*100/Integer.valueOf(""+goodsInfo.get("goods_price")));
                	
                 }else if(status.equals("10")){
                	 topHolder.lotteryRunLayout.setVisibility(View.GONE);
                	 topHolder.timeLayout.setVisibility(View.VISIBLE);
                	 topHolder.finishLayout.setVisibility(View.GONE);
                	 
                	 if(countDownTimer != null){
                		 countDownTimer.cancel();
                	 }
             		 

            		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            		long ms = 0;  
            		
            		try {
            			 // announced_date must match "yyyy-MM-dd HH:mm:ss". The countdown length is
            			 // announced_date minus the current time.
            			 Date date1 = (df.parse(""+purchase.get("announced_date")));
            			 
            		    // An announced date already in the past gives a negative length. Like 0,
            		    // that makes CountDownTimer finish at once.
            		    ms = date1.getTime() - System.currentTimeMillis();
            		} catch (Exception e) {
            		}
            		
            		
            		
            		// Ticks every 10 ms so the hundredths field keeps moving. If the date fails to
            		// parse, ms stays 0 and the timer finishes at once, which triggers the result
            		// request straight away.
            		countDownTimer = new CountDownTimer(ms, 10)
                     {

                         // Shows the remaining time as minutes:seconds:hundredths
                         public void onTick(long millisUntilFinished)
                         {
                        	 
                        	 // Whole minutes, kept as a string so the branch below can test it
                        	 // against "0".
                        	 String min =""+ millisUntilFinished/(1000*60);
                             int secend = 0;
                             int ms = 0;
                        	 String time="";
                        	 
                        	 
                             if(min.equals("0")){
                            	 // Example: 7,050 ms left gives min "0", secend 7 and ms
                            	 // (7050-7000)/10 = 5, shown as "00:07:05".
                            	 secend =(int) (millisUntilFinished/(1000));
                            	 ms = (int)(millisUntilFinished-(secend*1000))/10;
                            	 
                            	 // Seconds and hundredths below 10 get a leading zero so each
                            	 // field shows two digits.
                            	 if(secend < 10){
                            		 
                            		 
                            		 time += "00:0"+secend+":";
                            		 if(ms >= 10){
                            			 time += ms;
                            		 }else {
                            			 time += "0"+ms;
                            		 }
                            	 }else {
                            		 time += "00:"+secend+":";
                            		 if(ms >= 10){
                            			 time += ms;
                            		 }else {
                            			 time += "0"+ms;
                            		 }
                            	 }
                            	 
                             }else {
                            	 // Example: 75,430 ms left gives mint 1, secend (75430-60000)/1000
                            	 // = 15 and ms (75430-60000-15000)/10 = 43, shown as "01:15:43".
                            	 int mint = Integer.valueOf(min);
                            	 secend = (int)((millisUntilFinished-(mint*1000*60))/(1000));
                            	 ms = (int)((millisUntilFinished-(mint*1000*60)-(secend*1000))/10);
                            	
                            	 
                            	 
                            	  // Minutes below 10 get a leading zero. From 10 up they are
                            	  // printed as is, so 120 minutes shows as "120:" followed by
                            	  // seconds and hundredths.
                            	  if(mint < 10){
                            		  if(secend < 10){
                            			  time += "0"+mint+":"+"0"+secend+":";
                                 		 if(ms >= 10){
                                 			 time += ms;
                                 		 }else {
                                 			 time += "0"+ms;
                                 		 }
                                	  }else {
                                		  time += "0"+mint+":"+secend+":";
                                    		 if(ms >= 10){
                                    			 time += ms;
                                    		 }else {
                                    			 time += "0"+ms;
                                    		 }  
                                	  }
                            	  }else {
                            		  
                            		  if(secend < 10){
                            			  time += mint+":"+"0"+secend+":";
                                 		 if(ms >= 10){
                                 			 time += ms;
                                 		 }else {
                                 			 time += "0"+ms;
                                 		 }
                                	  }else {
                                		  time += mint+":"+secend+":";
                                    		 if(ms >= 10){
                                    			 time += ms;
                                    		 }else {
                                    			 time += "0"+ms;
                                    		 }  
                                	  }
                            	  }
                            	
                               
                                
                             }
                             
                            
                             // Uses the adapter's current topHolder at tick time, not the holder
                             // captured when this timer was created.
                             topHolder.timeText.setText(time); 
                             
                      
                         }

                         public void onFinish()
                         {
                        	
                        		 // Uses the purchase map from the bind that created this timer, so
                        		 // the request carries that purchase's id.
                        		 if(autoRefresh){
                        			 countDownTimer.cancel();
                 	            		requestResult(purchase.get("id")+"");
                 	            		autoRefresh = false;
                       		
                        		 }

                         }
                        
                     }; 
                     countDownTimer.start();
                     
                     // Set only in the status "10" branch. The bundle carries five purchase values
                     // as strings, and a missing key becomes the text "null".
                     topHolder.computeButton.setOnClickListener(new View.OnClickListener() {
         				@Override
         				public void onClick(View v) {
         					Bundle bundle = new Bundle();
         					bundle.putString("lottery_id", purchase.get("id")+"");
         					bundle.putString("lucky_code", purchase.get("lucky_code")+"");
         					bundle.putString("user_time_num_count", purchase.get("user_time_num_count")+"");
         					bundle.putString("lottery_num", purchase.get("lottery_num")+"");
         					bundle.putString("expect", purchase.get("expect")+"");
         					  
         					activity.openCloudComputeResult(bundle);
         				}
         			});
                	 
                 }else if(status.equals("15")){
                	 topHolder.lotteryRunLayout.setVisibility(View.GONE);
                	 topHolder.timeLayout.setVisibility(View.GONE);
                	 topHolder.finishLayout.setVisibility(View.VISIBLE);
                	 
                	 // Same five keys as the compute button, for the panel shown when status is
                	 // "15".
                	 topHolder.finishButton.setOnClickListener(new View.OnClickListener() {
         				@Override
         				public void onClick(View v) {
         					Bundle bundle = new Bundle();
         					bundle.putString("lottery_id", purchase.get("id")+"");
         					bundle.putString("lucky_code", purchase.get("lucky_code")+"");
         					bundle.putString("user_time_num_count", purchase.get("user_time_num_count")+"");
         					bundle.putString("lottery_num", purchase.get("lottery_num")+"");
         					bundle.putString("expect", purchase.get("expect")+"");
         					  
         					activity.openCloudComputeResult(bundle);
         				}
         			});
                	 
                	 // Winner details shown only when status is "15"; each missing key is shown as
                	 // "null".
                	 topHolder.luckyNumText.setText(""+purchase.get("lucky_code"));
                	 topHolder.lotteryNumText.setText("本期参与:"+purchase.get("lucky_usertimes"));
                	 topHolder.lotteryDateText.setText("揭晓时间:"+purchase.get("announced_date"));
                	 topHolder.lotteryNameText.setText("获奖者:"+purchase.get("lucky_username"));
                	
                	 BaseActivity.loadImage(""+purchase.get("lucky_userphoto"),
             				topHolder.luckyUserPhoto);
                	 
                 }else {
                	 topHolder.lotteryRunLayout.setVisibility(View.GONE);
                	 topHolder.timeLayout.setVisibility(View.GONE);
                	 topHolder.finishLayout.setVisibility(View.GONE);
                 }
            	
            	// Name and period are set for every status, after the status panels.
            	topHolder.nameText.setText(""+goodsInfo.get("goods_name"));
            	topHolder.periodText.setText("期号:"+purchase.get("period"));
            	
            	// A logged-in user gets a message based on list_number. A logged-out user gets a
            	// login prompt whose click opens login.
            	if(activity.isLoggedIn()){
            		 List userNumbers = (List)purchase.get("list_number");
            		 // When list_number is absent, the login text and listener keep whatever the
            		 // recycled view last had.
            		 if(userNumbers!=null){
            			 // An empty list sets the message but attaches no click listener.
            			 if(userNumbers.size()==0){
            				 topHolder.loginText .setText("您未参与本次夺宝！");
            			 }else {
            				 topHolder.loginText.setText("点击查看你的夺宝号码！");
            				 topHolder.loginLayout.setOnClickListener(new View.OnClickListener() {
                 				@Override
                 				public void onClick(View v) {
        		     					
        		     					// Passes the purchase's own number list to the dialog, so
        		     					// it shows this user's numbers for this purchase.
        		     					CloudPurchaseNumDialog dialog = new CloudPurchaseNumDialog(activity, R.style.AlertDialog,
        		     							userNumbers);
        		     			    	dialog.show();
                          	}
             			});
            			 }
            		 }
            	}else {
            		topHolder.loginText .setText("请登录，查看你的夺宝号码！");
            		topHolder.loginLayout.setOnClickListener(new View.OnClickListener() {
         				@Override
         				public void onClick(View v) {
         					activity.openLogin();
         				}
         			});
            	}
               
            	 
            	// Opens past announcements, passing only this purchase's id.
            	topHolder.beforeLayout.setOnClickListener(new View.OnClickListener() {
     				@Override
     				public void onClick(View v) {
     					Bundle bundle = new Bundle();
     					bundle.putString("lottery_id", purchase.get("id")+"");
     					activity.openCloudPastAnnounce(bundle);
     				}
     			});
            	
            	topHolder.picLayout.setOnClickListener(new View.OnClickListener() {
     				@Override
     				public void onClick(View v) {
     					Bundle bundle = new Bundle();
     					// Builds the goods introduction page URL from the server address and
     					// goods_info's id, and tags it with type cloud_purchase.
     					bundle.putString("url", activity.getServerAddress()  +"/app/cloudpurchase/goods_introduce.htm?id="+goodsInfo.get("id"));
     					bundle.putString("type", "cloud_purchase");
     					 activity.openWeb(bundle);
     				}
     			});
                                    
            	break;
            case 1:
                // User rows read their own map at position, with missing keys shown as "null".
                Map item = (Map) items.get(position);
               
                userHolder.userNameText.setText(""+item.get("user_name"));
                // Combines the purchase count and addTime into one info line.
                userHolder.infoText.setText("参与"+item.get("purchased_times")+"人次  "+item.get("addTime"));
                BaseActivity.loadImage(""+item.get("user_photo"), userHolder.userPhoto);

                break;
            default:
                break;
        }
        return view;
    }
    
    
    
    

    /**
     * Pages through the goods images. Each page is an inflated view, and that view itself is the
     * page's key object, which destroyItem and isViewFromObject rely on.
     */
    private class GoodsImagePagerAdapter extends PagerAdapter
    {

        private BaseActivity activity;
        private List            images;
        private Map             goods;
        private LayoutInflater  inflater;

        public GoodsImagePagerAdapter(BaseActivity activity, List images, Map  goods)
        {
        	
            this.activity = activity;
            this.images = images;
            this.goods = goods;
            // Built from the outer adapter's activity.
            inflater = (LayoutInflater)CloudPurchaseDetailAdapter.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object)
        {

            // Removes the page view, since instantiateItem returned the view itself as the key.
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
           
        	 View localView  =  View.inflate(activity, R.layout.item_cloud_goods_detail_viewpager, null);
        	 
        	 SimpleDraweeView imageView = (SimpleDraweeView)localView.findViewById(R.id.sv_cloud_goods_detail);
        	 // getCount is images.size(), so the modulo leaves position unchanged. Entries must be
        	 // Strings, which getView guarantees by building each one with string concatenation.
        	 BaseActivity.loadImage((String) images.get(position % images.size()), imageView);
        	 
             // least_rmb compared as the text "10" shows the iv_cloud_goods_detail image on every
             // page; any other value hides it.
             if((""+goods.get("least_rmb")).equals("10")){
            	 localView.findViewById(R.id.iv_cloud_goods_detail).setVisibility(View.VISIBLE);
            
             }else {
            	 localView.findViewById(R.id.iv_cloud_goods_detail).setVisibility(View.GONE);
             }
            
            // Adds the page to the container and returns the same view as its key.
            container.addView(localView);
            return localView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity comparison works because each page's key is its view.
            return view == object;
        }

}
    
    
    
   /**
    * Caches the header's view lookups. Of lotteryRunLayout, timeLayout and finishLayout, getView
    * makes at most one visible, depending on the purchase status.
    */
   class TopItemHolder{
	   ViewPager pager;
       TextView nameText,periodText;
       LinearLayout totalPriceLayout;
       TextView totalText;
       Button totalButton;
       
        
       /**
        * Visible only for status "15", together with the winner fields below.
        */
       LinearLayout finishLayout;
       SimpleDraweeView luckyUserPhoto;
       TextView lotteryNameText;
       TextView lotteryNumText;
       TextView lotteryDateText;
       TextView luckyNumText;
       
       /**
        * Visible only for status "5", with the progress bar and the total and remaining labels.
        */
       LinearLayout lotteryRunLayout;
       ProgressBar progressBar;
       TextView totalPriceText;
       TextView lastTimesText;
       
       
       /**
        * Visible only for status "10"; timeText is rewritten every 10 ms by the countdown.
        */
       RelativeLayout timeLayout;
       TextView timeText;
       
       Button computeButton;
       
       Button finishButton;
       
       LinearLayout loginLayout;
       TextView loginText;
       
       RelativeLayout picLayout,beforeLayout, totalLayout; 
       
   }
   
   /**
    * Caches the participant row's photo, name and info views.
    */
   class UserItemHolder{
	   SimpleDraweeView userPhoto;
       TextView userNameText, infoText;
   }
   
   

    
}
