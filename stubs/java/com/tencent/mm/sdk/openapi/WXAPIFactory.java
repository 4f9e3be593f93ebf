/*
 * Plain stand-in for the WeChat SDK's factory (social share; no registry serves it). The API it
 * makes finds no WeChat client and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            // Always false, where the WeChat SDK checks whether WeChat is installed.
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
