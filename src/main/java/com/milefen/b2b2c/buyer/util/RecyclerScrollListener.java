package com.milefen.b2b2c.buyer.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the touches and scrolls of a RecyclerView, for a parent that reacts to them.
 */
public interface RecyclerScrollListener {

    /** Called for each touch on the list; returning true consumes the touch. */
    boolean setOnTouchListener(View v, MotionEvent event, LinearLayoutManager layoutManager);

    /** Called after the list has scrolled by dx, dy. */
    void setScrollListener(RecyclerView recyclerView, int dx, int dy, LinearLayoutManager layoutManager);
}
