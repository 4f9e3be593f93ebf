/*
 * Shows a String array in a dialog list, one item_dialog_text row per string, using ArrayAdapter's
 * default binding.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.widget.ArrayAdapter;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

/**
 * The rows of a list dialog: one text per string.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(BaseActivity activity, String[] items) {
        super(activity, R.layout.item_dialog_text, items);
    }
}
