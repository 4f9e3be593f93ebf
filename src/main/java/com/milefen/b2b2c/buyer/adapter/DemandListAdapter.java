/*
 * Binds each AddressData.AddressDetail in demands to an item_demand row. A row's views are looked
 * up once when it is inflated, kept in a DemandHolder set as the row's tag, and reused when the
 * list recycles the row. Every call then rewrites all the holder's views from the detail's
 * numbered text getters, so a recycled row never keeps another demand's values.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.models.AddressData;

import java.util.List;

/**
 * List adapter for the demand hall: one row per demand, with its publisher, name, price and, for a
 * demand of several goods (requireType "2"), its goods.
 */
public class DemandListAdapter extends BaseAdapter {

    /**
     * Held by reference; changes the caller makes to this list show once the adapter is notified.
     */
    private List<AddressData.AddressDetail> demands;
    private LayoutInflater inflater;

    public DemandListAdapter(List<AddressData.AddressDetail> demands, MainActivity activity) {
        this.demands = demands;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DemandHolder holder;
        // The holder lookups run only for a freshly inflated row; after that the tag replaces the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_demand, null);
            holder = new DemandHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.demand_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.demand_item_name);
            holder.verifiedIcon = (ImageView) convertView.findViewById(R.id.demand_item_shiming);
            holder.time = (TextView) convertView.findViewById(R.id.demand_item_time);
            holder.what = (TextView) convertView.findViewById(R.id.demand_item_what);
            holder.price = (TextView) convertView.findViewById(R.id.demand_item_price);
            holder.goodsLayout = convertView.findViewById(R.id.demand_item_goods);
            holder.goodsName = (TextView) convertView.findViewById(R.id.demand_item_goodsname);
            holder.number = (TextView) convertView.findViewById(R.id.demand_item_number);
            convertView.setTag(holder);
        } else {
            holder = (DemandHolder) convertView.getTag();
        }
        AddressData.AddressDetail demand = demands.get(position);
        // Text6 is the icon image, Text5 the publisher name and Text7 the time text.
        BaseActivity.loadImage(demand.getText6(), holder.icon);
        holder.name.setText(demand.getText5());
        // The verified icon shows only when Text12 is exactly "1"; null or any other value hides
        // it.
        holder.verifiedIcon.setVisibility("1".equals(demand.getText12()) ? View.VISIBLE : View.GONE);
        holder.time.setText(demand.getText7());
        holder.what.setText(demand.getText1());
        holder.price.setText("¥" + demand.getText3());
        // The goods section shows only when Text8 is exactly "2". The two lines after it run in
        // both cases, so a hidden section still gets this demand's text.
        holder.goodsLayout.setVisibility("2".equals(demand.getText8()) ? View.VISIBLE : View.GONE);
        holder.goodsName.setText(demand.getText10());
        // Text11 followed directly by Text4, with no separator: "3" and "kg" show "3kg".
        holder.number.setText(demand.getText11() + demand.getText4());
        return convertView;
    }

    /**
     * Caches one row's views; it is created only together with a newly inflated row.
     */
    public static class DemandHolder {
        SimpleDraweeView icon;
        TextView name;
        ImageView verifiedIcon;
        TextView time;
        TextView what;
        TextView price;
        View goodsLayout;
        TextView goodsName;
        TextView number;
    }
}
