/*
 * Lists group-buying subcategories given as maps with a "name" value, all under one parent
 * category id. A tap that passes ClickThrottle calls the fragment's setRightClass with the
 * position, the list and that id. No selection state is kept.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.fragment.GroupShoppingFragment;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.List;
import java.util.Map;

/**
 * 团购二级分类适配器
 */
public class GroupSubClassAdapter extends BaseAdapter {
	private List<Map>		items;
	private BaseActivity	activity;
	private LayoutInflater	inflater;
	GroupShoppingFragment							fragment;
	/**
	 * Parent category id, fixed at construction and passed back with every tap.
	 */
	private int categoryId;

	public GroupSubClassAdapter(BaseActivity activity, List<Map> list, int id, GroupShoppingFragment fragment) {
		this.activity = activity;
		this.items = list;
		this.categoryId = id;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, not the map.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup vg) {
		GroupSubClassHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.groupshopping_next_class_item_layout, null);
			holder = new GroupSubClassHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (GroupSubClassHolder) convertView.getTag();
		}

		Map map = this.items.get(pos);

		// A map without a "name" value makes toString throw NullPointerException.
		holder.nameView.setText(map.get("name").toString());
		

		// The listener sits on the text view itself, so only taps on the label register.
		holder.nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					fragment.setRightClass(pos, items, categoryId);
				}
			}
		});

		return convertView;
	}

	private static class GroupSubClassHolder {
		private TextView nameView;
	}

}
