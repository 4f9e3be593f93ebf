/*
 * Shows a bottom-anchored dialog where the buyer picks one value per spec group and a quantity,
 * then adds the goods to the cart, buys now, or buys with an F code. onCreate inflates the views,
 * keeps the action buttons disabled and calls loadGoodsSpec, whose response sets the price, stock,
 * images, min and max counts and the quantity watcher, and re-enables the buttons.
 * SpecGroupAdapter draws one row per spec group, each holding a grid driven by SpecValueAdapter.
 * Tapping a value updates specIndexMap and specValueMap, rebuilds gsp from every group's selection
 * and reloads. The add and buy buttons share clickListener, which for goods type "15" first asks
 * the server whether the buyer may buy and only then calls addToCart, buyNow or showFCodeBuy.
 * Callers can read the getters, such as getBottomFlag, after the dialog closes.
 */
package com.milefen.b2b2c.buyer.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.toolbox.CacheFactory;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call, preference read, toast and navigation goes through the BaseActivity passed
 * in, so the dialog must not outlive that activity.
 */
public class GoodsEditDialog extends Dialog {
	private BaseActivity activity;
	private View contentView;
	private TextView priceText, stockText, selectedSpecText;
	private EditText countEdit;
	private ListView specList;
	private SpecValueAdapter specValueAdapter;
	private SimpleDraweeView imageView;
	/**
	 * Spec groups in display order. Each is an object with "spec_key" and a "spec_values" array of
	 * objects holding "id" and "val". Group indexes here are the keys of specIndexMap and
	 * specValueMap.
	 */
	private JSONArray specs;
	/**
	 * Last quantity parsed by the TextWatcher. It is a double, so decimal input can be parsed
	 * before it is rejected.
	 */
	double countValue=0;
	Button addCartButton,buyButton;
	ImageButton plusButton,minusButton;
	/**
	 * gsp is a comma-separated list of spec value ids, one per group in specs order, for example
	 * "12,40". bottomFlag stays "0" until the bottom button sets it to "1".
	 */
	private String goodsId = "", gsp = "", selectedSpecs = "", bottomFlag = "0",layoutMode,extraInfo, areaId = "";
    /**
     * Both maps are keyed by the Integer group index. specIndexMap holds the chosen index within
     * that group's spec_values, and specValueMap holds the chosen "val" text.
     */
    private Map specIndexMap = new HashMap(), specValueMap = new HashMap();
    /**
     * Kept as the string received from the server. It is "0" until the first spec response, and
     * getPriceValue parses it on demand.
     */
    private String unitPrice = "0";
    /**
     * minCount starts from the constructor and is replaced by each spec response. maxCount comes
     * from the response's stock "count", then is capped by the F-code and fixed-count modes.
     */
    private int minCount, maxCount = 0;
    private ArrayList<String> imageUrls = new ArrayList<>();
	private boolean depositMode = false, fCodeMode = false, fixedCountMode = false;
	private int fixedCount = 0;
	/**
	 * Ensures the quantity TextWatcher is attached at most once, even though loadGoodsSpec runs
	 * again after every spec tap.
	 */
	private boolean countWatcherAdded = false;
	private String goodsType = "15",typeErrorMessage = "",limitFlag="",limitType="";

	/**
	 * Only stores its arguments. Views are built in onCreate and nothing is requested until the
	 * dialog is shown.
	 */
	public GoodsEditDialog(BaseActivity activity, int themeId, JSONArray specs,
						   String goodsId, String gsp, String extraInfo, String layoutMode,
						   String areaId, boolean depositMode, boolean fCodeMode, boolean fixedCountMode,
						   int fixedCount, String goodsType, String typeErrorMessage,String limitFlag,String limitType, int minCount) {
		super(activity, themeId);
		this.activity = activity;
		this.specs = specs;
		this.goodsId = goodsId;
		this.gsp = gsp;
		this.extraInfo = extraInfo;
		this.layoutMode = layoutMode;
		this.areaId = areaId;
		this.depositMode = depositMode;
		this.fCodeMode = fCodeMode;
		this.fixedCountMode = fixedCountMode;
		this.fCodeMode = fCodeMode;
		this.fixedCount = fixedCount;
		this.goodsType = goodsType;
		this.typeErrorMessage = typeErrorMessage;
		this.limitFlag = limitFlag;
		this.limitType = limitType;
		this.minCount = minCount;

	}

