/*
 * Lays out activity_base and lets each subclass choose the fragment it shows.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.milefen.b2b2c.buyer.R;

/**
 * An activity that shows one fragment, the one createFragment() makes, in index_top.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // After recreation the restored fragment already fills index_top, so createFragment() runs
        // only when that slot is empty.
        if (getFragmentManager().findFragmentById(R.id.index_top) == null) {
            getFragmentManager().beginTransaction().add(R.id.index_top, createFragment()).commit();
        }
    }
}
