package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.ViewPagerAdapter;
import com.milefen.b2b2c.buyer.config.AppConfig;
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
 * 商品: the first page of a supermarket goods (SupermarketGoodsContainerFragment), its pictures,
 * name and price from the goods' spec call, with the way to its evaluations; the container's share
 * entry shares it.
 */
public class SupermarketGoodsFragment extends Fragment {
    private BaseActivity mActivity;
    private SupermarketGoodsContainerFragment container;
    private View rootView;
    private String goods_id = "";
    private String share_goods_name = "";
    private String share_goods_img = "";

    public static SupermarketGoodsFragment getInstance(String goodsId, SupermarketGoodsContainerFragment container) {
        SupermarketGoodsFragment fragment = new SupermarketGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        fragment.container = container;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_supermarket_goods, viewGroup, false);
        mActivity = (BaseActivity) getActivity();
        goods_id = getArguments().getString("goods_id");
        rootView.findViewById(R.id.goods_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    container.go_evaluate();
                }
            }
        });
        getData();
        return rootView;
    }

    private void getData() {
        Map params = mActivity.getUserParams();
        params.put("id", goods_id);
        params.put("gsp", "");
        params.put("area_id", mActivity.getUserPref("area_id"));
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getDeviceIdValue() + "/app/load_goods_gsp.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (("" + response.getString("ret")).equals("true")) {
                                share_goods_name = response.getString("goods_name");
                                ((TextView) rootView.findViewById(R.id.goods_name)).setText(share_goods_name);
                                ((TextView) rootView.findViewById(R.id.goods_price)).setText("¥ " + mActivity.formatAmount("" + response.get("price")));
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
                            } else {
                                Toast.makeText(mActivity, "商品已下架", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params));
    }

    private String goodsUrl() {
        return ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id;
    }

    public void qq_share(int flag) {
        if (mActivity.tencentApi == null) {
            mActivity.tencentApi = c.a(AppConfig.tencentAppId, mActivity.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);// 图文分享
        bundle.putString("title", share_goods_name);
        bundle.putString("summary", getString(R.string.share_tip));
        bundle.putString("targetUrl", goodsUrl());
        bundle.putString("imageUrl", share_goods_img);
        bundle.putString("appName", getString(R.string.app_name));
        // 0 QQ friend, 1 QQ zone.
        bundle.putInt("cflag", flag == 0 ? 2 : 1);
        mActivity.tencentApi.a(mActivity, bundle, new GoodsFragment.BaseUiListener(mActivity));
    }

    public void share_to_wechat(final int scene) {
        if (mActivity.wxApi == null) {
            mActivity.wxApi = WXAPIFactory.createWXAPI(mActivity, AppConfig.wxAppId);
        }
        if (!mActivity.wxApi.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端,无法进行分享", Toast.LENGTH_SHORT).show();
        } else if (!share_goods_img.equals("")) {
            fetchBitmap(new BaseBitmapDataSubscriber() {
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

    private void share_wx(Bitmap bmp, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = goodsUrl();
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
        } else if (!share_goods_img.equals("")) {
            fetchBitmap(new BaseBitmapDataSubscriber() {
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
        mediaObject.a = goodsUrl();
        mediaObject.g = getString(R.string.share_tip);
        weiboMessage.c = mediaObject;
        h request = new h();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        mActivity.weiboApi.a(mActivity, request);
    }

    private void fetchBitmap(BaseBitmapDataSubscriber subscriber) {
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(share_goods_img)).build(), mActivity);
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }
}
