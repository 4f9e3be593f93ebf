/*
 * Shows the account security menu and routes its taps. The replace-phone and forgotten-password
 * rows open their screens through the host activity, and the toolbar's back arrow shares the same
 * onClick.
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
 * 账户安全: a menu with changing the bound phone and the forgotten-password pages.
 */
public class UCAccountSecurityFragment extends Fragment implements View.OnClickListener {
    private BaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_security, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("账户安全");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        // The navigation icon uses this listener too. It carries neither row id, so onClick sends
        // it to the back branch.
        toolbar.setNavigationOnClickListener(this);
        rootView.findViewById(R.id.rl_replace_phone).setOnClickListener(this);
        rootView.findViewById(R.id.rl_forget_password).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.rl_replace_phone) {
            mActivity.openReplacePhone();
        } else if (v.getId() == R.id.rl_forget_password) {
            mActivity.openForgetPassword();
        } else {
            // Only the navigation icon reaches this branch, since it is the one registered view
            // that matches neither row.
            mActivity.onBackPressed();
        }
    }
}
