/*
 * Plain stand-in for the Weibo share SDK's API object (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api.a;

public interface WeiboShareApi {

    /** Whether the Weibo client is installed: never, here. */
    boolean a();
}
