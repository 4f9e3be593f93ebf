/*
 * Builds the main screen. On first creation it puts the navigation fragment in index_bottom and
 * opens the home page. Later, an intent whose "tab" extra names a tab switches the page that is
 * shown. Each go or show method swaps the page through showTab. Home, cart and user center also
 * call the navigation fragment's matching set_ method.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.fragment.Cart1Fragment;
import com.milefen.b2b2c.buyer.fragment.ConstructionFragment;
import com.milefen.b2b2c.buyer.fragment.GoodsClassFragment;
import com.milefen.b2b2c.buyer.fragment.IndexFragment;
import com.milefen.b2b2c.buyer.fragment.IndexNavigatiorFragment;
import com.milefen.b2b2c.buyer.fragment.SuperMarketListFragment;
import com.milefen.b2b2c.buyer.fragment.UserCenterFragment;

/**
 * 首页: the launcher screen. The tab pages show in index_top, the bottom bar below it.
 */
public class MainActivity extends BaseActivity {

    /** Extra naming the tab that another activity asks MainActivity to show. */
    public static final String EXTRA_TAB = "tab";
    public static final String TAB_HOME = "home";
    public static final String TAB_SORT = "sort";
    public static final String TAB_CART = "cart";
    public static final String TAB_BRAND = "brand";
    public static final String TAB_SUPERMARKET = "supermarket";
    public static final String TAB_USER_CENTER = "user_center";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // bar and the shown page itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.index_bottom, IndexNavigatiorFragment.getInstance())
                    .commit();
            goHome();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no "tab" extra, or with an unknown value, no branch matches and the current page
        // stays. Calling equals on the constant means a null extra throws nothing.
        String tab = intent.getStringExtra(EXTRA_TAB);
        if (TAB_HOME.equals(tab)) {
            goHome();
        } else if (TAB_SORT.equals(tab)) {
            goGoodsClass();
        } else if (TAB_CART.equals(tab)) {
            goCart();
        } else if (TAB_BRAND.equals(tab)) {
            goBrand();
        } else if (TAB_SUPERMARKET.equals(tab)) {
            goSuperMarketList();
        } else if (TAB_USER_CENTER.equals(tab)) {
            showUserCenter();
        }
    }

    /**
     * Shows a tab's page with the back stack cleared.
     */
    private void showTab(Fragment fragment) {
        showFragment(fragment, true);
    }

    @Override
    public void goHome() {
        // A new IndexFragment is made on every call, so the home page is never the same fragment
        // object it was before.
        showTab(new IndexFragment());
        IndexNavigatiorFragment.getInstance().set_index();
    }

    @Override
    public void goGoodsClass() {
        // Unlike home, cart and user center, the sort, brand and supermarket tabs make no call on
        // IndexNavigatiorFragment.
        showTab(new GoodsClassFragment());
    }

    @Override
    public void goCart() {
        showTab(Cart1Fragment.getInstance());
        IndexNavigatiorFragment.getInstance().set_cart();
    }

    @Override
    public void goBrand() {
        showTab(ConstructionFragment.getInstance("品牌"));
    }

    @Override
    public void goSuperMarketList() {
        showTab(SuperMarketListFragment.getInstance());
    }

    @Override
    public void showUserCenter() {
        showTab(new UserCenterFragment());
        IndexNavigatiorFragment.getInstance().set_user_center();
    }
}
