/*
 * Renders cloud-purchase entries as rows showing a goods photo, name, a progress bar and the
 * remaining count, and wires each row to add the entry to the cart or open its detail page. Each
 * list element is a Map whose "cloudPurchaseGoods" value is a nested Map of goods fields. getView
 * reads both maps, and its click listeners capture them for addToCart and
 * activity.openCloudPurchaseDetail. addToCart shows a loading dialog, then queues a
 * JsonPostRequest in the CacheManager store, whose callbacks show a toast and dismiss the dialog.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CloudGoodsClassifyAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * Raw list whose elements are Maps with keys id, purchased_times and cloudPurchaseGoods.
     */
    private List items;
    private LayoutInflater inflater;

    public CloudGoodsClassifyAdapter(BaseActivity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudGoodsClassifyHolder holder;
        // A recycled row carries its CloudGoodsClassifyHolder as the tag, and a new row is
        // inflated and tagged in the else branch.
        if(convertView != null){
            holder = (CloudGoodsClassifyHolder) convertView.getTag();
        }else{
            convertView = inflater.inflate(R.layout.item_cloud_goods_classify, null);

            holder = new CloudGoodsClassifyHolder();

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.sv_goods);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_cloud_goods_name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_cloud_goods_all_count);
            holder.allCountTimeText = (TextView) convertView.findViewById(R.id.tv_cloud_all_count_change_time);
            holder.surplusCountText = (TextView) convertView.findViewById(R.id.tv_cloud_surplus_count_change_time);
            holder.addToCartText = (TextView) convertView.findViewById(R.id.tv_add_to_cart);

            convertView.setTag(holder);
        }

        final Map item = (Map) items.get(position);
        final Map goods = (Map) item.get("cloudPurchaseGoods");

        // least_rmb is compared as a string: "1" hides goodsImage and "10" shows it. Any other
        // value leaves whatever visibility the recycled row already had.
        if ("1".equals(""+goods.get("least_rmb"))){
            holder.goodsImage.setVisibility(View.GONE);
        }else if ("10".equals(""+goods.get("least_rmb"))){
            holder.goodsImage.setVisibility(View.VISIBLE);
        }
        // Both values are parsed from their string forms, so they must be integer text, and
        // goods_price must be nonzero. Integer division truncates: 37 purchased of 120 gives
        // 3700/120 = 30.
        int allCount = Integer.valueOf(""+item.get("purchased_times"));
        int changeTime = Integer.valueOf(""+goods.get("goods_price"));
        int percent = allCount*100/changeTime;

        BaseActivity.loadImage("" + goods.get("primary_photo"), holder.icon);
        holder.goodsName.setText("" + goods.get("goods_name"));
        holder.progressBar.setProgress(percent);
        // The label is the first string resource, then the raw goods_price, then the second string
        // resource.
        holder.allCountTimeText.setText(activity.getResources().getString(R.string.cloud_all_count_change_time) + goods.get("goods_price") + activity.getResources().getString(R.string.cloud_acquire_goods_time));

        // The remaining count is goods_price minus purchased_times, so 120 and 37 give 83.
        int surplusCount = Integer.valueOf(""+goods.get("goods_price"))-Integer.valueOf(""+item.get("purchased_times"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(activity.getResources().getString(R.string.cloud_surplus_count_change_time)).append(surplusCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(stringBuilder.toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.cloud_text_blue));
        // The span runs from the end of the prefix to the end of the text, so only the number is
        // coloured. With a 5-character prefix and "83", characters 5 to 7 are coloured.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the colour.
        builder.setSpan(redSpan, activity.getResources().getString(R.string.cloud_surplus_count_change_time).length(), stringBuilder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.surplusCountText.setText(builder);

        // Listeners are set on every bind, not just at inflation, so a recycled row's clicks refer
        // to the current item's maps rather than the first item it showed.
        holder.addToCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(item, goods);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entry's id is passed as a string under lottery_id.
                bundle.putString("lottery_id", ""+item.get("id"));
               activity.openCloudPurchaseDetail(bundle);
            }
        });


        return convertView;
    }

    /**
     * Starts from the activity's user parameters and adds the entry id and the goods' least_rmb
     * value as count. The result arrives asynchronously through the listeners below.
     */
    public void addToCart(Map item, Map goods) {
        activity.showLoadingDialog();
        Map params = activity.getUserParams();
        params.put("lottery_id", item.get("id"));
        params.put("count", goods.get("least_rmb"));
        JsonPostRequest request = new JsonPostRequest(activity, activity.getServerAddress() + "/app/buyer/cloudpurchase/cart_add.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (null != response) {
                                JSONObject data = response.getJSONObject("data");
                                // Only a data.status of 1 counts as success, and any other status
                                // shows the failure toast. Exceptions thrown while reading the
                                // JSON are caught and ignored.
                                if (data.getInt("status") == 1){
                                    Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
                                }
                                activity.dismissLoadingDialog(0);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
                // The network-error path dismisses with argument 1, while the response path uses
                // 0.
                activity.dismissLoadingDialog(1);
            }
        }, params);
        // Adding the request to the store's queue is what sends it. The callbacks above run only
        // after this call.
        CacheManager.getInstance(activity).getStore().add(request);
    }


    private static class CloudGoodsClassifyHolder {
        private SimpleDraweeView icon;
        private ImageView goodsImage;
        private TextView goodsName;
        private ProgressBar progressBar;
        private TextView allCountTimeText;
        private TextView surplusCountText;
        private TextView addToCartText;

    }
}
