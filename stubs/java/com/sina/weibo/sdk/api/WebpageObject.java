/*
 * Plain stand-in for the Weibo share SDK's web-page part (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    /** The page address. */
    public String a;
    /** Identifier of the object. */
    public String c;
    /** Title. */
    public String d_3;
    /** Description. */
    public String e;
    /** Default text. */
    public String g;
    public Bitmap thumb;

    /** Sets the thumbnail. */
    public void a(Bitmap bitmap) {
        thumb = bitmap;
    }
}
