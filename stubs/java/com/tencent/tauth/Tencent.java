/*
 * Plain stand-in for the QQ share SDK's entry object (social share; no registry serves it). It
 * finds no QQ client: a share is reported to the listener as failed and nothing is sent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** The SDK object for the app id. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Shares the page described by params to QQ. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError());
    }
}
