/*
 * Lays out a promotion's goods two per ListView row, with a header block shown only on the first
 * row. Row p shows item 2p on the left and item 2p+1 on the right. The right half is made
 * invisible when there is no item for it. Header data comes from the first map in headers. Each
 * goods map supplies id, picture URL, name and price, all read through toString. A tap on either
 * half passes through ClickThrottle before the activity is asked to open the goods detail for that
 * half's id.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.List;
import java.util.Map;

/**
 * 促销活动列表的Adapter，每行显示两个商品
 */
public class SalesPmAdapter extends BaseAdapter {

    /**
     * Obtained from the activity once in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;
    BaseActivity activity;
    List items;
    List headers;

    public SalesPmAdapter(BaseActivity activity, List items, List headers) {
        this.items = items;
        this.headers = headers;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Rounded up so a trailing odd item gets a row of its own; five items give three rows.
        return (items.size() + 1)/2;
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

        final SalesPmViewHolder holder;

        // A new row is inflated and its child views are looked up once. The holder is then stored
        // as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_salespmlayout, null);
            holder = new SalesPmViewHolder();
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_selespm_title);
            holder.pmImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_salespm);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_salesstarttime);
            holder.stopTime = (TextView) convertView.findViewById(R.id.tv_salesstoptime);

            holder.goodImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_salesgood);
            holder.goodImage2 = (SimpleDraweeView) convertView.findViewById(R.id.iv_salesgood_);
            holder.pmName = (TextView) convertView.findViewById(R.id.tv_salespmname);
            holder.pmValues = (TextView) convertView.findViewById(R.id.tv_salesvalues);
            holder.pmName2 = (TextView) convertView.findViewById(R.id.tv_salespmname_);
            holder.pmValues2 = (TextView) convertView.findViewById(R.id.tv_salesvalues_);

            holder.goodLayout = (LinearLayout) convertView.findViewById(R.id.ll_salespm);
            holder.goodLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_selespm_);
            convertView.setTag(holder);

        } else {
            holder = (SalesPmViewHolder) convertView.getTag();
        }

        // This is read for every row, so headers must hold at least one map even though only row 0
        // displays it.
        Map headerMap = (Map) headers.get(0);
        // A recycled view may have been row 0 before, so other rows hide the header explicitly
        // instead of leaving it as it was.
        if(position==0){
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.pmImage.setImageURI(Uri.parse(headerMap.get("activity_image").toString()));
            holder.startTime.setText(headerMap.get("beginTime").toString());
            holder.stopTime.setText(headerMap.get("endTime").toString());
        }else{
            holder.titleLayout.setVisibility(View.GONE);
        }
        // The left item index is twice the row, so row 2 shows items 4 and 5.
        Map goodsInfo = (Map) items.get(position*2);
        final int leftId = Integer.parseInt(goodsInfo.get("id").toString());
        holder.goodImage.setImageURI(Uri.parse(goodsInfo.get("goods_picture").toString()));
        holder.pmName.setText(goodsInfo.get("goods_name").toString());
        holder.pmValues.setText("￥"+goodsInfo.get("goods_price").toString());
        // With five items, row 2 has left index 4 and right index 5. Since 5 is not below 5, the
        // right half is hidden.
        final boolean hasRight = position*2 + 1 < items.size();
        // INVISIBLE keeps the right half's space in the layout, unlike GONE.
        holder.goodLayout2.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
        Map goodsInfo2 = hasRight ? (Map) items.get(position*2 + 1) : null;
        // The id defaults to 0 when the row has no right item.
        final int rightId = hasRight ? Integer.parseInt(goodsInfo2.get("id").toString()) : 0;
        if (hasRight) {
            holder.goodImage2.setImageURI(Uri.parse(goodsInfo2.get("goods_picture").toString()));
            holder.pmName2.setText(goodsInfo2.get("goods_name").toString());
            holder.pmValues2.setText("￥"+goodsInfo2.get("goods_price").toString());
        }

        // Listeners are reattached on every bind, so a recycled row opens the goods at its current
        // position. The ids are captured as final locals for the anonymous classes.
        holder.goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are gated by ClickThrottle, and the id is passed to
                // openGoodsDetail as a string.
                if (ClickThrottle.isClickAllowed()) {
                    activity.openGoodsDetail(leftId + "");
                }
            }
        });
        holder.goodLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    activity.openGoodsDetail(rightId + "");
                }
            }
        });
        return convertView;
    }


    /**
     * Caches one row's child views. The fields with a 2 suffix belong to the right half.
     */
    private static class SalesPmViewHolder {
        private LinearLayout titleLayout;
        private SimpleDraweeView  pmImage;
        private TextView startTime;
        private TextView stopTime;
        private SimpleDraweeView goodImage;
        private SimpleDraweeView goodImage2;
        private TextView pmName;
        private TextView pmValues;
        private TextView pmName2;
        private TextView pmValues2;
        private LinearLayout goodLayout;
        private LinearLayout goodLayout2;

    }
}
