/*
 * Plain stand-in for the Weibo share SDK's API object (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api.a;

import android.app.Activity;

public interface WeiboShareApi {

    /** Whether the Weibo client is installed: never, here. */
    boolean a();

    /** Hands a share request to the Weibo client; false when it was not sent. */
    boolean a(Activity activity, h request);
}
