/*
 * Builds a store's home screen from the store_id argument: a toolbar with back navigation, a
 * search entry that forwards the same store id, and a tabbed pager of the store's pages. The
 * titles and fragments lists are kept in step by index, so the tab at position i labels page i. At
 * present there is a single page, the new-arrivals list.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.StoreIndexAdapter;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店首页: the store's pages (its new arrivals) in a pager, and the search in the store.
 */
public class StoreIndexFragment extends Fragment {
    private BaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_index, container, false);
        mActivity = (BaseActivity) getActivity();
        // Read once and captured by the search listener, so the search always opens on the same
        // store as this screen.
        final String storeId = getArguments().getString("store_id");
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        rootView.findViewById(R.id.store_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("store_id", storeId);
                    mActivity.openStoreSearch(bundle);
                }
            }
        });

        List<String> titles = new ArrayList<String>();
        titles.add("新品上架");
        // Must grow together with titles: adding a page means adding its title at the same index,
        // or tabs and pages fall out of step.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(StorePager3Fragment.getInstance(storeId));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.store_viewpager);
        // The child fragment manager ties the pages to this fragment, so they are torn down along
        // with it. The tab layout is set up only after the adapter is in place, so the tabs follow
        // the adapter's pages.
        viewPager.setAdapter(new StoreIndexAdapter(getChildFragmentManager(), mActivity, titles, fragments));
        ((TabLayout) rootView.findViewById(R.id.store_tablayout)).setupWithViewPager(viewPager);
        return rootView;
    }
}
