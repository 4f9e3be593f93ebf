/*
 * Renders SettlementDetail records as rows of item_rv_supply, binding the record's numbered text
 * fields to two images, several labels and a status icon. Rows are recycled through a SupplyHolder
 * kept as the view tag, so each bind must overwrite what the row displays. Tapping the first image
 * asks the activity to open a store page, passing the record's text8 value as store_id.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.models.SupplyData.SettlementDetail;

import java.util.List;

public class SupplyAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<SettlementDetail> supplies;
	LayoutInflater inflater;

	public SupplyAdapter(BaseActivity activityF, List<SettlementDetail> s) {
		activity = activityF;
		supplies = s;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return supplies.size();
	}

	@Override
	public Object getItem(int position) {
		return supplies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupplyHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rv_supply, null);
			holder = new SupplyHolder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_time);
			holder.what = (TextView) convertView.findViewById(R.id.item_what);
			holder.price = (TextView)convertView.findViewById(R.id.item_price);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.icon);
			holder.goodsIcon = (SimpleDraweeView)convertView.findViewById(R.id.iv_goods_icon);
			holder.number = (TextView)convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (SupplyHolder) convertView.getTag();
		}
		final SettlementDetail supply = supplies.get(position);
		activity.loadImage(supply.getText6(), holder.icon);
		holder.name.setText(supply.getText5());
		holder.time.setText(supply.getText7());
		holder.what.setText(supply.getText1());
		// The price label is text3 directly followed by text4, with no separator.
		holder.price.setText(supply.getText3()+supply.getText4());
		// "1" shows the status icon and "0" hides it. Any other value leaves whatever visibility
		// the recycled row had from its previous record.
		if(supply.getText11().equals("1")){
			holder.statusIcon.setVisibility(ImageView.VISIBLE);
		}else if(supply.getText11().equals("0")){
			holder.statusIcon.setVisibility(ImageView.GONE);
		}
		holder.number.setText(supply.getText10());
		activity.loadImage(supply.getText9(), holder.goodsIcon);
		// The listener is replaced on every bind and captures this position's final record, so a
		// recycled row opens the store of the record it now shows.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("store_id", supply.getText8());
				activity.openStoreIndex(bundle);
			}
		});
		return convertView;
	}

	/**
	 * Caches the eight child views found once per inflated row and is stored as that row's tag.
	 */
	public static class SupplyHolder {
		SimpleDraweeView icon;
		TextView name;
		TextView time;
		TextView what;
		TextView price;
		ImageView statusIcon;
		SimpleDraweeView goodsIcon;
		TextView number;
	}

}
