/*
 * Builds bottom-anchored share sheets from the dialog_share layout, each with five share rows and
 * a cancel row, in three variants for product, index-page and supermarket screens. Every method
 * inflates the layout at screen width, pins the window to the bottom, shows the dialog, then wires
 * the rows. Each row forwards to a share method on a fragment, passing 0 or 1 where two rows use
 * the same method. Only createShareDialog records an analytics event before sharing. Only the
 * cancel row closes the sheet from code, while a touch outside also closes it.
 */
package com.milefen.b2b2c.buyer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseDetailFragment;
import com.milefen.b2b2c.buyer.fragment.GoodsFragment;
import com.milefen.b2b2c.buyer.fragment.IndexFragment;
import com.milefen.b2b2c.buyer.fragment.SupermarketGoodsFragment;

import java.util.HashMap;
import java.util.Map;

public class ShareDialogs {
    /**
     * pro_id and pro_type must be non-null, because every handler calls equals on them.
     * cloudPurchaseDetailFragment must be non-null whenever goodsFragment is null, since every row
     * falls back to it. An empty string for either id skips the analytics event but still shares.
     */
    public static Dialog createShareDialog(final BaseActivity activity, final GoodsFragment goodsFragment, final CloudPurchaseDetailFragment cloudPurchaseDetailFragment, final String pro_id, final String pro_type) {
        final Dialog dialog = new Dialog(activity, R.style.AlertDialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_share, null);
        // A minimum of the width reported by getScreenWidth makes the sheet span the screen
        // horizontally.
        layout.setMinimumWidth(activity.getScreenWidth());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity, pushed to the window through onWindowAttributesChanged, places the sheet
        // at the bottom edge.
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        // The rows are wired after show(); their views already exist in the inflated layout, so
        // the listeners attach normally.
        dialog.show();

        //微信分享
        layout.findViewById(R.id.ll_wx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event value is a user tag, then a row marker, then the product ids. A guest
                // gets G_ and a logged-in user gets R-<user_id>_ from the user preferences. With
                // pro_id 12 and pro_type 3, this row logs G_pro_db_0_vx-12-3 for a guest or
                // R-7_pro_db_0_vx-12-3 for user 7.
                if (!pro_id.equals("") && !pro_type.equals("")) {
                    SharedPreferences usp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
                    String utn = "@";
                    if (!activity.isLoggedIn()) {
                        utn = "G_";
                    } else {
                        // A logged-in user with no stored id falls back to the empty default,
                        // giving the tag R-_.
                        String uid = usp.getString("user_id", "");
                        utn = "R-" + uid + "_";
                    }
                    Map<String, String> value = new HashMap<String, String>();
                    value.put("pro", utn + "pro_db_0_vx-" + pro_id + "-" + pro_type);
                    // Sent through the Umeng analytics agent under the event id info_click, with
                    // the single key pro.
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "info_click", value);
                }
                // Dispatch happens whether or not the event was logged; goodsFragment is used when
                // both fragments are given.
                if (goodsFragment != null) {
                    goodsFragment.share_to_wechat(0);
                } else {
                    cloudPurchaseDetailFragment.share_to_wechat(0);
                }
            }
        });
        //微信朋友圈分享
        layout.findViewById(R.id.ll_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tagging as the first row, but the user tag is built before the id check.
                // Only the marker differs (friend), so a guest logs e.g. G_pro_db_0_friend-12-3.
                String utn = "";
                SharedPreferences usp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
                if (!activity.isLoggedIn()) {
                    utn = "G_";
                } else {
                    String uid = usp.getString("user_id", "");
                    utn = "R-" + uid + "_";
                }

                if (!pro_id.equals("") && !pro_type.equals("")) {


                    Map<String, String> value = new HashMap<String, String>();
                    value.put("pro", utn + "pro_db_0_friend-" + pro_id + "-" + pro_type);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "info_click", value);
                }
                if (goodsFragment != null) {
                    // 1 marks the second WeChat row; the first row calls the same method with 0.
                    goodsFragment.share_to_wechat(1);
                } else {
                    cloudPurchaseDetailFragment.share_to_wechat(1);
                }
            }
        });
        //新浪分享
        layout.findViewById(R.id.ll_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String utn = "";
                SharedPreferences usp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
                if (!activity.isLoggedIn()) {
                    utn = "G_";
                } else {
                    String uid = usp.getString("user_id", "");
                    utn = "R-" + uid + "_";
                }

                if (!pro_id.equals("") && !pro_type.equals("")) {


                    Map<String, String> value = new HashMap<String, String>();
                    // Marker sina; unlike the WeChat and QQ pairs, this share call takes no
                    // argument.
                    value.put("pro", utn + "pro_db_0_sina-" + pro_id + "-" + pro_type);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "info_click", value);
                }
                if (goodsFragment != null) {
                    goodsFragment.sina_share();

                } else {
                    cloudPurchaseDetailFragment.sina_share();
                }
            }
        });
        //Q分享
        layout.findViewById(R.id.ll_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String utn = "";
                SharedPreferences usp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
                if (!activity.isLoggedIn()) {
                    utn = "G_";
                } else {
                    String uid = usp.getString("user_id", "");
                    utn = "R-" + uid + "_";
                }

                if (!pro_id.equals("") && !pro_type.equals("")) {


                    Map<String, String> value = new HashMap<String, String>();
                    // Marker qqf for the first QQ row, which calls qq_share with 0.
                    value.put("pro", utn + "pro_db_0_qqf-" + pro_id + "-" + pro_type);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "info_click", value);
                }
                //Q好友分享
                if (goodsFragment != null) {
                    goodsFragment.qq_share(0);
                } else {
                    cloudPurchaseDetailFragment.qq_share(0);
                }
            }
        });
        //QQ空间分享
        layout.findViewById(R.id.ll_qq_qzone_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String utn = "";
                SharedPreferences usp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
                if (!activity.isLoggedIn()) {
                    utn = "G_";
                } else {
                    String uid = usp.getString("user_id", "");
                    utn = "R-" + uid + "_";
                }

                if (!pro_id.equals("") && !pro_type.equals("")) {
                    Map<String, String> value = new HashMap<String, String>();
                    // Marker qq for the second QQ row, which calls qq_share with 1; this row also
                    // writes the value map to the debug log before sending.
                    value.put("pro", utn + "pro_db_0_qq-" + pro_id + "-" + pro_type);
                    Log.d("mddddddddddddddddddd", value.toString());
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "info_click", value);
                }
                if (goodsFragment != null) {
                    // Second QQ row passes 1, mirroring the WeChat pair.
                    goodsFragment.qq_share(1);
                } else {
                    cloudPurchaseDetailFragment.qq_share(1);
                }
            }
        });
        layout.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() closes the sheet; the share rows above leave it open after sharing.
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Same sheet for the index page, with every row forwarding straight to indexFragment and no
     * analytics, so indexFragment must be non-null. The row-to-argument mapping matches
     * createShareDialog: the WeChat rows pass 0 and 1, and the QQ rows pass 0 and 1.
     */
    public static Dialog createIndexShareDialog(BaseActivity activity, final IndexFragment indexFragment) {
        final Dialog dialog = new Dialog(activity, R.style.AlertDialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_share, null);
        layout.setMinimumWidth(activity.getScreenWidth());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        // Shown before wiring, as in the other variants; nothing here stores the dialog, so
        // callers keep the return value to close it later.
        dialog.show();

        //微信分享
        layout.findViewById(R.id.ll_wx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexFragment.share_to_wechat(0);
            }
        });
        //微信朋友圈分享
        layout.findViewById(R.id.ll_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexFragment.share_to_wechat(1);
            }
        });
        //新浪分享
        layout.findViewById(R.id.ll_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexFragment.sina_share();
            }
        });
        //Q分享
        layout.findViewById(R.id.ll_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Q好友分享
                indexFragment.qq_share(0);
            }
        });
        //QQ空间分享
        layout.findViewById(R.id.ll_qq_qzone_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexFragment.qq_share(1);
            }
        });
        layout.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Supermarket variant with no analytics. Each row prefers supermarketGoodsFragment and falls
     * back to cloudPurchaseDetailFragment, which must then be non-null. Layout, placement and
     * argument mapping match createShareDialog.
     */
    public static Dialog createSupermarketShareDialog(BaseActivity activity, final SupermarketGoodsFragment supermarketGoodsFragment, final CloudPurchaseDetailFragment cloudPurchaseDetailFragment) {
        final Dialog dialog = new Dialog(activity, R.style.AlertDialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_share, null);
        layout.setMinimumWidth(activity.getScreenWidth());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();

        //微信分享
        layout.findViewById(R.id.ll_wx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (supermarketGoodsFragment != null) {
                    supermarketGoodsFragment.share_to_wechat(0);
                } else {
                    // Reached only when supermarketGoodsFragment is null, checked on each tap.
                    cloudPurchaseDetailFragment.share_to_wechat(0);
                }
            }
        });
        //微信朋友圈分享
        layout.findViewById(R.id.ll_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (supermarketGoodsFragment != null) {
                    supermarketGoodsFragment.share_to_wechat(1);
                } else {
                    cloudPurchaseDetailFragment.share_to_wechat(1);
                }
            }
        });
        //新浪分享
        layout.findViewById(R.id.ll_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supermarketGoodsFragment != null) {
                    supermarketGoodsFragment.sina_share();

                } else {
                    cloudPurchaseDetailFragment.sina_share();
                }
            }
        });
        //Q分享
        layout.findViewById(R.id.ll_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Q好友分享
                if (supermarketGoodsFragment != null) {
                    supermarketGoodsFragment.qq_share(0);
                } else {
                    cloudPurchaseDetailFragment.qq_share(0);
                }
            }
        });
        //QQ空间分享
        layout.findViewById(R.id.ll_qq_qzone_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supermarketGoodsFragment != null) {
                    supermarketGoodsFragment.qq_share(1);
                } else {
                    cloudPurchaseDetailFragment.qq_share(1);
                }
            }
        });
        layout.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
