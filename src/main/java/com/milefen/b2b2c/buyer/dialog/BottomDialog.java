/*
 * Docks a dialog to the bottom edge of the screen at full display width, with the AnimBottom
 * window animation and a transparent background. onCreate positions it once, and setPosition can
 * be called again later to shift it by an offset.
 */
package com.milefen.b2b2c.buyer.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

// 标题： 在底部显示自定义对话框
public class BottomDialog extends Dialog {
    /**
     * Kept from the constructor so setPosition can read the display size through the activity's
     * window manager.
     */
    BaseActivity activity;

    public BottomDialog(BaseActivity context, int theme) {
        super(context, theme);
        activity = context;
    }

    public void setPosition(int x, int y) {
        Window window = getWindow();
        // Animation and background are set on the window before the layout attributes.
        window.setWindowAnimations(R.style.AnimBottom);
        window.setBackgroundDrawableResource(R.color.transparent);
        // 设置窗口的相关属性
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // With bottom gravity, params.y counts upward from the bottom edge rather than down from
        // the top.
        params.gravity = Gravity.BOTTOM;
        params.x = x; // 新位置X坐标
        params.y = y; // 新位置Y坐标
        window.setAttributes(params);
        Display d = activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // The window width becomes the full display width in pixels, whatever the content's own
        // size.
        lp.width = d.getWidth();
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero offsets with bottom gravity leave the window flush against the bottom edge.
        setPosition(0, 0);
    }
}
