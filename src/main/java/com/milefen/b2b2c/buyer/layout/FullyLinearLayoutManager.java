/*
 * Adds no behaviour of its own: the only constructor passes the Context through, so lists get
 * LinearLayoutManager's default vertical, non-reversed orientation.
 */
package com.milefen.b2b2c.buyer.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager that gives a wrap_content RecyclerView the full size of all its items,
 * for lists nested in a ScrollView. Since support 23.2 LinearLayoutManager measures every item
 * itself (auto-measure), so nothing more is needed here.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
