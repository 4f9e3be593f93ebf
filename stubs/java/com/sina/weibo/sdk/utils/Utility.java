/*
 * Plain stand-in for the Weibo share SDK's utility (social share; no registry serves it).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique identifier. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
