/*
 * Drives the buyer app's demand screens through MainActivity under Robolectric, then checks both
 * what the screens show and what the inherited server's state holds afterwards. Views are read as
 * text: collect walks the visible hierarchy depth first and joins every TextView's text with
 * newlines, so one assertion can match neighbouring texts as a single string in layout order.
 * Lists are pull-to-refresh wrappers whose inner ListView is reached through list. rows, row and
 * tapRow translate between data rows, attached child views and adapter positions. openMyDemands
 * and openOfficeDemand sign in as user 1 and wait for the data a test starts from; every test
 * assigns activity before calling the helpers that read it.
 */
package com.milefen.b2b2c.buyer;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.AlreadyOfferFragment;
import com.milefen.b2b2c.buyer.fragment.BargainingFragment;
import com.milefen.b2b2c.buyer.fragment.CheckDemand;
import com.milefen.b2b2c.buyer.fragment.ConstructionFragment;
import com.milefen.b2b2c.buyer.fragment.EditReqFragment;
import com.milefen.b2b2c.buyer.fragment.SnapshotFragment;
import com.milefen.b2b2c.buyer.fragment.TwoDemandDetailsFragment;
import com.milefen.b2b2c.buyer.fragment.UserCenterFragment;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The demand hall, the user's demands and the suppliers' quotes, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DemandTest extends ShopTest {

    /**
     * The activity under test; screen, list and text all read from it, so each test sets it from
     * launch before using them.
     */
    private MainActivity activity;

    /** Every text shown inside view, one per line. */
    private String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all of its children, so hidden rows
        // and loading views add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView, including subclasses such as EditText and Button, adds its text and a
        // newline. Any other ViewGroup is walked in child order, so the result follows the layout
        // depth first.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private String screen() {
        // Texts under R.id.index_top, which the tests treat as the whole current screen.
        return texts(activity.findViewById(R.id.index_top));
    }

    private ListView list(int id) {
        // The refreshable view of the pull-to-refresh wrapper with this id is the ListView that
        // holds the adapter rows.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The number of data rows of a list (its loading views left out). */
    private int rows(ListView list) {
        // Header and footer views count in getCount. A list with one header, two data rows and one
        // footer gives 4 - 1 - 1 = 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the list that shows text. */
    private View row(ListView list, String text) {
        // Only child views that are currently attached are searched, so a row scrolled out of
        // sight is not found; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("no row shows " + text);
        return null;
    }

    /** A tap on the row of the list that shows text. */
    private void tapRow(ListView list, String text) {
        View row = row(list, text);
        // Child indexes count from the first visible position, header views included. A row at
        // child 2 with first visible position 0 is adapter position 2, which is what
        // performItemClick and getItemIdAtPosition expect.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        // Runs one second of main-looper time before the click; idle afterwards runs whatever the
        // click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the row that shows text and waits for the list that the reply reloads. */
    private void tapAndReload(ListView list, String text, int button) throws Exception {
        // Waits until a row showing text is attached, since row fails at once otherwise.
        idleUntil(() -> texts(list).contains(text));
        List<Object> shown = new ArrayList<Object>();
        // Records the adapter items at positions 1 to rows(list); with 3 data rows that is
        // positions 1, 2 and 3.
        for (int i = 1; i <= rows(list); i++) {
            shown.add(list.getItemAtPosition(i));
        }
        tap(row(list, text).findViewById(button));
        // The reload counts as done once position 1 holds a non-null item that is not in the
        // recorded list.
        idleUntil(() -> list.getItemAtPosition(1) != null && !shown.contains(list.getItemAtPosition(1)));
        // A further 100 ms lets main-looper work that came with the reload run before the caller
        // reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user centre's "my demands", loaded. */
    private ListView openMyDemands() throws Exception {
        // User 1 with token t1 owns the demands waited for below. Every test that signs in calls
        // signIn before launch.
        signIn("1", "t1");
        activity = launch();
        tap(activity.findViewById(R.id.navigation_usercenter));
        tap(activity.findViewById(R.id.uc_demands));
        // Waits for user 1's four demands, among them 采购绿茶, 采购蜂蜜 and 采购运动器材, which the tests below
        // use.
        idleUntil(() -> rows(list(R.id.myneeds_listview)) == 4);
        return list(R.id.myneeds_listview);
    }

    /** The details of the user's demand 采购办公用品, reached from the home's demand hall. */
    private ListView openOfficeDemand() throws Exception {
        signIn("1", "t1");
        activity = launch();
        tap(activity.findViewById(R.id.index_demand));
        // The hall lists three demands. The header text 供货商（2） shows that the quotes of 采购办公用品
        // have loaded.
        idleUntil(() -> rows(list(R.id.pl_listview)) == 3);
        tapRow(list(R.id.pl_listview), "采购办公用品");
        idleUntil(() -> text(R.id.shop_supplier).equals("供货商（2）"));
        // my_list is read as a plain ListView, unlike the pull-to-refresh lists.
        return (ListView) activity.findViewById(R.id.my_list);
    }

    @Test
    public void demandHallShowsApprovedDemandsAndSearchIsUnderConstruction() throws Exception {
        activity = launch();
        tap(activity.findViewById(R.id.index_demand));
        idleUntil(() -> rows(list(R.id.pl_listview)) == 3);
        String shown = screen();
        // The row texts come out in collect's order: name, goods label, goods list, price and item
        // count, joined by newlines.
        assertTrue(shown.contains("采购办公用品\n商品：\n签字笔、A4纸\n¥320.00\n2项"));
        assertTrue(shown.contains("buyer2"));
        // 采购绿茶, which is 未提交 in my demands, is absent from the hall, while buyer2's demand is
        // listed.
        assertFalse(shown.contains("采购绿茶"));

        tap(activity.findViewById(R.id.demand_search));
        // The search button leads to the ConstructionFragment.
        assertTrue(activity.getCurrentFragment() instanceof ConstructionFragment);
    }

    @Test
    public void demandHallShowsAFailedLoadAndLoadsAgain() throws Exception {
        activity = launch();
        // The server is stopped before the hall opens, so its first load fails. The finally block
        // restarts it on port 8080 even when an assertion fails, so the retry below and later
        // tests have a server again.
        server.stop();
        try {
            tap(activity.findViewById(R.id.index_demand));
            idleUntil(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
            assertEquals("网络加载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server = StubServer.start(8080);
        }
        // nodata_refresh retries the load; three rows and a visible list follow.
        tap(activity.findViewById(R.id.nodata_refresh));
        idleUntil(() -> rows(list(R.id.pl_listview)) == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pl_listview).getVisibility());
    }

    @Test
    public void myDemandsAreEditedClosedAndDeleted() throws Exception {
        ListView list = openMyDemands();
        // The row's texts carry the status 未提交 next to the name.
        assertTrue(texts(row(list, "采购绿茶")).contains("未提交"));

        tap(row(list, "采购绿茶").findViewById(R.id.myneeds_edit));
        // Waits for the EditReqFragment and for its spinner's three entries, so the selected
        // category is read after the choices are loaded.
        idleUntil(() -> activity.getCurrentFragment() instanceof EditReqFragment);
        idleUntil(() -> ((Spinner) activity.findViewById(R.id.spinner_choose)).getCount() == 3);
        assertEquals("采购绿茶", text(R.id.demand_name));
        assertEquals("30.00", text(R.id.price_num));
        assertEquals("浙江省杭州市", text(R.id.city));
        assertEquals("运动户外", ((Spinner) activity.findViewById(R.id.spinner_choose)).getSelectedItem());
        // Back returns to my demands; waiting for 采购蜂蜜 makes sure the list is attached before
        // tapAndReload reads it.
        activity.onBackPressed();
        idleUntil(() -> texts(list(R.id.myneeds_listview)).contains("采购蜂蜜"));

        // Closing 采购蜂蜜 sets demand 204's status to "100" on the server, and the reloaded row shows
        // 关闭 before the name.
        tapAndReload(list(R.id.myneeds_listview), "采购蜂蜜", R.id.myneeds_off);
        assertEquals("100", server.state().demand("204").status);
        assertTrue(texts(list(R.id.myneeds_listview)).contains("关闭\n采购蜂蜜"));

        // Deleting 采购绿茶 removes demand 201 from the server and leaves 4 - 1 = 3 rows.
        tapAndReload(list(R.id.myneeds_listview), "采购绿茶", R.id.myneeds_delet);
        assertNull(server.state().demand("201"));
        assertEquals(3, rows(list(R.id.myneeds_listview)));
        assertFalse(screen().contains("采购绿茶"));

        // the closed demand has left the demand hall too
        activity.onBackPressed();
        tap(activity.findViewById(R.id.navigation_index));
        tap(activity.findViewById(R.id.index_demand));
        // The hall had three rows and now lists 3 - 1 = 2, without the closed 采购蜂蜜. The deleted
        // 采购绿茶 was never in it.
        idleUntil(() -> rows(list(R.id.pl_listview)) == 2);
        assertFalse(screen().contains("采购蜂蜜"));
    }

    @Test
    public void quotesOnMyDemandsAreListed() throws Exception {
        openMyDemands();
        // baojia lists quotes on the user's own demands: two rows, including 晨光文具 at 310.00元. None
        // come from 鲜果园, which quotes on 采购水果, another user's demand.
        tap(activity.findViewById(R.id.baojia));
        idleUntil(() -> rows(list(R.id.alread_listview)) == 2);
        String shown = screen();
        assertTrue(shown.contains("晨光文具"));
        assertTrue(shown.contains("310.00元"));
        assertFalse(shown.contains("鲜果园"));

        // alread_back returns to the UserCenterFragment with an empty back stack. Reopening the
        // quotes loads the same two rows again.
        tap(activity.findViewById(R.id.alread_back));
        assertTrue(activity.getCurrentFragment() instanceof UserCenterFragment);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        tap(activity.findViewById(R.id.uc_demands));
        tap(activity.findViewById(R.id.baojia));
        idleUntil(() -> rows(list(R.id.alread_listview)) == 2);
        assertTrue(activity.getCurrentFragment() instanceof AlreadyOfferFragment);
    }

    @Test
    public void aDemandUnderReviewIsShownWithItsGoods() throws Exception {
        // 采购运动器材 opens a CheckDemand, whose goods table has three rows once loaded.
        tapRow(openMyDemands(), "采购运动器材");
        idleUntil(() -> activity.getCurrentFragment() instanceof CheckDemand
                && ((TableLayout) activity.findViewById(R.id.text_tab)).getChildCount() == 3);
        assertEquals("采购运动器材", text(R.id.demand_name));
        assertEquals("总价", text(R.id.price_type));
        // The goods row lists name, price 900.00, count 6, unit 副 and spec 碳素, in that order.
        assertTrue(screen().contains("羽毛球拍\n900.00\n6\n副\n碳素"));
    }

    @Test
    public void aDemandShowsItsSuppliersQuotes() throws Exception {
        ListView suppliers = openOfficeDemand();
        assertEquals("采购办公用品", text(R.id.shop_name));
        // getCount is compared directly here, so my_list holds exactly the two quotes, with no
        // header or footer.
        assertEquals(2, suppliers.getCount());
        String first = texts(row(suppliers, "晨光文具"));
        assertTrue(first.contains("¥310.00"));
        // A goods line joins its fields with two spaces: name, unit price ¥1.80, count 100支, line
        // total ¥180.00 (1.80 × 100) and spec.
        assertTrue(first.contains("签字笔  ¥1.80  100支  ¥180.00  黑色0.5mm"));
        // supply_bargain shows on quotes for the signed-in user's own demand.
        assertEquals(View.VISIBLE, row(suppliers, "晨光文具").findViewById(R.id.supply_bargain).getVisibility());

        // another user's demand offers no bargaining
        activity.onBackPressed();
        // Waits for 采购水果 so its row is attached before tapRow looks for it.
        idleUntil(() -> texts(list(R.id.pl_listview)).contains("采购水果"));
        tapRow(list(R.id.pl_listview), "采购水果");
        idleUntil(() -> text(R.id.shop_supplier).equals("供货商（1）"));
        View quote = row((ListView) activity.findViewById(R.id.my_list), "鲜果园");
        assertEquals(View.GONE, quote.findViewById(R.id.supply_bargain).getVisibility());
    }

    /** The bargaining screen of the first quote on 采购办公用品, loaded. */
    private TableLayout openBargaining() throws Exception {
        // Bargains on 晨光文具's quote; the table counts as loaded once it has four rows.
        tap(row(openOfficeDemand(), "晨光文具").findViewById(R.id.supply_bargain));
        idleUntil(() -> activity.getCurrentFragment() instanceof BargainingFragment
                && ((TableLayout) activity.findViewById(R.id.text_tab)).getChildCount() == 4);
        return (TableLayout) activity.findViewById(R.id.text_tab);
    }

    private EditText cell(TableLayout table, int row, int column) {
        // The cast to EditText fits only editable cells. Table row 1 is the first goods line,
        // which the server stores as rows.get(0).
        return (EditText) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void aBargainChangesTheQuote() throws Exception {
        TableLayout table = openBargaining();
        // Price 1.80 → 1.50 on 100 units lowers the line from 180.00 to 150.00, so jisuan gives
        // 310.00 - 30.00 = 280.00. The net of 270.00 is 10.00 below that total.
        cell(table, 1, 1).setText("1.50");
        tap(activity.findViewById(R.id.jisuan));
        assertEquals("280.00", text(R.id.total_bar));
        assertEquals("270.00", text(R.id.net));

        // submit returns to TwoDemandDetailsFragment with the quote at ¥280.00, and the server
        // holds 1.50 for the quote's first row.
        tap(activity.findViewById(R.id.submit));
        idleUntil(() -> activity.getCurrentFragment() instanceof TwoDemandDetailsFragment
                && texts(activity.findViewById(R.id.my_list)).contains("¥280.00"));
        assertEquals("议价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1.50", server.state().quote("301").rows.get(0).price);
        assertTrue(texts(row((ListView) activity.findViewById(R.id.my_list), "晨光文具"))
                .contains("签字笔  ¥1.50  100支  ¥150.00"));
    }

    @Test
    public void aPriceEditedAfterCalculatingIsSentWithItsTotals() throws Exception {
        TableLayout table = openBargaining();
        cell(table, 1, 1).setText("1.50");
        tap(activity.findViewById(R.id.jisuan));
        cell(table, 1, 1).setText("1.20");
        tap(activity.findViewById(R.id.submit));
        idleUntil(() -> activity.getCurrentFragment() instanceof TwoDemandDetailsFragment);
        assertEquals("1.20", server.state().quote("301").rows.get(0).price);
        assertEquals("120.00", server.state().quote("301").rows.get(0).total);
        assertEquals("250.00", server.state().quote("301").total_bar);
    }

    @Test
    public void anEmptyPriceIsNotCalculatedNorSent() throws Exception {
        TableLayout table = openBargaining();
        // An empty price makes jisuan toast 请填写完整表格 and keeps the total at 310.00. submit then
        // toasts 请先计算价格, stays on the BargainingFragment and leaves the server at 1.80.
        cell(table, 1, 1).setText("");
        tap(activity.findViewById(R.id.jisuan));
        assertEquals("请填写完整表格", ShadowToast.getTextOfLatestToast());
        assertEquals("310.00", text(R.id.total_bar));

        tap(activity.findViewById(R.id.submit));
        assertEquals("请先计算价格", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof BargainingFragment);
        assertEquals("1.80", server.state().quote("301").rows.get(0).price);
    }

    @Test
    public void calculatingABargainThatFailedToLoadDoesNothing() throws Exception {
        ListView suppliers = openOfficeDemand();
        server.stop();
        try {
            tap(row(suppliers, "晨光文具").findViewById(R.id.supply_bargain));
            idleUntil(() -> activity.getCurrentFragment() instanceof BargainingFragment);
            // idleUntilRequestsDone runs inside the try, so the bargaining request fails before
            // finally brings the server back.
            idleUntilRequestsDone();
        } finally {
            server = StubServer.start(8080);
        }
        // The failed load leaves the table with one row instead of four. jisuan then has nothing
        // to calculate, so submit still toasts 请先计算价格.
        assertEquals(1, ((TableLayout) activity.findViewById(R.id.text_tab)).getChildCount());
        tap(activity.findViewById(R.id.jisuan));
        tap(activity.findViewById(R.id.submit));
        assertEquals("请先计算价格", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof BargainingFragment);
    }

    @Test
    public void aQuoteShowsItsSnapshot() throws Exception {
        tap(row(openOfficeDemand(), "晨光文具").findViewById(R.id.supply_snapshot));
        // The snapshot counts as loaded once its table has four rows.
        idleUntil(() -> activity.getCurrentFragment() instanceof SnapshotFragment
                && ((TableLayout) activity.findViewById(R.id.text_tab)).getChildCount() == 4);
        assertEquals("晨光文具", text(R.id.supply_name));
        assertEquals("¥310.00", text(R.id.total_bar));
        assertTrue(screen().contains("办公用品\n签字笔\n1.80\n100/支\n180.00\n黑色0.5mm"));
        // The freight row 运费 has '-' for price and quantity, 10.00 as its total and the note 商家承担.
        assertTrue(screen().contains("其他\n运费\n-\n-\n10.00\n商家承担"));
    }
}
