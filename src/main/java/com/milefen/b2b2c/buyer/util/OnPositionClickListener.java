/*
 * Callback that receives both the clicked child's index and the position of its group.
 */
package com.milefen.b2b2c.buyer.util;

/**
 * Callback told which item of which group was clicked.
 */
public interface OnPositionClickListener {
    void onClick(int indexInGroup, int groupPosition);
}
