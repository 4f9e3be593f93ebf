package com.landania.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分行列表：下拉刷新、上拉加载更多的ListView
 */
public class AutoListView extends ListView {

	// 本次加载返回的条数
	private int resultSize;
	private boolean refreshing;
	private boolean loading;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 下拉刷新结束
	public void onRefreshComplete() {
		refreshing = false;
	}

	// 加载更多结束
	public void onLoadComplete() {
		loading = false;
	}

	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}
}
