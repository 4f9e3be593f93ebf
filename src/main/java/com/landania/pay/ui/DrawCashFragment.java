/*
 * Drives a cash withdrawal screen. It parses the withdrawal order JSON passed in as the jsondata
 * argument, then fills labels, fee rows and an optional protected password field, and posts the
 * withdrawal when submit is pressed. When the order's QueryFlag is "1", the user also picks a
 * province and city from drop-down popups, then chooses an opening branch from a paged search
 * dialog backed by the fetchOrganForWeb endpoint. Network callbacks hand most results to mHandler
 * as numbered messages; the handler shows toasts, refreshes the branch list and paging buttons,
 * finishes the activity on success or swaps in a failure fragment. Paging state and the chosen
 * province, city and branch live in fields shared by the popups, the search dialog and the submit
 * handler.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_BankBranchEntity;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ProvinceCity;
import com.landania.pay.model.Sdk_WithDrawCashEntity;
import com.landania.pay.model.Sdk_WithDrawCashSuccessEntity;
import com.landania.pay.model.Sdk_WithDrawCashSureEntity;
import com.landania.pay.util.CommonViewFunc;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything shown comes from withDrawCashEntity, which onCreateView builds from the jsondata
 * argument; onViewCreated and the submit path read it without checks, so the fragment must be
 * created with that argument.
 */
public class DrawCashFragment extends Fragment {

	private Activity mActivity;
	/**
	 * Raw order JSON from the arguments, kept so Tool can parse province and city data from it and
	 * so it can be forwarded to ResetPwdFragment.
	 */
	String jsondata = "";
	private boolean contentShowing = true;
	private ImageView cmbc_backBtn;
	/**
	 * Set from the withdrawal reply before message 114 is posted; the handler passes its context
	 * string into the activity result.
	 */
	private Sdk_WithDrawCashSuccessEntity withDrawCashSuccessEntity;
	private Sdk_WithDrawCashEntity withDrawCashEntity;// 取现界面json实体
	private Button btnSubmit;// 确定
	private EditText edBindCardProvince, edBindCardCity;// 开户省份、开户城市

	private TextView tvOrder, tvRealName, tvFundAcc, tvBalance, tvBank,
			tvBankAcc, tvKind, tvAmt, tv_quxian_xiugai;
	private TextView tv_feiyongmingcheng1, tv_feiyong1, tv_feiyongmingcheng2,
			tv_feiyong2, tv_feiyongmingcheng3, tv_feiyong3;
	private LinearLayout layout_feiyongmingcheng1, layout_feiyong1,
			layout_feiyongmingcheng2, layout_feiyong2, layout_feiyongmingcheng3, layout_feiyong3;
	private TextView tvResetPWD;
	private TextView tvProjectName, tvTransferVol, tv_assgins_targFundAcc,
			tvBranch;
	private PassGuardEdit pgePay;
	/**
	 * listP holds the provinces parsed from jsondata; listC holds the cities of the chosen
	 * province and is rebuilt by initCity on each province pick.
	 */
	private ArrayList<Sdk_ProvinceCity> listP, listC;
	private ArrayList<Sdk_BankList> listB;
	/**
	 * Province id to city map as returned by Tool.getMapC; initCity turns one entry of it into
	 * listC.
	 */
	private HashMap<String, Object> mapC;
	private LinearLayout ll_withdrawcash_city,ll_withdrawcash_kaihujigou;
	/**
	 * Reused for both the province and the city popup; the item listener dismisses whichever one
	 * was created last.
	 */
	private PopupWindow pWindowAdress;
	private PopupWindow openBranchpWindow;
	private Sdk_OpenBranchAdapter openBranchAdapter;
	/**
	 * At most one loading dialog is held here: showDialog replaces it and hideDialog clears it.
	 */
	private DialogLoading dialogLoading;
	/**
	 * Paging views of the branch search dialog; they stay null until showSearchBranchDialog first
	 * runs, and mHandler cases 15 and 1108 update them.
	 */
	private TextView shouyeTextView, xiayiyeTextView, shangyiyeTextView,
			moyeTextView;
	private TextView dangqianyeTextView;
	/**
	 * Becomes true only in the success message; setResultAnswer chooses result code 1 or 2 from
	 * it.
	 */
	private boolean isSuccess = false;
	/**
	 * pcode and cityId are the ids sent as province and city in branch searches; random is the
	 * order's RandomForEnc value, used as the password cipher key.
	 */
	private String currentProvince, currentCity, pcode, cityId, random;
	/**
	 * Branch that will be submitted; onViewCreated seeds it with the order's own OpenBranch code
	 * and name, and a pick in the search dialog or drop-down replaces it.
	 */
	private Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
	/**
	 * One list shared with the search dialog's adapter: searches clear and refill it in place, so
	 * the adapter shows new rows after notifyDataSetChanged.
	 */
	private List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList = new ArrayList<Sdk_BankBranchEntity>();
	/**
	 * Static, so shared by every instance; set true when a withdrawal is submitted and read by
	 * setResultAnswer to choose between result 3 and results 1 or 2.
	 */
	public static Boolean isback;
	private String payStr = "";
	private String keyword = "";
	/**
	 * pageSize is sent with every branch search; currentPageSize and totalPage are overwritten
	 * from each search reply that carries them.
	 */
	private int currentPage = 1, pageSize = 10, currentPageSize = 20,
			totalPage = 0;
	/**
	 * "0" means the order needs a trade password: the password row is shown and validated before
	 * submit; any other value sends an empty tradePwd.
	 */
	private String pwdFlag = "0";
	/**
	 * Spacer view shown while the secure keyboard is open and removed from the layout when it
	 * closes.
	 */
	private View pwdAdaptationView;
	
	

