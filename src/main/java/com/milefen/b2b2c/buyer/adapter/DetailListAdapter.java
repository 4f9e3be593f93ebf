/*
 * Shows account detail rows from a list of Maps, putting each entry's type, time and amount into
 * the three text views of an item_detaillist row. The text views are cached in a holder on the
 * row's tag.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;
import java.util.Map;

public class DetailListAdapter extends BaseAdapter {

    BaseActivity activity;
    LayoutInflater inflater;
    List items;

    /**
     * Unlike the other adapters here, the list comes first and the activity second. The activity
     * is used only to obtain the inflater.
     */
    public DetailListAdapter(List items, BaseActivity activity) {
        this.items = items;
        this.activity = activity;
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
        DetailListHolder holder = null;
        if(convertView == null) {
            holder = new DetailListHolder();
            convertView = inflater.inflate(R.layout.item_detaillist, null);

            holder.dateText = (TextView) convertView.findViewById(R.id.textview_detaildate);
            holder.typeText = (TextView) convertView.findViewById(R.id.textview_detailname);
            holder.valueText = (TextView) convertView.findViewById(R.id.textview_detailvalue);

            convertView .setTag(holder);

        } else {
            holder = (DetailListHolder) convertView.getTag();
        }

        // toString is called on type, time and amount, so each entry must have all three keys with
        // non-null values, or this throws NullPointerException.
        Map item = (Map) items.get(position);
        holder.typeText.setText(item.get("type").toString());
        holder.dateText.setText(item.get("time").toString());
        holder.valueText.setText(item.get("amount").toString());
        return convertView;
    }

    /**
     * Created once per inflated row and stored as its tag, so recycled rows reuse the same view
     * references.
     */
    public static class DetailListHolder{
        TextView dateText;
        TextView typeText;
        TextView valueText;
    }

}
