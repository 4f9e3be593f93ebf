/*
 * Backs a dialog list with ArrayAdapter's default binding: each item's toString fills one
 * item_dialog_text row, which must be a TextView because no field id is given.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.widget.ArrayAdapter;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;

/**
 * The options of a list dialog with buttons: one text per item. The dialog's type changes only its
 * buttons, not the rows.
 */
public class OptionListAdapter extends ArrayAdapter {

    public OptionListAdapter(BaseActivity activity, List items, int type) {
        super(activity, R.layout.item_dialog_text, items);
    }
}
