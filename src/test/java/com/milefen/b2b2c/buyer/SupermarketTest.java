/*
 * Drives the supermarket tab under Robolectric against the inherited stub server. It opens the
 * store list and checks its rows, opens the first store to check its title and cart badge, and
 * decodes the access card's QR bitmap back to text. It also follows a typed goods code through the
 * detail tabs, the share sheet and the cart menu. Every test uses the shared server field, and a
 * test that installs its own endpoint handler sets replaced so the after-hook stops that server.
 */
package com.milefen.b2b2c.buyer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.ConstructionFragment;
import com.milefen.b2b2c.buyer.fragment.SuperMarketListFragment;
import com.milefen.b2b2c.buyer.fragment.SupermarketFragment;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.obj;

@RunWith(RobolectricTestRunner.class)
public class SupermarketTest extends ShopTest {

    /**
     * Set only by tests that swap an endpoint handler. It is never cleared here, because JUnit
     * makes a new instance of the class for each test method, so it starts false every time.
     */
    private boolean replaced;

    @After
    public void freshServer() {
        // A test that replaced an endpoint leaves the next test a new server.
        if (replaced) {
            // Runs even when the test failed, because JUnit always calls @After methods, so a
            // replaced handler never leaks into the next test.
            server.stop();
            server = null;
        }
    }

    private String text(View root, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView, and
        // NullPointerException when root has no such id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the supermarket tab and waits for its rows. */
    private BaseAdapter supermarkets(MainActivity activity) throws Exception {
        tap(activity.findViewById(R.id.navigation_supermarket));
        // The pull-to-refresh widget wraps a plain ListView that carries a header and a footer, so
        // its adapter is a HeaderViewListAdapter.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pt_list_view)).getRefreshableView();
        // The unwrapped adapter counts only the data rows, without the header and footer.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The tests expect the stub to serve exactly two supermarkets; any other count never
        // satisfies the wait.
        idleUntil(() -> rows.getCount() == 2);
        return rows;
    }

    /** Taps the first supermarket (row 0 sits below the list's header). */
    private void openFirstSupermarket(MainActivity activity) throws Exception {
        supermarkets(activity);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pt_list_view)).getRefreshableView();
        // Position 1 is the first data row, because the list's header takes position 0.
        list.performItemClick(null, 1, 1);
        // Runs the posted main-looper work, such as the fragment transaction, so the store screen
        // is in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void supermarketListAndASupermarketWithItsCartCount() throws Exception {
        signIn("1", "t1");
        MainActivity activity = launch();
        BaseAdapter rows = supermarkets(activity);
        // Builds row 0 straight from the wrapped adapter, with no convert view or parent, so its
        // text can be read without a layout pass.
        View row = rows.getView(0, null, null);
        assertEquals("米乐生活超市", text(row, R.id.store_name));
        assertEquals("人民路 88 号", text(row, R.id.store_address));

