/*
 * Resizes a ListView so its height equals the total of every row plus the dividers between rows.
 * It gets this by building and measuring each row from the adapter, then writing the sum into the
 * view's layout params. With no adapter it does nothing.
 */
package com.landania.pay.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LvHeightUtil {
	
	/**
	* 计算ListView的高度  
	* @param listView
	*/
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		 
	   //获取ListView对应的Adapter
	   ListAdapter listAdapter = listView.getAdapter(); 
	 
	   if (listAdapter == null) {
            // pre-condition
            return;
	   }
	 
	   int totalHeight = 0;
	   for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
	       View listItem = listAdapter.getView(i, null, listView);
	       // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
	       // whatever the list's width.
	       listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
	   }
	 
	   ViewGroup.LayoutParams params = listView.getLayoutParams();
	   // Dividers sit only between rows. For example, 3 rows of 50 px with 2 px dividers give 150
	   // + 2 × 2 = 154 px.
	   params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            //listView.getDividerHeight()获取子项间分隔符占用的高度
            //params.height最后得到整个ListView完整显示需要的高度
	   listView.setLayoutParams(params);
	}

}
