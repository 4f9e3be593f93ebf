/*
 * An EditText whose input connection accepts committed text only when every character lies in the
 * CJK ideograph range U+4E00 to U+9FA5. onCreateInputConnection wraps the default connection in
 * the inner wrapper. The wrapper's commitText applies the check, while key events and selection
 * changes pass through unchanged.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 限制Edittext输入的类
 */
public class LimitEditText extends AppCompatEditText {

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写onCreateInputConnection方法获取输入内容
     * 限制输入内容为完全汉字
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The default connection is wrapped as non-mutable, so every commit from the keyboard goes
        // through the filter below.
        return new mInputConnecttion(super.onCreateInputConnection(outAttrs), false);
    }

    /**
     * InputConnectionWrapper为InputConnection实现类
     * onCreateInputConnection方法返回该类即可
     */
    class mInputConnecttion extends InputConnectionWrapper implements InputConnection {

        public mInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * commitText为输入编辑框回调文本方法
         * 重写自定义文本过滤校验
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            String re = "[\u4e00-\u9fa5]+";
            // The whole string must match, so mixed input such as "中a" is rejected in full, and an
            // empty commit fails the + and is rejected too.
            if (text.toString().matches(re)) {
                return super.commitText(text, newCursorPosition);
            } else {
                // Returning false without calling super drops the text, so nothing is inserted.
                return false;
            }
        }

        /**
         * sendKeyEvent为输入编辑框回调按键事件方法
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Key events are not filtered, so delete and other hardware-style keys still work.
            return super.sendKeyEvent(event);
        }

        /**
         * setSelection为输入编辑框回调编辑设置下标方法
         */
        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }
}
