/*
 * Shows the shopping cart as a pull-to-refresh expandable list with two groups, and lets the user
 * select, edit, delete and check out items while keeping the total price and item count in step
 * with the server. refresh() posts to goods_cart1.htm, rebuilds the group lists and id sets in
 * place (the adapter was built with references to them), then posts compute_cart.htm with the
 * selected ids for the total and count, and that response calls init() to reload the list once
 * more without another total. Selection lives in chosen_list, chosen_list_my and their union
 * chosen_list_All, and getSelectedIds() joins the union into the comma-separated string that every
 * request and checkout uses. Login state, the token, cart_mobile_ids and inventory_ids are all
 * read from the "user" SharedPreferences file.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CartExpandableAdapter;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the cart screen; every network call goes through JsonPostRequest queued on
 * CacheManager's store, so each result is handled later in a callback that writes straight into
 * the shared fields below.
 */
public class Cart1Fragment extends Fragment {
    private BaseActivity mActivity;
    private View rootView;
    private CheckBox checkBoxAll;
    private Button checkout;
    /**
     * Single shared instance handed out by getInstance(); it is created lazily and kept for the
     * life of the process.
     */
    private static Cart1Fragment fragment = null;
    private PullToRefreshExpandableListView mPullRefreshListView;
    private ExpandableListView refreshableView;
    private ListView cartlist;
    /**
     * Cart ids the user has ticked in group 0, whose rows come from the "list_since" array of the
     * cart response.
     */
    private Set<String> chosen_list_my;
    /**
     * Cart ids the user has ticked in group 1, whose rows come from the "list_dis" array.
     */
    private Set<String> chosen_list;
    /**
     * Union of chosen_list and chosen_list_my; getSelectedIds() reads only this set, so every add
     * or remove on one of the per-group sets is mirrored here.
     */
    private Set<String> chosen_list_All;
    /**
     * Every cart id in group 1 as of the last cart response; select-all copies it into
     * chosen_list.
     */
    private Set<String> all_cartslist;
    /**
     * Every cart id in group 0 as of the last cart response; select-all copies it into
     * chosen_list_my.
     */
    private Set<String> all_cartslist_my;
    /**
     * Every cart id in both groups; its size drives the badge, the empty-cart view and whether the
     * select-all box shows as checked.
     */
    private Set<String> all_cartslist_All;
    /**
     * Checkboxes ticked or cleared together by select-all; the set is also handed to the adapter
     * and is emptied on each cart response.
     */
    private Set<CheckBox> checkboxlist;
    private Set<CheckBox> checkboxlist_my;
    /**
     * Row maps for group 1, one per item in "list_dis", with every value stored as a string.
     */
    private List<Map> cart_list;
    /**
     * Row maps for group 0, one per item in "list_since".
     */
    private List<Map> cart_list_my;
    /**
     * Created and cleared on each response; nothing shown here adds to it.
     */
    private List<String> discount_List;
    /**
     * Backing list for the adapter: index 0 is cart_list_my and index 1 is cart_list once a
     * response has been parsed.
     */
    private List<List<Map>> expandList;
    private CartExpandableAdapter mAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Last value of the cart_mobile_ids preference read by delete_cart(); the delete callback
     * edits this copy.
     */
    private String cart_mobile_ids;

    public Cart1Fragment() {
    }

