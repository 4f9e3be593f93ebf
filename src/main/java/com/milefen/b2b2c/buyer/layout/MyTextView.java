/*
 * Adds a one-way switch to a TextView: markSubmitted disables it and swaps in a grey rounded
 * background, and nothing here switches it back.
 */
package com.milefen.b2b2c.buyer.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that can be switched to a "submitted" look.
 */
public class MyTextView extends TextView {
    private static final int SUBMITTED_COLOR = 0xFFCCCCCC;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Disables the view and gives it a grey rounded background. */
    public void markSubmitted() {
        setEnabled(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(SUBMITTED_COLOR);
        // Converts 4dp to pixels: with a density of 2.0 the radius is 8 px.
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
