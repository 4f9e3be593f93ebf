/*
 * Plain stand-in for the Weibo share SDK's multi-part message (social share; no registry serves
 * it).
 */
package com.sina.weibo.sdk.api;

public class a_2 {
    public TextObject a;
    public ImageObject b;
    public WebpageObject c;
}
