/*
 * Hosts the chat screen by returning a new ChatFragment from SingleFragmentActivity's
 * createFragment hook.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;

import com.milefen.b2b2c.buyer.fragment.ChatFragment;

public class ChattingActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ChatFragment();
    }


}
