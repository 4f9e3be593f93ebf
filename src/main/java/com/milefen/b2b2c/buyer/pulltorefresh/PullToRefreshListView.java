/*
 * Supplies a plain ListView as the wrapped view, with the pull-down loading view as its header row
 * and the pull-up one as its footer row.
 */
package com.milefen.b2b2c.buyer.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The pull-down loading view is the list's only built-in
 * header, so data row n is at position n + 1; the pull-up loading view is a footer.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        list.addHeaderView(getHeaderLoadingView(), null, false);
        // Passing false as the last argument makes the loading rows unselectable, so item clicks
        // never report them.
        list.addFooterView(getFooterLoadingView(), null, false);
        return list;
    }
}