	/**
	 * 加入购物车
	 */
	@SuppressLint("CommitPrefEdits")
	protected void addToCart() {
		// Sends the current goods, spec ids, count and area to add_goods_cart. User id, token and
		// the accumulated guest cart ids come from the "user" preferences at call time.
		Map params = new HashMap();
		SharedPreferences sp = activity.getSharedPreferences("user",Context.MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");
		String token = sp.getString("token", "");
		String cart_mobile_ids = sp.getString("cart_mobile_ids", "");
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("cart_mobile_ids", cart_mobile_ids);
		params.put("goods_id", goodsId);
		// An empty count box only shows a toast. The map then simply has no "count" entry.
		if (countEdit.getText().toString().equals(""))
			Toast.makeText(activity, "购买数量不能为空", Toast.LENGTH_SHORT).show();
		else
			params.put("count", countEdit.getText().toString() + "");
		params.put("gsp", gsp);
		params.put("area_id", areaId);
		// cart_type "2" and sn "true" are fixed values that are also sent identically by buyNow.
		params.put("cart_type","2");
		params.put("sn", "true");
		
		// The request is queued on the CacheFactory instance. handleJson runs when onResponse
		// delivers the JSON, and the error listener runs on a network failure.
		CacheFactory.getInstance(activity)
				.add(new JsonPostRequest(activity,
						activity.getServerAddress()+"/app/add_goods_cart.htm",
						new Response.ResponseListener() {

							public void handleJson(JSONObject response) {

								try {
									int code = response.getInt("code");
									
									// Codes 0, 1 and 2 are all treated as success. Each listed
									// negative code maps to its own toast, and any other value
									// falls through to the generic invalid-parameter toast at the
									// end.
									if (code == 0 || code == 1 || code == 2) {
										// The returned cart id is stored only when no user_id is
										// saved. It is appended with a trailing comma, so "5,9,"
										// plus cart id 12 becomes "5,9,12,", and later requests
										// send the whole list.
										if ("".equals(user_id)) {
											String cartId = response.getString("cart_id");
											if (!cartId.equals("")) {
												SharedPreferences.Editor editor = sp.edit();
												editor.putString("cart_mobile_ids",
														cart_mobile_ids + cartId+ ",");
												// commit writes synchronously, so the updated id
												// list is stored before the success dialog appears.
												editor.commit();

											}
										}
										// "去购物车" closes this dialog and then opens the cart. "再逛逛"
										// only closes the alert, so the spec dialog stays open for
										// another choice.
										AlertDialog dialog = new AlertDialog.Builder(activity)
												.setTitle("添加成功！")
												.setMessage("商品已成功加入购物车")
												.setPositiveButton("去购物车", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int which) {
														GoodsEditDialog.this.dismiss();
														activity.openCart1();
													}
												})
												.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int which) {

													}
												})
												.create();
										dialog.show();
									} else if(code == -100){
										Toast.makeText(activity, "添加失败，请稍后重试",
												Toast.LENGTH_SHORT).show();

									} else if(code == -3){
										Toast.makeText(activity, "库存不足",
												Toast.LENGTH_SHORT).show();

									}else if(code == -4){
										Toast.makeText(activity, "超过限购数量",
												Toast.LENGTH_SHORT).show();
									}else if(code == -5){
										Toast.makeText(activity, "限购商品,请登录",
												Toast.LENGTH_SHORT).show();
									} else if(code == -1){
										Toast.makeText(activity, "添加失败",
												Toast.LENGTH_SHORT).show();
									}else if(code == -2){
										Toast.makeText(activity, "商品已下架",
												Toast.LENGTH_SHORT).show();
									}else if(code == -7){
										Toast.makeText(activity, "不能购买自己店铺的商品",
												Toast.LENGTH_SHORT).show();
									}else if(code == -6){
										// start_num is optional. Without it the toast ends with an
										// empty number.
										String start_num = "";
										if(response.has("start_num")){
											start_num = response.getString("start_num");
										}
										Toast.makeText(activity, "购买数量低于起售数量,起售数量为"+start_num,
												Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(activity, "参数非法",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A missing "code" or "cart_id" field ends up here and is only
									// logged, so the user sees no message.
									ThrowableExtension.printStackTrace(e);
								}

							}

							@Override
							public void onResponse(Object response) {
								handleJson((JSONObject) response);
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(RequestError error) {
								// A failed request only dismisses the activity's loading dialog.
								// No toast is shown.
								activity.dismissLoadingDialog(1);

							}
						}, params));
	}

