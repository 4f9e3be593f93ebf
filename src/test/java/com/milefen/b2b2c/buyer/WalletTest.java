/*
 * Walks the wallet screens by tapping through MainActivity and reads the stub server's state to
 * confirm what each action stored. Fields carry state between helpers: main is set when signing
 * in, and bankScreen captures the activity MainActivity started for a result and opens it as pay.
 * The bank* helpers then find pay's views by resource name, and bankFinished hands pay's result
 * back to main. So bankScreen must run before any bank* helper, and bankFinished must come last.
 * Popups and drop-down lists live in their own windows, so inWindows searches every attached
 * window, newest first.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.landania.pay.ui.PayMainActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.fragment.MyBalanceFragment;
import com.milefen.b2b2c.buyer.fragment.RechargeBindFragment;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.math.BigDecimal;
import java.util.List;

import stubserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet from the user centre: balances, deposit log, top-up, opening a bank account and
 * binding its card through the bank module, and the payout accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ShopTest {

    // Keys of the secure keyboard without a label

    private MainActivity main;
    /**
     * Null until bankScreen runs, so every bank* helper needs bankScreen to have run first.
     */
    private PayMainActivity pay;
    /**
     * The request captured by bankScreen. bankFinished replays its intent together with the bank
     * screen's result.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Wall-clock time of the last bankTap. It starts at 0, so the first tap in a test never waits.
     */
    private long lastTap;

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String title() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private boolean shown(int id) {
        View v = main.findViewById(id);
        // False both when the id is absent and when the view or any ancestor is not visible, since
        // isShown checks the whole chain.
        return v != null && v.isShown();
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private void select(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        // Lets the spinner's posted selection callback run, so anything that reacts to the choice
        // is updated before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a fresh toast with the text. */
    private void toast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so a later call only matches a toast shown after this one; otherwise a repeated
        // text would match at once.
        ShadowToast.reset();
    }

    private void tapBackArrow() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The first ImageButton child of the toolbar is taken to be its navigation arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
                return;
            }
        }
        fail("no back arrow");
    }

    /** The signed-in user's entry of the user centre. */
    private void userCentre(String user, int entry) throws Exception {
        // The second argument is "t" followed by the user, so user "3" signs in with "t3".
        signIn(user, "t" + user);
        main = launch();
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(entry));
    }

    /** The balance screen of the user, once its balances have come. */
    private void balance(String user) throws Exception {
        userCentre(user, R.id.uc_balance);
        // The balance values arrive from the server, and an empty total means they have not come
        // yet.
        idleUntil(() -> !text(main, R.id.yl_price_total).isEmpty());
    }

    private ListView detailList() {
        return ((PullToRefreshListView) main.findViewById(R.id.detail_listview)).getRefreshableView();
    }

    /** The deposit log's rows, as its adapter holds them (the list behind the loading views). */
    private ListAdapter detailRowsAdapter() {
        // The cast holds because the pull-to-refresh list adds loading views around the data
        // adapter.
        return ((HeaderViewListAdapter) detailList().getAdapter()).getWrappedAdapter();
    }

    /** The channel names of the deposit log's rows. */
    private String detailRows() {
        // Names are joined by single spaces and trimmed, so rows A, B, C give "A B C" and no rows
        // give "". Each row is inflated afresh, with no convert view.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < detailRowsAdapter().getCount(); i++) {
            View row = detailRowsAdapter().getView(i, null, detailList());
            names.append(((TextView) row.findViewById(R.id.textview_detailname)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** The view of id in the topmost window that holds it, such as a popup; null when none does. */
    @SuppressWarnings("unchecked")
    private <T extends View> T inWindows(Activity activity, int id) {
        // The Robolectric window manager shadow lists the root view of each attached window in the
        // order they were added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Walks from the end, so a popup added above the activity is searched before the
        // activity's own window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) {
                return (T) v;
            }
        }
        return null;
    }

    // ---- the bank module's screens, driven as PayTest drives them ----

    /** The bank screen that the tap started, once it is up. */
    private void bankScreen(View tap) throws Exception {
        tap(tap);
        // The assignment inside the lambda keeps the request, and the wait ends once the tap has
        // led the app to start an activity for a result.
        idleUntil(() -> (started = shadowOf(main).getNextStartedActivityForResult()) != null);
        // Opens the bank screen with the app's own intent, so it sees the extras the app passed.
        pay = open(PayMainActivity.class, started.intent).get();
    }

    /** Waits until the bank screen has finished, and hands its result to the app. */
    private void bankFinished() throws Exception {
        idleUntil(() -> pay.isFinishing());
        // Feeds the bank screen's result code and data into main's result handling, as the
        // platform would when that screen finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Runs whatever the result handler posted, such as toasts and fragment changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int bankId(String name) {
        // The bank screen's views are looked up by name among the ids of pay's package.
        return pay.getResources().getIdentifier(name, "id", pay.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T bankView(String name) {
        return (T) pay.findViewById(bankId(name));
    }

    private String bankText(String name) {
        return ((TextView) bankView(name)).getText().toString();
    }

    /** Taps the named view of the bank screen, a second after the last tap (its taps count real time). */
    private void bankTap(String name) throws InterruptedException {
        // Waits until 1100 ms have passed since the last tap. For a last tap at 10000 with now at
        // 10300 it sleeps 800 ms; once more than 1100 ms have passed, max gives 0.
        Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
        tap(bankView(name));
        lastTap = System.currentTimeMillis();
    }

    private void bankSms(String button, String field) throws Exception {
        bankTap(button);
        // The code is typed only after the success toast, because the stub bank records the code
        // when it handles the send.
        toast("发送成功");
        ((TextView) bankView(field)).setText(server.state().bank.lastSms());
    }

    /** Types a password of letters then digits on the secure keyboard, then closes it. */
    private void bankPassword(String name, String password) {
        typePassword(pay, bankView(name), password);
    }

    /** Taps the row showing text in the named list of the bank screen (rows may hold lists). */
    private void bankPick(String list, String text) {
        // Searched across windows, because these lists appear in popups rather than in pay's own
        // layout.
        ListView shown = inWindows(pay, bankId(list));
        // Fails when the list is not open or no row holds the text.
        assertTrue("no row " + text, shown != null && pick(shown, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pick(ListView list, String text) {
        // Takes the first row whose text, nested lists included, contains text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowText(row).contains(text)) {
                for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                    if (((ViewGroup) row).getChildAt(j) instanceof ListView) {
                        // When the matching row holds a ListView, the click goes to the row inside
                        // that nested list, not to the outer row.
                        return pick((ListView) ((ViewGroup) row).getChildAt(j), text);
                    }
                }
                // Returns what performItemClick reports, which is true only when the list has a
                // click listener.
                return list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        return false;
    }

    /**
     * Collects a row's text depth-first, adding a space after each child. Nested ListViews are
     * read through their adapters, and leaves that are neither TextView nor ViewGroup add only the
     * space.
     */
    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            if (child instanceof ListView) {
                for (int j = 0; j < ((ListView) child).getAdapter().getCount(); j++) {
                    text.append(rowText(((ListView) child).getAdapter().getView(j, null, (ListView) child))).append(' ');
                }
            } else {
                text.append(rowText(child)).append(' ');
            }
        }
        return text.toString();
    }

    private boolean onBalance() {
        // Whatever fragment occupies the index_top container counts as the current screen.
        return main.getFragmentManager().findFragmentById(R.id.index_top) instanceof MyBalanceFragment;
    }

    // ---- balances, deposit log, top-up ----

    @Test
    public void balancesOfTheThreeChannels() throws Exception {
        balance("1");
        assertEquals("账户余额", title());
        assertEquals("320.00", text(main, R.id.yl_price_total));
        assertEquals("300.00", text(main, R.id.yl_price_canuse));
        assertEquals("20.00", text(main, R.id.yl_price_blocking));
        assertEquals("150.50", text(main, R.id.ali_price_total));
        assertEquals("0.00", text(main, R.id.ali_price_blocking));
        assertEquals("100.00", text(main, R.id.wx_price_total));
        assertEquals("12.00", text(main, R.id.wx_price_blocking));
        // User 1's fixture already has a bound card, so only the bound state is shown.
        assertTrue(shown(R.id.bing));
        assertFalse(shown(R.id.open) || shown(R.id.unbinding));
    }

    @Test
    public void depositLogByChannel() throws Exception {
        balance("1");
        // Tapping the title opens the deposit log for all channels, newest first.
        tap(main.findViewById(R.id.title_text));
        idleUntil(() -> detailRows().equals("微信 支付宝 支付宝 银行卡"));

        tap(main.findViewById(R.id.detail_all));
        // The channel filter is a popup window, so its entries are found through inWindows.
        tap(inWindows(main, R.id.ali));
        idleUntil(() -> detailRows().equals("支付宝 支付宝"));
        // The filter button takes on the name of the chosen channel.
        assertEquals("支付宝", text(main, R.id.detail_all));
        View row = detailRowsAdapter().getView(0, null, detailList());
        assertEquals("2017-07-22 18:05:00", ((TextView) row.findViewById(R.id.textview_detaildate)).getText().toString());
        assertEquals("50.00", ((TextView) row.findViewById(R.id.textview_detailvalue)).getText().toString());
    }

    @Test
    public void topUpFromTheTotalsPageMakesAnUnpaidOrder() throws Exception {
        balance("1");
        tap(main.findViewById(R.id.money));
        idleUntil(() -> "充值".equals(title()));
        assertEquals("150.50", text(main, R.id.topup_zfb_price));
        assertEquals("100.00", text(main, R.id.topup_wx_price));
        assertEquals("320.00", text(main, R.id.topup_yl_price));

        type(R.id.topup_price, "50.5");
        tap(main.findViewById(R.id.topup_btn));
        idleUntil(() -> "选择支付方式".equals(title()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The newest order in the stub state is the one this top-up created.
        ShopState.Order order = server.state().orders.get(server.state().orders.size() - 1);
        assertEquals("predeposit", order.type);
        assertEquals("1", order.user_id);
        // compareTo ignores scale, so the typed "50.5" matches 50.50 whatever scale the stub
        // stores.
        assertEquals(0, new BigDecimal("50.50").compareTo(order.order_total_price));
        assertFalse(order.paid);
    }

    @Test
    public void topUpChecksTheAmountAndShowsARefusal() throws Exception {
        balance("1");
        tap(main.findViewById(R.id.money));
        idleUntil(() -> "充值".equals(title()));
        // Counted before the two refused attempts, so the last line shows that neither of them
        // added an order.
        int orders = server.state().orders.size();
        tap(main.findViewById(R.id.topup_btn));
        toast("请输入正确的金额");

        type(R.id.topup_price, "0");
        tap(main.findViewById(R.id.topup_btn));
        // Zero is refused with the failure toast, and the app stays on the top-up screen.
        toast("充值失败");
        assertEquals("充值", title());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(orders, server.state().orders.size());
    }

    @Test
    public void aPaidTopUpShowsItsOrderNumberAndItsLogRowInItsChannel() throws Exception {
        balance("1");
        tap(main.findViewById(R.id.money));
        idleUntil(() -> "充值".equals(title()));
        type(R.id.topup_price, "20");
        tap(main.findViewById(R.id.topup_btn));
        idleUntil(() -> "选择支付方式".equals(title()));
        // Pays through the channel with the id pay_wx, confirmed with the payment password.
        tap(main.findViewById(R.id.pay_wx));
        idleUntilRequestsDone();
        type(R.id.password, "123456");
        tap(main.findViewById(R.id.submit));
        idleUntilRequestsDone();
        assertEquals("充值成功", title());
        // The success screen shows the number of the order this payment settled.
        assertEquals(server.state().orders.get(server.state().orders.size() - 1).order_num, text(main, R.id.name));

        tap(main.findViewById(R.id.success));
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(R.id.uc_balance));
        // The channel's total rises from 100.00 to 120.00 once the 20 is credited.
        idleUntil(() -> "120.00".equals(text(main, R.id.wx_price_total)));
        tap(main.findViewById(R.id.title_text));
        idleUntilRequestsDone();
        tap(main.findViewById(R.id.detail_all));
        // the popup's last row, 取消, is whole, as tall as its first
        assertEquals(inWindows(main, R.id.all).getHeight(), inWindows(main, R.id.dismiss).getHeight());
        tap(inWindows(main, R.id.wx));
        // Two rows for this channel now: the fixture's row and the new top-up, which comes first
        // with 20.00.
        idleUntil(() -> detailRows().equals("微信 微信"));
        View row = detailRowsAdapter().getView(0, null, detailList());
        assertEquals("20.00", ((TextView) row.findViewById(R.id.textview_detailvalue)).getText().toString());
    }

    // ---- bank account and card ----

    @Test
    public void opensAPersonalBankAccount() throws Exception {
        balance("3");
        // User 3's fixture has no bank account, so the opening choices are shown.
        assertTrue(shown(R.id.open));
        tap(main.findViewById(R.id.opening_person));
        assertEquals("对私开户", title());
        type(R.id.private_name, "赵六");
        select(R.id.private_card, 1);
        type(R.id.private_number, "110101198001017896");
        select(R.id.private_gender, 1);
        type(R.id.private_phone, "13900000009");
        type(R.id.private_emal, "zhaoliu@example.com");
        // The submit button starts the bank module for a result, which bankScreen catches.
        bankScreen(main.findViewById(R.id.private_btn));

        assertEquals("个人开户", bankText("cmbc_titletTxtView"));
        // The bank screen needs its SMS code, both passwords and the agreement box before submit.
        bankSms("btn_sms_check", "et_sms_check");
        bankPassword("pge_openaccount_pay", "abc123");
        bankPassword("pge_openaccount_affirm", "abc123");
        bankTap("rl_create_account_check");
        bankTap("btn_openaccount_submit");
        bankFinished();

        // Checked before toast() resets the toasts: opening an account must not report a card
        // binding as well.
        assertFalse(ShadowToast.showedToast("绑卡成功"));
        toast("开户成功");
        assertTrue(onBalance());
        // After opening, the balance screen shows the account-without-card state rather than the
        // opening choices.
        idleUntil(() -> shown(R.id.unbinding));
        assertFalse(shown(R.id.open));
    }

    @Test
    public void opensACompanyBankAccount() throws Exception {
        balance("3");
        tap(main.findViewById(R.id.opening_company));
        assertEquals("对公开户", title());
        type(R.id.public_name, "示例科技有限公司");
        select(R.id.public_card, 2);
        type(R.id.public_number, "91110101MA09876543");
        type(R.id.public_legalperson_name, "李四");
        select(R.id.public_legalperson_type, 1);
        type(R.id.public_legalperson_number, "310101198506124563");
        type(R.id.public_orgnaization_name, "王五");
        select(R.id.public_orgnaization_type, 1);
        type(R.id.public_orgnaization_number, "110101198001017896");
        type(R.id.public_phone, "13900000008");
        type(R.id.public_emal, "office@example.com");
        bankScreen(main.findViewById(R.id.public_btn));

        assertEquals("单位开卡", bankText("cmbc_titletTxtView"));
        bankSms("btn_sms_check", "et_sms_check");
        bankPassword("pge_opencompanyaccount_pay", "abc123");
        bankPassword("pge_opencompanyaccount_affirm", "abc123");
        bankTap("rl_create_account_check");
        bankTap("btn_open_account_company_submit");
        bankFinished();

        toast("开户成功");
        idleUntil(() -> shown(R.id.unbinding));
        // The stub records the client type "0" for an account opened through the company form.
        assertEquals("0", server.state().bankWallet(server.state().userById("3")).client_type);
    }

    @Test
    public void bindsAPersonalCard() throws Exception {
        balance("4");
        // User 4 has an account but no card yet.
        assertTrue(shown(R.id.unbinding));
        bankScreen(main.findViewById(R.id.binding));
        assertEquals("银行卡绑定(对私)", bankText("cmbc_titletTxtView"));
        assertEquals("孙七", bankText("tv_bindcard_name"));
        ((TextView) bankView("ed_bindcard_cardnum")).setText("6222020000000099");
        // Waits for the bank screen to recognise the typed card number before requesting the SMS.
        idleUntil(() -> bankView("iv_bindcard_bank_icon").getVisibility() == View.VISIBLE);
        bankSms("btn_cardbindsms_check", "et_cardbindsms_check");
        bankPassword("pge_cardbind_pay", "abc123");
        bankTap("btn_bindcard_sure");
        bankFinished();

        toast("绑卡成功");
        idleUntil(() -> shown(R.id.bing));
        // The stub bank stores the typed card number in that account's bankAcc field.
        assertEquals("6222020000000099", server.state().bank.accounts.get("8001000004").fields.get("bankAcc"));
    }

    @Test
    public void bindsACompanyAccount() throws Exception {
        balance("2");
        bankScreen(main.findViewById(R.id.binding));
        assertEquals("银行卡绑定(对公)", bankText("cmbc_titletTxtView"));
        // Each picker field opens a list. Province and city both pick the same-named entry from
        // the shared drop-down list.
        bankTap("et_bindcardcompany_bankName");
        bankPick("cmbcBankListView", "建设银行");
        bankTap("ed_withdrawcash_province");
        bankPick("drop_down_lv", "北京市");
        bankTap("ed_withdrawcash_city");
        bankPick("drop_down_lv", "北京市");
        bankTap("tv_withdrawcash_openbranch");
        // The branch list appears only after its data loads, so the test waits for it before
        // picking.
        idleUntil(() -> inWindows(pay, bankId("cmbc_ListView")) != null);
        bankPick("cmbc_ListView", "中国建设银行北京朝阳支行");
        ((TextView) bankView("et_bindcardcompany_bankAcc")).setText("6217000000000007");
        ((TextView) bankView("et_bindcardcompany_accName")).setText("示例贸易有限公司");
        bankPassword("pge_card_bind_company_pay", "abc123");
        bankTap("btn_bindcardcompany_sure");
        bankFinished();

        toast("绑卡成功");
        idleUntil(() -> shown(R.id.bing));
    }

    @Test
    public void anAccountTheShopCannotNameEndsOnTheBanksFailure() throws Exception {
        balance("5");
        bankScreen(main.findViewById(R.id.binding));
        // For user 5 the bank screen opens straight on its failure page.
        assertEquals("交易失败", bankText("cmbc_titletTxtView"));
        bankTap("btn_failure_back");
        bankFinished();

        toast("绑卡失败");
        // The failed binding leaves the account-without-card state in place.
        idleUntil(() -> shown(R.id.unbinding));
    }

    @Test
    public void openingShowsTheConstructionScreenWhileItIsOff() throws Exception {
        // A static flag shared by every test in the JVM, so the finally block always turns it back
        // on.
        AppConfig.openEnabled = false;
        try {
            balance("3");
            tap(main.findViewById(R.id.opening_company));
            assertEquals("建设中", title());
        } finally {
            AppConfig.openEnabled = true;
        }
    }

    // ---- payout accounts ----

    @Test
    public void bindsAndUnbindsTheAlipayAccountWithItsSmsCodes() throws Exception {
        userCentre("1", R.id.uc_accounts);
        assertEquals("提现账户", title());
        tap(main.findViewById(R.id.recharge_bind_zfb));
        idleUntil(() -> "支付宝未绑定".equals(title()));
        tap(main.findViewById(R.id.zfb_btn));
        idleUntil(() -> "支付宝绑定".equals(title()));
        assertEquals("13800000001", text(main, R.id.bind_pay_phone));
        type(R.id.bind_pay_name, "张三");
        type(R.id.bind_pay_user, "zhangsan@example.com");
        // The real code sent to the phone, read back through the inherited helper.
        String code = smsCode(main.findViewById(R.id.bind_pay_sendnum), "13800000001");
        // A wrong code that always differs from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        type(R.id.bind_pay_yanzhengma, code.equals("000000") ? "111111" : "000000");
        tap(main.findViewById(R.id.bind_pay_btn));
        toast("绑定失败");

        type(R.id.bind_pay_yanzhengma, code);
        tap(main.findViewById(R.id.bind_pay_btn));
        idleUntil(() -> shown(R.id.zfb_is_bind));
        assertEquals("zhangsan@example.com", text(main, R.id.zfb_user));

        tap(main.findViewById(R.id.zfb_jiebind));
        idleUntil(() -> "支付宝解绑".equals(title()));
        assertEquals("zhangsan@example.com", text(main, R.id.solution_pay_user));
        type(R.id.solution_pay_yanzhengma, smsCode(main.findViewById(R.id.solution_pay_sendnum), "13800000001"));
        tap(main.findViewById(R.id.solution_pay_btn));
        toast("解绑成功");
        assertTrue(shown(R.id.zfb_nobind));
        // After unbinding, the server holds no payout account of type "2" for user 1.
        assertEquals(null, server.state().payoutAccount("1", "2"));

        // Back from the unbound screen returns to the payout-accounts list.
        main.onBackPressed();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.index_top) instanceof RechargeBindFragment);
    }

    @Test
    public void bindsTheWechatAccountWithItsSmsCode() throws Exception {
        userCentre("2", R.id.uc_accounts);
        tap(main.findViewById(R.id.recharge_bind_wx));
        idleUntil(() -> "微信未绑定".equals(title()));
        tap(main.findViewById(R.id.wx_btn));
        idleUntil(() -> shown(R.id.bind_pay_phone));
        assertEquals("13800000002", text(main, R.id.bind_pay_phone));
        type(R.id.bind_pay_name, "李四");
        type(R.id.bind_pay_user, "lisi_wx");
        String code = smsCode(main.findViewById(R.id.bind_pay_sendnum), "13800000002");
        type(R.id.bind_pay_yanzhengma, code.equals("000000") ? "111111" : "000000");
        tap(main.findViewById(R.id.bind_pay_btn));
        toast("绑定失败");
        // The refused code stores nothing on the server.
        assertEquals(null, server.state().payoutAccount("2", "3"));

        type(R.id.bind_pay_yanzhengma, code);
        tap(main.findViewById(R.id.bind_pay_btn));
        idleUntil(() -> shown(R.id.wx_is_bind));
        assertEquals("lisi_wx", text(main, R.id.wx_user));
        assertEquals("李四", server.state().payoutAccount("2", "3").name);
    }

    @Test
    public void seesAndUnbindsTheWechatAccount() throws Exception {
        userCentre("1", R.id.uc_accounts);
        tap(main.findViewById(R.id.recharge_bind_wx));
        idleUntil(() -> "微信绑定".equals(title()));
        assertEquals("张三", text(main, R.id.wx_name));
        assertEquals("zhangsan_wx", text(main, R.id.wx_user));

        tap(main.findViewById(R.id.wx_jiebind));
        idleUntil(() -> "解除微信绑定".equals(title()));
        assertEquals("财付通", text(main, R.id.solution_wx_openbank));
        type(R.id.solution_wx_yanzhengma, smsCode(main.findViewById(R.id.solution_wx_sendnum), "13800000001"));
        tap(main.findViewById(R.id.solution_wx_btn));
        toast("解绑成功");
        // After unbinding, the screen switches in place to the unbound state.
        assertEquals("微信未绑定", title());

        tapBackArrow();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.index_top) instanceof RechargeBindFragment);
        // The back arrow pops the bind and unbind screens, leaving only the accounts list's own
        // back-stack entry.
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }
}
