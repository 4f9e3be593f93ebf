/*
 * Plain stand-in for the Weibo share SDK's utility (social share; no registry serves it).
 */
package com.sina.weibo.sdk.d;

import java.util.UUID;

public class k {

    /** A new unique identifier. */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
