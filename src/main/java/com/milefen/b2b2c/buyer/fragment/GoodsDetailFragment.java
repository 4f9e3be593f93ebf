/*
 * Shows one goods item's server page in a WebView: getInstance stores the id in the arguments
 * bundle, and onCreateView reads it back to build the page address from the server base URL, so
 * the fragment must be made through getInstance.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.util.ServerConfig;

/**
 * 商品详情: the goods web page of the server.
 */
public class GoodsDetailFragment extends Fragment {

    public static GoodsDetailFragment getInstance(String goodsId) {
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_goods_web, container, false);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ServerConfig.getServerUrl(getActivity()) + "/wap/goods.htm?id="
                + getArguments().getString("goods_id"));
        return webView;
    }
}
