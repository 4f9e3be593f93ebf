/*
 * Plain stand-in for the JPush client (push service; no registry serves it). It registers
 * nothing, so this device has no push registration id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Does nothing here, where JPush's own turns on its debug log.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No push service runs here, so there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
