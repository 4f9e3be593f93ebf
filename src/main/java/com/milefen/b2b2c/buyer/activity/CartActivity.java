/*
 * Shows the cart screen, choosing one of two fragments from the launching intent's extras and
 * placing it in the index_top container.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.fragment.Cart1Fragment;
import com.milefen.b2b2c.buyer.fragment.Cart2Fragment;

/**
 * 购物车
 */

public class CartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Bundle bundle = this.getIntent().getExtras();
        // If the extras carry a cart_ids key, the whole extras bundle becomes Cart2Fragment's
        // arguments. With no extras, or no such key, Cart1Fragment is shown without arguments.
        if (bundle != null && bundle.containsKey("cart_ids")) {
            Fragment cartFragment = new Cart2Fragment();
            cartFragment.setArguments(bundle);
            // replace removes any fragment already in the container before adding this one.
            transaction.replace(R.id.index_top, cartFragment);
        } else {
            transaction.replace(R.id.index_top, new Cart1Fragment());
        }
        transaction.commit();

    }
}
