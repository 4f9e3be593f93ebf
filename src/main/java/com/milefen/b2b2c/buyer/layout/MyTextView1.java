/*
 * Adds nothing to EditText; the only constructor is the two-argument one used when the view is
 * inflated from XML.
 */
package com.milefen.b2b2c.buyer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The invitation code field: an EditText, used both for typing a code and for showing the
 * user's own code.
 */
public class MyTextView1 extends EditText {

    public MyTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
