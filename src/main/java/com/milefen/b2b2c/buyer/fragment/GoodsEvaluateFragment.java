/*
 * Builds an evaluation screen from its layout alone; getInstance stores the goods id under
 * "goods_id", but onCreateView never reads it, so the view is the same for every goods item.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.R;

/**
 * 商品评价: the goods' evaluations. No call for them is in this app, so none are listed.
 */
public class GoodsEvaluateFragment extends Fragment {

    public static GoodsEvaluateFragment getInstance(String goodsId) {
        GoodsEvaluateFragment fragment = new GoodsEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_goods_evaluate, container, false);
    }
}
