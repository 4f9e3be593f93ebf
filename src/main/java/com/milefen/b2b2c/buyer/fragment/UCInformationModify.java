/*
 * Shows the buyer's profile screen and saves edits to it one field at a time. initData posts to
 * getUserMsg.htm, fills the labels and caches the profile strings in fields, and sets the row
 * click listeners again on each call. Each edit posts to saveUser.htm with the activity's user
 * params plus one changed key; a reply code of "100" runs initData again so the labels match the
 * server. The head image comes in through onActivityResult, onResume reloads the profile, and
 * onDetach clears the view and activity references that some callbacks test for null.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.dialog.CommonDialogs;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UCInformationModify extends Fragment {
	private View rootView;
	private BaseActivity mActivity;
	private RelativeLayout rl_tv_name, rl_idcard, rl_head_image_change,
			rl_real_name, rl_tv_gender, rl_person_card_index_number,
			rl_birthday, rl_user;
	private TextView tv_name, tv_idcard, tv_real_name,
			tv_gender, tv_person_card_index_number, tv_birthday, tv_user;
	private SimpleDraweeView iv_head_ico;
	private RequestQueue mRequestQueue;
	/**
	 * Holds the list dialog last shown for gender, head picture or user type; each show replaces
	 * it, and that dialog's item listener dismisses it through this field.
	 */
	Dialog alertDialog;
	/**
	 * Last profile values read by initData, with an empty string meaning the server sent no such
	 * key; the text dialogs fill their inputs from these, and the birthday row parses birthday.
	 */
	private String true_name = "", birthday = "", id_number = "", tv_user_type = "";
	private TextView mMobile;
	private String mobile = "";
	public static final int MAKE_PHOTO = 0;
	/**
	 * onActivityResult treats request code 1 as a finished picture choice and reads the returned
	 * image URL and id lists.
	 */
	public static final int SELECT_PHOTO = 1;
	/**
	 * The real-name or ID-number input dialog; its buttons dismiss it through this field, which is
	 * assigned just before show so it is set by the time a button is tapped.
	 */
	private AlertDialog selectAlertDialog;
	/**
	 * Set from the stored birthday when the birthday row is tapped and updated in dateSet;
	 * onDetach sets it to null.
	 */
	private Calendar calendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_information_modify,
				container, false);
		mActivity = (BaseActivity) getActivity();
		// This loading dialog is closed by initData's callbacks: dismissLoadingDialog(0) after a
		// reply, (1) after a network error.
		mActivity.showLoadingDialog();

		rl_tv_name = (RelativeLayout) rootView.findViewById(R.id.rl_tv_name);
		rl_idcard = (RelativeLayout) rootView.findViewById(R.id.rl_idcard);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_idcard = (TextView) rootView.findViewById(R.id.tv_idcard);
		iv_head_ico = (SimpleDraweeView) rootView.findViewById(R.id.iv_head_icon);
		tv_real_name = (TextView) rootView.findViewById(R.id.tv_real_name);
		tv_gender = (TextView) rootView.findViewById(R.id.tv_gender);
		tv_person_card_index_number = (TextView) rootView
				.findViewById(R.id.tv_person_card_index_number);
		tv_birthday = (TextView) rootView.findViewById(R.id.tv_birthday);
		rl_head_image_change = (RelativeLayout) rootView
				.findViewById(R.id.rl_head_image_change);
		rl_real_name = (RelativeLayout) rootView.findViewById(R.id.rl_real_name);
		rl_person_card_index_number = (RelativeLayout) rootView
				.findViewById(R.id.rl_person_card_index_number);
		rl_tv_gender = (RelativeLayout) rootView.findViewById(R.id.rl_tv_gender);
		rl_birthday = (RelativeLayout) rootView.findViewById(R.id.rl_birthday);
		rl_user = (RelativeLayout) rootView.findViewById(R.id.rl_user);
		tv_user = (TextView) rootView.findViewById(R.id.tv_user);
		calendar = Calendar.getInstance();
		// Most requests in this screen go through this queue; the real-name status row fetches its
		// own queue from CacheManager.
		mRequestQueue = CacheManager.getInstance(mActivity).getStore();
		mMobile = (TextView) rootView.findViewById(R.id.tv_phone);
		// onResume also calls initData, so each return to the screen reloads the profile and
		// reattaches the row listeners.
		initData();

		// toolbar
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitle("用户信息");
		mActivity.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when ClickThrottle.isClickAllowed returns true; the same gate guards
				// the row and dialog taps, except the nickname and real-name status rows.
				if (ClickThrottle.isClickAllowed()) {
					mActivity.hide_keyboard(v);
					mActivity.onBackPressed();
				}
			}
		});
		// Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
		this.setHasOptionsMenu(true);

		return rootView;
	}

	/**
	 * Queues the profile request first and then sets every row's click listener; a later call
	 * replaces the listeners with new ones of the same kind.
	 */
	private void initData() {
		String url = getResources().getString(R.string.http_url)
				+ "/app/buyer/getUserMsg.htm";
		// Edits below add their own key to the map getUserParams returns and send it, so the
		// session params travel with every save.
		Map<String, String> params = mActivity.getUserParams();
		JsonPostRequest request = new JsonPostRequest(mActivity, url,
				new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {

							try {
								String code = response.has("code") ? response
										.getString("code") : "";
								// Only code "100" updates labels and cached fields; any other code
								// leaves the previous values on screen but still closes the
								// loading dialog.
								if ("100".equals(code)) {
									JSONObject result = response
											.getJSONObject("result");
									// A missing gender key keeps -1, so it shows the same secret
									// label as an explicit -1; 1 shows male, 0 female, and any
									// other number, such as 2, shows the not-set label.
									int gender = -1;
									if (result.has("gender")) {
										gender = result.getInt("gender");
									}
									birthday = result.has("birthday") ? result
											.getString("birthday") : "";
									String img = result.has("photo") ? result
											.getString("photo") : "";
									true_name = result.has("true_name") ? result
											.getString("true_name") : "";
									id_number = result.has("id_number") ? result
											.getString("id_number") : "";
									tv_user_type = result.has("user_type") ? result
											.getString("user_type") : "";
									mobile = result.has("mobile") ? result
											.getString("mobile") : "";
									// authStatus is read from the top-level response, not from
									// result; only the exact value "checked" shows the verified
									// label.
									String authStatus = response
											.has("authStatus") ? response
											.getString("authStatus") : "";
									if (authStatus.equals("checked")) {
										tv_idcard.setText("已实名");
									} else {
										tv_idcard.setText("未实名");
									}
									// getString throws when petName is absent, which jumps to the
									// catch and leaves every label after this one unchanged; an
									// empty nickname keeps the previous text.
									String mPetName = response
											.getString("petName");
									if (!mPetName.equals(""))
										tv_name.setText(mPetName);
									if (!mobile.equals(""))
										mMobile.setText(mobile);
									else
										mMobile.setText("未设置");
									if (-1 == gender) {
										tv_gender.setText("保密");
									} else if (gender == 0) {
										tv_gender.setText("女");
									} else if (1 == gender) {
										tv_gender.setText("男");
									} else {
										tv_gender.setText("未设置");
									}
									if ("".equals(birthday)) {
										tv_birthday.setText("未设置");
									} else {
										tv_birthday.setText(birthday);
									}
									// With no photo in the reply, the image falls back to the URI
									// kept in the user preference "user_image_photo_url".
									if ("".equals(img)) {
										Uri imgUri = Uri
												.parse(mActivity
														.getUserPref("user_image_photo_url"));
										iv_head_ico.setImageURI(imgUri);
									} else {
										BaseActivity.loadImage(img, iv_head_ico);
									}

									if ("".equals(true_name)) {
										tv_real_name.setText("未设置");
									} else {
										tv_real_name.setText(true_name);
									}
									if ("".equals(id_number)) {
										tv_person_card_index_number
												.setText("未设置");
									} else {
										tv_person_card_index_number
												.setText(id_number);
									}
									// user_type "0" shows a personal buyer and "1" an enterprise
									// buyer; these match the values showSelectTypeAlertDialog
									// sends.
									if (tv_user_type.equals("0")) {
										tv_user.setText("个人买家");
									} else if (tv_user_type.equals("1")) {
										tv_user.setText("企业买家");
									} else {
										tv_user.setText("未设置");
									}
								}
							} catch (Exception e) {
								// Any parse error is only logged; the loading dialog is still
								// closed below while the screen is attached.
								ThrowableExtension.printStackTrace(e);
							}
							// onDetach sets mActivity to null, so a reply that arrives after the
							// fragment is gone skips the dismiss.
							if (mActivity != null) {
								mActivity.dismissLoadingDialog(0);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(RequestError error) {
						// rootView is null after onDetach, so a late error neither dismisses nor
						// shows a toast.
						if (rootView != null) {
							mActivity.dismissLoadingDialog(1);
							Toast.makeText(mActivity, "网络错误",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, params);
		mRequestQueue.add(request);
		// Passes this fragment to the nickname screen; onActivityResult reloads the profile when
		// it gets request code 200.
		rl_tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.openNickname(UCInformationModify.this);
			}
		});
		rl_idcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id comes from the "user" preferences file, with an empty string when no
				// id is stored, and goes to realNameApply.htm under ServerConfig's server URL
				// rather than the http_url resource.
				SharedPreferences sp = mActivity.getSharedPreferences("user",
						mActivity.MODE_PRIVATE);
				String userId = sp.getString("user_id", "");
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userId);
				RequestQueue requestQueue = CacheManager.getInstance(mActivity)
						.getStore();
				JsonPostRequest request = new JsonPostRequest(mActivity, ServerConfig.getServerUrl(mActivity)
						+ "/app/realNameApply.htm",
						new Response.ResponseListener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								try {
									// getString throws when code is missing; the catch only logs,
									// so nothing opens.
									String code = result.getString("code");
									if (code.equals("1000")) {
										String authType = result
												.has("authType") ? result
												.getString("authType") : "";
										String status = result
												.has("status") ? result
												.getString("status") : "";
										// 已有申请，查看审核状态
										if (!status.equals("yet")) {
											Bundle bundle = new Bundle();
											bundle.putString("status", status);
											mActivity.openReviewStatus(bundle);
										}
										// 个人实名
										else if (authType.equals("person")) {
											mActivity.openAuthentication();
										}
										// 企业实名
										else if (authType.equals("company")) {
											mActivity.openEnterprise();
										}
									} else if (code.equals("1001")) {
										Toast.makeText(mActivity, "参数有误",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
							}
						}, new Response.ErrorListener() {
					// The error listener is empty, so a failed request gives the user no feedback.
					@Override
					public void onErrorResponse(RequestError error) {

					}
				}, params);
				requestQueue.add(request);

			}
		});

		rl_head_image_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					showSelectPictureAlertDialog();
				}

			}
		});
		rl_real_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					showSelectRealNameAlertDialog();
				}

			}
		});
		rl_tv_gender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					showSelectGenderAlertDialog();
				}

			}
		});
		rl_person_card_index_number
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickThrottle.isClickAllowed()) {
							showSelectIdentificationCardAlertDialog();
						}

					}
				});
		rl_birthday.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					SimpleDateFormat str = new SimpleDateFormat("yyyy-mm-dd");
					Date date = null;
					// With no stored birthday the calendar starts from the current time.
					if ("".equals(birthday)) {
						date = new Date();
					} else {
						try {
							date = str.parse(birthday);
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
					calendar.setTime(date);
					// Splits a stored birthday such as "Y-5-17" into year, month and day parts;
					// the picker below gets month index 4, because DatePicker months count from 0,
					// and day 17.
					String[] str1 = birthday.split("-");
					// Empty birthday: the picker opens on the current date.
					if (birthday.equals("")) {

						Calendar c = Calendar.getInstance();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

						DatePickerDialog d = new DatePickerDialog(mActivity,
								dateSet, c.get(Calendar.YEAR),
								c.get(Calendar.MONTH) + 1,
								c.get(Calendar.DATE));
						// 获取DatePickerDialog内部的DatePicker
						DatePicker dp = d.getDatePicker();
						try {
							// 设置DatePicker的起始日期和最后日期
							dp.setMinDate(format.parse("1900-01-01").getTime());
							dp.setMaxDate(format.parse(
									c.get(Calendar.YEAR) + "-"
											+ (c.get(Calendar.MONTH) + 1) + "-"
											+ c.get(Calendar.DATE)).getTime());
							d.show();
						} catch (Exception e) {
						}
					} else {

						// A stored birthday opens the picker on that date; a part that is not a
						// number makes parseInt throw, outside any try, before the dialog is
						// built.
						DatePickerDialog d = new DatePickerDialog(mActivity,
								dateSet, Integer.parseInt(str1[0]),
								Integer.parseInt(str1[1]) - 1,
								Integer.parseInt(str1[2]));
						// 获取DatePickerDialog内部的DatePicker
						DatePicker dp = d.getDatePicker();
						Calendar c = Calendar.getInstance();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {
							// 设置DatePicker的起始日期和最后日期
							dp.setMinDate(format.parse("1900-01-01").getTime());
							dp.setMaxDate(format.parse(
									c.get(Calendar.YEAR) + "-"
											+ (c.get(Calendar.MONTH) + 1) + "-"
											+ c.get(Calendar.DATE)).getTime());
							d.show();
						} catch (Exception e) {
						}
					}
				}
			}
		});

	}

	// 选择性别
	private void showSelectGenderAlertDialog() {
		// The list order sets the value sent: position 0 sends gender "1", position 1 sends "0"
		// and position 2 sends "-1", which initData reads back as male, female and secret.
		String[] items = { "男", "女", "保密" };
		alertDialog = CommonDialogs.showItemsDialog(mActivity, "操作", items,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (ClickThrottle.isClickAllowed()) {
							mActivity.showLoadingDialog();
							String url = getResources().getString(
									R.string.http_url)
									+ "/app/buyer/saveUser.htm";
							Map<String, String> params = mActivity
									.getUserParams();
							// 选择男
							if (position == 0) {
								params.put("gender", "1");
							}
							// 选择女
							else if (position == 1) {
								params.put("gender", "0");
							}
							// 选择保密
							else if (position == 2) {
								params.put("gender", "-1");
							}
							JsonPostRequest request = new JsonPostRequest(
									mActivity,
									url,
									new Response.ResponseListener<JSONObject>() {
										@Override
										public void onResponse(
												JSONObject response) {
											if (response != null) {
												try {
													String code = response
															.has("code") ? response
															.getString("code")
															: "";
													if ("100".equals(code)) {
														// On success the new gender is shown only through
														// the reload; this callback closes the loading
														// dialog after the reply whether the code is "100"
														// or not.
														initData();
													} else {
														Toast.makeText(
																mActivity,
																"修改失败",
																Toast.LENGTH_SHORT)
																.show();
													}
												} catch (Exception e) {
													ThrowableExtension.printStackTrace(e);
												}
												mActivity.dismissLoadingDialog(0);
											}
										}
									},
									new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												RequestError error) {
											mActivity.dismissLoadingDialog(1);
											Toast.makeText(
													mActivity,
													"网络错误",
													Toast.LENGTH_SHORT).show();

										}
									}, params);
							mRequestQueue.add(request);
							// The list closes as soon as the request is queued, before any reply.
							alertDialog.dismiss();
						}
					}
				});

	}

	// 身份证
	private void showSelectIdentificationCardAlertDialog() {
		View inflate = View.inflate(mActivity,
				R.layout.dialog_user_information_change_identification_card,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(inflate);

		final EditText et_input_name = (EditText) inflate
				.findViewById(R.id.et_input_name);
		// Starts the input with the cached id_number, which is empty when the profile had none.
		et_input_name.setText(id_number);
		Button bt_commit = (Button) inflate.findViewById(R.id.b_diglog_commit);
		Button bt_cancle = (Button) inflate.findViewById(R.id.b_dialog_dismiss);
		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					mActivity.hide_keyboard(v);
					final String realNameString = et_input_name.getText()
							.toString();// 内容
					// This toast does not return; the text still goes to validateIdCard, and a
					// non-empty message from it blocks the save.
					if ("".equals(realNameString)) {
						Toast.makeText(mActivity, "请输入真实身份证号码",
								Toast.LENGTH_SHORT).show();
					}
					String validateIdCard = "";
					try {
						// validateIdCard gives an error message, or an empty string when the
						// number passes; if it throws, the value stays empty and the save goes
						// ahead.
						validateIdCard = ServerConfig.validateIdCard(realNameString);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
					if (!"".equals(validateIdCard)) {
						Toast.makeText(mActivity, validateIdCard,
								Toast.LENGTH_SHORT).show();
					} else {
						mActivity.showLoadingDialog();
						String url = getResources().getString(R.string.http_url)
								+ "/app/buyer/saveUser.htm";
						Map<String, String> params = mActivity.getUserParams();
						params.put("id_number", realNameString);
						JsonPostRequest request = new JsonPostRequest(
								mActivity,
								url,
								new Response.ResponseListener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										try {
											if (response != null) {
												String code = response
														.has("code") ? response
														.getString("code")
														: "";
												if ("100".equals(code)) {
													// Shows the entered number at once; initData then
													// reloads it from the server.
													tv_person_card_index_number
															.setText(realNameString);
													initData();
													Toast.makeText(mActivity,
															"修改成功",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(mActivity,
															"修改失败",
															Toast.LENGTH_SHORT)
															.show();
												}
												mActivity.dismissLoadingDialog(0);
											}
										} catch (Exception e) {
											ThrowableExtension.printStackTrace(e);
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											RequestError error) {
										mActivity.dismissLoadingDialog(1);
										Toast.makeText(
												mActivity,
												"网络错误",
												Toast.LENGTH_SHORT).show();

									}
								}, params);
						mRequestQueue.add(request);
						mActivity.hide_keyboard(v);
						// The input dialog closes right after the request is queued; a failed save
						// shows the failure toast after the dialog is gone.
						selectAlertDialog.dismiss();
					}
				}
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					mActivity.hide_keyboard(v);
					selectAlertDialog.dismiss();
				}

			}
		});
		// Created after the button listeners are set; they reach the dialog through the field,
		// which is assigned before show makes the buttons usable.
		selectAlertDialog = builder.create();
		// Sets the dialog's own content view with zero spacing on every side.
		selectAlertDialog.setView(inflate, 0, 0, 0, 0);
		// 显示对话框,其实就是进行渲染
		selectAlertDialog.show();
	}

	// 修改真实姓名
	private void showSelectRealNameAlertDialog() {
		View inflate = View.inflate(mActivity,
				R.layout.dialog_user_information_change_real_name, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(inflate);

		final EditText et_input_name = (EditText) inflate
				.findViewById(R.id.et_input_name);
		// Starts the input with the cached true_name.
		et_input_name.setText(true_name);
		Button bt_commit = (Button) inflate.findViewById(R.id.b_diglog_commit);
		Button bt_cancle = (Button) inflate.findViewById(R.id.b_dialog_dismiss);
		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					mActivity.hide_keyboard(v);
					final String realNameString = et_input_name.getText()
							.toString();// 内容

					// An empty name only shows a toast and keeps the dialog open, so nothing is
					// sent.
					if ("".equals(realNameString)) {
						Toast.makeText(mActivity, "请输入真实姓名",
								Toast.LENGTH_SHORT).show();
					} else {
						mActivity.showLoadingDialog();
						String url = getResources().getString(R.string.http_url)
								+ "/app/buyer/saveUser.htm";
						Map<String, String> params = mActivity.getUserParams();
						params.put("true_name", realNameString);
						JsonPostRequest request = new JsonPostRequest(
								mActivity,
								url,
								new Response.ResponseListener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										try {
											if (response != null) {
												String code = response
														.has("code") ? response
														.getString("code")
														: "";
												if ("100".equals(code)) {
													// Shows the new name at once; initData then reloads
													// the profile from the server.
													tv_real_name
															.setText(realNameString);
													initData();
													Toast.makeText(mActivity,
															"修改成功",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(mActivity,
															"修改失败",
															Toast.LENGTH_SHORT)
															.show();
												}
												mActivity.dismissLoadingDialog(0);
											}
										} catch (Exception e) {
											ThrowableExtension.printStackTrace(e);
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											RequestError error) {
										mActivity.dismissLoadingDialog(1);
										Toast.makeText(
												mActivity,
												"网络错误",
												Toast.LENGTH_SHORT).show();

									}
								}, params);
						mRequestQueue.add(request);
						selectAlertDialog.dismiss();
					}
				}
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickThrottle.isClickAllowed()) {
					mActivity.hide_keyboard(v);
					selectAlertDialog.dismiss();
				}

			}

		});

		selectAlertDialog = builder.create();
		selectAlertDialog.setView(inflate, 0, 0, 0, 0);
		// 显示对话框,其实就是进行渲染
		selectAlertDialog.show();
	}

	// 设置头像
	private void showSelectPictureAlertDialog() {
		// Position 0 opens the picture screen; position 1 only closes the list.
		String[] items = { "从相册中选择", "取消" };
		alertDialog = CommonDialogs.showItemsDialog(mActivity, "操作", items,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							if (ClickThrottle.isClickAllowed()) {
								Bundle bundle = new Bundle();
								// Sends position 0, total 0 and count 1 to the picture screen;
								// onActivityResult reads only the first entry of the returned
								// lists.
								bundle.putInt("position", 0);
								bundle.putInt("total", 0);
								bundle.putInt("count", 1);
								mActivity.openPhotoUpload2(bundle,
										UCInformationModify.this);
								alertDialog.dismiss();
							}
						}
						if (position == 1) {
							if (ClickThrottle.isClickAllowed()) {
								alertDialog.dismiss();
							}
						}
					}
				});
	}

	// 修改用户类型
	private void showSelectTypeAlertDialog() {

		// Position 0 sends user_type "0" and position 1 sends "1", the values initData shows as
		// personal and enterprise buyer.
		String[] items = { "个人用户", "企业用户" };
		alertDialog = CommonDialogs.showItemsDialog(mActivity, "操作", items,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (ClickThrottle.isClickAllowed()) {
							mActivity.showLoadingDialog();
							String url = getResources().getString(
									R.string.http_url)
									+ "/app/buyer/saveUser.htm";
							Map<String, String> params = mActivity
									.getUserParams();
							// 选择个人用户
							if (position == 0) {
								params.put("user_type", "0");
							}
							// 选择企业用户
							else if (position == 1) {
								params.put("user_type", "1");
							}

							JsonPostRequest request = new JsonPostRequest(
									mActivity,
									url,
									new Response.ResponseListener<JSONObject>() {
										@Override
										public void onResponse(
												JSONObject response) {
											if (response != null) {
												try {
													String code = response
															.has("code") ? response
															.getString("code")
															: "";
													if ("100".equals(code)) {
														initData();
													} else {
														Toast.makeText(
																mActivity,
																"修改失败",
																Toast.LENGTH_SHORT)
																.show();
													}
												} catch (Exception e) {
													ThrowableExtension.printStackTrace(e);
												}
												mActivity.dismissLoadingDialog(0);
											}
										}
									},
									new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												RequestError error) {
											mActivity.dismissLoadingDialog(1);
											Toast.makeText(
													mActivity,
													"网络错误",
													Toast.LENGTH_SHORT).show();

										}
									}, params);
							mRequestQueue.add(request);
							// Like the gender list, this one closes once the request is queued.
							alertDialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned extras must hold "updateURLList" and "idList"; only index 0 of each is
		// used, so one picture is saved per return.
		if (requestCode == SELECT_PHOTO) {
			Bundle extras = data.getExtras();
			ArrayList returnImageList = (ArrayList) extras
					.getSerializable("returnImageList");
			ArrayList<String> urlList = extras.getStringArrayList("updateURLList");
			ArrayList<String> idList = extras.getStringArrayList("idList");
			final String imgUrl = urlList.get(0);
			final String imgId = idList.get(0);
			// The new picture is shown before the save is confirmed; a reload after code "100"
			// then shows the server's value. This path shows no loading dialog.
			BaseActivity.loadImage(imgUrl, iv_head_ico);
			String url = getResources().getString(R.string.http_url)
					+ "/app/buyer/saveUser.htm";
			Map<String, String> params = mActivity.getUserParams();
			// Only the image id is sent to saveUser.htm; the URL is used just for the preview.
			params.put("img_id", imgId);
			JsonPostRequest request = new JsonPostRequest(mActivity, url,
					new Response.ResponseListener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								try {
									String code = response.has("code") ? response
											.getString("code") : "";
									if ("100".equals(code)) {
										initData();
									} else {
										Toast.makeText(mActivity, "修改失败",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									ThrowableExtension.printStackTrace(e);
								}
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(RequestError error) {
					Toast.makeText(mActivity, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}, params);
			mRequestQueue.add(request);
		} else if (requestCode == 200) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/** 时间的监听 **/
	DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The loading dialog opened here is closed after the reply, or by the error listener.
			mActivity.showLoadingDialog();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear + 1);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			final String str = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			String url = getResources().getString(R.string.http_url)
					+ "/app/buyer/saveUser.htm";
			Map<String, String> params = mActivity.getUserParams();
			params.put("birthday", str);
			JsonPostRequest request = new JsonPostRequest(mActivity, url,
					new Response.ResponseListener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								try {
									String code = response.has("code") ? response
											.getString("code") : "";
									if ("100".equals(code)) {
										// Shows the new text at once, then initData reloads the
										// stored value.
										tv_birthday.setText(str);
										initData();
									} else {
										Toast.makeText(mActivity, "修改失败",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									ThrowableExtension.printStackTrace(e);
								}
								mActivity.dismissLoadingDialog(0);
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(RequestError error) {
					mActivity.dismissLoadingDialog(1);
					Toast.makeText(mActivity, "网络错误",
							Toast.LENGTH_SHORT).show();

				}
			}, params);
			mRequestQueue.add(request);
		}
	};

	/**
	 * Runs after the first display and after each return from another screen, so edits made
	 * elsewhere appear on screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// 使用反射，强制显示菜单图标
		if (menu != null) {
			// Reflection runs only when the menu's runtime class is exactly MenuBuilder; any
			// failure is ignored and the menu shows as it is.
			if (menu.getClass() == MenuBuilder.class) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item opens the home screen and returns true to consume the tap; other items go
		// to the superclass.
		if (item.getItemId() == R.id.action_index) {
			mActivity.goHome();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	// 加载菜单
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		// The activity is also asked to show the icons, apart from the reflection call in
		// onPrepareOptionsMenu.
		mActivity.setMenuIconsVisible(menu, true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Clears references to the activity, queue and views; initData's callbacks test mActivity and
	 * rootView for null after this, and dateSet is cleared too.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
		rootView = null;
		mRequestQueue = null;
		iv_head_ico = null;
		tv_real_name = null;
		tv_gender = null;
		tv_person_card_index_number = null;
		tv_birthday = null;
		rl_head_image_change = null;
		rl_real_name = null;
		rl_tv_gender = null;
		rl_person_card_index_number = null;
		rl_birthday = null;
		calendar = null;
		dateSet = null;
		tv_user = null;
	}
}
