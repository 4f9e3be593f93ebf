/*
 * Click listener that forwards a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME
 * ms have passed since the last accepted click. Subclasses override onNoDoubleClick.
 */
package com.landania.pay.listener;

import android.view.View;

public class NoDoubleClickListener implements View.OnClickListener {

	public static final  int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// The test is strictly greater. After an accepted click at 5000 ms, a click at 6000 is
		// dropped and one at 6001 passes. Dropped clicks do not move lastClickTime.
		if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public void onNoDoubleClick(View v) {
		
	}
	
}
