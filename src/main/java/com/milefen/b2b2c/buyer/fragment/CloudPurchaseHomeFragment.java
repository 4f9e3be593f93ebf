/*
 * Shows the cloud purchase home screen as a pull-to-refresh list, and lets a tap on an item add it
 * to the cart while an image of it flies to the cart label. Loading is a chain of three posts:
 * announced results, then the first three goods, then pages of ten goods. Each step starts the
 * next on success, and all of them write into the shared field list. Pull-to-refresh and the retry
 * view clear list, reset begin_count and restart the chain from the top. The fly animation draws
 * on a transparent overlay laid over the window, and the counter number with the flag isClean
 * decides when that overlay is emptied.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CloudPurchaseAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudPurchaseHomeFragment extends Fragment{
    View rootView;
    BaseActivity mActivity;
    PullToRefreshListView pullToRefreshListView;
    CloudPurchaseAdapter cloudPurchaseHomeAdapter;
    /**
     * Backs the adapter with mixed entries. Index 0 holds the list of announced maps, index 1
     * holds the list of the first three goods, and each later entry is one goods map from a page.
     * Once the chain has run, its size is two more than the number of paged goods.
     */
    List list;
    ListView listView;
    /**
     * Found under the id go_login. It opens the cart when tapped and is also the point each flying
     * image ends on.
     */
    TextView tv_cloud_purchase_home_cart;
    /**
     * True while the overlay is waiting to be emptied after every running animation has ended;
     * doAnim then empties it itself before starting a new one.
     */
    private boolean isClean=false;
    private FrameLayout animation_viewGroup;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * fragment. Message 0 empties the overlay after the last animation ends, outside the animation
     * callback that queued it.
     */
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case  0:
                    try{
                        // Any exception is swallowed and the flag is still reset.
                        animation_viewGroup.removeAllViews();
                    }catch (Exception localException){
                    }
                    isClean=false;
                    break;
            }
        }
    };
    /**
     * Offset of the next goods page. It grows by select_count after each page and goes back to 0
     * whenever list is cleared.
     */
    int begin_count=0;
    /**
     * Page size sent by getListData.
     */
    int select_count=10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        mActivity = (BaseActivity)getActivity();
        // The dialog stays up across the whole load chain; only getListData's success path or an
        // error handler dismisses it.
        mActivity.showLoadingDialog();
        rootView =
                inflater.inflate(R.layout.fragment_cloud_purchase_home, container, false);
        // Toolbar
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed())
                {
                    mActivity.onBackPressed();}
            }});
        setHasOptionsMenu(false);
        rootView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.openCloudPurchaseSearch();
            }
        });
        rootView.findViewById(R.id.iv_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.openCloudPurchaseCenter();
            }
        });
        tv_cloud_purchase_home_cart=(TextView)rootView.findViewById(R.id.go_login);
        pullToRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.pullToRefreshListView);
        // the view is made again on coming back to this screen: its goods load again from the start
        begin_count=0;
        list=new ArrayList();
        // Later loads mutate this same list instance rather than replacing it, then refresh the
        // adapter with notifyDataSetChanged.
        cloudPurchaseHomeAdapter=new CloudPurchaseAdapter(mActivity,list,tv_cloud_purchase_home_cart);
        listView=pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh throws away every entry, including the two nested lists at the front,
                // and restarts the full chain; getListData ends the refresh indicator when it
                // finishes.
                mActivity.showLoadingDialog();
                list.clear();
                begin_count=0;
                getAnnouncedData();
            }

        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only if the last page came back full. After the first page of 10,
                // list has 12 entries and begin_count is 10, so 10 <= 10 passes. If the next page
                // returns only 4, the size is 16 and begin_count is 20, so 20 <= 14 fails and
                // paging stops. Before the chain has filled list, 0 <= -2 fails.
                if(begin_count<=list.size()-2) {
                    getListData();
                }
            }
        });
        listView.setAdapter(cloudPurchaseHomeAdapter);
        listView.setDivider(getActivity().getResources().getDrawable(R.color.light_gray));
        listView.setDividerHeight(BaseActivity.dpToPx(mActivity, 5));
        tv_cloud_purchase_home_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.openCloudPurchaseCart(null);
            }
        });
        // The overlay must exist before any item tap reaches doAnim.
        animation_viewGroup = createAnimLayout();

        cloudPurchaseHomeAdapter.setClickListener(new CloudPurchaseAdapter.HolderClickListener() {
            @Override
            public void onHolderClick(Map map,int[] start_location) {
                // The animation and the cart request start together; the animation does not wait
                // for the server answer.
                doAnim(map,start_location);
                addToCart(map,start_location);
            }
        });
        getAnnouncedData();
        return rootView;
    }
    /**
     * @Description: 创建动画层
     */
    private FrameLayout createAnimLayout(){
        // Adding the layer to the decor view puts it above the whole window content, so the flying
        // image can cross the toolbar and the list.
        ViewGroup rootView = (ViewGroup)mActivity.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
    /**
     * Description: 将View添加到动画层
     * @param view
     * @param location
     * @return view
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        // Added before its layout params are set; setLayoutParams then replaces the parent's
        // defaults.
        parent.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                BaseActivity.dpToPx(mActivity,90), BaseActivity.dpToPx(mActivity,90));
        // The 90 dp view is placed up and left of the tapped point, by a third of the screen width
        // plus 20 px across and plus 120 px down. On a screen 1080 px wide, a tap at (400, 900)
        // gives margins of 20 and 420. setAnim adds the same offsets back to reach the cart.
        lp.leftMargin = x -mActivity.getScreenWidth()/3-20;
        lp.topMargin = y-mActivity.getScreenWidth()/3-120;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);

        return view;
    }
    /**
     * Description:  播放飞入购物车的动画
     */
    private void doAnim(Map item,int[] start_location) {
        // No clean-up is pending, so the new image joins any that are still flying.
        if(!isClean) {
            setAnim(item,start_location);
        }
        else{
            // Clean-up is pending because every earlier animation has ended; the overlay is
            // emptied now instead of waiting for the handler message.
            try {
                animation_viewGroup.removeAllViews();
                isClean=false;
                setAnim(item,start_location);
            } catch (Exception localException) {
                ThrowableExtension.printStackTrace(localException);
            } finally {
                // Runs whether setAnim succeeded or threw, so the flag ends true after this
                // branch.
                isClean=true;
            }

        }
    }
    private int number=0;//确定当前动画执行的个数
    /**
     * Description: 设置动画
     */
    private void setAnim(Map item,final int[] start_location) {
        // 缩放设置
        Animation localScaleAnimation = new ScaleAnimation(1.5f, 0f,1.5f,0f,Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        localScaleAnimation.setDuration(1000);
        // Fill-after keeps the zero scale once the animation ends, so the image stays hidden at
        // its end point until the overlay is emptied. The shrink pivots on a point one tenth into
        // the view from its top-left.
        localScaleAnimation.setFillAfter(true);
        final SimpleDraweeView img = new SimpleDraweeView(mActivity);
        BaseActivity.loadImage(item.get("primary_photo") + "", img);
        View view =addViewToAnimLayout(animation_viewGroup, img, start_location);
        view.setAlpha(0.6f);
        int [] end_location=new int[2];
        tv_cloud_purchase_home_cart.getLocationInWindow(end_location);
        // Undoes the offset from addViewToAnimLayout so the move ends with the view's corner on
        // the cart label. Continuing the example, a cart at (900, 1800) gives endX = 900 - 400 +
        // 360 + 20 = 880 and endY = 1800 - 900 + 360 + 120 = 1380. The view then ends at 20 + 880
        // = 900 and 420 + 1380 = 1800.
        int endX=end_location[0] - start_location[0]+mActivity.getScreenWidth()/3+20;
        int endY=end_location[1] - start_location[1]+mActivity.getScreenWidth()/3+120;
        Animation translateAnimationX = new TranslateAnimation(0.0F, endX, 0.0F, endY);
        Animation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF,
                (float) 0.5);
        rotateAnimation.setDuration(1000);

        translateAnimationX.setDuration(1000);

        // Passing true shares one interpolator across the children, so the scale and the move run
        // together over their 1000 ms.
        AnimationSet localAnimationSet = new AnimationSet(true);
        localAnimationSet.setFillAfter(true);
        localAnimationSet.addAnimation(localScaleAnimation);
        localAnimationSet.addAnimation(translateAnimationX);
        // The listener counts sets in flight: each start adds one and each end removes one. Only
        // when the count returns to 0 is the overlay marked for clean-up and the handler asked to
        // empty it, so images still flying are not removed.
        localAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                number++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number --;
                if(number==0){
                    isClean=true;
                    myHandler.sendEmptyMessage(0);
                }

            }
        });
        view.startAnimation(localAnimationSet);

    }
    /**
     * 加入购物车
     */
    public void addToCart(Map map,int[] start_location){
        // The dialog covers the request; it is dismissed on any non-null response and on error.
        mActivity.showLoadingDialog();
        Map params = mActivity.getUserParams();
        // Sends the item's id as lottery_id and its least_rmb as count.
        params.put("lottery_id",map.get("id"));
        params.put("count",map.get("least_rmb"));
        JsonPostRequest request = new JsonPostRequest(mActivity,mActivity.getServerAddress() +"/app/buyer/cloudpurchase/cart_add.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response!=null){
                                // A data.status of 1 is the only value treated as success; any
                                // other value shows the failure toast. A missing data object or
                                // status throws, and the empty catch skips both the toast and the
                                // dismiss.
                                if(response.getJSONObject("data").getInt("status")==1) {
                                    Toast.makeText(mActivity, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mActivity, "加入购物车失败！", Toast.LENGTH_SHORT).show();
                                }
                                mActivity.dismissLoadingDialog(0);
                             }
                        } catch (Exception e) {}
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mActivity.dismissLoadingDialog(1);
            }
        }, params);
        // Queued on the store from CacheManager; the listeners run when the server answers.
        CacheManager.getInstance(mActivity).getStore().add(request);
    }
    //已揭晓列表
    public void getAnnouncedData() {
        Map params = mActivity.getUserParams();
        // Always asks for the first three announced results; paging does not apply to this
        // section.
        params.put("begin_count","0");
        params.put("select_count","3");
        JsonPostRequest request = new JsonPostRequest(mActivity,mActivity.getServerAddress() + "/app/cloudpurchase_announced.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {

                                JSONArray jsonArray = response.getJSONArray("data");
                                Map Map = null;
                                // This local list shadows the field, so the field is reached below
                                // as CloudPurchaseHomeFragment.this.list.
                                List list = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map=new HashMap();
                                    // Each value is kept as a string, with an empty string when
                                    // the key is absent.
                                    Map.put("addTime", obj.has("addTime") ? obj.get("addTime") + "" : "");
                                    Map.put("deleteStatus", obj.has("deleteStatus") ? obj.get("deleteStatus") + "" : "");
                                    Map.put("goods_id", obj.has("goods_id") ? obj.get("goods_id") + "" : "");
                                    Map.put("id", obj.has("id") ? obj.get("id") + "" : "");
                                    Map.put("period", obj.has("period") ? obj.get("period") + "" : "");
                                    Map.put("purchased_times", obj.has("purchased_times") ? obj.get("purchased_times") + "" : "");
                                    Map.put("status", obj.has("status") ? obj.get("status") + "" : "");
                                    Map.put("lucky_username", obj.has("lucky_username") ? obj.get("lucky_username") + "" : "");
                                    // Unlike the other keys, cloudPurchaseGoods is required.
                                    // getJSONObject throws if it is missing, the catch drops the
                                    // whole batch, and the chain stops before getData.
                                    JSONObject Project_Object  = obj.getJSONObject("cloudPurchaseGoods");
                                    Map.put("primary_photo", Project_Object.has("primary_photo") ? Project_Object.get("primary_photo") + "" : "");
                                    Map.put("least_rmb", Project_Object.has("least_rmb") ? Project_Object.get("least_rmb") + "" : "");
                                    list.add(Map);
                                }
                                // The whole batch becomes one entry, index 0 of the field list,
                                // rather than one entry per result.
                                CloudPurchaseHomeFragment.this.list.add(list);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                                // Next step of the chain; the loading dialog stays up until
                                // getListData finishes.
                                getData();
                            } catch (Exception e) {}
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Any network error hides the list and shows the no-data view. Its retry button
                // clears list and restarts the chain from getAnnouncedData.
                mActivity.dismissLoadingDialog(1);
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isClickAllowed())
                        {
                            mActivity.showLoadingDialog();
                            begin_count=0;
                            list.clear();
                            getAnnouncedData();}
                    }
                });
                pullToRefreshListView.setVisibility(View.GONE);
            }
        }, params);
        CacheManager.getInstance(mActivity).getStore().add(request);
    }
    //第一次加载数据默认加载3条
    public void getData(){
        Map params = mActivity.getUserParams();
        // Same query as getListData (goods ordered by addTime ascending, with an empty class_id),
        // but fixed to the first three items.
        params.put("orderby", "addTime");
        params.put("class_id", "");
        params.put("ordertype", "asc");
        params.put("begin_count", "0");
        params.put("select_count", "3");
        JsonPostRequest request = new JsonPostRequest(mActivity,mActivity.getServerAddress() + "/app/cloudpurchase_goods_list.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("data");
                                Map Map = null;
                                List list = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map=new HashMap();
                                    Map.put("addTime", obj.has("addTime") ? obj.get("addTime") + "" : "");
                                    Map.put("deleteStatus", obj.has("deleteStatus") ? obj.get("deleteStatus") + "" : "");
                                    Map.put("goods_id", obj.has("goods_id") ? obj.get("goods_id") + "" : "");
                                    Map.put("id", obj.has("id") ? obj.get("id") + "" : "");
                                    Map.put("period", obj.has("period") ? obj.get("period") + "" : "");
                                    Map.put("purchased_times", obj.has("purchased_times") ? obj.get("purchased_times") + "" : "");
                                    Map.put("status", obj.has("status") ? obj.get("status") + "" : "");
                                    JSONObject Project_Object  = obj.getJSONObject("cloudPurchaseGoods");
                                    Map.put("primary_photo", Project_Object.has("primary_photo") ? Project_Object.get("primary_photo") + "" : "");
                                    // goods_name is kept here but not in the announced maps;
                                    // lucky_username appears only in those.
                                    Map.put("goods_name", Project_Object.has("goods_name") ? Project_Object.get("goods_name") + "" : "");
                                    Map.put("least_rmb", Project_Object.has("least_rmb") ? Project_Object.get("least_rmb") + "" : "");
                                    list.add(Map);
                                }
                                // Becomes index 1 of the field list, right after the announced
                                // batch.
                                CloudPurchaseHomeFragment.this.list.add(list);
                                // Starts the paged load at the current begin_count, which is 0
                                // after onCreateView, a refresh or a retry.
                                getListData();
                            } catch (Exception e) {}
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Same failure handling as getAnnouncedData: the list is hidden, and retry
                // restarts the whole chain.
                mActivity.dismissLoadingDialog(1);
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isClickAllowed())
                        {
                            mActivity.showLoadingDialog();
                            begin_count=0;
                            list.clear();
                            getAnnouncedData();}
                    }
                });
                pullToRefreshListView.setVisibility(View.GONE);
            }
        }, params);
        CacheManager.getInstance(mActivity).getStore().add(request);
    }

    /**
     * Loads one page of select_count goods from offset begin_count and appends each item to the
     * field list as its own map. It is both the last link of the load chain and the handler for
     * scrolling to the end.
     */
    public void getListData(){
        Map params = mActivity.getUserParams();
        params.put("orderby", "addTime");
        params.put("class_id", "");
        params.put("ordertype", "asc");
        params.put("begin_count", begin_count+"");
        params.put("select_count", select_count+"");
        JsonPostRequest request = new JsonPostRequest(mActivity,mActivity.getServerAddress() + "/app/cloudpurchase_goods_list.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("data");
                                Map Map = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map = new HashMap();
                                    Map.put("addTime", obj.has("addTime") ? obj.get("addTime") + "" : "");
                                    Map.put("deleteStatus", obj.has("deleteStatus") ? obj.get("deleteStatus") + "" : "");
                                    Map.put("goods_id", obj.has("goods_id") ? obj.get("goods_id") + "" : "");
                                    Map.put("id", obj.has("id") ? obj.get("id") + "" : "");
                                    Map.put("period", obj.has("period") ? obj.get("period") + "" : "");
                                    Map.put("purchased_times", obj.has("purchased_times") ? obj.get("purchased_times") + "" : "");
                                    Map.put("status", obj.has("status") ? obj.get("status") + "" : "");
                                    JSONObject Project_Object = obj.getJSONObject("cloudPurchaseGoods");
                                    Map.put("primary_photo", Project_Object.has("primary_photo") ? Project_Object.get("primary_photo") + "" : "");
                                    Map.put("goods_name", Project_Object.has("goods_name") ? Project_Object.get("goods_name") + "" : "");
                                    Map.put("least_rmb", Project_Object.has("least_rmb") ? Project_Object.get("least_rmb") + "" : "");
                                    // goods_price is read only for paged items.
                                    Map.put("goods_price", Project_Object.has("goods_price") ? Project_Object.get("goods_price") + "" : "");
                                    // Here list is the field, since no local variable shadows it.
                                    list.add(Map);
                                }
                                // Dismisses the dialog shown by onCreateView, a refresh or a
                                // retry, which ends the chain.
                                mActivity.dismissLoadingDialog(0);
                                // Advances by the requested page size, not by the number returned;
                                // this is what lets the check in onLastItemVisible stop paging
                                // after a short page.
                                begin_count = begin_count + select_count;
                                cloudPurchaseHomeAdapter.notifyDataSetChanged();
                                // Ends the pull-to-refresh indicator if one was running.
                                pullToRefreshListView.onRefreshComplete();
                            } catch (Exception e) {}
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Same failure handling as the other loaders: the no-data view with a retry that
                // restarts from getAnnouncedData.
                mActivity.dismissLoadingDialog(1);
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isClickAllowed())
                        {
                            mActivity.showLoadingDialog();
                            begin_count=0;
                            list.clear();
                            getAnnouncedData();}
                    }
                });
                pullToRefreshListView.setVisibility(View.GONE);
            }
        }, params);
        CacheManager.getInstance(mActivity).getStore().add(request);
    }

    /**
     * Description: 当内存不足时，清空动画层
     */
    @Override
    public void onLowMemory(){
        // Removes every image on the overlay, including any still flying, and leaves the flag
        // false.
        isClean=true;
        try{
            animation_viewGroup.removeAllViews();
        }catch (Exception localException){
            ThrowableExtension.printStackTrace(localException);
        }
        isClean=false;
        super.onLowMemory();
    }


}
