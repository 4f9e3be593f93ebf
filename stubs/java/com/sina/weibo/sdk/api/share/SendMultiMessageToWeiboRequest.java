/*
 * Plain stand-in for the Weibo share SDK's send request (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    /** Transaction tag. */
    public String transaction;
    /** The message to send. */
    public WeiboMultiMessage multiMessage;
}
