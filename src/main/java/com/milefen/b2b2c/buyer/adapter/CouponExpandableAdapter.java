/*
 * Adapts a list of coupon groups to an Android expandable list, where each group is a Map holding
 * a "title" String and a "value" List of coupon Maps. Group rows inflate a title layout. Child
 * rows use one of two layouts, picked by whether the group title equals "店铺": a store coupon row,
 * or a picture coupon row whose icon comes from coupon_type. The store row's last child shows an
 * entry that calls openCouponsGetIndex on the activity. When status is "0", the picture row
 * matching selectedCouponId is highlighted. View holders stored in each row's tag let recycled
 * views skip the findViewById lookups.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import java.util.List;
import java.util.Map;

public class CouponExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Activity used as the inflater context, the source of colors and drawables, and the target of
	 * the coupon-page call.
	 */
	private BaseActivity activity;
	/**
	 * Compared with "0" through equals in both child layouts, so it must not be null.
	 */
	private String status;
	/**
	 * The caller's list reference is kept as is, not copied; every entry needs a non-null "title"
	 * String and a "value" List.
	 */
	private List<Map> groups;
	/**
	 * Matched against each picture coupon's coupon_id; a null here simply matches nothing, as long
	 * as coupon_id itself is non-null.
	 */
	private String selectedCouponId;

	public CouponExpandableAdapter(BaseActivity activity, List<Map> groups, String status, String selectedCouponId) {
		this.activity = activity;
		this.groups = groups;
		this.status = status;
		this.selectedCouponId = selectedCouponId;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unchecked cast of the group's "value" entry; an out-of-range childPosition throws from
		// List.get.
		return ((List) groups.get(groupPosition).get("value")).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the position inside the group, so two groups reuse the same child ids.
		return childPosition;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Map group = groups.get(groupPosition);

		// The title alone chooses the layout; a missing title makes the cast-then-equals throw a
		// NullPointerException.
		if (((String) group.get("title")).equals("店铺")) {
			CouponViewHolder couponViewHolder = null;
			final List<Map> items = (List<Map>) group.get("value");
			// The adapter reports a single child view type, so a recycled view may come from the
			// other layout; the tag type check inflates a fresh row in that case.
			if (convertView != null && convertView.getTag() instanceof CouponViewHolder) {
				couponViewHolder = (CouponViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_coupons,
						null);
				couponViewHolder = new CouponViewHolder();

				couponViewHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_item_coupons);
				couponViewHolder.rmbText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_rmb);
				couponViewHolder.priceText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_price);
				couponViewHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_name);
				couponViewHolder.limitText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_limit);
				couponViewHolder.dateText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_date);

				convertView.setTag(couponViewHolder);
			}
			// Visibility is set on both paths because rows are recycled; with three items, only
			// childPosition 2 shows the layout and gets the click handler.
			if (childPosition == items.size() - 1) {
				couponViewHolder.itemLayout.setVisibility(View.VISIBLE);
				couponViewHolder.itemLayout.setOnClickListener(view -> {
					// The page opens only when ClickThrottle.isClickAllowed() returns true at
					// click time.
					if (ClickThrottle.isClickAllowed()) {
						activity.openCouponsGetIndex();
					}
				});
			} else {
				couponViewHolder.itemLayout.setVisibility(View.GONE);
			}

			// This runs after the last-child check, so it can still hide that row: a last child
			// with coupon_status "0" is hidden when status is also "0". Status "0" coupons use the
			// toolbar and dark colors, all others gray.
			if (items.get(childPosition).get("coupon_status").equals("0")) {
				if (this.status.equals("0")) {
					couponViewHolder.itemLayout.setVisibility(View.GONE);
				}
				couponViewHolder.rmbText.setTextColor(activity.getResources()
						.getColor(R.color.toolbar_color));
				couponViewHolder.priceText.setTextColor(activity.getResources()
						.getColor(R.color.toolbar_color));
				couponViewHolder.nameText.setTextColor(activity.getResources()
						.getColor(R.color.textdark));
				couponViewHolder.limitText.setTextColor(activity.getResources()
						.getColor(R.color.textdark));
				couponViewHolder.dateText.setTextColor(activity.getResources()
						.getColor(R.color.textdark));
			} else {
				couponViewHolder.rmbText.setTextColor(activity.getResources()
						.getColor(R.color.coupons_gray));
				couponViewHolder.priceText.setTextColor(activity.getResources()
						.getColor(R.color.coupons_gray));
				couponViewHolder.nameText.setTextColor(activity.getResources()
						.getColor(R.color.coupons_gray));
				couponViewHolder.limitText.setTextColor(activity.getResources()
						.getColor(R.color.coupons_gray));
				couponViewHolder.dateText.setTextColor(activity.getResources()
						.getColor(R.color.coupons_gray));
			}
			// Concatenating with "" turns any value into text, and a null value shows as "null".
			couponViewHolder.priceText.setText(items.get(childPosition).get("coupon_amount") + "");
			couponViewHolder.nameText.setText(items.get(childPosition).get("store_name") + "");
			couponViewHolder.limitText.setText(items.get(childPosition).get("coupon_order_amount") + "");
			// Start and end values are joined with no separator between them.
			couponViewHolder.dateText.setText(items.get(childPosition).get("coupon_beginTime") + ""
					+ items.get(childPosition).get("coupon_endTime"));
		} else {
			ImageCouponViewHolder imageCouponViewHolder  =null;
			final List<Map> items = (List<Map>) group.get("value");

			if (convertView != null && convertView.getTag() instanceof ImageCouponViewHolder) {
				imageCouponViewHolder = (ImageCouponViewHolder) convertView.getTag();
			}else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_coupons1,
						null);
				imageCouponViewHolder = new ImageCouponViewHolder();

				imageCouponViewHolder.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_main);
				imageCouponViewHolder.photoImage = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				imageCouponViewHolder.rmbText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_rmb);
				imageCouponViewHolder.priceText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_price);
				imageCouponViewHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_name);
				imageCouponViewHolder.limitText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_limit);
				imageCouponViewHolder.dateText = (TextView) convertView
						.findViewById(R.id.tv_item_coupons_date);

				convertView.setTag(imageCouponViewHolder);
			}

			// equals is called on coupon_id, so every picture coupon needs a non-null coupon_id.
			// The else branch resets the background so a recycled highlighted row does not keep
			// the elevation drawable.
			if (this.status.equals("0") && items.get(childPosition).get("coupon_id").equals(this.selectedCouponId))  {
                imageCouponViewHolder.mainLayout.setBackground(activity.getResources()
						.getDrawable(R.drawable.elevation));
            } else {
				imageCouponViewHolder.mainLayout.setBackgroundResource(R.color.white);
			}
			imageCouponViewHolder.priceText.setText(items.get(childPosition).get("coupon_amount") + "");

			// The type is compared as text, so a numeric 1 and the string "1" both select the
			// first icon. Any value other than "1", "2" or "3" leaves the ImageView's current
			// drawable in place.
			String type = items.get(childPosition).get("coupon_type") + "";

			if (type.equals("1")){
				imageCouponViewHolder.photoImage.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.coupon_mopoints));
			} else if(type.equals("2")){
				imageCouponViewHolder.photoImage.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.coupon_price));
			} else if(type.equals("3")){
				imageCouponViewHolder.photoImage.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.coupon_demand));
			}

			imageCouponViewHolder.limitText.setText(items.get(childPosition).get("coupon_order_amount") + "");
			imageCouponViewHolder.nameText.setText(items.get(childPosition).get("coupon_name") + "");
			// This layout reads coupon_name, begin_time and end_time, where the store layout reads
			// store_name, coupon_beginTime and coupon_endTime.
			imageCouponViewHolder.dateText.setText(items.get(childPosition).get("begin_time") + ""
					+ items.get(childPosition).get("end_time"));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the group's "value" list; an empty list gives a group with no
		// children.
		return ((List) groups.get(groupPosition).get("value")).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Group rows come from one layout only, so the tag can be cast without a type check.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_coupons_title,
					null);
			groupViewHolder = new GroupViewHolder();

			groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			groupViewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// Both branches do the same thing. size() counts the entries of the group Map, not its
		// coupons, so a group with a title and a value list always gets its text cleared.
		if (((String) this.groups.get(groupPosition).get("title")).equals("")) {
			if (this.groups.get(groupPosition).size() > 0) {
				groupViewHolder.nameText.setText("");
			} else {
				groupViewHolder.mainLayout.setVisibility(View.GONE);
			}
		} else {
			if (this.groups.get(groupPosition).size() > 0) {
				groupViewHolder.nameText.setText("");
			} else {
				groupViewHolder.mainLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list report clicks on coupon rows.
		return true;
	}

	/**
	 * Holds the views of item_coupons. rmbText is only recolored, never given text.
	 */
	class CouponViewHolder {
		RelativeLayout itemLayout;
		TextView rmbText;
		TextView priceText;
		TextView nameText;
		TextView limitText;
		TextView dateText;
    }

	/**
	 * Holds the views of item_coupons1. mainLayout carries the highlight background and photoImage
	 * the type icon.
	 */
	class ImageCouponViewHolder {
		LinearLayout mainLayout;
		ImageView photoImage;
		TextView rmbText;
		TextView priceText;
		TextView nameText;
		TextView limitText;
		TextView dateText;
    }

	/**
	 * Holds the title layout's views. mainLayout is hidden when the group Map is empty.
	 */
	class GroupViewHolder {
		TextView nameText;
		LinearLayout mainLayout;
    }

}
