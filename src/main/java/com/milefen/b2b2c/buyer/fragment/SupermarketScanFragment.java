/*
 * Stand-in for the camera scanner of the supermarket's scan-to-shop (a device that is not here):
 * the goods code that the camera would read off the barcode is typed into a field instead.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * 扫码购物: reads a goods code (arguments: the supermarket's title and id) and opens that goods.
 */
public class SupermarketScanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_supermarket_scan, container, false);
        // Held as a final local so the listeners below can use it; the fragment keeps no field for
        // it.
        final BaseActivity mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The supermarket title from the arguments is appended to the fixed heading.
        toolbar.setTitle("扫码购物 " + getArguments().getString("title"));
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Whatever is typed here is used as the goods id exactly as entered, apart from trimming.
        final EditText code = (EditText) rootView.findViewById(R.id.scan_code);
        rootView.findViewById(R.id.scan_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }
                // Trimmed so that a code made only of spaces counts as empty and never opens a
                // goods screen.
                String goodsId = code.getText().toString().trim();
                if (goodsId.equals("")) {
                    Toast.makeText(mActivity, "请输入商品条码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyboard is closed before navigating so it does not stay over the next
                // screen.
                mActivity.hide_keyboard(v);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", goodsId);
                // Only goods_id is forwarded; the supermarket id from the arguments is not put in
                // the bundle.
                mActivity.openSupermarketGoods(bundle);
            }
        });
        return rootView;
    }
}