	/**
	 * 调整Dialog初始位置
	 */
	public void setWindowPosition(int x, int y) {
		// Sets the slide-from-bottom animation and a transparent window background, so only the
		// inflated layout's own background is visible.
		Window window = getWindow();
		window.setWindowAnimations(R.style.AnimBottom);
		window.setBackgroundDrawableResource(R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();
		// With bottom gravity, x and y are offsets from the bottom edge. onCreate passes 0,0,
		// which keeps the dialog flush with the bottom.
		params.gravity = Gravity.BOTTOM;
		params.x = x;
		params.y = y;
		window.setAttributes(params);

		// The width is applied in a second setAttributes call, making the dialog as wide as the
		// default display in pixels.
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();

		window.setAttributes(p);
	}

	/**
	 * Sets a GridView's height to the total height of its rows so it can sit inside the spec
	 * ListView without scrolling on its own.
	 */
	public void resizeGridHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter != null) {
			Field field;
			int column = 0;
			int horizontalSpacing = 0;
			try {
				Class<?> viewClass = gridView.getClass();

				// The requested column count and spacing are read by reflection from GridView's
				// private fields. If that fails, the column count stays 0 and the grid is left at
				// its layout height.
				field = viewClass.getDeclaredField("mRequestedNumColumns");
				field.setAccessible(true);
				column = (int) field.get(gridView); // 获得列数

				field = viewClass.getDeclaredField("mRequestedHorizontalSpacing");
				field.setAccessible(true);
				horizontalSpacing = (int) field.get(gridView); // 获得水平间距
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				horizontalSpacing = 0;
			}
			if (column == 0) {
				return;
			}

			// Ceiling division of items by columns. For example, 7 values in 3 columns gives 7 % 3
			// = 1 > 0, so 7 / 3 + 1 = 3 rows, while 6 values give exactly 2 rows.
			int row = adapter.getCount() % column > 0 ? adapter.getCount()	/ column + 1 : adapter.getCount() / column;
			int totalHeight = 0;
			// Measures one item per row, using adapter positions 0 to row-1 with an unspecified
			// measure spec. This assumes every item in a row has the same height as the one
			// measured.
			for (int i = 0; i < row; i++) {
				View listItem = adapter.getView(i, null, gridView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// The spacing is added between rows only. For example, 3 rows of 40px with spacing 10
			// give 120 + 10 * 2 = 140px.
			params.height = totalHeight + horizontalSpacing * (row - 1);
			gridView.setLayoutParams(params);
		}
	}

    /**
     * 设置ListView高度
     * @param listView
     */
    public void resizeListHeight(ListView listView) {
        // Sizes the spec group list. With exactly one group the list is as tall as that measured
        // row. With two or more it is fixed at 200dp and scrolls.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            if(listAdapter.getCount() < 2){
                View listItem = listAdapter.getView(0, null, listView);
                listItem.measure(0, 0);
                params.height = listItem.getMeasuredHeight();
            } else {
                params.height = BaseActivity.dpToPx(activity,200.0F);
            }
            listView.setLayoutParams(params);
        }
    }
    
	/**
	 * 请求商品规格
	 */
    public void loadGoodsSpec(String gsp) {
		
    	// Posts the given gsp to load_goods_gsp. The response drives most of the dialog's state.
    	// This runs once from onCreate and again after every spec value tap.
    	Map params = new HashMap();
		params.put("user_id", activity.getUserParams().get("user_id"));
		params.put("token", activity.getUserParams().get("token"));
		params.put("id", goodsId);
		params.put("gsp", gsp);

        // areaId is refreshed from the "area_id" user preference on each load. addToCart and
        // buyNow send this stored value rather than the constructor argument.
        areaId = activity.getUserPref("area_id");
        params.put("area_id", areaId);

		// Cleared before the request, so after the response the list holds only the latest spec's
		// big images. getImageUrls hands out this same list object.
		imageUrls.clear();

		CacheFactory.getInstance(activity)
				.add(new JsonPostRequest(activity,
						activity.getServerAddress()+"/app/load_goods_gsp.htm",
						new Response.ResponseListener() {
							public void handleJson(JSONObject response) {
								try {

                                    // Runs before the "ret" check, so even a failed response
                                    // resets the quantity box to salenum_start, or to 1 when that
                                    // field is missing.
                                    minCount = (response.has("salenum_start") ? response.getInt("salenum_start") : 1);
                                    countEdit.setText("" + minCount);

									// Comparing the string form accepts both a boolean true and
									// the string "true" for "ret".
									if (("" + response.getString("ret")).equals("true")) {

										plusButton.setClickable(true);
										minusButton.setClickable(true);

                                        if(response.has("img_list")){
                                            JSONArray imgArray = response.getJSONArray("img_list");
                                            for(int i = 0; i < imgArray.length(); i++) {
                                                // Every "bigImg" is collected for getImageUrls,
                                                // while only the first entry's "smallImg" is loaded
                                                // into the thumbnail.
                                                imageUrls.add(imgArray.getJSONObject(i).getString("bigImg").toString());
                                            }
                                            if(imgArray.length() > 0) {
                                                BaseActivity.loadImage(imgArray.getJSONObject(0).getString("smallImg").toString(),imageView);
                                            }
                                        }

										// "count" is parsed as a double and truncated, so "12.0"
										// gives 12.
										maxCount = (int) Double.parseDouble(response.get("count").toString());
										// Zero stock greys out and disables both actions.
										// Otherwise F-code mode caps the maximum at 1, and
										// fixed-count mode then replaces it with fixedCount, so
										// fixed count wins when both modes are set.
										if(maxCount == 0){
											addCartButton.setBackgroundColor(activity.getResources().getColor(R.color.gray));
											buyButton.setBackgroundColor(activity.getResources().getColor(R.color.gray));
											addCartButton.setClickable(false);
											buyButton.setClickable(false);
										} else {
											if(fCodeMode){
												maxCount = 1;
											}
											
											if(fixedCountMode){
												maxCount = fixedCount;
											}
											
											addCartButton.setBackgroundColor(activity.getResources().getColor(R.color.light_yellow));
											buyButton.setBackgroundColor(activity.getResources().getColor(R.color.red));
											addCartButton.setClickable(true);
											buyButton.setClickable(true);
										}

                                        // The quantity watcher is only attached when the box
                                        // already holds text. The box was filled with minCount
                                        // just above, so it is normally attached here, once only.
                                        if (countEdit.getText().toString().trim().equals("")) {
                                            countEdit.setText("" + minCount);
                                        } else if (!countWatcherAdded) {
                                             countWatcherAdded = true;
                                             countEdit.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // The watcher validates each edit. Text that does
                                                    // not start with "." is parsed, while a leading "."
                                                    // or empty text counts as 0. Any "." drops the last
                                                    // character and shows a toast, so "3." becomes "3".
                                                    // Each setText here re-enters onTextChanged with the
                                                    // new text.
                                                    int betweenStrings = s.toString().indexOf(".");
                                                    if(s.toString().length()>0&&betweenStrings!=0) {
                                                        countValue = Double.parseDouble(s.toString());
                                                    }else{
                                                        countValue=0;
                                                    }
                                                    if (betweenStrings>=0){
                                                        countEdit.setText(s.toString().substring(0, s.length()-1));
                                                        countEdit.setSelection(countEdit.getText().length());// 光标默认到最后
                                                        Toast.makeText(activity, "请输入整数", Toast.LENGTH_SHORT).show();
                                                    }
                                                    // Below the minimum, the value is raised to
                                                    // minCount, for example min 5 and typed "2" give
                                                    // "5". When minCount exceeds maxCount the box is set
                                                    // to maxCount instead, unless it already holds it.
                                                    // Empty text counts as 0, so it also snaps to the
                                                    // minimum.
                                                    if (countValue < minCount) {
                                                        if(minCount > maxCount){
                                                            if(countValue != maxCount){
                                                                countEdit.setText("" +  maxCount);
                                                            }
                                                        } else {
                                                            countEdit.setText("" + minCount);
                                                        }
                                                    } else if(countValue < 1){
                                                        countValue = 1;
                                                        countEdit.setText("" + countValue);
                                                    }
                                                    // Values above the maximum are cut down to it, for
                                                    // example max 10 and typed "25" give "10". The
                                                    // cursor is then moved to the end. A value of
                                                    // exactly 1 skips both steps.
                                                    if(countValue != 1){
                                                        if(countValue > maxCount){
                                                            countEdit.setText(new BigDecimal(maxCount).toPlainString());
                                                        }
                                                        countEdit.setSelection(countEdit.getText().toString().length());//光标默认到最后
                                                    }
                                                }

                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {

                                                 }
                                             });
                                        }

                                        // Stock text uses the server's raw "count", ignoring the
                                        // F-code and fixed-count caps. Plain notation prints
                                        // "1E+3" as "1000".
                                        stockText.setText("库存：" + (new BigDecimal(response.getString("count"))).toPlainString() + "件");

										// A positive act_price takes precedence over price. For
										// example, act_price 0 with price 25 shows and stores 25.
										// unitPrice keeps the double's string form, such as
										// "19.9".
										if(response.getDouble("act_price")>0){

											priceText.setText("¥ " + activity.formatAmount(response.getDouble("act_price") + ""));
											unitPrice = response.getDouble("act_price") + "";

										}else{

											priceText.setText("¥ " + activity.formatAmount(response.get("price") + ""));
											unitPrice = response.get("price") + "";

										}

										
										// Rebuilds the "已选" label by matching gsp's i-th id
										// against group i's values. gsp must therefore list one id
										// per group in specs order. Each match is wrapped in two
										// pairs of single quotes and followed by a space.
										selectedSpecs  = "";
										String[] gsp_arry = gsp.split(",");
										for(int i=0;i<specs.length();i++){
											for(int j=0;j<specs.getJSONObject(i).getJSONArray("spec_values").length();j++){
												if(gsp_arry[i].equals(specs.getJSONObject(i).getJSONArray("spec_values").getJSONObject(j).get("id") + "")){
													selectedSpecs = selectedSpecs + "''" + specs.getJSONObject(i).getJSONArray("spec_values").getJSONObject(j).get("val") + "'' ";
												}
											}
										}
										selectedSpecText.setText("已选： " + selectedSpecs);
									}
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
							}

							@Override
							public void onResponse(Object response) {
								handleJson((JSONObject) response);
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(RequestError error) {
								activity.dismissLoadingDialog(1);
							}
						}, params));
	}

	/**
	 * Sends the same add_goods_cart request as addToCart, but success navigates instead of
	 * prompting. A logged-out user is sent to login and no request is made.
	 */
	public void buyNow() {
		if (activity.isLoggedIn()) {

			Map params = new HashMap();
			SharedPreferences sp = activity.getSharedPreferences("user",Context.MODE_PRIVATE);
			String user_id = sp.getString("user_id", "");
			String token = sp.getString("token", "");
			String cart_mobile_ids = sp.getString("cart_mobile_ids", "");
			params.put("user_id", user_id);
			params.put("token", token);
			params.put("cart_mobile_ids", cart_mobile_ids);
			params.put("goods_id", goodsId);
			if (countEdit.getText().toString().equals(""))
				Toast.makeText(activity, "购买数量不能为空", Toast.LENGTH_SHORT).show();
			else
				params.put("count", countEdit.getText().toString() + "");
			params.put("gsp", gsp);
			params.put("area_id", areaId);
			params.put("cart_type","2");
			params.put("sn", "true");

			CacheFactory.getInstance(activity).add(
					new JsonPostRequest(activity,
							activity.getServerAddress()+"/app/add_goods_cart.htm",
							new Response.ResponseListener() {

								public void handleJson(JSONObject response) {
									try {
										int code = response.getInt("code");

										// On success, goods_source "0" opens order confirmation
										// and "1" opens the cart, both with the returned cart id.
										// Any other goods_source value navigates nowhere.
										if (code == 0 || code == 1 || code == 2) {

											//判断立即购买传过来的参数goods_source为0时走订单确认页面。为1时走购物车
											String cartId = response.getString("cart_id");
											String goods_source = response.getString("goods_source");

											if(goods_source.equals("0")){
												activity.openToOrder(cartId);// 打开订单确认页面
											}else if(goods_source.equals("1")){
												activity.openCart(cartId);// 打开购物车页面
											}
										} else if(code == -100){
											Toast.makeText(activity, "添加失败，请稍后重试",
													Toast.LENGTH_SHORT).show();

										} else if(code == -3){
											Toast.makeText(activity, "库存不足",
													Toast.LENGTH_SHORT).show();

										}else if(code == -4){
											Toast.makeText(activity, "超过限购数量",
													Toast.LENGTH_SHORT).show();
										}else if(code == -5){
											Toast.makeText(activity, "限购商品,请登录",
													Toast.LENGTH_SHORT).show();
										} else if(code == -1){
											Toast.makeText(activity, "添加失败",
													Toast.LENGTH_SHORT).show();
										}else if(code == -2){
											Toast.makeText(activity, "商品已下架",
													Toast.LENGTH_SHORT).show();
										}else if(code == -7){
											Toast.makeText(activity, "不能购买自己店铺的商品",
													Toast.LENGTH_SHORT).show();
										}else if(code == -6){
											String start_num = "";
											if(response.has("start_num")){
												start_num = response.getString("start_num");
											}
											Toast.makeText(activity, "购买数量低于起售数量,起售数量为"+start_num,
													Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(activity, "参数非法",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
									}
								}

								@Override
								public void onResponse(Object response) {
									handleJson((JSONObject) response);
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(RequestError error) {
									activity.dismissLoadingDialog(1);
								}
							}, params));
		} else{
			activity.openLogin();
		}
	}

    /**
     * Prompts for an F code in a plain EditText. On confirm it posts the count, unitPrice, gsp and
     * the code to add_f_code_goods_cart through the CacheManager store. Area and cart type are not
     * sent here.
     */
    protected void showFCodeBuy() {
    	
        final EditText codeValue = new EditText(activity);

        new android.support.v7.app.AlertDialog.Builder(activity).setTitle("请输入F码").setView(codeValue)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
					// The request is built only when ClickThrottle.isClickAllowed returns true, so
					// a rejected tap just closes the prompt.
					if(ClickThrottle.isClickAllowed()) {

                        String fCode = codeValue.getText().toString();

                        Map params = new HashMap();
                        SharedPreferences sp = activity.getSharedPreferences("user",Context.MODE_PRIVATE);
                        String user_id = sp.getString("user_id", "");
                        String token = sp.getString("token", "");
                        String cart_mobile_ids = sp.getString("cart_mobile_ids", "");
                        params.put("user_id", user_id);
                        params.put("token", token);
                        params.put("cart_mobile_ids", cart_mobile_ids);
                        params.put("goods_id", goodsId);
                        params.put("count", countEdit.getText() + "");
                        params.put("price", unitPrice + "");
                        params.put("gsp", gsp);
                        params.put("f_code", fCode);

                        CacheManager.getInstance(activity).getStore().add(new JsonPostRequest(activity, activity.getServerAddress()+"/app/add_f_code_goods_cart.htm",
                                new Response.ResponseListener() {
                                    public void handleJson(JSONObject json) {
                                        try {
                                            // Success is the boolean "ret". For a user with no
                                            // saved id, the new id is read from "cart_mobile_id"
                                            // and appended with a trailing comma, the same way
                                            // addToCart does it.
                                            if (json.getBoolean("ret")) {

                                                if ("".equals(user_id)) {
                                                    String cartId = json.getString("cart_mobile_id");
                                                    if (!cartId.equals("")) {
                                                        SharedPreferences.Editor editor = sp.edit();
                                                        editor.putString("cart_mobile_ids", cart_mobile_ids + cartId + ",");
                                                        editor.commit();
                                                    }
                                                }

                                                android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity)
                                                        .setTitle("添加成功！")
                                                        .setMessage("商品已成功加入购物车")
                                                        .setPositiveButton("去购物车", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int which) {
															if(ClickThrottle.isClickAllowed()) {
																GoodsEditDialog.this.dismiss();
																activity.openCart1();
															}
                                                            }
                                                        })
                                                        .setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int which) {

                                                            }
                                                        })
                                                        .create();
                                                dialog.show();
                                            } else {
                                                // opt returns null for a missing code, which becomes
                                                // "null" and falls to the generic code-error toast.
                                                // Only "-100" shows the own-shop message.
                                                if(("" + json.opt("code")).equals("-100")){
                                                    Toast.makeText(activity, "不能购买自己店铺的商品", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(activity, "F码错误或已被使用", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        handleJson((JSONObject) response);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                activity.dismissLoadingDialog(1);
                            }
                        }, params));
                    }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Returns the raw box text, which may be empty or not a number.
     */
    public String getCountText(){
    	return countEdit.getText().toString();
    }

    /**
     * Parses unitPrice, so it gives 0.0 before any spec response has arrived.
     */
    public Double getPriceValue(){
        return Double.parseDouble(unitPrice);
    }

    public String getGsp(){
    	return gsp;
    }

    /**
     * Joins the chosen values for group indexes 0 to size-1, then appends the count with "件". For
     * example, {0:"Red",1:"XL"} and count "3" give "Red XL 3件", and non-numeric count text gives
     * "0件". This relies on the map keys running from 0 with no gaps.
     */
    public String getSelectedText(){
    	String string="";

		for(int i = 0; i < specValueMap.size(); i++) {
			string+= specValueMap.get(i)+" ";
		}
		try{
			int counts=(int)Double.parseDouble(countEdit.getText().toString());
			string+=counts+"件";
		}catch (NumberFormatException e){
			string+="0件";
		}
    	return string;
    }

    public ArrayList<String> getImageUrls(){
        return imageUrls;
    }

    /**
     * Returns "1" only after the bottom button was pressed, so a cancel listener can tell that
     * close apart from a tap outside.
     */
    public String getBottomFlag(){
    	return bottomFlag;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters here. Views are bound first, then the buttons are disabled and the request
		// is queued. The selection maps are seeded before the adapter reads them, and the window
		// is positioned after setContentView.
		contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_goods_edit, null);
		
		priceText = (TextView) contentView.findViewById(R.id.tv_dialog_goods_edit_price);
		stockText = (TextView) contentView.findViewById(R.id.tv_dialog_goods_edit_count);
		selectedSpecText = (TextView) contentView.findViewById(R.id.tv_dialog_goods_edit_select);
		countEdit = (EditText) contentView.findViewById(R.id.et_dialog_goods_num);

		plusButton = (ImageButton) contentView.findViewById(R.id.btn_dialog_goods_edit_plus);
		minusButton = (ImageButton) contentView.findViewById(R.id.btn_dialog_goods_edit_delease);
		addCartButton = (Button) contentView.findViewById(R.id.btn_dialog_goods_edit_add_car);
		buyButton = (Button) contentView.findViewById(R.id.btn_dialog_goods_edit_buy);
		final Button bottomButton = (Button) contentView.findViewById(R.id.btn_goods_edit_bottom);

		LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.layout_goods_edit_bottom);
		RelativeLayout numLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_goods_edit_num);
		imageView = (SimpleDraweeView) contentView.findViewById(R.id.iv_dialog_goods_edit_img);

		// All four controls stay inert until loadGoodsSpec confirms the spec and stock.
		plusButton.setClickable(false);
		minusButton.setClickable(false);
		addCartButton.setClickable(false);
		buyButton.setClickable(false);

		addCartButton.setBackgroundColor(activity.getResources().getColor(R.color.gray));
		buyButton.setBackgroundColor(activity.getResources().getColor(R.color.gray));

		// 加号 减号 购物车 购买
		plusButton.setOnClickListener(clickListener);
		minusButton.setOnClickListener(clickListener);
		addCartButton.setOnClickListener(clickListener);
		buyButton.setOnClickListener(clickListener);

		bottomButton.setOnClickListener(clickListener);

		// Shows the constructor's minCount until the spec response replaces it with salenum_start.
		countEdit.setText(minCount + "");
		selectedSpecText.setText("已选： " + selectedSpecs);


		// Deposit mode hides add-to-cart and enables the buy button at once. F-code mode hides buy
		// and relabels add-to-cart. The stock check in loadGoodsSpec can later change clickability
		// either way.
		if(depositMode){			
			addCartButton.setVisibility(View.GONE);			
			buyButton.setText("立即付定金");
			buyButton.setClickable(true);
		} else if(fCodeMode){
			buyButton.setVisibility(View.GONE);
			addCartButton.setText("F码购买");
		} else {
			buyButton.setVisibility(View.VISIBLE);
		}

		// layoutMode "0" shows the quantity row and action buttons. Any other value shows only the
		// single bottom button, whose tap sets bottomFlag.
		if(layoutMode.equals("0")) {
			bottomLayout.setVisibility(View.VISIBLE);
			numLayout.setVisibility(View.VISIBLE);
			bottomButton.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.GONE);
			numLayout.setVisibility(View.GONE);
			bottomButton.setVisibility(View.VISIBLE);
		}

		loadGoodsSpec(gsp);

		// Seeds the selection from gsp. For each group, any value whose id appears anywhere in gsp
		// is recorded, so "12,40" marks value id 12 in whichever group holds it. A group that
		// throws is skipped, and a later match in the same group overwrites an earlier one.
		String[] gsps = gsp.split(",");
		for (int i = 0; i < specs.length(); i++) {
			try {
				JSONArray array = specs.getJSONObject(i).getJSONArray("spec_values");
				for (int j = 0; j < array.length(); j++) {
					for (int z = 0; z < gsps.length; z++) {
						if (String.valueOf(array.getJSONObject(j).get("id")).equals(gsps[z])) {
							specIndexMap.put(i, j);
							specValueMap.put(i, array.getJSONObject(j).get("val")+"");
						}
					}
				}
			} catch (Exception e) {
			}
		}

    	// The adapters read specIndexMap, so this must come after the seeding loop. The list
    	// height is set before the layout is attached to the window.
    	specList = (ListView) contentView.findViewById(R.id.lview_dialog_goods_edit);
        specList.setAdapter(new SpecGroupAdapter());
		resizeListHeight(specList);

		//设置Dialog布局
		setContentView(contentView);			
		setWindowPosition(0, 0);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * One listener serves plus, minus, add-to-cart, buy and the bottom button, switching on the
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_dialog_goods_edit_plus:
					try {
						// Adds 1 unless the value already equals maxCount, so max 5 with "5" stays
						// "5". Non-numeric text resets to minCount. Every setText also passes
						// through the TextWatcher.
						int countValue = Integer.valueOf(countEdit.getText().toString());
						if(countValue != maxCount) {
							countValue = countValue + 1;
						}
						countEdit.setText("" + countValue);
					} catch (NumberFormatException e) {
						ThrowableExtension.printStackTrace(e);
						countEdit.setText(minCount + "");
					}
					break;
				case R.id.btn_dialog_goods_edit_delease:
					try {
						int countValue = Integer.valueOf(countEdit.getText().toString());
						// Subtracts 1 only while the value is at least 2 and above minCount. For
						// example, with min 3, "4" becomes "3" and "3" stays.
						if (countValue >= 2 && countValue >= (minCount+1)) {
							countValue = countValue - 1;
						}
						countEdit.setText("" + countValue);
					} catch (NumberFormatException e) {
						ThrowableExtension.printStackTrace(e);
						countEdit.setText(minCount + "");
					}
					break;
				case R.id.btn_dialog_goods_edit_add_car:
					// Limited goods (limitFlag "1" or limitType "2") and ordinary goods both send
					// a logged-out user to login, each with its own toast. Only a logged-in user
					// reaches the goods-type check.
					if ((limitFlag.equals("1") || limitType.equals("2")) && !activity.isLoggedIn()) {
						activity.openLogin();
						Toast.makeText(activity, "此商品需登录后购买", Toast.LENGTH_SHORT).show();
					} else {
						if (!activity.isLoggedIn()) {
							activity.openLogin();
							Toast.makeText(activity, "登录后才可加入购物车，请登录！", Toast.LENGTH_SHORT).show();
						} else {
							if (goodsType.equals("15")) {
								// Posts the user params plus goods_id to is_buy_MineFoods. A
								// "code" of "1" blocks the purchase with the own-shop toast, and a
								// missing code lets it proceed.
								Map params = activity.getUserParams();
								params.put("goods_id", goodsId);
								CacheManager.getInstance(activity).getStore().add(new JsonPostRequest(activity, ServerConfig.getBaseUrl(activity) + "/app/is_buy_MineFoods.htm", new Response.ResponseListener() {
									public void handleJson(JSONObject json) {
										if (json != null) {
											try {
												String code = json.has("code") ? json.getString("code") : "";
												if (code.equals("1")) {
													Toast.makeText(activity, "不能购买自己店铺的商品", Toast.LENGTH_SHORT).show();
												} else {
													if (fCodeMode) {
														showFCodeBuy();
													} else {
														// The keyboard is hidden before the add request is
														// sent.
														activity.hide_keyboard(view);
														addToCart();
													}
												}
												
											} catch (JSONException e) {
												ThrowableExtension.printStackTrace(e);
											}
										}
									}

									@Override
									public void onResponse(Object response) {
										handleJson((JSONObject) response);
									}
								}, new Response.ErrorListener() {
									// A failed check does nothing, so the user gets no feedback.
									@Override
									public void onErrorResponse(RequestError error) {

									}
								}, params));
							} else {
								Toast.makeText(activity, typeErrorMessage, Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case R.id.btn_dialog_goods_edit_buy:
					// Buy skips the login check until after the ownership check. On success it
					// starts buyNow or the F-code prompt and then dismisses this dialog. The
					// F-code prompt is a separate AlertDialog, so it stays open.
					if (goodsType.equals("15")) {
						Map params = activity.getUserParams();
						params.put("goods_id", goodsId);
						CacheManager.getInstance(activity).getStore().add(new JsonPostRequest(activity, ServerConfig.getBaseUrl(activity) + "/app/is_buy_MineFoods.htm", new Response.ResponseListener() {
							public void handleJson(JSONObject json) {
								try {
									if (json != null) {
										String code = json.has("code") ? json.getString("code") : "";
										if (code.equals("1")) {
											Toast.makeText(activity, "不能购买自己店铺的商品", Toast.LENGTH_SHORT).show();
										} else {
											if (fCodeMode) {
												showFCodeBuy();
											} else {
												if (activity.isLoggedIn()) {
													buyNow();
												} else {
													activity.openLogin();
												}
											}
											dismiss();
										}
									}
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
							}

							@Override
							public void onResponse(Object response) {
								handleJson((JSONObject) response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(RequestError error) {

							}
						}, params));
					} else {
						Toast.makeText(activity, typeErrorMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.btn_goods_edit_bottom:
					// The flag is set before cancel so any cancel listener already sees "1".
					bottomFlag = "1";
					cancel();
					break;
			}
		}
	};
    
    //适配器
    class SpecGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return specs.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

            SpecGroupHolder holder;
            if (convertView == null) {
				convertView = LayoutInflater.from(activity)
						.inflate(R.layout.item_dialog_goods_edit_list, null);
				holder = new SpecGroupHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_item_dialog_goods_edit_type);
				holder.gridView = (GridView) convertView.findViewById(R.id.gview_item_dialog_goods_edit);
				convertView.setTag(holder);
			} else {
				holder = (SpecGroupHolder) convertView.getTag();
			}

			try{
				holder.titleText.setText(specs.getJSONObject(position).getString("spec_key"));
				final JSONArray specValues = specs.getJSONObject(position).getJSONArray("spec_values");
				// Each row gets its own SpecValueAdapter. The specValueAdapter field only keeps
				// the one built last.
				specValueAdapter = new SpecValueAdapter(specValues,position);
				holder.gridView.setAdapter(specValueAdapter);
				// Runs after setAdapter because resizeGridHeight reads the grid's adapter.
				resizeGridHeight(holder.gridView);
				
				holder.gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						
						try {
	                        // A tap records the group's new index and value text, then swaps in a
	                        // fresh adapter so the highlight redraws. It rebuilds gsp from every
	                        // group's selected index and reloads. For example, group 0 index 1 (id
	                        // 12) and group 1 index 0 (id 40) give "12,40". Every group needs an
	                        // entry in specIndexMap; otherwise the unboxing throws and the empty
	                        // catch skips the reload.
	                        specIndexMap.put(position, index);
	                        specValueMap.put(position, specValues.getJSONObject(index).get("val")+"");
							specValueAdapter = new SpecValueAdapter(specValues,position);
							((GridView) parent).setAdapter(specValueAdapter);
							gsp = "";
							for(int i = 0; i < specs.length(); i++) {
								JSONArray array = specs.getJSONObject(i).getJSONArray("spec_values");
								if(i == 0) {
									gsp += array.getJSONObject((Integer)specIndexMap.get(i)).getInt("id");
								} else {
									gsp += "," + array.getJSONObject((Integer)specIndexMap.get(i)).getInt("id");
								}
							}
							loadGoodsSpec(gsp);
						} catch (Exception e) {
						}
					}
				});
			}catch(Exception e){}
			
			return convertView;
		}
        
        class SpecGroupHolder{
        	TextView titleText;
        	GridView gridView;
        }
    }
    
    //适配器
	class SpecValueAdapter extends BaseAdapter {
		/**
		 * values is one group's spec_values array, and position is that group's index. getView's
		 * own position parameter shadows it, hence this.position below.
		 */
		JSONArray values;
		int position;
	
		SpecValueAdapter(JSONArray values,int position) {
			this.values = values;
			this.position = position;
		}
	
		@Override
		public int getCount() {
			return values.length();
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SpecValueHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity)
						.inflate(R.layout.item_dialog_goods_edit_grid, null);
				holder = new SpecValueHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.rbtn_item_dialog_goods_edit);
				convertView.setTag(holder);
			} else {
				holder = (SpecValueHolder) convertView.getTag();
			}

			try{
                holder.textView.setText(values.getJSONObject(position).getString("val"));

                // Highlights the cell whose index equals the group's selected index. A group with
                // no entry makes the unboxing throw, which the empty catch turns into no
                // highlight.
                if((Integer)specIndexMap.get(Integer.valueOf(this.position)) == position){
                    holder.textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.goods_edit_tv_select_bg));
                    holder.textView.setTextColor(activity.getResources().getColor(R.color.white));
                }
            } catch (Exception e){
            }
			return convertView;
		}
		
		class SpecValueHolder {
			TextView textView;
		}
	}
}
