/*
 * Lists group-buying categories given as maps with a "name" value. The selected one is drawn in
 * red on white, the others in dark grey on a transparent background. Taps that pass ClickThrottle
 * hand the position and the whole list to the fragment's setLeftClass.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.fragment.GroupShoppingFragment;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.List;
import java.util.Map;

/**
 * 团购分类适配器
 */
public class GroupClassAdapter extends BaseAdapter {
	private LayoutInflater	inflater;
	private List<Map>		items;
	private BaseActivity	activity;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int				selectedPosition	= -1;
	GroupShoppingFragment fragment;

	public GroupClassAdapter(BaseActivity activity, List<Map> list, GroupShoppingFragment fragment) {
		this.activity = activity;
		this.items = list;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the map at that position.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup vg) {
		GroupClassHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.groupshopping_class_item, null);
			holder = new GroupClassHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.textview);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		} else {
			holder = (GroupClassHolder) convertView.getTag();
		}

		// A map without a "name" value makes toString throw NullPointerException.
		Map map = this.items.get(pos);

		holder.nameView.setText(map.get("name").toString());

		if (this.selectedPosition == pos) {
			holder.nameView.setTextColor(Color.RED);
			holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		} else {
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.textdarkgray));
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
		}

		// The fragment is called directly, so it must be non-null whenever a row is tapped.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					fragment.setLeftClass(pos, items);
				}
			}
		});

		return convertView;
	}

	private static class GroupClassHolder {
		private TextView		nameView;
		private RelativeLayout	layout;
	}

}
