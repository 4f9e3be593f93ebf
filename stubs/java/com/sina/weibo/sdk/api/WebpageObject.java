/*
 * Plain stand-in for the Weibo share SDK's web-page part (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    /** The page address. */
    public String actionUrl;
    /** Identifier of the object. */
    public String identify;
    /** Title. */
    public String title;
    /** Description. */
    public String description;
    /** Default text. */
    public String defaultText;
    public Bitmap thumb;

    /** Sets the thumbnail. */
    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
