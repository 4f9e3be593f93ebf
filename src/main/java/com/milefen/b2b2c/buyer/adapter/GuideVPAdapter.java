package com.milefen.b2b2c.buyer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of pre-built views; each page object is the view itself.
 */
public class GuideVPAdapter extends PagerAdapter {

    private List<View> views;

    public GuideVPAdapter(List<View> views){
        this.views = views;
    }

    /**
     * 按顺序创建Item
     * @param view
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Each view is attached only while its page is live; adding one that already has a parent
        // throws.
        view.addView(views.get(position));
        return views.get(position);
    }


    /**
     * 按顺序销毁Item
     * @param view
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // Detaches by position, matching the view attached for that position in instantiateItem.
        view.removeView(views.get(position));
    }


    @Override
    public int getCount() {
        // A null list is treated as zero pages; the other methods still index into it directly.
        return views != null ? views.size() : 0;
    }


    /**
     * Item是View，如果Item为自定义XXXFragment,则为
     * return ((XXXFragment)object).getView() == view;
     * @param view
     * @param object
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key object.
        return view == object;
    }
}
