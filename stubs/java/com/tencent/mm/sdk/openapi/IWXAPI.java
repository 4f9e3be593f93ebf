/*
 * Plain stand-in for the WeChat SDK's API object (social share; no registry serves it).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Whether the WeChat client is installed. */
    boolean isWXAppInstalled();

    /** Hands a share request to the WeChat client; false when it was not sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
