package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.ViewPagerAdapter;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.dialog.GoodsEditDialog;
import com.milefen.b2b2c.buyer.dialog.ShareDialogs;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.h;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the server's goods web page and pictures, with GoodsEditDialog for spec, count, add to
 * cart and buy now. The goods' spec groups come with the reply of its spec call.
 */
public class GoodsFragment extends Fragment {
    private BaseActivity mActivity;
    private View rootView;
    private String goods_id = "";
    private String share_goods_name = "";
    private String share_goods_img = "";
    private GoodsEditDialog goodsEditDialog;

    public static GoodsFragment getInstance(String goodsId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods, container, false);
        mActivity = (BaseActivity) getActivity();
        goods_id = getArguments().getString("goods_id");
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("商品详情");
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
        WebView webView = (WebView) rootView.findViewById(R.id.goods_web);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id);

        View.OnClickListener showDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed() && goodsEditDialog != null) {
                    goodsEditDialog.show();
                }
            }
        };
        rootView.findViewById(R.id.goods_selected).setOnClickListener(showDialog);
        rootView.findViewById(R.id.goods_buy).setOnClickListener(showDialog);
        rootView.findViewById(R.id.goods_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.openCart1();
                }
            }
        });
        setHasOptionsMenu(true);
        getData();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_goods, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_index) {
            mActivity.goHome();
        } else if (id == R.id.action_share) {
            // The share dialog reports the goods id with the type "goods", the name the payment
            // screens give the shop's goods.
            ShareDialogs.createShareDialog(mActivity, this, null, goods_id, "goods");
        } else if (id == R.id.action_cart) {
            mActivity.openCart1();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Loads the goods with no spec chosen yet: its name, pictures, spec groups, F-code sale and
     * minimum count. The dialog is made once, so a chosen spec and count stay while the page is
     * open.
     */
    private void getData() {
        Map params = mActivity.getUserParams();
        params.put("id", goods_id);
        params.put("gsp", "");
        params.put("area_id", mActivity.getUserPref("area_id"));
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getDeviceIdValue() + "/app/load_goods_gsp.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (("" + response.getString("ret")).equals("true")) {
                                share_goods_name = response.getString("goods_name");
                                List<String> urls = new ArrayList<String>();
                                if (response.has("img_list")) {
                                    JSONArray imgArray = response.getJSONArray("img_list");
                                    for (int i = 0; i < imgArray.length(); i++) {
                                        urls.add(imgArray.getJSONObject(i).getString("bigImg"));
                                    }
                                    if (imgArray.length() > 0) {
                                        share_goods_img = imgArray.getJSONObject(0).getString("smallImg");
                                    }
                                }
                                ((ViewPager) rootView.findViewById(R.id.goods_images))
                                        .setAdapter(new ViewPagerAdapter((MainActivity) mActivity, urls));
                                // The dialog starts on the first value of every spec group.
                                JSONArray specs = response.has("specs") ? response.getJSONArray("specs") : new JSONArray();
                                String gsp = "";
                                for (int i = 0; i < specs.length(); i++) {
                                    gsp += (i == 0 ? "" : ",") + specs.getJSONObject(i).getJSONArray("spec_values").getJSONObject(0).get("id");
                                }
                                int minCount = response.has("salenum_start") ? response.getInt("salenum_start") : 1;
                                goodsEditDialog = new GoodsEditDialog(mActivity, R.style.AlertDialog, specs, goods_id, gsp,
                                        "", "0", mActivity.getUserPref("area_id"), false, response.optBoolean("f_sale"),
                                        false, 0, "15", "", "0", "0", minCount);
                                goodsEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ((TextView) rootView.findViewById(R.id.goods_selected)).setText("已选：" + goodsEditDialog.getSelectedText());
                                    }
                                });
                            } else {
                                Toast.makeText(mActivity, "商品已下架", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        mActivity.dismissLoadingDialog(0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params));
    }

    public void qq_share(int flag) {
        if (mActivity.tencentApi == null) {
            mActivity.tencentApi = c.a(AppConfig.tencentAppId, mActivity.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);// 图文分享
        bundle.putString("title", share_goods_name);
        bundle.putString("summary", getString(R.string.share_tip));
        bundle.putString("targetUrl", ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id);
        bundle.putString("imageUrl", share_goods_img);
        bundle.putString("appName", getString(R.string.app_name));
        // 0 QQ friend, 1 QQ zone.
        if (flag == 0) {
            bundle.putInt("cflag", 2);
        } else {
            bundle.putInt("cflag", 1);
        }
        mActivity.tencentApi.a(mActivity, bundle, new BaseUiListener(mActivity));
    }

    public void share_to_wechat(final int scene) {
        if (mActivity.wxApi == null) {
            mActivity.wxApi = WXAPIFactory.createWXAPI(mActivity, AppConfig.wxAppId);
        }
        if (!mActivity.wxApi.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端,无法进行分享", Toast.LENGTH_SHORT).show();
        } else {
            // The goods picture is fetched for the thumbnail; without one the launcher icon is
            // used.
            if (share_goods_img != null && !share_goods_img.equals("")) {
                fetchBitmap(share_goods_img, new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap result) {
                        share_wx(result, scene);
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                });
            } else {
                share_wx(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), scene);
            }
        }
    }

    private void share_wx(Bitmap bmp, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share_goods_name;
        msg.description = getString(R.string.share_tip);
        msg.thumbData = CloudPurchaseDetailFragment.bmpToByteArray(bmp, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CloudPurchaseDetailFragment.buildTransaction("webpage");
        req.message = msg;
        // 0 发送给微信好友 1朋友圈
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        mActivity.wxApi.sendReq(req);
    }

    /**
     * 新浪分享
     */
    public void sina_share() {
        if (!mActivity.weiboApi.a()) {
            Toast.makeText(mActivity, "您还未安装新浪微博客户端,无法进行分享", Toast.LENGTH_SHORT).show();
        } else {
            if (share_goods_img != null && !share_goods_img.equals("")) {
                fetchBitmap(share_goods_img, new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap result) {
                        share_wb(result);
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                });
            } else {
                share_wb(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }
        }
    }

    private void share_wb(Bitmap bmp) {
        com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
        TextObject text = new TextObject();
        text.g = getString(R.string.share_tip);
        weiboMessage.a = text;
        ImageObject image = new ImageObject();
        image.b(bmp);
        weiboMessage.b = image;
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.c = com.sina.weibo.sdk.d.k.a();
        mediaObject.d_3 = share_goods_name + "@" + getString(R.string.app_name);
        mediaObject.e = getString(R.string.share_tip);
        mediaObject.a(bmp);
        mediaObject.a = ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id;
        mediaObject.g = getString(R.string.share_tip);
        weiboMessage.c = mediaObject;
        h request = new h();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        mActivity.weiboApi.a(mActivity, request);
    }

    private void fetchBitmap(String url, BaseBitmapDataSubscriber subscriber) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, mActivity);
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Shows a toast for each outcome of a QQ share.
     */
    public static class BaseUiListener implements com.tencent.tauth.b {
        private Context context;

        public BaseUiListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(com.tencent.tauth.d uiError) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
