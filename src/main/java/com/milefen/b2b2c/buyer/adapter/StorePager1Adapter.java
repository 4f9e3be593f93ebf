/*
 * Feeds a RecyclerView from list, a flat List of Maps. A map with a "title" key is a date header
 * and any other map is a goods row. getItemViewType picks the type from that key,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, sending each of
 * a goods row's two cells through bindGoods. A tapped cell opens that goods' detail through the
 * activity when ClickThrottle allows it.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.List;
import java.util.Map;

/**
 * 门店商品列表的Adapter: a row is either a date header {title} or two goods {goods1, goods2},
 * each goods {id, goods_main_photo, goods_current_price, goods_name}; goods2 may be missing.
 */
public class StorePager1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two values only need to differ; they are compared in onCreateViewHolder.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_GOODS = 1;

    private BaseActivity activity;
    /**
     * Held by reference; the caller may append rows and notify the adapter.
     */
    private List list;

    public StorePager1Adapter(BaseActivity activity, List list, String storeId) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided by whether the key is present, not by its value: {title: ...} gives TYPE_DATE
        // and {goods1: ..., goods2: ...} gives TYPE_GOODS.
        return ((Map) list.get(position)).containsKey("title") ? TYPE_DATE : TYPE_GOODS;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_DATE) {
            return new DateHolder(inflater.inflate(R.layout.item_store_date, parent, false));
        }
        return new GoodsHolder(inflater.inflate(R.layout.item_store_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map row = (Map) list.get(position);
        // The branch tests the holder class, which matches the row only because onCreateViewHolder
        // builds a DateHolder for TYPE_DATE alone.
        if (holder instanceof DateHolder) {
            ((DateHolder) holder).date.setText(row.get("title").toString());
        } else {
            GoodsHolder goodsHolder = (GoodsHolder) holder;
            bindGoods((Map) row.get("goods1"), goodsHolder.cell1, goodsHolder.img1, goodsHolder.name1, goodsHolder.price1);
            // When goods2 is missing, get returns null and bindGoods hides the second cell.
            bindGoods((Map) row.get("goods2"), goodsHolder.cell2, goodsHolder.img2, goodsHolder.name2, goodsHolder.price2);
        }
    }

    /**
     * Fills one cell of a goods row; a goods map must hold goods_main_photo, goods_name and id,
     * since toString on a missing value throws NullPointerException.
     */
    private void bindGoods(final Map goods, View cell, SimpleDraweeView img, TextView name, TextView price) {
        if (goods == null) {
            // INVISIBLE rather than GONE, so the empty cell keeps its space in the layout.
            cell.setVisibility(View.INVISIBLE);
            // Drops the listener left by an earlier binding of this recycled holder, so the hidden
            // cell keeps no old goods map.
            cell.setOnClickListener(null);
            return;
        }
        // Set visible again because this holder may have hidden the cell for an earlier row.
        cell.setVisibility(View.VISIBLE);
        BaseActivity.loadImage(goods.get("goods_main_photo").toString(), img);
        name.setText(goods.get("goods_name").toString());
        // Prefixing "" turns any value into a String for formatAmount, e.g. 12.5 becomes "12.5".
        price.setText("¥" + activity.formatAmount("" + goods.get("goods_current_price")));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    // The captured map is the one bound last, so a recycled cell opens the goods
                    // it currently shows.
                    activity.openGoodsDetail(goods.get("id").toString());
                }
            }
        });
    }

    /**
     * Header row holder; only its date text changes per bind.
     */
    static class DateHolder extends RecyclerView.ViewHolder {
        TextView date;

        DateHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.store_date);
        }
    }

    /**
     * One holder holds both halves of a goods row; the halves are filled separately by bindGoods.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {
        View cell1, cell2;
        SimpleDraweeView img1, img2;
        TextView name1, name2, price1, price2;

        GoodsHolder(View view) {
            super(view);
            cell1 = view.findViewById(R.id.goods1);
            img1 = (SimpleDraweeView) view.findViewById(R.id.goods1_img);
            name1 = (TextView) view.findViewById(R.id.goods1_name);
            price1 = (TextView) view.findViewById(R.id.goods1_price);
            cell2 = view.findViewById(R.id.goods2);
            img2 = (SimpleDraweeView) view.findViewById(R.id.goods2_img);
            name2 = (TextView) view.findViewById(R.id.goods2_name);
            price2 = (TextView) view.findViewById(R.id.goods2_price);
        }
    }
}
