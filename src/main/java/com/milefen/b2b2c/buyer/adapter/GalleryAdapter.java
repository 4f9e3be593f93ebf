/*
 * Supplies an adapter-backed view with one image cell per URL string. getView inflates
 * item_photo_gallery only when no recycled view is offered, caches its SimpleDraweeView in a
 * holder stored as the view's tag, and passes the URL at that position to BaseActivity.loadImage.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	List<String> urls;
	Context context;
	class GalleryHolder{
		SimpleDraweeView image;
	}
	public GalleryAdapter(Context context,List<String> urls){
		this.context = context;
		this.urls = urls;
	}
	@Override
	public int getCount() {
		return urls.size();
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
		GalleryHolder holder;
		// A null convertView means no cell is available for reuse, so the layout is inflated and
		// its image view is looked up once; recycled cells get that view back from the tag
		// instead.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery,null);
			holder = new GalleryHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_gallery);
			convertView.setTag(holder);
		}else {
			holder = (GalleryHolder) convertView.getTag();
		}
		BaseActivity.loadImage(urls.get(position).toString(), holder.image);
		return convertView;
	}

	
}
