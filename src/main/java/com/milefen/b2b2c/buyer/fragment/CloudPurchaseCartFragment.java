/*
 * Shows the signed-in buyer's cloud-purchase cart as a pull-to-refresh list where the user can
 * tick rows, change each row's count, delete rows or go on to the order screen with the ticked
 * rows. getData posts to cart_list.htm and fills dataList with one map per cart entry. MyAdapter
 * binds those maps, and each count change goes through dataEdit, which posts to cart_modify.htm
 * and writes the accepted count back into the map. Selection lives in each map's "select" key, and
 * the fragment's flag tracks whether the header select-all control is checked. getTotalPrice sums
 * the selected rows into the bottom label and is called after each change to selection or counts.
 * The edit toggle swaps the bottom button between checkout and delete, and delete reloads the
 * whole list after success.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be a BaseActivity, since onCreateView casts getActivity() and every
 * request, loading dialog and keyboard call goes through it.
 */
public class CloudPurchaseCartFragment extends Fragment {

    private BaseActivity mActivity;
    private View rootView;
    private MyAdapter myAdapter;
    /**
     * Raw list of HashMap rows built by getData, with each value stored as a String except
     * "select", which a row tap writes as an Integer. Reads therefore compare through "" + value
     * so both forms match. getData only appends, so every reload clears this list first.
     */
    private List dataList;
    private TextView tv_cloud_purchase_cart_price;
    private Button btn_cloud_purchase_cart;
    /**
     * True while the header select-all control is unchecked, so the next tap on it selects every
     * row; false once all rows are selected. Row taps, the edit toggle and reloads keep it in step
     * with the rows.
     */
    private boolean flag = true;
    /**
     * Scratch result of the checkout handler's scan for any selected row; it is reset and
     * recomputed on each tap.
     */
    private boolean selected = false;
    private PullToRefreshListView pullToRefreshListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_cloud_purchase_cart, container, false);

        // 功能区
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("购物车");// 标题
        // Installing the toolbar as the action bar, together with setHasOptionsMenu below, lets
        // this fragment contribute menu items to it.
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation runs only when ClickThrottle.isClickAllowed() returns true, the
                // same gate used by the edit toggle and the no-data retry.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                    mActivity.hide_keyboard(view);
                }
            }
        });
        setHasOptionsMenu(true);

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only pull-down refresh is enabled, because the whole cart comes back in one request and
        // there is nothing to load from the end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before getData because getData appends. The header control
                // and flag are reset because reloaded rows all start unselected, and getTotalPrice
                // on the empty list sets the label to 0.
                dataList.clear();
                flag = true;
                rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));
                getTotalPrice();
                getData();
            }

        });

        btn_cloud_purchase_cart = (Button) rootView.findViewById(R.id.btn_cloud_purchase_cart);     // 购物车
        tv_cloud_purchase_cart_price = (TextView) rootView.findViewById(R.id.tv_cloud_purchase_cart_price);

        // the view is made again on coming back to this screen, with no row selected
        flag = true;
        // A fresh list here drops rows from any earlier view; they are loaded again by the getData
        // call at the end of this method.
        dataList = new ArrayList();

        myAdapter = new MyAdapter();
        // This first handler does checkout. The edit toggle later replaces it with either the
        // delete handler or an identical checkout handler.
        btn_cloud_purchase_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = false;
                // The scan visits every row without stopping early, so selected ends true when at
                // least one map has select equal to "1".
                for (int i = 0; i < dataList.size(); i++) {
                    Map map = (Map) dataList.get(i);

                    if (("" + map.get("select")).equals("1")) {
                        selected = true;
                    }
                }
                if (selected) {
                    Bundle bundle = new Bundle();
                    // The whole list is passed, unselected rows included, so the order screen has
                    // to filter on "select". total is the selected rows' summed purchased_times:
                    // for example, rows selected at 10 and 20 give 30.
                    bundle.putStringArrayList("dataList", (ArrayList) dataList);
                    bundle.putInt("total", getTotalPrice());
                    mActivity.openCloudGoodsOrder(bundle);
                } else {
                    Toast.makeText(mActivity, "请选择至少一个商品！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(myAdapter);

        // This label switches between the edit and finish strings and drives the adapter's
        // edit_status.
        TextView edit = (TextView) rootView.findViewById(R.id.cart_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isClickAllowed()) {

                    mActivity.hide_keyboard(view);

                    // edit_status 0 means normal mode, so this branch enters delete mode. Both
                    // branches first clear every selection, so choices made for checkout are not
                    // carried into deletion, or back again.
                    if (myAdapter.getEdit_status() == 0) {
                        flag = true;
                        for (int i = 0; i < dataList.size(); i++) {
                            Map map = (Map) dataList.get(i);
                            map.put("select", "0");
                        }
                        rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));

                        btn_cloud_purchase_cart.setText("删除");
                        // The delete handler joins the selected ids with a trailing comma: rows 12
                        // and 15 give "12,15,". delete strips the last character, so it is called
                        // only when at least one id was added.
                        btn_cloud_purchase_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String cart_ids = "";

                                for (int i = 0; i < dataList.size(); i++) {
                                    Map map = (Map) dataList.get(i);

                                    if (("" + map.get("select")).equals("1")) {
                                        cart_ids += map.get("id") + ",";
                                    }
                                }

                                if (!cart_ids.equals("")) {
                                    delete(cart_ids);
                                }
                            }
                        });

                        edit.setText(getString(R.string.finish));
                        // The adapter stores the new mode, and notifyDataSetChanged rebinds every
                        // row so the cleared checks show.
                        myAdapter.setEdit_status(1);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        flag = true;
                        for (int i = 0; i < dataList.size(); i++) {
                            Map map = (Map) dataList.get(i);
                            map.put("select", "0");
                        }
                        rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));

                        btn_cloud_purchase_cart.setText("结算");

                        // This restores the checkout logic, because the delete handler had
                        // replaced the original listener.
                        btn_cloud_purchase_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selected = false;
                                for (int i = 0; i < dataList.size(); i++) {
                                    Map map = (Map) dataList.get(i);

                                    if (("" + map.get("select")).equals("1")) {
                                        selected = true;
                                    }
                                }
                                if (selected) {
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("dataList", (ArrayList) dataList);
                                    bundle.putInt("total", getTotalPrice());
                                    mActivity.openCloudGoodsOrder(bundle);
                                } else {
                                    Toast.makeText(mActivity, "请选择至少一个商品！", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        edit.setText(getString(R.string.edit));
                        myAdapter.setEdit_status(0);
                        myAdapter.notifyDataSetChanged();
                    }

                    // Recomputes the label after the selections were cleared, which yields 0 here.
                    getTotalPrice();
                }
            }
        });

        // 全选
        rootView.findViewById(R.id.relativeLayout_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag true means the header is unchecked, so this tap marks every row "1";
                // otherwise it marks every row "0". Row icons are not touched directly, so the
                // list is rebound afterwards.
                if (flag) {
                    // all selected
                    rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.checked_round));
                    for (int i = 0; i < dataList.size(); i++) {
                        Map map = (Map) dataList.get(i);
                        map.put("select", "1");
                    }
                    flag = false;
                } else {
                    rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));
                    for (int i = 0; i < dataList.size(); i++) {
                        Map map = (Map) dataList.get(i);
                        map.put("select", "0");
                    }

                    flag = true;
                }
                // The total is refreshed before rebinding so the label matches the new selection.
                getTotalPrice();
                myAdapter.notifyDataSetChanged();
            }
        });

        // getData loads the cart asynchronously, so getTotalPrice runs on the still-empty list and
        // sets the label to 0 until rows are selected.
        getData();
        getTotalPrice();

        return rootView;
    }

    /**
     * Binds each dataList map to a cart row and reattaches the row's listeners on every bind,
     * because a recycled view must act on the map of its current position. edit_status is only
     * read and written by the fragment's edit toggle.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Caches the row's child views in the view's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            SimpleDraweeView iv_item_cloud_purchase_cart;
            TextView tv_item_cloud_purchase_name;
            TextView tv_item_cloud_purchase_price;
            ImageButton ibtn_item_cloud_purchase_minus;
            ImageButton ibtn_item_cloud_purchase_plus;
            EditText et_item_cloud_purchase_count;
            TextView tv_item_cloud_purchase_cart_check;
            LinearLayout layout_item_cloud_purchase_cart_check;
            ImageView iv_item_cloud_purchase_type;
            TextView tv_item_cloud_purchase;
        }

        private int edit_status = 0;        // 0: 普通模式, 1: 编辑(删除)模式

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the row map.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public int getEdit_status() {
            return edit_status;
        }

        public void setEdit_status(int edit_status) {
            this.edit_status = edit_status;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            final ViewHolder holder;

            // A null view means no recycled row is available, so the layout is inflated once and
            // its holder is stored as the tag.
            if (view == null) {

                view = mActivity.getLayoutInflater().inflate(R.layout.item_cloud_purchase_cart, null);
                holder = new ViewHolder();

                holder.iv_item_cloud_purchase_cart = (SimpleDraweeView) view.findViewById(R.id.iv_item_cloud_purchase_cart);
                holder.tv_item_cloud_purchase_name = (TextView) view.findViewById(R.id.tv_item_cloud_purchase_name);
                holder.tv_item_cloud_purchase_price = (TextView) view.findViewById(R.id.tv_item_cloud_purchase_price);
                holder.ibtn_item_cloud_purchase_minus = (ImageButton) view.findViewById(R.id.ibtn_item_cloud_purchase_minus);
                holder.ibtn_item_cloud_purchase_plus = (ImageButton) view.findViewById(R.id.ibtn_item_cloud_purchase_plus);
                holder.et_item_cloud_purchase_count = (EditText) view.findViewById(R.id.et_item_cloud_purchase_count);
                holder.layout_item_cloud_purchase_cart_check = (LinearLayout) view.findViewById(R.id.layout_item_cloud_purchase_cart_check);
                holder.iv_item_cloud_purchase_type = (ImageView) view.findViewById(R.id.iv_item_cloud_purchase_type);
                holder.tv_item_cloud_purchase_cart_check = (TextView) view.findViewById(R.id.tv_item_cloud_purchase_cart_check);
                holder.tv_item_cloud_purchase = (TextView) view.findViewById(R.id.tv_item_cloud_purchase);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // map and holder are final, so the listeners created below act on this position's data
            // and views.
            final Map map = (Map) dataList.get(i);

            holder.tv_item_cloud_purchase_name.setText("" + map.get("goods_name"));
            BaseActivity.loadImage("" + map.get("primary_photo"), holder.iv_item_cloud_purchase_cart);

            holder.et_item_cloud_purchase_count.setText("" + map.get("purchased_times"));

            // The span starts after the label and colon and runs to the end. For example, a
            // 4-character label and the value 25 give a 7-character text with the span over
            // positions 5 to 7.
            String surplusTime = mActivity.getResources().getString(R.string.cloud_surplus_count_change_time) + ":" + Integer.valueOf("" + map.get("purchased_left_times"));
            SpannableStringBuilder style = new SpannableStringBuilder(surplusTime.toString());
            style.setSpan(new ForegroundColorSpan(Color.BLUE), (mActivity.getResources().getString(R.string.cloud_surplus_count_change_time) + ":").length(), surplusTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The row text joins goods_price and the purchased_left_times text built above, each
            // followed by the same unit string resource.
            holder.tv_item_cloud_purchase_price.setText(
                    mActivity.getResources().getString(R.string.cloud_all_count_change_time)
                            + ":" + map.get("goods_price") + mActivity.getResources().getString(R.string.cloud_acquire_goods_time)
                            + "," + style + mActivity.getResources().getString(R.string.cloud_acquire_goods_time)
            );

            // count is the bound value, read back from the field just set. The focus and editor
            // listeners compare against it, so they skip sending an unchanged count.
            final int count = Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText());

            // least_rmb 为 10 的商品显示类型标识
            if (("" + map.get("least_rmb")).equals("10")) {
                holder.iv_item_cloud_purchase_type.setVisibility(View.VISIBLE);
                holder.tv_item_cloud_purchase.setVisibility(View.VISIBLE);
            } else {
                holder.iv_item_cloud_purchase_type.setVisibility(View.GONE);
                holder.tv_item_cloud_purchase.setVisibility(View.GONE);
            }


            // 选择
            if (("" + map.get("select")).equals("1")) {
                holder.tv_item_cloud_purchase_cart_check.setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.checked_round));
            } else {
                holder.tv_item_cloud_purchase_cart_check.setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));
            }

            // A tap toggles select on the map and the icon directly, without rebinding. Unchecking
            // a row while all rows were selected turns the header off. Checking one while the
            // header is off scans all rows and turns the header on only if none still reads "0":
            // with three rows, checking the third after the other two gives isAll true.
            holder.layout_item_cloud_purchase_cart_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (("" + map.get("select")).equals("1")) {
                        holder.tv_item_cloud_purchase_cart_check.setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));
                        // This stores the Integer 0 rather than "0". Every read goes through "" +
                        // value, so both forms compare the same.
                        map.put("select", 0);

                        if (!flag) {
                            flag = true;
                            rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));
                        }
                    } else {
                        holder.tv_item_cloud_purchase_cart_check.setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.checked_round));
                        map.put("select", 1);
                        if (flag) {
                            boolean isAll = true;

                            for (int j = 0; j < dataList.size(); j++) {
                                Map map = (Map) dataList.get(j);

                                if (("" + map.get("select")).equals("0")) {
                                    isAll = false;
                                }
                            }
                            if (isAll) {
                                flag = false;
                                rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.checked_round));
                            }
                        }
                    }
                    // The total label is updated here because this row's selection changed.
                    getTotalPrice();
                }
            });

            // 输入
            holder.et_item_cloud_purchase_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean aBoolean) {

                    if (("" + map.get("least_rmb")).equals("10")) {
                        String str = "" + holder.et_item_cloud_purchase_count.getText();
                        // An empty field is treated as the minimum, so clearing the box and
                        // leaving it resets the count to 10.
                        if (str.length() == 0) {
                            str = "10";
                        }
                        int c = Integer.parseInt(str);

                        if (c <= 10) {
                            holder.et_item_cloud_purchase_count.setText("10");
                            c = 10;
                            holder.et_item_cloud_purchase_count.setSelection(str.length());
                        }

                        // aBoolean true means the field just gained focus, so only focus loss with
                        // a changed count commits anything.
                        if (aBoolean || c == count) {

                        } else {
                            String order_count = "" + c;
                            if (order_count.length() == 1) {
                                order_count = "10";
                                holder.et_item_cloud_purchase_count.setText(order_count);
                            } else {
                                StringBuffer sb = new StringBuffer(order_count);
                                // Rounds down to a multiple of ten by replacing the last digit:
                                // 125 becomes 120.
                                order_count = "" + sb.replace(sb.length() - 1, sb.length(), "0");
                                holder.et_item_cloud_purchase_count.setText(order_count);
                            }
                            holder.et_item_cloud_purchase_count.setSelection(order_count.length());

                            // data edit
                            dataEdit(map, order_count, "" + c, holder.et_item_cloud_purchase_count);
                        }
                    } else {
                        String str = "" + holder.et_item_cloud_purchase_count.getText();
                        if (str.length() == 0) {
                            str = "1";
                        }
                        int c = Integer.parseInt(str);

                        if (c <= 1) {
                            holder.et_item_cloud_purchase_count.setText("1");
                            c = 1;
                            holder.et_item_cloud_purchase_count.setSelection(str.length());
                        }

                        if (aBoolean || c == count) {

                        } else {
                            String order_count = "" + c;

                            holder.et_item_cloud_purchase_count.setText(order_count);

                            holder.et_item_cloud_purchase_count.setSelection(order_count.length());

                            // data edit
                            dataEdit(map, order_count, "" + c, holder.et_item_cloud_purchase_count);
                        }
                    }

                }
            });


            // Runs the same normalization as the focus listener when the keyboard action key is
            // pressed, but without the focus check. Returning false leaves the default editor
            // action to run as well.
            holder.et_item_cloud_purchase_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                    if (("" + map.get("least_rmb")).equals("10")) {
                        String str = "" + holder.et_item_cloud_purchase_count.getText();
                        if (str.length() == 0) {
                            str = "10";
                        }
                        int c = Integer.parseInt(str);

                        if (c <= 10) {
                            holder.et_item_cloud_purchase_count.setText("10");
                            c = 10;
                            holder.et_item_cloud_purchase_count.setSelection(str.length());
                        }

                        if (c == count) {

                        } else {
                            String order_count = "" + c;
                            if (order_count.length() == 1) {
                                order_count = "10";
                                holder.et_item_cloud_purchase_count.setText(order_count);
                            } else {
                                StringBuffer sb = new StringBuffer(order_count);
                                order_count = "" + sb.replace(sb.length() - 1, sb.length(), "0");
                                holder.et_item_cloud_purchase_count.setText(order_count);
                            }
                            holder.et_item_cloud_purchase_count.setSelection(order_count.length());

                            // data edit
                            dataEdit(map, order_count, "" + c, holder.et_item_cloud_purchase_count);
                        }
                    } else {
                        String str = "" + holder.et_item_cloud_purchase_count.getText();
                        if (str.length() == 0) {
                            str = "1";
                        }
                        int c = Integer.parseInt(str);

                        if (c <= 1) {
                            holder.et_item_cloud_purchase_count.setText("1");
                            c = 1;
                            holder.et_item_cloud_purchase_count.setSelection(str.length());
                        }

                        if (c == count) {

                        } else {
                            String order_count = "" + c;

                            holder.et_item_cloud_purchase_count.setText(order_count);

                            holder.et_item_cloud_purchase_count.setSelection(order_count.length());

                            // data edit
                            dataEdit(map, order_count, "" + c, holder.et_item_cloud_purchase_count);
                        }
                    }
                    return false;
                }
            });

            // 减
            holder.ibtn_item_cloud_purchase_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For least_rmb "10" rows the step and the floor are both 10; for other rows
                    // both are 1. At the floor or on an empty field, the floor is resent.
                    // Otherwise the reduced count is sent, with the current text as the value to
                    // restore on failure: 30 sends "20" with "30".
                    if (("" + map.get("least_rmb")).equals("10")) {
                        if (("" + holder.et_item_cloud_purchase_count.getText()).equals("10") || ("" + holder.et_item_cloud_purchase_count.getText()).equals("")) {
                            dataEdit(map, "10", "10", holder.et_item_cloud_purchase_count);
                            holder.et_item_cloud_purchase_count.setText("10");
                        } else {
                            // data edit
                            dataEdit(map, "" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) - 10), "" + holder.et_item_cloud_purchase_count.getText(), holder.et_item_cloud_purchase_count);

                            // The text is set after dataEdit has queued its request, so the field
                            // shows the new count while the request is pending. dataEdit's
                            // response later overwrites the field with the capped count or the
                            // restore value.
                            holder.et_item_cloud_purchase_count.setText("" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) - 10));
                            mActivity.hide_keyboard(view);
                        }
                    } else {
                        if (("" + holder.et_item_cloud_purchase_count.getText()).equals("1") || ("" + holder.et_item_cloud_purchase_count.getText()).equals("")) {
                            dataEdit(map, "1", "1", holder.et_item_cloud_purchase_count);
                            holder.et_item_cloud_purchase_count.setText("1");
                        } else {
                            // data edit
                            dataEdit(map, "" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) - 1), "" + holder.et_item_cloud_purchase_count.getText(), holder.et_item_cloud_purchase_count);

                            holder.et_item_cloud_purchase_count.setText("" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) - 1));
                            mActivity.hide_keyboard(view);
                        }
                    }

                    // Moves the cursor to the end of whatever text the field now holds.
                    holder.et_item_cloud_purchase_count.setSelection(("" + holder.et_item_cloud_purchase_count.getText()).length());
                }
            });

            // 加
            holder.ibtn_item_cloud_purchase_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Plus has no local upper limit; the cap at purchased_left_times is applied
                    // only when dataEdit's request succeeds. With 40 left and the field at 40, it
                    // sends 50 and the field settles at 40.
                    if (("" + map.get("least_rmb")).equals("10")) {
                        if (("" + holder.et_item_cloud_purchase_count.getText()).equals("")) {
                            dataEdit(map, "10", "10", holder.et_item_cloud_purchase_count);
                            holder.et_item_cloud_purchase_count.setText("10");
                        } else {
                            // data edit
                            dataEdit(map, "" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) + 10), "" + holder.et_item_cloud_purchase_count.getText(), holder.et_item_cloud_purchase_count);

                            holder.et_item_cloud_purchase_count.setText("" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) + 10));
                            mActivity.hide_keyboard(view);
                        }
                    } else {
                        if (("" + holder.et_item_cloud_purchase_count.getText()).equals("")) {
                            dataEdit(map, "1", "1", holder.et_item_cloud_purchase_count);
                            holder.et_item_cloud_purchase_count.setText("1");
                        } else {
                            // data edit
                            dataEdit(map, "" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) + 1), "" + holder.et_item_cloud_purchase_count.getText(), holder.et_item_cloud_purchase_count);

                            holder.et_item_cloud_purchase_count.setText("" + (Integer.valueOf("" + holder.et_item_cloud_purchase_count.getText()) + 1));
                            mActivity.hide_keyboard(view);
                        }
                    }

                    holder.et_item_cloud_purchase_count.setSelection(("" + holder.et_item_cloud_purchase_count.getText()).length());
                }
            });

            return view;
        }
    }

    // 商品列表
    public void getData() {
        // Posts the user params to cart_list.htm and appends one map per returned entry. Each row
        // is read from data[i], its nested cloudPurchaseLottery object and that object's nested
        // cloudPurchaseGoods, with every value turned into a String and select starting at "0".
        mActivity.showLoadingDialog();
        Map<String, String> params = mActivity.getUserParams();

        JsonPostRequest req = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/cloudpurchase/cart_list.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Map map = null;
                if (response != null) {
                    try {
                        // An exception while parsing any entry skips the rest of the loop and the
                        // empty-list check, but keeps the entries already appended; the dialog is
                        // still dismissed below.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            map = new HashMap();
                            map.put("id", "" + jsonObject.get("id"));
                            map.put("purchased_times", "" + jsonObject.get("purchased_times"));

                            // jsonObject is reassigned to walk down the nesting, so the order of
                            // these reads matters.
                            jsonObject = jsonObject.getJSONObject("cloudPurchaseLottery");
                            map.put("lottery_id", "" + jsonObject.get("id"));
                            map.put("purchased_left_times", "" + jsonObject.get("purchased_left_times"));

                            jsonObject = jsonObject.getJSONObject("cloudPurchaseGoods");
                            map.put("goods_name", "" + jsonObject.get("goods_name"));
                            map.put("primary_photo", "" + jsonObject.get("primary_photo"));
                            map.put("least_rmb", "" + jsonObject.get("least_rmb"));
                            map.put("goods_price", "" + jsonObject.get("goods_price"));
                            map.put("select", "0");

                            dataList.add(map);
                        }

                        // An empty cart hides the bottom bar and the list and shows the no-data
                        // view. Its retry clears the list and the header state before reloading,
                        // as pull-to-refresh does.
                        if (dataList.size() == 0) {
                            rootView.findViewById(R.id.car_bottom).setVisibility(View.GONE);
                            rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);

                            rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (ClickThrottle.isClickAllowed()) {

                                        mActivity.showLoadingDialog();

                                        dataList.clear();
                                        flag = true;

                                        rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));

                                        getData();
                                    }
                                }
                            });
                            pullToRefreshListView.setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.car_bottom).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                    }
                    // These steps run after both successful and failed parsing: they close the
                    // dialog, rebind the rows and end any pull-to-refresh spinner.
                    mActivity.dismissLoadingDialog(0);
                    myAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // On a request error, the list and bottom bar are hidden and the no-data view gets
                // the same retry handler as the empty case.
                mActivity.dismissLoadingDialog(1);
                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nodata_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isClickAllowed()) {

                            mActivity.showLoadingDialog();

                            dataList.clear();
                            flag = true;

                            rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));

                            getData();
                        }
                    }
                });
                pullToRefreshListView.setVisibility(View.GONE);
                rootView.findViewById(R.id.car_bottom).setVisibility(View.GONE);
            }
        }, params);

        // The request goes to the queue returned by CacheManager's getStore, and the listeners
        // above run when it completes.
        CacheManager.getInstance(mActivity).getStore().add(req);
    }

    // 删除
    public void delete(String cart_ids) {
        // cart_ids arrives with a trailing comma from the delete handler, and the substring drops
        // it: "12,15," is sent as "12,15". An empty string would make substring throw, so callers
        // pass at least one id.
        mActivity.showLoadingDialog();
        Map<String, String> params = mActivity.getUserParams();
        params.put("cart_ids", cart_ids.substring(0, cart_ids.length() - 1));

        JsonPostRequest req = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/cloudpurchase/cart_del.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // On SUCCESS the rows are cleared, the header and total are reset, and
                        // getData reloads the whole cart rather than removing rows locally.
                        if (("" + response.get("result")).equals("SUCCESS")) {
                            dataList.clear();

                            flag = true;

                            rootView.findViewById(R.id.tv_cloud_purchase_cart_check).setBackgroundDrawable(mActivity.getResources().getDrawable(R.mipmap.unchecked_round));

                            getTotalPrice();

                            // 刷新数据
                            getData();

                            mActivity.dismissLoadingDialog(0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mActivity.dismissLoadingDialog(1);
            }
        }, params);

        CacheManager.getInstance(mActivity).getStore().add(req);
    }

    /**
     * Sums purchased_times over rows whose select reads "1", writes the sum into the bottom label
     * and returns it: selected rows at 10 and 30 give 40. With no rows, or none selected, it
     * returns 0.
     */
    public int getTotalPrice() {
        int total_price = 0;

        for (int i = 0; i < dataList.size(); i++) {
            Map map = (Map) dataList.get(i);

            if (("" + map.get("select")).equals("1")) {
                total_price += Integer.valueOf("" + map.get("purchased_times"));
            }
        }

        tv_cloud_purchase_cart_price.setText("总计:" + total_price + "人次");
        return total_price;
    }

    /**
     * Sends count for this cart row to cart_modify.htm. edit_count is the text put back in the
     * field if the server rejects the change or the request fails. On SUCCESS the stored
     * purchased_times and the field take count capped at purchased_left_times (count 50 with 40
     * left stores 40), and then the total and rows are refreshed.
     */
    public void dataEdit(final Map map, final String count, final String edit_count, final EditText et_item_cloud_purchase_count) {
        mActivity.showLoadingDialog();
        Map params = mActivity.getUserParams();
        // The map's id is the cart entry id that getData stored.
        params.put("cart_id", map.get("id"));
        params.put("count", count);

        JsonPostRequest req = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/cloudpurchase/cart_modify.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("SUCCESS")) {
                            int purchased_left_times = Integer.valueOf("" + map.get("purchased_left_times"));
                            // count is a String, so it is parsed before being compared with the
                            // remaining count.
                            if (Integer.valueOf("" + count) > purchased_left_times) {
                                et_item_cloud_purchase_count.setText("" + purchased_left_times);
                                map.put("purchased_times", "" + purchased_left_times);
                            } else {
                                et_item_cloud_purchase_count.setText(count);
                                map.put("purchased_times", "" + count);
                            }
                            getTotalPrice();
                            // Rebinding makes getView read purchased_times again, which also
                            // resets each row's count baseline used by the focus and editor
                            // listeners.
                            myAdapter.notifyDataSetChanged();
                        } else {
                            et_item_cloud_purchase_count.setText(edit_count);
                        }
                    } catch (Exception e) {
                    }
                    mActivity.dismissLoadingDialog(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // On failure the field shows edit_count again, and purchased_times in the map is
                // left unchanged.
                mActivity.dismissLoadingDialog(1);
                et_item_cloud_purchase_count.setText(edit_count);
            }
        }, params);

        CacheManager.getInstance(mActivity).getStore().add(req);
    }
}
