/*
 * Plain stand-in for the QQ share SDK's result listener (social share; no registry serves it).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
