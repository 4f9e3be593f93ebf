/*
 * Plain stand-in for the Weibo share SDK's API object (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    /** Whether the Weibo client is installed: never, here. */
    boolean isWeiboAppInstalled();

    /** Hands a share request to the Weibo client; false when it was not sent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
