package com.milefen.b2b2c.buyer.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager that gives a wrap_content RecyclerView the full size of all its items,
 * for lists nested in a ScrollView. When auto-measure is on (support 23.2 and later) the
 * RecyclerView already lays out every item under an unbounded spec, so the parent's measuring
 * is used; otherwise every item is measured here and the sizes are summed.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private final int[] measuredDimension = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        if (isAutoMeasureEnabled()) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = Math.min(getItemCount(), state.getItemCount());
        for (int i = 0; i < count; i++) {
            if (!measureScrapChild(recycler, i, widthSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                width += measuredDimension[0];
                height = Math.max(height, measuredDimension[1]);
            } else {
                height += measuredDimension[1];
                width = Math.max(width, measuredDimension[0]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /** Measures the item at position into measuredDimension; false if it could not be had. */
    private boolean measureScrapChild(RecyclerView.Recycler recycler, int position,
                                      int widthSpec, int heightSpec) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);
        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
        recycler.recycleView(view);
        return true;
    }
}
