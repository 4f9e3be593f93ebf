/*
 * Two host callbacks that bracket the keyboard's time on screen; both receive the field and the
 * same keyboard height.
 */
package com.lorvatix.mobile.sipedit;

/**
 * Told before a SipEditText's keyboard shows and after it hides, with the keyboard's height, so
 * the host can make room for it.
 */
public interface SipEditTextDelegator {

    void beforeKeyboardShow(SipEditText view, int keyboardHeight);

    void afterKeyboardHidden(SipEditText view, int keyboardHeight);
}
