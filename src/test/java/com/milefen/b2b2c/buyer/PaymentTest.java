/*
 * Drives the payment screens through Robolectric against the stub shop server, and checks both
 * what the app shows and what the server's state records. Most tests start from submitCloudOrder,
 * which leaves a cloud order on the payment choice. The goods tests instead build an order with
 * confirm, which fills the cart from the home page and checks it out, and then submit, which lands
 * on the payment choice. pay then picks a balance, types the password and submits, waiting for the
 * requests after each tap. Assertions read wallets and orders straight from the server state, so
 * they see the live values after each request.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.CartActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.activity.WebPayActivity;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseCenterTabFragment;
import com.milefen.b2b2c.buyer.fragment.OnlineSuccessFragment;
import com.milefen.b2b2c.buyer.fragment.PayBalanceFragment;
import com.milefen.b2b2c.buyer.fragment.PayChoiceFragment;
import com.milefen.b2b2c.buyer.fragment.SuccessFragment;
import com.milefen.b2b2c.buyer.fragment.WebPayFragment;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order: the payment choice, the balance payment with the payment password, the bank's
 * web payment, and the success screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ShopTest {

    /**
     * Reads the shown text of the view with this id. It throws a ClassCastException if that view
     * is not a TextView, and a NullPointerException if the id is not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The first wallet in the server state. The tests compare its balances before and after a
     * payment, so 150.50 on the balance screen is this wallet's zfb balance.
     */
    private ShopState.Wallet wallet() {
        return server.state().wallets.get(0);
    }

    /**
     * The first cloud order in the server state, which the cloud-order tests treat as the one
     * submitCloudOrder just placed.
     */
    private ShopState.CloudOrder cloudOrder() {
        return server.state().cloudOrders.get(0);
    }

    /** Chooses the balance, waits for it to show, and submits the password. */
    private void pay(Activity activity, int choice, String password) throws Exception {
        // Tapping a balance choice opens the balance screen, which fetches the balance. Waiting
        // first lets that screen and its password field exist before setText looks them up.
        tap(activity.findViewById(choice));
        idleUntilRequestsDone();
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        tap(activity.findViewById(R.id.submit));
        // Waiting after submit lets the payment request and the screen change it causes finish
        // before callers assert.
        idleUntilRequestsDone();
    }

    @Test
    public void choosingAlipayPaysTheOrderFromItsBalance() throws Exception {
        MainActivity activity = submitCloudOrder();
        tap(activity.findViewById(R.id.pay_zfb));
        idleUntilRequestsDone();
        // The title, order number, the 15.00 total and the 150.50 zfb balance all come from the
        // server's replies, which the waits above have let arrive.
        assertEquals("在线支付", "" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(cloudOrder().order_sn, text(activity, R.id.textView1));
        assertEquals("15.00", text(activity, R.id.textView2));
        assertEquals("￥150.50", text(activity, R.id.balance));

        // Counts user 1's purchases of goods 302 and 303 before paying, so the later check asks
        // for exactly two more rather than a fixed total.
        int bought = server.state().purchases(302, "1").size() + server.state().purchases(303, "1").size();
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        tap(activity.findViewById(R.id.submit));
        idleUntilRequestsDone();
        assertTrue(activity.getCurrentFragment() instanceof SuccessFragment);
        assertTrue(cloudOrder().paid);
        // 150.50 less the 15.00 total leaves 135.50.
        assertEquals("135.50", wallet().zfb_usable_balance.toPlainString());
        // the shares are bought and leave the cloud cart
        assertEquals(bought + 2, server.state().purchases(302, "1").size() + server.state().purchases(303, "1").size());
        assertTrue(server.state().cloudCarts.stream().noneMatch(row -> row.user_id.equals("1")));
    }

    @Test
    public void successScreenShowsThePaymentAndLeadsToTheRecords() throws Exception {
        MainActivity activity = submitCloudOrder();
        pay(activity, R.id.pay_wx, "123456");
        assertEquals("下单成功", "" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("支付成功", text(activity, R.id.pay_success));
        assertEquals("￥15.00", text(activity, R.id.price));
        // The wx balance pays here instead of zfb, so 73.00 is that balance after the same 15.00
        // total is taken.
        assertEquals("73.00", wallet().wx_usable_balance.toPlainString());

        // The success button opens the cloud purchase records as a single back-stack entry.
        tap(activity.findViewById(R.id.success));
        idleUntilRequestsDone();
        assertTrue(activity.getCurrentFragment() instanceof CloudPurchaseCenterTabFragment);
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    /**
     * Signs in user 1 with an empty cart, adds the goods named name from its page on the home, and
     * checks the cart out: the order confirmation shows.
     */
    private CartActivity confirm(String name) throws Exception {
        signIn("1", "t1");
        // Emptying user 1's cart first means the checkout holds only the goods added here, and
        // submit can then check that the cart is empty.
        server.state().carts.removeIf(row -> "1".equals(row.user_id));
        MainActivity activity = launch();
        ViewGroup goods = (ViewGroup) activity.findViewById(R.id.index_goods);
        // Taps every home goods row whose text equals name. If none matches, nothing is tapped and
        // the later goods_buy lookup fails.
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (((TextView) goods.getChildAt(i)).getText().toString().equals(name)) {
                tap(goods.getChildAt(i));
            }
        }
        idleUntilRequestsDone();
        tap(activity.findViewById(R.id.goods_buy));
        idleUntilRequestsDone();
        // The goods dialog's add-to-cart button raises a second dialog. Its positive button starts
        // CartActivity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_goods_edit_add_car));
        idleUntilRequestsDone();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        CartActivity cart = started(activity);
        idleUntilRequestsDone();
        // Selecting the cart rows through check_area gives checkout something to submit.
        tap(cart.findViewById(R.id.check_area));
        idleUntilRequestsDone();
        tap(cart.findViewById(R.id.checkout));
        // Checkout starts a second CartActivity, the order confirmation, and that is the one
        // returned.
        CartActivity confirm = started(cart);
        idleUntilRequestsDone();
        return confirm;
    }

    /** Submits the confirmed order: its payment choice shows. */
    private ShopState.Order submit(CartActivity confirm) throws Exception {
        // Submitting places the order, empties the server cart and shows the payment choice.
        tap(confirm.findViewById(R.id.cart2_submit));
        idleUntilRequestsDone();
        assertTrue(confirm.getCurrentFragment() instanceof PayChoiceFragment);
        assertTrue(server.state().carts.stream().noneMatch(row -> "1".equals(row.user_id)));
        // The newest order is the last in the list. It must be unpaid at this point so that the
        // later checks show the payment changed it.
        ShopState.Order order = server.state().orders.get(server.state().orders.size() - 1);
        assertFalse(order.paid);
        return order;
    }

    @Test
    public void aDeliveredGoodsOrderIsSubmittedPaidAndShowsItsReceiver() throws Exception {
        CartActivity confirm = confirm("绿茶 250g");
        // payment and delivery info is for self-pickup rows only
        assertEquals(View.GONE, confirm.findViewById(R.id.cart2_pay_deli).getVisibility());
        ShopState.Order order = submit(confirm);
        pay(confirm, R.id.pay_zfb, "123456");

        assertTrue(confirm.getCurrentFragment() instanceof SuccessFragment);
        assertTrue(order.paid);
        // The same 150.50 zfb balance as the cloud order, so the 110.60 left means this order cost
        // 39.90.
        assertEquals("110.60", wallet().zfb_usable_balance.toPlainString());
        // The delivered path's success screen shows the receiver's name, phone and address.
        assertEquals("张三", text(confirm, R.id.name));
        assertEquals("13800000001", text(confirm, R.id.phone));
        assertEquals("北京市朝阳区建国路1号", text(confirm, R.id.address));
    }

    @Test
    public void aSelfPickupGoodsOrderIsSubmittedPaidAndShowsItsPickupCodes() throws Exception {
        CartActivity confirm = confirm("蜂蜜 1kg");
        // The confirmation for a self-pickup cart carries cart_type "toOrder" on its intent.
        assertEquals("toOrder", confirm.getIntent().getStringExtra("cart_type"));
        ShopState.Order order = submit(confirm);
        pay(confirm, R.id.pay_wx, "123456");

        // A self-pickup payment ends on OnlineSuccessFragment rather than SuccessFragment.
        assertTrue(confirm.getCurrentFragment() instanceof OnlineSuccessFragment);
        assertTrue(order.paid);
        assertEquals("31.50", wallet().wx_usable_balance.toPlainString());
        ListView list = ((PullToRefreshListView) confirm.findViewById(R.id.online_listview)).getRefreshableView();
        // Builds row 2 straight from the adapter with no convert view, so it can be read without a
        // layout pass; that row holds the pickup details.
        View pickup = list.getAdapter().getView(2, null, list);
        // The shown pickup code must equal the first deliCode the server stored with the order.
        assertEquals(order.codeAddrs.getJSONObject(0).getString("deliCode"),
                ((TextView) pickup.findViewById(R.id.secend_mentionNumber)).getText().toString());
        assertEquals("建国路88号 自提点", ((TextView) pickup.findViewById(R.id.secend_address)).getText().toString());
        assertEquals("为了您能买到优质的商品，请于付款后1小时30分钟内到店提货",
                ((TextView) pickup.findViewById(R.id.get_time)).getText().toString());
    }

    @Test
    public void aWrongPaymentPasswordLeavesTheGoodsOrderUnpaid() throws Exception {
        CartActivity confirm = confirm("绿茶 250g");
        ShopState.Order order = submit(confirm);
        pay(confirm, R.id.pay_zfb, "654321");
        // A wrong password gives a toast, leaves the balance screen in place and takes no money:
        // the balance is still 150.50.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.getCurrentFragment() instanceof PayBalanceFragment);
        assertFalse(order.paid);
        assertEquals("150.50", wallet().zfb_usable_balance.toPlainString());
    }

    /** Posts the web payment form to the bank's page as the page's web view does; returns the page. */
    private static String post(WebPayActivity web) throws Exception {
        // The extras the app passed to WebPayActivity carry the bank page's URL and the three form
        // fields.
        Bundle form = web.getIntent().getExtras();
        HttpURLConnection c = (HttpURLConnection) new URL(form.getString("actionURL")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The fields are sent as name=value pairs joined by '&', in this order, as UTF-8
            // bytes.
            out.write(("context=" + form.getString("context") + "&secuNo=" + form.getString("secuNo")
                    + "&transCode=" + form.getString("transCode")).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies the reply in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                page.write(buf, 0, n);
            }
        }
        // Decoded as UTF-8 so the Chinese text on the bank's page can be matched.
        return page.toString("UTF-8");
    }

    @Test
    public void withoutABoundCardTheBankCardBalancePaysOnTheBanksWebPage() throws Exception {
        // Removing user 1's bankAcc field sends the card balance payment (pay_yl) to the bank's
        // web page instead.
        server.state().bankAccount(server.state().userById("1")).fields.remove("bankAcc");
        MainActivity activity = submitCloudOrder();
        pay(activity, R.id.pay_yl, "123456");
        // started returns the WebPayActivity that the payment opened.
        WebPayActivity web = started(activity);

        // the bank does not pay: its page says so and the order stays unpaid
        String page = post(web);
        assertTrue(page, page.contains("交易未成功"));
        assertFalse(cloudOrder().paid);

        // Once the bank is set to pay, posting the same form again succeeds, and the page then
        // carries the script call back to the app.
        server.state().bank.setPays(true);
        page = post(web);
        assertTrue(page, page.contains("window.android.showAndroid(\"success\")"));
        assertTrue(cloudOrder().paid);
        // 285.00 is the card balance after the 15.00 total.
        assertEquals("285.00", wallet().yl_usable_balance.toPlainString());
        // the page's script calls the app
        ((WebPayFragment.JSHook) shadowOf((WebView) web.findViewById(R.id.web)).getJavascriptInterface("android"))
                .showAndroid("success");
        // Calling the hook with "success" must end the web payment screen.
        idleUntil(web::isFinishing);
    }

    @Test
    public void aWrongPasswordForTheBanksWebPageTellsTheBuyerAndFreesTheScreen() throws Exception {
        server.state().bankAccount(server.state().userById("1")).fields.remove("bankAcc");
        MainActivity activity = submitCloudOrder();
        // On the bank path a wrong password gives "支付失败" rather than the balance path's "密码错误".
        pay(activity, R.id.pay_yl, "654321");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The latest dialog, shown while the request ran, must be dismissed so the screen can be
        // used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getCurrentFragment() instanceof PayBalanceFragment);
        assertFalse(cloudOrder().paid);
    }

    @Test
    public void emptyOrWrongPasswordShortBalanceAndAFailedReplyLeaveTheOrderUnpaid() throws Exception {
        MainActivity activity = submitCloudOrder();
        pay(activity, R.id.pay_zfb, "");
        // An empty password is refused with a toast.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.password)).setText("654321");
        tap(activity.findViewById(R.id.submit));
        idleUntilRequestsDone();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // Lowering the balance below the 15.00 total makes the payment fail with a short-balance
        // toast. The 10.00 balance and the unpaid order must both stay as they were.
        wallet().zfb_usable_balance = new java.math.BigDecimal("10.00");
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        tap(activity.findViewById(R.id.submit));
        idleUntilRequestsDone();
        assertEquals("预存款余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(cloudOrder().paid);
        assertEquals("10.00", wallet().zfb_usable_balance.toPlainString());

        // the server goes away: the payment fails and the screen stays
        server.stop();
        server = null;
        // With no server the request fails. The balance screen stays, and its dialog is closed.
        tap(activity.findViewById(R.id.submit));
        idleUntilRequestsDone();
        assertTrue(activity.getCurrentFragment() instanceof PayBalanceFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
