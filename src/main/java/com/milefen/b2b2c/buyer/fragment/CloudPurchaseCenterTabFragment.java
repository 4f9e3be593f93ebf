/*
 * Shows three tabs whose positions index TITLES and STATUS together. It places a
 * CloudPurchareCenterFragment for the chosen status in the cloud_center_page child container.
 * Selecting a tab records its position in current and replaces the page. A first page is added
 * only when the container is empty. Activity results are forwarded to whichever page is in the
 * container.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * 我的云购: my cloud purchase records in three tabs (all, running, announced), each showing the
 * CloudPurchareCenterFragment page of its status. Coming back from a screen opened from a page
 * shows the same tab and page again; the address list's choice (openAddressList) goes to that page.
 */
public class CloudPurchaseCenterTabFragment extends Fragment {
    private static final String[] TITLES = {"全部", "进行中", "已揭晓"};
    /**
     * Same length as TITLES. Position 0 (全部) sends an empty status, 1 sends "5" and 2 sends "15".
     */
    private static final String[] STATUS = {"", "5", "15"};
    /** The tab shown: 0 all, 1 running, 2 announced (LotteryPurchaseAdapter's "current"). */
    private int current = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_purchase_center_tab, container, false);
        final BaseActivity mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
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
        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.cloud_center_tabs);
        for (String title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // This select runs before the listener is set, so it does not call showPage. The page
        // comes from the check below or from the child already held.
        tabs.getTabAt(current).select();
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                current = tab.getPosition();
                // replace removes the previous page, so the container only ever holds the page of
                // the last tab chosen.
                showPage(current);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // When the child manager still holds a page, for example after the view is recreated, that
        // page is kept rather than replaced with the all page.
        if (getChildFragmentManager().findFragmentById(R.id.cloud_center_page) == null) {
            showPage(0);
        }
        return rootView;
    }

    private void showPage(int index) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.cloud_center_page, CloudPurchareCenterFragment.getInstance(STATUS[index]))
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the current page only through this call, which looks the page up again
        // each time.
        getChildFragmentManager().findFragmentById(R.id.cloud_center_page).onActivityResult(requestCode, resultCode, data);
    }
}
