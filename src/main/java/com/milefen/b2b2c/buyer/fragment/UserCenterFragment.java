/*
 * Builds the user-centre tab. Every row id in ENTRIES gets this fragment as its click listener,
 * and onClick maps each id to one navigation call on the host activity. The login row is shown
 * only when the activity reports no signed-in user; the other rows stay visible either way.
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
 * 我的: the user centre tab, a menu of the signed-in user's screens; signed out, it offers log in.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {
    private BaseActivity mActivity;

    /**
     * Lists every clickable row. Adding a row needs its id here and a matching branch in onClick,
     * or its taps do nothing.
     */
    private static final int[] ENTRIES = {R.id.uc_login, R.id.uc_profile, R.id.uc_balance, R.id.uc_accounts,
            R.id.uc_demands, R.id.uc_coupons, R.id.uc_orders, R.id.uc_after_sales, R.id.uc_cloud_purchase,
            R.id.uc_invite, R.id.uc_security, R.id.uc_service};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_center, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("我的");
        mActivity.setSupportActionBar(toolbar);
        // Each id must exist in the layout, since the result of findViewById is used without a
        // check.
        for (int id : ENTRIES) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Visibility is decided once per view creation, so signing in while this view exists
        // leaves the row showing until the view is rebuilt.
        rootView.findViewById(R.id.uc_login).setVisibility(mActivity.isLoggedIn() ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A single throttle check covers every row.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.uc_login) {
            mActivity.openLogin();
        } else if (id == R.id.uc_profile) {
            mActivity.openInformationModify();
        } else if (id == R.id.uc_balance) {
            mActivity.openMyBalance();
        } else if (id == R.id.uc_accounts) {
            mActivity.openRechargeBind();
        } else if (id == R.id.uc_demands) {
            mActivity.openMyDemand();
        } else if (id == R.id.uc_coupons) {
            mActivity.openMyCoupons();
        } else if (id == R.id.uc_orders) {
            mActivity.openOrderAll();
        } else if (id == R.id.uc_after_sales) {
            mActivity.openAfterSales();
        } else if (id == R.id.uc_cloud_purchase) {
            mActivity.openCloudPurchaseCenter();
        } else if (id == R.id.uc_invite) {
            mActivity.openInviteFriends();
        } else if (id == R.id.uc_security) {
            mActivity.openAccountSecurity();
        } else if (id == R.id.uc_service) {
            mActivity.openChat();
        }
    }
}
