/*
 * Lists cloud-purchase order goods from a list of Maps, showing each entry's name, primary photo
 * and purchased_times in an item_cloud_goods_order row. Child views are cached in a holder kept on
 * the row's tag.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;
import java.util.Map;

public class CloudGoodsOrderAdapter extends BaseAdapter {

    BaseActivity activity;
    LayoutInflater inflater;
    List items;

    public CloudGoodsOrderAdapter(BaseActivity activity, List items) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudGoodsOrderHolder holder = null;
        if(convertView == null) {
            // The holder is created before inflation. The order does not matter, because its
            // fields are filled only after the row view exists.
            holder = new CloudGoodsOrderHolder();
            convertView = inflater.inflate(R.layout.item_cloud_goods_order, null);

            holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_cloud);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_order_goodsname);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count);

            convertView .setTag(holder);

        } else {
            holder = (CloudGoodsOrderHolder) convertView.getTag();
        }

        // Values are joined onto "" instead of calling toString, so a missing key displays as the
        // text "null" rather than throwing.
        Map item = (Map) items.get(position);
        holder.goodsName .setText("" + item.get("goods_name"));
        BaseActivity.loadImage(""+item.get("primary_photo"), holder.photo);
        holder.countText.setText("" + item.get("purchased_times"));

        return convertView;
    }


    /**
     * Attached to each inflated row as its tag and read back when the row is recycled.
     */
    public static class CloudGoodsOrderHolder {
        SimpleDraweeView photo;
        TextView goodsName;
        TextView countText;
    }
}
