/*
 * Opens the share sheet from the toolbar's share item on the goods page and on the home. It taps
 * each channel, checks the toast that channel leaves, and checks that cancel closes the sheet.
 */
package com.milefen.b2b2c.buyer;

import android.app.Dialog;
import android.view.ViewGroup;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.GoodsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet of the goods page and of the home. This device has no WeChat, Weibo or QQ
 * client, so each channel ends in the app's own "not installed" or failed message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ShopTest {

    /** Taps the toolbar's share entry and returns the share sheet. */
    private Dialog share(MainActivity activity) {
        // The shadow's click on the menu item runs the activity's options handler; the sheet is
        // then the latest dialog Robolectric recorded as shown.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aGoodsItemIsSharedFromItsPage() throws Exception {
        MainActivity activity = launch();
        // Taps the first goods tile on the home; its page loads through requests, so the test
        // waits for all of them before checking the fragment.
        tap(((ViewGroup) activity.findViewById(R.id.index_goods)).getChildAt(0));
        idleUntilRequestsDone();
        assertTrue(activity.getCurrentFragment() instanceof GoodsFragment);
        Dialog sheet = share(activity);
        tap(sheet.findViewById(R.id.ll_wx_share));
        // Each check reads only the latest toast, so each channel is tapped and checked before the
        // next one.
        assertEquals("您还未安装微信客户端,无法进行分享", ShadowToast.getTextOfLatestToast());
        tap(sheet.findViewById(R.id.ll_sina_share));
        assertEquals("您还未安装新浪微博客户端,无法进行分享", ShadowToast.getTextOfLatestToast());
        // This channel ends in the general failure toast rather than a not-installed one.
        tap(sheet.findViewById(R.id.ll_qq_qzone_share));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Cancel dismisses the dialog, which turns isShowing false.
        tap(sheet.findViewById(R.id.share_cancel));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theHomeIsSharedFromItsToolbar() throws Exception {
        MainActivity activity = launch();
        // The home's sheet comes from the same toolbar item, without opening any goods page first.
        Dialog sheet = share(activity);
        tap(sheet.findViewById(R.id.ll_wx_friend));
        assertEquals("您还未安装微信客户端,无法进行分享", ShadowToast.getTextOfLatestToast());
        tap(sheet.findViewById(R.id.ll_qq_share));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
