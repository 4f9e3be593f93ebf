/*
 * Shows a list of strings as labels, drawing the label at the selected position in red and all
 * others in black. Label taps are reported by position to an ItemClickable, and views are reused
 * through a holder stored in the view tag.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ItemClickable;

import java.util.List;

/**
 * 商品选择适配器
 */
public class GoodsSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String>   items;
    private BaseActivity   activity;
    private ItemClickable  clickListener;
    private int            selectedPosition;

    public GoodsSelectAdapter(BaseActivity activity, List<String> items){
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first entry is highlighted until another position is set.
        selectedPosition = 0;
    }

    public String getItemText(int pos){
        return items.get(pos);
    }

    public void setClickListener(ItemClickable listener){
        if (listener != null){
            clickListener = listener;
        }
    }

    /**
     * Only stores the index; nothing is refreshed here, so labels recolour only when getView next
     * runs for them.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return getItemText(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup vg) {
        GoodsSelectHolder holder = null;
        // A recycled view already carries its holder in its tag, so view lookup happens only after
        // a fresh inflate.
        if (view == null){
            view = inflater.inflate(R.layout.item_goods_select, null);
            holder = new GoodsSelectHolder();
            holder.label = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        }else{
            holder = (GoodsSelectHolder) view.getTag();
        }

        holder.label.setText(getItemText(pos));

        if (selectedPosition == pos){
            holder.label.setTextColor(Color.RED);
        }else{
            holder.label.setTextColor(Color.BLACK);
        }

        // A new listener is set on every bind, so a recycled label reports its current position
        // rather than the one it was created for.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.setClickListener(pos);
                }
            }
        });
        return view;
    }

    public final class GoodsSelectHolder{
        public TextView label;
    }
}
