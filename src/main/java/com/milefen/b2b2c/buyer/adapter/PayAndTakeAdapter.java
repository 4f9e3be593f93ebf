/*
 * Builds list rows for store pickup entries. Each entry is a Map holding a store address, a
 * JSONArray of picture URLs and a reminder time in minutes. For each row, getView sets the address
 * and writes a pickup-deadline sentence. It also wraps the pictures as single-key maps and shows
 * them in an inner MyGridView through a SimpleAdapter with a custom ViewBinder. Row views are
 * recycled through a holder kept in the view's tag, but the inner grid adapter is built anew on
 * every bind.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.layout.MyGridView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PayAndTakeAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<Map> items;
    LayoutInflater inflater;
    private List<String> pictures;

    public PayAndTakeAdapter(List<Map> itemsList, BaseActivity activityF) {
        items = itemsList;
        activity = activityF;
        pictures = new ArrayList<String>();
        // The inflater is fetched once from the activity and reused for every row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayAndTakeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payandto, null);
            holder = new PayAndTakeHolder();
            holder.address = (TextView) convertView.findViewById(R.id.item_address);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.recyclerview);
            convertView.setTag(holder);
        } else {
            holder = (PayAndTakeHolder) convertView.getTag();
        }
        final Map map = items.get(position);
        holder.address.setText(map.get("store_addr").toString());
        // "pics" must hold a JSONArray of strings. Each element becomes a map under "itemImage",
        // the key the SimpleAdapter below binds to R.id.iv_gride.
        JSONArray jsonArray = (JSONArray) (map.get("pics"));
        List list = new ArrayList();
        // A JSONException ends the loop early, so the grid shows only the pictures gathered before
        // it. The row is still bound.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String as = (String) jsonArray.get(i);
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("itemImage", as);
                list.add(map1);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String time = (String)map.get("remind_time");
        String str = "";
        // An empty remind_time skips parsing, which would throw on an empty string, and yields the
        // sentence with nothing between its two halves.
        if(time.equals("")){
            str = "为了您能买到优质的商品，请于付款后"+time+"分钟内到店提货";
            holder.time.setText(str);
        } else  if(Integer.parseInt(time)<60){
            str = "为了您能买到优质的商品，请于付款后"+Integer.parseInt(time)+"分钟内到店提货";
            holder.time.setText(str);
        }else {
            int minu = Integer.parseInt(time)%60;
            int hour = Integer.parseInt(time)/60;
            str = "为了您能买到优质的商品，请于付款后"+hour+"小时"+minu+"分钟内到店提货";
            holder.time.setText(str);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(activity, list, R.layout.item_gride_reset,
                        new String[]{"itemImage" }, new int[]{R.id.iv_gride});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

        	@Override
        	public boolean setViewValue(View view, Object data,
        			String textRepresentation) {
        		 // Only a SimpleDraweeView paired with String data is handled here. Returning
        		 // false hands other views back to SimpleAdapter's default binding.
        		 if((view instanceof SimpleDraweeView) & (data instanceof String)){
        			 SimpleDraweeView iv = (SimpleDraweeView) view;
     				BaseActivity.loadImage((String) data, iv);
        			 return true;
        		 }
        		return false;
        	}
		});
        holder.gridView.setAdapter(simpleAdapter);

            return convertView;
        }

        /**
         * Holds the three child views found once when a row is inflated, so recycled rows skip
         * findViewById.
         */
        public static class PayAndTakeHolder {
            MyGridView gridView;
            TextView address;
            TextView time;
        }
    }
