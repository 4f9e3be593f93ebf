/*
 * Converts dp to pixels by density, rounding half up: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.landania.pay.util;

import android.content.Context;

/**
 * 功能：界面尺寸换算
 * 类名：CommonViewFunc
 */
public class CommonViewFunc {

	/**
	 * dp转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
