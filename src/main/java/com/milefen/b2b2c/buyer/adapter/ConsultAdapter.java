/*
 * Binds a list of string maps, each holding one consultation, to list rows. Each row inflates
 * item_consult and fills four text views from the map keys consult_user, addTime, content and
 * reply_content. The views are looked up once per inflated row and kept in a ConsultViewHolder
 * stored as the row's tag, so a recycled row skips the findViewById calls.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;

import java.util.List;
import java.util.Map;

public class ConsultAdapter extends BaseAdapter {
	List<Map<String, String>> consults;
	LayoutInflater inflater;

	public ConsultAdapter(Context context, List<Map<String, String>> consults) {
		this.consults = consults;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return consults.size();
	}

	@Override
	public Object getItem(int photo) {
		return consults.get(photo);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is only the position, so it follows a row's place in the list, not the
		// consultation itself.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder comes
		// back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_consult, null);
			holder = new ConsultViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.user);
			holder.addTime = (TextView) convertView
					.findViewById(R.id.addtime);
			holder.content = (TextView) convertView.findViewById(R.id.question);
			holder.answer = (TextView) convertView.findViewById(R.id.answer);
			convertView.setTag(holder);
		} else {
			holder = (ConsultViewHolder) convertView.getTag();
		}

		Map<String, String> consult = consults.get(position);

		holder.userName.setText(consult.get("consult_user"));
		holder.addTime.setText(consult.get("addTime"));
		holder.content.setText(consult.get("content"));
		// A map without a reply_content key shows the "no answer yet" placeholder; if the key is
		// present, its value is shown as it is.
		if (!consult.containsKey("reply_content")) {
			holder.answer.setText("暂无回答");
		} else {
			holder.answer.setText(consult.get("reply_content"));
		}

		return convertView;
	}

	public static class ConsultViewHolder {
		public TextView userName;
		public TextView addTime;
		public TextView content;
		public TextView answer;
	}
}
