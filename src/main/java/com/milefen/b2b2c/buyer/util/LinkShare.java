/*
 * Shares one web page (the title, picture address and link given once to the constructor) to QQ,
 * WeChat or Weibo through each service's SDK. The QQ and WeChat paths create their SDK handle on
 * the BaseActivity the first time and reuse it afterwards; WeChat and Weibo first check that their
 * app is installed, and show a toast and stop when it is not. Those two need a bitmap, so they go
 * through withPicture, which hands a Picture callback a bitmap, and the message is built and sent
 * inside that callback. QQ instead passes the picture address itself and reports the outcome of
 * the share by toast.
 */
package com.milefen.b2b2c.buyer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseDetailFragment;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a web page (its title, picture and address) to QQ, WeChat and Weibo, as the share
 * dialog's entries on the home and the goods pages ask; done as CloudPurchaseDetailFragment
 * shares a lottery. Without a picture the launcher icon is shown.
 */
public class LinkShare {
    /**
     * The handles tencentApi, wxApi and weiboApi live on this activity, so every LinkShare made
     * for the same screen shares them.
     */
    private final BaseActivity activity;
    private final String title;
    /**
     * May be null or empty; withPicture then falls back to the launcher icon.
     */
    private final String imageUrl;
    private final String url;

    /**
     * Only stores the values; nothing is created or fetched until one of the share methods runs.
     */
    public LinkShare(BaseActivity activity, String title, String imageUrl, String url) {
        this.activity = activity;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    /** 0 QQ friend, 1 QQ zone. */
    public void qq(int flag) {
        // Created lazily and kept on the activity, so a second share from the same screen reuses
        // the instance.
        if (activity.tencentApi == null) {
            activity.tencentApi = Tencent.createInstance(AppConfig.tencentAppId, activity.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);// 图文分享
        bundle.putString("title", title);
        bundle.putString("summary", activity.getString(R.string.share_tip));
        bundle.putString("targetUrl", url);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("appName", activity.getString(R.string.app_name));
        // Any flag other than 0 takes the second branch: flag 0 sends cflag 2, flag 1 (or any
        // other value) sends cflag 1.
        bundle.putInt("cflag", flag == 0 ? 2 : 1);
        // The listener is called back with the outcome, and each of its three cases ends in a
        // toast.
        activity.tencentApi.shareToQQ(activity, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 0 发送给微信好友 1朋友圈 */
    public void wechat(final int scene) {
        // Same lazy set-up as for QQ: the WeChat API object is registered once per activity and
        // then reused.
        if (activity.wxApi == null) {
            activity.wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wxAppId);
        }
        // The install check runs before the picture is fetched, so no download starts when the
        // share cannot be sent.
        if (!activity.wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端,无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }
        withPicture(new Picture() {
            @Override
            public void shown(Bitmap bmp) {
                // Runs inside the picture callback, so the message is sent only once a bitmap
                // exists, either at once or after Fresco has decoded it.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = activity.getString(R.string.share_tip);
                msg.thumbData = CloudPurchaseDetailFragment.bmpToByteArray(bmp, false);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = CloudPurchaseDetailFragment.buildTransaction("webpage");
                req.message = msg;
                // Scene 0 goes to a chat session; every other value goes to the timeline.
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                activity.wxApi.sendReq(req);
            }
        });
    }

    /** 新浪分享 */
    public void weibo() {
        // Unlike the QQ and WeChat paths, weiboApi is used as it stands and is not created here.
        if (!activity.weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(activity, "您还未安装新浪微博客户端,无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }
        withPicture(new Picture() {
            @Override
            public void shown(Bitmap bmp) {
                String appName = activity.getString(R.string.app_name);
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject text = new TextObject();
                text.text = activity.getString(R.string.share_tip);
                weiboMessage.textObject = text;
                ImageObject image = new ImageObject();
                image.setImageObject(bmp);
                weiboMessage.imageObject = image;
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();
                // Adds the app name unless the title already is it: a title "Tea" with app name
                // "Shop" becomes "Tea@Shop", while a title "Shop" stays "Shop".
                mediaObject.title = title.equals(appName) ? title : title + "@" + appName;
                mediaObject.description = activity.getString(R.string.share_tip);
                mediaObject.setThumbImage(bmp);
                mediaObject.actionUrl = url;
                mediaObject.defaultText = activity.getString(R.string.share_tip);
                weiboMessage.mediaObject = mediaObject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as the transaction id, so two shares
                // sent within the same millisecond would share it.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                activity.weiboApi.sendRequest(activity, request);
            }
        });
    }

    /**
     * Receives the bitmap to share; shown may run at once on the caller's thread or later on the
     * thread that delivers the decoded image.
     */
    private interface Picture {
        void shown(Bitmap bmp);
    }

    /** Hands on the page's picture, fetched, or the launcher icon when it has none. */
    private void withPicture(final Picture picture) {
        // Without an address the launcher icon is decoded synchronously and the callback runs
        // before withPicture returns.
        if (imageUrl == null || imageUrl.equals("")) {
            picture.shown(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
            return;
        }
        // The request is tied to the activity as its caller context, and the result arrives
        // through the subscriber below.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build(), activity);
        // CallerThreadExecutor runs the subscriber on whichever thread the pipeline notifies from,
        // not necessarily the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap result) {
                // The pipeline frees the decoded image after this method returns, so shown must
                // use the bitmap before returning, as the WeChat and Weibo callbacks do.
                picture.shown(result);
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }
}