    /**
     * Lazily creates the shared fragment on first call and returns the same object afterwards; the
     * check-then-assign is not synchronized.
     */
    public static Cart1Fragment getInstance() {
        if (fragment == null) {
            fragment = new Cart1Fragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the toolbar and every button listener, and binds the adapter
        // to the same collections that refresh() and init() later fill in place.
        rootView = inflater.inflate(R.layout.fragment_cart1, container, false);
        mActivity = (BaseActivity) getActivity();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        // Only a fragment reached through the back stack gets a navigation arrow that calls the
        // activity's back handling.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            toolbar.setNavigationIcon(R.mipmap.nav_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when ClickThrottle.isClickAllowed() reports false, so rapid
                    // repeat taps are dropped; the same guard opens most click handlers here.
                    if (!ClickThrottle.isClickAllowed()) return;
                    mActivity.onBackPressed();
                }
            });
        }
        checkBoxAll = (CheckBox) rootView.findViewById(R.id.checkBoxAll);
        checkout = (Button) rootView.findViewById(R.id.checkout);

        mPullRefreshListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.car_list);
        // The sets and lists are created once per view, and the adapter receives these exact
        // objects, so later code must clear and refill them rather than assign new ones.
        chosen_list = new HashSet<String>();
        chosen_list_my = new HashSet<String>();
        chosen_list_All = new HashSet<String>();
        all_cartslist = new HashSet<String>();
        all_cartslist_my = new HashSet<String>();
        all_cartslist_All = new HashSet<String>();
        checkboxlist = new HashSet<CheckBox>();
        checkboxlist_my = new HashSet<CheckBox>();
        cart_list = new ArrayList<Map>();
        cart_list_my = new ArrayList<Map>();
        discount_List = new ArrayList<String>();
        expandList = new ArrayList<List<Map>>();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refresh();
            }
        });
        // The adapter gets the expand list, all three selection sets, this fragment and
        // checkboxlist, so changes it makes to the selection are visible to getSelectedIds() and
        // sumMoney().
        mAdapter = new CartExpandableAdapter(mActivity, expandList, chosen_list_All, chosen_list_my, chosen_list, this, checkboxlist);
        refreshableView = mPullRefreshListView.getRefreshableView();
        refreshableView.setAdapter(mAdapter);
        // Both lists were just created empty, so both groups start collapsed here; a non-empty
        // cart response expands them again.
        if (cart_list_my.size() <= 0) {
            refreshableView.collapseGroup(0);
        }
        if (cart_list.size() <= 0) {
            refreshableView.collapseGroup(1);
        }

        // Passing null removes the default expand/collapse arrow from the group headers.
        refreshableView.setGroupIndicator(null);
        rootView.findViewById(R.id.gotoindex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) return;
                mActivity.goHome();
            }
        });
        // Tapping the select-all area flips the box and pushes the new state to every tracked
        // checkbox and into the selection sets, then asks the server for the new total.
        rootView.findViewById(R.id.check_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) return;
                boolean checked = checkBoxAll.isChecked();
                checkBoxAll.setChecked(!checked);

                boolean b = !checked;
                Iterator<CheckBox> it = checkboxlist.iterator();
                while (it.hasNext()) {
                    CheckBox checkBox = it.next();
                    checkBox.setChecked(b);
                }
                Iterator<CheckBox> it_my = checkboxlist_my.iterator();
                while (it_my.hasNext()) {
                    CheckBox checkBox = it_my.next();
                    checkBox.setChecked(b);
                }
                // Sets the same value already applied at the start of the handler, leaving the box
                // equal to b after the checkbox loops.
                checkBoxAll.setChecked(b);

                // When selecting, each group's ids go into its own set and into the union; for
                // example all_cartslist {5,6} and all_cartslist_my {2} give chosen_list {5,6},
                // chosen_list_my {2} and chosen_list_All {2,5,6}. Deselecting clears all three
                // sets outright.
                if (b) {
                    for (String s : all_cartslist) {
                        chosen_list.add(s);
                        chosen_list_All.add(s);

                    }
                    for (String s : all_cartslist_my) {
                        chosen_list_my.add(s);
                        chosen_list_All.add(s);

                    }
                } else {
                    chosen_list.clear();
                    chosen_list_my.clear();
                    chosen_list_All.clear();
                }
                // The total, item count, select-all state and checkout button are only updated
                // from the compute_cart.htm response that sumMoney() triggers.
                sumMoney();
            }
        });
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ClickThrottle.isClickAllowed()) return;
                // Guests are sent to login; a logged-in user goes on through the group check and
                // the stock check below.
                if (mActivity.isLoggedIn()) {

                    // Items from both groups chosen at once stops checkout and shows the popup
                    // asking the user to order the two kinds of goods separately.
                    if (chosen_list.size() > 0 && chosen_list_my.size() > 0) {
                        showPop();
                        return;
                    }
                    // Any selected cart id that appears in the stored comma list "inventory_ids"
                    // blocks checkout; for example inventory_ids "12,15" and cart_ids "7,15" match
                    // on 15, so canCommit becomes false.
                    String cart_ids = getSelectedIds();
                    boolean canCommit = true;
                    SharedPreferences sp = mActivity.getSharedPreferences("user",
                            Context.MODE_PRIVATE);
                    if (sp.contains("inventory_ids")) {
                        // An empty stored value is skipped so that it is not split and compared at
                        // all.
                        if (!mActivity.getUserPref("inventory_ids").equals("")) {
                            String[] inventory_cart_id = mActivity.getUserPref("inventory_ids").split(",");
                            String[] cart_cart_id = cart_ids.split(",");
                            for (int k = 0; k < inventory_cart_id.length; k++) {
                                for (int m = 0; m < cart_cart_id.length; m++) {
                                    if (inventory_cart_id[k].equals(cart_cart_id[m])) {
                                        canCommit = false;
                                    }
                                }
                            }
                        }
                    }
                    // With the stock check passed, group 1 selections open the cart flow and group
                    // 0 selections open the order flow; the toast saying the selected goods lack
                    // stock is shown both when an id matched and when neither set holds a
                    // selection.
                    if (canCommit && chosen_list.size() > 0) {
                        mActivity.openCart(cart_ids);
                    } else if (canCommit && chosen_list_my.size() > 0) {
                        mActivity.openToOrder(cart_ids);
                    } else {
                        Toast.makeText(mActivity, "所选商品库存不足", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mActivity.openLogin();
                }
            }
        });
        final TextView edit = (TextView) rootView.findViewById(R.id.cart_edit);

        // Toggles the adapter between edit mode 1 and normal mode 0 and swaps the submit bar for
        // the edit bar; leaving edit mode hides the keyboard and recomputes the total, since
        // quantities may have been changed while editing.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) return;
                if (mAdapter.getEditMode() == 0) {
                    rootView.findViewById(R.id.relativeLayout_submint).setVisibility(View.GONE);
                    rootView.findViewById(R.id.relativeLayout_edit).setVisibility(View.VISIBLE);
                    edit.setText(getString(R.string.finish));
                    mAdapter.setEditMode(1);
                    mAdapter.notifyDataSetChanged();
                } else {
                    rootView.findViewById(R.id.relativeLayout_submint).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.relativeLayout_edit).setVisibility(View.GONE);
                    mActivity.hide_keyboard(v);
                    edit.setText(getString(R.string.edit));
                    sumMoney();
                    mAdapter.setEditMode(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Delete does nothing without a selection; otherwise it asks for confirmation first.
        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) return;
                if (getSelectedIds().length() <= 0)
                    return;
                new AlertDialog.Builder(mActivity).setTitle("请问您是否要删除该商品？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!ClickThrottle.isClickAllowed()) return;
                        dialog.dismiss();
                        // The ids are read again when the user confirms, so the request carries
                        // the selection as it is at that moment.
                        String delete_ids = getSelectedIds();
                        delete_cart(delete_ids);
                        // The list is reloaded right after the delete request is queued, and the
                        // delete callback reloads it once more on success.
                        refresh();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ClickThrottle.isClickAllowed()) return;
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

        // The login bar shown to guests opens the login screen.
        rootView.findViewById(R.id.cart_top_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) return;

                mActivity.openLogin();
            }
        });


        return rootView;
    }

