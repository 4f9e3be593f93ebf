/*
 * Opens goods from the home tab of MainActivity and exercises the goods page and its spec dialog
 * against the stub server. The page loads the server's wap goods page into a WebView. The dialog's
 * spec picks, count, add-to-cart, buy-now and F-code entry lead to cart rows, which are read back
 * through server.state(). Every tap that sends a request is followed by idleUntilRequestsDone, so
 * server state is final before it is asserted. One test replaces a server handler, then stops the
 * server and sets it to null so the next test starts with fresh handlers.
 */
package com.milefen.b2b2c.buyer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.CartActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import stubserver.ShopState;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods page opened from the home, and its spec, count, add-to-cart, buy-now and F-code
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class GoodsTest extends ShopTest {

    /** Launches the app and taps the goods named name on the home tab. */
    private MainActivity openGoods(String name) throws Exception {
        MainActivity activity = launch();
        openGoodsOnHome(activity, name);
        return activity;
    }

    private void openGoodsOnHome(MainActivity activity, String name) throws Exception {
        // Every child of index_goods is cast to TextView. Each one whose text equals name exactly
        // is tapped, and no match opens nothing without failing.
        ViewGroup goods = (ViewGroup) activity.findViewById(R.id.index_goods);
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (((TextView) goods.getChildAt(i)).getText().toString().equals(name)) {
                tap(goods.getChildAt(i));
            }
        }
        idleUntilRequestsDone();
    }

    private Dialog openDialog(MainActivity activity) throws Exception {
        // The dialog is read as the latest one shown, so if no new dialog opened, an earlier one
        // would come back.
        tap(activity.findViewById(R.id.goods_buy));
        idleUntilRequestsDone();
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks the value at index of the spec group at group. */
    private void pick(Dialog dialog, int group, int index) throws Exception {
        // The group index counts laid-out children of the spec list, so only groups on screen can
        // be picked.
        View row = ((ListView) dialog.findViewById(R.id.lview_dialog_goods_edit)).getChildAt(group);
        GridView values = (GridView) row.findViewById(R.id.gview_item_dialog_goods_edit);
        // The index serves as both the position and the id of the click.
        values.performItemClick(values.getChildAt(index), index, index);
        idleUntilRequestsDone();
    }

    /** The newest cart row of the user with this goods. */
    private ShopState.CartRow row(String userId, long goodsId) {
        // The loop keeps the last match, so with several rows for the same goods the last one
        // listed wins; with none, null is returned.
        ShopState.CartRow row = null;
        for (ShopState.CartRow c : server.state().carts) {
            if (userId.equals(c.user_id) && c.goods_id == goodsId) {
                row = c;
            }
        }
        return row;
    }

    @Test
    public void theHomeOpensTheGoodsPageOfTheServer() throws Exception {
        MainActivity activity = openGoods("绿茶 250g");
        assertEquals("商品详情", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        String page = "http://127.0.0.1:8080/wap/goods.htm?id=101";
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.goods_web)).getLastLoadedUrl());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.goods_images)).getAdapter().getCount());

        // Fetches the same page straight from the stub server to check that it is HTML naming the
        // goods.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole stream a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("绿茶 250g"));
        }
    }

    @Test
    public void aPickedSpecAndCountGoIntoTheCart() throws Exception {
        signIn("1", "t1");
        MainActivity activity = openGoods("绿茶 250g");
        Dialog dialog = openDialog(activity);
        assertEquals("¥ 39.90", text(dialog, R.id.tv_dialog_goods_edit_price));
        assertEquals("库存：50件", text(dialog, R.id.tv_dialog_goods_edit_count));

        // Picks the second value of the first spec group and the third of the second; the
        // selection text wraps each value in doubled single quotes.
        pick(dialog, 0, 1);
        pick(dialog, 1, 2);
        assertEquals("已选： ''袋装'' ''云南'' ", text(dialog, R.id.tv_dialog_goods_edit_select));
        tap(dialog.findViewById(R.id.btn_dialog_goods_edit_plus));
        assertEquals("2", text(dialog, R.id.et_dialog_goods_num));

        tap(dialog.findViewById(R.id.btn_dialog_goods_edit_add_car));
        idleUntilRequestsDone();
        ShopState.CartRow added = row("1", 101);
        // The server keeps the picked spec values as the comma-joined ids "2,5", and the count of
        // 2 comes from one tap on plus.
        assertEquals("2,5", added.gsp);
        assertEquals(2, added.count);

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming opens the cart without cart_ids and copies the picks and count into the
        // page's goods_selected summary.
        tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertFalse(cart.hasExtra("cart_ids"));
        assertEquals("已选：袋装 云南 2件", ((TextView) activity.findViewById(R.id.goods_selected)).getText().toString());
    }

    @Test
    public void aGoodsWithoutPicturesShowsItsPriceAndStock() throws Exception {
        signIn("1", "t1");
        MainActivity activity = openGoods("绿茶 250g");
        // the server lists no pictures for the spec
        server.handle("/app/load_goods_gsp.htm", params -> StubServer.obj("ret", "true", "salenum_start", 1,
                "count", 50, "price", "39.90", "act_price", 0, "img_list", new ArrayList<Object>()));
        try {
            Dialog dialog = openDialog(activity);
            assertEquals("¥ 39.90", text(dialog, R.id.tv_dialog_goods_edit_price));
            assertEquals("库存：50件", text(dialog, R.id.tv_dialog_goods_edit_count));
        } finally {
            // the next test gets a server with its own handlers
            server.stop();
            // Nulling the field passes the stopped server on to the shared teardown and setup.
            server = null;
        }
    }

    @Test
    public void buyNowConfirmsSelfPickupAndDeliveryGoodsApart() throws Exception {
        signIn("1", "t1");
        MainActivity activity = openGoods("蜂蜜 1kg");
        tap(openDialog(activity).findViewById(R.id.btn_dialog_goods_edit_buy));
        idleUntilRequestsDone();
        Intent toOrder = shadowOf(activity).getNextStartedActivity();
        // The honey was in the cart already (row 13, 5 of it): buying one more adds to that row.
        assertEquals("13", toOrder.getStringExtra("cart_ids"));
        assertEquals("toOrder", toOrder.getStringExtra("cart_type"));
        assertEquals(6, server.state().cartRow(13).count);

        activity.onBackPressed();
        openGoodsOnHome(activity, "咖啡豆 500g");
        tap(openDialog(activity).findViewById(R.id.btn_dialog_goods_edit_buy));
        idleUntilRequestsDone();
        Intent delivery = shadowOf(activity).getNextStartedActivity();
        // Unlike the honey, the coffee's buy-now intent carries its cart row 12 and no cart_type.
        assertEquals("12", delivery.getStringExtra("cart_ids"));
        assertFalse(delivery.hasExtra("cart_type"));
    }

    /** Types code into the F-code dialog and confirms it. */
    private void enterFCode(Dialog goodsDialog, String code) throws Exception {
        tap(goodsDialog.findViewById(R.id.btn_dialog_goods_edit_add_car));
        idleUntilRequestsDone();
        // The F-code prompt is a support-library AlertDialog, unlike the platform dialog that
        // confirms adding to the cart.
        android.support.v7.app.AlertDialog codeDialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(codeDialog.getWindow().getDecorView(), EditText.class, null);
        assertNotNull(field);
        field.setText(code);
        tap(codeDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntilRequestsDone();
    }

    /** The first view of the type in the tree, with the text when text is not null. */
    private <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given, the match is cast to TextView, so type must then be a TextView kind;
        // the search is pre-order and depth-first.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fCodeGoodsNeedAnUnusedCode() throws Exception {
        signIn("1", "t1");
        MainActivity activity = openGoods("限量礼盒");
        Dialog dialog = openDialog(activity);
        // F-code goods relabel the add-to-cart button and hide buy-now.
        assertEquals("F码购买", text(dialog, R.id.btn_dialog_goods_edit_add_car));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_goods_edit_buy).getVisibility());

        enterFCode(dialog, "F0000");
        // A wrong code shows a toast and adds no cart row for goods 104.
        assertEquals("F码错误或已被使用", ShadowToast.getTextOfLatestToast());
        assertEquals(null, row("1", 104));

        enterFCode(dialog, "F8888");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "添加成功！"));
        assertEquals(1, row("1", 104).count);
        // An accepted code adds one unit and is removed from the sale's f_codes, so it cannot be
        // used a second time.
        assertTrue(server.state().sale(104).f_codes.isEmpty());
    }
}
