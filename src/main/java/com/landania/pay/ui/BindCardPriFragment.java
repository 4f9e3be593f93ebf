/*
 * Runs the personal bank-card binding form. onCreateView parses the "jsondata" argument into
 * bindCardEntity and seeds bankNo, bindMode, random and pwdFlag from it, and onViewCreated wires
 * the views. Typing a 16–19 digit card number starts a bank lookup; its answer (message 201) shows
 * the bank and sets queryFlag, which decides whether the province, city and branch rows appear.
 * Submit validates the form, repeats the lookup (getBankNameByCardNoForSubmit, then 202), and
 * ToSubmitTobindCard posts the bind request. Network callbacks mostly report through mHandler
 * message codes, and the loading dialog is a static field on PayMainActivity.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.adapter.Sdk_AreaAdapter;
import com.landania.pay.adapter.Sdk_OpenBranchAdapter;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.BankCode_FileName;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_BankBranchEntity;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.model.Sdk_BindCardEntity;
import com.landania.pay.model.Sdk_BindCardSuccessEntity;
import com.landania.pay.model.Sdk_BindCardSureEntity;
import com.landania.pay.model.Sdk_BindCard_BankInfo;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ProvinceCity;
import com.landania.pay.util.CommonViewFunc;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡绑定
 */
public class BindCardPriFragment extends Fragment {

	/**
	 * Shared by both popWindowContact overloads; each call replaces it with a new popup, and item
	 * clicks dismiss whichever popup was built last.
	 */
	private PopupWindow pWindowAdress; // 自定义的下拉布局菜单

	/**
	 * listP holds the province list and mapC maps a province code to its city data; case 1106
	 * fills both from jsondata. initCity fills listC after a province is picked.
	 */
	private ArrayList<Sdk_BankList> listB;
	private ArrayList<Sdk_ProvinceCity> listP;
	private ArrayList<Sdk_ProvinceCity> listC;
	private HashMap<String, Object> mapC;

	private Sdk_AreaAdapter areaAdapter;

	private ListView drop_down_contact_lv;

	/**
	 * Countdown seconds shown on the SMS button. Message 10 decrements it and message 9 resets it
	 * to 60.
	 */
	private int time = 60;

	private Activity mActivity;
	private ImageView cmbc_backBtn;
	private TextView tvRealName;
	private TextView tvIdCode;
	private EditText etMobile;
	private EditText tv_bindcard_bank_name;
	private EditText etBankAcc;
	private Button btnSubmit;
	private ImageView btnCreateAccountCheck;
	private LinearLayout llProtocol;
	private RelativeLayout rlCreateAccountAgreeIv;
	private RelativeLayout rlCreateAccountAgreeTv;
	private TextView tvShow1;
	private TextView tvShow2;
	private TextView tvResetPWD;
	/**
	 * Turns true once the change-mobile link is clicked and never goes back. While true, the
	 * mobile number for SMS and submit is read from etMobile instead of
	 * bindCardEntity.getMobile().
	 */
	private boolean isXiugai = false;

	/**
	 * Toggled by the agreement checkbox and reset to false in onViewCreated; checkIsAgree reads it
	 * before a top-up binding is posted.
	 */
	private boolean isAgree = false;
	/**
	 * Shown and hidden by showAction and hideAction when the secure keyboard of pgePay opens and
	 * closes.
	 */
	private View pwdAdaptationView;

	/**
	 * 绑卡方式
	 */
	private EditText etBindMode;

	private LinearLayout ll_cardbind_pwd;
	private LinearLayout ll_cardbind_sms;
	private EditText etSms;
	private Button btnSendSmsCheck;
	private PassGuardEdit pgePay;
	/**
	 * Encrypted trade password from pgePay.getOutput1() when pwdFlag is "0", otherwise empty; it
	 * goes into the bind request as tradePwd.
	 */
	private String payStr = "";
	private TextView tv_bindcard_xiugai;

	/**
	 * Raw argument JSON. It is parsed again for the province and city data in case 1106 and is
	 * passed on unchanged to ResetPwdFragment.
	 */
	String jsondata = "";

	/**
	 * Replaced by the parsed argument in onCreateView. Most request parameters (secuNo, usrId,
	 * token, orderId and so on) come from this entity.
	 */
	private Sdk_BindCardEntity bindCardEntity = new Sdk_BindCardEntity();

	private ImageView iv_bindcard_bank_icon;
	private String bankName = "";
	/**
	 * Bank code used for branch searches and the bind request. The card-number watcher clears it
	 * to "" on every edit, and a successful lookup (201 or 202) sets it again.
	 */
	private String bankNo;
	private RelativeLayout rl_yuyin;
	private TextView tv_yuyin;
	private LinearLayout ll_withdrawcash_city;
	private LinearLayout ll_withdrawcash_kaihujigou;
	private TextView tvBranch;
	private EditText edBindCardProvince;
	private EditText edBindCardCity;

	// 分页
	private int currentPage = 1;
	/**
	 * Sent as the pageSize parameter of every branch search.
	 */
	private int pageSize = 10;
	private int currentPageSize = 20;
	/**
	 * Page count from the latest branch-search response. The pager buttons clamp currentPage
	 * against it.
	 */
	private int totalPage = 0;
	private TextView queryTextView, shouyeTextView, shangyiyeTextView,
			dangqianyeTextView, xiayiyeTextView, moyeTextView;
	/**
	 * Search term for branch queries. It is empty for the first fetch and set by the query button
	 * in the dialog, and the pager reuses it.
	 */
	private String keyword = "";

	/**
	 * Branch picked in the search dialog. A new city pick replaces it with an empty entity, so a
	 * branch from a previous city cannot be submitted; its bankCde is sent as openbranch.
	 */
	private Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
	/**
	 * Current page of branch results. It is cleared and refilled by each non-empty search response
	 * and shared with openBranchAdapter.
	 */
	private List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList = new ArrayList<Sdk_BankBranchEntity>();

	/**
	 * 分支机构搜索弹出框
	 */
	private Dialog openBranchmdialog;
	private Sdk_OpenBranchAdapter openBranchAdapter;
	private AutoListView lstv;

	private String currentProvince;// 当前省份
	private String currentCity;// 当前城市

	/**
	 * Mobile number sent with the bind request. toBindCard sets it from etMobile or from
	 * bindCardEntity, depending on isXiugai.
	 */
	private String phoneNumber;

	private String bindMode;
	private String pcode;
	private String cityId;
	/**
	 * Cipher key for pgePay, taken from bindCardEntity.getRandomForEnc().
	 */
	private String random;
	/**
	 * Order id from the bind response. When it is non-empty, case 13 starts the payment plugin
	 * with it.
	 */
	private String tnHao;
	private String strSms;
	/**
	 * "0" means the card needs the trade password: the password row is shown and encryptOnly must
	 * pass before submit. It is overwritten from the argument entity.
	 */
	private String pwdFlag = "0";
	/**
	 * "1" means the bank needs a branch selection: the city and branch rows are shown and submit
	 * requires bankBranchEntity.bankCde. A lookup flag of "2" is stored as "0".
	 */
	private String queryFlag = "0";
	/**
	 * Mobile number used by the last SMS request. The voice-code request reuses it, so it is only
	 * filled after the SMS button has been clicked.
	 */
	private String cardbindphone;

