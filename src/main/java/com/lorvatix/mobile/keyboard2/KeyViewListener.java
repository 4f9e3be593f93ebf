/*
 * Callbacks a keyboard view makes on each tap; onKeyInput passes the tapped view itself, and the
 * receiver reads the key from it.
 */
package com.lorvatix.mobile.keyboard2;

import android.view.View;

/**
 * What a keyboard view reports to KeyboardManager: a key (a KeyButton), done, backspace, and the
 * switches between the letters, the number pad and the symbols.
 */
public interface KeyViewListener {

    void onKeyInput(View view);

    void done();

    void onBackspace();

    void showNumericKeyboard();

    void showMainKeyboard();

    void showAlternateKeyboard();
}
