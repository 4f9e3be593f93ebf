/*
 * Single-method callback that a list calls with the position of the clicked item.
 */
package com.milefen.b2b2c.buyer.util;

/**
 * Callback told which item of a list was clicked.
 */
public interface ItemClickable {
    void setClickListener(int position);
}
