/*
 * Robolectric tests that drive MainActivity from the home page through the supply hall into a
 * store's home and search pages, while the inherited stub server supplies the data. openSupplies
 * and openStore are the shared entry helpers: each test launches the activity, walks to the page
 * it checks, then waits on the main looper (idleUntil, idle, idleFor) so that replies and posted
 * work land before it asserts. row binds RecyclerView items directly, and focus stands in for a
 * user's tap into a field. One test swaps a server handler for a blocking one and stops the server
 * afterwards.
 */
package com.milefen.b2b2c.buyer;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.layout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ShopTest {

    /**
     * The store page asks for its goods twice (made, then resumed); a reply that comes after the
     * test would reach the next one, so the last replies land first.
     */
    private String text(View view) {
        // Throws ClassCastException unless the view is a TextView; returns the text shown right
        // now.
        return ((TextView) view).getText().toString();
    }

    /** The supply hall, from the launcher: the home's demand hall, then its 供应, loaded. */
    private ListView openSupplies(MainActivity activity) throws Exception {
        // The taps must come in this order, since the supply list exists only after the demand
        // hall opens.
        tap(activity.findViewById(R.id.index_demand));
        tap(activity.findViewById(R.id.demand_gongying));
        ListView supplies = (ListView) activity.findViewById(R.id.supply_list);
        // Three is the number of supply rows the stub data yields; waiting on the child count
        // means the rows are laid out, not just fetched.
        idleUntil(() -> supplies.getChildCount() == 3);
        return supplies;
    }

    /** Opens the store home of the store named storeName from the store icon of its first supply. */
    private MainActivity openStore(String storeName) throws Exception {
        MainActivity activity = launch();
        ListView supplies = openSupplies(activity);
        // Linear scan of the loaded rows by shop name; the name must be among them, since there is
        // no bound check.
        int i = 0;
        while (!text(supplies.getChildAt(i).findViewById(R.id.item_name)).equals(storeName)) {
            i++;
        }
        // The shop icon on the row, not the row itself, opens the store home.
        tap(supplies.getChildAt(i).findViewById(R.id.item_icon));
        // A full second of looper time lets delayed posts run, not only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The field a person taps before typing (the host's activity keeps its focus apart). */
    private void focus(MainActivity activity, EditText field) {
        field.requestFocus();
        // Without this, activity.getCurrentFocus() would not report the field under Robolectric.
        shadowOf(activity).setCurrentFocus(field);
    }

    /** Row position of the new arrivals list, bound as the list would show it. */
    private View row(RecyclerView list, int position) {
        // A fresh holder is created and bound on each call, so it works whether or not the
        // RecyclerView has laid out its children.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void supplyHallListsTheStoresSupplies() throws Exception {
        ListView supplies = openSupplies(launch());
        View row = supplies.getChildAt(0);
        assertEquals("米乐生活超市", text(row.findViewById(R.id.item_name)));
        assertEquals("2026-12-02", text(row.findViewById(R.id.item_time)));
        assertEquals("明前龙井绿茶", text(row.findViewById(R.id.item_what)));
        assertEquals("30.00元/kg", text(row.findViewById(R.id.item_price)));
        assertEquals("500kg", text(row.findViewById(R.id.number)));
        // The first supply shows its icon, while the third, checked below, hides it with GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        assertEquals("米乐便利店", text(supplies.getChildAt(2).findViewById(R.id.item_name)));
        assertEquals(View.GONE, supplies.getChildAt(2).findViewById(R.id.icon).getVisibility());
    }

    @Test
    public void storeHomeShowsItsNewArrivalsUnderTheirDay() throws Exception {
        MainActivity activity = openStore("米乐生活超市");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // the page loads on being made and again on resuming: the day heads the list both times
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
        // Position 0 is the day header, whose item view is itself the TextView.
        assertEquals("2026-12-01", text(row(list, 0)));
        // Position 1 pairs two goods side by side in one row.
        View goods = row(list, 1);
        assertEquals("绿茶 250g", text(goods.findViewById(R.id.goods1_name)));
        assertEquals("¥39.90", text(goods.findViewById(R.id.goods1_price)));
        assertEquals("咖啡豆 500g", text(goods.findViewById(R.id.goods2_name)));
        // Position 2 holds a single goods item; the empty second slot is INVISIBLE, so it keeps
        // its space.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.goods2).getVisibility());
    }

    @Test
    public void aStoreWithNoGoodsShowsNoData() throws Exception {
        MainActivity activity = openStore("米乐便利店");
        View nodata = activity.findViewById(R.id.nodata);
        idleUntil(() -> nodata.getVisibility() == View.VISIBLE);
        // Once the no-data view shows, the list is taken out of the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void searchInAStoreWithHotWordsSuggestionsAndHistory() throws Exception {
        MainActivity activity = openStore("米乐生活超市");
        tap(activity.findViewById(R.id.store_search));
        FlowLayout hot = (FlowLayout) activity.findViewById(R.id.hot_flow);
        idleUntil(() -> hot.getChildCount() == 3);
        assertEquals("绿茶", text(hot.getChildAt(0)));
        // Before any search, the history block is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.histories).getVisibility());

        // a suggestion from the store's goods names, tapped
        ((EditText) activity.findViewById(R.id.search_text)).setText("咖啡");
        ListView suggestions = (ListView) activity.findViewById(R.id.search_list);
        // Suggestions filter as the text changes; only one goods name matches here, and the
        // adapter's items are maps keyed by "value".
        idleUntil(() -> suggestions.getAdapter().getCount() == 1);
        assertEquals("咖啡豆 500g", ((java.util.Map) suggestions.getAdapter().getItem(0)).get("value"));
        // A null view and id 0 are enough to fire the item listener at position 0.
        suggestions.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns from the results page to the search page, where the history is read.
        activity.onBackPressed();

        // a typed word, searched
        EditText search = (EditText) activity.findViewById(R.id.search_text);
        search.setText("蜂蜜");
        focus(activity, search);
        // The keyboard's search action is sent straight to the field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();

        FlowLayout history = (FlowLayout) activity.findViewById(R.id.histories_flow);
        // History lists the newest word first: the typed word, then the tapped suggestion.
        assertEquals(2, history.getChildCount());
        assertEquals("蜂蜜", text(history.getChildAt(0)));
        assertEquals("咖啡豆 500g", text(history.getChildAt(1)));

        // the latest word, searched again, stays one entry
        search = (EditText) activity.findViewById(R.id.search_text);
        search.setText("蜂蜜");
        focus(activity, search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // Still two, so repeating a word does not add a second entry.
        assertEquals(2, ((FlowLayout) activity.findViewById(R.id.histories_flow)).getChildCount());
    }

    @Test
    public void leavingTheSearchBeforeItsHotWordsArrive() throws Exception {
        MainActivity activity = openStore("米乐生活超市");
        CountDownLatch left = new CountDownLatch(1);
        // The hot-words reply blocks on the latch, so it cannot arrive until the page has been
        // left.
        server.handle("/app/get_hot_search.htm", params -> {
            left.await();
            return StubServer.obj("code", "1000", "data", server.state().hotSearch);
        });
        try {
            tap(activity.findViewById(R.id.store_search));
            // Back is pressed while the hot-words request is still waiting.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            left.countDown();
            // After the latch opens, the late reply is delivered and handled before the check.
            idleUntilRequestsDone();
            // A visible search button means the store home is back on screen after the late reply.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.store_search).getVisibility());
        } finally {
            // the next test gets a server with its own handlers
            server.stop();
            server = null;
        }
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        MainActivity activity = openStore("米乐生活超市");
        tap(activity.findViewById(R.id.store_search));
        EditText search = (EditText) activity.findViewById(R.id.search_text);
        focus(activity, search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Searching with an empty field shows this toast instead of running a search.
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
        // The same field is still found, so the page did not change.
        assertEquals(search, activity.findViewById(R.id.search_text));
    }
}
