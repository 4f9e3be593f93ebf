/*
 * Opens a web page inside the app under a toolbar with back navigation. The page address is chosen
 * once, in onCreateView, from the arguments.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

/**
 * A web page of the shop: the "url" argument, or else the server address followed by the "type"
 * argument (a path such as /app/register_doc.htm).
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        final BaseActivity mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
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
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        // An empty url counts as absent. For example, type "/app/register_doc.htm" loads the
        // server address followed by that path. The two strings are joined with nothing between
        // them, so any separator must already be in one of them.
        if (url == null || url.equals("")) {
            url = mActivity.getServerAddress() + bundle.getString("type");
        }
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        // Scripts are enabled for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return rootView;
    }
}
