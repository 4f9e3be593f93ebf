/*
 * Shows a title row followed by one row per coupon. Position 0 always inflates
 * fragment_coupon_get_listview_title, and position n binds the coupon at list index n - 1. A
 * coupon row reuses the recycled view and its CouponViewHolder tag only when that view is a
 * LinearLayout; otherwise it inflates item_listview_coupon and caches its six views in a new
 * holder. Each field of a CouponInformation is then written into those views, with the image
 * loaded through BaseActivity.loadImage.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.models.CouponInformation;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    BaseActivity activity;
    private List coupons;
    private LayoutInflater inflater;
    public CouponAdapter(BaseActivity activity, List coupons) {
        this.activity = activity;
        this.coupons = coupons;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One extra row is counted for the title, so an empty list still gives a count of 1.
        return this.coupons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here and 0 as its id, so items can't be looked up through
        // the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if(position == 0){
            // The title row ignores convertView and is inflated again each time it is shown.
            view = inflater.inflate(R.layout.fragment_coupon_get_listview_title, null);
        }else{
            // The list is untyped, so each element must be a CouponInformation or this cast
            // throws. For example, position 3 reads index 2.
            CouponInformation couponInfo = (CouponInformation) this.coupons.get(position - 1);
            CouponViewHolder holder;
            if(convertView != null && convertView instanceof LinearLayout){
                holder = (CouponViewHolder) convertView.getTag();
                view = convertView;
            }else{
                view = inflater.inflate(R.layout.item_listview_coupon, null);
                holder = new CouponViewHolder();
                holder.picView = (SimpleDraweeView) view.findViewById(R.id.iv_coupon_pic);
                holder.nameView = (TextView) view.findViewById(R.id.tv_coupon_name);
                holder.timeView = (TextView) view.findViewById(R.id.tv_coupon_time);
                holder.amountView = (TextView) view.findViewById(R.id.tv_coupon_amount);
                holder.orderAmountView = (TextView) view.findViewById(R.id.tv_coupon_order_amount);
                holder.surplusAmountView = (TextView) view.findViewById(R.id.tv_coupon_surplus_amount);
                view.setTag(holder);
            }
            // A null entry leaves the row's views as they were.
            if(couponInfo != null){
                BaseActivity.loadImage(couponInfo.getCouponPic(), holder.picView);
                holder.nameView.setText(couponInfo.getCouponName());
                // The begin and end times are joined with the 至 separator into one line.
                holder.timeView.setText(couponInfo.getCouponBeginTime() + " 至 " + couponInfo.getCouponEndTime());
                holder.amountView.setText(couponInfo.getCouponAmount());
                // The minimum order amount is wrapped in the 满…使用 text, so an amount of 100 shows
                // as 满100使用.
                holder.orderAmountView.setText("满" + couponInfo.getCouponOrderAmount() + "使用");
                // The remaining count is wrapped in the 剩余…张 text, so 5 shows as 剩余5张.
                holder.surplusAmountView.setText("剩余" + couponInfo.getCouponSurplusAmount() + "张");
            }
        }
        return view;
    }

    private static class CouponViewHolder {
        private SimpleDraweeView picView;
        private TextView nameView;
        private TextView timeView;
        private TextView amountView;
        private TextView orderAmountView;
        private TextView surplusAmountView;
    }
}
