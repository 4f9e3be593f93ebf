/*
 * Callbacks from the keyboard to its field; when a boolean method answers false, the key or
 * backspace does not reach the cryptor.
 */
package com.lorvatix.mobile.keyboard;

/**
 * What KeyboardManager tells its field (SipEditText): each key and backspace (true lets the
 * manager pass it on to the cryptor), the keyboard shown and hidden, and the done key.
 */
public interface KeyboardActionListener {

    boolean onInsertCharacters(String value);

    boolean onDeleteCharacters();

    void onShowKeyboard();

    void onHideKeyboard();

    void onClickDown();
}
