/*
 * Builds and shows three variants of one shared alert layout. The first is a title-and-message
 * confirm dialog, the second a title over a short option list with one or two buttons, and the
 * third a title over a tappable string list with no buttons. Each method inflates the layout,
 * fills or hides its parts, shows the dialog, then centres the window on screen at 7/8 of the
 * screen width. Each returns the shown Dialog so the caller can dismiss it from its own listeners.
 */
package com.milefen.b2b2c.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.OptionListAdapter;
import com.milefen.b2b2c.buyer.adapter.StringArrayAdapter;

import java.util.List;

public final class CommonDialogs {

    /**
     * The cancel button and a touch outside both cancel the dialog, so cancelListener (when given)
     * runs in either case. The confirm listener is attached unchanged and nothing here dismisses
     * the dialog on confirm; that is left to the caller through the returned Dialog.
     */
    public static Dialog showConfirmDialog(final BaseActivity activity,
                                           String title, String message, String cancelText, DialogInterface.OnCancelListener cancelListener,
                                           String confirmText, View.OnClickListener confirmListener) {
        final Dialog dialog = new Dialog(activity, R.style.my_dialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.alert_dialog_layout, null);
        // A minimum far wider than any screen makes the content take all the width the window
        // allows, so the 7/8 window width set after show decides the final size.
        layout.setMinimumWidth(10000);
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        TextView messageTextView = (TextView) layout
                .findViewById(R.id.message);
        ((Button) layout.findViewById(R.id.button_cancel)).setText(cancelText);
        ((Button) layout.findViewById(R.id.button_confirm)).setText(confirmText);
        layout.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the OnCancelListener set below is notified.
                dialog.cancel();
            }
        });
        layout.findViewById(R.id.button_confirm).setOnClickListener(confirmListener);
        dialog.setCanceledOnTouchOutside(true);
        // Without a listener, cancelling still closes the dialog; it just reports to no one.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        titleTextView.setText(title);
        messageTextView.setText(message);
        dialog.setContentView(layout);
        dialog.show();
        // Window attributes are changed after show() so they apply to the window now on screen.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 7 / 8 = 945 px.
        p.width = (int) (width * 7 / 8);
        dialogWindow.setAttributes(p);
        return dialog;
    }

    /**
     * type 0 shows cancel, confirm and the view_bg view between them. Any other value hides cancel
     * and view_bg and leaves only confirm. type is also passed to OptionListAdapter. Both button
     * listeners are attached as given, so neither button closes the dialog unless the caller's
     * listener does.
     */
    public static Dialog showListDialog(final BaseActivity activity,
                                        String title, List messages, String cancelText,
                                        View.OnClickListener cancelListener, String confirmText,
                                        View.OnClickListener confirmListener, int type) {
        final Dialog dialog = new Dialog(activity, R.style.my_dialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.alert_dialog_layout, null);
        layout.setMinimumWidth(10000);
        View view_bg = (View) layout.findViewById(R.id.view_bg);
        Button cancelButton = (Button) layout.findViewById(R.id.button_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(cancelListener);
        Button confirmButton = (Button) layout
                .findViewById(R.id.button_confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(confirmListener);
        if (type == 0) {
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            view_bg.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        // The list takes the place of the message area in the shared layout.
        layout.findViewById(R.id.layout_message).setVisibility(View.GONE);
        ListView listView = (ListView) layout
                .findViewById(R.id.layout_listview);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new OptionListAdapter(activity, messages, type));
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list height comes from the first row's measured height. One item gives one row,
        // while two or more are capped at two rows and the rest scroll; for example, 60 px rows
        // with 5 items give 120 px.
        if (listAdapter.getCount() < 2) {
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight = listItem.getMeasuredHeight();
            params.height = listAdapter.getCount() * totalHeight;
        } else {
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight = listItem.getMeasuredHeight();
            params.height = totalHeight * 2;
        }
        // The new height takes effect only once it is written back to the list's layout params.
        listView.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(true);
        titleTextView.setText(title);
        dialog.setContentView(layout);
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = (int) (width * 7 / 8);
        dialogWindow.setAttributes(p);
        return dialog;
    }

    /**
     * Hides the button bar and the message area so only the title and the list remain. A tap on a
     * row goes straight to clickListener, and the dialog stays open unless that listener dismisses
     * the returned Dialog.
     */
    public static Dialog showItemsDialog(final BaseActivity activity,
                                         String title, String[] messages,
                                         final AdapterView.OnItemClickListener clickListener) {
        final Dialog dialog = new Dialog(activity, R.style.my_dialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.alert_dialog_layout, null);
        layout.setMinimumWidth(10000);
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        layout.findViewById(R.id.layout_button).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_message).setVisibility(View.GONE);
        layout.findViewById(R.id.layout_listview).setVisibility(View.VISIBLE);
        ListView listView = (ListView) layout
                .findViewById(R.id.layout_listview);
        // Each string in messages becomes one row, in array order.
        listView.setAdapter(new StringArrayAdapter(activity, messages));
        listView.setOnItemClickListener(clickListener);
        dialog.setCanceledOnTouchOutside(true);
        titleTextView.setText(title);
        dialog.setContentView(layout);
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = (int) (width * 7 / 8);
        dialogWindow.setAttributes(p);
        return dialog;
    }

}
