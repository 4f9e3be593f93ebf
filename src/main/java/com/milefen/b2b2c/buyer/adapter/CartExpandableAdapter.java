/*
 * Shows the cart as an expandable list: one group per entry of groups, and each child is a row map
 * whose fields fill one goods row. The three string sets belong to the fragment and are changed
 * here on every tick. chosenAll gets every ticked cart_id, chosenMy those of group 0 and chosen
 * those of group 1. Each bind reads a row's tick back from chosenAll, which keeps recycled rows
 * correct. editMode is only stored and returned in this class.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.fragment.Cart1Fragment;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 购物车列表: group 0 the self-pickup rows, group 1 the delivery rows. Ticking a row puts its
 * cart_id into the fragment's own selection sets and asks the fragment for the new total.
 */
public class CartExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed by group position in getGroupView, so groups may hold at most two lists that have
     * children.
     */
    private static final String[] GROUP_TITLES = {"自提商品", "配送商品"};

    private BaseActivity activity;
    private List<List<Map>> groups;
    /**
     * Held by reference: adds and removes made in the click listener are what the fragment later
     * reads.
     */
    private Set<String> chosenAll, chosenMy, chosen;
    private Cart1Fragment fragment;
    /**
     * Every bound checkbox is added here; when a row view is recycled its CheckBox is added again,
     * and the Set keeps only one entry for it.
     */
    private Set<CheckBox> checkBoxes;
    /** 0 shows the rows for checkout, 1 for deleting. */
    private int editMode = 0;

    public CartExpandableAdapter(BaseActivity activity, List<List<Map>> groups, Set<String> chosenAll,
                                 Set<String> chosenMy, Set<String> chosen, Cart1Fragment fragment,
                                 Set<CheckBox> checkBoxes) {
        this.activity = activity;
        this.groups = groups;
        this.chosenAll = chosenAll;
        this.chosenMy = chosenMy;
        this.chosen = chosen;
        this.fragment = fragment;
        this.checkBoxes = checkBoxes;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, e.g. the first row of each group is 0; hasStableIds
        // returning false means the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row view is refilled below, so every view it holds must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cart_group, parent, false);
        }
        // An empty group keeps its row but shows no title.
        ((TextView) convertView).setText(getChildrenCount(groupPosition) > 0 ? GROUP_TITLES[groupPosition] : "");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cart_goods, parent, false);
        }
        // The row map must hold cart_id as a String; another type throws ClassCastException in the
        // cast below.
        Map row = groups.get(groupPosition).get(childPosition);
        final String cartId = (String) row.get("cart_id");
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cart_check);
        checkBoxes.add(checkBox);
        // Set from chosenAll on every bind because a recycled view still shows the tick of the row
        // it last held.
        checkBox.setChecked(chosenAll.contains(cartId));
        // A new listener replaces the old one, so the captured cartId and groupPosition always
        // belong to the row last bound here.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group set is picked by position: ticking cart_id "7" in group 1 adds "7" to
                // chosen and to chosenAll, while in group 0 it goes to chosenMy instead.
                Set<String> group = groupPosition == 0 ? chosenMy : chosen;
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // gives the new state.
                if (checkBox.isChecked()) {
                    group.add(cartId);
                    chosenAll.add(cartId);
                } else {
                    group.remove(cartId);
                    chosenAll.remove(cartId);
                }
                // Called only after both sets are updated, so the fragment sees the selection
                // including this tick.
                fragment.sumMoney();
            }
        });
        BaseActivity.loadImage((String) row.get("goods_main_photo"), (SimpleDraweeView) convertView.findViewById(R.id.cart_goods_img));
        ((TextView) convertView.findViewById(R.id.cart_goods_name)).setText((String) row.get("goods_name"));
        ((TextView) convertView.findViewById(R.id.cart_goods_spec)).setText((String) row.get("goods_spec"));
        ((TextView) convertView.findViewById(R.id.cart_goods_price)).setText("¥" + activity.formatAmount((String) row.get("cart_price")));
        ((TextView) convertView.findViewById(R.id.cart_goods_count)).setText("x" + row.get("goods_count"));
        // inventory_ids "1" marks a row that is out of stock.
        convertView.findViewById(R.id.cart_goods_stock).setVisibility("1".equals(row.get("inventory_ids")) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
