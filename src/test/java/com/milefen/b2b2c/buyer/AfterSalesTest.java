/*
 * Exercises the after-sales screen (tabs for returnable goods, the return log and refunds) and the
 * coupon screen, both reached from the user centre, against the shop's test server. open launches
 * the app, taps a user-centre row and starts the activity the row asked for through an
 * ActivityController kept in screen, so that a test can later pause and resume it. tab and page
 * pick a ViewPager page by its fragment tag. text and button search a page's views for a row by
 * its visible text and climb to that row's order button, so the assertions read the way a buyer
 * sees the screen.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.ConstructionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** After-sales (returnable goods, return log, refunds) and my coupons, from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest extends ShopTest {

    /**
     * Set by open; base() reads it, so every test must call open first.
     */
    private ActivityController<? extends Activity> screen;

    /** From the launcher to the user centre, then its row; the screen the row starts. */
    private FragmentActivity open(int row) throws Exception {
        MainActivity main = launch();
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(row));
        Intent intent = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screen = open(type, intent);
        return (FragmentActivity) screen.get();
    }

    /** Taps a tab, as a buyer picks it. */
    private void tab(FragmentActivity activity, int position) {
        // The tab views sit inside the first child of the tabs layout, and position indexes them
        // from the left.
        tap(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position));
    }

    private View page(FragmentActivity activity, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; a page the pager has not yet created yields null, so tests select a tab before
        // reading a page farther away.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null when
     * none matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button of the row that shows text (within the order inOrder, when given). */
    private static Button button(View list, String inOrder, String text) {
        // With inOrder, the search is narrowed to the parent of that order's "订单号:" label, so
        // goods that appear in two orders are told apart.
        View view = text(inOrder == null ? list : (View) text(list, "订单号:" + inOrder).getParent(), text);
        // Climbs from the matched text until an ancestor contains an order_button, which is the
        // row's own button.
        while (view.findViewById(R.id.order_button) == null) {
            view = (View) view.getParent();
        }
        return (Button) view.findViewById(R.id.order_button);
    }

    private static String label(Button button) {
        return button.getText().toString();
    }

    private static boolean shown(View page, int id) {
        // Checks only the view's own visibility, not whether its parents are shown.
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private BaseActivity base() {
        return (BaseActivity) screen.get();
    }

    @Test
    public void returnAsksTheServerWhetherTheReturnTimeIsOpen() throws Exception {
        signIn("1", "t1");
        FragmentActivity activity = open(R.id.uc_after_sales);
        View page = page(activity, 0);
        // Rows load from the server, so the test waits for a known goods name before reading any
        // buttons.
        idleUntil(() -> text(page, "咖啡豆 500g") != null);
        assertEquals("已申请", label(button(page, "20251201100002", "蜂蜜 1kg")));
        assertEquals("填写退货物流", label(button(page, "20251201100002", "绿茶 250g")));

        // an order past its return time
        tap(button(page, "20180301100001", "绿茶 250g"));
        idleUntil(() -> "已超出退货时间".equals(ShadowToast.getTextOfLatestToast()));
        // An order past its return time is refused by toast and opens no fragment, while the
        // recent order below does open one.
        assertNull(base().getCurrentFragment());

        tap(button(page, "20251201100002", "咖啡豆 500g"));
        idleUntil(() -> base().getCurrentFragment() instanceof ConstructionFragment);
    }

    @Test
    public void cancellingAReturnLeavesItInTheLogAsCancelled() throws Exception {
        signIn("1", "t1");
        FragmentActivity activity = open(R.id.uc_after_sales);
        tab(activity, 1);
        View page = page(activity, 1);
        idleUntil(() -> text(page, "服务号：TH20251205001") != null);
        assertEquals("填写退货物流", label(button(page, null, "服务号：TH20251204001")));
        Button cancel = button(page, null, "服务号：TH20251205001");
        assertEquals("取消申请", label(cancel));

        tap(cancel);
        // Cancelling hides the row's button, and the server records the log entry with status
        // "-1".
        idleUntil(() -> button(page, null, "服务号：TH20251205001").getVisibility() == View.GONE);
        assertEquals("-1", server.state().returnLogs.get(0).status);
    }

    @Test
    public void refundListShowsEachApplicationWithItsState() throws Exception {
        signIn("1", "t1");
        FragmentActivity activity = open(R.id.uc_after_sales);
        tab(activity, 2);
        View page = page(activity, 2);
        idleUntil(() -> text(page, "订单号：20251120100003") != null);
        // Each refund row's button carries its state, and rows are found by their amount text.
        assertEquals("审核通过", label(button(page, null, "退款金额：88.00")));
        assertEquals("已退款", label(button(page, null, "退款金额：39.90")));
    }

    @Test
    public void myCouponsShowStoreAndPlatformCoupons() throws Exception {
        signIn("1", "t1");
        FragmentActivity activity = open(R.id.uc_coupons);
        View unused = page(activity, 0);
        // a store coupon shows its store, a platform coupon its name
        idleUntil(() -> text(unused, "茗香茶叶店") != null && text(unused, "平台满50减5") != null);
        // Only the store coupons the server returns for this user appear; a store without one is
        // absent.
        assertNull(text(unused, "咖啡工坊"));

        tab(activity, 2);
        View expired = page(activity, 2);
        idleUntil(() -> text(expired, "平台满30减3") != null);

        // the last store coupon leads to the coupon centre
        tab(activity, 0);
        View again = page(activity, 0);
        idleUntil(() -> text(again, "领取更多优惠券") != null);
        // The parent of the "领取更多优惠券" label is the tappable row, and it opens
        // ConstructionFragment.
        tap((View) text(again, "领取更多优惠券").getParent());
        assertEquals(ConstructionFragment.class, base().getCurrentFragment().getClass());
    }

    @Test
    public void emptyListsShowTheNoDataPanel() throws Exception {
        // User 2 has no after-sales records, so every tab must end on the no-data panel with its
        // list hidden.
        signIn("2", "t2");
        FragmentActivity activity = open(R.id.uc_after_sales);
        for (int i = 0; i < 3; i++) {
            tab(activity, i);
            View page = page(activity, i);
            idleUntil(() -> shown(page, R.id.nodata) && !shown(page, R.id.listview));
        }
    }

    @Test
    public void noCouponsShowTheNoDataPanel() throws Exception {
        signIn("2", "t2");
        View coupons = page(open(R.id.uc_coupons), 0);
        idleUntil(() -> shown(coupons, R.id.nodata) && !shown(coupons, R.id.listview));
    }

    @Test
    public void failedRepliesTellTheBuyer() throws Exception {
        signIn("1", "t1");
        FragmentActivity activity = open(R.id.uc_after_sales);
        View returns = page(activity, 0);
        tab(activity, 1);
        View log = page(activity, 1);
        idleUntil(() -> text(returns, "咖啡豆 500g") != null && text(log, "服务号：TH20251205001") != null);

        // the shop has begun the return meanwhile: it can no longer be cancelled
        server.state().returnLogs.get(0).status = "7";
        tap(button(log, null, "服务号：TH20251205001"));
        idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));

        // the server can't be reached
        server.stop();
        server = null;
        // With the server stopped, tapping a return button shows the network-error toast and opens
        // no fragment.
        tap(button(returns, "20251201100002", "咖啡豆 500g"));
        idleUntil(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(base().getCurrentFragment());
        // Resuming makes the screen load again; with no server, the log and refund pages end on
        // the no-data panel.
        screen.pause().resume();
        View refunds = page(activity, 2);
        idleUntil(() -> shown(log, R.id.nodata) && shown(refunds, R.id.nodata));
    }
}
