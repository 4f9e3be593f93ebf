/*
 * Rate-limits tap handling across the whole app through static state guarded by the class lock.
 * Handlers call isClickAllowed() and return early on false.
 */
package com.milefen.b2b2c.buyer.util;

import android.os.SystemClock;

/**
 * Drops repeated taps. One global timestamp is kept for the whole app, so a tap on any view within
 * {@link #MIN_INTERVAL_MS} of the last allowed tap is dropped.
 */
public final class ClickThrottle {
    /** Taps closer than this to the last allowed tap are dropped. */
    public static final long MIN_INTERVAL_MS = 500;

    private static long lastAllowedTime;
    /**
     * This flag is needed because lastAllowedTime starts at 0, which would otherwise drop the very
     * first tap if the elapsed clock were still under 500 ms.
     */
    private static boolean hasAllowed;

    private ClickThrottle() {
    }

    /**
     * Returns true when this tap should be handled and records it as the last allowed tap; returns
     * false for a tap too close to the last allowed one.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastAllowedTime;
        // A clock that went backwards (for example a reset test clock) counts as a fresh start.
        if (hasAllowed && elapsed >= 0 && elapsed < MIN_INTERVAL_MS) {
            return false;
        }
        lastAllowedTime = now;
        hasAllowed = true;
        return true;
    }

    /** Same as {@link #isClickAllowed()}: true means handle this tap. */
    public static boolean isFastClick() {
        return isClickAllowed();
    }
}
