/*
 * Supplies an ExpandableListView as the wrapped view and puts the two loading views into it as its
 * first and last rows.
 */
package com.milefen.b2b2c.buyer.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh around an ExpandableListView. Set the ExpandableListAdapter on
 * getRefreshableView(). The loading views are a header and a footer row, which the group and
 * child positions of ExpandableListView do not count.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes are passed on, so XML list attributes apply to the inner list. The fixed
        // id lets the framework save and restore the inner list's state.
        ExpandableListView list = new ExpandableListView(context, attrs);
        list.setId(android.R.id.list);
        // Both rows are added as not selectable, and here, before any adapter can be set on the
        // list.
        list.addHeaderView(getHeaderLoadingView(), null, false);
        list.addFooterView(getFooterLoadingView(), null, false);
        return list;
    }
}
