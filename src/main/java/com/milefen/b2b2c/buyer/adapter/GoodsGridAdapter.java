/*
 * Builds, for each category group in a list, a view with the group's name and a grid of its items
 * three per row, each cell showing an image and a name. getView first sizes the grid from the
 * group's item count with updateCounts. It then creates every row and cell with the create
 * helpers, stores them in a holder, and calls bindRow once per row to fill text, images and click
 * handlers. The group, item, rowCount and itemCount fields are overwritten on each getView call,
 * so bindRow reads the counts of the group built most recently. Cell taps report the item index
 * within its group and the group position to the listener set through setClickListener.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.models.CategoryData;
import com.milefen.b2b2c.buyer.models.CategoryItem;
import com.milefen.b2b2c.buyer.util.DensityUtil;
import com.milefen.b2b2c.buyer.util.OnPositionClickListener;

import java.util.List;

/** 
 * 商品网格视图适配器
 */
public class GoodsGridAdapter extends BaseAdapter {
	private BaseActivity activity;
	private LayoutInflater inflater;
	private CategoryItem item;
	/**
	 * Display size in pixels, filled once in the constructor and used only to derive columnWidth.
	 */
	private Point screenSize;
	private WindowManager windowManager;
	private List<CategoryData> groups;
	private OnPositionClickListener clickListener;
	/**
	 * Group being rendered; reassigned at the start of every getView call.
	 */
	private CategoryData group;
	/**
	 * Counts for the current group, plus one cell width shared by every cell and name label.
	 */
	private int rowCount, itemCount, columnWidth;
	
	public GoodsGridAdapter(MainActivity activity, List<CategoryData> groups) {
		this.activity = activity;
		this.groups = groups;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = activity.getWindowManager();
		screenSize = new Point();
		windowManager.getDefaultDisplay().getSize(screenSize);
		// Screen width minus the pixel value DensityUtil.dpToPx gives for 140, split into three
		// columns. For example, a 1080-wide screen with 420 for the margin gives each column (1080
		// - 420) / 3 = 220 pixels. It is computed once, so a later change of display size is not
		// reflected.
		columnWidth = (screenSize.x - DensityUtil.dpToPx(activity, 140)) / 3;
	}

	/**
	 * Sets itemCount to the list size and rowCount to that size divided by three, rounded up. For
	 * example, 7 items give ceil(7 / 3.0) = 3 rows, the last holding one item. An empty list
	 * yields zero rows, so no row is built or bound.
	 */
	private void updateCounts(List items) {
		if (items.size() > 0) {
			itemCount = items.size();
			rowCount = (int) Math.ceil(itemCount / 3.0);
		} else {
			itemCount = 0;
			rowCount = 0;
		}
	}

