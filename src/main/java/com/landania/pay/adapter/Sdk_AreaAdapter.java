/*
 * Adapter that shows the name of each Sdk_ProvinceCity as one row of a drop-down list. The row
 * layout cmbc_drop_down_item and its TextView drop_down_item_tv are looked up by name at run time
 * through getIdentifier, so the package that hosts it must define both.
 */
package com.landania.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landania.pay.model.Sdk_ProvinceCity;

import java.util.List;

/**
 * 展示省份、城市等下拉选项
 *
 */
public class Sdk_AreaAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<Sdk_ProvinceCity> list;

	public Sdk_AreaAdapter(Context context, List<Sdk_ProvinceCity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getItem or getView for a
		// position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an id names a place in the list and not a particular area.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled row is passed in. A recycled row keeps its
			// TextView, and only its text is set again below.
			convertView = inflater.inflate(context.getResources().getIdentifier("cmbc_drop_down_item", "layout", context.getPackageName()), null);
		}
		TextView tv = (TextView) convertView.findViewById(context.getResources().getIdentifier("drop_down_item_tv", "id", context.getPackageName()));
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
