/*
 * Drives the press feedback of a keyboard's key area. Each touch event is mapped to the key view
 * under the finger through the callback, which switches that key between pressed and normal
 * images. On press a click sound plays, and a floating window shows the key's label.
 * lastTouchedView carries the key from press through moves to release, so the previous key can be
 * reset when the finger slides. On release the click goes to handleClick and a posted task hides
 * the preview shortly after; the next press cancels that task.
 */
package com.lorvatix.mobile.keyboard2;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyboardManager;

/**
 * 键盘按键触摸监听器<br/>
 * 负责按键按下/抬起效果、按键音以及按键预览窗口的显示与隐藏
 */
public final class PreviewTouchListener implements View.OnTouchListener {

    /**
     * Time the preview stays up after release; a new press inside this window cancels the pending
     * hide.
     */
    private static final int PREVIEW_DELAY_MS = 100;
    private final KeyboardManager keyboard;
    private final BaseKeyboard callback;

    public PreviewTouchListener(KeyboardManager keyboard, BaseKeyboard callback) {
        this.keyboard = keyboard;
        this.callback = callback;
    }

    /**
     * 显示逻辑：非宽布局下，qwerty键盘 或 字母键盘 的按键显示预览
     */
    private boolean shouldShowPreview(View v) {

        if (callback.isWideLayout()) {
            return false;
        }

        if (!(v instanceof KeyButton)) {
            return false;
        }

        // Only these two keyboard types show a preview, and only for KeyButton views on a narrow
        // layout.
        return callback instanceof QwertyKeyboard || callback instanceof LetterKeyboardView;
    }

    private void showPreview(View keyView) {
        if (keyView instanceof KeyButton) {
            int[] viewLocation = new int[2];
            keyView.getLocationOnScreen(viewLocation);

            // With LEFT gravity, params.x is the popup's left edge: a key at screen x 200 and
            // width 80 gives 200 - 40 - 1 = 159.
            int x = viewLocation[0] - keyView.getMeasuredWidth() / 2;
            x = x - 1;
            // With BOTTOM gravity, y is the distance from the screen bottom: screen height 2000
            // and key top 1500 give 500, so the popup's bottom sits on the key's top edge.
            int y = callback.getScreenHeight() - viewLocation[1];

            String label = ((KeyButton) keyView).label;
            if (keyboard.popup != null) {
                keyboard.popup.setKeyText(label);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.x = x;
                params.y = y;
                params.width = keyboard.popup.keyWidth;
                params.height = keyboard.popup.keyHeight;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // Not touchable and not focusable, so the popup takes neither the ongoing touch
                // stream nor input focus; FLAG_SECURE keeps its content out of screenshots.
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_SECURE;
                params.format = PixelFormat.RGBA_8888;
                // An attached popup is moved with updateViewLayout, since WindowManager rejects
                // adding a view that is already added.
                if (keyboard.popup.isShown()) {
                    ((WindowManager) keyboard.activity.getSystemService("window")).updateViewLayout(keyboard.popup, params);
                } else {
                    ((WindowManager) keyboard.activity.getSystemService("window")).addView(keyboard.popup, params);
                }
            }
        }
    }

    private void hidePreview() {
        if (keyboard.popup != null && keyboard.popup.isShown()) {
            ((WindowManager) keyboard.activity.getSystemService("window")).removeViewImmediate(keyboard.popup);
        }
    }

    private static boolean isSameView(View v1, View v2) {
        // Keys are matched by view id, so two views with the same id count as one key.
        return v1.getId() == v2.getId();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Event coordinates are relative to v, and findViewAt resolves them to the key
                // under the finger.
                View keyView = callback.findViewAt(x, y);

                if (keyboard.keyAnimation) {
                    if (keyboard.activity != null) {
                        ((AudioManager) keyboard.activity.getSystemService("audio"))
                                .playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5F);
                    }
                    callback.setPressedImage(keyView);

                    if (shouldShowPreview(keyView)) {
                        // Drops the hide task posted by the previous release, which would
                        // otherwise remove this new preview.
                        v.removeCallbacks(hidePreviewTask);
                        showPreview(keyView);
                    }
                }

                // Recorded even when animation is off, because MOVE and UP compare against it.
                lastTouchedView = keyView;
                result = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                View keyView = callback.findViewAt(x, y);

                // Work happens only when the finger crosses into a different key, so small moves
                // within one key cost nothing.
                if (!isSameView(keyView, lastTouchedView)) {
                    if (keyboard.keyAnimation) {
                        callback.setNormalImage(lastTouchedView);
                        callback.setPressedImage(keyView);

                        if (shouldShowPreview(keyView)) {
                            showPreview(keyView);
                        } else {
                            hidePreview();
                        }
                    }
                    lastTouchedView = keyView;
                }
                result = true;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                View keyView = callback.findViewAt(x, y);
                if (keyboard.keyAnimation) {
                    // A cancelled gesture resets the key but delivers no click.
                    callback.setNormalImage(keyView);

                    if (shouldShowPreview(keyView)) {
                        hidePreview();
                    }
                }
                result = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                View keyView = callback.findViewAt(x, y);
                if (keyboard.keyAnimation) {
                    callback.setNormalImage(keyView);
                    // Resets the last tracked key too, in case it differs from the key at the
                    // release point.
                    if (!isSameView(keyView, lastTouchedView)) {
                        callback.setNormalImage(lastTouchedView);
                    }

                    if (shouldShowPreview(keyView)) {
                        v.postDelayed(hidePreviewTask, PREVIEW_DELAY_MS);
                    }
                }
                // The click always reaches the key under the release point, whether or not
                // keyAnimation is on.
                callback.handleClick(keyView);
                result = true;
                break;
            }
        }
        return result;
    }

    private View lastTouchedView;

    /**
     * A single shared instance is needed so that removeCallbacks can match the runnable posted on
     * release.
     */
    private final Runnable hidePreviewTask = new Runnable() {
        @Override
        public void run() {
            hidePreview();
        }
    };

}
