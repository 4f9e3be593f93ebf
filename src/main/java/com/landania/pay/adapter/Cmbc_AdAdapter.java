/*
 * Feeds a ViewPager from a list of bitmaps, one stretched ImageView per page. The pager calls
 * instantiateItem to build and attach a page, then isViewFromObject to match the page back to its
 * view, then destroyItem to detach it. quit empties the list and notifies the pager, so it then
 * shows no pages.
 */
package com.landania.pay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class Cmbc_AdAdapter extends PagerAdapter {

	private Context context;
	private List<Bitmap> bitmaps;

	public Cmbc_AdAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
		// list is kept by reference, not copied.
		if (bitmaps == null) {
			this.bitmaps = new ArrayList<Bitmap>();
		} else {
			this.bitmaps = bitmaps;
		}
	}
	
	/**
	 * 滑动中，其实就是循环显示移除view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	/**
	 * 这个方法是将view设置到ViewPager中去，并且返回这个view对象即可，这样可以按照位置来添加view。
	 * 这里操作对象是一个ImageView所以直接添加该imageView，ViewPager会自动将其显示出来。
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches each bitmap to fill the page and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmaps.get(position));
		container.addView(imageView);	
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the key, so identity is the whole match.
		return view == object;
	}

	public void quit() {
		context = null;
		// This clears the list object given to the constructor, so the caller's list is emptied
		// too.
		bitmaps.clear();
		this.notifyDataSetChanged();
	}
}
