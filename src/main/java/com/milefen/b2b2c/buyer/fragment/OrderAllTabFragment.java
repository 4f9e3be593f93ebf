/*
 * Shows ConstructionFragment's screen with "我的订单" passed as its title in the arguments, and holds
 * two static flags shared across the process.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.os.Bundle;

/**
 * 我的订单: the order lists are not in this code, so it shows the construction text. The success
 * screens set REFRESH (reload the lists) and SUCCESS (a new order was placed) for when they are.
 */
public class OrderAllTabFragment extends ConstructionFragment {
    /**
     * Static, so a value set by one screen stays for every instance until reset; nothing here
     * reads either flag.
     */
    public static boolean REFRESH = false;
    public static boolean SUCCESS = false;

    public static OrderAllTabFragment getInstance() {
        OrderAllTabFragment fragment = new OrderAllTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "我的订单");
        fragment.setArguments(bundle);
        return fragment;
    }
}
