/*
 * Lists bank entries by name, using a row layout that is looked up by resource name at runtime.
 * getView inflates a row only when there is no recycled view and caches its TextView in a
 * ViewHolder tag. It then sets the bank name of the entry at that position. setList swaps the
 * data, and quit drops the context, inflater and list references.
 */
package com.landania.pay.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.landania.pay.model.Sdk_BankList;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示 bankIndexInfoList 子选项
 *
 */
public class Sdk_BanksAdapter extends BaseAdapter implements ListAdapter {
	
	private Context context;

	private LayoutInflater inflater;

	private List<Sdk_BankList> list;

	public Sdk_BanksAdapter(Context context, List<Sdk_BankList> list) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount starts at 0.
		if (list !=null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Sdk_BankList>();
		}
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow positions when the list changes.
		return position;
	}

	public List<Sdk_BankList> getList() {
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout and view ids are resolved by name through getIdentifier, which returns 0
			// when no resource has that name.
			convertView = inflater.inflate(context.getResources().getIdentifier("cmbc_drop_down_item", "layout", context.getPackageName()), null);
			holder.tv = (TextView) convertView.findViewById(context.getResources().getIdentifier("drop_down_item_tv", "id", context.getPackageName()));
			convertView.setTag(holder);
		}else{
			// A recycled row already carries its holder from the first inflate, so the
			// findViewById lookup is skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		Log.i("info", "banksAdapter  list="+list.toString());
		Log.i("info", "banksAdapter  list(position)"+list.get(position).toString());
		String str = list.get(position).getBankName();
		holder.tv.setText(str);	
		return convertView;
	}

	public void quit() {
		context = null;
		inflater = null;
		list = null;
	}

	public void setList(List<Sdk_BankList> list) {
		this.list = list;
	}
	
	class ViewHolder {
		private TextView tv;
	}
}
