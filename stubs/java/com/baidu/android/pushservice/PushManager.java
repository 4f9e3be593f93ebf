/*
 * Plain stand-in for the Baidu push client (push service; no registry serves it). It starts no
 * push service and sends nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    /** Links this device's push registration id to the signed-in user; nothing to link here. */
    public static void bind(Context context, String registrationId) {
    }
}
