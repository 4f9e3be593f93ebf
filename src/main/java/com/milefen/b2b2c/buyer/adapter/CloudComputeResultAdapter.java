/*
 * Shows each element of an untyped list as a row of item_cloud_compute_result. Each element is
 * treated as a Map, and three of its values are copied into text views that are cached in a holder
 * stored on the row's tag.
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

public class CloudComputeResultAdapter extends BaseAdapter {
    BaseActivity activity;
    LayoutInflater inflater;
    /**
     * Each element must be a Map holding payTime, user_name and payTimeStamp with non-null values.
     * toString is called on each of them, so a missing key throws NullPointerException.
     */
    List items;

    public CloudComputeResultAdapter(BaseActivity activity, List items) {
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

        CloudComputeResultHolder holder = null;
        if(convertView == null)
        {
            //获取item_cloud_compute_result布局文件代表的View
            convertView = inflater.inflate(R.layout.item_cloud_compute_result, null);

            holder = new CloudComputeResultHolder();
            //获取view中的控件
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
            holder.userNameText = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);

        }
        else
        {
            //如果convertView不为null,则直接获取绑定在view上的holder对象
            holder = (CloudComputeResultHolder) convertView.getTag();
        }
        // A non-Map element fails here with ClassCastException.
        Map item = (Map) items.get(position);

        holder.timeText.setText(item.get("payTime").toString());
        holder.userNameText.setText(item.get("user_name").toString());
        // The timestamp value is shown after an arrow, so 1500 displays as "→1500".
        holder.numberText.setText("→"+item.get("payTimeStamp").toString());

        return convertView;
    }

    /**
     * Created once per inflated row and attached as its tag, so recycled rows reuse the same three
     * TextView references.
     */
    private static class CloudComputeResultHolder {
        TextView timeText;
        TextView numberText;
        TextView userNameText;

    }
}
