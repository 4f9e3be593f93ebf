/*
 * Builds a screen with a toolbar and tabs from two hooks: subclasses give the tab titles and make
 * the page for each index. The titles array fixes the page count. TabLayout takes its labels from
 * the adapter's page titles.
 */
package com.milefen.b2b2c.buyer.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * A screen of tabs whose pages are support-library fragments, which index_top's framework
 * fragments can't hold. Its title is the activity's label; the screens its pages open show in its
 * own index_top, over the tabs.
 */
public abstract class TabPagerActivity extends BaseActivity {

    protected abstract String[] tabTitles();

    /**
     * The pager calls this for positions 0 to tabTitles().length - 1, the first time each page is
     * needed. FragmentPagerAdapter keeps the page in the support fragment manager and reuses it
     * instead of calling this again.
     */
    protected abstract Fragment createPage(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    finish();
                }
            }
        });
        // Read once here, so tabTitles() is called a single time per creation and the adapter's
        // count and titles always come from the same array.
        final String[] titles = tabTitles();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