	/**
	 * Created with no Looper argument, so handleMessage runs on the looper of the thread that
	 * constructs the fragment. Network callbacks and the countdown thread send codes here to
	 * change the views: 6–10 drive the SMS button, 12 shows msg.obj as a toast, 13/114/115 end a
	 * bind, 201–203 show the bank, and 15/1108/1106/1107 drive branch selection.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 异步线程获取验证码
			case 6:
				// Sent by sendSmsCheckRequest before the request, so the button cannot be pressed
				// again while the request is running.
				btnSendSmsCheck.setEnabled(false);
				btnSendSmsCheck.setText("正在获取验证");
				break;
			// 异步线程获取验证码成功
			case 7:
				// Duration argument 1 is Toast.LENGTH_LONG.
				Toast.makeText(mActivity, "发送成功", 1).show();
				btnSendSmsCheck.setText("60秒");
				// Starts a background thread that sends 10 once a second for 60 seconds and then
				// 9, which re-enables the button.
				timeOneMinute();
				break;
			// 异步线程获取验证码失败
			case 8:
				Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！", 1).show();
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			// End of the countdown or a failed send: the counter goes back to 60 so that the next
			// countdown starts from the full minute.
			case 9:
				time = 60;
				btnSendSmsCheck.setText("发送验证码");
				btnSendSmsCheck.setEnabled(true);
				break;
			case 10:
				// Pre-decrement, so the first tick after "60秒" shows 59 and the 60th tick shows 0.
				btnSendSmsCheck.setText((--time) + "秒");
				break;

			// Generic toast channel. Most validation and error paths send their text here as
			// msg.obj.
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(), 1).show();
				break;

			case 13:
				// The success entity is static on PayMainActivity and was set by
				// ToSubmitTobindCard just before it sent 13.
				tnHao = PayMainActivity.bindCardSuccessEntity.getCkhOrderId();
				// The plugin mode string comes from the properties under UPPAY_MODE and is passed
				// through unchanged.
				String mode = Tool.getPropertiesURL(mActivity, "UPPAY_MODE");
				UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null,
						null, tnHao, mode);
				break;

			case 114:
				// Bind finished with no order to pay: result code 1 with the returned context,
				// then the activity closes.
				setResultAnswer(PayMainActivity.bindCardSuccessEntity.getContext());
				mActivity.finish();
				break;

			case 115:
				// Bind failed with a non-parameter error: the title is changed and the main
				// container is replaced by FailFragment, which receives the raw response JSON as
				// its jsondata.
				TextView titleTextView = (TextView) mActivity
						.findViewById(getResources().getIdentifier(
								"cmbc_titletTxtView", "id",
								mActivity.getPackageName()));
				titleTextView.setText("交易失败");
				Bundle mFailRollPayAmountBundle = new Bundle();
				mFailRollPayAmountBundle.putString("jsondata",
						(String) msg.obj);
				mFailRollPayAmountBundle.putString("transName", "个人绑卡失败！");

				FailFragment failFragmentPayAmount = new FailFragment();
				failFragmentPayAmount.setArguments(mFailRollPayAmountBundle);
				FragmentTransaction failPayTransPayAmount = mActivity
						.getFragmentManager().beginTransaction();

				failPayTransPayAmount.replace(getResources().getIdentifier(
						"main_layout_375930324", "id",
						mActivity.getPackageName()), failFragmentPayAmount);
				failPayTransPayAmount.commit();
				break;

			case 201:
				// Answer of getBankNameByCardNo while the user types. The logo is shown when
				// BankCode_FileName maps the bank code to a drawable name; otherwise the bank name
				// is shown as text.
				Sdk_BindCard_BankInfo cardInfoEntitySuc = (Sdk_BindCard_BankInfo) msg.obj;
				bankName = cardInfoEntitySuc.getBankName();
				bankNo = cardInfoEntitySuc.getBankCode();

				String bankNameForSuc = BankCode_FileName
						.getBankNameImg(cardInfoEntitySuc.getBankCode());
				if (bankNameForSuc != null) {
					tv_bindcard_bank_name.setVisibility(View.GONE);
					iv_bindcard_bank_icon.setVisibility(View.VISIBLE);
					iv_bindcard_bank_icon.setImageResource(mActivity
							.getResources().getIdentifier(bankNameForSuc,
									"drawable", mActivity.getPackageName()));
				} else {
					tv_bindcard_bank_name.setVisibility(View.VISIBLE);
					iv_bindcard_bank_icon.setVisibility(View.GONE);
					tv_bindcard_bank_name.setText(bankName);
				}

				// "2" is treated the same as "0", so only "1" leads to the branch rows.
				if ("2".equals(cardInfoEntitySuc.getQueryFlag())) {
					cardInfoEntitySuc.setQueryFlag("0");
				}
				// Example: a flag of "1" stores queryFlag "1" and sends 1106, which shows the
				// rows; "0" or "2" stores "0" and sends 1107, which hides them.
				if (cardInfoEntitySuc.getQueryFlag().equals("1")) {
					queryFlag = cardInfoEntitySuc.getQueryFlag();
					mHandler.sendEmptyMessage(1106);
				} else {
					queryFlag = cardInfoEntitySuc.getQueryFlag();
					mHandler.sendEmptyMessage(1107);
				}
				break;

			case 202:
				// Answer of the lookup made at submit time. It refreshes the bank display the same
				// way as 201 and then continues the submission with the freshly returned name and
				// code.
				Sdk_BindCard_BankInfo cardInfoEntity = (Sdk_BindCard_BankInfo) msg.obj;
				bankName = cardInfoEntity.getBankName();
				bankNo = cardInfoEntity.getBankCode();
				String bankNameImg = BankCode_FileName.getBankNameImg(cardInfoEntity
						.getBankCode());

				if (bankNameImg != null) {
					tv_bindcard_bank_name.setVisibility(View.GONE);
					iv_bindcard_bank_icon.setVisibility(View.VISIBLE);
					iv_bindcard_bank_icon.setImageResource(mActivity
							.getResources().getIdentifier(bankNameImg, "drawable",
									mActivity.getPackageName()));
				} else {
					tv_bindcard_bank_name.setVisibility(View.VISIBLE);
					iv_bindcard_bank_icon.setVisibility(View.GONE);
					tv_bindcard_bank_name.setText(bankName);
				}
				// The submit button stays unclickable here; it is made clickable again by
				// ToSubmitTobindCard's early returns or by its request callbacks.
				ToSubmitTobindCard(bankName, bankNo);
				break;

			case 203:
				// The card number changed: both bank views are hidden until a new lookup answers.
				iv_bindcard_bank_icon.setVisibility(View.INVISIBLE);
				tv_bindcard_bank_name.setVisibility(View.GONE);
				break;

			// 加载分行列表失败
			case 1104:
				lstv.onLoadComplete();
				break;
			case 1105:
				lstv.onRefreshComplete();
				break;
			// 下拉刷新分行列表成功
			case 1102:
				lstv.onRefreshComplete();
				lstv.setResultSize(Sdk_BankBranchEntityList.size());
				openBranchAdapter.setSdk_BankBranchEntityList(Sdk_BankBranchEntityList);
				openBranchAdapter.notifyDataSetChanged();
				break;
			// 加载更多分行列表成功
			case 1103:
				lstv.onLoadComplete();
				lstv.setResultSize(Sdk_BankBranchEntityList.size());
				openBranchAdapter.setSdk_BankBranchEntityList(Sdk_BankBranchEntityList);
				openBranchAdapter.notifyDataSetChanged();

				break;
			// 查询分行列表
			case 15:
				// Sent after the first branch fetch (request 1101). An empty list means nothing
				// was loaded, so the user is asked to pick a province and city instead of being
				// shown an empty dialog.
				if (Sdk_BankBranchEntityList.size() == 0) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "请根据省份城市查询开户机构";
					mHandler.sendMessage(msg1);
				} else {
					// showSearchBranchDialog assigns the pager TextViews and openBranchAdapter, so
					// it has to run before the page label and buttons below are touched.
					showSearchBranchDialog(mActivity, Sdk_BankBranchEntityList
							);
					dangqianyeTextView.setText(String.valueOf(String.valueOf(currentPage))
							+ "/"
							+ String.valueOf(totalPage));
					// Example: page 1 of 3 disables first and previous and enables next and last;
					// with totalPage 1 all four buttons are disabled.
					if (currentPage == 1) {
						shouyeTextView.setEnabled(false);
						shangyiyeTextView.setEnabled(false);
					}

					if (totalPage == 1) {
						shouyeTextView.setEnabled(false);
						shangyiyeTextView.setEnabled(false);
						xiayiyeTextView.setEnabled(false);
						moyeTextView.setEnabled(false);
					}
					if (currentPage > 1) {
						shouyeTextView.setEnabled(true);
						shangyiyeTextView.setEnabled(true);
					}
					if (currentPage < totalPage) {
						xiayiyeTextView.setEnabled(true);
						moyeTextView.setEnabled(true);
					}
				}

				break;
			case 1108:
				// Sent after a keyword query or a page change while the dialog is already open. It
				// refreshes the page label, the list and the button states against the new
				// currentPage and totalPage.
				dangqianyeTextView.setText(String.valueOf(String
						.valueOf(currentPage))
						+ "/"
						+ String.valueOf(totalPage));
				openBranchAdapter.setSdk_BankBranchEntityList(Sdk_BankBranchEntityList);
				openBranchAdapter.notifyDataSetChanged();

				if (currentPage == 1) {
					shouyeTextView.setEnabled(false);
					shangyiyeTextView.setEnabled(false);
				}

				if (totalPage == 1) {
					shouyeTextView.setEnabled(false);
					shangyiyeTextView.setEnabled(false);
					xiayiyeTextView.setEnabled(false);
					moyeTextView.setEnabled(false);
				}
				if (currentPage > 1) {
					shouyeTextView.setEnabled(true);
					shangyiyeTextView.setEnabled(true);
				}
				if (currentPage < totalPage) {
					xiayiyeTextView.setEnabled(true);
					moyeTextView.setEnabled(true);
				}
				break;

			case 1106:
				ll_withdrawcash_city.setVisibility(View.VISIBLE);
				ll_withdrawcash_kaihujigou.setVisibility(View.VISIBLE);
				// Province and city data are parsed from the argument JSON only when a lookup says
				// a branch is needed, so listP and mapC stay null until then.
				listP = (ArrayList<Sdk_ProvinceCity>) Tool.getListP(jsondata);
				mapC = (HashMap<String, Object>) Tool.getMapC(jsondata);
				break;
			case 1107:
				// Hides the province, city and branch rows, for example on first display, for
				// short card numbers, or when queryFlag is not "1".
				ll_withdrawcash_city.setVisibility(View.GONE);
				ll_withdrawcash_kaihujigou.setVisibility(View.GONE);
				break;
			}

		}
	};

	/**
	 * Passed to pgePay as its keyboard show and hide callbacks in SetGuardEditOther, so the spacer
	 * view appears only while the secure keyboard is up.
	 */
	final doAction showAction = new doAction() {
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.VISIBLE);
		}
	};

	final doAction hideAction = new doAction() {
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The activity is cached here and used by onViewCreated and every request callback.
		mActivity = getActivity();
		// The layout and every view id are resolved by name through getIdentifier against the host
		// package, not through generated R constants.
		View view = inflater.inflate(getResources().getIdentifier(
				"cmbc_card_bind_fragment", "layout", mActivity.getPackageName()),
				null);
		// Without arguments, bindCardEntity stays an empty entity and pwdFlag keeps its default
		// "0".
		if (getArguments() != null) {
			Bundle mBundle = getArguments();
			if (mBundle.containsKey("jsondata")) {
				jsondata = mBundle.getString("jsondata");
				bindCardEntity = JSON.parseObject(jsondata,
						Sdk_BindCardEntity.class);

				// These fields are seeded before onViewCreated, which reads pwdFlag for the
				// password row and random as the pgePay cipher key.
				bankNo = bindCardEntity.getBankNo();
				bindMode = bindCardEntity.getBindMode();
				random = bindCardEntity.getRandomForEnc();
				pwdFlag = bindCardEntity.getPwdFlag();
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// The password widget is released before the view goes away and the field is nulled so
		// that it is not released twice.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The title bar's back button is looked up in the activity, not in this view, because it
		// belongs to the host layout.
		tvRealName = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_bindcard_name", "id", mActivity.getPackageName()));
		tvIdCode = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_bindcard_id", "id", mActivity.getPackageName()));
		etMobile = (EditText) view.findViewById(getResources().getIdentifier(
				"tv_bindcard_phonenumber", "id", mActivity.getPackageName()));
		iv_bindcard_bank_icon = (ImageView) view
				.findViewById(getResources().getIdentifier(
						"iv_bindcard_bank_icon", "id",
						mActivity.getPackageName()));
		tv_bindcard_bank_name = (EditText) view
				.findViewById(getResources().getIdentifier(
						"tv_bindcard_bank_name", "id",
						mActivity.getPackageName()));
		etBankAcc = (EditText) view.findViewById(getResources().getIdentifier(
				"ed_bindcard_cardnum", "id", mActivity.getPackageName()));
		btnSubmit = (Button) view.findViewById(getResources().getIdentifier(
				"btn_bindcard_sure", "id", mActivity.getPackageName()));
		btnCreateAccountCheck = (ImageView) view
				.findViewById(getResources().getIdentifier(
						"btn_card_bind_check_iv", "id",
						mActivity.getPackageName()));
		llProtocol = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("ll_card_bind_protocol", "id",
						mActivity.getPackageName()));
		rlCreateAccountAgreeIv = (RelativeLayout) view.findViewById(
				getResources().getIdentifier("rl_card_bind_check", "id",
						mActivity.getPackageName()));
		rlCreateAccountAgreeTv = (RelativeLayout) view
				.findViewById(getResources().getIdentifier("rl_card_bind_check_tv",
								"id", mActivity.getPackageName()));
		tvShow1 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_card_bind_check", "id", mActivity.getPackageName()));
		tvShow2 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_card_bind_info", "id", mActivity.getPackageName()));
		// 绑卡方式
		etBindMode = (EditText) view.findViewById(getResources().getIdentifier(
				"tv_bindcard_bindMode", "id", mActivity.getPackageName()));
		// linear
		ll_cardbind_pwd = (LinearLayout) view
				.findViewById(getResources().getIdentifier("ll_cardbind_pwd",
						"id", mActivity.getPackageName()));
		ll_cardbind_sms = (LinearLayout) view
				.findViewById(getResources().getIdentifier("ll_cardbind_sms",
						"id", mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier(
				"pge_cardbind_pay", "id", mActivity.getPackageName()));
		tvResetPWD = (TextView) view.findViewById(getResources().getIdentifier(
				"tvResetPWD", "id", mActivity.getPackageName()));
		pwdAdaptationView = view.findViewById(getResources().getIdentifier(
				"pwdAdaptationView", "id", mActivity.getPackageName()));

		// text
		etSms = (EditText) view.findViewById(getResources().getIdentifier(
				"et_cardbindsms_check", "id", mActivity.getPackageName()));
		btnSendSmsCheck = (Button) view.findViewById(getResources()
				.getIdentifier("btn_cardbindsms_check", "id",
						mActivity.getPackageName()));
		// pgePay must already be found and random set from onCreateView, because the cipher key
		// and keyboard are configured here.
		InitGuardEdit(pgePay, random);
		tv_bindcard_xiugai = (TextView) view
				.findViewById(getResources().getIdentifier(
						"tv_bindcard_xiugai", "id", mActivity.getPackageName()));
		rl_yuyin = (RelativeLayout) view.findViewById(getResources()
				.getIdentifier("rl_cardbind_yuyin", "id",
						mActivity.getPackageName()));
		tv_yuyin = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_cardbind_yuyin", "id", mActivity.getPackageName()));

		// Looked up in the activity's own layout; the click listener set below overrides back
		// handling for the whole screen.
		cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity
				.getResources().getIdentifier("cmbc_backBtn", "id",
						mActivity.getPackageName()));

		// Name and ID number are display-only. etMobile first shows the masked mobile from
		// getMobileStar and stays disabled until the change link is used.
		tvRealName.setText(bindCardEntity.getClientName());
		tvIdCode.setText(bindCardEntity.getIdCode());
		etMobile.setText(bindCardEntity.getMobileStar().toString());
		etMobile.setVisibility(View.VISIBLE);

		// 绑卡分支机构
		ll_withdrawcash_city = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_withdrawcash_city", "id", mActivity.getPackageName()));
		ll_withdrawcash_kaihujigou = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_withdrawcash_kaihujigou", "id", mActivity.getPackageName()));
		tvBranch = (TextView) view.findViewById(getResources().getIdentifier("tv_withdrawcash_openbranch", "id", mActivity.getPackageName()));
		edBindCardProvince = (EditText) view.findViewById(getResources().getIdentifier("ed_withdrawcash_province", "id", mActivity.getPackageName()));
		edBindCardCity = (EditText) view.findViewById(getResources().getIdentifier("ed_withdrawcash_city", "id", mActivity.getPackageName()));

		// 选择开户省份
		edBindCardProvince.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Opens the province list. The branch text is cleared because any branch chosen
				// before would belong to the old province.
				popWindowContact(getResources().getIdentifier("cmbc_drop_down",
						"layout", mActivity.getPackageName()), listP, "province");
				tvBranch.setText("");
			}
		});
		tvBranch.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {

				// Both fields are required because the search sends pcode and cityId. The search
				// restarts at page 1 with no keyword, and request code 1101 makes the response
				// open the dialog through message 15.
				if (edBindCardProvince.getText().toString().equals("")) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "请选择开户省份";
					mHandler.sendMessage(msg1);
				} else if (edBindCardCity.getText().toString().equals("")) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "请选择开户城市";
					mHandler.sendMessage(msg1);
				} else {
					keyword = "";
					currentPage = 1;
					searchsearchBankBranch(pcode, cityId, keyword,
							currentPage, 1101);
				}
			}
		});

		edBindCardCity.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// listC is only filled after a province has been picked (initCity), so the city
				// list opens only when it has entries.
				if (listC == null
						|| listC.size() == 0
						|| edBindCardProvince.getText().equals("")
						|| edBindCardProvince.getText().equals(null)) {

				} else {
					// Branches loaded for the old city are dropped before a new city can be
					// chosen.
					Sdk_BankBranchEntityList.clear();
					popWindowContact(
							getResources().getIdentifier("cmbc_drop_down",
									"layout", mActivity.getPackageName()), listC,
							"city");
				}

			}
		});

		// 如果支持卡进行密码判断
		if (pwdFlag.equals("0")) {
			// The password row is visible only when the card needs the trade password.
			ll_cardbind_pwd.setVisibility(View.VISIBLE);
		} else {
			ll_cardbind_pwd.setVisibility(View.GONE);
		}
		// The branch rows start hidden until a card lookup reports queryFlag "1".
		mHandler.sendEmptyMessage(1107);

		// 设置充值绑卡方式
		String bindModeString = Tool.getBindModeString(bindCardEntity
				.getBindMode());
		etBindMode.setText(bindModeString);
		Tool.setColorTextCheckCardBind(mActivity, tvShow1);
		// A bind mode supplied by the arguments locks the field; when it is null, empty or "null",
		// the picker attached further down lets the user choose.
		if (bindCardEntity.getBindMode() == null
				|| "".equals(bindCardEntity.getBindMode())
				|| "null".equals(bindCardEntity.getBindMode())) {

		} else {
			etBindMode.setEnabled(false);
		}
		// 根据输入的卡号查询所属银行
		etBankAcc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit clears bankName and bankNo, so submit rejects a number whose lookup
				// has not answered yet. Example: 15 digits hide the branch rows; typing the 16th
				// digit starts the lookup, and 201 sets the bank again.
				String cardNo = s.toString();

				bankName = "";
				bankNo = "";

				// Hides the previous bank's logo and name right away, before any lookup result
				// arrives.
				mHandler.sendEmptyMessage(203);

				if (!cardNo.equals("")) {
					// Lengths from 16 to 19 are looked up; anything shorter or longer only hides
					// the branch rows.
					if (cardNo.length() >= 16 && cardNo.length() <= 19) {
						getBankNameByCardNo(cardNo);
					} else {
						mHandler.sendEmptyMessage(1107);
					}
				} else {
					mHandler.sendEmptyMessage(1107);
				}
			}
		});

		if (bankNo != null && !"".equals(bankNo)) {
			// setText runs the watcher above, which clears bankNo and bankName until a lookup
			// answers.
			etBankAcc.setText(bindCardEntity.getBankAcc());
			String cardNo = bindCardEntity.getBankAcc();
			if (cardNo.length() >= 16 && cardNo.length() <= 19) {
				// 根据银行卡查询所属银行
				getBankNameByCardNo(cardNo);
			}
		}
		// The mobile field stays read-only unless the change link switches isXiugai on.
		etMobile.setEnabled(false);

		// NoDoubleClickListener filters rapid repeat taps; the clickable flag in toBindCard also
		// blocks taps while a bind is running.
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				toBindCard();
			}

			private void toBindCard() {
				// Submit is disabled until each branch below ends. Each early return restores it.
				// From the network request onward it is
				// restored only by the later callbacks.
				btnSubmit.setClickable(false);
				// Checks run in a fixed order and the first failure shows its toast: network,
				// mobile, card number, resolved bank, bind mode, edited mobile, branch, password,
				// SMS code, and agreement for top-up binds.
				String newMoblie;
				String newAccNo;
				// 是否联网
				if (!Tool.isConnectedNow(mActivity)) {
					// The network is checked again just before the request further down, because
					// the checks in between can take time.
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				}

				if (etMobile.getText() == null
						|| "".equals(etMobile.getText().toString())) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "您还没有输入手机号";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				}
				newAccNo = etBankAcc.getText().toString();
				if (newAccNo.equals("")) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "你还没有输入银行卡号";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				} else if (newAccNo.length() < 16) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "你正确输入输入银行卡号，卡号至少为16位";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				}
				// bankNo is "" when no lookup has succeeded for the current card text, for example
				// while the request is still running or after a non-0000 answer.
				if (bankNo.equals("") || bankName == null) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "银行卡号错误";
					mHandler.sendMessage(msg);
					btnSubmit.setClickable(true);
					return;
				}

				if (etBankAcc.getText() == null
						|| "".equals(etBankAcc.getText().toString())) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "您还没有输入银行卡号";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				}
				// 绑定模式
				if (etBindMode.getText() == null
						|| "".equals(etBindMode.getText().toString())) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "您还没有选择绑定模式";
					mHandler.sendMessage(msg1);
					btnSubmit.setClickable(true);
					return;
				}

				// An edited mobile must have at least 11 characters; an unedited one is taken in
				// full from the argument entity, not from the masked text shown.
				if (isXiugai == true) {
					newMoblie = etMobile.getText().toString().trim();
					phoneNumber = newMoblie;
					if (phoneNumber == null) {
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = "请输入手机号";
						mHandler.sendMessage(msg1);
						btnSubmit.setClickable(true);
						return;
					} else if (phoneNumber.length() < 11) {// 如果不够11位,是错的
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = "请输入正确手机号";
						mHandler.sendMessage(msg1);
						btnSubmit.setClickable(true);
						return;
					}
				} else if (isXiugai == false) {
					phoneNumber = bindCardEntity.getMobile();
				}

				// When the bank needs a branch, both a picked entity and the displayed branch name
				// are required; a city change resets the entity, so the user has to pick again.
				if (queryFlag.equals("1")) {
					if (bankBranchEntity.getBankCde() == null
							|| bankBranchEntity.getBankCde().equals("")) {
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = "请点击查询分支机构";
						mHandler.sendMessage(msg1);
						btnSubmit.setClickable(true);
						return;
					}
					if (tvBranch.getText().toString().equals("")) {
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = "请点击查询分支机构";
						mHandler.sendMessage(msg1);
						btnSubmit.setClickable(true);
						return;
					}
				}

				String url = "";
				// 没有校验密码,密码写空
				if (pwdFlag.equals("0")) {
					// The password is validated by encryptOnly, and only then is the encrypted
					// output read into payStr.
					boolean checkPwdRet = encryptOnly(pgePay);
					if (!checkPwdRet) {
						btnSubmit.setClickable(true);
						return;
					}
					payStr = pgePay.getOutput1();
				} else {
					payStr = "";
				}
				// 校验短信验证码
				strSms = etSms.getText().toString();
				// 不能有空值
				if (!notNullSmsCheck()) {
					// strSms was read just before; notNullSmsCheck rejects codes that are empty or
					// shorter than 6 characters.
					btnSubmit.setClickable(true);
					return;
				}
				// 判断提现绑卡方式 0:为提现绑卡 1：为充值绑卡
				if ("0".equals(bindMode)) {
					// The endpoint depends on bindMode, "0" for withdrawal binding and "1" for
					// top-up binding; ToSubmitTobindCard repeats this choice when it posts.
					url = Tool.getPropertiesURL(mActivity, "URL")
							+ "netTradePlatform/trans/doCardBindForPrivateClient.json";
				} else if ("1".equals(bindMode)) {
					if ("充值绑卡".equals(etBindMode.getText().toString())) {
						// 检验充值绑卡协议是否勾选
						if (!checkIsAgree(Tool.protocol_czdk)) {
							btnSubmit.setClickable(true);
							return;
						}
					}
					url = Tool.getPropertiesURL(mActivity, "URL")
							+ "netTradePlatform/trans/doCardBindForPrivateClientBindMode1.json";
				}
				Message msg2 = new Message();
				// 检查网络是否连接
				if (!Tool.isConnectedNow(mActivity)) {
					// The Message object is only used for this no-network toast.
					msg2.what = 12;
					msg2.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg2);
					btnSubmit.setClickable(true);
					return;
				} else {
					Tool.showLog("绑卡url=" + url);
					// 显示
					showDialog(mActivity, "绑卡中，请稍候！");
					// PayMainActivity.isback is set to true before the bind chain starts.
					PayMainActivity.isback = true;

					String bankAcc = etBankAcc.getText().toString();
					// The bank is looked up again for the exact submitted text; the loading dialog
					// and the disabled button stay until ToSubmitTobindCard's callbacks or an
					// error path ends the chain.
					getBankNameByCardNoForSubmit(bankAcc);
				}
			}

		});

		// 发送短信
		btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {

				// The chosen number is kept in cardbindphone so that the voice-code request can
				// reuse it.
				cardbindphone = "";
				if (isXiugai == true) {
					cardbindphone = etMobile.getText().toString().trim();
					if (cardbindphone == null) {
						Toast.makeText(mActivity, "请输入手机号", 0).show();
						return;
					} else if (cardbindphone.length() < 11) {// 如果不够11位,是错的
						Toast.makeText(mActivity, "请输入正确手机号", 0).show();
						return;
					}
				} else if (isXiugai == false) {
					cardbindphone = bindCardEntity.getMobile();
				}

				// issueMode "0" asks for a text message; the voice path sends "1" with the same
				// fields.
				SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
						bindCardEntity.getSecuNo(), bindCardEntity.getUsrId(),
						bindCardEntity.getToken(), bindCardEntity.getOrderId(),
						bindCardEntity.getBussNo(), bindCardEntity.getFundAcc(),
						cardbindphone, bindCardEntity.getTransCode(), "0");
				sendSmsCheckRequest(smsCheckEntity);
				// The voice-code link is revealed once an SMS has been requested.
				rl_yuyin.setVisibility(View.VISIBLE);
			}
		});
		// 语音验证码
		tv_yuyin.setOnClickListener(new NoDoubleClickListener() {

			// Sends the same request as the SMS path but with issueMode "1", and it does not start
			// the button countdown.
			@Override
			public void onNoDoubleClick(View v) {
				// 检查网络是否连接
				if (!Tool.isConnectedNow(mActivity)) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg1);
					return;
				} else {
					String sendMsgUrl = Tool.getPropertiesURL(
							mActivity.getApplicationContext(), "URL")
							+ "netTradePlatform/trans/sendMsgCode.json";
					Tool.showLog("绑卡发送语音url=" + sendMsgUrl);
					// 显示
					showDialog(mActivity, "发送语音验证码，请稍候！");
					SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
							bindCardEntity.getSecuNo(), bindCardEntity
									.getUsrId(), bindCardEntity.getToken(),
							bindCardEntity.getOrderId(), bindCardEntity
									.getBussNo(), bindCardEntity.getFundAcc(),
							cardbindphone, bindCardEntity.getTransCode(), "1");
					NameValuePair[] params = {
							new NameValuePair("secuNo", smsCheckEntity
									.getSecuNo()),
							new NameValuePair("usrId", smsCheckEntity
									.getUsrId()),
							new NameValuePair("token", smsCheckEntity
									.getToken()),
							new NameValuePair("orderId", smsCheckEntity
									.getOrderId()),
							new NameValuePair("bussNo", smsCheckEntity
									.getBussNo()),
							new NameValuePair("mobile", smsCheckEntity
									.getMobile()),
							new NameValuePair("transCode", smsCheckEntity
									.getTransCode()),
							new NameValuePair("fundAcc", smsCheckEntity
									.getFundAcc()),
							new NameValuePair("issueMode", smsCheckEntity
									.getIssueMode()) };
					// 发送语音验证码
					Sdk_HttpTool.doPost(sendMsgUrl, params,
							new Sdk_ResponseListener() {

								@Override
								public void onFail(String errCode, String msg) {
									hideDialog(mActivity);
									Message msg2 = new Message();
									msg2.what = 12;
									msg2.obj = errCode + ":" + msg;
									mHandler.sendMessage(msg2);
								}

								@Override
								public void onSuccess(String json) {
									hideDialog(mActivity);
									// A null, "null" or empty body is reported as a timeout and
									// the SMS button is reset.
									if (json == null || "null".equals(json)
											|| "".equals(json)) {// 空值处理！
										Toast
												.makeText(mActivity,
														"网络超时，请重试！", 1)
												.show();
										btnSendSmsCheck.setText("发送验证码");
										btnSendSmsCheck.setEnabled(true);
									} else {
										Tool.showLog("time t=" + json);
										String retMsg = "";
										String retCode = "";
										try {
											JSONObject jobt = new JSONObject(
													json);
											retCode = jobt
													.getString("retCode");
											retMsg = jobt
													.getString("retMsg");
										} catch (JSONException e) {
											ThrowableExtension.printStackTrace(e);
										}
										Message msg = new Message();
										msg.what = 12;
										// retCode "0000" shows the call notice; any other code
										// shows the server's retMsg, which is empty if the JSON
										// could not be parsed.
										if ("0000".equals(retCode)) {
											msg.obj = "您的手机将在60秒内收到90000的电话，请接听";
										} else {
											msg.obj = retMsg;
										}
										mHandler.sendMessage(msg);
									}
								}
							});
				}
			}

		});

		tv_bindcard_xiugai.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// A one-way switch: the full mobile replaces the masked one, the field becomes
				// editable with the keyboard open and the cursor after the 11th character, and the
				// link is hidden.
				if (isXiugai == false) {
					isXiugai = true;
					etMobile.setEnabled(true);
					etMobile.requestFocus();// 获取焦点 光标出现
					InputMethodManager inputManager = (InputMethodManager) etMobile
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					etMobile.setText(bindCardEntity.getMobile());
					etMobile.setSelection(11);
					tv_bindcard_xiugai.setVisibility(View.GONE);
				}
			}
		});
		// 密码找回
		tvResetPWD.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// transFlag 103 and the original jsondata are handed to ResetPwdFragment, which
				// replaces this fragment in the main container.
				ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", jsondata);
				bundle.putInt("transFlag", 103);
				resetPwdFragment.setArguments(bundle);
				FragmentTransaction bindcardForgetpwdTA = mActivity
						.getFragmentManager().beginTransaction();
				bindcardForgetpwdTA.replace(
						getResources().getIdentifier("main_layout_375930324", "id",
								mActivity.getPackageName()), resetPwdFragment);
				bindcardForgetpwdTA.commit();
			}
		});

		cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Result code 3 tells the caller that the user left the binding screen.
				mActivity.setResult(3);
				mActivity.finish();
			}
		});

		if (bindCardEntity.getBindMode() == null
				|| "".equals(bindCardEntity.getBindMode())
				|| "null".equals(bindCardEntity.getBindMode())) {

			// 选择绑卡方式
			etBindMode.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// Ids follow the bind modes used for the endpoint choice: "1" is top-up
					// binding and "0" is withdrawal binding; top-up is listed first.
					List<Sdk_ProvinceCity> list = new ArrayList<Sdk_ProvinceCity>();
					Sdk_ProvinceCity bindMode0 = new Sdk_ProvinceCity("0",
							"提现绑卡");
					Sdk_ProvinceCity bindMode1 = new Sdk_ProvinceCity("1",
							"充值绑卡");
					list.add(bindMode1);
					list.add(bindMode0);
					popWindowContact(getResources().getIdentifier(
							"cmbc_drop_down", "layout",
							mActivity.getPackageName()), list, null, "bindMode");
				}
			});

		}

		etBindMode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("info",
						" onTextChanged" + "   s=" + s.toString());
				// Visibility of the agreement row follows the bind-mode text, so picking top-up
				// shows the agreement and picking withdrawal hides it.
				if ("提现绑卡".equals(s.toString())) {
					Log.i("info",
							"----------------------------hide--------------------------------");
					llProtocol.setVisibility(View.GONE);
					tvShow2.setVisibility(View.GONE);
				}
				if ("充值绑卡".equals(s.toString())) {
					Log.i("info",
							"----------------------------show--------------------------------");
					llProtocol.setVisibility(View.VISIBLE);
					tvShow2.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable mEditable) {
				Log.i("info",
						"afterTextChanged" + "     s=" + mEditable.toString());
			}
		});

		// 协议框是否勾选点击
		rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Clicks flip isAgree and swap the checkbox drawable so that the two always match.
				if (isAgree == false) {
					isAgree = true;
					btnCreateAccountCheck.setImageResource(mActivity
							.getResources().getIdentifier(
									"cmbc_check_box_selected", "drawable",
									mActivity.getPackageName()));
				} else {
					isAgree = false;
					btnCreateAccountCheck.setImageResource(mActivity
							.getResources().getIdentifier(
									"cmbc_check_box_unselected", "drawable",
									mActivity.getPackageName()));
				}
			}
		});

		// Each new view starts unchecked; agreement is not carried over when the view is
		// recreated.
		isAgree = false;
		btnCreateAccountCheck.setImageResource(mActivity.getResources()
				.getIdentifier("cmbc_check_box_unselected", "drawable",
						mActivity.getPackageName()));

		rlCreateAccountAgreeTv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The agreement page address is the configured base URL plus transCode and secuNo,
				// for example protocol/T_S.htm for transCode T and secuNo S.
				String url = Tool.getPropertiesURL(mActivity, "URL")
						+ "netTradePlatform/protocol/"
						+ bindCardEntity.getTransCode() + "_"
						+ bindCardEntity.getSecuNo() + ".htm";

				// 跳SDK自带协议
				Intent intent = new Intent(mActivity, AgreeSdkActivity.class);
				intent.putExtra("agreeurl", url);
				mActivity.startActivity(intent);

			}
		});
		// 充值绑卡显示协议，提现绑卡不显示
		if ("1".equals(bindCardEntity.getBindMode())) {
			// Initial visibility for a bind mode supplied by the arguments; when there is no mode,
			// the text watcher sets it once the user picks one.
			llProtocol.setVisibility(View.VISIBLE);
			tvShow2.setVisibility(View.VISIBLE);
		} else if ("0".equals(bindCardEntity.getBindMode())) {
			llProtocol.setVisibility(View.GONE);
			tvShow2.setVisibility(View.GONE);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Configures encryption: RSA public key and signature from the properties, cipher key from the
	 * random field, no spaces, and the keyboard show and hide callbacks.
	 */
	private void SetGuardEditOther(PassGuardEdit pge) {
		pge.setPublicKey(0,
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		pge.setEncrypt(true);
		pge.setCipherKey(random);
		pge.setIsBlankSpace(false);
		pge.setKeyBoardShowAction(showAction);
		pge.setKeyBoardHideAction(hideAction);
	}

	/**
	 * Input is limited to letters and digits, and the match regex needs both kinds: "abc123"
	 * matches through [a-zA-Z]+[0-9] followed by [0-9a-zA-Z]*, while "123456" has no letter and
	 * fails. initPassGuardKeyBoard runs last, after the key, regexes and callbacks are set.
	 */
	public void InitGuardEdit(PassGuardEdit pge, String strRandom) {
		pge.setButtonPress(true);
		pge.setInputRegex("[0-9a-zA-Z]");
		pge.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");// 必须同时包含数字和字母才让提交
		pge.setSymbolKeyboardDisplay(false);
		SetGuardEditOther(pge);
		pge.initPassGuardKeyBoard();
	}

	/**
	 * 检验是否已勾选同意协议
	 * 
	 * @return 已同意返回true，否则提示并返回false
	 */
	protected boolean checkIsAgree(String title) {
		// The title is shown inside the book-title marks of the prompt, and a failed check stops
		// the caller's submission.
		if (!isAgree) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "您尚未浏览并同意《" + title + "》";
			mHandler.sendMessage(msg1);
			return false;
		}
		return true;
	}

	/**
	 * 根据银行卡号查询所属银行
	 */
	private synchronized void getBankNameByCardNo(final String cardNo) {
		// synchronized on the fragment, so two calls from the watcher cannot run this method at
		// the same time; the requests themselves are handled in their own callbacks.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg1);
		} else {
			// bindMode "1" is sent here whatever mode the user has chosen.
			NameValuePair[] values = { new NameValuePair("bankAcc", cardNo),
					new NameValuePair("bindMode", "1") };

			String url1 = Tool.getPropertiesURL(mActivity, "URL")
					+ "netTradePlatform/trans/queryBankInfoAction.json";
			// 调取银行卡号识别接口
			Sdk_HttpTool.doPost(url1, values, new Sdk_ResponseListener() {

				// Failures only toast the error; bankNo stays "" from the watcher, so submit keeps
				// rejecting the card.
				@Override
				public void onFail(String errCode, String errMsg) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = errCode + ":" + errMsg;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onSuccess(String json) {
					hideDialog(mActivity);
					Sdk_BindCard_BankInfo cardInfoEntitySuc = JSON.parseObject(
							json, Sdk_BindCard_BankInfo.class);
					// Only retCode "0000" reaches the handler; any other code leaves the bank
					// unresolved without a message.
					if (cardInfoEntitySuc.getRetCode().equals("0000")) {
						Message msg = new Message();
						msg.what = 201;
						msg.obj = cardInfoEntitySuc;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 当前对象添加城市列表，初始化城市数据
	 * 
	 * @param code
	 */
	private void initCity(String code) {
		// mapC is keyed by province code; the value is a map that Tool.map2List turns into the
		// city list.
		Object object = mapC.get(code);
		Tool.showLog("绑卡 城市初始化===" + object.toString());
		listC = (ArrayList<Sdk_ProvinceCity>) Tool.map2List((Map) object);
	}

	/**
	 * Result code 1 carries the server's context string in the "context" extra for the calling
	 * activity.
	 */
	public void setResultAnswer(String answer) {
		Intent intent = new Intent();
		intent.putExtra("context", answer);
		mActivity.setResult(1, intent);
	}

	/**
	 * 弹出省份或城市下拉列表
	 * 
	 * @param resourceId
	 *            布局文件
	 * @param list
	 *            数据
	 * @param who
	 *            "province" 表示省份选择，"city" 表示城市选择
	 */
	private void popWindowContact(int resourceId, List<Sdk_ProvinceCity> list,
			String who) {
		// Width matches the anchor field, so the list lines up under the province or city box.
		View view = LayoutInflater.from(mActivity).inflate(resourceId, null);

		// 设置选择城市选项
		if (who == "city") {
			// who is compared by reference; this works because every caller passes the string
			// literals "city" and "province", and Java interns literals.
			int edWidth = edBindCardCity.getWidth();
			pWindowAdress = new PopupWindow(view, edWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			int edWidth = edBindCardProvince.getWidth();
			pWindowAdress = new PopupWindow(view, edWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		ListView lv = (ListView) view.findViewById(getResources().getIdentifier(
				"drop_down_lv", "id", mActivity.getPackageName()));

		lv.setAdapter(new Sdk_AreaAdapter(mActivity, list));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picks are read from listP or listC, the same lists the caller passed in.
				if (who == "province") {
					pcode = listP.get(position).getId();
					currentProvince = listP.get(position).getName();
					// 初始化城市列表 用code值
					initCity(pcode);
					// Choosing a province clears the city text, because listC has just been
					// rebuilt for the new province.
					setEdit(currentProvince, "");
					pWindowAdress.dismiss();
				} else if (who == "city") {
					currentCity = listC.get(position).getName();
					cityId = listC.get(position).getId();
					tvBranch.setText("");
					// A new city invalidates any picked branch, so the entity and its displayed
					// name are reset.
					bankBranchEntity = new Sdk_BankBranchEntity();
					pWindowAdress.dismiss();
					setEdit(currentProvince, currentCity);
				}

			}
		});
		// Focusable, a background drawable and outside-touchable together let a touch outside the
		// popup dismiss it.
		pWindowAdress.setFocusable(true);
		pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
		pWindowAdress.setOutsideTouchable(true);
		pWindowAdress.update();
		if (who == "province") {
			pWindowAdress.showAsDropDown(edBindCardProvince);
		} else if (who == "city") {
			pWindowAdress.showAsDropDown(edBindCardCity);
		}
	}

	private void setEdit(String province, String city) {
		edBindCardProvince.setText(province);
		edBindCardCity.setText(city);

	}

	/**
	 * Builds the bind-mode picker. The popup is created only when who is "bindMode", which is what
	 * the one caller passes.
	 */
	private void popWindowContact(int resourceId, List<Sdk_ProvinceCity> list,
			List<Sdk_BankList> listBank, String who) {
		View view = LayoutInflater.from(getActivity()).inflate(resourceId, null);
		// 设置充值绑卡选项

		if (who == "bindMode") {
			int etWidth = etBindMode.getWidth();
			pWindowAdress = new PopupWindow(view, etWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		drop_down_contact_lv = (ListView) view.findViewById(getResources()
				.getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));
		// The adapter is set only when no bank list is given; the caller passes null.
		if (listBank == null) {
			areaAdapter = new Sdk_AreaAdapter(mActivity, list);
			drop_down_contact_lv.setAdapter(areaAdapter);
		}

		drop_down_contact_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The picked id becomes bindMode, which selects the submit endpoint; setting the
				// text then runs the bind-mode watcher.
				bindMode = list.get(position).getId();

				pWindowAdress.dismiss();
				etBindMode.setText(list.get(position).getName());

			}
		});
		pWindowAdress.setFocusable(true);
		pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
		pWindowAdress.setOutsideTouchable(true);
		pWindowAdress.update();
		pWindowAdress.showAsDropDown(etBindMode);
	}

	/**
	 * 隐藏dialog
	 * 
	 * @param activity
	 */
	void hideDialog(Activity activity) {

		// Sleeps one second on the calling thread before dismissing, then closes and clears the
		// shared dialog on the UI thread.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (PayMainActivity.dialogLoading != null) {
					PayMainActivity.dialogLoading.dismiss();
					PayMainActivity.dialogLoading = null;
				}
			}
		});
	}

	/**
	 * 短信验证码请求函数
	 * 
	 * @param smsCheckEntity
	 *            短信验证码请求实体
	 */
	public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {

		// 检查网络是否连接
		if (!Tool.isConnectedNow(mActivity)) {
			// With no network, the dialog is hidden (if any) and a toast is shown; the SMS button
			// is not touched.
			hideDialog(mActivity);
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg1);
			return;
		} else {
			String sendMsgUrl = Tool.getPropertiesURL(mActivity
					.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/sendMsgCode.json";
			Tool.showLog("绑卡发送验证码url=" + sendMsgUrl);
			// Message 6 disables the button and shows the pending label before the request is
			// posted.
			mHandler.sendEmptyMessage(6);
			// 显示
			showDialog(mActivity, "发送验证码，请稍候！");
			NameValuePair[] params = {
					new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
					new NameValuePair("usrId", smsCheckEntity.getUsrId()),
					new NameValuePair("token", smsCheckEntity.getToken()),
					new NameValuePair("orderId", smsCheckEntity.getOrderId()),
					new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
					new NameValuePair("mobile", smsCheckEntity.getMobile()),
					new NameValuePair("transCode", smsCheckEntity
							.getTransCode()),
					new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
					new NameValuePair("issueMode", smsCheckEntity
							.getIssueMode()), };
			// 发送验证码
			Sdk_HttpTool.doPost(sendMsgUrl, params, new Sdk_ResponseListener() {

				@Override
				public void onFail(String errCode, String msg) {
					hideDialog(mActivity);
					Message msg2 = new Message();
					msg2.what = 12;
					msg2.obj = errCode + ":" + msg;
					mHandler.sendMessage(msg2);
					// Message 9 re-enables the button and resets the counter, so the user can try
					// again at once.
					mHandler.sendEmptyMessage(9);
				}

				@Override
				public void onSuccess(String json) {
					hideDialog(mActivity);
					// An empty or "null" body is reported as no network and resets the button.
					if (json == null || "null".equals(json) || "".equals(json)) {// 空值处理！
						Message msg1 = new Message();
						msg1.what = 12;
						msg1.obj = "当前无网络，请您联网！";
						mHandler.sendMessage(msg1);
						mHandler.sendEmptyMessage(9);
					} else {
						String retMsg = "";
						String retCode = "";
						try {
							JSONObject jobt = new JSONObject(json);
							retCode = jobt.getString("retCode");
							retMsg = jobt.getString("retMsg");
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
						// retCode "0000" starts the countdown through 7; any other code sends 8,
						// which shows a fixed retry text and re-enables the button.
						if ("0000".equals(retCode)) {
							mHandler.sendEmptyMessage(7);
						} else {
							Message msg = new Message();
							msg.what = 8;
							msg.obj = retMsg;
							mHandler.sendMessage(msg);
						}
					}
				}
			});
		}
	}

	/**
	 * 设置计时器，计时
	 */
	private void timeOneMinute() {
		// Background thread: 60 one-second sleeps, each followed by message 10, then message 9. An
		// interrupt ends the loop without sending 9.
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {// 1分钟之内
						sleep(1000);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(10);
						}
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(9);// 1分钟结束变为可点状态
					}
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}.start();
	}

	/**
	 * Three checks in order share one message: an output length of zero, fewer than 6 characters,
	 * or a failed match against the letters-and-digits regex.
	 */
	public boolean encryptOnly(PassGuardEdit pge) {

		// 检验交易密码长度
		if (pge == null || pge.getOutput3() == 0) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg1);
			return false;
		} else if (pge.getInputLength() < 6) {// 如果密码长度小于6位
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg1);
			return false;
		} else if (!pge.checkMatch()) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg1);
			return false;
		}
		return true;
	}

	/**
	 * 短信验证码输入框非空校验
	 * 
	 * @return 校验通过返回true
	 */
	private boolean notNullSmsCheck() {
		// strSms has to be read from etSms before this is called; the check uses the field, not
		// the current text.
		if (etSms.getText() == null || "".equals(strSms)) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "您还没有输入短信验证码！";
			mHandler.sendMessage(msg1);
			return false;
		} else if (strSms.length() < 6) {
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "验证码输入错误";
			mHandler.sendMessage(msg1);
			return false;
		}
		return true;
	}

	/**
	 * Any existing loading dialog is dismissed first, so only one DialogLoading is kept in the
	 * static field.
	 */
	void showDialog(final Activity activity, final String content) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (PayMainActivity.dialogLoading != null) {
					PayMainActivity.dialogLoading.dismiss();
					PayMainActivity.dialogLoading = null;
				}
				PayMainActivity.dialogLoading = new DialogLoading(activity,
						content);
				PayMainActivity.dialogLoading
						.requestWindowFeature(Window.FEATURE_NO_TITLE);
				PayMainActivity.dialogLoading.setCancelable(false);
				PayMainActivity.dialogLoading.setCanceledOnTouchOutside(true);
				PayMainActivity.dialogLoading.show();
			}
		});
	}

	/**
	 * 显示搜索分支机构列表
	 */
	private void showSearchBranchDialog(Context context,List<Sdk_BankBranchEntity> list
										) {

		// Each call builds a new dialog and reassigns openBranchAdapter and the pager TextViews,
		// so messages 15 and 1108 update the dialog opened last.
		final Dialog mDialog = new Dialog(context, context
				.getResources().getIdentifier("cmbc_mApplyDialogStyle", "style",
						mActivity.getPackageName()));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View myLayout = inflater.inflate(context.getResources().getIdentifier(
				"cmbc_branch_select_dilog", "layout",
				context.getPackageName()), null);

		// Tapping outside does not close the dialog; the cancel icon or a branch pick does.
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.setContentView(myLayout);

		ViewGroup.LayoutParams layoutParams = myLayout
				.getLayoutParams();
		// The content is sized to 300 by 500 dp, converted to pixels by CommonViewFunc.dip2px.
		layoutParams.width = CommonViewFunc.dip2px(context, 300);
		layoutParams.height = CommonViewFunc.dip2px(context, 500);
		myLayout.setLayoutParams(layoutParams);

		ImageView cancelImageView = (ImageView) myLayout
				.findViewById(context.getResources().getIdentifier(
						"cancelImageView", "id", context.getPackageName()));

		TextView clearTextView = (TextView) myLayout.findViewById(context
				.getResources().getIdentifier("clearTextView", "id",
						context.getPackageName()));
		queryTextView = (TextView) myLayout
				.findViewById(context.getResources().getIdentifier(
						"queryTextView", "id", context.getPackageName()));
		final EditText et_inputETxt = (EditText) myLayout
				.findViewById(context.getResources().getIdentifier(
						"et_inputETxt", "id", context.getPackageName()));

		// 分页底部
		shouyeTextView = (TextView) myLayout.findViewById(context
				.getResources().getIdentifier("shouyeTextView", "id",
						context.getPackageName()));
		shangyiyeTextView = (TextView) myLayout.findViewById(context
				.getResources().getIdentifier("shangyiyeTextView", "id",
						context.getPackageName()));
		dangqianyeTextView = (TextView) myLayout.findViewById(context
				.getResources().getIdentifier("dangqianyeTextView", "id",
						context.getPackageName()));
		xiayiyeTextView = (TextView) myLayout.findViewById(context
				.getResources().getIdentifier("xiayiyeTextView", "id",
						context.getPackageName()));
		moyeTextView = (TextView) myLayout.findViewById(context
				.getResources().getIdentifier("moyeTextView", "id",
						context.getPackageName()));

		ListView cmbc_ListView = (ListView) myLayout
				.findViewById(context.getResources().getIdentifier(
						"cmbc_ListView", "id", context.getPackageName()));

		// The adapter starts with the shared branch list; 1108 hands it the refilled list after
		// each page.
		openBranchAdapter = new Sdk_OpenBranchAdapter(mActivity, list,
				getResources().getIdentifier(
						"cmbc_drop_down_item", "layout", mActivity.getPackageName()));

		cmbc_ListView.setAdapter(openBranchAdapter);

		// 取消查询
		cancelImageView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				mDialog.dismiss();
			}
		});
		// 清空
		clearTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				et_inputETxt.setText("");
			}
		});
		// 查询
		queryTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// A keyword is required; a new query restarts at page 1 and answers through 1108.
				if (et_inputETxt.getText().toString().equals("")) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "请输入查询关键字";
					mHandler.sendMessage(msg1);
				} else {
					currentPage = 1;
					keyword = et_inputETxt.getText().toString();
					searchsearchBankBranch(pcode, cityId, keyword,
							currentPage, 1108);
				}
			}
		});
		// 首页
		shouyeTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				currentPage = 1;
				searchsearchBankBranch(pcode, cityId, keyword,
						currentPage, 1108);
				// The buttons are set from the old totalPage before the response; 1108 sets them
				// again from the new one.
				shouyeTextView.setEnabled(false);
				shangyiyeTextView.setEnabled(false);
				if (currentPage < totalPage) {
					xiayiyeTextView.setEnabled(true);
					moyeTextView.setEnabled(true);
				} else {
					xiayiyeTextView.setEnabled(false);
					moyeTextView.setEnabled(false);
				}
			}
		});
		// 上一页
		shangyiyeTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// currentPage does not go below 1, so a press on page 1 simply reloads page 1.
				if (currentPage > 1) {
					--currentPage;
				}
				searchsearchBankBranch(pcode, cityId, keyword,
						currentPage, 1108);
				if (currentPage == 1) {
					shangyiyeTextView.setEnabled(false);
					shouyeTextView.setEnabled(false);
				}
				if (currentPage < totalPage) {
					xiayiyeTextView.setEnabled(true);
					moyeTextView.setEnabled(true);
				} else {
					xiayiyeTextView.setEnabled(false);
					moyeTextView.setEnabled(false);
				}
			}
		});
		// 下一页
		xiayiyeTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// currentPage does not go past totalPage; example: on page 3 of 3 the page is
				// reloaded and next and last stay disabled.
				if (currentPage < totalPage) {
					++currentPage;
				}
				searchsearchBankBranch(pcode, cityId, keyword,
						currentPage, 1108);

				if (currentPage == totalPage) {
					xiayiyeTextView.setEnabled(false);
					moyeTextView.setEnabled(false);
				}
				if (currentPage > 1) {
					shangyiyeTextView.setEnabled(true);
					shouyeTextView.setEnabled(true);
				} else {
					shangyiyeTextView.setEnabled(false);
					shouyeTextView.setEnabled(false);
				}
			}
		});
		// 末页
		moyeTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Jumps straight to totalPage as known from the last response.
				currentPage = totalPage;
				searchsearchBankBranch(pcode, cityId, keyword,
						currentPage, 1108);
				xiayiyeTextView.setEnabled(false);
				moyeTextView.setEnabled(false);
				if (currentPage > 1) {
					shangyiyeTextView.setEnabled(true);
					shouyeTextView.setEnabled(true);
				} else {
					shangyiyeTextView.setEnabled(false);
					shouyeTextView.setEnabled(false);
				}
			}
		});

		// item点击事件
		cmbc_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The item comes from the adapter, so it is the entity on the displayed page; its
				// name fills tvBranch, which submit checks.
				bankBranchEntity =  (Sdk_BankBranchEntity) parent.getAdapter().getItem(position);// 获取点击的item内容

				tvBranch.setText(new StringBuilder(String.valueOf(bankBranchEntity.getBankBchNam())).toString());
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	/**
	 * 分支机构查询
	 *
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param searchKeyword
	 *            查询关键字
	 * @param page
	 *            当前页码
	 * @param request
	 *            1101 表示首次获取列表，其他表示翻页或关键字查询
	 */
	private void searchsearchBankBranch(String province, String city,
										String searchKeyword, int page, int request) {

		// province and city carry the codes pcode and cityId picked in the popups, not the
		// displayed names.
		NameValuePair[] params = {
				new NameValuePair("secuNo", bindCardEntity.getSecuNo()),
				new NameValuePair("usrId", bindCardEntity.getUsrId()),
				new NameValuePair("token", bindCardEntity.getToken()),
				new NameValuePair("city", city),
				new NameValuePair("province", province),
				new NameValuePair("bankNo", bankNo),
				new NameValuePair("keyword", searchKeyword),
				new NameValuePair("currentPage", String.valueOf(page)),
				new NameValuePair("pageSize", String.valueOf(pageSize)) };

		String durl = Tool.getPropertiesURL(mActivity, "URL")
				+ "netTradePlatform/trans/fetchOrganForWeb.json";

		Tool.showLog("durl=" + durl);
		// Request 1101 means the first fetch from the branch field; any other code means a query
		// or page change inside the open dialog.
		if (1101 == request) {
			showDialog(mActivity, "正在获取分支机构列表，请稍候！");
		} else {
			// 显示
			showDialog(mActivity, "正在查询分支机构列表，请稍候！");
		}

		Sdk_HttpTool.doPost(durl, params, new Sdk_ResponseListener() {
			@Override
			public void onFail(String errCode, String msg) {
				// 隐藏
				hideDialog(mActivity);
				Message msg1 = new Message();
				msg1.what = 12;
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}

			@Override
			public void onSuccess(String json) {
				// 隐藏
				hideDialog(mActivity);
				Tool.showLog("分支机构=" + json);
				// JSON errors are only logged; the dialog is already hidden and the list keeps its
				// previous contents.
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.has("currentPageSize")) {
						currentPageSize = jo.getInt("currentPageSize");
					}
					// totalPage is updated before the list is checked, so it changes even when the
					// page turns out to be empty.
					if (jo.has("totalPage")) {
						totalPage = jo.getInt("totalPage");
					}
					if (jo.has("organs")) {
						JSONArray array = jo.getJSONArray("organs");
						// An empty organs array keeps the previous list and only toasts; a
						// response without organs changes nothing.
						if (array == null || array.length() <= 0) {
							Message msg1 = new Message();
							msg1.what = 12;
							msg1.obj = "没有您要查询的机构信息";
							mHandler.sendMessage(msg1);
							return;
						} else {
							// The shared list is replaced, not appended to, so the adapter shows
							// one page at a time.
							Sdk_BankBranchEntityList.clear();
							for (int i = 0; i < array.length(); i++) {
								Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
								JSONObject jobt1 = (JSONObject) array.get(i);
								// Missing fields stay unset on the entity; present ones are
								// trimmed.
								if (jobt1.has("bankCde")) {
									bankBranchEntity.setBankCde(jobt1
											.getString("bankCde").trim());
								}
								if (jobt1.has("mainBankCde")) {
									bankBranchEntity.setMainBankCde(jobt1
											.getString("mainBankCde").trim());
								}
								if (jobt1.has("bankCityCde")) {
									bankBranchEntity.setBankCityCde(jobt1
											.getString("bankCityCde").trim());
								}
								if (jobt1.has("bankProvCde")) {
									bankBranchEntity.setBankProvCde(jobt1
											.getString("bankProvCde").trim());
								}
								if (jobt1.has("bankBchNam")) {
									bankBranchEntity.setBankBchNam(jobt1
											.getString("bankBchNam").trim());
								}
								if (jobt1.has("txt1")) {
									bankBranchEntity.setTxt1(jobt1
											.getString("txt1").trim());
								}
								if (jobt1.has("fatherBankCde")) {
									bankBranchEntity.setFatherBankCde(jobt1
											.getString("fatherBankCde").trim());
								}
								Sdk_BankBranchEntityList.add(bankBranchEntity);
							}
							// 1101 sends 15, which opens the dialog; other codes send 1108, which
							// refreshes the dialog already open.
							if (1101 == request) {
								mHandler.sendEmptyMessage(15);
							} else {
								// 更新分支机构列表
								mHandler.sendEmptyMessage(1108);
							}
						}

					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}

			}
		});
	}

	/**
	 * 提交前根据银行卡号查询所属银行，成功后继续提交绑卡
	 * @param cardNo
	 */
	private void getBankNameByCardNoForSubmit(
			final String cardNo) {
		// With no network, the dialog is hidden and submit is made clickable again, ending the
		// chain.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg1 = new Message();
			msg1.what = 12;
			msg1.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg1);
			btnSubmit.setClickable(true);
		} else {

			// This repeats the watcher's lookup so that the name and code sent match the card
			// number being submitted.
			NameValuePair[] values = { new NameValuePair("bankAcc", cardNo),
					new NameValuePair("bindMode", "1") };

			String url1 = Tool.getPropertiesURL(mActivity, "URL")
					+ "netTradePlatform/trans/queryBankInfoAction.json";
			// 调取银行卡号识别接口
			Sdk_HttpTool.doPost(url1, values,
					new Sdk_ResponseListener() {

						@Override
						public void onFail(String errCode, String errMsg) {
							btnSubmit.setClickable(true);
							hideDialog(mActivity);
							Message msg = new Message();
							msg.what = 12;
							msg.obj = errCode + ":" + errMsg;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(String json) {

							Sdk_BindCard_BankInfo cardInfoEntitySuc = JSON
									.parseObject(json,
											Sdk_BindCard_BankInfo.class);
							// Success goes on through 202 with the dialog still shown and submit
							// still disabled; a non-0000 code re-enables submit, toasts code and
							// message, and hides the dialog.
							if (cardInfoEntitySuc.getRetCode().equals("0000")) {
								Message msg = new Message();
								msg.what = 202;
								msg.obj = cardInfoEntitySuc;
								mHandler.sendMessage(msg);
							} else {
								btnSubmit.setClickable(true);
								Message msg = new Message();
								msg.what = 12;
								msg.obj = cardInfoEntitySuc.getRetCode() + ":" + cardInfoEntitySuc.getRetMsg();
								mHandler.sendMessage(msg);
								hideDialog(mActivity);
							}
						}
					});
		}
	}

	/**
	 * 提交信息，完成提交
	 * 
	 * @param bankName
	 *            银行名称
	 * @param bankNo
	 *            银行Id
	 */
	private void ToSubmitTobindCard(String bankName, String bankNo) {
		// The card number is read again from the field; bankName and bankNo are the values the
		// submit-time lookup just returned.
		String newAccNo = etBankAcc.getText().toString();

		Sdk_BindCardSureEntity bindCard = new Sdk_BindCardSureEntity(
				bindCardEntity.getSecuNo(), bindCardEntity.getUsrId(),
				bindCardEntity.getToken(), bindCardEntity.getOrderId(),
				bindCardEntity.getBussNo(), bankNo, newAccNo, "123456",
				bankName, bindCardEntity.getClientName(),
				bindCardEntity.getRandomForEnc(),
				bindCardEntity.getTransCode(), bindCardEntity.getFundAcc(),
				phoneNumber, bindMode, payStr, strSms, bankBranchEntity.getBankCde());

		// The parameters are built from payStr, strSms and phoneNumber as toBindCard left them;
		// the checks below only decide whether the request is sent.
		NameValuePair[] params = {
				new NameValuePair("secuNo", bindCard.getSecuNo()),
				new NameValuePair("usrId", bindCard.getUsrId()),
				new NameValuePair("token", bindCard.getToken()),
				new NameValuePair("orderId", bindCard.getOrderId()),
				new NameValuePair("bussNo", bindCard.getBussNo()),
				new NameValuePair("bankNo", bindCard.getBankNo()),
				new NameValuePair("bankAcc", newAccNo),
				new NameValuePair("cardPwd", bindCard.getCardPwd()),
				new NameValuePair("bankName", bindCard.getBankName()),
				new NameValuePair("clientName", bindCard.getClientName()),
				new NameValuePair("channel", "1401"),
				new NameValuePair("randomForEnc", bindCard.getRandomForEnc()),
				new NameValuePair("transCode", bindCard.getTransCode()),
				new NameValuePair("fundAcc", bindCard.getFundAcc()),
				new NameValuePair("mobile", bindCard.getMobile()),
				new NameValuePair("bindMode", bindCard.getBindMode()),
				new NameValuePair("tradePwd", bindCard.getTradePwd()),
				new NameValuePair("messageCode", bindCard.getMessageCode()),
				new NameValuePair("openbranch", bankBranchEntity.getBankCde()),};

		String url = "";
		// The password and SMS checks repeat toBindCard's checks against the current widget state,
		// and each failure re-enables submit and returns.
		if (pwdFlag.equals("0")) {
			if (!encryptOnly(pgePay)) {
				btnSubmit.setClickable(true);
				return;
			}
			payStr = pgePay.getOutput1();
		}
		strSms = etSms.getText().toString();
		if (!notNullSmsCheck()) {
			btnSubmit.setClickable(true);
			return;
		}
		// 判断提现绑卡方式 0:为提现绑卡 1：为充值绑卡
		 if ("0".equals(bindMode)) {
			 // The endpoint choice repeats toBindCard's, including the agreement check for top-up;
			 // with a bindMode other than "0" or "1", url stays "".
			 url = Tool.getPropertiesURL(mActivity, "URL")
					 + "netTradePlatform/trans/doCardBindForPrivateClient.json";
		 } else if ("1".equals(bindMode)) {
			 if ("充值绑卡".equals(etBindMode.getText().toString())) {
				 // 检验充值绑卡协议是否勾选
				 if (!checkIsAgree(Tool.protocol_czdk)) {
					 btnSubmit.setClickable(true);
					 return;
				 }
			 }
			 url = Tool.getPropertiesURL(mActivity, "URL")
					 + "netTradePlatform/trans/doCardBindForPrivateClientBindMode1.json";
		 }
			Sdk_HttpTool.doPost(url, params, new Sdk_ResponseListener() {
				@Override
				public void onFail(String errCode, String msg) {
					// Both callbacks re-enable submit and hide the dialog before looking at the
					// result.
					btnSubmit.setClickable(true);
					hideDialog(mActivity);
					Message msg2 = new Message();
					msg2.what = 12;
					msg2.obj = errCode + ":" + msg;
					mHandler.sendMessage(msg2);
				}

				@Override
				public void onSuccess(String json) {
					btnSubmit.setClickable(true);
					hideDialog(mActivity);
					// The parsed result is stored statically on PayMainActivity, where cases 13
					// and 114 read it.
					PayMainActivity.bindCardSuccessEntity = JSON.parseObject(json,
							Sdk_BindCardSuccessEntity.class);
					tnHao = PayMainActivity.bindCardSuccessEntity.getCkhOrderId();
					Tool.showLog("CardBindSuccessJson=" + json.toString());
					// Type "S" is success; any other type is parsed again as a failure.
					if (!"S".equals(PayMainActivity.bindCardSuccessEntity.getType())) {
						Sdk_FailureEntity fail = JSON.parseObject(json,
								Sdk_FailureEntity.class);
						// PERR and MERR codes are shown as a toast and leave the user on the form;
						// any other failure code opens the fail page through 115.
						if (ConstantValue.PERR.equals(fail.getRetCode())
								|| ConstantValue.MERR.equals(fail.getRetCode())) {
							Message msg1 = new Message();
							msg1.what = 12;
							msg1.obj = fail.getRetMsg();
							mHandler.sendMessage(msg1);
						} else {
							Message msg1 = new Message();
							msg1.what = 115;
							msg1.obj = json;
							mHandler.sendMessage(msg1);
						}
					} else {
						// Example: a success with an empty ckhOrderId finishes through 114; a
						// non-empty one starts the payment plugin with that order id through 13.
						if ("".equals(tnHao)) {
							mHandler.sendEmptyMessage(114);
						} else {
							mHandler.sendEmptyMessage(13);
						}
					}
				}
			});

	}

}
