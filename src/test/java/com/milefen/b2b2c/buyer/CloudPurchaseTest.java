/*
 * Drives the buyer app's cloud-purchase screens end to end under Robolectric against a StubServer,
 * then checks both the views and the server's ShopState. Each test signs a user in and launches
 * MainActivity. It taps its way to a screen and waits with idleUntil or idleUntilRequestsDone for
 * the asynchronous replies before it reads any rows. The static helpers unwrap the pull-to-refresh
 * lists, count data rows without the header, and scroll a row into view so its child view exists.
 * Tests that stop the server or replace its handlers restore a server in a finally block or set
 * the field to null.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.LoginActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.AddressListFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseCartFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseCenterTabFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseDetailFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseHomeFragment;
import com.milefen.b2b2c.buyer.fragment.UserCenterFragment;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubserver.ShopState;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner lets the Android widgets, looper, toasts and dialogs run on the JVM.
 * server, signIn, launch, tap, idleUntil and idleUntilRequestsDone are inherited from ShopTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPurchaseTest extends ShopTest {

    /** Taps an entry and checks that its screen shows. */
    private void entry(MainActivity activity, int id, Class<?> screen) {
        // The fragment check runs straight after the tap, with no waiting, so the screen switch
        // must already be done when tap returns.
        tap(activity.findViewById(id));
        assertTrue(screen.isInstance(activity.getCurrentFragment()));
    }

    private static ListView list(Activity activity, int id) {
        // The id must name a PullToRefreshListView, or the cast throws. getRefreshableView gives
        // the inner ListView that actually holds the rows.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // The refresh header turns the adapter into a HeaderViewListAdapter, so the wrapped
        // adapter's count is the number of data rows only. For example, the cloud home reports 4
        // even though the ListView holds an extra header child.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the data row at position to the top of the list and returns its view. */
    private static View row(ListView list, int position) {
        // Data row n sits at list position n + 1 because the header takes position 0. Asking for
        // row 2, for example, selects position 3.
        list.setSelection(position + 1);
        // Advancing the looper lets the layout pass run after the selection change, so the
        // children exist before getChildAt reads them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted. If the list cannot scroll the row all the way to the top, the offset still
        // points at the right child.
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        // The concatenation turns the CharSequence title into a String, and a null title into
        // "null".
        return "" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    /**
     * Scans the server's cloud cart rows for the first row that matches both the user and the
     * lottery. It returns null when there is none, which the tests use to prove that a row was
     * deleted.
     */
    private ShopState.CloudCartRow cartRow(String userId, long lotteryId) {
        for (ShopState.CloudCartRow row : server.state().cloudCarts) {
            if (row.user_id.equals(userId) && row.lottery_id == lotteryId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Signing in must come before launch so the activity starts with that session. An empty user
     * id and token give a guest.
     */
    private MainActivity openCloudHome(String userId, String token) throws Exception {
        signIn(userId, token);
        MainActivity activity = launch();
        entry(activity, R.id.index_cloud_purchase, CloudPurchaseHomeFragment.class);
        final ListView list = list(activity, R.id.pullToRefreshListView);
        // The home list is ready only once its four data rows have arrived from the server.
        idleUntil(() -> rows(list) == 4);
        return activity;
    }

    @Test
    public void homeShowsTheLatestDrawsAndTheGoodsAndAddsSharesToTheList() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        ListView list = list(activity, R.id.pullToRefreshListView);

        // Row 0 is the latest-draws block, which names the two recent winners.
        View draws = row(list, 0);
        assertEquals("最新揭晓", text(draws, R.id.tv_item_cloud_purchase_title));
        assertEquals("恭喜buyer中奖", text(draws, R.id.tv_item_cloud_purchase_name_1));
        assertEquals("恭喜buyer2中奖", text(draws, R.id.tv_item_cloud_purchase_name_2));
        assertEquals("坚果礼盒", text(row(list, 1), R.id.tv_item_cloud_purchase_name_1));

        // Each goods row shows two lotteries side by side, with the _1 views on one side and the
        // _2 views on the other.
        View goods = row(list, 2);
        assertEquals("坚果礼盒", text(goods, R.id.tv_item_cloud_purchase_name_1));
        assertEquals("开奖进度95%", text(goods, R.id.tv_item_cloud_purchase_progress_1));
        assertEquals("智能手机 64G", text(goods, R.id.tv_item_cloud_purchase_name_2));

        // the nuts have one share left: the first add takes it, a second is more than is left
        tap(goods.findViewById(R.id.tv_item_cloud_purchase_add_1));
        // Adding is asynchronous, so the test waits for the success toast before it reads the
        // server cart.
        idleUntil(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cartRow("1", 306).count);
        // The same goods view is tapped again without scrolling, so the held reference still
        // belongs to the bound row.
        tap(goods.findViewById(R.id.tv_item_cloud_purchase_add_1));
        idleUntil(() -> "加入购物车失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed add leaves the server count at 1, not 2.
        assertEquals(1, cartRow("1", 306).count);
    }

    @Test
    public void goodsListSortsByPriceAndFiltersByClass() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        // The more button on home row 1 opens the full goods list.
        tap(row(list(activity, R.id.pullToRefreshListView), 1).findViewById(R.id.tv_item_cloud_purchase_more));
        final ListView list = list(activity, R.id.listview);
        // The adapter stays null until the first reply is bound, so the check guards against that
        // before it counts rows.
        idleUntil(() -> list.getAdapter() != null && rows(list) == 4);
        assertEquals("坚果礼盒", text(row(list, 0), R.id.tv_cloud_goods_name));
        assertEquals("剩余1", text(row(list, 0), R.id.tv_cloud_surplus_count_change_time));

        // Each tap on the price header flips the sort order. The first tap brings the tablet to
        // the top, and the second tap brings the nuts back.
        tap(activity.findViewById(R.id.rl_cloud_all_count_change));
        idleUntil(() -> rows(list) == 4 && text(row(list, 0), R.id.tv_cloud_goods_name).equals("平板电脑"));
        tap(activity.findViewById(R.id.rl_cloud_all_count_change));
        idleUntil(() -> rows(list) == 4 && text(row(list, 0), R.id.tv_cloud_goods_name).equals("坚果礼盒"));

        tap(activity.findViewById(R.id.rl_cloud_all_goods));
        // The class filter opens as a popup window, so its grid is found through the application's
        // latest popup rather than the activity.
        GridView classes = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_cloud_goods_classify);
        assertEquals(4, classes.getAdapter().getCount());
        // The tapped cell is a fresh view built by getView, so the class is only chosen if the
        // click handler is set on the cell view itself.
        tap(classes.getAdapter().getView(1, null, classes));
        // The chosen class keeps two goods, and the header then shows that class's name.
        idleUntil(() -> rows(list) == 2 && text(row(list, 1), R.id.tv_cloud_goods_name).equals("平板电脑"));
        assertEquals("数码", ((TextView) activity.findViewById(R.id.tv_cloud_all_goods)).getText().toString());

        tap(row(list, 0).findViewById(R.id.tv_add_to_cart));
        idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The phone's cart row starts at 5 for user 1, so one added share gives 6.
        assertEquals(6, cartRow("1", 302).count);
    }

    @Test
    public void goodsListLoadsItsClassesAgainAfterAFailedLoad() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        View more = row(list(activity, R.id.pullToRefreshListView), 1).findViewById(R.id.tv_item_cloud_purchase_more);
        // Stopping the server makes the goods list's first load fail.
        server.stop();
        try {
            tap(more);
            idleUntilRequestsDone();
        } finally {
            // The restart sits in finally so that the rest of the test has a server on port 8080
            // even if the tap throws.
            server = StubServer.start(8080);
        }
        // After the failed load the list shows its no-data view.
        assertTrue(activity.findViewById(R.id.nodata).isShown());

        // the first tap on the class tab loads the classes, and their reply closes the loading dialog
        tap(activity.findViewById(R.id.rl_cloud_all_goods));
        idleUntilRequestsDone();
        // The latest dialog here is the loading dialog, and it must be closed after the classes
        // reply.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second tap finds the classes already loaded and opens the popup with all four
        // entries.
        tap(activity.findViewById(R.id.rl_cloud_all_goods));
        GridView classes = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_cloud_goods_classify);
        assertEquals(4, classes.getAdapter().getCount());
    }

    @Test
    public void searchFindsRunningGoodsByName() throws Exception {
        MainActivity activity = openCloudHome("2", "t2");
        tap(activity.findViewById(R.id.iv_search));
        assertEquals("搜索商品", title(activity));

        tap(activity.findViewById(R.id.search));
        // An empty keyword is rejected with a toast before any request is sent, so no waiting is
        // needed.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        EditText keyword = (EditText) activity.findViewById(R.id.et_search_name);
        keyword.setText("手机");
        tap(activity.findViewById(R.id.search));
        final ListView list = list(activity, R.id.listview_show);
        // The result list is hidden until a search returns rows. Only the phone matches this
        // keyword.
        idleUntil(() -> list.isShown() && rows(list) == 1);
        assertEquals("智能手机 64G", text(row(list, 0), R.id.tv_cloud_goods_name));

        keyword.setText("电视");
        tap(activity.findViewById(R.id.search));
        // A keyword that matches nothing switches the screen to its no-data view.
        idleUntil(() -> activity.findViewById(R.id.nodata).isShown());
    }

    private MainActivity openCloudCart(String userId, String token) throws Exception {
        MainActivity activity = openCloudHome(userId, token);
        // On the home screen the go_login view is what these tests tap to reach the cloud cart,
        // and the cart's load is awaited before returning.
        tap(activity.findViewById(R.id.go_login));
        idleUntilRequestsDone();
        return activity;
    }

    @Test
    public void cloudCartEditsCountsDeletesAndChecksOut() throws Exception {
        MainActivity activity = openCloudCart("1", "t1");
        final ListView list = list(activity, R.id.pullToRefreshListView);
        // User 1's cart holds two rows: the phone (lottery 302, count 5) and the tablet (lottery
        // 303).
        assertEquals(2, rows(list));
        assertEquals("智能手机 64G", text(row(list, 0), R.id.tv_item_cloud_purchase_name));
        assertEquals("总需:100人次,剩余:60人次", text(row(list, 0), R.id.tv_item_cloud_purchase_price));

        // The plus button sends the new count to the server at once, taking the phone from 5 to 6.
        tap(row(list, 0).findViewById(R.id.ibtn_item_cloud_purchase_plus));
        idleUntil(() -> cartRow("1", 302).count == 6);

        // the tablet is sold in tens and has ten shares left: thirty is cut to ten
        final EditText count = (EditText) row(list, 1).findViewById(R.id.et_item_cloud_purchase_count);
        count.setText("30");
        // The count is only sent when the editor action fires. Setting the text alone does not
        // send it.
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The reply rewrites the field with the clamped value, so the test waits for the text to
        // read 10.
        idleUntil(() -> "10".equals(count.getText().toString()));
        assertEquals(10, cartRow("1", 303).count);

        // With nothing checked, the checkout button only shows a toast asking for at least one
        // item.
        tap(activity.findViewById(R.id.btn_cloud_purchase_cart));
        assertEquals("请选择至少一个商品！", ShadowToast.getTextOfLatestToast());

        // In edit mode the same bottom button deletes the checked rows instead of checking out.
        tap(activity.findViewById(R.id.cart_edit));
        tap(row(list, 1).findViewById(R.id.layout_item_cloud_purchase_cart_check));
        tap(activity.findViewById(R.id.btn_cloud_purchase_cart));
        // Deleting removes both the list row and the server row for the tablet.
        idleUntil(() -> rows(list) == 1 && cartRow("1", 303) == null);

        tap(activity.findViewById(R.id.cart_edit));
        // relativeLayout_edit checks every remaining row, so the total is the phone's 6 shares.
        tap(activity.findViewById(R.id.relativeLayout_edit));
        assertEquals("总计:6人次", text(activity.getWindow().getDecorView(), R.id.tv_cloud_purchase_cart_price));
        tap(activity.findViewById(R.id.btn_cloud_purchase_cart));
        assertEquals("支付订单", title(activity));
        // The pay-order screen shows 6.00 for 6 shares, one unit per share.
        assertEquals("6.00", text(activity.getWindow().getDecorView(), R.id.tv_goodstotal));
        assertEquals("6", text(row(list(activity, R.id.listview_select), 0), R.id.tv_count));
    }

    @Test
    public void submittedOrderGoesOnToThePayment() throws Exception {
        MainActivity activity = openCloudCart("1", "t1");
        // User 1's untouched cart still holds phone 5 and tablet 10. Checking all of it and
        // submitting gives a 15.00 order.
        tap(activity.findViewById(R.id.relativeLayout_edit));
        tap(activity.findViewById(R.id.btn_cloud_purchase_cart));
        tap(activity.findViewById(R.id.order_submit));
        // The order is created on the server before the payment-method screen opens.
        idleUntil(() -> title(activity).equals("选择支付方式"));

        // The test reads the first order, so it relies on the fresh state holding no earlier
        // orders.
        ShopState.CloudOrder order = server.state().cloudOrders.get(0);
        assertEquals("1", order.user_id);
        assertEquals(Integer.valueOf(5), order.lines.get(302L));
        assertEquals(Integer.valueOf(10), order.lines.get(303L));
        assertEquals("15.00", order.price.toString());
    }

    @Test
    public void emptyCartAndFailedReplyShowNoData() throws Exception {
        MainActivity activity = openCloudCart("2", "t2");
        assertTrue(activity.findViewById(R.id.nodata).isShown());
        // With an empty cart the bottom checkout bar is gone as well as the list.
        assertEquals(View.GONE, activity.findViewById(R.id.car_bottom).getVisibility());

        // the server goes away: loading again fails and the list stays empty
        server.stop();
        // Setting the field to null leaves nothing listening, so the refresh request fails.
        server = null;
        tap(activity.findViewById(R.id.nodata_refresh));
        // The failed reply hides the list and leaves the no-data view on screen.
        idleUntil(() -> !activity.findViewById(R.id.pullToRefreshListView).isShown());
        assertTrue(activity.findViewById(R.id.nodata).isShown());
    }

    @Test
    public void myRecordsShowTheirTabsCodesAndConfirmReceipt() throws Exception {
        signIn("1", "t1");
        MainActivity activity = launch();
        entry(activity, R.id.navigation_usercenter, UserCenterFragment.class);
        entry(activity, R.id.uc_cloud_purchase, CloudPurchaseCenterTabFragment.class);
        assertEquals("我的云购", title(activity));
        final ListView list = list(activity, R.id.pullToRefreshListView);
        // The records list has no adapter until its first reply is bound.
        idleUntil(() -> list.getAdapter() != null && rows(list) == 4);

        // the newest purchase first: the tablet, the phone's running period, the phone's won
        // period (shipped), the rice cooker's period that buyer2 won
        assertEquals("商品名称:平板电脑", text(row(list, 0), R.id.tv_item_cloud_center_goods_name));
        assertEquals("获奖者:buyer2", text(row(list, 3), R.id.tv_item_cloud_center_lottery_name));
        // Row 3 is the period another buyer won, with that buyer's lucky code.
        assertEquals("幸运号码:10000042", text(row(list, 3), R.id.tv_item_cloud_center_lottery_lucky_num));

        tap(row(list, 3).findViewById(R.id.tv_item_cloud_center_details));
        // The details button opens a dialog whose grid lists the user's codes for that period.
        // Here there are 20, starting at 10000001.
        GridView codes = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gview_dialog_cloud_purchase_detail_num);
        assertEquals(20, codes.getAdapter().getCount());
        assertEquals("10000001", ((TextView) codes.getAdapter().getView(0, null, codes)).getText().toString());
        // The dialog is dismissed so the later taps reach the list and not the dialog.
        ShadowDialog.getLatestDialog().dismiss();

        final TextView receipt = (TextView) row(list, 2).findViewById(R.id.btn_item_cloud_center_address);
        assertEquals("确认收货", receipt.getText().toString());
        tap(receipt);
        // Confirming receipt sets lottery 301's delivery status on the server to "2". The row's
        // label then changes once the list reloads.
        idleUntil(() -> "2".equals(server.state().lottery(301).delivery_status));
        idleUntil(() -> "已完成".equals(text(row(list, 2), R.id.btn_item_cloud_center_address)));

        // The TabLayout's first child is the strip that holds the tab views. Index 1 is the
        // running tab and index 2 is the announced tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cloud_center_tabs)).getChildAt(0);
        tap(tabs.getChildAt(2));
        // Switching tabs rebinds the list, so the view is looked up again instead of reusing the
        // earlier reference.
        final ListView announced = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> rows(announced) == 2);
        assertEquals("获奖者:buyer2", text(row(announced, 1), R.id.tv_item_cloud_center_lottery_name));
        tap(tabs.getChildAt(1));
        final ListView running = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> rows(running) == 2);
        // Running periods have no result yet, so their lottery block is gone.
        assertEquals(View.GONE, row(running, 0).findViewById(R.id.layout_item_cloud_center_lottery).getVisibility());
    }

    @Test
    public void aWinnerChoosesTheDeliveryAddressOfThePrize() throws Exception {
        signIn("2", "t2");
        MainActivity activity = launch();
        entry(activity, R.id.navigation_usercenter, UserCenterFragment.class);
        entry(activity, R.id.uc_cloud_purchase, CloudPurchaseCenterTabFragment.class);
        // User 2 goes straight to the announced tab, index 2 of the tab strip.
        tap(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.cloud_center_tabs)).getChildAt(0)).getChildAt(2));
        final ListView announced = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> announced.getAdapter() != null && rows(announced) == 2);

        // buyer2 won the rice cooker, which has no address yet
        tap(row(announced, 1).findViewById(R.id.btn_item_cloud_center_address));
        // The address button opens the address list at once, with no waiting, while the addresses
        // themselves load later.
        assertTrue(activity.getCurrentFragment() instanceof AddressListFragment);
        final ListView addresses = list(activity, R.id.listview_announce);
        idleUntil(() -> rows(addresses) == 1);
        assertEquals("杭州市西湖区文三路20号", text(row(addresses, 0), android.R.id.text2));
        // The position passed is 1 because the list's header takes position 0.
        addresses.performItemClick(row(addresses, 0), 1, 0);
        // Choosing an address copies its name, address and phone onto lottery 304 and sets its
        // delivery status to "0".
        idleUntil(() -> "0".equals(server.state().lottery(304).delivery_status));
        assertEquals("王五", server.state().lottery(304).lucky_name);
        assertEquals("杭州市西湖区文三路20号", server.state().lottery(304).lucky_address);
        assertEquals("13800000002", server.state().lottery(304).lucky_phone);

        // back on the announced tab, the prize's address can be changed
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.cloud_center_tabs)).getSelectedTabPosition());
        final ListView again = list(activity, R.id.pullToRefreshListView);
        // After the return, the same row's button label becomes the change-address one once the
        // list reloads.
        idleUntil(() -> rows(again) == 2 && "修改地址".equals(text(row(again, 1), R.id.btn_item_cloud_center_address)));
    }

    /**
     * Taps the cell of a home row (row 0 the latest draws, row 2 the nuts and the phone) and waits
     * for the detail's participants.
     */
    private ListView openDetail(MainActivity activity, int homeRow, int cell, int rowCount) throws Exception {
        // homeRow and cell pick the lottery on the home list. The detail first shows only its
        // header row.
        tap(row(list(activity, R.id.pullToRefreshListView), homeRow).findViewById(cell));
        assertTrue(activity.getCurrentFragment() instanceof CloudPurchaseDetailFragment);
        final ListView list = list(activity, R.id.pullToRefreshListView);
        // rowCount counts that header row too. For example, the phone's detail with two
        // participants gives 3.
        idleUntil(() -> rows(list) == 1);
        idleUntilRequestsDone();
        // the participants load once a scroll ends at the list's end
        scrollOn(list);
        // Waiting for rowCount, then for the requests, makes sure the participants' reply has been
        // bound.
        idleUntil(() -> rows(list) == rowCount);
        idleUntilRequestsDone();
        return list;
    }

    /** A finger drags the list up and lets go. */
    private static void scrollOn(ListView list) {
        // Builds a drag of 200 pixels upward: a down event at 80% of the height, ten moves of 20
        // pixels each 50 ms apart, and an up event at 600 ms.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Running the looper's queued work lets the end-of-scroll callback fire and send the
        // participants request.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void comingBackTheHomeTheGoodsListAndADetailShowTheirRowsAgain() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        // Row 2, cell 2 is the phone's running period, which has two participants.
        ListView detail = openDetail(activity, 2, R.id.layout_item_cloud_purchase_2, 3);
        tap(row(detail, 0).findViewById(R.id.layout_item_cloud_purchase_detail_before));
        assertEquals("往期揭晓", title(activity));
        idleUntilRequestsDone();
        // Going back from the past draws rebuilds the detail, which again shows only its header
        // until it is scrolled.
        activity.onBackPressed();
        final ListView participants = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> rows(participants) == 1);
        idleUntilRequestsDone();
        scrollOn(participants);
        idleUntil(() -> rows(participants) == 3);

        activity.onBackPressed();
        final ListView home = list(activity, R.id.pullToRefreshListView);
        // The home list is rebuilt with its four rows after going back.
        idleUntil(() -> rows(home) == 4);

        tap(row(home, 1).findViewById(R.id.tv_item_cloud_purchase_more));
        final ListView goods = list(activity, R.id.listview);
        idleUntil(() -> goods.getAdapter() != null && rows(goods) == 4);
        // Tapping a goods row opens that lottery's detail.
        tap(row(goods, 0));
        assertTrue(activity.getCurrentFragment() instanceof CloudPurchaseDetailFragment);
        idleUntilRequestsDone();
        activity.onBackPressed();
        final ListView goodsAgain = list(activity, R.id.listview);
        // Going back to the goods list shows its four rows again.
        idleUntil(() -> goodsAgain.getAdapter() != null && rows(goodsAgain) == 4);
    }

    @Test
    public void detailShowsProgressParticipantsAndMyNumbers() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        ListView list = openDetail(activity, 2, R.id.layout_item_cloud_purchase_2, 3);
        View top = row(list, 0);
        assertEquals("智能手机 64G", text(top, R.id.tv_item_cloud_purchase_detail_name));
        assertEquals("期号:2", text(top, R.id.tv_item_cloud_purchase_detail_period));
        assertEquals("总需100人次", text(top, R.id.tv_item_cloud_purchase_detail_total_price));
        assertEquals("剩余60人次", text(top, R.id.tv_item_cloud_purchase_detail_last_times));
        // The progress is the share sold: 100 needed with 60 left gives 40.
        assertEquals(40, ((ProgressBar) top.findViewById(R.id.pbar_item_cloud_purchase_detail)).getProgress());
        // the latest purchase first
        assertEquals("buyer2", text(row(list, 1), R.id.tv_item_cloud_detail_name));
        // Participants come newest first. Row 2 is the older purchase, of 25 shares.
        assertEquals("参与25人次  2017-02-04 09:10:20", text(row(list, 2), R.id.tv_item_cloud_detail_info));

        top = row(list, 0);
        // A signed-in user is offered their codes, while a guest gets a login prompt.
        assertEquals("点击查看你的夺宝号码！", text(top, R.id.tv_item_cloud_purchase_detail_login));
        tap(top.findViewById(R.id.layout_item_cloud_purchase_detail_login));
        GridView codes = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gview_dialog_cloud_purchase_detail_num);
        // User 1 holds 25 codes, so the last cell, index 24, is 10000025.
        assertEquals(25, codes.getAdapter().getCount());
        assertEquals("10000025", ((TextView) codes.getAdapter().getView(24, null, codes)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // the lottery is shared with its id; no WeChat client is here
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Tapping ll_wx_share without the client installed only shows a toast.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_share));
        assertEquals("您还未安装微信客户端,无法进行分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsSentToLogInForNumbersAndBuying() throws Exception {
        MainActivity activity = openCloudHome("", "");
        View top = row(openDetail(activity, 2, R.id.layout_item_cloud_purchase_2, 3), 0);
        assertEquals("请登录，查看你的夺宝号码！", text(top, R.id.tv_item_cloud_purchase_detail_login));
        tap(top.findViewById(R.id.layout_item_cloud_purchase_detail_login));
        // getNextStartedActivity consumes the intent it returns, so the second check sees the
        // intent started by the buy button.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.findViewById(R.id.btn_cloud_purchase_detail_buy));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenCountIsAddedOrBoughtButNotBeyondTheSharesLeft() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        openDetail(activity, 2, R.id.layout_item_cloud_purchase_2, 3);
        tap(activity.findViewById(R.id.btn_cloud_purchase_detail_cart));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = (EditText) dialog.findViewById(R.id.et_item_cloud_detail_count);
        // The count dialog starts at 1. One plus makes 2, so the phone's cart row goes from 5 to
        // 7.
        assertEquals("1", count.getText().toString());
        tap(dialog.findViewById(R.id.ibtn_item_cloud_detail_plus));
        tap(dialog.findViewById(R.id.btn_dialog_cloud_detail_add_cart));
        idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(7, cartRow("1", 302).count);

        // 60 shares are left and 7 are in the cart already
        tap(activity.findViewById(R.id.btn_cloud_purchase_detail_buy));
        final android.app.Dialog buy = ShadowDialog.getLatestDialog();
        ((EditText) buy.findViewById(R.id.et_item_cloud_detail_count)).setText("54");
        // 54 more plus the 7 already in the cart is 61, which is above the 60 left, so the server
        // refuses and the dialog stays open.
        tap(buy.findViewById(R.id.tv_dialog_cloud_detail_buy));
        idleUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(buy.isShowing());
        ((EditText) buy.findViewById(R.id.et_item_cloud_detail_count)).setText("53");
        // 53 plus 7 is exactly 60, so the buy goes through. It moves the user to the cloud cart
        // with a count of 60.
        tap(buy.findViewById(R.id.tv_dialog_cloud_detail_buy));
        idleUntil(() -> activity.getCurrentFragment() instanceof CloudPurchaseCartFragment);
        assertEquals(60, cartRow("1", 302).count);
    }

    @Test
    public void aFinishedPeriodLeadsToTheLatestOne() throws Exception {
        MainActivity activity = openCloudHome("2", "t2");
        View top = row(openDetail(activity, 0, R.id.layout_item_cloud_purchase_1, 3), 0);
        // Row 0, cell 1 is lottery 301, which is finished. Its winner's name and code are read
        // from the server state, not hard-coded.
        assertEquals("获奖者:" + server.state().userById(server.state().lottery(301).lucky_user_id).userName,
                text(top, R.id.tv_item_cloud_purchase_detail_lottery_name));
        assertEquals(server.state().lottery(301).lucky_code, text(top, R.id.tv_item_cloud_purchase_detail_lucky_num));

        // The finished detail's fragment is kept so the wait below can tell when a new one has
        // replaced it.
        final android.app.Fragment finished = activity.getCurrentFragment();
        tap(activity.findViewById(R.id.btn_cloud_purchase_detail_go));
        idleUntil(() -> activity.getCurrentFragment() != finished);
        final ListView list = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> rows(list) == 1);
        // The go button opens the goods' current period, period 2, whose buy button shows because
        // it is still running.
        assertEquals("期号:2", text(row(list, 0), R.id.tv_item_cloud_purchase_detail_period));
        assertTrue(activity.findViewById(R.id.btn_cloud_purchase_detail_buy).isShown());
    }

    @Test
    public void theCalculationResultFollowsItsRule() throws Exception {
        MainActivity activity = openCloudHome("2", "t2");
        // The finish button of the finished period opens its calculation result.
        tap(row(openDetail(activity, 0, R.id.layout_item_cloud_purchase_1, 3), 0).findViewById(R.id.btn_item_cloud_purchase_detail_finish));
        assertEquals("计算结果", title(activity));
        // ll_display_detail expands the list of purchase times behind value A.
        tap(activity.findViewById(R.id.ll_display_detail));
        final ListView latest = list(activity, R.id.pullToRefreshListView_computeresult);
        idleUntil(() -> rows(latest) == 4);
        View root = activity.getWindow().getDecorView();
        long a = Long.parseLong(text(root, R.id.tv_fiftycount));
        long b = Long.parseLong(text(root, R.id.tv_wait));
        // A is the sum of the purchase times listed below it
        long sum = 0;
        for (int i = 0; i < 4; i++) {
            // substring(1) drops the first character of each shown number before it is summed.
            sum += Long.parseLong(text(row(latest, i), R.id.tv_number).substring(1));
        }
        assertEquals(sum, a);
        // the phone needs 100 shares
        assertEquals("" + ((a + b) % 100 + 10000001), text(root, R.id.tv_lucky_number));
    }

    @Test
    public void pastDrawsListTheAnnouncedPeriodsOfTheGoods() throws Exception {
        MainActivity activity = openCloudHome("2", "t2");
        // Row 0, cell 2 opens a detail whose past-draws link lists its announced periods.
        tap(row(openDetail(activity, 0, R.id.layout_item_cloud_purchase_2, 3), 0).findViewById(R.id.layout_item_cloud_purchase_detail_before));
        final ListView past = list(activity, R.id.listview_announce);
        idleUntil(() -> past.getAdapter() != null && rows(past) == 1);
        assertEquals("期号：1", text(row(past, 0), R.id.tv_order_number));
        // The one announced period is period 1, and its code matches lottery 304's lucky code.
        assertEquals(server.state().lottery(304).lucky_code, text(row(past, 0), R.id.tv_number));
    }

    @Test
    public void aSoldOutPeriodCountsDownToItsDraw() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        // The nuts have one participant, so the detail holds 2 rows.
        openDetail(activity, 2, R.id.layout_item_cloud_purchase_1, 2);
        // the last share of the nuts goes to the cloud cart, and its order is paid
        tap(activity.findViewById(R.id.btn_cloud_purchase_detail_buy));
        // The buy dialog's default count of 1 takes the nuts' last share into the cloud cart.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cloud_detail_buy));
        idleUntil(() -> activity.getCurrentFragment() instanceof CloudPurchaseCartFragment);
        idleUntilRequestsDone();
        // The order is built and paid directly in the server state, so the app's payment screens
        // are not involved.
        ShopState.CloudOrder order = new ShopState.CloudOrder();
        order.id = 1;
        order.user_id = "1";
        order.lines.put(306L, 1);
        server.state().cloudOrders.add(order);
        // Paying the last share sells the period out, which moves its status to "10".
        assertTrue(server.state().payCloudOrder(1));

        activity.onBackPressed();
        final ListView list = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> rows(list) == 1);
        // Back on the detail, the sold-out row shows its countdown.
        assertTrue(row(list, 0).findViewById(R.id.layout_item_cloud_purchase_detail_time).isShown());
        assertEquals("10", server.state().lottery(306).status);
        // a reload answered during the countdown would bind the row again and restart it from the
        // time left on the real clock, which the looper's clock does not move
        idleUntilRequestsDone();

        // the row counts down to the draw, three minutes after the sell-out
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3).plusSeconds(5));
        // By then the server has drawn the period, and its status is "15".
        idleUntil(() -> "15".equals(server.state().lottery(306).status));
        idleUntil(() -> row(list, 0).findViewById(R.id.layout_item_cloud_purchase_detail_finish).isShown());
        String lucky = server.state().lottery(306).lucky_code;
        // The row then shows the result block with the server's lucky code.
        assertEquals(lucky, text(row(list, 0), R.id.tv_item_cloud_purchase_detail_lucky_num));
        // buyer2 holds the codes 10000001 to 10000019, buyer the last one
        assertEquals("获奖者:" + (lucky.equals("10000020") ? "buyer" : "buyer2"),
                text(row(list, 0), R.id.tv_item_cloud_purchase_detail_lottery_name));
    }

    @Test
    public void aSoldOutPeriodCountsDownOnlyTheTimeLeftToItsDraw() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        // the last share of the nuts was bought two and a half minutes ago: its draw is due in half a minute
        ShopState.CloudOrder order = new ShopState.CloudOrder();
        order.id = 1;
        order.user_id = "1";
        order.lines.put(306L, 1);
        server.state().cloudOrders.add(order);
        assertTrue(server.state().payCloudOrder(1));
        // Times are written in the same text format the server state holds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The sell-out is 150 s ago and the draw is 30 s ahead, so the countdown must start from
        // the time left and not from the full three minutes.
        server.state().lottery(306).addTime = format.format(new Date(now - 150000));
        server.state().lottery(306).announced_date = format.format(new Date(now + 30000));

        // Row 2, cell 1 on the home list is the nuts.
        tap(row(list(activity, R.id.pullToRefreshListView), 2).findViewById(R.id.layout_item_cloud_purchase_1));
        final ListView list = list(activity, R.id.pullToRefreshListView);
        idleUntil(() -> rows(list) >= 1 && row(list, 0).findViewById(R.id.layout_item_cloud_purchase_detail_time).isShown());
        String left = text(row(list, 0), R.id.tv_item_cloud_purchase_detail_time);
        // Less than a minute is left, so the shown time starts with "00:". The text is passed as
        // the message so that a failure shows it.
        assertTrue(left, left.startsWith("00:"));
    }

    @Test
    public void aFailedReplyShowsNoDataOnTheDetail() throws Exception {
        MainActivity activity = openCloudHome("1", "t1");
        // The detail endpoint's handler throws, so the detail request gets a failed reply.
        server.handle("/app/cloudpurchase_lottery.htm", params -> {
            throw new IllegalStateException("down");
        });
        try {
            tap(row(list(activity, R.id.pullToRefreshListView), 2).findViewById(R.id.layout_item_cloud_purchase_2));
            idleUntil(() -> activity.findViewById(R.id.nodata).isShown());
            // A failed detail hides the bottom buy bar and closes the loading dialog.
            assertEquals(View.GONE, activity.findViewById(R.id.layout_cloud_purchase_detail_bottom).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // the next test gets a server with its own handlers
            server.stop();
            // After stopping the server, the field is left null.
            server = null;
        }
    }
}
