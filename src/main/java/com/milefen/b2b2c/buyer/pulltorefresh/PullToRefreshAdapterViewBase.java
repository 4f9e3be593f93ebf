/*
 * Fills in the list-specific hooks of PullToRefreshBase. It tells the base whether the list sits
 * at its top or bottom edge, so that a drag can become a pull, and it keeps the footer in view
 * while the footer grows. It also listens to the list's own scroll events, remembers from each
 * onScroll whether the last row is on screen, and fires the last-item listener only when scrolling
 * comes to rest.
 */
package com.milefen.b2b2c.buyer.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh for AbsListView lists: passes the adapter and item clicks to the list, works
 * out whether the list is at its top or end, and reports when the last item has come into view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wrapper registers itself as the list's scroll listener. Setting another scroll
        // listener on the list replaces it and stops the last-item callback.
        getRefreshableView().setOnScrollListener(this);
    }

    /** Sets the list's adapter. */
    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Sets the list's item click listener; positions count the header row. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Sets the listener called when a scroll ends with the last item visible. */
    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the loading footer, so total - 1 is the last real row.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        // When the first child's top is at or below the top padding, nothing is scrolled off
        // above, so a downward drag can only be a pull.
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        int childCount = list.getChildCount();
        if (childCount == 0) {
            return true;
        }
        // getCount() counts the header and footer rows too, so this asks whether the footer row
        // itself is on screen.
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(childCount - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** Keeps the growing footer in sight by selecting the last row. */
    @Override
    protected void onFooterChanged() {
        T list = getRefreshableView();
        int count = list.getCount();
        if (count > 0) {
            // The last position is the footer row, so selecting it scrolls the list until the
            // grown footer is visible.
            list.setSelection(count - 1);
        }
    }
}
