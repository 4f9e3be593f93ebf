/*
 * Plain stand-in for the Weibo share SDK's factory (social share; no registry serves it). The API
 * it makes finds no Weibo client and sends nothing.
 */
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSdk {

    public static WeiboShareApi createWeiboAPI(Context context, String appKey) {
        return new WeiboShareApi() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean a(Activity activity, h request) {
                return false;
            }
        };
    }
}