	private LinearLayout ll_cardbind_pwd;

	/**
	 * Applies results posted by network callbacks and click handlers: 114 success, 115 failure
	 * page, 12 a toast of msg.obj, 15 the first page of a branch lookup, 1108 a later branch page.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 114:
				// isSuccess must be true before setResultAnswer runs so that, with isback set by
				// submit, the activity gets result 1 carrying the reply's context.
				contentShowing = false;
				isSuccess = true;
				setResultAnswer(withDrawCashSuccessEntity.getContext());
				mActivity.finish();
				break;
			case 115:
				// Failure other than PERR or MERR: retitle the activity and replace the main
				// container with FailFragment, handing it the raw reply as jsondata.
				contentShowing = false;
				TextView tView = (TextView) mActivity
						.findViewById(getResources().getIdentifier(
								"cmbc_titletTxtView", "id",
								mActivity.getPackageName()));
				tView.setText("交易失败");
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", (String) msg.obj);
				bundle.putString("transName", "取现交易失败！");
				FailFragment fragment = new FailFragment();
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = mActivity.getFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(getResources().getIdentifier(
						"main_layout_375930324", "id",
						mActivity.getPackageName()), fragment);
				transaction.commit();
				break;
			case 12:
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			case 15:
				// No dialog is opened over an empty list; a toast is posted instead.
				if (Sdk_BankBranchEntityList.size() == 0) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "请根据省份城市查询开户机构";
					mHandler.sendMessage(msg1);
					return;
				}
				// The dialog must be built first, because it assigns dangqianyeTextView and the
				// four paging views used below.
				showSearchBranchDialog(mActivity, Sdk_BankBranchEntityList);
				dangqianyeTextView.setText(String.valueOf(currentPage) + "/"
						+ String.valueOf(totalPage));
				// Example: page 1 of 3 disables first and previous and enables next and last; with
				// totalPage 1 all four end up disabled.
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
			case 1108:
				dangqianyeTextView.setText(String.valueOf(currentPage) + "/"
						+ String.valueOf(totalPage));
				// Later pages or keyword searches inside the open dialog: refresh the existing
				// adapter from the shared list, then apply the same button rules as case 15.
				openBranchAdapter
						.setSdk_BankBranchEntityList(Sdk_BankBranchEntityList);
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
			default:
				break;
			}

		}
	};

	/**
	 * Handed to the PassGuardEdit keyboard by SetGuardEditOther; this and hideAction toggle
	 * pwdAdaptationView as the keyboard opens and closes.
	 */
	final doAction showAction = new doAction() {

		@Override
		public void doActionFunction() {
			// 键盘弹起触发动作

			pwdAdaptationView.setVisibility(View.VISIBLE);

		}
	};

	final doAction hideAction = new doAction() {

		@Override
		public void doActionFunction() {
			// 键盘关闭触发动作

			pwdAdaptationView.setVisibility(View.GONE);

		}
	};


