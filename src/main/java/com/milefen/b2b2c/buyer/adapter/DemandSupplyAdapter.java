/*
 * Binds supplier maps to item_demand_supply rows through a SupplierHolder kept as each row's tag.
 * details runs parallel to suppliers: getView reads the entry at the same position and rebuilds
 * the row's details container from it on every bind. The bargain and snapshot entries capture the
 * supplier map of the row last bound. Through the activity they open the bargaining screen, with
 * the fragment passed along, or the snapshot screen, each only when ClickThrottle allows the
 * click.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.fragment.TwoDemandDetailsFragment;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.List;
import java.util.Map;

/**
 * List adapter for the suppliers' quotes on a demand: one row per supplier with up to three of its
 * quoted goods, its totals, and the entries to bargain on the quote (when the server sent a
 * bargain_id) and to its snapshot (when it sent a supid).
 */
public class DemandSupplyAdapter extends BaseAdapter {

    /**
     * Used to create the detail TextViews, to get the inflater and to open the two follow-up
     * screens.
     */
    private BaseActivity activity;
    /** Per supplier, at the same index as in suppliers, a list of at most three detail maps. */
    private List details;
    private List<Map> suppliers;
    private TwoDemandDetailsFragment fragment;
    private LayoutInflater inflater;

    public DemandSupplyAdapter(BaseActivity activity, List details, List<Map> suppliers, String userType,
                               String currentSupid, String demandId, TwoDemandDetailsFragment fragment) {
        this.activity = activity;
        this.details = details;
        this.suppliers = suppliers;
        this.fragment = fragment;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return suppliers.size();
    }

    @Override
    public Object getItem(int position) {
        return suppliers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_demand_supply, null);
            holder = new SupplierHolder();
            holder.logo = (SimpleDraweeView) convertView.findViewById(R.id.supply_logo);
            holder.store = (TextView) convertView.findViewById(R.id.supply_store);
            holder.verifiedIcon = (ImageView) convertView.findViewById(R.id.supply_renzheng);
            holder.date = (TextView) convertView.findViewById(R.id.supply_date);
            holder.status = (TextView) convertView.findViewById(R.id.supply_status);
            holder.details = (LinearLayout) convertView.findViewById(R.id.supply_details);
            holder.count = (TextView) convertView.findViewById(R.id.supply_count);
            holder.total = (TextView) convertView.findViewById(R.id.supply_total);
            holder.net = (TextView) convertView.findViewById(R.id.supply_net);
            holder.bargain = (TextView) convertView.findViewById(R.id.supply_bargain);
            holder.snapshot = (TextView) convertView.findViewById(R.id.supply_snapshot);
            convertView.setTag(holder);
        } else {
            holder = (SupplierHolder) convertView.getTag();
        }
        // Final so both click listeners below can capture the map of this row.
        final Map supplier = suppliers.get(position);
        BaseActivity.loadImage((String) supplier.get("store_logo"), holder.logo);
        holder.store.setText((String) supplier.get("storeName"));
        // The icon shows only for authStatus equal to "checked".
        holder.verifiedIcon.setVisibility("checked".equals(supplier.get("authStatus")) ? View.VISIBLE : View.GONE);
        holder.date.setText((String) supplier.get("supply_date"));
        holder.status.setText((String) supplier.get("status"));
        // Cleared first because a recycled row still holds the previous supplier's detail
        // TextViews; without this they would pile up on every bind.
        holder.details.removeAllViews();
        // details must have an entry at every supplier index and each entry must be a List of
        // Maps; otherwise this throws IndexOutOfBoundsException or ClassCastException.
        for (Object o : (List) details.get(position)) {
            Map detail = (Map) o;
            TextView row = new TextView(activity);
            // Each value is joined by string concatenation into one line, e.g. price 5 and
            // totalPrice 50 give "...  ¥5  ...  ¥50  ..."; a missing key prints as "null".
            row.setText(detail.get("type") + "  " + detail.get("name") + "  ¥" + detail.get("price") + "  "
                    + detail.get("numberandunit") + "  ¥" + detail.get("totalPrice") + "  " + detail.get("des"));
            holder.details.addView(row);
        }
        // A count of 3 shows "共3种商品".
        holder.count.setText("共" + supplier.get("count") + "种商品");
        holder.total.setText("¥" + supplier.get("total_bar"));
        holder.net.setText("¥" + supplier.get("net"));
        // Hidden only when bargain_id is exactly ""; a missing key gives null, which does not
        // equal "", so the entry then shows.
        holder.bargain.setVisibility("".equals(supplier.get("bargain_id")) ? View.GONE : View.VISIBLE);
        // Replaced on every bind, so a recycled row opens the supplier it now shows.
        holder.bargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // The bargain id goes to the bargaining screen under the same key, and the
                    // fragment is passed with it.
                    bundle.putString("bargain_id", (String) supplier.get("bargain_id"));
                    activity.openBargaining(bundle, fragment);
                }
            }
        });
        // Follows the same rule as the bargain entry: only an exact "" supid hides it.
        holder.snapshot.setVisibility("".equals(supplier.get("supid")) ? View.GONE : View.VISIBLE);
        holder.snapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // The supplier's supid goes to the snapshot screen under the key goods_id.
                    bundle.putString("goods_id", (String) supplier.get("supid"));
                    activity.openSnapshot(bundle);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views; it is created only together with a newly inflated row.
     */
    public static class SupplierHolder {
        SimpleDraweeView logo;
        TextView store;
        ImageView verifiedIcon;
        TextView date;
        TextView status;
        LinearLayout details;
        TextView count;
        TextView total;
        TextView net;
        TextView bargain;
        TextView snapshot;
    }
}
