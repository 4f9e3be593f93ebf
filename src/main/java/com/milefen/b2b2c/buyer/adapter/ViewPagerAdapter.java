/*
 * Shows a list of image URLs as ViewPager pages. The constructor builds one SimpleDraweeView per
 * URL up front and keeps it in views. instantiateItem adds the view at a position to the pager and
 * returns that view as the page key, and destroyItem removes it. isViewFromObject compares by
 * identity because the key and the view are the same object.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

    /**
     * Order follows the URL list, so page i shows the i-th URL.
     */
    List<View> views = new ArrayList<>();

    public ViewPagerAdapter(MainActivity activity,List<String> list){
        for(String image : list){
            SimpleDraweeView imageView = new SimpleDraweeView(activity);
            imageView.setImageURI(Uri.parse(image));

            views.add(imageView);
        }
    }




    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager)view).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager)view).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
