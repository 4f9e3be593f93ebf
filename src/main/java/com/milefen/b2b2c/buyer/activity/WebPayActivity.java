/*
 * Passes the launching intent's extras, unchanged, as the arguments of a new WebPayFragment. If
 * the intent has no extras, getExtras() returns null and the fragment gets no arguments.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;

import com.milefen.b2b2c.buyer.fragment.WebPayFragment;

/**
 * Hosts the bank's web payment page (WebPayFragment, with the extras context, secuNo, transCode
 * and actionURL); the page finishes it once the order is paid.
 */
public class WebPayActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new WebPayFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
