/*
 * Plain stand-in for the QQ share SDK's entry object (social share; no registry serves it). It
 * finds no QQ client: a share is reported to the listener as failed and nothing is sent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class c {

    /** The SDK object for the app id. */
    public static c a(String appId, Context context) {
        return new c();
    }

    /** Shares the page described by params to QQ. */
    public void a(Activity activity, Bundle params, b listener) {
        listener.onError(new d());
    }
}
