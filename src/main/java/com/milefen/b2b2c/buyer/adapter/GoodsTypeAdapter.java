/*
 * Lists category entries given as maps, each label showing the entry's "className" value. The
 * selected position is drawn with the pressed background and red text; selectedPosition is read
 * only in getView, so changes show on the next redraw. Taps that pass ClickThrottle go to an
 * ItemClickable as positions.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ItemClickable;

import java.util.List;
import java.util.Map;

/**
 * 商品类别适配器
 */
public class GoodsTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;
    private int selectedPosition;
    private BaseActivity activity;
    private ItemClickable clickListener;

    public GoodsTypeAdapter(MainActivity activity, List<Map<String, Object>> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Position 0 is highlighted before any selection is made.
        selectedPosition = 0;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * Null is ignored, keeping any earlier listener.
     */
    public void setClickListener(final ItemClickable listener) {
        if (listener != null) {
            clickListener = listener;
        }
    }

    public Map<String, Object> getItemMap(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return getItemMap(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup vg) {
        GoodsTypeHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.goods_type, null);
            holder = new GoodsTypeHolder();
            holder.nameView = (TextView) view.findViewById(R.id.textview);
            holder.layout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            view.setTag(holder);
        } else {
            holder = (GoodsTypeHolder) view.getTag();
        }

        // Each map must hold non-null "className" and "id" values; a missing one makes toString
        // throw NullPointerException.
        Map<String, Object> map = getItemMap(pos);
        holder.nameView.setText(map.get("className").toString());

        // The id string is kept on the label's tag, so it can be read back from the view.
        holder.nameView.setTag(map.get("id").toString());

        // Both branches set background and colour, so a recycled row never keeps the highlight of
        // the row it last showed.
        if (pos == selectedPosition) {
            holder.layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.good_type_list_press));
            holder.nameView.setTextColor(Color.RED);
        } else {
            holder.layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.goods_type_list_normal));
            holder.nameView.setTextColor(Color.BLACK);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap is forwarded only when ClickThrottle.isClickAllowed() returns true and a
                // listener has been set.
                if (ClickThrottle.isClickAllowed() && clickListener != null) {
                    clickListener.setClickListener(pos);
                }
            }
        });

        return view;
    }

    public final class GoodsTypeHolder {
        public TextView nameView;
        public RelativeLayout layout;
    }
}
