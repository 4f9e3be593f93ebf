/*
 * A centered dialog, seven eighths of the display width, that shows each element of a list as a
 * text cell in a GridView. onCreate inflates the layout, attaches NumAdapter, sizes the grid with
 * fitGridHeight, lets the bottom area close the dialog, and then positions the window.
 * fitGridHeight needs the adapter to be set first, and it relies on private GridView fields read
 * by reflection.
 */
package com.milefen.b2b2c.buyer.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.List;

public class CloudPurchaseNumDialog extends Dialog {

    private BaseActivity activity;
    private View dialogView;
    /**
     * Values shown in the grid; each cell shows the element at its position converted to text by
     * string concatenation.
     */
    private List items;
    private GridView gridView;

    public CloudPurchaseNumDialog(BaseActivity activity, int theme, List items) {
        super(activity, theme);
        this.activity = activity;
        this.items = items;
    }
    public void setDialogPosition(int x, int y){
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.AnimBottom); // 设置窗口弹出动画
        win.setBackgroundDrawableResource(R.color.transparent); // 设置窗口背景色为透明
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.gravity = Gravity.CENTER;
        winParams.x = x;//对话框位置
        winParams.y = y;
        win.setAttributes(winParams);


        //获取DialogWindow的参数,对话框宽度为屏幕宽度的7/8
        Display metrics = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer arithmetic, e.g. a 1080-pixel-wide display gives 1080 * 7 / 8 = 945.
        params.width = metrics.getWidth() * 7 / 8; //宽度
        getWindow().setAttributes(params);
    }

    /**
     * Sets the grid's layout height from its row count: the measured rows when there are fewer
     * than five, otherwise a fixed five-row height. It returns without change when the grid has no
     * adapter.
     */
    public void fitGridHeight(GridView gridView){
        ListAdapter adapter = gridView.getAdapter();
        if(adapter == null){
            return;
        }
        int totalHeight = 0;

        int columnNumbers = 0;
        int verticalSpacing = 0;
        Class gridViewClass = gridView.getClass();
        try{
            // Reads the column count and spacing from private GridView fields via reflection; if
            // that fails, columnNumbers stays 0 and the grid is left at its layout height.
            Field numColumnField = gridViewClass.getDeclaredField("mRequestedNumColumns");
            numColumnField.setAccessible(true);
            columnNumbers = (int) numColumnField.get(gridView);

            Field verticalSpacingField = gridViewClass.getDeclaredField("mRequestedHorizontalSpacing");
            verticalSpacingField.setAccessible(true);
            verticalSpacing = (int) verticalSpacingField.get(gridView);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(columnNumbers == 0){
            return;
        }

        int rowNumbers;
        // Rounds up, so 13 items in 4 columns give 13 / 4 + 1 = 4 rows, while 12 items give
        // exactly 3.
        if(adapter.getCount() % columnNumbers > 0){
            rowNumbers = adapter.getCount() / columnNumbers + 1;
        }else{
            rowNumbers = adapter.getCount() / columnNumbers;
        }

        // 少于5行时按实际行数计算高度，否则固定显示5行
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if(rowNumbers < 5) {
            for (int i = 0; i < rowNumbers; i++) {
                // Measures the item at position i, one per row taken from the first positions,
                // with unspecified specs (0, 0), so each row counts as that item's natural height.
                View listItem = adapter.getView(i, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // Adds the spacing read above once between each pair of rows, e.g. 3 rows of 100 px
            // with spacing 10 give 320.
            params.height = totalHeight + verticalSpacing * (rowNumbers - 1);
        }else{
            View listItem = adapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            // Five rows at the first item's height plus four gaps, e.g. 100 px items with spacing
            // 10 give 540.
            params.height = listItem.getMeasuredHeight() * 5 + verticalSpacing * 4;
        }
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cloud_purchase_detail_num, null);

        this.gridView = (GridView) this.dialogView.findViewById(R.id.gview_dialog_cloud_purchase_detail_num);
        // The adapter has to be set before fitGridHeight runs.
        gridView.setAdapter(new NumAdapter());
        fitGridHeight(gridView);

        // Tapping the bottom area closes the dialog; touching outside also closes it.
        this.dialogView.findViewById(R.id.layout_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(dialogView);
        setDialogPosition(0 , 0);
        setCanceledOnTouchOutside(true);
    }


    /**
     * Supplies one label cell for each element of items.
     */
    class NumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the element at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a view and caches its TextView in a ViewHolder tag only when no view is
            // passed in; recycled views reuse their holder, and fitGridHeight, which passes null,
            // always gets freshly inflated views.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_cloud_purchase_detail_num,
                        null);
                holder = new ViewHolder();

                holder.label = (TextView)convertView.findViewById(R.id.tv_item_cloud_purchase_detail_num);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText("" + items.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }
}
