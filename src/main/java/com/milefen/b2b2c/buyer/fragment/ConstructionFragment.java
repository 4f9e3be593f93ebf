/*
 * Shows a placeholder screen whose toolbar title comes from the "title" argument set by
 * getInstance. A back arrow is added only when the fragment manager has back-stack entries.
 */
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
 * 建设中: the screen of a feature that is not open yet.
 */
public class ConstructionFragment extends Fragment {

    /**
     * Use this factory rather than the constructor: onCreateView reads the title from the
     * arguments, and getArguments would otherwise return null.
     */
    public static ConstructionFragment getInstance(String title) {
        ConstructionFragment fragment = new ConstructionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_construction, container, false);
        // mActivity is final so the back listener can call onBackPressed on it.
        final BaseActivity mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getArguments().getString("title"));
        mActivity.setSupportActionBar(toolbar);
        // Pushed on the back stack it has a back arrow; as a tab page it has none.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            toolbar.setNavigationIcon(R.mipmap.nav_arrow);
            // Back is passed to the activity only when ClickThrottle allows the click.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isClickAllowed()) {
                        mActivity.onBackPressed();
                    }
                }
            });
        }
        return rootView;
    }
}
