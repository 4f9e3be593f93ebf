/*
 * Fills TabPagerActivity with three coupon-list pages, one per status.
 */
package com.milefen.b2b2c.buyer.activity;

import android.support.v4.app.Fragment;

import com.milefen.b2b2c.buyer.fragment.CouponsUserListFragment1;

/**
 * 我的优惠券: the user's coupons by status, "0" usable, "1" used, "-1" expired.
 */
public class MyCouponsActivity extends TabPagerActivity {

    /**
     * Kept in the same order as tabTitles(), so page 1, titled 已使用, lists status "1".
     */
    private static final String[] STATUS = {"0", "1", "-1"};

    @Override
    protected String[] tabTitles() {
        return new String[]{"未使用", "已使用", "已过期"};
    }

    @Override
    protected Fragment createPage(int position) {
        return CouponsUserListFragment1.getInstance(STATUS[position]);
    }
}
