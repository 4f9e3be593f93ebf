/*
 * Gives TabPagerActivity three tab labels and makes one new fragment for each tab position.
 */
package com.milefen.b2b2c.buyer.activity;

import android.support.v4.app.Fragment;

import com.milefen.b2b2c.buyer.fragment.OrderGoodsReturnMoneyListFragment;
import com.milefen.b2b2c.buyer.fragment.OrderGoodsReturnRecordListFragment;
import com.milefen.b2b2c.buyer.fragment.OrderGroupLifeReturnListFragment;

/**
 * 退款/售后: the goods that can be returned, the return log and the refund applications.
 */
public class AfterSalesActivity extends TabPagerActivity {

    @Override
    protected String[] tabTitles() {
        return new String[]{"申请退货", "退货记录", "退款记录"};
    }

    @Override
    protected Fragment createPage(int position) {
        // Positions follow the order of tabTitles. Every position other than 0 and 1 falls through
        // to the refund list.
        if (position == 0) {
            return new OrderGroupLifeReturnListFragment();
        } else if (position == 1) {
            return new OrderGoodsReturnRecordListFragment();
        }
        return new OrderGoodsReturnMoneyListFragment();
    }
}
