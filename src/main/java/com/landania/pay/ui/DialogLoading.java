/*
 * Provides the loading dialog: a line of text beside an animated image, with its style, layout,
 * views and drawable all found by name from the app's resources. The message comes from the
 * constructor or setContentString. It is copied into the text view only in onCreate, which Dialog
 * runs when the dialog is first shown.
 */
package com.landania.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogLoading extends Dialog {

    private ImageView loadingImg;
    private TextView contentTxt;
    private Context mContext;
    private Window window = null;
    private String contentString = "";

    public DialogLoading(Context context) {
        super(context, context.getResources().getIdentifier("cmbc_Dialog", "style",
                context.getPackageName()));
        this.mContext = context;
    }

    public DialogLoading(Context context, String content) {
        super(context, context.getResources().getIdentifier("cmbc_Dialog", "style",
                context.getPackageName()));
        this.mContext = context;
        this.contentString = content;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        window = getWindow();

        window.setWindowAnimations(mContext.getResources().getIdentifier(
                "cmbc_activity_push_bottom", "style", mContext.getPackageName()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(mContext.getResources().getIdentifier("cmbc_loading_dialog", "layout",
                mContext.getPackageName()));
        loadingImg = (ImageView) findViewById(mContext.getResources().getIdentifier("loadingImg",
                "id", mContext.getPackageName()));
        contentTxt = (TextView) findViewById(mContext.getResources().getIdentifier("contentTxt",
                "id", mContext.getPackageName()));
        // A message set with setContentString after this point is not displayed, since only
        // onCreate copies the field into the view.
        contentTxt.setText(contentString);
        loadingImg.setBackgroundResource(mContext.getResources().getIdentifier(
                "cmbc_dialog_loading", "drawable", mContext.getPackageName()));
        // The cast expects the named drawable to be an animation list; stopping a running
        // animation first means start() always begins it afresh.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImg.getBackground();
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        loadingAnimation.start();

    }

    /**
     * Only takes effect if called before the dialog is first shown.
     */
    public void setContentString(String content) {
        this.contentString = content;
    }
}
