package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.dialog.ShareDialogs;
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

/**
 * 首页: the home tab, with the entries to the features that no other screen opens and to the
 * goods of the home (res/values/arrays.xml). Its share methods share the shop's address.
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
        String[] goodsIds = getResources().getStringArray(R.array.index_goods_ids);
        String[] goodsNames = getResources().getStringArray(R.array.index_goods_names);
        LinearLayout goodsList = (LinearLayout) rootView.findViewById(R.id.index_goods);
        for (int i = 0; i < goodsIds.length; i++) {
            final String goodsId = goodsIds[i];
            TextView row = (TextView) inflater.inflate(R.layout.item_index_goods, goodsList, false);
            row.setText(goodsNames[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isClickAllowed()) {
                        mActivity.openGoodsDetail(goodsId);
                    }
                }
            });
            goodsList.addView(row);
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_index, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            ShareDialogs.createIndexShareDialog(mActivity, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void qq_share(int flag) {
        if (mActivity.tencentApi == null) {
            mActivity.tencentApi = c.a(AppConfig.tencentAppId, mActivity.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);// 图文分享
        bundle.putString("title", getString(R.string.app_name));
        bundle.putString("summary", getString(R.string.share_tip));
        bundle.putString("targetUrl", ServerConfig.getServerUrl(mActivity));
        bundle.putString("imageUrl", "");
        bundle.putString("appName", getString(R.string.app_name));
        // 0 QQ friend, 1 QQ zone.
        bundle.putInt("cflag", flag == 0 ? 2 : 1);
        mActivity.tencentApi.a(mActivity, bundle, new GoodsFragment.BaseUiListener(mActivity));
    }

    public void share_to_wechat(int scene) {
        if (mActivity.wxApi == null) {
            mActivity.wxApi = WXAPIFactory.createWXAPI(mActivity, AppConfig.wxAppId);
        }
        if (!mActivity.wxApi.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端,无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ServerConfig.getServerUrl(mActivity);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = getString(R.string.share_tip);
        msg.thumbData = CloudPurchaseDetailFragment.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CloudPurchaseDetailFragment.buildTransaction("webpage");
        req.message = msg;
        // 0 发送给微信好友 1朋友圈
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        mActivity.wxApi.sendReq(req);
    }

    /**
     * 新浪分享
     */
    public void sina_share() {
        if (!mActivity.weiboApi.a()) {
            Toast.makeText(mActivity, "您还未安装新浪微博客户端,无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
        TextObject text = new TextObject();
        text.g = getString(R.string.share_tip);
        weiboMessage.a = text;
        ImageObject image = new ImageObject();
        image.b(bmp);
        weiboMessage.b = image;
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.c = com.sina.weibo.sdk.d.k.a();
        mediaObject.d_3 = getString(R.string.app_name);
        mediaObject.e = getString(R.string.share_tip);
        mediaObject.a(bmp);
        mediaObject.a = ServerConfig.getServerUrl(mActivity);
        mediaObject.g = getString(R.string.share_tip);
        weiboMessage.c = mediaObject;
        h request = new h();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        mActivity.weiboApi.a(mActivity, request);
    }
}
