/*
 * Plain stand-in for the WeChat SDK's web-page object (social share; no registry serves it).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
