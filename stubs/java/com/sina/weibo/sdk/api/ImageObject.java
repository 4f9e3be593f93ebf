/*
 * Plain stand-in for the Weibo share SDK's image part (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    /** Sets the image. */
    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