	/**
	 * Sets the RSA public key and its signature read from the app properties, turns encryption on,
	 * uses random as cipher key, forbids spaces and attaches the keyboard actions. It reads the
	 * random field, so random must be assigned before this runs, as onViewCreated does.
	 */
	private void SetGuardEditOther(PassGuardEdit pge) {

		pge.setPublicKey(0, Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
				Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		pge.setEncrypt(true); // 是否需要加密
		pge.setCipherKey(random);
		pge.setIsBlankSpace(false);
		pge.setKeyBoardShowAction(showAction);
		pge.setKeyBoardHideAction(hideAction);

	}

	/**
	 * Rebuilds listC from the city map stored under the given province id in mapC.
	 */
	private void initCity(String code) {
		Object co = mapC.get(code);
		Tool.showLog("绑卡 城市初始化===" + co.toString());
		listC = (ArrayList) Tool.map2List((Map) co);
	}

	/**
	 * Builds a drop-down under the province or city box, as wide as that box, listing the given
	 * areas. The which argument picks the anchor and the click behaviour; the click reads listP or
	 * listC by position, so the list passed in must be that same field.
	 */
	private void popWindowContact(int layoutRes,
			final List<Sdk_ProvinceCity> list, final String which) {

		View layout = LayoutInflater.from(mActivity).inflate(layoutRes, null);

		int w = 0;
		if (which == "city") {
			w = edBindCardCity.getWidth();
			pWindowAdress = new PopupWindow(layout, w,
					LayoutParams.WRAP_CONTENT);
		} else {
			w = edBindCardProvince.getWidth();
			pWindowAdress = new PopupWindow(layout, w,
					LayoutParams.WRAP_CONTENT);
		}

		ListView listView = (ListView) layout.findViewById(getResources()
				.getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));

		Sdk_AreaAdapter adapter = new Sdk_AreaAdapter(mActivity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (which == "province") {
					// Picking a province stores its id and name, loads its cities into listC and
					// blanks the city box so a city from the former province is not kept.
					pcode = listP.get(position).getId();
					currentProvince = listP.get(position).getName();
					initCity(pcode);
					setEdit(currentProvince, "");
					pWindowAdress.dismiss();
				} else if (which == "city") {
					// Picking a city stores its id, which becomes the city parameter of later
					// branch searches.
					currentCity = listC.get(position).getName();
					cityId = listC.get(position).getId();
					pWindowAdress.dismiss();
					setEdit(currentProvince, currentCity);
				}

			}
		});
		pWindowAdress.setFocusable(true);
		pWindowAdress.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景,当外部有点击的时候就会立刻关闭PopupWindow
		pWindowAdress.setOutsideTouchable(true); // 使PopupWindow的外部也能触摸
		pWindowAdress.update();

		if (which == "province") {
			pWindowAdress.showAsDropDown(edBindCardProvince);
		} else if (which == "city") {
			pWindowAdress.showAsDropDown(edBindCardCity);
		}

	}

	/**
	 * Posts a paged branch search for the given province and city ids and keyword, asking for
	 * pageSize rows. The code selects the wait text and the reply message: 1101 ends in message
	 * 15, which opens the search dialog, while any other value ends in 1108, which refreshes the
	 * open dialog. The currentPage parameter shadows the field of the same name.
	 */
	@SuppressWarnings("unchecked")
	private void searchsearchBankBranch(String province, String city,
			String key, int currentPage, final int code) {

		NameValuePair[] dpostValue = { new NameValuePair("secuNo",withDrawCashEntity.getSecuNo()),
				new NameValuePair("usrId", withDrawCashEntity.getUsrId()),
				new NameValuePair("token", withDrawCashEntity.getToken()),
				new NameValuePair("city", city),
				new NameValuePair("province", province),
				new NameValuePair("bankNo", withDrawCashEntity.getBankNo()),
				new NameValuePair("keyword", key),
				new NameValuePair("currentPage", String.valueOf(currentPage)),
				new NameValuePair("pageSize", String.valueOf(pageSize)) };
		String durl = Tool.getPropertiesURL(mActivity, "URL")
				+ "netTradePlatform/trans/fetchOrganForWeb.json";
		
		Tool.showLog("durl=" + durl);
		if(1101==code){
			showDialog(mActivity, "正在获取分支机构列表，请稍候！");
		}else{
			showDialog(mActivity, "正在查询分支机构列表，请稍候！");
		}
		
		Sdk_HttpTool.doPost(durl, dpostValue, new Sdk_ResponseListener() {

			@Override
			public void onSuccess(String content) {
				// Each callback hides the loading dialog first, on success and on failure alike.
				hideDialog(mActivity);

				JSONObject jsonObject;
				
				Tool.showLog("分支机构="+content);
				try {
					jsonObject = new JSONObject(content);
					// Totals are taken only when present, so a reply without them keeps the
					// previous values.
					if (jsonObject.has("currentPageSize"))
						currentPageSize = jsonObject.getInt("currentPageSize");
					if (jsonObject.has("totalPage"))
						totalPage = jsonObject.getInt("totalPage");

					if (jsonObject.has("organs")) {
						JSONArray organs = jsonObject.getJSONArray("organs");
						// The shared list is cleared only when the reply has rows; an empty page
						// keeps the earlier rows and posts a no-results toast instead.
						if (null != organs && organs.length() > 0) {
							Sdk_BankBranchEntityList.clear();
							for (int index = 0; index < organs.length(); index++) {
								Sdk_BankBranchEntity a = new Sdk_BankBranchEntity();
								JSONObject o1 = (JSONObject) organs.get(index);
								// Each field is copied, trimmed, only when present; absent fields
								// stay unset on the new entity.
								if (o1.has("bankCde"))
									a.setBankCde(o1.getString("bankCde").trim());

								if (o1.has("mainBankCde"))
									a.setMainBankCde(o1.getString("mainBankCde").trim());

								if (o1.has("bankCityCde"))
									a.setBankCityCde(o1.getString("bankCityCde").trim());

								if (o1.has("bankProvCde"))
									a.setBankProvCde(o1.getString("bankProvCde").trim());

								if (o1.has("bankBchNam"))
									a.setBankBchNam(o1.getString("bankBchNam").trim());

								if (o1.has("txt1"))
									a.setTxt1(o1.getString("txt1").trim());

								if (o1.has("fatherBankCde"))
									a.setFatherBankCde(o1.getString("fatherBankCde").trim());

								Sdk_BankBranchEntityList.add(a);
							}

							if(1101==code){
								mHandler.sendEmptyMessage(15);
							}else{
								mHandler.sendEmptyMessage(1108);
							}

						} else {
							Message mesg = new Message();
							mesg.what = 12;
							mesg.obj = "没有您要查询的机构信息";
							mHandler.sendMessage(mesg);
						}

					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the dialog is already hidden and no
					// message is posted.
					ThrowableExtension.printStackTrace(e);
				}

			}

			@Override
			public void onFail(String statusCode, String error) {
				// Transport failures become a toast of the error text.
				hideDialog(mActivity);
				Message msg = new Message();
				msg.what = 12;
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void setEdit(String province, String city) {
		edBindCardProvince.setText(province);
		edBindCardCity.setText(city);
	}
	
	
	/**
	 * Only letters and digits can be typed, the symbol keyboard is hidden and the whole entry is
	 * checked against the match pattern. SetGuardEditOther runs before initPassGuardKeyBoard so
	 * keys and actions are in place when the keyboard is set up.
	 */
	public void InitGuardEdit(final PassGuardEdit pg, String random) {
		pg.setButtonPress(true);

		String inputRegex = "[0-9a-zA-Z]"; // 字符验证正则表达式 允许输入字母数字
		pg.setInputRegex(inputRegex);
		
		// The pattern starts with digits then a letter, or letters then a digit: abc123 fits,
		// while abcdef and 123456 do not.
		String regex = "(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}"; // 内容验证正则表达式，数字+字母组合
		pg.setMatchRegex(regex);
		pg.setSymbolKeyboardDisplay(false);
		
		SetGuardEditOther(pg);
		pg.initPassGuardKeyBoard();
		
	}

	/**
	 * Returns true only when the field exists, getOutput3 is not 0, at least 6 characters were
	 * entered and checkMatch accepts them. Every other case posts the same format toast and
	 * returns false; for example abc12 has 5 characters and fails before the pattern is checked.
	 */
	public boolean encryptOnly(PassGuardEdit mPwdInput) {
		if (null != mPwdInput) {
			if (mPwdInput.getOutput3() == 0) {
				Message msg = new Message();
				msg.what = 12;
				msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(msg);
				return false;
			} else {
				if (mPwdInput.getInputLength() >= 6) {
					if (mPwdInput.checkMatch()){
						return true;
					} else {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
						mHandler.sendMessage(msg);
						return false;
					}

				} else {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
					mHandler.sendMessage(msg);
					return false;
				}
			}
		} else {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
			mHandler.sendMessage(msg);
			return false;
		}

	}
	
	/**
	 * Drop-down branch picker under tvBranch, as wide as it, over the given list; a click stores
	 * the chosen branch and shows its name.
	 */
	public void getPopUpWindowOpenBranch(int layoutRes,
			final List<Sdk_BankBranchEntity> list) {
		View layout = LayoutInflater.from(mActivity).inflate(layoutRes, null);
		int wOpenBranch = tvBranch.getWidth();
		openBranchpWindow = new PopupWindow(layout, wOpenBranch,
				LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) layout.findViewById(getResources()
				.getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));
		final Sdk_OpenBranchAdapter adapter = new Sdk_OpenBranchAdapter(
				mActivity, list, getResources().getIdentifier("cmbc_drop_down_item", "layout",
						mActivity.getPackageName()));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Sdk_OpenBranchAdapter mAdapter = (Sdk_OpenBranchAdapter) parent
						.getAdapter();
				bankBranchEntity = mAdapter.getItem(position);
				tvBranch.setText(bankBranchEntity.getBankBchNam());
				openBranchpWindow.dismiss();
			}
		});

		openBranchpWindow.setFocusable(true);
		openBranchpWindow.setBackgroundDrawable(new BitmapDrawable());
		openBranchpWindow.setOutsideTouchable(true);
		openBranchpWindow.update();
		openBranchpWindow.showAsDropDown(tvBranch);
	}

	/**
	 * Inflates the layout and parses the jsondata argument with fastjson into withDrawCashEntity,
	 * taking pwdFlag from the order. onViewCreated relies on both being set here.
	 */
	public View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mActivity = this.getActivity();
		View rootView = inflater.inflate(getResources().getIdentifier(
				"cmbc_draw_cash_fragment", "layout", mActivity.getPackageName()),
				null);

		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				withDrawCashEntity = JSON.parseObject(jsondata,
						Sdk_WithDrawCashEntity.class);
				pwdFlag = withDrawCashEntity.getPwdFlag();
				
			}
			
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The password field is destroyed with the view and the reference dropped, so it is not
		// reused after destruction.
		if (pgePay != null) {
			pgePay.destory();
			pgePay = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Read before InitGuardEdit below, which uses it as the cipher key through
		// SetGuardEditOther.
		random = withDrawCashEntity.getRandomForEnc();
		tvOrder = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_withdrawcash_order", "id", mActivity.getPackageName()));
		tvRealName = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_withdrawcash_name", "id", mActivity.getPackageName()));
		tvFundAcc = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_withdrawcash_cashnumber", "id", mActivity.getPackageName()));
		tvBalance = (TextView) view.findViewById(getResources().getIdentifier("tv_withdrawcash_restofaccount",
				"id", mActivity.getPackageName()));
		tvBank = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_withdrawcash_bank", "id", mActivity.getPackageName()));
		tvBankAcc = (TextView) view.findViewById(getResources().getIdentifier("tv_withdrawcash_cardnumber",
				"id", mActivity.getPackageName()));
		tvKind = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_withdrawcash_kind", "id", mActivity.getPackageName()));
		tvAmt = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_withdrawcash_money", "id", mActivity.getPackageName()));

		btnSubmit = (Button) view.findViewById(getResources()
				.getIdentifier("btn_withdrawcash_sure", "id", mActivity.getPackageName()));

		pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier(
				"pge_withdrawcash_pay", "id", mActivity.getPackageName()));
		

		ll_withdrawcash_city = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_withdrawcash_city",
				"id", mActivity.getPackageName()));
		ll_withdrawcash_kaihujigou = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"ll_withdrawcash_kaihujigou", "id", mActivity.getPackageName()));
		tvBranch = (TextView) view.findViewById(getResources().getIdentifier("tv_withdrawcash_openbranch", "id",
				mActivity.getPackageName()));
		edBindCardProvince = (EditText) view.findViewById(getResources().getIdentifier(
				"ed_withdrawcash_province", "id", mActivity.getPackageName()));
		edBindCardCity = (EditText) view.findViewById(getResources()
				.getIdentifier("ed_withdrawcash_city", "id", mActivity.getPackageName()));
		tv_quxian_xiugai = (TextView) view.findViewById(getResources().getIdentifier("tv_quxian_xiugai", "id",
				mActivity.getPackageName()));
		pwdAdaptationView = view.findViewById(getResources().getIdentifier("pwdAdaptationView", "id",
				mActivity.getPackageName()));
		// The back button lives in the activity's layout, not in this fragment's view.
		cmbc_backBtn = (ImageView) mActivity.findViewById(mActivity.getResources().getIdentifier("cmbc_backBtn", "id",
				mActivity.getPackageName()));
		// 判断是否需要 获取分支机构的区县,是否需要显示和输入需要开户支行

		if ("0".equals(withDrawCashEntity.getQueryFlag())) {
			Tool.showLog("QueryFlag():0");
			// QueryFlag "0" needs no branch, so the city and branch rows are removed from the
			// layout.
			ll_withdrawcash_city.setVisibility(View.GONE);
			ll_withdrawcash_kaihujigou.setVisibility(View.GONE);
		} else if ("1".equals(withDrawCashEntity.getQueryFlag())) {
			Tool.showLog("QueryFlag():1");

			// IsHidden "1" keeps the city row invisible but still taking space and disables
			// tvBranch, so the preset branch is used unless the user taps tv_quxian_xiugai;
			// otherwise city choice is shown and that link is hidden.
			if ("1".equals(withDrawCashEntity.getIsHidden())) {

				Tool.showLog("IsHidden():1");
				ll_withdrawcash_city.setVisibility(View.INVISIBLE);
				tvBranch.setEnabled(false);
				ll_withdrawcash_kaihujigou.setVisibility(View.VISIBLE);
			} else {
				Tool.showLog("IsHidden():0");
				ll_withdrawcash_city.setVisibility(View.VISIBLE);
				ll_withdrawcash_kaihujigou.setVisibility(View.VISIBLE);
				tv_quxian_xiugai.setVisibility(View.GONE);
			}
			// 开户支行
			tvBranch.setText(withDrawCashEntity.getOpenBranchName());
			// Seeds the branch to submit with the order's own branch, so submitting without a new
			// lookup sends it unchanged.
			bankBranchEntity.setBankCde(withDrawCashEntity.getOpenBranch());
			bankBranchEntity.setBankBchNam(withDrawCashEntity.getOpenBranchName());

			if ("1".equals(withDrawCashEntity.getQueryFlag())) {
				// Province and city data are parsed only in this query mode; otherwise listP and
				// mapC stay null.
				listP = (ArrayList) Tool.getListP(jsondata);
				mapC = (HashMap) Tool.getMapC(jsondata);
			}
		}

		tv_feiyongmingcheng1 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_feiyongmingcheng1", "id", mActivity.getPackageName()));
		tv_feiyong1 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_feiyong1", "id", mActivity.getPackageName()));
		tv_feiyongmingcheng2 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_feiyongmingcheng2", "id", mActivity.getPackageName()));
		tv_feiyong2 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_feiyong2", "id", mActivity.getPackageName()));
		tv_feiyongmingcheng3 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_feiyongmingcheng3", "id", mActivity.getPackageName()));
		tv_feiyong3 = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_feiyong3", "id", mActivity.getPackageName()));

		layout_feiyongmingcheng1 = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"layout_withdrawcash_feiyongmingcheng1", "id", mActivity.getPackageName()));
		layout_feiyong1 = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"layout_withdrawcash_feiyong1", "id", mActivity.getPackageName()));
		layout_feiyongmingcheng2 = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"layout_withdrawcash_feiyongmingcheng2", "id", mActivity.getPackageName()));
		layout_feiyong2 = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"layout_withdrawcash_feiyong2", "id", mActivity.getPackageName()));
		layout_feiyongmingcheng3 = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"layout_withdrawcash_feiyongmingcheng3", "id", mActivity.getPackageName()));
		layout_feiyong3 = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"layout_withdrawcash_feiyong3", "id", mActivity.getPackageName()));

		tvResetPWD = (TextView) view.findViewById(getResources().getIdentifier("tvResetPWD", "id",
				mActivity.getPackageName()));

		// Each fee name and amount row is shown only when its value is non-null; amounts get the 元
		// suffix, so a Fee1 of 2.00 shows as 2.00元.
		if (withDrawCashEntity.getFeeName1() != null) {
			layout_feiyongmingcheng1.setVisibility(View.VISIBLE);	
			tv_feiyongmingcheng1.setText(withDrawCashEntity.getFeeName1());
		} else {
			layout_feiyongmingcheng1.setVisibility(View.GONE);
		}
		if (withDrawCashEntity.getFee1() != null) {
			layout_feiyong1.setVisibility(View.VISIBLE);
			tv_feiyong1.setText(withDrawCashEntity.getFee1() + "元");
		} else {
			layout_feiyong1.setVisibility(View.GONE);
		}

		if (withDrawCashEntity.getFeeName2() != null) {
			layout_feiyongmingcheng2.setVisibility(View.VISIBLE);
			tv_feiyongmingcheng2.setText(withDrawCashEntity.getFeeName2());
		} else {
			layout_feiyongmingcheng2.setVisibility(View.GONE);
		}
		if (withDrawCashEntity.getFee2() != null) {
			layout_feiyong2.setVisibility(View.VISIBLE);
			tv_feiyong2.setText(withDrawCashEntity.getFee2() + "元");
		} else {
			layout_feiyong2.setVisibility(View.GONE);

		}

		if (withDrawCashEntity.getFeeName3() != null) {
			layout_feiyongmingcheng3.setVisibility(View.VISIBLE);
			tv_feiyongmingcheng3.setText(withDrawCashEntity.getFeeName3());
		} else {
			layout_feiyongmingcheng3.setVisibility(View.GONE);

		}
		if (withDrawCashEntity.getFee3() != null) {
			layout_feiyong3.setVisibility(View.VISIBLE);
			tv_feiyong3.setText(withDrawCashEntity.getFee3() + "元");
		} else {
			layout_feiyong3.setVisibility(View.GONE);

		}
		ll_cardbind_pwd = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"ll_cardbind_pwd", "id", mActivity.getPackageName()));

		InitGuardEdit(pgePay,random);

		// The field is initialized above even when its row ends up hidden.
		if (pwdFlag.equals("0")) {
			ll_cardbind_pwd.setVisibility(View.VISIBLE);
		} else {
			ll_cardbind_pwd.setVisibility(View.GONE);
		}
		tvOrder.setText(withDrawCashEntity.getOrderId());
		tvRealName.setText(withDrawCashEntity.getClientName());
		tvFundAcc.setText(withDrawCashEntity.getFundAcc());
		// Balance and amount both go through Tool.decimalFormat; only the amount gets a unit
		// suffix.
		String amt1 = Tool.decimalFormat(withDrawCashEntity.getBalance());

		tvBalance.setText(amt1);
		tvBank.setText(withDrawCashEntity.getBankName());
		tvBankAcc.setText(withDrawCashEntity.getBankAcc());

		tvKind.setText(withDrawCashEntity.getTransName());
		String amt2 = Tool.decimalFormat(withDrawCashEntity.getAmt());
		tvAmt.setText(amt2 + "元");
		btnSubmit.setClickable(true);
		cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Back leaves with result 3 without submitting anything.
				mActivity.setResult(3);
				mActivity.finish();
			}
		});
		// Submit runs a network check, the password check when one is required, the branch check
		// in query mode, then the withdrawal request.
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Disabled at once to block a second submit; each early return and both network
				// callbacks enable it again.
				btnSubmit.setClickable(false);
				if (!Tool.isConnectedNow(mActivity)) {
					// 是否联网
					Message msgPop = new Message();
					msgPop.what = 12;
					msgPop.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msgPop);
					btnSubmit.setClickable(true);

					return;
				}

				
				//设置交易密码，才有交易密码栏位
				if(pwdFlag.equals("0")){
					// Only when a password is required: it must pass encryptOnly, and getOutput1
					// then becomes tradePwd.
					if (!encryptOnly(pgePay)) {
						btnSubmit.setClickable(true);
						return;
					}else{
						payStr = pgePay.getOutput1();
					}
				}else{
					payStr = "";
				}
				

		

				if ("1".equals(withDrawCashEntity.getQueryFlag())) {
					Tool.showLog("1");
					// In query mode a branch name must be shown; the code in bankBranchEntity then
					// overwrites the order's openBranch before the request is built.
					if (tvBranch.getText()==null ||"".equals(tvBranch.getText().toString())) {
						Message mesg = new Message();
						mesg.what = 12;
						mesg.obj = "请根据省份城市获取开户机构";
						mHandler.sendMessage(mesg);
						btnSubmit.setClickable(true);
						return;
					}

					withDrawCashEntity.setOpenBranch(bankBranchEntity.getBankCde());
				}
		
				showDialog(mActivity, "提现中，请稍候！");
				// Marks that a submit took place, so setResultAnswer returns 1 or 2 instead of 3.
				isback = true;
				// Request values are gathered into the sure entity with an empty message code,
				// then sent as form fields with a fixed channel of 1401.
				Sdk_WithDrawCashSureEntity l = new Sdk_WithDrawCashSureEntity(withDrawCashEntity.getSecuNo(),
						withDrawCashEntity.getUsrId(), withDrawCashEntity.getToken(), withDrawCashEntity.getOrderId(), withDrawCashEntity.getBussNo(),
						payStr, withDrawCashEntity.getTransCode(),
						"", withDrawCashEntity.getFundAcc(), withDrawCashEntity.getFeeName1(), withDrawCashEntity.getFee1(),
						withDrawCashEntity.getFeeName2(), withDrawCashEntity.getFee2(), withDrawCashEntity.getFeeName3(), withDrawCashEntity.getFee3(), withDrawCashEntity.getOpenBranch());
				NameValuePair[] dValue = { new NameValuePair("secuNo", l.getSecuNo()),
						new NameValuePair("usrId", l.getUsrId()),
						new NameValuePair("token", l.getToken()),
						new NameValuePair("orderId", l.getOrderId()),
						new NameValuePair("bussNo", l.getBussNo()),
						new NameValuePair("tradePwd", l.getTradePwd()),
						new NameValuePair("fundAcc", l.getFundAcc()),
						new NameValuePair("channel", "1401"),
						new NameValuePair("transCode", l.getTransCode()),
						new NameValuePair("messageCode", l.getMessageCode()),
						new NameValuePair("feeName1", l.getFeeName1()), new NameValuePair("fee1", l.getFee1()),
						new NameValuePair("feeName2", l.getFeeName2()), new NameValuePair("fee2", l.getFee2()),
						new NameValuePair("feeName3", l.getFeeName3()), new NameValuePair("fee3", l.getFee3()),
						new NameValuePair("openBranch", l.getOpenBranch()) };
				
				String durl = Tool.getPropertiesURL(mActivity, "URL")
						+ "netTradePlatform/trans/doWithdrawCashApplyByCust.json";
				Tool.showLog("durl=" + durl);
				Sdk_HttpTool.doPost(durl, dValue, new Sdk_ResponseListener() {

					@Override
					public void onSuccess(String content) {
						btnSubmit.setClickable(true);
						hideDialog(mActivity);
						contentShowing = false;
						withDrawCashSuccessEntity = JSON.parseObject(content, Sdk_WithDrawCashSuccessEntity.class);
						
						Tool.showLog("withDrawCashSuccessEntity=" + content.toString());

						// Type S means success (message 114); PERR and MERR return codes only
						// toast retMsg and leave the form usable; any other failure opens the
						// failure page with the raw reply.
						if ("S".equals(withDrawCashSuccessEntity.getType())) {
							mHandler.sendEmptyMessage(114);
						} else {
							Sdk_FailureEntity f = JSON.parseObject(content, Sdk_FailureEntity.class);

							if (ConstantValue.PERR.equals(f.getRetCode())
									|| ConstantValue.MERR.equals(f.getRetCode())) {
								isSuccess = false;
								Message msg = new Message();
								msg.what = 12;
								msg.obj = f.getRetMsg();
								mHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 115;
								msg.obj = content;
								mHandler.sendMessage(msg);
							}

						}
					}

					@Override
					public void onFail(String statusCode, String error) {
						// Transport failure: the toast shows the status code and error joined by a
						// colon.
						btnSubmit.setClickable(true);
						hideDialog(mActivity);
						Message msg = new Message();
						msg.what = 12;
						msg.obj = statusCode + ":" + error;
						mHandler.sendMessage(msg);
					}
				});

			}
		});

		tvResetPWD.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Opens the reset password screen in the same container, forwarding the order JSON
				// with transFlag 110.
				ResetPwdFragment fragment = new ResetPwdFragment();
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", jsondata);
				bundle.putInt("transFlag", 110);
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = mActivity.getFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(getResources().getIdentifier("main_layout_375930324", "id",
						mActivity.getPackageName()), fragment);
				transaction.commit();
			}
		});
		edBindCardProvince.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// A new province discards loaded branches and the shown branch name, so a branch
				// from another area cannot be submitted.
				Sdk_BankBranchEntityList.clear();
				popWindowContact(getResources().getIdentifier("cmbc_drop_down", "layout",
						mActivity.getPackageName()), listP, "province");
				tvBranch.setText("");

			}
		});

		edBindCardCity.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The city popup opens only once a province pick has filled listC.
				if (listC != null && listC.size() != 0
						&& !edBindCardProvince.getText().equals("")
						&& !edBindCardProvince.getText().equals(null)) {
					Sdk_BankBranchEntityList.clear();
					popWindowContact(getResources().getIdentifier("cmbc_drop_down", "layout",
							mActivity.getPackageName()), listC, "city");
					tvBranch.setText("");

				}

			}
		});

		tvBranch.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// A branch lookup needs both a province and a city in the boxes.
				if (edBindCardProvince.getText().toString().equals("")) {
					Message mesg = new Message();
					mesg.what = 12;
					mesg.obj = "请选择开户省份";
					mHandler.sendMessage(mesg);
					return;
				}
				if (edBindCardCity.getText().toString().equals("")) {
					Message mesg = new Message();
					mesg.what = 12;
					mesg.obj = "请选择开户城市";
					mHandler.sendMessage(mesg);
					return;
				}
				// A fresh branch lookup drops any earlier keyword and restarts at page one.
				// Code 1101 opens the search dialog.
				keyword = "";
				currentPage = 1;
				searchsearchBankBranch(pcode, cityId, keyword, currentPage,
						1101);
			}

		});
		
		// 切换选择开户城市
		tv_quxian_xiugai.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Reveals city choice and enables branch lookup when the screen started with the
				// preset branch.
				ll_withdrawcash_city.setVisibility(View.VISIBLE);
				tvBranch.setEnabled(true);
				tv_quxian_xiugai.setVisibility(View.GONE);
			}
		});

		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * 发送短信确认
	 * 
	 * @param entity
	 *            UI实体
	 */
	public void sendSmsCheckRequest(SMSCheckEntity entity) {
		// Without a network it only hides the dialog and toasts. Otherwise it posts the SMS code
		// request and reports retCode 0000 as message 7 and any other code as message 8.
		boolean isNet = Tool.isConnectedNow(mActivity);
		if (!isNet) {
			hideDialog(mActivity);
			Message msgPop = new Message();
			msgPop.what = 12;
			msgPop.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msgPop);
		} else {
			Tool.showLog("绑卡发送验证码url="
					+ Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/sendMsgCode.json");
			mHandler.sendEmptyMessage(6);
			showDialog(mActivity, "发送验证码，请稍候！");
			NameValuePair data[] = {
					new NameValuePair("secuNo", entity.getSecuNo()),
					new NameValuePair("usrId", entity.getUsrId()),
					new NameValuePair("token", entity.getToken()),
					new NameValuePair("orderId", entity.getOrderId()),
					new NameValuePair("bussNo", entity.getBussNo()),
					new NameValuePair("mobile", entity.getMobile()),
					new NameValuePair("transCode", entity.getTransCode()),
					new NameValuePair("fundAcc", entity.getFundAcc()),
					new NameValuePair("issueMode", entity.getIssueMode()) };
			Sdk_HttpTool.doPost(
					Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL")
							+ "netTradePlatform/trans/sendMsgCode.json", data,
					new Sdk_ResponseListener() {
						@Override
						public void onSuccess(String content) {
							hideDialog(mActivity);
							// A null, "null" or empty body is reported as no network; a reply that
							// fails to parse leaves retCode empty and so ends in message 8.
							if (content != null && !"null".equals(content)
									&& !"".equals(content)) {
								JSONObject jsonObject;
								String retCode = "";
								String retMsg = "";
								try {
									jsonObject = new JSONObject(content);
									retCode = jsonObject.getString("retCode");
									retMsg = jsonObject.getString("retMsg");
								} catch (JSONException e) {
									ThrowableExtension.printStackTrace(e);
								}
								if ("0000".equals(retCode)) {
									mHandler.sendEmptyMessage(7);
								} else {
									mHandler.sendEmptyMessage(8);
								}
							} else {
								Message msgPop = new Message();
								msgPop.what = 12;
								msgPop.obj = "当前无网络，请您联网！";
								mHandler.sendMessage(msgPop);
							}
						}

						@Override
						public void onFail(String statusCode, String error) {
							hideDialog(mActivity);
							
							Message msg = new Message();
							msg.what = 12;
							msg.obj = statusCode + ":" + error;
							mHandler.sendMessage(msg);
						}

					});
		}
	}

	/**
	 * Sets the activity result with the given context in the context extra: 1 after a submit that
	 * succeeded, 2 after a submit that did not, and 3 when isback is false.
	 */
	public void setResultAnswer(String content) {
		Intent bIntent = new Intent();
		bIntent.putExtra("context", content);
		if (contentShowing) {
			contentShowing = false;
		}

		if (isback) {
			if (isSuccess) {
				mActivity.setResult(1, bIntent);
			} else {
				mActivity.setResult(2, bIntent);
			}
		} else {
			mActivity.setResult(3, bIntent);
		}
	}

	void showDialog(final Activity a, final String msg) {
		// Runs on the UI thread; an existing loading dialog is dismissed first, so only one is
		// ever shown.
		a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(a, msg);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();

			}
		});
	}

	void hideDialog(final Activity a) {
		try {
			// Blocks the calling thread for one second before posting the dismissal to the UI
			// thread. Callbacks call this before posting their result messages, so each result
			// appears at least a second after the reply.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}
		});

	}

	/**
	 * Builds the modal branch search dialog, 300 by 500 dp, with a keyword box and paging
	 * controls. It assigns the paging view fields and openBranchAdapter that mHandler updates, and
	 * binds the adapter to the shared result list passed in. Picking a row stores that branch,
	 * shows its name in tvBranch and closes the dialog.
	 */
	private void showSearchBranchDialog(Context mContext,
			List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList) {
		final Dialog mDialog;
		mDialog = new Dialog(mContext, mContext.getResources().getIdentifier("cmbc_mApplyDialogStyle", "style",
				mActivity.getPackageName()));

		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				mContext.getResources().getIdentifier("cmbc_branch_select_dilog", "layout",
						mContext.getPackageName()), null);

		// Only the cancel icon or a row pick closes it; outside taps do not.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view);
		LayoutParams lp = view.getLayoutParams();
		lp.width = (int) CommonViewFunc.dip2px(mContext, 300);
		lp.height = (int) CommonViewFunc.dip2px(mContext, 500);

		view.setLayoutParams(lp);
		ImageView cancelImageView = (ImageView) view.findViewById(mContext
				.getResources().getIdentifier("cancelImageView", "id", mContext.getPackageName()));
		TextView clearTextView = (TextView) view.findViewById(mContext
				.getResources().getIdentifier("clearTextView", "id", mContext.getPackageName()));
		TextView queryTextView = (TextView) view.findViewById(mContext
				.getResources().getIdentifier("queryTextView", "id", mContext.getPackageName()));
		final EditText et_inputETxt = (EditText) view
				.findViewById(mContext.getResources().getIdentifier("et_inputETxt", "id",
						mContext.getPackageName()));

		shouyeTextView = (TextView) view.findViewById(mContext.getResources()
				.getIdentifier("shouyeTextView", "id", mContext.getPackageName()));
		shangyiyeTextView = (TextView) view.findViewById(mContext
				.getResources().getIdentifier("shangyiyeTextView", "id",
						mContext.getPackageName()));

		dangqianyeTextView = (TextView) view.findViewById(mContext
				.getResources().getIdentifier("dangqianyeTextView", "id",
						mContext.getPackageName()));
		xiayiyeTextView = (TextView) view
				.findViewById(mContext.getResources().getIdentifier("xiayiyeTextView", "id",
						mContext.getPackageName()));
		moyeTextView = (TextView) view.findViewById(mContext.getResources()
				.getIdentifier("moyeTextView", "id", mContext.getPackageName()));

		ListView openBranchListView = (ListView) view.findViewById(mContext
				.getResources().getIdentifier("cmbc_ListView", "id", mContext.getPackageName()));
		// Kept in a field so message 1108 can refresh it in place.
		openBranchAdapter = new Sdk_OpenBranchAdapter(
				mActivity,
				Sdk_BankBranchEntityList,
				getResources().getIdentifier("cmbc_drop_down_item", "layout",
						mActivity.getPackageName()));

		openBranchListView.setAdapter(openBranchAdapter);

		cancelImageView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				mDialog.dismiss();
			}
		});

		clearTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				et_inputETxt.setText("");
			}
		});

		queryTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// A query needs a keyword; it restarts at page 1, and the paging buttons reuse
				// that keyword afterwards.
				if (et_inputETxt.getText().toString().equals("")) {
					Message mesg = new Message();
					mesg.what = 12;
					mesg.obj = "请输入查询关键字";
					mHandler.sendMessage(mesg);

				} else {
					currentPage = 1;
					keyword = et_inputETxt.getText().toString();

					searchsearchBankBranch(pcode, cityId, keyword,
							currentPage, 1108);
				}

			}
		});

		shouyeTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Buttons are set at once from the current totalPage; message 1108 applies the
				// same rules again when the reply arrives.
				currentPage = 1;
				searchsearchBankBranch(pcode, cityId, keyword, currentPage,
						1108);
				// 控制当前页与相关按钮 亮灭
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

		shangyiyeTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Never goes below page 1; on page 1 the same page is simply fetched again.
				if (currentPage > 1) {
					currentPage = currentPage - 1;

				}
				searchsearchBankBranch(pcode, cityId, keyword, currentPage,
						1108);
				// 控制当前页与相关按钮 亮灭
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

		xiayiyeTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Never passes totalPage: on page 2 of 3, next loads page 3 and disables next and
				// last, while first and previous stay enabled.
				if (currentPage < totalPage) {
					currentPage = currentPage + 1;

				}

				searchsearchBankBranch(pcode, cityId, keyword, currentPage,
						1108);

				// 控制当前页与相关按钮 亮灭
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

		moyeTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Jumps to totalPage as reported by the last reply.
				currentPage = totalPage;

				searchsearchBankBranch(pcode, cityId, keyword, currentPage,
						1108);
				// 控制当前页与相关按钮 亮灭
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

		openBranchListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Adapter mAdapter = (Adapter) parent
								.getAdapter();
						bankBranchEntity = (Sdk_BankBranchEntity) mAdapter
								.getItem(position);
						// Concatenating with an empty string shows a null name as the text null
						// instead of throwing.
						tvBranch.setText(bankBranchEntity.getBankBchNam() + "");
						mDialog.dismiss();
					}
				});
		mDialog.show();
	}

}
