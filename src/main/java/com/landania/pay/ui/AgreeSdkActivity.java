/*
 * Shows an agreement page inside a WebView. onCreate reads the page address from the launching
 * intent's agreeurl extra, binds the views by resource name, configures and loads the WebView,
 * then wires the back arrow. The WebView client's page-start and page-finish callbacks drive a
 * loading dialog through showDialog and hideDialog. Those two methods share the dialogLoading
 * field and post their dialog work to the UI thread. The back arrow and the hardware back key both
 * stop any load in progress.
 */
package com.landania.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AgreeSdkActivity extends Activity {

    private WebView webview_agree_activity;
    private ImageView iv_agree_back;
    private String URL = "";
    private Intent intent;
    private DialogLoading dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are found by name at run time, so a renamed resource shows up
        // only when this screen opens, as an id of 0.
        setContentView(getResources().getIdentifier("cmbc_agree_activity", "layout",
                getPackageName()));
        intent = getIntent();
        // If the extra is absent this is null and goes straight to loadUrl in setWebView.
        URL = intent.getStringExtra("agreeurl");
        // innitView must run before setWebView and addListener, because both use the views it
        // assigns.
        innitView();
        setWebView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        if (webview_agree_activity != null) {
            webview_agree_activity = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void setWebView() {
        // Web控件设置
        WebSettings webSettings = webview_agree_activity.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置适应任何尺寸
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 防止缓存
        webview_agree_activity.clearCache(true);
        // 可以对网页进行缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置背景及透明度
        webview_agree_activity.setBackgroundColor(Color.parseColor("#F9F9F9"));
        // The background colour set above is then made fully transparent, alpha 0 out of 255, so
        // the colour itself does not show behind the page.
        webview_agree_activity.getBackground().setAlpha(0);
        // 要想让你应用程序的WebView，能够更好的响应超链接，
        // 需要在你的Activity中创建WebViewClient的实例，并调用WebView.setWebViewClient()方法。
        // 如果不做这有一步，那么当你点击WebView中的链接时候，Android就会自动打开浏览器或者开启一个Activity选择框。
        webview_agree_activity.setWebViewClient(new WebViewClient() {
            /*
             * 重写这个方法后，处理WebView的页面跳转
             */
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog(AgreeSdkActivity.this);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start, including links followed inside the view, replaces any open
                // dialog with a fresh one carrying this message.
                showDialog(AgreeSdkActivity.this, "正在加载协议");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时停止加载
            }

        });
        webview_agree_activity.loadUrl(URL);
    }

    // 初始化界面
    public void innitView() {
        webview_agree_activity = (WebView) findViewById(getResources().getIdentifier(
                "webview_agree_activity", "id", getPackageName()));
        iv_agree_back = (ImageView) findViewById(getResources().getIdentifier("iv_agree_back", "id",
                getPackageName()));
    }

    // 添加监听事件
    public void addListener() {
        iv_agree_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview_agree_activity.stopLoading();
                // Stops any load before closing, the same step the hardware back key takes.
                finish();
            }
        });

    }

    /*
     * 按键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the loading dialog on back, including the one-second wait in hideDialog. The
            // event still reaches the base class for normal back handling.
            hideDialog(AgreeSdkActivity.this);
            webview_agree_activity.stopLoading();
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 显示Dialog的method */
    void showDialog(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing any earlier dialog first keeps a single tracked dialog, even when
                // several pages start back to back.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
                dialogLoading = new DialogLoading(activity, msg);
                dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogLoading.setCancelable(false);
                // DialogLoading's own onCreate runs when show() first creates the dialog and sets
                // outside-touch cancelling back to false, overriding the true set here.
                dialogLoading.setCanceledOnTouchOutside(true);
                dialogLoading.show();
            }
        });
    }

    /* 关闭Dialog的method */
    void hideDialog(final Activity activity) {
        try {
            // Waits one second on the calling thread before posting the dismissal, so even a fast
            // page keeps the dialog up about that long; an interrupt only cuts the wait short and
            // prints the stack trace.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a repeated hide, or a hide with no dialog shown, do
                // nothing.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
            }
        });
    }
}
