/*
 * Lets other objects receive an activity's result: request code, result code and returned Intent.
 */
package com.milefen.b2b2c.buyer.listener;

import android.content.Intent;

/**
 * 用作对activity有个公共调用
 */

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);


}
