/*
 * Tracks a vertical drag on top of the wrapped view. onInterceptTouchEvent lets touches reach the
 * child until a drag of more than the touch slop heads away from an edge the subclass reports as
 * ready, then takes over the gesture. onTouchEvent passes each move to onPull, which sizes the
 * header or footer loading view and switches its label at the threshold. onRelease then either
 * collapses the view or starts a refresh. While a refresh runs no new pull can start, so the
 * caller must call onRefreshComplete() after loading.
 */
package com.milefen.b2b2c.buyer.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout around a scrollable view that refreshes when the user drags past the
 * top (pull down) or past the end (pull up). The two loading views are built in code; the
 * subclass decides where they go (PullToRefreshListView puts them in as header and footer
 * rows). Once a pull passes the threshold and is released, the loading view shows "加载中..."
 * and the listener is called; onRefreshComplete() hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends can be pulled. */
    public enum Mode {
        /**
         * MANUAL_REFRESH_ONLY and DISABLED allow neither end, so with either of them no drag
         * becomes a pull.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when either end is refreshed. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with a separate method for each end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the last list item has become visible after a scroll. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    static final String LABEL_PULL_DOWN = "下拉刷新";
    static final String LABEL_PULL_UP = "上拉加载";
    static final String LABEL_RELEASE = "松开刷新";
    static final String LABEL_REFRESHING = "加载中...";

    /** The pulled distance is divided by this, so the view follows the finger at half speed. */
    private static final float FRICTION = 2f;

    private final LoadingView headerView;
    private final LoadingView footerView;
    private final T refreshableView;
    /**
     * touchSlop is the platform's distance a finger may wander before a move counts as a drag.
     * threshold is the damped pull height, in pixels, that a release must reach to trigger a
     * refresh.
     */
    private final int touchSlop;
    private final int threshold;

    /**
     * mode is the set of ends the caller allows. currentMode is the single end of the current or
     * last pull, which a refresh callback can read through getCurrentMode().
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * refreshing stays true from a released pull until onRefreshComplete(). beingDragged is true
     * only while a finger is pulling an end. initialY is the y the pull is measured from, and
     * pullDistance is the damped pull in pixels.
     */
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is 56 dp in pixels. At density 2 it is 112 px, and with the friction of 2
        // the finger must travel 224 px past the start of the drag.
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        headerView = new LoadingView(context);
        footerView = new LoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the wrapped view. Called from the constructor, after the loading views exist, so
     * an implementation may add them to the view it returns.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view is scrolled to its top, so a downward drag starts a pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view is scrolled to its end, so an upward drag starts a pull. */
    protected abstract boolean isReadyForPullEnd();

    /** Called after the footer loading view changed height, e.g. to keep it in sight. */
    protected void onFooterChanged() {
    }

    /** The pull-down loading view (not yet attached). */
    protected final View getHeaderLoadingView() {
        return headerView;
    }

    /** The pull-up loading view (not yet attached). */
    protected final View getFooterLoadingView() {
        return footerView;
    }

    /** The wrapped scrollable view. */
    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Sets which ends can be pulled. */
    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.DISABLED;
        }
        this.mode = mode;
        // BOTH is not a single end, so the current end starts as the top until a pull picks one.
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    /** The end that is refreshing, or was pulled last. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    /** Sets a single listener for both ends; it replaces an OnRefreshListener2. */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    /** Sets a listener with one method per end; it replaces an OnRefreshListener. */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Ends a refresh: hides both loading views. Harmless when nothing is refreshing. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        pullDistance = 0;
        headerView.hide();
        footerView.hide();
    }

    private boolean isPullEnabled() {
        return isEnabled() && !refreshing
                && (mode.allowsPullFromStart() || mode.allowsPullFromEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            beingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch records its start point and is not yet a drag, so the child view
                // gets this event.
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true only once a drag has started makes the framework send the rest of the
        // gesture to this layout and a cancel to the child. Until then the child scrolls normally.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // This is reached when no child took the down event, for instance over an empty
                // list. Claiming the event only when an allowed end is ready keeps the following
                // moves coming here.
                return (mode.allowsPullFromStart() && isReadyForPullStart())
                        || (mode.allowsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event.getY());
                }
                if (beingDragged) {
                    onPull(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Only a real drag ends in onRelease(). A tap that never passed the slop
                    // leaves the loading views as they are.
                    onRelease();
                }
                return true;
            default:
                return beingDragged;
        }
    }

    /** Starts a drag once the finger moved past the touch slop towards a ready end. */
    private void checkStartDrag(float y) {
        float dy = y - initialY;
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        // A downward drag needs the start edge and an upward drag needs the end edge. A drag the
        // other way, or towards an edge that is not ready, is left to the child and checked again
        // on the next move.
        if (dy > 0 && mode.allowsPullFromStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.allowsPullFromEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        beingDragged = true;
        // Moving the origin to the current point makes the pull start at zero instead of jumping
        // by the slop.
        initialY = y;
        pullDistance = 0;
    }

    private void onPull(float y) {
        float dy = (y - initialY) / FRICTION;
        boolean fromStart = currentMode == Mode.PULL_FROM_START;
        // The pull is measured away from the chosen edge and floored at zero, so dragging back
        // past the start collapses the view. For example, a 150 px finger move gives 75 px.
        pullDistance = Math.max(0, (int) (fromStart ? dy : -dy));
        // The label switches to the release text once the damped distance reaches the threshold,
        // which is the same test onRelease() uses.
        String label = pullDistance >= threshold ? LABEL_RELEASE
                : (fromStart ? LABEL_PULL_DOWN : LABEL_PULL_UP);
        if (fromStart) {
            headerView.show(pullDistance, label);
        } else {
            footerView.show(pullDistance, label);
            // The subclass hook runs after every footer resize, so the list can scroll the taller
            // footer into sight.
            onFooterChanged();
        }
    }

    private void onRelease() {
        if (pullDistance >= threshold) {
            startRefreshing(currentMode);
        } else {
            pullDistance = 0;
            headerView.hide();
            footerView.hide();
        }
    }

    private void startRefreshing(Mode end) {
        refreshing = true;
        currentMode = end;
        if (end == Mode.PULL_FROM_END) {
            // The loading view is held at the threshold height while the refresh runs, and it
            // stays there until onRefreshComplete().
            footerView.show(threshold, LABEL_REFRESHING);
            onFooterChanged();
        } else {
            headerView.show(threshold, LABEL_REFRESHING);
        }
        // The view state is set before the listener runs. A listener that finishes at once and
        // calls onRefreshComplete() inside the callback therefore still ends with the views
        // hidden.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (end == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * A container whose only child is the label. With the label GONE the container is zero
     * high, so it can sit in a list as an invisible row.
     */
    static class LoadingView extends LinearLayout {
        private final TextView label;

        LoadingView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(0xFF999999);
            label.setVisibility(View.GONE);
            // The label starts GONE with zero height, so the container adds nothing to the list
            // until a pull.
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        /** Shows the label at the given height; zero or less hides it. */
        void show(int height, String text) {
            if (height <= 0) {
                hide();
                return;
            }
            label.setText(text);
            LayoutParams lp = (LayoutParams) label.getLayoutParams();
            lp.height = height;
            label.setLayoutParams(lp);
            label.setVisibility(View.VISIBLE);
        }

        void hide() {
            label.setVisibility(View.GONE);
        }
    }
}
