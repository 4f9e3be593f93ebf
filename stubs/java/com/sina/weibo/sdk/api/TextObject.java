/*
 * Plain stand-in for the Weibo share SDK's text part (social share; no registry serves it).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text. */
    public String text;
}