// 显示弹框

    private void showPop() {


        // Builds a focusable popup from item_supply_dialog with both option rows hidden, showing
        // only the title, the message and a single confirm text; the back icon and the confirm
        // text both just dismiss it.
        View view = mActivity.getLayoutInflater().inflate(R.layout.item_supply_dialog, null);
        RelativeLayout item_01 = (RelativeLayout) view.findViewById(R.id.item_01);
        RelativeLayout item_02 = (RelativeLayout) view.findViewById(R.id.item_02);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView context = (TextView) view.findViewById(R.id.context);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        sure.setText("我知道了");
        sure.setTextColor(getResources().getColor(R.color.myred));
        name.setText("温馨提示");

        context.setText("请将自提商品和配送商品分开下单");
        context.setVisibility(View.VISIBLE);
        item_01.setVisibility(View.GONE);
        item_02.setVisibility(View.GONE);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();

                }
            }
        });


        // Width is the screen width minus 40 dp and height is a fixed 212 dp; for example if
        // dpToPx(40) returns 120 on a 1080-pixel-wide screen, the popup is 960 pixels wide.
        int width = mActivity.getScreenWidth() - BaseActivity.dpToPx(mActivity, 40.0F);
        int height = BaseActivity.dpToPx(mActivity, 212.0F);
        mPopupWindow = new PopupWindow(view, width, height);
        // Being focusable lets the popup take touches and key events while it is shown.
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        // Dims the whole activity window to 30% alpha while the popup is up; lp is final so the
        // dismiss listener can restore the same attribute object to full opacity.
        final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivity.getWindow().setAttributes(lp);
        mPopupWindow.showAtLocation(mPullRefreshListView, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Posts the credentials, the stored cart_mobile_ids and the comma-separated cart ids to
     * remove_goods_cart.htm, and on success drops the removed ids from both the mobile id string
     * and the selection sets before reloading.
     */
    private void delete_cart(final String delete_ids) {
        mActivity.showLoadingDialog();
        SharedPreferences sp = mActivity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", "");
        String token = sp.getString("token", "");
        // Kept in the field, not a local, because the asynchronous callback edits it after this
        // method returns.
        cart_mobile_ids = sp.getString("cart_mobile_ids", "");
        Map para = new HashMap<String, String>();
        para.put("user_id", userId);
        para.put("token", token);
        para.put("cart_mobile_ids", cart_mobile_ids);
        para.put("cart_ids", delete_ids);
        JsonPostRequest cart_Request =
                new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/remove_goods_cart.htm",
                        new Response.ResponseListener<JSONObject>() {

                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        int code = response.getInt("code");
                                        // This key is read before the code is checked, so a
                                        // response without it goes to the catch block and neither
                                        // reloads the list nor shows the failure toast.
                                        String dele_cart_mobile_ids = response.getString("dele_cart_mobile_ids");
                                        String[] d_mobile_id = dele_cart_mobile_ids.split(",");
                                        // Only code 100 counts as success; any other code shows
                                        // the toast saying deletion failed and leaves the
                                        // selection as it was.
                                        if (code == 100) {
                                            for (String str : d_mobile_id) {
                                                // Each returned id is removed together with its
                                                // trailing comma; for example "11,12,13," with
                                                // deleted id "12" becomes "11,13,". replaceAll
                                                // treats the id as a regular expression, and only
                                                // this field is changed here.
                                                if (cart_mobile_ids.contains(str)) {
                                                    cart_mobile_ids = cart_mobile_ids.replaceAll(str + ",", "");

                                                }
                                            }
                                            // Each deleted id leaves the selection.
                                            for (String id : delete_ids.split(",")) {
                                                // Removing each deleted id from its group set and
                                                // from the union keeps chosen_list_All equal to the
                                                // union of the two group sets.
                                                if (chosen_list.contains(id)) {
                                                    chosen_list.remove(id);
                                                    chosen_list_All.remove(id);
                                                }
                                                if (chosen_list_my.contains(id)) {
                                                    chosen_list_my.remove(id);
                                                    chosen_list_All.remove(id);
                                                }
                                            }
                                            refresh();
                                        } else {
                                            Toast.makeText(mActivity, "删除失败，请稍候重试", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // A network failure only dismisses the loading dialog; the
                                // selection and the list stay as they were.
                                mActivity.dismissLoadingDialog(1);
                            }
                        },
                        para);
        // Queuing the request returns at once; the listeners above run when the response or error
        // arrives.
        CacheManager.getInstance(mActivity).getStore().add(cart_Request);
    }

    /**
     * Reloads the cart list from goods_cart1.htm exactly as refresh() does but without the
     * follow-up price request, which is why the compute_cart.htm callbacks can call it without
     * starting the cycle again.
     */
    void init() {
        Map para = new HashMap<String, String>();

        SharedPreferences sp = mActivity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", "");
        String token = sp.getString("token", "");
        // A user counts as logged in here only when both user_id and token are non-empty; a guest
        // gets the login bar and a request carrying only cart_mobile_ids, selected_ids and
        // cart_type.
        if (userId != null && !userId.equals("") && token != null && !token.equals("")) {
            rootView.findViewById(R.id.login_header).setVisibility(View.GONE);
            para.put("user_id", userId);
            para.put("token", token);
        } else {
            rootView.findViewById(R.id.login_header).setVisibility(View.VISIBLE);
        }
        para.put("cart_mobile_ids", sp.getString("cart_mobile_ids", ""));

        // The current selection is sent with the reload; the selection sets themselves are not
        // touched by the response handler.
        para.put("selected_ids", getSelectedIds());
        para.put("cart_type", "2");
        mActivity.showLoadingDialog();
        JsonPostRequest cart_Request =
                new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/goods_cart1.htm",
                        new Response.ResponseListener<JSONObject>() {

                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        // Every derived collection is cleared in place before
                                        // parsing, so the adapter sees a fresh list without
                                        // needing new references.
                                        all_cartslist.clear();
                                        all_cartslist_my.clear();
                                        checkboxlist.clear();
                                        checkboxlist_my.clear();
                                        cart_list.clear();
                                        cart_list_my.clear();
                                        discount_List.clear();
                                        expandList.clear();
                                        all_cartslist_All.clear();

                                        // getJSONArray throws if "list_since" is missing, and the
                                        // catch then leaves the collections cleared.
                                        JSONArray list1 = response.getJSONArray("list_since");
                                        for (int i = 0; i < list1.length(); i++) {
                                            JSONObject list1_obj = list1.getJSONObject(i);
                                            Map<String, String> goodsCart = new HashMap<String, String>();
                                            // Concatenating with "" turns any JSON value into a
                                            // string, so a JSON null is stored as "null"; get()
                                            // throws when a key is absent, which aborts the whole
                                            // parse.
                                            goodsCart.put("goods_main_photo", "" + list1_obj.get("goods_main_photo"));
                                            goodsCart.put("cart_id", "" + list1_obj.get("cart_id"));
                                            goodsCart.put("goods_id", "" + list1_obj.get("goods_id"));
                                            goodsCart.put("cart_price", "" + list1_obj.get("cart_price"));
                                            goodsCart.put("goods_price", "" + list1_obj.get("goods_price"));
                                            goodsCart.put("goods_status", "" + list1_obj.get("goods_status"));
                                            goodsCart.put("goods_name", "" + list1_obj.get("goods_name"));
                                            goodsCart.put("goods_spec", "" + list1_obj.get("goods_spec"));
                                            goodsCart.put("goods_count", "" + list1_obj.get("goods_count"));
                                            // goods_spec_ids is optional and becomes an empty
                                            // string when the item has none.
                                            goodsCart.put("goods_spec_ids", list1_obj.has("goods_spec_ids") ? "" + list1_obj.get("goods_spec_ids") : "");

                                            // Each row is flagged "1" when its cart id appears in
                                            // the stored comma list "inventory_ids" and "0"
                                            // otherwise; for example stored "4,9" and cart_id 9
                                            // give "1". Guests always get "0".
                                            if (mActivity.isLoggedIn()) {
                                                SharedPreferences sp = mActivity.getSharedPreferences("user",
                                                        Context.MODE_PRIVATE);
                                                if (sp.contains("inventory_ids")) {
                                                    String inventory_ids = sp.getString("inventory_ids", "");
                                                    String[] ids = inventory_ids.split(",");
                                                    goodsCart.put("inventory_ids", "0");
                                                    for (int k = 0; k < ids.length; k++) {
                                                        if (ids[k].equals("" + list1_obj.get("cart_id"))) {
                                                            goodsCart.put("inventory_ids", "1");
                                                        }
                                                    }
                                                } else {
                                                    goodsCart.put("inventory_ids", "0");
                                                }
                                            } else {
                                                goodsCart.put("inventory_ids", "0");
                                            }

                                            // The row goes into group 0's list, and its id into
                                            // the group 0 set and the union, which is what
                                            // select-all and the badge read.
                                            cart_list_my.add(goodsCart);
                                            all_cartslist_my.add(list1_obj.getString("cart_id"));
                                            all_cartslist_All.add(list1_obj.getString("cart_id"));
                                        }

                                        JSONArray list2 = response.getJSONArray("list_dis");
                                        for (int h = 0; h < list2.length(); h++) {
                                            JSONObject list2_obj = list2.getJSONObject(h);
                                            Map<String, String> goodsCart = new HashMap<String, String>();
                                            goodsCart.put("goods_main_photo", "" + list2_obj.get("goods_main_photo"));
                                            goodsCart.put("cart_id", "" + list2_obj.get("cart_id"));
                                            goodsCart.put("goods_id", "" + list2_obj.get("goods_id"));
                                            goodsCart.put("cart_price", "" + list2_obj.get("cart_price"));
                                            goodsCart.put("goods_price", "" + list2_obj.get("goods_price"));
                                            goodsCart.put("goods_status", "" + list2_obj.get("goods_status"));
                                            goodsCart.put("goods_name", "" + list2_obj.get("goods_name"));
                                            goodsCart.put("goods_spec", "" + list2_obj.get("goods_spec"));
                                            goodsCart.put("goods_count", "" + list2_obj.get("goods_count"));
                                            goodsCart.put("goods_spec_ids", list2_obj.has("goods_spec_ids") ? "" + list2_obj.get("goods_spec_ids") : "");

                                            if (mActivity.isLoggedIn()) {
                                                SharedPreferences sp = mActivity.getSharedPreferences("user",
                                                        Context.MODE_PRIVATE);
                                                if (sp.contains("inventory_ids")) {
                                                    String inventory_ids = sp.getString("inventory_ids", "");
                                                    String[] ids = inventory_ids.split(",");
                                                    goodsCart.put("inventory_ids", "0");
                                                    for (int k = 0; k < ids.length; k++) {
                                                        if (ids[k].equals("" + list2_obj.get("cart_id"))) {
                                                            goodsCart.put("inventory_ids", "1");
                                                        }
                                                    }
                                                } else {
                                                    goodsCart.put("inventory_ids", "0");
                                                }
                                            } else {
                                                goodsCart.put("inventory_ids", "0");
                                            }

                                            // Group 1 rows are built the same way, from
                                            // "list_dis", and feed cart_list, all_cartslist and
                                            // the union.
                                            cart_list.add(goodsCart);
                                            all_cartslist.add(list2_obj.getString("cart_id"));
                                            all_cartslist_All.add(list2_obj.getString("cart_id"));
                                        }

                                        // Fixed positions: group 0 is list_since and group 1 is
                                        // list_dis, matching the collapseGroup indexes and the
                                        // pairing of chosen_list_my and chosen_list.
                                        expandList.add(0, cart_list_my);
                                        expandList.add(1, cart_list);
                                        // The badge count is the size of the id union, so an id
                                        // present in both arrays is counted once.
                                        IndexNavigatiorFragment.setbadge(all_cartslist_All.size());
                                        // An empty cart hides the list, the bottom bar and the
                                        // edit button and shows the empty view.
                                        if (all_cartslist_All.size() == 0) {
                                            mAdapter.notifyDataSetChanged();
                                            rootView.findViewById(R.id.car_list).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.car_bottom).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.cart_edit).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.cartempty).setVisibility(View.VISIBLE);
                                        } else {
                                            rootView.findViewById(R.id.car_bottom).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.cart_edit).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.car_list).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.cartempty).setVisibility(View.GONE);
                                            mAdapter.notifyDataSetChanged();
                                            // Every group in expandList is expanded, which undoes
                                            // the collapse done when the view was created.
                                            for (int i = 0; i < expandList.size(); i++) {
                                                refreshableView.expandGroup(i);
                                            }
                                        }

                                        mPullRefreshListView.onRefreshComplete();
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                    // Reached after a parse error as well, so the loading dialog
                                    // is dismissed either way.
                                    mActivity.dismissLoadingDialog(0);

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // A failed reload disables checkout, greys it out and resets its
                                // 结算 label to a count of 0.
                                checkout.setClickable(false);
                                checkout.setBackgroundResource(R.color.dark_gray);
                                checkout.setText("结算(0)");
                                mActivity.dismissLoadingDialog(1);
                            }
                        },
                        para);
        CacheManager.getInstance(mActivity).getStore().add(cart_Request);
    }

    /**
     * 所有选择商品ID
     */
    private String getSelectedIds() {
        // Joins the union with commas and trims the last one; for example {"3","8"} builds "3,8,"
        // and returns "3,8", while an empty selection returns "". The order follows HashSet
        // iteration, not the order of selection.
        Iterator<String> it = chosen_list_All.iterator();
        String cart_ids = "";
        while (it.hasNext()) {
            String str = it.next();
            cart_ids = cart_ids + str + ",";
        }
        if (cart_ids.length() > 0)
            cart_ids = cart_ids.substring(0, cart_ids.length() - 1);
        return cart_ids;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again it leaves edit mode, drops every selection
        // and reloads, so a returning user starts with nothing ticked.
        if (!hidden) {
            if (rootView != null) {
                rootView.findViewById(R.id.relativeLayout_submint).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.relativeLayout_edit).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.cart_edit)).setText(getString(R.string.edit));
                chosen_list.clear();
                chosen_list_my.clear();
                chosen_list_All.clear();
                mAdapter.setEditMode(0);
                mAdapter.notifyDataSetChanged();
                chosen_list.clear();
                chosen_list_my.clear();
                chosen_list_All.clear();
                refresh();


            }

        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sp = mActivity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Guests are tagged "G_" and logged-in users "R-<user_id>_", so user 42 sends PageName
        // "R-42_buy" with the info_page event.
        String suffix = "G_";
        if (mActivity.isLoggedIn()) {
            String user_id = sp.getString("user_id", "");
            suffix = "R-" + user_id + "_";
        }
        MobclickAgent.onPageStart(this.getClass().getName());
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("PageName", suffix + "buy");
        MobclickAgent.onEvent(mActivity, "info_page", data);
        MobclickAgent.onEvent(mActivity, "event_pagename_buy");
    }

    @Override
    public void onResume() {
        // The cart is reloaded on every resume before the superclass call.
        refresh();
        super.onResume();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * Main reload path: posts to goods_cart1.htm, rebuilds both groups in place, then posts the
     * current selection to compute_cart.htm for the total, whose success handler calls init() for
     * one more list load.
     */
    public void refresh() {
        Map para = new HashMap<String, String>();
        SharedPreferences sp = mActivity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", "");
        String token = sp.getString("token", "");
        // Same login test as init(): both user_id and token must be non-empty before they are sent
        // and the login bar is hidden.
        if (userId != null && !userId.equals("") && token != null && !token.equals("")) {
            rootView.findViewById(R.id.login_header).setVisibility(View.GONE);
            para.put("user_id", userId);
            para.put("token", token);
        } else {
            rootView.findViewById(R.id.login_header).setVisibility(View.VISIBLE);
        }
        para.put("cart_mobile_ids", sp.getString("cart_mobile_ids", ""));

        para.put("selected_ids", getSelectedIds());
        para.put("cart_type", "2");
        mActivity.showLoadingDialog();
        JsonPostRequest cart_Request =
                new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/goods_cart1.htm",
                        new Response.ResponseListener<JSONObject>() {

                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        // Clears only derived data; the selection sets survive the
                                        // reload, so ticks on items still in the cart are kept.
                                        all_cartslist.clear();
                                        all_cartslist_my.clear();
                                        checkboxlist.clear();
                                        checkboxlist_my.clear();
                                        cart_list.clear();
                                        cart_list_my.clear();
                                        discount_List.clear();
                                        expandList.clear();
                                        all_cartslist_All.clear();


                                        JSONArray list1 = response.getJSONArray("list_since");
                                        for (int i = 0; i < list1.length(); i++) {
                                            JSONObject list1_obj = list1.getJSONObject(i);
                                            Map<String, String> goodsCart = new HashMap<String, String>();
                                            goodsCart.put("goods_main_photo", "" + list1_obj.get("goods_main_photo"));
                                            goodsCart.put("cart_id", "" + list1_obj.get("cart_id"));
                                            goodsCart.put("goods_id", "" + list1_obj.get("goods_id"));
                                            goodsCart.put("cart_price", "" + list1_obj.get("cart_price"));
                                            goodsCart.put("goods_price", "" + list1_obj.get("goods_price"));
                                            goodsCart.put("goods_status", "" + list1_obj.get("goods_status"));
                                            goodsCart.put("goods_name", "" + list1_obj.get("goods_name"));
                                            goodsCart.put("goods_spec", "" + list1_obj.get("goods_spec"));
                                            goodsCart.put("goods_count", "" + list1_obj.get("goods_count"));
                                            goodsCart.put("goods_spec_ids", list1_obj.has("goods_spec_ids") ? "" + list1_obj.get("goods_spec_ids") : "");

                                            // Same inventory_ids flagging as in init(): "1" when
                                            // the cart id is in the stored comma list and the user
                                            // is logged in, otherwise "0".
                                            if (mActivity.isLoggedIn()) {
                                                SharedPreferences sp = mActivity.getSharedPreferences("user",
                                                        Context.MODE_PRIVATE);
                                                if (sp.contains("inventory_ids")) {
                                                    String inventory_ids = sp.getString("inventory_ids", "");
                                                    String[] ids = inventory_ids.split(",");
                                                    goodsCart.put("inventory_ids", "0");
                                                    for (int k = 0; k < ids.length; k++) {
                                                        if (ids[k].equals("" + list1_obj.get("cart_id"))) {
                                                            goodsCart.put("inventory_ids", "1");
                                                        }
                                                    }
                                                } else {
                                                    goodsCart.put("inventory_ids", "0");
                                                }
                                            } else {
                                                goodsCart.put("inventory_ids", "0");
                                            }
                                            cart_list_my.add(goodsCart);
                                            all_cartslist_my.add(list1_obj.getString("cart_id"));
                                            all_cartslist_All.add(list1_obj.getString("cart_id"));
                                        }

                                        JSONArray list2 = response.getJSONArray("list_dis");
                                        for (int h = 0; h < list2.length(); h++) {
                                            JSONObject list2_obj = list2.getJSONObject(h);
                                            Map<String, String> goodsCart = new HashMap<String, String>();
                                            goodsCart.put("goods_main_photo", "" + list2_obj.get("goods_main_photo"));
                                            goodsCart.put("cart_id", "" + list2_obj.get("cart_id"));
                                            goodsCart.put("goods_id", "" + list2_obj.get("goods_id"));
                                            goodsCart.put("cart_price", "" + list2_obj.get("cart_price"));
                                            goodsCart.put("goods_price", "" + list2_obj.get("goods_price"));
                                            goodsCart.put("goods_status", "" + list2_obj.get("goods_status"));
                                            goodsCart.put("goods_name", "" + list2_obj.get("goods_name"));
                                            goodsCart.put("goods_spec", "" + list2_obj.get("goods_spec"));
                                            goodsCart.put("goods_count", "" + list2_obj.get("goods_count"));
                                            goodsCart.put("goods_spec_ids", list2_obj.has("goods_spec_ids") ? "" + list2_obj.get("goods_spec_ids") : "");

                                            if (mActivity.isLoggedIn()) {
                                                SharedPreferences sp = mActivity.getSharedPreferences("user",
                                                        Context.MODE_PRIVATE);
                                                if (sp.contains("inventory_ids")) {
                                                    String inventory_ids = sp.getString("inventory_ids", "");
                                                    String[] ids = inventory_ids.split(",");
                                                    goodsCart.put("inventory_ids", "0");
                                                    for (int k = 0; k < ids.length; k++) {
                                                        if (ids[k].equals("" + list2_obj.get("cart_id"))) {
                                                            goodsCart.put("inventory_ids", "1");
                                                        }
                                                    }
                                                } else {
                                                    goodsCart.put("inventory_ids", "0");
                                                }
                                            } else {
                                                goodsCart.put("inventory_ids", "0");
                                            }
                                            cart_list.add(goodsCart);
                                            all_cartslist.add(list2_obj.getString("cart_id"));
                                            all_cartslist_All.add(list2_obj.getString("cart_id"));
                                        }
                                        // Group order is fixed here as well, with list_since at 0
                                        // and list_dis at 1.
                                        expandList.add(0, cart_list_my);
                                        expandList.add(1, cart_list);
                                        IndexNavigatiorFragment.setbadge(all_cartslist_All.size());
                                        // An empty cart hides the list, bottom bar and edit button
                                        // and shows the empty view; otherwise the reverse, with
                                        // both groups expanded.
                                        if (all_cartslist_All.size() == 0) {
                                            mAdapter.notifyDataSetChanged();
                                            rootView.findViewById(R.id.car_list).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.car_bottom).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.cart_edit).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.cartempty).setVisibility(View.VISIBLE);
                                        } else {
                                            rootView.findViewById(R.id.car_bottom).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.cart_edit).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.car_list).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.cartempty).setVisibility(View.GONE);
                                            mAdapter.notifyDataSetChanged();
                                            for (int i = 0; i < expandList.size(); i++) {
                                                refreshableView.expandGroup(i);
                                            }
                                        }

                                        mPullRefreshListView.onRefreshComplete();
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                        // The pull-to-refresh indicator is stopped on a parse
                                        // error too, so the header does not stay in its loading
                                        // state.
                                        mPullRefreshListView.onRefreshComplete();
                                    }

                                    // The total request is sent even after a parse error, using
                                    // whatever ids are still selected.
                                    String cart_ids = getSelectedIds();

                                    Map cart_area_request = new HashMap<String, String>();
                                    cart_area_request.put("cart_ids", cart_ids);
                                    JsonPostRequest cat_area_Request =
                                            new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/compute_cart.htm",
                                                    new Response.ResponseListener<JSONObject>() {

                                                        public void onResponse(JSONObject response) {
                                                            if (response != null) {
                                                                try {
                                                                    // The price is turned into a string and passed to
                                                                    // formatAmount before display in total_price.
                                                                    double select_cart_price = response.getDouble("select_cart_price");
                                                                    ((TextView) rootView.findViewById(R.id.total_price)).setText(mActivity.formatAmount("" + select_cart_price));
                                                                    int select_cart_number = response.getInt("select_cart_number");
                                                                    // The select-all box is ticked only when the
                                                                    // server's count is non-zero and equals the number
                                                                    // of cart ids; 3 of 3 ticks it, while 0 of 0 and 2
                                                                    // of 3 leave it clear.
                                                                    if (select_cart_number != 0 && select_cart_number == all_cartslist_All.size()) {
                                                                        checkBoxAll.setChecked(true);
                                                                    } else {
                                                                        checkBoxAll.setChecked(false);
                                                                    }
                                                                    // A count of 0 makes checkout unclickable and grey;
                                                                    // any other count enables it, and the 结算 label
                                                                    // always shows the count in brackets.
                                                                    if (select_cart_number == 0) {
                                                                        checkout.setClickable(false);
                                                                        checkout.setBackgroundResource(R.color.dark_gray);
                                                                    } else {
                                                                        checkout.setClickable(true);
                                                                        checkout.setBackgroundResource(R.color.toolbar_color);
                                                                    }
                                                                    checkout.setText("结算" + "(" + select_cart_number + ")");
                                                                    // After the totals are applied the list is loaded
                                                                    // once more through init(), which does not request
                                                                    // totals, so the chain ends there.
                                                                    init();
                                                                } catch (JSONException e) {
                                                                    ThrowableExtension.printStackTrace(e);
                                                                }
                                                                mActivity.dismissLoadingDialog(0);

                                                            }

                                                        }
                                                    },
                                                    new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(RequestError error) {
                                                            checkout.setClickable(false);
                                                            checkout.setBackgroundResource(R.color.dark_gray);
                                                            checkout.setText("结算(0)");
                                                            mActivity.dismissLoadingDialog(1);
                                                        }
                                                    },
                                                    cart_area_request);
                                    CacheManager.getInstance(mActivity).getStore().add(cat_area_Request);
                                    // The loading dialog is dismissed as soon as the total request
                                    // is queued; the total response dismisses it again when it
                                    // arrives.
                                    mActivity.dismissLoadingDialog(0);

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // A failed cart load disables checkout with a 0 count and stops
                                // the pull-to-refresh indicator so the list can be pulled again.
                                checkout.setClickable(false);
                                checkout.setBackgroundResource(R.color.dark_gray);
                                checkout.setText("结算(0)");
                                mPullRefreshListView.onRefreshComplete();
                                mActivity.dismissLoadingDialog(1);
                            }
                        },
                        para);
        CacheManager.getInstance(mActivity).getStore().add(cart_Request);
    }

    /*
    计算所选商品总价
     */
    public void sumMoney() {
        // Posts the selected ids to compute_cart.htm and applies the returned price and count to
        // the total text, the select-all box and the checkout button; an empty selection sends an
        // empty cart_ids value.
        String cart_ids = getSelectedIds();
        Map cart_area_request = new HashMap<String, String>();
        cart_area_request.put("cart_ids", cart_ids);
        mActivity.showLoadingDialog();
        JsonPostRequest cat_area_Request =
                new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/compute_cart.htm",
                        new Response.ResponseListener<JSONObject>() {

                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        double select_cart_price = response.getDouble("select_cart_price");
                                        ((TextView) rootView.findViewById(R.id.total_price)).setText(mActivity.formatAmount("" + select_cart_price));
                                        int select_cart_number = response.getInt("select_cart_number");
                                        // Same rule as in refresh(): the box is ticked only for a
                                        // non-zero count equal to the number of cart ids.
                                        if (select_cart_number != 0 && select_cart_number == all_cartslist_All.size()) {
                                            checkBoxAll.setChecked(true);
                                        } else {
                                            checkBoxAll.setChecked(false);
                                        }
                                        if (select_cart_number == 0) {
                                            checkout.setClickable(false);
                                            checkout.setBackgroundResource(R.color.dark_gray);
                                        } else {
                                            checkout.setClickable(true);
                                            checkout.setBackgroundResource(R.color.toolbar_color);
                                        }
                                        checkout.setText("结算" + "(" + select_cart_number + ")");
                                        // Reloads the list through init() so row states follow the
                                        // new selection; init() asks for no totals, so this call
                                        // does not loop back here.
                                        init();
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                    mActivity.dismissLoadingDialog(0);

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // On failure checkout is turned off and its label reset to 0,
                                // while the previous total text stays as it was.
                                checkout.setClickable(false);
                                checkout.setBackgroundResource(R.color.dark_gray);
                                checkout.setText("结算(0)");
                                mActivity.dismissLoadingDialog(1);
                            }
                        },
                        cart_area_request);
        CacheManager.getInstance(mActivity).getStore().add(cat_area_Request);
    }
}
