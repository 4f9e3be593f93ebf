/*
 * A ListView made from layout XML. Callers mark the end of each refresh or page load through the
 * three hooks.
 */
package com.landania.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分行列表：下拉刷新、上拉加载更多的ListView。分页由调用方按页请求，列表本身不保存刷新或加载状态，
 * 以下回调只标志一次刷新或加载结束。
 */
public class AutoListView extends ListView {

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 下拉刷新结束
	public void onRefreshComplete() {
	}

	// 加载更多结束
	public void onLoadComplete() {
	}

	// 本次加载返回的条数
	public void setResultSize(int resultSize) {
	}
}
