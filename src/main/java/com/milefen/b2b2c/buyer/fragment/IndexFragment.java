package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * 首页: the home tab, with the entries to the features that no other screen opens.
 */
public class IndexFragment extends Fragment {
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
        return rootView;
    }
}
