/*
 * Plain stand-in for the WeChat SDK's API object (social share; no registry serves it).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
