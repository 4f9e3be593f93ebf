/*
 * Shows a top-up screen where the user picks one of three payment methods and presses a button
 * that answers with a short message. onCreateView inflates the layout, installs the toolbar as the
 * host activity's action bar with a back arrow, then finds the views and attaches their listeners
 * in that order. The three radio buttons share their selection through their listeners, and the
 * button only reads that selection to choose which toast to show.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * 充值页面
 *
 */

public class  OkTopUpFragment extends Fragment {

    private Toolbar toolbar;
    private View rootView;
    private RadioButton topup_yl;
    private RadioButton topup_zfb;
    private RadioButton topup_wx;
    private TextView top_up_btn;
    private MainActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast means the fragment must be hosted by MainActivity, otherwise this line throws
        // ClassCastException before anything is inflated.
        mActivity = (MainActivity) this.getActivity();
        rootView = inflater.inflate(R.layout.fragment_ok_topup, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("充值");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation only runs when ClickThrottle.isClickAllowed() returns true, so
                // taps it rejects are simply dropped.
                if(ClickThrottle.isClickAllowed()){
                    mActivity.onBackPressed();
                }
            }
        });
        // initView must run before initOclick, because the listeners are attached to the fields it
        // fills; reversed, initOclick would hit null fields.
        initView(rootView);
        initOclick();
        return rootView;
    }

    //1.RadioButton
    //2.TextView充值按钮
    private void initView(View view) {
        topup_yl = (RadioButton) view.findViewById(R.id.topup_yl);
        topup_zfb= (RadioButton) view.findViewById(R.id.topup_zfb);
        topup_wx= (RadioButton) view.findViewById(R.id.topup_wx);
        top_up_btn = (TextView) view.findViewById(R.id.top_up_btn);
    }
    private void initOclick() {
        //银联
        topup_yl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three listeners checks its own button and clears the other two, so
                // after any such click exactly one method is selected.
                topup_yl.setChecked(true);
                topup_zfb.setChecked(false);
                topup_wx.setChecked(false);
            }
        });
        //支付宝
        topup_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topup_zfb.setChecked(true);
                topup_yl.setChecked(false);
                topup_wx.setChecked(false);
            }
        });
        //微信
        topup_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topup_wx.setChecked(true);
                topup_yl.setChecked(false);
                topup_zfb.setChecked(false);
            }
        });
        //充值按钮
        top_up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any one checked button is enough for the success toast; with none checked the
                // user is asked to choose a payment method, and nothing else happens in either
                // case.
                if(topup_yl.isChecked()||topup_wx.isChecked()||topup_zfb.isChecked()){
                    Toast.makeText(mActivity,"充值成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mActivity,"请选择支付方式",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
