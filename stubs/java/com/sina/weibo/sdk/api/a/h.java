/*
 * Plain stand-in for the Weibo share SDK's send request (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.a_2;

public class h {
    /** Transaction tag. */
    public String a;
    /** The message to send. */
    public a_2 b;
}
