/*
 * Turns each of three payment rows into a code and opens PayBalance with it, passing this
 * fragment's arguments on unchanged; the toolbar arrow goes back. One onClick serves all four
 * views.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * 选择支付方式: the balance an order (its arguments) is paid from, bank card "1", Alipay "2" or
 * WeChat "3", for PayBalanceFragment.
 */
public class PayChoiceFragment extends Fragment implements View.OnClickListener {
    private BaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay_choice, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("选择支付方式");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        // The fragment handles the arrow too; onClick tells it apart only by reaching its else
        // branch.
        toolbar.setNavigationOnClickListener(this);
        rootView.findViewById(R.id.pay_yl).setOnClickListener(this);
        rootView.findViewById(R.id.pay_zfb).setOnClickListener(this);
        rootView.findViewById(R.id.pay_wx).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A refused click does nothing at all, back included.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.pay_yl) {
            // getArguments() is passed on as received, so the order details the opener set reach
            // PayBalance; pay_zfb sends "2" and pay_wx "3".
            mActivity.openPayBalance(getArguments(), "1");
        } else if (v.getId() == R.id.pay_zfb) {
            mActivity.openPayBalance(getArguments(), "2");
        } else if (v.getId() == R.id.pay_wx) {
            mActivity.openPayBalance(getArguments(), "3");
        } else {
            // Any view that is not one of the three rows, here only the toolbar arrow, goes back.
            mActivity.onBackPressed();
        }
    }
}
