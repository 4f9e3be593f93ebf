/*
 * Supplies SingleFragmentActivity with a new RegistFragment whose "type" argument is "0"; the base
 * class adds it only when index_top is still empty.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.milefen.b2b2c.buyer.fragment.RegistFragment;

/**
 * Screen that hosts only the registration fragment, the way into the shop for a user who is not
 * signed in.
 */
public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new RegistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");
        fragment.setArguments(bundle);
        return fragment;
    }
}
