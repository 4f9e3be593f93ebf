/*
 * Feeds a ViewPager with framework fragments taken from a fixed list. Each pager update batches
 * its work in one transaction: instantiateItem and destroyItem record add, attach or detach steps.
 * finishUpdate then commits those steps and runs them at once, so each page's view exists before
 * the pager matches it with isViewFromObject.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Adapter: each page is an android.app fragment, titled by the title at its index.
 * A page is added once and detached, not removed, when it leaves the pager's window.
 */
public class BasePagerAdapter extends PagerAdapter {
    private final FragmentManager fm;
    private final List<Fragment> fragments;
    private final List<String> titles;
    /**
     * Open from the first instantiateItem or destroyItem call of an update until finishUpdate, and
     * null at all other times.
     */
    private FragmentTransaction transaction;

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.fm = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        // A page already added (and detached since) is found again by its tag.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            // The page is tagged with the same string the lookup uses, so a later instantiateItem
            // for this index finds it again. For example, container 7 and page 2 give the tag
            // "android:switcher:7:2".
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allowing state loss lets an update that arrives after the activity has saved its
            // state go through instead of throwing.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