	/**
	 * Image fills the cell width at a fixed 80 height. The Fresco hierarchy fades loads in over
	 * 300 ms and shows a stub image until the picture arrives. On failure it shows an error image
	 * centred without upscaling; a loaded picture is centre-cropped.
	 */
	private SimpleDraweeView createImageView() {
		SimpleDraweeView imageView = new SimpleDraweeView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 80));
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);

		Resources resources = activity.getResources();
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
				.setFadeDuration(300)
				.setPlaceholderImage(resources.getDrawable(R.mipmap.ic_stub))
				.setFailureImage(resources.getDrawable(R.mipmap.ic_error), ScalingUtils.ScaleType.CENTER_INSIDE)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();

		imageView.setHierarchy(hierarchy);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return imageView;
	}

	/**
	 * Single-line, 12sp black label one column wide; long item names are cut with an ellipsis at
	 * the end instead of wrapping.
	 */
	private TextView createTextView() {
		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, DensityUtil.dpToPx(activity, 20));
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);
		textView.setSingleLine(true);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(12.0f);
		textView.setGravity(Gravity.CENTER);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
	
	/**
	 * Vertical cell of column width and fixed 100 height, with a 10 left margin separating it from
	 * the cell before. It is clickable so the listener attached in bindRow receives taps.
	 */
	private LinearLayout createCellLayout() {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, DensityUtil.dpToPx(
				activity, 100));
		params.leftMargin = DensityUtil.dpToPx(activity, 10);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setWeightSum(1);
		layout.setClickable(true);
		return layout;
	}
	
	/**
	 * Horizontal row spanning the parent width, with a 10 bottom margin between rows.
	 */
	private LinearLayout createRowLayout() {
		LinearLayout rowLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtil.dpToPx(activity, 10);
		rowLayout.setLayoutParams(params);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		return rowLayout;
	}

	@Override
	public int getCount() {
		return this.groups.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the groups list.
	 */
	public CategoryData getGroup(int pos) {
		return this.groups.get(pos);
	}

	@Override
	public Object getItem(int pos) {
		return getGroup(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int groupPos, View view, ViewGroup vg) {
		final GoodsGridHolder holder;
		int firstColIndex, secondColIndex, thirdColIndex;
		this.group = getGroup(groupPos);
		
		// Groups differ in item count, so the row layout is always rebuilt
		if (true) {
			// Counts must be refreshed before the arrays below are sized, because their lengths
			// come from itemCount and rowCount.
			updateCounts(group.getItems());
			// Inflated without a parent, so layout parameters on the layout file's root are not
			// applied.
			view = inflater.inflate(R.layout.goods_type_second, null);
			holder = new GoodsGridHolder();
			holder.title = (TextView) view.findViewById(R.id.tvName);
			holder.rowContainer = (LinearLayout) view.findViewById(R.id.linearLayout);
			// Item-indexed arrays hold every cell, image and name by the item's position in the
			// group. The rows array holds each row layout by row index; bindRow looks views up in
			// both.
			holder.images = new SimpleDraweeView[itemCount];
			SimpleDraweeView imageViews[] = holder.images;
			holder.cells = new LinearLayout[itemCount];
			LinearLayout layouts[] = holder.cells;
			holder.names = new TextView[itemCount];
			TextView textViews[] = holder.names;
			holder.rows = new LinearLayout[rowCount];
			LinearLayout rows[] = holder.rows;

			// Row k takes items 3k, 3k+1 and 3k+2, and columns at or past itemCount are skipped.
			// For 7 items the third row holds only item 6.
			for (int k = 0; k < this.rowCount; k++) {
				firstColIndex = k * 3;
				secondColIndex = firstColIndex + 1;
				thirdColIndex = firstColIndex + 2;
				
				if (firstColIndex < this.itemCount){
					// A new row layout is created only with the first column; the second and third
					// columns append to holder.rowLayout, which still refers to this row.
					holder.cellOne = createCellLayout();
					holder.imageOne = createImageView();
					holder.nameOne = createTextView();
					holder.rowLayout = createRowLayout();
					holder.cellOne.addView(holder.imageOne);
					holder.cellOne.addView(holder.nameOne);
					holder.rowLayout.addView(holder.cellOne);
					imageViews[firstColIndex] = holder.imageOne;
					textViews[firstColIndex] = holder.nameOne;
					layouts[firstColIndex] = holder.cellOne;
				}
				
				if (secondColIndex < this.itemCount){
					holder.cellTwo = createCellLayout();
					holder.imageTwo = createImageView();
					holder.nameTwo = createTextView();
					holder.cellTwo.addView(holder.imageTwo);
					holder.cellTwo.addView(holder.nameTwo);
					holder.rowLayout.addView(holder.cellTwo);
					imageViews[secondColIndex] = holder.imageTwo;
					textViews[secondColIndex] = holder.nameTwo;
					layouts[secondColIndex] = holder.cellTwo;
				}
				
				if (thirdColIndex < this.itemCount){
					holder.cellThree = createCellLayout();
					holder.imageThree = createImageView();
					holder.nameThree = createTextView();
					holder.cellThree.addView(holder.imageThree);
					holder.cellThree.addView(holder.nameThree);
					holder.rowLayout.addView(holder.cellThree);
					imageViews[thirdColIndex] = holder.imageThree;
					textViews[thirdColIndex] = holder.nameThree;
					layouts[thirdColIndex] = holder.cellThree;
				}
				
				rows[k] = holder.rowLayout;
				// Rows are appended under the title in order.
				holder.rowContainer.addView(holder.rowLayout);
			}
			
			view.setTag(holder);
		} else {
			holder = (GoodsGridHolder) view.getTag();
		}
		
		holder.title.setText(this.group.getName());
		
		// Every row of the current group is bound. An exception while binding stops the remaining
		// rows and is discarded, and the view is still returned.
		try {
			for (int row = 0; row < this.rowCount; row++) {
				bindRow(row, holder, this.group.getItems(), groupPos);
			}
		} catch (Exception e) {

		}
		
		return view;
	}

	/**
	 * Fills one row by looking up its cells in the holder arrays by item index. For each column
	 * that exists in items, it sets the image URI, the name and a click handler. The first column
	 * also controls the visibility of the whole row; the second and third columns are touched only
	 * when present.
	 */
	public void bindRow(int rowIndex, GoodsGridHolder holder, List<CategoryItem> items, final int groupPos) {
		final int count = items.size(), firstColIndex = rowIndex * 3, secondColIndex = firstColIndex + 1, thirdColIndex = firstColIndex + 2;
		holder.cellOne = holder.cells[firstColIndex];
		holder.nameOne = holder.names[firstColIndex];
		holder.imageOne = holder.images[firstColIndex];
		holder.rowLayout = holder.rows[rowIndex];
		
		if (firstColIndex < count) {
			this.item = items.get(firstColIndex);
			holder.imageOne.setImageURI(Uri.parse(this.item.getImageUrl()));
			holder.nameOne.setText(this.item.getName());
			// The listener captures the column's item index and groupPos. For example, the first
			// cell of row 1 reports onClick(3, groupPos).
			holder.cellOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null){
						clickListener.onClick(firstColIndex , groupPos);
					}
				}
			});
			
			holder.cellOne.setVisibility(View.VISIBLE);
			holder.nameOne.setVisibility(View.VISIBLE);
			holder.imageOne.setVisibility(View.VISIBLE);
			holder.rowLayout.setVisibility(View.VISIBLE);
		} else {
			// When the row's first index is beyond the item count, the row and its first cell are
			// hidden.
			holder.cellOne.setVisibility(View.GONE);
			holder.nameOne.setVisibility(View.GONE);
			holder.imageOne.setVisibility(View.GONE);
			holder.rowLayout.setVisibility(View.GONE);
		}
		
		if (secondColIndex < count) {
			// The arrays are read only inside the bound check, because each has exactly count
			// slots.
			holder.cellTwo = holder.cells[secondColIndex];
			holder.nameTwo = holder.names[secondColIndex];
			holder.imageTwo = holder.images[secondColIndex];
			this.item = items.get(secondColIndex);
			holder.nameTwo.setText(this.item.getName());
			holder.imageTwo.setImageURI(Uri.parse(this.item.getImageUrl()));
			holder.cellTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {					
					if (clickListener != null){
						clickListener.onClick(secondColIndex, groupPos);
					}
				}
			});
			
			holder.cellTwo.setVisibility(View.VISIBLE);
			holder.nameTwo.setVisibility(View.VISIBLE);
			holder.imageTwo.setVisibility(View.VISIBLE);
		}
		
		if (thirdColIndex < count) {
			holder.cellThree = holder.cells[thirdColIndex];
			holder.nameThree = holder.names[thirdColIndex];
			holder.imageThree = holder.images[thirdColIndex];
			this.item = items.get(thirdColIndex);
			holder.nameThree.setText(this.item.getName());
			holder.imageThree.setImageURI(Uri.parse(this.item.getImageUrl()));
			holder.cellThree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (clickListener != null){
						clickListener.onClick(thirdColIndex, groupPos);
					}
				}
			});
			
			holder.cellThree.setVisibility(View.VISIBLE);
			holder.nameThree.setVisibility(View.VISIBLE);
			holder.imageThree.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * A null listener is ignored, so once a listener is set it cannot be removed through this
	 * method.
	 */
	public void setClickListener(OnPositionClickListener clickListener) {
		if (clickListener != null) {
			this.clickListener = clickListener;
		}
	}

	/**
	 * The One, Two, Three and rowLayout fields are scratch references reassigned per row while
	 * building and binding. The arrays keep the lasting references to every view.
	 */
	private final class GoodsGridHolder {
		public TextView title;
		public LinearLayout rowContainer;
		
		public LinearLayout cellOne;
		public LinearLayout cellTwo;
		public LinearLayout cellThree;
		
		public TextView nameOne;
		public TextView nameTwo;
		public TextView nameThree;
		
		public SimpleDraweeView imageOne;
		public SimpleDraweeView imageTwo;
		public SimpleDraweeView imageThree;
		
		public LinearLayout rowLayout;
		
		public LinearLayout[] cells;
		public TextView[] names;
		public SimpleDraweeView[] images;
		public LinearLayout[] rows;
	}
}
