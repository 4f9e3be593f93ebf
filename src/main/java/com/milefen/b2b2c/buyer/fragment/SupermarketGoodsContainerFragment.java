/*
 * Hosts a goods page as three swipeable tabs, goods, detail and evaluate, all built from the
 * goods_id argument, under a toolbar whose menu offers home, share and cart. The tab order fixes
 * the indexes that get_index, go_index (0) and go_evaluate (2) rely on. The goods tab is created
 * with a reference to this container and is also kept in a field so the share action can hand it
 * to the share dialog.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.BasePagerAdapter;
import com.milefen.b2b2c.buyer.dialog.ShareDialogs;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SupermarketGoodsContainerFragment extends Fragment {

    private Bundle bundle;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private BaseActivity mActivity;
    private SupermarketGoodsFragment goodsFragment;

    /**
     * Index of the visible tab: 0 goods, 1 detail, 2 evaluate.
     */
    public int get_index() {
        return viewPager.getCurrentItem();
    }

    public void go_index() {
        viewPager.setCurrentItem(0, true);
    }

    public void go_evaluate() {
        viewPager.setCurrentItem(2, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_container, container, false);
        mActivity = (BaseActivity) getActivity();

        bundle = getArguments();
        // Arguments must be present; a fragment created without them throws NullPointerException
        // here.
        String goodsId = bundle.getString("goods_id");

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation only runs when ClickThrottle allows the click.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Required for the platform to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);

        tabLayout = (TabLayout) view.findViewById(R.id.goods_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.goods_viewpager);
        tabLayout.setVisibility(View.VISIBLE);
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.goods));
        titles.add(getResources().getString(R.string.detail));
        titles.add(getResources().getString(R.string.evaluate));

        List<Fragment> fragmentList = new ArrayList<>();
        goodsFragment = SupermarketGoodsFragment.getInstance(goodsId, this);
        fragmentList.add(goodsFragment);
        fragmentList.add(GoodsDetailFragment.getInstance(goodsId));
        fragmentList.add(GoodsEvaluateFragment.getInstance(goodsId));
        // android.app.Fragment.getChildFragmentManager exists from API 17 (JELLY_BEAN_MR1), so the
        // adapter is only attached on those versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), fragmentList, titles));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager is posted so it runs after the view has been attached and laid out,
        // linking tabs to the pager's pages.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        // A limit of 3 covers more than the two neighbours needed to keep all three tab fragments
        // alive while switching.
        viewPager.setOffscreenPageLimit(3);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_goods, menu);
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // Only an exact MenuBuilder is handled; the reflective setOptionalIconsVisible(true)
            // call makes icons show on menu items, and any reflection failure is swallowed,
            // leaving the default look.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three handled items return true to consume the event; any other id falls through to
        // the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_index:
                mActivity.goHome();
                break;
            case R.id.action_share:
                ShareDialogs.createSupermarketShareDialog(mActivity, goodsFragment, null);
                break;
            case R.id.action_cart:
                mActivity.openSupermarketCart();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
