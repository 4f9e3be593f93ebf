/*
 * Builds the home tab: the toolbar, three fixed entries that call BaseActivity's open methods, and
 * one row per goods item taken from two matching string arrays. The share action opens the index
 * share dialog, which calls back qq_share, share_to_wechat or sina_share, each building a
 * LinkShare for the server address.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.dialog.ShareDialogs;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.util.LinkShare;

/**
 * 首页: the home tab, with the entries to the features that no other screen opens and to the
 * goods of the home (res/values/arrays.xml). Its share methods share the shop's address.
 */
public class IndexFragment extends Fragment {
    /**
     * Set in onCreateView; the click handlers and share methods use it, so the host must be a
     * BaseActivity.
     */
    private BaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_index, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("首页");
        mActivity.setSupportActionBar(toolbar);
        rootView.findViewById(R.id.index_cloud_purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.openCloudPurchaseHome();
                }
            }
        });
        rootView.findViewById(R.id.index_demand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.openDemandHall();
                }
            }
        });
        rootView.findViewById(R.id.index_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.openGroupShopping();
                }
            }
        });
        // Both arrays are read at the same index, so the names array must be at least as long as
        // the ids array or goodsNames[i] throws; ids {"5","9"} add two rows that open goods 5 and
        // 9.
        String[] goodsIds = getResources().getStringArray(R.array.index_goods_ids);
        String[] goodsNames = getResources().getStringArray(R.array.index_goods_names);
        LinearLayout goodsList = (LinearLayout) rootView.findViewById(R.id.index_goods);
        for (int i = 0; i < goodsIds.length; i++) {
            // Copied into a final local so each row's listener keeps its own id from this pass of
            // the loop.
            final String goodsId = goodsIds[i];
            // Inflated with goodsList as parent for its layout parameters but not attached, so
            // addView below adds each row once.
            TextView row = (TextView) inflater.inflate(R.layout.item_index_goods, goodsList, false);
            row.setText(goodsNames[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isClickAllowed()) {
                        mActivity.openGoodsDetail(goodsId);
                    }
                }
            });
            goodsList.addView(row);
        }
        // Needed so onCreateOptionsMenu runs for this fragment and the share action shows.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_index, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            ShareDialogs.createIndexShareDialog(mActivity, this);
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The shared link is the bare server address, titled with the app name and given an empty
     * picture.
     */
    private LinkShare share() {
        return new LinkShare(mActivity, getString(R.string.app_name), "", ServerConfig.getServerUrl(mActivity));
    }

    public void qq_share(int flag) {
        share().qq(flag);
    }

    public void share_to_wechat(int scene) {
        share().wechat(scene);
    }

    /**
     * 新浪分享
     */
    public void sina_share() {
        share().weibo();
    }
}
