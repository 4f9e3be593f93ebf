/*
 * Hosts the account security screen by returning a UCAccountSecurityFragment from
 * SingleFragmentActivity's createFragment hook.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;

import com.milefen.b2b2c.buyer.fragment.UCAccountSecurityFragment;

public class AccountSecurityActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new UCAccountSecurityFragment();
    }
}