        openFirstSupermarket(activity);
        assertEquals("米乐生活超市", text(activity.findViewById(R.id.toolbar), R.id.title_text));
        // user 1 has one row in the supermarket cart (cart_type 1)
        idleUntil(() -> SupermarketFragment.badge.getVisibility() == View.VISIBLE);
        // badge is a static field of the fragment class, so it is read without holding the
        // fragment instance.
        assertEquals("1", SupermarketFragment.badge.getText().toString());
    }

    @Test
    public void aTapOnTheListsFooterOpensNoSupermarket() throws Exception {
        signIn("1", "t1");
        MainActivity activity = launch();
        supermarkets(activity);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pt_list_view)).getRefreshableView();
        // Counted on the ListView itself, so header and footer are included. With one header, two
        // rows and one footer the count is 4 and the footer sits at position 3.
        int footer = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        shadowOf(Looper.getMainLooper()).idle();
        // The current fragment is still the list, which shows that the click handler ignored the
        // footer position instead of opening a store.
        assertTrue(activity.getCurrentFragment() instanceof SuperMarketListFragment);
    }

    @Test
    public void accessCardShowsTheUsersQrCode() throws Exception {
        signIn("1", "t1");
        MainActivity activity = launch();
        openFirstSupermarket(activity);
        tap(activity.findViewById(R.id.iv_card));
        ImageView qr = (ImageView) activity.findViewById(R.id.iv_qr_code);
        // The drawable is set some time after the card opens, so the test polls until it is
        // present.
        idleUntil(() -> qr.getDrawable() != null);
        assertEquals("buyer", text(activity.findViewById(android.R.id.content), R.id.text_name));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Holds one ARGB int per pixel, row after row, with stride w, in the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The card shows the bare code: read as such, every token decodes (without the hint a few do not).
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // Expects 32 lowercase hex digits as the token and the id of the signed-in user 1. The
        // decoded text is the failure message, so a mismatch shows what the card held.
        assertTrue(content, content.matches("qr_token:[0-9a-f]{32},userId:1"));
    }

    @Test
    public void aFailedListReplyShowsNoDataAndClosesTheLoadingDialog() throws Exception {
        // Set before the handler is swapped, so the after-hook discards this server even if a
        // later line throws.
        replaced = true;
        // From here on every call to the market list endpoint gets only code "500" back.
        server.handle("/app/getFnMarket.htm", params -> obj("code", "500"));
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.navigation_supermarket));
        View nodata = activity.findViewById(R.id.nodata);
        idleUntil(() -> nodata.getVisibility() == View.VISIBLE);
        // On the failure reply the data container is hidden while the no-data view is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.data).getVisibility());
        // Requires that a loading dialog was shown at some point, or getLatestDialog returns null
        // and this throws, and that it has since been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aScannedCodeOpensTheGoodsWithItsTabsShareAndCart() throws Exception {
        signIn("1", "t1");
        MainActivity activity = launch();
        openFirstSupermarket(activity);
        tap(activity.findViewById(R.id.tv_shipping));
        ((EditText) activity.findViewById(R.id.scan_code)).setText("101");
        tap(activity.findViewById(R.id.scan_ok));
        // Waits for every pending stub request, since the goods detail loads after the code is
        // accepted.
        idleUntilRequestsDone();
        ViewPager pages = (ViewPager) activity.findViewById(R.id.goods_viewpager);
        // The tab strip's first child holds one view per tab, so tab views are reached by index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.goods_tablayout)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("绿茶 250g", text(activity.findViewById(R.id.goods_viewpager), R.id.goods_name));
        assertEquals("¥ 39.90", text(activity.findViewById(R.id.goods_viewpager), R.id.goods_price));

        tap(activity.findViewById(R.id.goods_evaluate));
        // The evaluate link jumps the pager to its third page, index 2.
        assertEquals(2, pages.getCurrentItem());
        tap(tabs.getChildAt(1));
        assertEquals(1, pages.getCurrentItem());
        // The second page loads the goods' web page from the stub's host, with the typed code as
        // its id.
        assertEquals("http://127.0.0.1:8080/wap/goods.htm?id=101",
                shadowOf((WebView) activity.findViewById(R.id.goods_web)).getLastLoadedUrl());

        // no Weibo client is here
        shadowOf(activity).clickMenuItem(R.id.action_share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_sina_share));
        assertEquals("您还未安装新浪微博客户端,无法进行分享", ShadowToast.getTextOfLatestToast());
        // Closed so the cart menu click that follows is not sent while the share dialog is still
        // up.
        ShadowDialog.getLatestDialog().dismiss();
        // the supermarket cart is not in this app yet
        shadowOf(activity).clickMenuItem(R.id.action_cart);
        // The fragment change is posted, so the test waits for it instead of asserting at once.
        idleUntil(() -> activity.getCurrentFragment() instanceof ConstructionFragment);
    }
}
