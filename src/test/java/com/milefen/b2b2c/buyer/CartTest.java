/*
 * Drives the cart tab and the CartActivity confirmation screen against the test server's carts.
 * openCart signs in user 1, opens the tab and checks the starting two groups, of one row and two
 * rows, which every test builds on. tick taps the check box of a row found by its goods name and
 * waits for the server, and startCart opens the activity the cart asked for. The tests cover
 * selecting and totals, the rule that self-pickup and delivery rows don't check out together,
 * deleting one, two or every row, and failure paths. tick searches only the list's child views,
 * which exist for rows on screen; the h800dp qualifier gives a tall screen.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.CartActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.IndexNavigatiorFragment;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshExpandableListView;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab: its rows, selection and total, delete, and check-out to the confirmation of
 * delivery or self-pickup rows with their payment and delivery info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CartTest extends ShopTest {

    /** Signs in user 1 (cart rows 11 and 12 delivered, 13 picked up) and opens the cart tab. */
    private MainActivity openCart() throws Exception {
        signIn("1", "t1");
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.navigation_cart));
        idleUntilRequestsDone();
        // Group 0 holds the pickup row 13 and group 1 the delivery rows 11 and 12, as the deletes
        // below bear out.
        assertEquals(1, rows(activity).getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, rows(activity).getExpandableListAdapter().getChildrenCount(1));
        return activity;
    }

    private ExpandableListView rows(Activity activity) {
        // The PullToRefresh wrapper holds the real ExpandableListView, whose adapter and children
        // the tests read.
        return ((PullToRefreshExpandableListView) activity.findViewById(R.id.car_list)).getRefreshableView();
    }

    private Button checkout(Activity activity) {
        return (Button) activity.findViewById(R.id.checkout);
    }

    /** Ticks or unticks the row of the goods named name. */
    private void tick(Activity activity, String name) throws Exception {
        ViewGroup list = rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Group header views have no cart_goods_name, so the null check skips them.
            TextView goodsName = (TextView) list.getChildAt(i).findViewById(R.id.cart_goods_name);
            if (goodsName != null && goodsName.getText().toString().equals(name)) {
                tap(list.getChildAt(i).findViewById(R.id.cart_check));
                // Waits for the tap's requests to finish, so the next assertion sees the updated
                // count and total.
                idleUntilRequestsDone();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Starts the activity the app asked for, as the system would. */
    private CartActivity startCart(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the intent names CartActivity, then opens it through its own controller and
        // waits for its loading requests.
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        CartActivity activity = open(CartActivity.class, intent).get();
        idleUntilRequestsDone();
        return activity;
    }

    @Test
    public void selectingRowsTotalsThemAndDeliveryRowsCheckOut() throws Exception {
        MainActivity activity = openCart();
        // Selecting all three rows gives count 3 and 450.30; a mixed selection then starts
        // nothing.
        tap(activity.findViewById(R.id.check_area));
        idleUntilRequestsDone();
        assertEquals("结算(3)", checkout(activity).getText().toString());
        assertEquals("450.30", ((TextView) activity.findViewById(R.id.total_price)).getText().toString());
        // Self-pickup and delivery rows are not checked out together.
        tap(checkout(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        tick(activity, "蜂蜜 1kg");
        assertEquals("结算(2)", checkout(activity).getText().toString());
        // Unticking the honey row leaves 167.80, so that row costs 450.30 - 167.80 = 282.50, the
        // total the pickup test expects.
        assertEquals("167.80", ((TextView) activity.findViewById(R.id.total_price)).getText().toString());
        tap(checkout(activity));

        CartActivity confirm = startCart(activity);
        // The ids are compared as sets because the order of cart_ids is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("11", "12")),
                new HashSet<String>(Arrays.asList(confirm.getIntent().getStringExtra("cart_ids").split(","))));
        assertEquals("¥167.80", ((TextView) confirm.findViewById(R.id.cart2_total)).getText().toString());
        assertEquals(2, ((ListView) confirm.findViewById(R.id.cart2_list)).getAdapter().getCount());
    }

    @Test
    public void selfPickupRowsCheckOutToTheirConfirmationWithPickupInfo() throws Exception {
        MainActivity activity = openCart();
        tick(activity, "蜂蜜 1kg");
        assertEquals("结算(1)", checkout(activity).getText().toString());
        tap(checkout(activity));

        CartActivity confirm = startCart(activity);
        // A pickup-only checkout passes the cart type toOrder to the confirmation screen.
        assertEquals("toOrder", confirm.getIntent().getStringExtra("cart_type"));
        assertEquals("自提商品", ((TextView) confirm.findViewById(R.id.cart2_type)).getText().toString());
        assertEquals("¥282.50", ((TextView) confirm.findViewById(R.id.cart2_total)).getText().toString());

        tap(confirm.findViewById(R.id.cart2_pay_deli));
        idleUntilRequestsDone();
        ListView info = ((PullToRefreshListView) confirm.findViewById(R.id.pay_listview)).getRefreshableView();
        // The list holds a loading header and footer around the one pickup store.
        assertEquals(3, info.getAdapter().getCount());
        View store = info.getAdapter().getView(1, null, info);
        assertEquals("建国路88号 自提点", ((TextView) store.findViewById(R.id.item_address)).getText().toString());
        assertEquals("为了您能买到优质的商品，请于付款后1小时30分钟内到店提货",
                ((TextView) store.findViewById(R.id.time)).getText().toString());

        tap(confirm.findViewById(R.id.pay_btn_ok));
        // Confirming the pickup info leaves no fragment on the back stack.
        assertEquals(0, confirm.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deletingARowRemovesItFromTheCart() throws Exception {
        MainActivity activity = openCart();
        tap(activity.findViewById(R.id.cart_edit));
        // Edit mode shows the delete bar, and ticking in this mode marks rows for deletion.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout_edit).getVisibility());
        tick(activity, "咖啡豆 500g");
        tap(activity.findViewById(R.id.delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntilRequestsDone();

        assertNull(server.state().cartRow(12));
        assertEquals(1, rows(activity).getExpandableListAdapter().getChildrenCount(1));
        // Deleting one of the three rows leaves a badge of 2.
        assertEquals("2", IndexNavigatiorFragment.badge.getText().toString());
    }

    @Test
    public void deletingEveryRowShowsTheEmptyCart() throws Exception {
        MainActivity activity = openCart();
        tap(activity.findViewById(R.id.cart_edit));
        tap(activity.findViewById(R.id.check_area));
        idleUntilRequestsDone();
        tap(activity.findViewById(R.id.delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntilRequestsDone();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cartempty).getVisibility());
        // no row is left, only the two groups' titles
        ExpandableListView list = rows(activity);
        // Only the two group titles remain between the list's header and footer views.
        assertEquals(list.getHeaderViewsCount() + 2 + list.getFooterViewsCount(), list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.car_list).getVisibility());
        // With the cart empty, the tab badge is hidden rather than showing zero.
        assertFalse(IndexNavigatiorFragment.badge.isShown());
    }

    @Test
    public void afterDeletingTwoRowsAtOnceTheRemainingRowChecksOutAlone() throws Exception {
        MainActivity activity = openCart();
        tap(activity.findViewById(R.id.cart_edit));
        tick(activity, "绿茶 250g");
        tick(activity, "咖啡豆 500g");
        tap(activity.findViewById(R.id.delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntilRequestsDone();
        // Tapping edit again leaves edit mode, so the next tick selects for checkout.
        tap(activity.findViewById(R.id.cart_edit));
        idleUntilRequestsDone();

        tick(activity, "蜂蜜 1kg");
        tap(checkout(activity));
        CartActivity confirm = startCart(activity);
        // After the delivery rows are gone, only row 13 is sent, and with the pickup type.
        assertEquals("13", confirm.getIntent().getStringExtra("cart_ids"));
        assertEquals("toOrder", confirm.getIntent().getStringExtra("cart_type"));
    }

    @Test
    public void anEmptyCheckOutAndAFailedDeleteOpenNothing() throws Exception {
        MainActivity activity = openCart();
        // With nothing selected the button reports that it is not clickable, yet a tap still shows
        // the stock toast and starts nothing.
        assertFalse(checkout(activity).isClickable());
        tap(checkout(activity));
        assertEquals("所选商品库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The row is gone on the server (deleted elsewhere), so deleting it here fails.
        server.state().carts.remove(server.state().cartRow(11));
        tap(activity.findViewById(R.id.cart_edit));
        tick(activity, "绿茶 250g");
        tap(activity.findViewById(R.id.delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntilRequestsDone();
        assertEquals("删除失败，请稍候重试", ShadowToast.getTextOfLatestToast());
    }
}
