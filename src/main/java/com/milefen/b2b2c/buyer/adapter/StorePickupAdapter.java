/*
 * Lists the store pickup details of one order: a header row, one row per pickup option, and a
 * footer with the total price and a button that opens the order detail. Option rows show the
 * pickup code, address and pickup period. Tapping a row's code area renders that code as a QR
 * bitmap with ZXing and shows it in a centered popup while the window behind is dimmed.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.fragment.OrderAllTabFragment;
import com.milefen.b2b2c.buyer.models.ProductData;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;

public class StorePickupAdapter extends BaseAdapter{
	
	PullToRefreshListView listView;
	private BaseActivity activity;
	private ProductData data;
	LayoutInflater inflater;
	private String orderId;
	public StorePickupAdapter(ProductData data, Context context, String orderId, PullToRefreshListView Listview) {
		this.data = data;
		this.activity = (BaseActivity)context;
		this.orderId = orderId;
		this.listView = Listview;
		inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Maps each set module to a black pixel and each clear one to white in a row-major array, then
	 * copies it into an RGB_565 bitmap of the matrix's size. In a 3x3 matrix, the module at column
	 * 2, row 1 lands at index 1*3+2 = 5.
	 */
	private Bitmap matrixToBitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < h; x++) {
				int color = Color.WHITE;
				if (matrix.get(y, x)) {
					color = Color.BLACK;
				}
				rawData[x * w + y] = color;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Dims the activity window to alpha 0.3 while the 280dp square popup shows, and the dismiss
	 * listener restores alpha 1 however the popup closes.
	 */
	private void showQrPopup(String text) {
		View view = activity.getLayoutInflater().inflate(R.layout.popupwindow_recode,null);
		final PopupWindow popupWindow = new PopupWindow(view, BaseActivity.dpToPx(activity, 280f),BaseActivity.dpToPx(activity, 280f));
		ImageView deleteImageView = (ImageView) view.findViewById(R.id.delete);
		deleteImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		ImageView recodeImageView = (ImageView) view.findViewById(R.id.recode);
		// createQrCode returns null when encoding fails, which leaves the image view empty.
		recodeImageView.setImageBitmap(StorePickupAdapter.this.createQrCode(text));

		popupWindow.setFocusable(true);
		popupWindow.update();
		final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Encodes the text as a QR code 220dp square in pixels; any exception is printed and null is
	 * returned.
	 */
	public Bitmap createQrCode(String text) {
		int width = BaseActivity.dpToPx(activity, 220f);
		int height = BaseActivity.dpToPx(activity, 220f);
		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width,height);
			return matrixToBitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public int getCount() {
		// Two extra rows: position 0 is the header and size+1 the footer, with options at 1 to
		// size. With 3 options the count is 5 and the footer sits at 4.
		return data.getOptions().size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the whole ProductData, not a single option.
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The row kind is chosen by position alone, and each branch inflates its own layout.
		if ((position == 0)) {
			if (convertView != null && holder != null) {
				ViewHolder holder2 = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_first_online,null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}
		} else if (position == (data.getOptions().size() + 1) || (data.getOptions().size() == 0 && position == 1)) {
			if (convertView != null && holder != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_last_online, null);
				holder = new ViewHolder();
				holder.okButton = (Button) convertView.findViewById(R.id.last_btn_ok);
				holder.priceView = (TextView) convertView.findViewById(R.id.last_price);
				holder.okButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						OrderAllTabFragment.REFRESH = true;
						activity.openOrderNormalDetailMy("0", orderId, activity.getCurrentFragment(),0);
					}
					
				});
				convertView.setTag(holder);
			}
			holder.priceView.setText("￥" + data.getTotalPrice());
		} else if (data.getOptions().size() != 0) {

			if (convertView != null && holder != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_second_online, null);
				holder = new ViewHolder();
				holder.numberView = (TextView) convertView.findViewById(R.id.secend_mentionNumber);
				holder.addressView = (TextView) convertView.findViewById(R.id.secend_address);
				holder.recodeLayout = (LinearLayout) convertView.findViewById(R.id.recode);
				holder.timeView = (TextView) convertView.findViewById(R.id.get_time);
				convertView.setTag(holder);
			}
			// position-1 maps the row to its option, since the header takes position 0.
			holder.numberView.setText(data.getOptions().get(position-1).getPickupCode());
			holder.recodeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The code is read again from the list at tap time, not from the value bound
					 // above.
					 String text=data.getOptions().get(position-1).getPickupCode();
					 // An empty code does not open the QR popup. The null test comes before equals,
					 // so a null code is skipped as well.
					 if(text==null||text.equals("")){
						 
					 }else{
						 showQrPopup(text);
					 }
				}
			});
			holder.addressView.setText(data.getOptions().get(position-1).getAddress());
			holder.timeView.setText("为了您能买到优质的商品，请于付款后"+data.getPickupPeriod()+"内到店提货");
		}
		return convertView;
	}

	/**
	 * Filled per layout: the footer uses okButton and priceView, option rows use the other four,
	 * and the header uses none.
	 */
	public static class ViewHolder {
		TextView numberView;
		TextView addressView;
		LinearLayout recodeLayout;
		Button okButton;
		TextView priceView;
		TextView timeView;
	}
}
