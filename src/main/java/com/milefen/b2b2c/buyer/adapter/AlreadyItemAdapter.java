/*
 * Binds a list of GoodsWrapper.GoodsItem entries to rows of the item_already layout, using a view
 * holder so recycled rows skip the findViewById lookups. The list is kept by reference, so each
 * call to getCount and getView reads whatever that list holds at that moment.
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
import com.milefen.b2b2c.buyer.models.GoodsWrapper;

import java.util.List;

public class AlreadyItemAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsWrapper.GoodsItem> items;
    LayoutInflater inflater;

    public AlreadyItemAdapter(Context context, List<GoodsWrapper.GoodsItem> items) {

        this.context = context;
        this.items = items;
        // The inflater is fetched once from the context here and reused for every new row that
        // getView creates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so a row's id changes if the list is reordered or an
        // entry is inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlreadyItemHolder holder = null;
        // A null convertView means there is no recycled row. A new row is inflated and its child
        // views are cached in a holder stored as the tag. Otherwise the tag is read back, which is
        // always an AlreadyItemHolder because only this branch creates rows.
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.item_already, null);

            holder = new AlreadyItemHolder();

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.alread_item_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.alread_item_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.alread_item_time);
            holder.descText = (TextView) convertView.findViewById(R.id.alread_item_what);
            holder.priceText = (TextView) convertView.findViewById(R.id.alread_item_price);
            holder.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_shiming);

            convertView.setTag(holder);
        } else {
            holder = (AlreadyItemHolder) convertView.getTag();
        }

        // Every field is rebound on each call, because a recycled row still shows the previous
        // item's values.
        GoodsWrapper.GoodsItem item = items.get(position);
        BaseActivity.loadImage(item.getText3(), holder.icon);
        holder.nameText.setText(item.getText2());
        holder.timeText.setText(item.getText1());
        holder.descText.setText(item.getText5());
        // The two strings are joined directly with no separator, so "12" and "5" display as "125".
        holder.priceText.setText(item.getText6() + item.getText7());
        // Only the exact string "1" shows the icon, and any other value hides it. Because equals
        // is called on it, getText8 must not be null.
        if(item.getText8().equals("1")){
            holder.verifyIcon.setVisibility(View.VISIBLE);
        }else{
            holder.verifyIcon.setVisibility(View.GONE);

        }
        return convertView;
    }

    public static class AlreadyItemHolder {
        SimpleDraweeView icon;
        TextView nameText;
        TextView timeText;
        TextView descText;
        TextView priceText;
        ImageView verifyIcon;
    }
}
