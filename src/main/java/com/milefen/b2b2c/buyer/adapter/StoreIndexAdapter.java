/*
 * Feeds a ViewPager on the store home page with fragments and their tab titles, both looked up by
 * the same page index. The page count comes from fragments, so titles needs an entry for every
 * fragment position.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;

/**
 * 门店首页的viewpager的Adapter
 */
public class StoreIndexAdapter extends BasePagerAdapter {

    List<Fragment> fragments;
    List<String>   titles;
    BaseActivity activity;


    public StoreIndexAdapter(FragmentManager fm,BaseActivity activity, List<String> titles, List<Fragment>  fragments) {

        // The same lists are passed to the base class and also kept here for the overrides below.
        super(fm, fragments, titles);
        this.activity = activity;

        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int  getCount() {
        return fragments.size();
    }

    /**
     * 返回ViewPager每一页的标题
     * @param position
     * @return
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
