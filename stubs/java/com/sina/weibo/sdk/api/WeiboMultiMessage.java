/*
 * Plain stand-in for the Weibo share SDK's multi-part message (social share; no registry serves
 * it).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
