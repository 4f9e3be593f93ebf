/*
 * Drives the screen that binds a corporate bank account. onCreateView parses the "jsondata"
 * argument into bindCardCompanyEntity and the bank lists, and onViewCreated needs those values, so
 * it must run second. onViewCreated then fills the read-only fields, prepares the password control
 * and wires the listeners. Choosing a bank sets bankNo and queryFlag. A flag of "1" reveals the
 * province, city and branch rows, and the branch search pages through results kept in
 * Sdk_BankBranchEntityList. Submitting posts the binding request, and every network result reaches
 * the views through mHandler, whose message codes tie the methods together.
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
import android.view.Window;
import android.widget.Adapter;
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
import com.landania.pay.adapter.Sdk_BanksAdapter;
import com.landania.pay.adapter.Sdk_OpenBranchAdapter;
import com.landania.pay.adapter.Sdk_bankIndexInfoListAdapter;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_BankInforListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.BankIndexInfoEntity;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_BankBranchEntity;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.model.Sdk_BindCardCompanyEntity;
import com.landania.pay.model.Sdk_BindCardCompanySuccessEntity;
import com.landania.pay.model.Sdk_BindCardCompanySureEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ProvinceCity;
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

public class BindCardPubFragment extends Fragment {
	/**
	 * Static, so it is shared by every instance. It is set to true just before the bind request is
	 * built and is unboxed in setResultAnswer, so it must be non-null by the time that runs.
	 */
	public static Boolean isback;
	private TextView tvRealName, tvIdCode, tvClientName, tvCompanyIdCode,
			tvReprName, tvReprIdType, tvReprIdCode, tvFundAcc, tvBranch,tvResetPWD;
	private Activity mActivity;
	private Button btnSubmit;
	/**
	 * contentShowing keeps the timeOneMinute loop sleeping and is cleared once the result is
	 * decided. isSuccess selects result code 1 or 2 in setResultAnswer.
	 */
	private boolean contentShowing = true, isSuccess = false;
	private LinearLayout ll_cardbind_sms, ll_cardbind_pwd;
	/**
	 * Encrypted trade password sent as tradePwd. It stays empty when pwdFlag is not "0".
	 */
	private String payStr = "";
	/**
	 * Raw argument JSON. It is parsed again on message 1106 for the province list and city map,
	 * and it is forwarded unchanged to ResetPwdFragment.
	 */
	String jsondata = "";
	private EditText etBankName, etBankAcc;
	private TextView etClientName;
	/**
	 * Starts as an empty entity and is replaced in onCreateView only when the arguments carry
	 * "jsondata". Its getters supply both the displayed fields and the request parameters.
	 */
	private Sdk_BindCardCompanyEntity bindCardCompanyEntity = new Sdk_BindCardCompanyEntity();
	private Sdk_BindCardCompanySuccessEntity bindCardCompanySuccessEntity;
	private RelativeLayout rl_yuyin;
	private ImageView btnCreateAccountCheck;
	private DialogLoading dialogLoading;
	private PassGuardEdit pgePay;
	private View pwdAdaptationView;
	// textview协议
	private LinearLayout llProtocol;
	private LinearLayout ll_withdrawcash_city;
	private LinearLayout ll_withdrawcash_kaihujigou;
	/**
	 * Maps a province id to its raw city data. initCity turns that data into listC.
	 */
	private HashMap<String, Object> mapC;
	private ArrayList<Sdk_ProvinceCity> listC;
	private EditText edBindCardProvince, edBindCardCity;
	private PopupWindow pWindowAdress;
	private String pcode;
	private String currentProvince;
	private String currentCity;
	private String cityId;
	/**
	 * Branch chosen in the search dialog. Its bankCde is submitted, and it is reset to a fresh
	 * entity whenever the bank or city changes, so a stale branch is not sent.
	 */
	private Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
	/**
	 * One list instance that is reused across searches: it is cleared and refilled in place, and
	 * the branch adapter holds the same reference.
	 */
	private List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList = new ArrayList<Sdk_BankBranchEntity>();
	private TextView shouyeTextView,
			shangyiyeTextView, dangqianyeTextView, xiayiyeTextView,
			moyeTextView;
	private AutoListView lstv;
	private Sdk_OpenBranchAdapter openBranchAdapter;
	ArrayList<Sdk_BankList> listB = null;
	private ArrayList<BankIndexInfoEntity> bankIndexInfoList;
	private ImageView cmbc_backBtn;
	/**
	 * Paging state for the branch search. currentPage is 1-based, pageSize (10) is sent as the
	 * request size, and totalPage stays 0 until the first response.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private int currentPageSize = 20;
	private int totalPage = 0;
	private String keyword = "";
	private Sdk_bankIndexInfoListAdapter bankIndexInfoListAdapter;
	/**
	 * bankNo identifies the selected bank for both the branch search and the bind request. A
	 * queryFlag of "1" means a branch must be chosen, and "0" is the default. A pwdFlag of "0"
	 * requires the trade password.
	 */
	private String bankNo, queryFlag = "0", pwdFlag = "";

	private ArrayList<Sdk_ProvinceCity> listP;

	//存管
	private RelativeLayout rlCreateAccountAgreeIv;//存管协议前的勾（单选框）
	private RelativeLayout rlCreateAccountAgreeTv;//存管协议字样

	/**
	 * Cipher key taken from the entity's getRandomForEnc and handed to the password control as its
	 * cipher key.
	 */
	private String random;
	// Handler

	Handler mHandler = new Handler() {
		// Every UI change requested by network callbacks and listeners arrives here by code. 12
		// shows msg.obj as a long toast. 15 opens the branch dialog, and 1108 refreshes it. 1106
		// and 1107 show or hide the city and branch rows. 114 and 115 finish with success or
		// failure.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 12://接收网络错误信息
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			case 15://显示开户机构选择对话框
				// An empty list here means the first search returned nothing usable, so the user
				// is told to query by province and city instead of being shown an empty dialog.
				if (Sdk_BankBranchEntityList.size() == 0) {
					Message msg1 = new Message();
					msg1.what = 12;
					msg1.obj = "请根据省份城市查询开户机构";
					mHandler.sendMessage(msg1);
				} else {
					showSearchBranchDialog(mActivity, Sdk_BankBranchEntityList);
					// Sets the pager buttons from the page state. For example, on page 1 of 3 the
					// first and previous buttons are disabled and next and last are enabled. On
					// page 1 of 1 all four are disabled.
					dangqianyeTextView.setText(currentPage + "/" + totalPage);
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
			case 1106:
				ll_withdrawcash_city.setVisibility(View.VISIBLE);
				ll_withdrawcash_kaihujigou.setVisibility(View.VISIBLE);
				// The province list and city map come from the same jsondata that onCreateView
				// parsed. They are loaded only when a bank that needs a branch is picked.
				listP = (ArrayList<Sdk_ProvinceCity>) Tool.getListP(jsondata);
				mapC = (HashMap<String, Object>) Tool.getMapC(jsondata);
				break;
			case 1107:
				ll_withdrawcash_city.setVisibility(View.GONE);
				ll_withdrawcash_kaihujigou.setVisibility(View.GONE);
				break;
			case 1108://获取送上来的机构信息展现出来
				// The page fields already hold the values returned by searchsearchBankBranch, so
				// the label and the buttons track the response rather than the click that started
				// it.
				dangqianyeTextView.setText(currentPage + "/" + totalPage);
				// The adapter gets the shared list again and is told to redraw it, because the
				// list was changed in place.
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
			case 114:
				contentShowing = false;
				isSuccess = true;
				// isSuccess is set first, and isback was set true at submit, so setResultAnswer
				// returns result code 1 with the response's context before the activity closes.
				setResultAnswer(bindCardCompanySuccessEntity.getContext());

				// 单位绑卡成功
				mActivity.finish();

				break;
			case 115:
				// The title is changed and the fragment is replaced by FailFragment, which
				// receives the raw response body in "jsondata" and a fixed transaction name.
				contentShowing = false;
				((TextView) mActivity.findViewById(getResources().getIdentifier(
						"cmbc_titletTxtView", "id", mActivity.getPackageName())))
						.setText("交易失败");
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", (String) msg.obj);
				bundle.putString("transName", "单位绑卡失败！");

				FailFragment nFragment = new FailFragment();
				nFragment.setArguments(bundle);

				FragmentManager fragmentManager = mActivity
						.getFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(getResources().getIdentifier(
						"main_layout_375930324", "id", mActivity.getPackageName()), nFragment);
				transaction.commit();
				break;
				default:
					break;
			}
		}
	};
	/**
	 * 配置密码控件的公钥、加密参数和键盘显隐回调
	 */
	private void SetGuardEditOther(PassGuardEdit pgeEdit) {

		// Configures the encryption side of the password control: a public key and its signature
		// read from properties, encryption on, the session cipher key and no blanks. The show and
		// hide actions toggle pwdAdaptationView while the keyboard is up.
		pgeEdit.setPublicKey(0,Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
		pgeEdit.setEncrypt(true);
		pgeEdit.setCipherKey(random);
		pgeEdit.setIsBlankSpace(false);
		pgeEdit.setKeyBoardShowAction(showAction);
		pgeEdit.setKeyBoardHideAction(hideAction);
	}

	/**
	 * Built at construction but run only once the keyboard appears. By then onViewCreated has
	 * assigned pwdAdaptationView, which happens before InitGuardEdit.
	 */
	final doAction showAction = new doAction() {
		@Override
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.VISIBLE);
		}
	};
	final doAction hideAction = new doAction() {
		@Override
		public void doActionFunction() {
			pwdAdaptationView.setVisibility(View.GONE);
		}
	};
	/**
	 * 根据省份编号获取城市列表
	 */
	@SuppressWarnings("static-access")
	private void initCity(String pcode) {
		// Precondition: mapC must be loaded (message 1106) and must contain pcode, because the
		// looked-up value is dereferenced for the log line before it is converted into listC.
		Object object = mapC.get(pcode);
		Tool.showLog("绑卡 城市初始化===" + object.toString());
		listC = (ArrayList<Sdk_ProvinceCity>) Tool.map2List((Map) object);
	}
	
	/**
	 * popwindow的创建展示    选择银行的
	 */
	private void popWindowContact(int resource,final List<Sdk_BankList> bankList){
		// Drop-down for a plain bank list, anchored under etBankName and made as wide as it.
		// Picking a row stores bankNo and queryFlag, copies the name, and sends 1106 or 1107 to
		// show or hide the branch rows.
		View view = LayoutInflater.from(mActivity).inflate(resource, null);
		int w = etBankName.getWidth();
		pWindowAdress = new PopupWindow(view,w, ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView dd_dropDownLV = (ListView) view.findViewById(mActivity.getResources().getIdentifier("drop_down_lv", "id",mActivity.getPackageName()));
		Sdk_BanksAdapter areaAdapter = new Sdk_BanksAdapter(mActivity, bankList);
		dd_dropDownLV.setAdapter(areaAdapter);
		dd_dropDownLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				final Sdk_BankList bankvalue = bankList.get(position);
				bankNo = bankList.get(position).getBankNo();
				pWindowAdress.dismiss();
				etBankName.setText(bankList.get(position).getBankName());
				
				if (bankvalue.getQueryFlag().equals("1")) {
					queryFlag = bankvalue.getQueryFlag();
					mHandler.sendEmptyMessage(1106);
				}else {
					queryFlag = bankvalue.getQueryFlag();
					mHandler.sendEmptyMessage(1107);
				}
			}
		});
		pWindowAdress.setFocusable(true);
		// A background drawable is set together with focusable and outside-touchable, so that a
		// touch outside the popup dismisses it.
		pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
		pWindowAdress.setOutsideTouchable(true);
		pWindowAdress.update();
		pWindowAdress.showAsDropDown(etBankName);
	}
	
	/**
	 * popwindow的显示，选择省份或城市
	 */
	private void popWindowContact(int resource,final List<Sdk_ProvinceCity> areas,
								  final String which){
		
		// The `which` string picks both the anchor field and the popup width. Any value other than
		// "city" gets the province field's width.
		View view = LayoutInflater.from(mActivity).inflate(resource, null);
		if (which == "city") {
			int w = edBindCardCity.getWidth();
			pWindowAdress = new PopupWindow(view,w, ViewGroup.LayoutParams.WRAP_CONTENT);
		}else {
			int w = edBindCardProvince.getWidth();
			pWindowAdress = new PopupWindow(view,w, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		ListView dd_dropDownLV = (ListView) view.findViewById(mActivity.getResources().getIdentifier("drop_down_lv", "id",mActivity.getPackageName()));
		Sdk_AreaAdapter areaAdapter = new Sdk_AreaAdapter(mActivity, areas);
		dd_dropDownLV.setAdapter(areaAdapter);
		dd_dropDownLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// Rows are looked up in listP or listC by position rather than in `areas`, so a
				// caller must pass the list that matches `which`. Picking a province loads its
				// cities and blanks the city text.
				if (which == "province") {
					pcode = listP.get(position).getId();
					currentProvince = listP.get(position).getName();
					initCity(pcode);
					setEdit(currentProvince, "");
					pWindowAdress.dismiss();
				}else if (which == "city") {
					currentCity = listC.get(position).getName();
					cityId = listC.get(position).getId();
					pWindowAdress.dismiss();
					// Selecting a city records cityId, which together with pcode scopes the next
					// branch search.
					setEdit(currentProvince, currentCity);
				}
				
			}
		});
		pWindowAdress.setFocusable(true);
		pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
		pWindowAdress.setOutsideTouchable(true);
		pWindowAdress.update();
		if (which == "province") {
			pWindowAdress.showAsDropDown(edBindCardProvince);
		}else if (which == "city") {
			pWindowAdress.showAsDropDown(edBindCardCity);
		}
		
	}
	
	/**
	 * @Description: 查询银行开户机构
	 */
	private void searchsearchBankBranch(final String pcode, final String citycode,
										final String keyword, final int currentPage, final int frompage) {
		// Posts a paged branch query for the current bank, province, city and keyword. The
		// currentPage and keyword parameters shadow the fields, so callers set the fields first.
		// frompage 1101 marks the first lookup: it uses a different wait text and ends in message
		// 15, which opens the dialog. Any other value ends in 1108, which refreshes the open
		// dialog.
		NameValuePair[] paramsSearchback = new NameValuePair[] {
				new NameValuePair("secuNo", bindCardCompanyEntity.getSecuNo()),
				new NameValuePair("usrId", bindCardCompanyEntity.getUsrId()),
				new NameValuePair("token", bindCardCompanyEntity.getToken()),
				new NameValuePair("city", citycode),
				new NameValuePair("province", pcode),
				new NameValuePair("bankNo", bankNo),
				new NameValuePair("keyword", keyword),
				new NameValuePair("currentPage", String.valueOf(currentPage)),
				new NameValuePair("pageSize", String.valueOf(pageSize)) };
		final String durl = Tool.getPropertiesURL(mActivity, "URL")
				+ "netTradePlatform/trans/fetchOrganForWeb.json";
		Tool.showLog("durl=" + durl);
		if (1101 == frompage) {
			showDialog(mActivity, "正在获取分支机构列表，请稍候！");
		} else {
			showDialog(mActivity, "正在查询分支机构列表，请稍候！");
		}
		Sdk_HttpTool.doPost(durl, paramsSearchback, new Sdk_ResponseListener() {

			@Override
			public void onFail(String returnCode, String returnMsg) {
				// Failures only raise a toast. The list and the page fields keep their previous
				// values.
				hideDialog(mActivity);
				Message msg2 = new Message();
				msg2.what = 12;
				msg2.obj = returnMsg;
				mHandler.sendMessage(msg2);
			}

			@Override
			public void onSuccess(String retunMsg) {
				hideDialog(mActivity);
				Tool.showLog("分支机构=" + retunMsg);
				try {

					JSONObject local = new JSONObject(retunMsg);

					// currentPageSize and totalPage are overwritten only when the response
					// contains them, so a missing key leaves the old value in place.
					if (local.has("currentPageSize")) { // 当前页码分行个数
						currentPageSize = local.getInt("currentPageSize");
					}
					if (local.has("totalPage")) { // 总页码数
						totalPage = local.getInt("totalPage");
					}
					if (local.has("organs")) {
						JSONArray tmpAy = local.getJSONArray("organs");
						if (tmpAy != null) {
							// The shared list is cleared only when the response has at least one
							// organ. An empty page keeps the old rows and shows a "no matching
							// institution" toast.
							if (tmpAy.length() > 0) {
								Sdk_BankBranchEntityList.clear();
								for (int j = 0; j < tmpAy.length(); j++) {
									Sdk_BankBranchEntity bankpbj = new Sdk_BankBranchEntity();
									// Each branch field is copied only when its key is present,
									// and the text is trimmed. Missing keys leave the entity's
									// default.
									JSONObject tmpObj = (JSONObject) tmpAy.get(j);
									if (tmpObj.has("bankCde"))
										bankpbj.setBankCde(tmpObj.getString("bankCde")
												.trim());
									if (tmpObj.has("mainBankCde"))
										bankpbj.setMainBankCde(tmpObj
												.getString("mainBankCde").trim());
									if (tmpObj.has("bankCityCde"))
										bankpbj.setBankCityCde(tmpObj
												.getString("bankCityCde").trim());
									if (tmpObj.has("bankProvCde"))
										bankpbj.setBankProvCde(tmpObj
												.getString("bankProvCde").trim());

									if (tmpObj.has("bankBchNam"))
										bankpbj.setBankBchNam(tmpObj
												.getString("bankBchNam").trim());

									if (tmpObj.has("txt1"))
										bankpbj.setTxt1(tmpObj.getString("txt1")
												.trim());
									if (tmpObj.has("fatherBankCde"))
										bankpbj.setFatherBankCde(tmpObj
												.getString("fatherBankCde").trim());
									Sdk_BankBranchEntityList.add(bankpbj);
								}
								if (1101 == frompage) {
									mHandler.sendEmptyMessage(15);
								} else {
									mHandler.sendEmptyMessage(1108);
								}

							} else {
								// hanlder 消息提示
								Message msg2 = new Message();
								msg2.what = 12;
								msg2.obj = "没有您要查询的机构信息";
								mHandler.sendMessage(msg2);
							}
						}
					}
				} catch (JSONException e) {
					// A malformed body is logged and nothing is shown, and the wait dialog has
					// already been hidden.
					ThrowableExtension.printStackTrace(e);
				}
			}
		});
	}
	/** 设置省份和城市输入框 **/
	private void setEdit(String province,String city){
		edBindCardProvince.setText(province);
		edBindCardCity.setText(city);
	}

	/**
	 * @Description: 请选择分支机构
	 */
	private void showSearchBranchDialog(Context context,
										List<Sdk_BankBranchEntity> list) {
		// Builds a 300×500 dp branch picker over the shared list. The pager TextViews are fields,
		// reassigned on each call, so message 1108 updates the dialog shown most recently.
		final Dialog mDialog = new Dialog(context, context.getResources()
				.getIdentifier("cmbc_mApplyDialogStyle", "style",
						mActivity.getPackageName()));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(context.getResources()
				.getIdentifier("cmbc_branch_select_dilog", "layout",
						context.getPackageName()), null);

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(contentView);
		ViewGroup.LayoutParams mParams = contentView.getLayoutParams();
		mParams.width = CommonViewFunc.dip2px(context, 300);
		mParams.height = CommonViewFunc.dip2px(context, 500);
		contentView.setLayoutParams(mParams);

		ImageView cancelImageView = (ImageView) contentView.findViewById(context
				.getResources().getIdentifier("cancelImageView", "id",
						context.getPackageName()));
		TextView clearTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("clearTextView", "id",
						context.getPackageName()));
		TextView queryTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("queryTextView", "id",
						context.getPackageName()));

		final EditText et_inputETxt = (EditText) contentView.findViewById(context
				.getResources().getIdentifier("et_inputETxt", "id",
						context.getPackageName()));
		shouyeTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("shouyeTextView", "id",
						context.getPackageName()));

		shangyiyeTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("shangyiyeTextView", "id",
						context.getPackageName()));

		dangqianyeTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("dangqianyeTextView", "id",
						context.getPackageName()));

		xiayiyeTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("xiayiyeTextView", "id",
						context.getPackageName()));

		moyeTextView = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("moyeTextView", "id",
						context.getPackageName()));
		ListView bankBranchListView = (ListView) contentView.findViewById(context
				.getResources().getIdentifier("cmbc_ListView", "id",
						context.getPackageName()));

		// The adapter wraps the same list object that searches refill, which is why 1108 can
		// redraw without building a new adapter.
		openBranchAdapter = new Sdk_OpenBranchAdapter(mActivity, list,
				mActivity.getResources().getIdentifier("cmbc_drop_down_item",
						"layout", mActivity.getPackageName()));
		bankBranchListView.setAdapter(openBranchAdapter);
		// Listener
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
				// An empty keyword is rejected. Otherwise the search restarts at page 1, and the
				// keyword is kept in the field so that later page clicks repeat the same filter.
				if (et_inputETxt.getText().toString().equals("")) {
					Message msg2 = new Message();
					msg2.what = 12;
					msg2.obj = "请输入查询关键字";
					mHandler.sendMessage(msg2);
				} else {
					currentPage = 1;
					keyword = et_inputETxt.getText().toString();
					searchsearchBankBranch(pcode, cityId, keyword,
							currentPage,1108);
				}
			}

		});

		// The pager handlers fire the request asynchronously and set the buttons at once from the
		// old totalPage. Message 1108 sets them again when the response lands.
		shouyeTextView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {

				currentPage = 1;
				searchsearchBankBranch(pcode, cityId, keyword, currentPage,1108);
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
				// Stays at 1 when already on the first page, and the same page is requested again.
				if (currentPage > 1) {
					currentPage = currentPage - 1;
				}

				searchsearchBankBranch(pcode, cityId, keyword, currentPage,1108);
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
				// Advances only below totalPage. For example, on page 2 of 3 the page becomes 3,
				// page 3 is requested, next and last are disabled, and first and previous are
				// enabled.
				if (currentPage < totalPage) {
					currentPage = currentPage + 1;
				}

				searchsearchBankBranch(pcode, cityId, keyword, currentPage,1108);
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

				// Jumps straight to totalPage. If totalPage is still 0, page 0 is requested and
				// the first and previous buttons are disabled.
				currentPage = totalPage;
				searchsearchBankBranch(pcode, cityId, keyword, currentPage,1108);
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
		bankBranchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The item comes from the adapter at the clicked position. It becomes
				// bankBranchEntity, whose bankCde the submit sends, and its name goes into
				// tvBranch.
				bankBranchEntity = (Sdk_BankBranchEntity) ((Adapter) parent
						.getAdapter()).getItem(position);

				tvBranch.setText(bankBranchEntity.getBankBchNam() + "");

				mDialog.dismiss();
			}
		});
		mDialog.show();

	}

	// 请选择银行选择dialog

	private void showSelectBankDialog(ArrayList<BankIndexInfoEntity> listB,
			Activity context) {

		// Shows the grouped bank picker built from bankIndexInfoList, sized 300×500 dp. The list
		// view gets its adapter only after the selection callback has been attached.
		final Dialog mDialog = new Dialog(context, context.getResources()
				.getIdentifier("cmbc_mApplyDialogStyle", "style",
						mActivity.getPackageName()));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(context.getResources()
				.getIdentifier("cmbc_bank_select_dilog", "layout",
						context.getPackageName()), null);

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(contentView);
		ViewGroup.LayoutParams mParams = contentView.getLayoutParams();
		mParams.width = CommonViewFunc.dip2px(context, 300);
		mParams.height = CommonViewFunc.dip2px(context, 500);
		contentView.setLayoutParams(mParams);

		ImageView cancelImageView = (ImageView) contentView
				.findViewById(context.getResources().getIdentifier(
						"cancelImageView", "id", context.getPackageName()));
		ListView mSelectBankListView = (ListView) contentView
				.findViewById(context.getResources().getIdentifier(
						"cmbcBankListView", "id", context.getPackageName()));
		// Listener
		cancelImageView.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {

				mDialog.dismiss();
			}
		});
		bankIndexInfoListAdapter = new Sdk_bankIndexInfoListAdapter(context,
				listB, context.getResources().getIdentifier(
						"cmbc_bank_select_parent_item", "layout",
						context.getPackageName()), new Sdk_BankInforListener() {

			@Override
			public void onItemClickAdapter(final Sdk_BankList bankvalue) {

				// A new bank invalidates any branch chosen for the previous bank, so the branch
				// entity and its label are reset before the rows are shown or hidden.
				bankNo = bankvalue.getBankNo();
				etBankName.setText(bankvalue.getBankName());
				bankBranchEntity = new Sdk_BankBranchEntity();
				tvBranch.setText("");

				if (bankvalue.getQueryFlag().equals("1")) {
					queryFlag = bankvalue.getQueryFlag();
					mHandler.sendEmptyMessage(1106);

				}else {
					queryFlag = bankvalue.getQueryFlag();
					mHandler.sendEmptyMessage(1107);
				}

				mDialog.dismiss();
			}
		});
		mSelectBankListView.setAdapter(bankIndexInfoListAdapter);
		mDialog.show();

	}

	// 倒计时线程
	private void timeOneMinute() {

		// Background countdown of 60 steps. Each step sleeps one second and sends 10 only while
		// contentShowing is true. Once contentShowing is false the remaining steps pass without
		// sleeping, and 9 is sent at the end either way.
		Thread thread = new Thread() {

			public void run() {
				
				try {
					for (int i = 0; i < 60; i++) {

						if (true == contentShowing) {
							sleep(1000);//睡一秒钟
							if (mHandler != null) {
								mHandler.sendEmptyMessage(10);
							}
						}

					}

					if (mHandler != null) {
						mHandler.sendEmptyMessage(9);
					}
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		};
		thread.start();//开启线程

	}

	/**
	 * Order matters here: the input and match rules are set and the encryption is configured
	 * through SetGuardEditOther before initPassGuardKeyBoard builds the keyboard.
	 */
	public void InitGuardEdit(final PassGuardEdit pgeedit, String sessionId) {

		pgeedit.setButtonPress(true);
		// Each typed character must be a letter or a digit. The match rule below also needs at
		// least one of each, so "abc123" matches and "123456" does not.
		pgeedit.setInputRegex("[0-9a-zA-Z]");
		pgeedit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}"); // 数字和字母
																						// 字母和数字
		pgeedit.setSymbolKeyboardDisplay(false);
		
		SetGuardEditOther(pgeedit);
		pgeedit.initPassGuardKeyBoard();
	}
	
	/**校验密码控件的输入格式
	 */
	public boolean encryptOnly(PassGuardEdit pge) {
		// Accepts only when getOutput3() is non-zero, the length is at least 6 and checkMatch
		// passes. For example, "ab12" fails on length. Every rejection posts the same format toast
		// and returns false.
		if (null != pge && pge.getOutput3() != 0) {
			if (pge.getInputLength() < 6) {
				Message msg = new Message();
				msg.what = 12;
				msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(msg);
				return false;
			} else if (!pge.checkMatch()) {
				Message msg = new Message();
				msg.what = 12;
				msg.obj = "交易密码格式不对！ 最少6位且数字和字母的组合";
				mHandler.sendMessage(msg);
				return false;
			} else {
				return true;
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
	 * Blocks the calling thread for one second, then dismisses and clears dialogLoading on the UI
	 * thread, so the next showDialog starts fresh. Network callbacks call it before they post
	 * their own messages, which delays those messages by that second.
	 */
	void hideDialog(final Activity context) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
			}
		});
	}
	
	public BindCardPubFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mActivity is captured here, before onViewCreated and the handler use it.
		mActivity = getActivity();
		View view = inflater.inflate(getResources().getIdentifier(
				"cmbc_card_bind_company_fragment", "layout",
				mActivity.getPackageName()), null);

		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("jsondata")) {
				jsondata = bundle.getString("jsondata");
				// fastjson maps the whole argument onto the entity. The prefilled bankNo, the
				// cipher key and pwdFlag come from it and drive the password setup and the first
				// submit.
				bindCardCompanyEntity = JSON.parseObject(jsondata,
						Sdk_BindCardCompanyEntity.class);
				// 给银行编号bankNo赋值
				bankNo = bindCardCompanyEntity.getBankNo();
				random=bindCardCompanyEntity.getRandomForEnc();
				pwdFlag = bindCardCompanyEntity.getPwdFlag();
				try {

					JSONObject local = new JSONObject(jsondata);
					// Each list is parsed only when its key is present. An absent key leaves listB
					// or bankIndexInfoList null.
					if (local.has("bankList")) {
						String listStr = local.getString("bankList");
						Tool.showLog(listStr);
						listB = (ArrayList<Sdk_BankList>) JSON.parseArray(listStr, Sdk_BankList.class);
					}
					if (local.has("bankIndexInfoList")) {
						String listStrB = local.getString("bankIndexInfoList");
						Tool.showLog(listStrB);
						bankIndexInfoList = (ArrayList<BankIndexInfoEntity>) JSON.parseArray(listStrB, BankIndexInfoEntity.class);
					}
					
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}

			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		
		// The password control is destroyed and dropped with the view, so a recreated view builds
		// a new one in onViewCreated.
		if (null!=pgePay) {
			pgePay.destory();
			pgePay=null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		tvClientName = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_bindcardcompany_clientName", "id",
						mActivity.getPackageName()));
		tvCompanyIdCode = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_bindcardcompany_idCode", "id",
						mActivity.getPackageName()));
		tvReprName = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_bindcardcompany_reprName", "id", mActivity.getPackageName()));
		tvReprIdType = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_bindcardcompany_reprIdTypeName", "id",
				mActivity.getPackageName()));
		tvReprIdCode = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_bindcardcompany_reprIdCode", "id", mActivity.getPackageName()));
		tvFundAcc = (TextView) view.findViewById(getResources().getIdentifier(
				"ed_bindcardcompany_fundAcc", "id", mActivity.getPackageName()));
		tvRealName = (TextView) view.findViewById(getResources().getIdentifier(
				"ed_bindcardcompany_actorName", "id", mActivity.getPackageName()));
		tvIdCode = (TextView) view.findViewById(getResources().getIdentifier(
				"ed_bindcardcompany_actorIdCode", "id", mActivity.getPackageName()));

		etBankName = (EditText) view.findViewById(getResources().getIdentifier(
				"et_bindcardcompany_bankName", "id", mActivity.getPackageName()));
		etBankAcc = (EditText) view.findViewById(getResources().getIdentifier(
				"et_bindcardcompany_bankAcc", "id", mActivity.getPackageName()));
		etClientName = (EditText) view.findViewById(getResources().getIdentifier(
				"et_bindcardcompany_accName", "id", mActivity.getPackageName()));

		btnSubmit = (Button) view.findViewById(getResources().getIdentifier(
				"btn_bindcardcompany_sure", "id", mActivity.getPackageName()));
		pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier(
				"pge_card_bind_company_pay", "id", mActivity.getPackageName()));
		tvResetPWD = (TextView) view.findViewById(getResources().getIdentifier(
				"tvResetPWD", "id", mActivity.getPackageName()));
		// pwdAdaptationView must be found before InitGuardEdit, because the keyboard show and hide
		// actions toggle it.
		pwdAdaptationView=view.findViewById(getResources().getIdentifier(
				"pwdAdaptationView", "id", mActivity.getPackageName()));
		cmbc_backBtn=(ImageView) mActivity.findViewById(mActivity.getResources().getIdentifier("cmbc_backBtn", "id",
				mActivity.getPackageName()));

		ll_withdrawcash_city = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("ll_withdrawcash_city", "id",
						mActivity.getPackageName()));
		ll_withdrawcash_kaihujigou = (LinearLayout) view.findViewById(getResources()
				.getIdentifier("ll_withdrawcash_kaihujigou", "id",
						mActivity.getPackageName()));
		
		edBindCardProvince = (EditText) view.findViewById(getResources()
				.getIdentifier("ed_withdrawcash_province", "id",
						mActivity.getPackageName()));
		edBindCardCity = (EditText) view.findViewById(getResources()
				.getIdentifier("ed_withdrawcash_city", "id",
						mActivity.getPackageName()));
		tvBranch = (TextView) view.findViewById(getResources().getIdentifier(
				"tv_withdrawcash_openbranch", "id", mActivity.getPackageName()));
		
		ll_cardbind_pwd=(LinearLayout) view.findViewById(getResources()
				.getIdentifier("ll_cardbind_pwd", "id",
						mActivity.getPackageName()));
		
		
		// Uses random and pwdFlag as loaded in onCreateView. The password row is visible only when
		// pwdFlag is "0".
		InitGuardEdit(pgePay, random);
		
		if (pwdFlag.equals("0")) {
			ll_cardbind_pwd.setVisibility(View.VISIBLE);
		}else {
			ll_cardbind_pwd.setVisibility(View.GONE);
		}
			

		tvClientName.setText(bindCardCompanyEntity.getClientName());
		tvCompanyIdCode.setText(bindCardCompanyEntity.getIdCode());
		tvReprName.setText(bindCardCompanyEntity.getReprName());
		tvReprIdType.setText(bindCardCompanyEntity.getReprIdTypeName());
		tvReprIdCode.setText(bindCardCompanyEntity.getReprIdCode());
		tvFundAcc.setText(bindCardCompanyEntity.getFundAcc());
		tvRealName.setText(bindCardCompanyEntity.getActorName());
		tvIdCode.setText(bindCardCompanyEntity.getActorIdCode());

		etBankName.setText(bindCardCompanyEntity.getBankName());

		
		// A prefilled value locks its field. The literal string "null" counts as empty, so the
		// user can still type in that case.
		if (!"".equals(bindCardCompanyEntity.getBankName())
				&& !"null".equals(bindCardCompanyEntity.getBankName())
				&& bindCardCompanyEntity.getBankName() != null) {
			etBankName.setEnabled(false);
		}
		etBankAcc.setText(bindCardCompanyEntity.getBankAcc());
		if (!"".equals(bindCardCompanyEntity.getBankAcc())
				&& !"null".equals(bindCardCompanyEntity.getBankAcc())
				&& bindCardCompanyEntity.getBankAcc() != null) {
			etBankAcc.setEnabled(false);
		}
		etClientName.setText(bindCardCompanyEntity.getAccName());
		if (!"".equals(bindCardCompanyEntity.getAccName())
				&& !"null".equals(bindCardCompanyEntity.getAccName())
				&& bindCardCompanyEntity.getAccName() != null) {
			etClientName.setEnabled(false);
		}
		
		// The bank picker is attached only when no bank name was supplied, so a preset bank cannot
		// be changed.
		if (bindCardCompanyEntity.getBankName() == null
				|| "".equals(bindCardCompanyEntity.getBankName())
				|| "null".equals(bindCardCompanyEntity.getBankName())) {
			etBankName.setOnClickListener(new NoDoubleClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					
					Tool.showLog("xianshi banklist-----------bankName="+bindCardCompanyEntity.getBankName());
					showSelectBankDialog(bankIndexInfoList,mActivity);
				}
			});
		}
		
		edBindCardProvince.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {

				// A new province discards any branch results and the chosen branch label before
				// listP is offered. listP is filled only by message 1106.
				Sdk_BankBranchEntityList.clear();

				popWindowContact(getResources()
						.getIdentifier("cmbc_drop_down", "layout",
								mActivity.getPackageName()),listP,"province");
				tvBranch.setText("");
			}
		});
		
		tvBranch.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {

				// Province and city must both be chosen. The search then restarts at page 1 with
				// no keyword and flag 1101, so success opens the dialog.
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
					searchsearchBankBranch(pcode, cityId, keyword, currentPage,1101);
				}
			}
		});	
		
		edBindCardCity.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {

					// The city list opens only after a province has filled listC. Opening it
					// resets the chosen branch and the branch results, as a new city needs a new
					// search.
					if (listC != null && listC.size() != 0
							&& !edBindCardProvince.getText().equals("")
							&& !edBindCardProvince.getText().equals(null)) {
						bankBranchEntity = new Sdk_BankBranchEntity();
						tvBranch.setText("");
	
						Sdk_BankBranchEntityList.clear();
	
						popWindowContact(
								getResources()
										.getIdentifier(
												"cmbc_drop_down",
												"layout",
												mActivity.getPackageName()),listC,"city");
					}

				
			}
		});
			
		// Queued rather than run inline, so the rows are hidden just after setup. A later bank
		// choice sends 1106 to reveal them.
		mHandler.sendEmptyMessage(1107);//默认不显示开户城市俩
		
		tvResetPWD.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {

				// Swaps in ResetPwdFragment with the same jsondata, an origin tag and transFlag
				// 104, in the container this fragment occupies.
				ResetPwdFragment pwdFragment=new ResetPwdFragment();
				Bundle bundle = new Bundle();
				bundle.putString("jsondata", jsondata);
				bundle.putString("from_where", "public_bind");
				bundle.putInt("transFlag",104);
				pwdFragment.setArguments(bundle);
				
				FragmentManager fragmentManager3 = mActivity
						.getFragmentManager();
				FragmentTransaction transaction3 = fragmentManager3
						.beginTransaction();
				transaction3.replace(getResources().getIdentifier(
						"main_layout_375930324", "id", mActivity.getPackageName()), pwdFragment);
				transaction3.commit();
			}

		});
		btnSubmit.setClickable(true);//设置提交单位信息的按钮可以点击
		btnSubmit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Clickability is turned off to block repeat submits. Each early exit and both
				// network callbacks turn it back on.
				btnSubmit.setClickable(false);
				if (!Tool.isConnectedNow(mActivity)) {
					Message msg2 = new Message();
					msg2.what = 12;
					msg2.obj = "当前无网络，请您联网！";
					mHandler.sendMessage(msg2);
					btnSubmit.setClickable(true);
				} else {
					if (etBankName.getText() != null
							&& !"".equals(etBankName.getText().toString())) {

						if (etBankAcc.getText() != null
								&& !"".equals(etBankAcc.getText().toString())) {

							if (etClientName.getText() != null
									&& !"".equals(etClientName.getText()
											.toString())) {

								// Required fields are checked in order: network, bank, account,
								// account name, then the password when pwdFlag is "0". The first
								// failure posts its toast and stops.
								if (pwdFlag.equals("0")) {
									if (!encryptOnly(pgePay)) {
										btnSubmit.setClickable(true);
										return;
									}
									payStr = pgePay.getOutput1();//加密后的密码
								}else {
									payStr = "";
								}
								
								
								showDialog(mActivity, "绑卡中，请稍候！");
								
								// When the bank needs a branch, both a branch entity with a
								// bankCde and a non-empty branch label are required.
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

								// 获取用户输入的开户银行、对公账号、账号名称
								isback=true;
								// idCode holds the bank name text. It is passed as the last
								// argument of the confirmation entity.
								String idCode = etBankName.getText().toString();
								String bankAcc = etBankAcc.getText().toString();
								String clientName = etClientName.getText()
										.toString();

								Sdk_BindCardCompanySureEntity bindCardCompanySureEntity = new Sdk_BindCardCompanySureEntity(
										bindCardCompanyEntity.getSecuNo(), //
										bindCardCompanyEntity.getUsrId(), //
										bindCardCompanyEntity.getToken(), //
										bindCardCompanyEntity.getOrderId(), //
										bindCardCompanyEntity.getBussNo(), //
										bindCardCompanyEntity.getFundAcc(), //
										bankNo, //
										bankAcc, //
										bindCardCompanyEntity.getTransCode(),
										clientName, //
										bindCardCompanyEntity.getRandomForEnc(), //
										payStr, //
										idCode);
								// Parameters come from the confirmation entity, with a fixed
								// channel "1401". bankCde is read from the selected branch and may
								// be null when no branch was needed.
								NameValuePair[] paramsSubmit = new NameValuePair[] {
										new NameValuePair("secuNo",
												bindCardCompanySureEntity
														.getSecuNo()),
										new NameValuePair("usrId",
												bindCardCompanySureEntity
														.getUsrId()),
										new NameValuePair("token",
												bindCardCompanySureEntity
														.getToken()),
										new NameValuePair("orderId",
												bindCardCompanySureEntity
														.getOrderId()),
										new NameValuePair("bussNo",
												bindCardCompanySureEntity
														.getBussNo()),
										new NameValuePair("tradePwd",
												bindCardCompanySureEntity
														.getTradePwd()),
										new NameValuePair("fundAcc",
												bindCardCompanySureEntity
														.getFundAcc()),
										new NameValuePair(
												"channel",
												"1401"),
										new NameValuePair("transCode",
												bindCardCompanySureEntity.getTransCode()),
										new NameValuePair("bankNo",
												bindCardCompanySureEntity
														.getBankNo()),
										new NameValuePair("bankAcc",
												bindCardCompanySureEntity
														.getBankAcc()),
										new NameValuePair(
												"accName",
												bindCardCompanySureEntity
														.getAccName()),
										new NameValuePair("bankCde",
												bankBranchEntity.getBankCde()) };
								String durl = Tool.getPropertiesURL(mActivity,
										"URL")
										+ "netTradePlatform/trans/doCardBindForCorpClient.json";
								Sdk_HttpTool.doPost(durl, paramsSubmit, new Sdk_ResponseListener() {

									@Override
									public void onFail(String returnCode,
											String returnMsg) {
										btnSubmit.setClickable(true);
										hideDialog(mActivity);
										Message msg2 = new Message();
										msg2.what = 12;
										msg2.obj = returnCode + ":" + returnMsg;
										mHandler.sendMessage(msg2);
									}

									@Override
									public void onSuccess(String obj) {
										btnSubmit.setClickable(true);
										hideDialog(mActivity);
										bindCardCompanySuccessEntity = JSON
												.parseObject(
														obj,
														Sdk_BindCardCompanySuccessEntity.class);
										Tool.showLog("CardBindSuccessJson="
												+ obj.toString());
										// Type "S" means success (114). Otherwise a retCode equal
										// to PERR or MERR means still in progress: a toast is
										// shown and the screen stays. Any other code replaces the
										// screen through 115.
										if ("S".equals(bindCardCompanySuccessEntity
												.getType())) {// 交易成功
											mHandler.sendEmptyMessage(114);
										} else {// 交易失败

											Sdk_FailureEntity failureEntity = JSON
													.parseObject(
															obj,
															Sdk_FailureEntity.class);
											if (ConstantValue.PERR.equals(failureEntity
													.getRetCode())
													|| ConstantValue.MERR.equals(failureEntity
															.getRetCode())) {// 处理中

												isSuccess = false;

												Message msg = new Message();
												msg.what = 12;
												msg.obj = failureEntity
														.getRetMsg();
												mHandler.sendMessage(msg);

											} else {
												Message msg = new Message();
												msg.what = 115;
												msg.obj = obj;
												mHandler.sendMessage(msg);

											}

										}
									}
								});

							} else {
								// hanlder 消息提示
								Message msg2 = new Message();
								msg2.what = 12;
								msg2.obj = "请输入账号名称";
								mHandler.sendMessage(msg2);
								btnSubmit.setClickable(true);
							}

						} else {
							// hanlder 消息提示
							Message msg2 = new Message();
							msg2.what = 12;
							msg2.obj = "请输入对公账号";
							mHandler.sendMessage(msg2);
							btnSubmit.setClickable(true);
						}

					} else {
						// hanlder 消息提示
						Message msg2 = new Message();
						msg2.what = 12;
						msg2.obj = "请选择银行";
						mHandler.sendMessage(msg2);
						btnSubmit.setClickable(true);
					}
				}

			}
		});
		
		cmbc_backBtn.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				mActivity.setResult(3);
				mActivity.finish();
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	// 发送短信验证码
	public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {

		// Posts 6 and a wait dialog, then sends the verification code request. retCode "0000"
		// posts 7, and any other code posts 8, including the empty default left by a body that
		// cannot be parsed. An empty or "null" body is reported as no network.
		if (!Tool.isConnectedNow(mActivity)) {
			hideDialog(mActivity);
			Message msg2 = new Message();
			msg2.what = 12;
			msg2.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(msg2);
		} else {
			String sendSMSurl = Tool.getPropertiesURL(
					mActivity.getApplicationContext(), "URL")
					+ "netTradePlatform/trans/sendMsgCode.json";
			Tool.showLog("绑卡发送验证码url=" + sendSMSurl);
			mHandler.sendEmptyMessage(6);
			showDialog(mActivity, "发送验证码，请稍候！");
			NameValuePair[] params = new NameValuePair[] {
					new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
					new NameValuePair("usrId", smsCheckEntity.getUsrId()),
					new NameValuePair("token", smsCheckEntity.getToken()),
					new NameValuePair("orderId", smsCheckEntity.getOrderId()),
					new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
					new NameValuePair("mobile", smsCheckEntity.getMobile()),
					new NameValuePair("transCode", smsCheckEntity.getTransCode()),
					new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
					new NameValuePair("issueMode", smsCheckEntity.getIssueMode()) };

			Sdk_HttpTool.doPost(sendSMSurl, params, new Sdk_ResponseListener() {

				@Override
				public void onFail(String returnCode, String returnMsg) {
					hideDialog(mActivity);
					Message msg2 = new Message();
					msg2.what = 12;
					msg2.obj = returnCode + ":" + returnMsg;
					mHandler.sendMessage(msg2);

				}

				@Override
				public void onSuccess(String object) {
					hideDialog(mActivity);
					if (object == null || "null".equals(object)
							|| "".equals(object)) {

						// hanlder 消息提示
						Message msg2 = new Message();
						msg2.what = 12;
						msg2.obj = "当前无网络，请您联网！";
						mHandler.sendMessage(msg2);

					} else {
						String retCode="";
						try {
							JSONObject local = new JSONObject(object);
							retCode = local.getString("retCode");
							local.getString("retMsg");
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
						if ("0000".equals(retCode)) {//短信验证码发送成功

							mHandler.sendEmptyMessage(7);

						} else {

							mHandler.sendEmptyMessage(8);

						}

					}

				}
			});
		}
	}

	// 返回结果

	public void setResultAnswer(String chaStr) {
		// The result code depends on isback and isSuccess: when isback is true, isSuccess gives 1
		// and its absence gives 2. Otherwise the code is 3. The chaStr text always travels as the
		// "context" extra. Clearing contentShowing also lets a running countdown finish.
		final Intent data = new Intent();
		data.putExtra("context", chaStr);// 提取context返回给用户
		if (contentShowing) {
			 contentShowing = false;
		}
		if (isback) {
			if (isSuccess) {
				mActivity.setResult(1, data);
			} else {
				mActivity.setResult(2, data);
			}
		}else {
			mActivity.setResult(3, data);
		}
	}

	// 显示show提示框

	void showDialog(final Activity context, final String message) {
		// Runs on the UI thread so it can be called from network threads. Any open loading dialog
		// is dismissed first, so dialogLoading only ever tracks one dialog.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(context, message);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}
}
