/*
 * Lists past announced cloud-purchase results from a list of Maps. Each row shows the period,
 * announce time, winner name, lucky code, participation count and winner photo in
 * item_cloud_pastannonce. Child views are cached in a holder on the row's tag.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.app.Activity;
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

public class PastAnnounceAdapter extends BaseAdapter {

    BaseActivity activity;
    LayoutInflater inflater;
    List items;

    public PastAnnounceAdapter(BaseActivity activity, List items) {
        this.activity = activity;
        this.items = items;
        // Activity.LAYOUT_INFLATER_SERVICE is the same constant inherited from Context.
        this.inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
        PastAnnounceHolder holder = null;
        if (convertView == null ){
            convertView = inflater.inflate(R.layout.item_cloud_pastannonce, null);

            holder = new PastAnnounceHolder();

            holder.orderNumberText = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.announceTimeText = (TextView) convertView.findViewById(R.id.tv_announce_time);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tv_owner);
            holder.luckyCodeText = (TextView) convertView.findViewById(R.id.tv_number);
            holder.joinTimesText = (TextView) convertView.findViewById(R.id.tv_join);
            holder.luckyPhoto = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_cloud_puechase);

            convertView.setTag(holder);
        }else{
            holder = (PastAnnounceHolder) convertView.getTag();
        }
        Map item = (Map) items.get(position);

        // period, announced_date, lucky_usertimes and lucky_userphoto go through toString and must
        // be non-null. lucky_username and lucky_code use "" + and display "null" when absent.
        holder.orderNumberText.setText("期号："+item.get("period").toString());
        holder.announceTimeText.setText("揭晓时间："+item.get("announced_date").toString());
        holder.ownerText.setText(""+item.get("lucky_username"));
        holder.luckyCodeText.setText(""+item.get("lucky_code"));
        // The count is followed by a fixed suffix, so 5 displays as "5人次".
        holder.joinTimesText.setText(item.get("lucky_usertimes").toString()+"人次");
        BaseActivity.loadImage(item.get("lucky_userphoto").toString(), holder.luckyPhoto);

        return convertView;
    }

    /**
     * Set as the tag of each inflated row so later binds skip findViewById.
     */
    private static class PastAnnounceHolder {
        TextView orderNumberText;
        TextView announceTimeText;
        SimpleDraweeView luckyPhoto;
        TextView ownerText;
        TextView luckyCodeText;
        TextView joinTimesText;
    }
}
