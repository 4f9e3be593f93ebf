/*
 * Hosts the payment SDK's screens in one activity. onCreate reads an integer type and a JSON
 * string from the launching intent and builds a two-image advert carousel. init then picks a
 * fragment by type and swaps it into the main container, passing the JSON as the "jsondata"
 * argument. A background thread posts a tick to mHandler every five seconds to advance the
 * carousel, and the same handler turns network results into failure fragments or toasts on the UI
 * thread. When a launched payment activity reports back, success returns result code 1 with a
 * "context" extra, while fail or cancel sends an SMS resend request whose outcome again goes
 * through mHandler.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.adapter.Cmbc_AdAdapter;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.Sdk_BindCardEntity;
import com.landania.pay.model.Sdk_BindCardSuccessEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_RequestPhoneSmsEntity;
import com.landania.pay.model.Sdk_RequestPhoneSuccessEntity;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PC SDK 主类
 *
 */
public class PayMainActivity extends Activity {

	// 页面类型
	private int type = 0;
	// 绑卡调用支付sdk输入数据（包含基本信息+订单信息）
	private String jsondata = "";

	/**
	 * Same object as this; the listener and handler code use it where this would refer to the
	 * anonymous class.
	 */
	private Activity mActivity;
	// 绑定成功的参数数据
	public static Sdk_BindCardSuccessEntity bindCardSuccessEntity = new Sdk_BindCardSuccessEntity();
	// 服务器请求短信内容
	public static Sdk_RequestPhoneSuccessEntity phoneSuccessEntity = new Sdk_RequestPhoneSuccessEntity();
	/**
	 * Static, so one loading dialog is shared by every instance of this activity; showDialog
	 * replaces it and hideDialog dismisses and clears it.
	 */
	public static DialogLoading dialogLoading;
	/**
	 * Filled only when init handles type 103; requestPhone reads order, account and token fields
	 * from it, so that request relies on the page having been opened as type 103.
	 */
	private Sdk_BindCardEntity bindCardEntity;

	public static Boolean isback;

	/***********************************************************广告相关start*********************************************************/
	// 当前页的索引
	private int currentIndex;
	// 轮播图下面的黑点
	private ImageView[] points;
	// 轮播图界面转换
	private ViewPager cmbc_vp_viewPager;
	// 一会要显示的轮播图图片
	private List<Bitmap> bitmaps;
	// 轮播图适配器
	private Cmbc_AdAdapter adAdapter;
	// 轮播图下的点点
	private LinearLayout cmbc_points;
	// 轮播图画面
	private Bitmap homeBitmap, manageBitmap;
	// 黑白点
	private Bitmap pointOn, pointOff;

	// 公司名称，平台名称
	private LinearLayout companyAndFlat;
	/**************************************************************广告相关end****************************************************/
	private ImageView cmbc_backBtn;
	/**
	 * Title bar text, set by init and by the failure branches of mHandler, so it must be looked up
	 * before init runs.
	 */
	private TextView cmbc_titletTxtView;

	/**
	 * Fragment切换
	 */
	private void changeFragment(Fragment fragment) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// The container id is looked up by name at runtime; getIdentifier returns 0 if no such id
		// exists in the package.
		int main_layout = getResources().getIdentifier("main_layout_375930324",
				"id", getPackageName());
		ft.replace(main_layout, fragment);
		// Allows the commit even after the activity's state has been saved, which can happen when
		// mHandler swaps in a failure fragment after a network callback; the change may then be
		// lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * PC SDK（激活页面跳转）
	 */
	private void init(int s, String jsondata) {
		try {
			// A missing key, or an empty jsondata (the default when the intent has no extra),
			// throws JSONException. The exception is logged, the company/platform row keeps its
			// layout visibility, and the fragment switch below still runs.
			JSONObject jsonObject = new JSONObject(jsondata);
			String p2pPlatName = jsonObject.getString("p2pPlatName");
			String companyName = jsonObject.getString("companyName");
			// The row is hidden only when both names are empty; if either has text, both fields
			// are filled. Example: platform "" and company "X" shows the row with an empty
			// platform field.
			if ((p2pPlatName == null || "".equals(p2pPlatName))
					&& (companyName == null || "".equals(companyName))) {
				companyAndFlat.setVisibility(View.GONE);
			} else {
				companyAndFlat.setVisibility(View.VISIBLE);
				EditText et_platForm = (EditText) findViewById(getResources().getIdentifier("et_platform_name",
						"id", getPackageName()));
				et_platForm.setText(p2pPlatName);
				EditText et_company = (EditText) findViewById(getResources().getIdentifier("et_company_name", "id",
								getPackageName()));
				et_company.setText(companyName);
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		// Every fragment receives the untouched input JSON under "jsondata" and parses what it
		// needs itself.
		Bundle bundle = new Bundle();
		bundle.putString("jsondata", jsondata);

		// Type codes not listed here fall to default, which leaves the container empty and the
		// title unchanged.
		switch (s) {

		case 101:// 个人开卡
			cmbc_titletTxtView.setText("个人开户");
			OpenAccountPriFragment fragment = new OpenAccountPriFragment();
			fragment.setArguments(bundle);
			changeFragment(fragment);
			break;
		case 102:// 单位开卡
			cmbc_titletTxtView.setText("单位开卡");
			OpenAccountPubFragment fragment1 = new OpenAccountPubFragment();
			fragment1.setArguments(bundle);
			changeFragment(fragment1);
			break;
		// Only this case keeps a parsed copy in bindCardEntity, which the SMS resend in
		// requestPhone later reads.
		case 103:// 银行卡绑定（对私）
			// 参数赋值
			bindCardEntity = JSON.parseObject(jsondata,
					Sdk_BindCardEntity.class);

			cmbc_titletTxtView.setText("银行卡绑定(对私)");
			BindCardPriFragment fragment6 = new BindCardPriFragment();
			fragment6.setArguments(bundle);
			changeFragment(fragment6);
			break;
		case 104:// 银行卡绑定（对公）
			cmbc_titletTxtView.setText("银行卡绑定(对公)");
			BindCardPubFragment fragment7 = new BindCardPubFragment();
			fragment7.setArguments(bundle);
			changeFragment(fragment7);
			break;
		case 105:// 银行卡解绑
			cmbc_titletTxtView.setText("银行卡解绑");
			UnbindCardFragment fragment8 = new UnbindCardFragment();
			fragment8.setArguments(bundle);
			changeFragment(fragment8);
			break;
		case 106:// 充值转入
			cmbc_titletTxtView.setText("充值");
			RechargeFragment fragment10 = new RechargeFragment();
			fragment10.setArguments(bundle);
			changeFragment(fragment10);
			break;
		case 107:// 客户信息变更
			cmbc_titletTxtView.setText("客户信息修改");
			ClientInfoUpdateFragment fragment11 = new ClientInfoUpdateFragment();
			fragment11.setArguments(bundle);
			changeFragment(fragment11);
			break;
		case 110:// 提现
			cmbc_titletTxtView.setText("提现");
			DrawCashFragment fragment12 = new DrawCashFragment();
			fragment12.setArguments(bundle);
			changeFragment(fragment12);
			break;
		case 112:// 密码设置（对私）
			cmbc_titletTxtView.setText("密码设置(对私)");
			CreatePasswordPriFragment fragment13 = new CreatePasswordPriFragment();
			fragment13.setArguments(bundle);
			changeFragment(fragment13);
			break;
		case 113:// 客户发起交易
			cmbc_titletTxtView.setText("客户发起交易");
			TransApplyFragment fragment14 = new TransApplyFragment();
			fragment14.setArguments(bundle);
			changeFragment(fragment14);
			break;
		case 115:// 失败
			// The failure page hides the company/platform row whatever the JSON contained.
			companyAndFlat.setVisibility(View.GONE);
			cmbc_titletTxtView.setText("交易失败");
			FailFragment fragment16 = new FailFragment();
			fragment16.setArguments(bundle);
			changeFragment(fragment16);
			break;
		case 116:// 订单支付
			cmbc_titletTxtView.setText("订单支付");
			TransferByClientFragment fragment17 = new TransferByClientFragment();
			fragment17.setArguments(bundle);
			changeFragment(fragment17);
			break;
		case 118:// 客户签约（对私）
			cmbc_titletTxtView.setText("客户签约(对私)");
			CheckInPriFragment fragment18 = new CheckInPriFragment();
			fragment18.setArguments(bundle);
			changeFragment(fragment18);
			break;
		case 119:// 客户签约（对公）
			cmbc_titletTxtView.setText("客户签约(对公)");
			CheckInPubFragment fragment19 = new CheckInPubFragment();
			fragment19.setArguments(bundle);
			changeFragment(fragment19);
			break;
		case 122:// 密码设置（对公）
			cmbc_titletTxtView.setText("密码设置(对公)");
			CreatePasswordPubFragment fragment22 = new CreatePasswordPubFragment();
			fragment22.setArguments(bundle);
			changeFragment(fragment22);
			break;
		default:
			break;
		}
	}

	/**
	 * 广告初始化
	 */
	private void initAd() {
		cmbc_vp_viewPager = (ViewPager) findViewById(getResources().getIdentifier("cmbc_vp_viewPager",
				"id", getPackageName()));
		// 添加小圆点
		int id = getResources().getIdentifier("cmbc_point_1", "drawable",
				getPackageName());
		// pointOn marks the selected page and pointOff the others; both must exist before
		// initPoints draws the dots.
		pointOn = BitmapFactory.decodeResource(getResources(), id);
		int id1 = getResources().getIdentifier("cmbc_point_2", "drawable",
				getPackageName());
		pointOff = BitmapFactory.decodeResource(getResources(), id1);
		// Order matters: the pager and its bitmaps list must exist before initPoints and the
		// five-second thread, because setPointColor reads bitmaps.size() and the tick handler
		// drives the pager.
		initViewPager();
		initPoints();
		// 5秒广告切换方法
		viewPager5sChange();
	}

	/**
	 * 初始化轮播图下点的方法
	 */
	private void initPoints() {
		cmbc_points = (LinearLayout) findViewById(getResources().getIdentifier("cmbc_points",
				"id", getPackageName()));

		// 初始化小圆点集合
		points = new ImageView[2];
		// layoutPoint为添加到LinearLayout的源
		LinearLayout.LayoutParams layoutPoint = new LinearLayout.LayoutParams(
				10, 10);
		// 设置圆点之间的间距
		layoutPoint.setMargins(6, 0, 6, 0);

		// 循环创建轮播图底下需要显示的圆点ImageView，并添加到LinearLayout上
		for (int i = 0; i < points.length; i++) { // 暗点
			points[i] = new ImageView(this); // 创建一个新的ImageView
			// LayoutParams take pixels, so each dot is 10 by 10 pixels with 6 pixels on each side,
			// whatever the screen density.
			points[i].setLayoutParams(layoutPoint); // 设置宽度和间距
			points[i].setImageBitmap(pointOff); // 设置点的形状
			cmbc_points.addView(points[i]); // 添加到LinearLayout
		}
		// 设置现在第一个点为白色（因为第一个广告显示的是第一个图片）
		currentIndex = 0;
		// With two dots, index 0 starts lit because the pager opens on page 0; later changes go
		// through setPointColor.
		points[currentIndex].setImageBitmap(pointOn);
	}

	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {

		// Both images are decoded from raw resource streams by Tool.readBitMap, and the streams
		// are closed once both bitmaps are built.
		InputStream is = getResources().openRawResource(getResources().getIdentifier("cmbc_shouye", "drawable",
				getPackageName()));
		homeBitmap = Tool.readBitMap(is);
		InputStream is2 = getResources().openRawResource(getResources().getIdentifier("cmbc_guanli", "drawable",
				getPackageName()));
		manageBitmap = Tool.readBitMap(is2);

		bitmaps = new ArrayList<Bitmap>();
		// Page 0 is the manage image and page 1 the home image; the dot count in initPoints is
		// fixed at two to match this list.
		bitmaps.add(manageBitmap);
		bitmaps.add(homeBitmap);
		adAdapter = new Cmbc_AdAdapter(this, bitmaps);
		cmbc_vp_viewPager.setAdapter(adAdapter);

		// Only page selection is handled: it moves the lit dot and updates currentIndex, which
		// viewPagerChange reads to choose the next page.
		cmbc_vp_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// 设置底部小点选中状态
				setPointColor(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		try {
			is.close();
			is2.close();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**************************************************************** handler处理部分 ************************************************************************/

	Timer timer = new Timer();

	// 广告切换线程
	private Thread adThread;

	/**
	 * Message codes for mHandler: INIT is the carousel tick from adThread, UUPAY_INIT and
	 * UUPAYFAIL_INIT come from the SMS resend callbacks, and TOAST_INIT carries toast text in obj.
	 */
	private static final int INIT = 5;

	// 短信请求成功时handler调用的方法
	private static final int UUPAY_INIT = 116;

	private static final int UUPAYFAIL_INIT = 117;

	private static final int TOAST_INIT = 12;

	/**
	 * 消息处理
	 */
	@SuppressWarnings("deprecation")
	Handler mHandler = new Handler() {

		// Runs on the UI thread that created the handler, so view and fragment changes requested
		// from network or timer threads are routed through here.
		public void handleMessage(android.os.Message msg) {
			Bundle bundle;
			switch (msg.what) {

			case UUPAYFAIL_INIT:
				String errmsg = "";
				try {
					// obj holds the raw server response or the failure text from onFail; if it is
					// not JSON or lacks retMsg, errmsg stays empty and the error line shows
					// nothing after the prefix.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.has("retMsg")) {
						errmsg = (String) jsonObject.get("retMsg");
					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}

				// Both SMS branches end on FailFragment; this one puts the server's retMsg into
				// the context text.
				cmbc_titletTxtView.setText("支付遇到问题");
				Sdk_FailureEntity entity2 = new Sdk_FailureEntity();
				entity2.setRetMsg("绑卡失败！");
				entity2.setContext("错误:" + errmsg);
				String jsondata = JSON.toJSONString(entity2);
				bundle = new Bundle();
				bundle.putString("jsondata", jsondata);
				bundle.putString("transName", "个人绑卡失败！");
				FailFragment failFragment = new FailFragment();
				failFragment.setArguments(bundle);
				changeFragment(failFragment);
				break;

			case UUPAY_INIT:
				cmbc_titletTxtView.setText("支付遇到问题");
				Sdk_FailureEntity entity1 = new Sdk_FailureEntity();
				entity1.setRetMsg("绑卡失败！");
				// phoneSuccessEntity was replaced by the parsed response before this message was
				// posted, so the masked mobile number shown is the one just returned.
				entity1.setContext("\t\t请查收"
						+ phoneSuccessEntity.getMobileStar()
						+ "手机收到的短信按短信指定金额进行线下转账(柜台、网银、手机银行均可),进而完成相应银行卡的绑定操作。"
						+ "\n\t\t未绑定前，如需更换其他银行卡，可直接重新发起绑卡操作。");
				String jsondata1 = JSON.toJSONString(entity1);
				bundle = new Bundle();
				bundle.putString("jsondata", jsondata1);
				bundle.putString("transName", "个人绑卡失败！");
				FailFragment fragment = new FailFragment();
				fragment.setArguments(bundle);
				changeFragment(fragment);

				break;

			case INIT:
				// 图片滚动
				if (cmbc_vp_viewPager != null) {
					// Guarded because ticks come from a thread that runs independently of the view
					// setup.
					viewPagerChange();
				}
				break;

			case TOAST_INIT:
				// msg.obj must be non-null; its toString becomes the toast text.
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * UUPAYFAIL，异常的第二步请求，获取短信内容
	 */
	private void requestPhone() {

		// Offline: dismiss any loading dialog and post a toast through mHandler instead of sending
		// the request.
		if (!Tool.isConnectedNow(this)) {
			// hideDialog sleeps one second on the calling thread before it posts the dismiss.
			hideDialog(mActivity);

			Message message = new Message();
			message.what = TOAST_INIT;
			message.obj = "当前无网络，请您联网！";
			mHandler.sendMessage(message);
			return;
		} else {
			Tool.showLog("绑卡发送验证码url="
					+ Tool.getPropertiesURL(mActivity.getApplicationContext(),
							"URL") + "netTradePlatform/trans/messageResendByCust.json");
			Sdk_RequestPhoneSmsEntity phoneSmsEntity = new Sdk_RequestPhoneSmsEntity(
					bindCardEntity.getOrderId(), bindCardEntity.getFundAcc(),
					bindCardEntity.getSecuNo(), bindCardEntity.getToken(),
					bindCardEntity.getTransCode(),
					bindCardEntity.getTransDate(),
					bindCardEntity.getTransTime(), bindCardEntity.getUsrId());

			// transDate and transTime go out as empty strings and channel as a fixed value; the
			// other fields come from the entity built above.
			NameValuePair[] extras = new NameValuePair[] {
					new NameValuePair("secuNo", phoneSmsEntity.getSecuNo()),
					new NameValuePair("usrId", phoneSmsEntity.getUsrId()),
					new NameValuePair("token", phoneSmsEntity.getToken()),
					new NameValuePair("orderId", phoneSmsEntity.getOrderId()),
					new NameValuePair("fundAcc", phoneSmsEntity.getFundacc()),
					new NameValuePair("transCode",
							phoneSmsEntity.getTransCode()),
					new NameValuePair("transDate", ""),
					new NameValuePair("transTime", ""),
					new NameValuePair("channel", "1401") };

			String getPropertiesURL = Tool.getPropertiesURL(
					mActivity.getApplicationContext(), "URL");
			// The response arrives in the listener; both branches hide the dialog and hand UI work
			// to mHandler rather than touching views directly.
			Sdk_HttpTool.doPost(getPropertiesURL
					+ "netTradePlatform/trans/messageResendByCust.json", extras,
					new Sdk_ResponseListener() {

						@Override
						public void onSuccess(String arg1) {
							hideDialog(mActivity);
							phoneSuccessEntity = JSON.parseObject(arg1,
									Sdk_RequestPhoneSuccessEntity.class);
							// Only type "S" counts as a successful resend and shows the transfer
							// instructions; any other type sends the whole raw response to the
							// error branch.
							if ("S".equals(phoneSuccessEntity.getType())) {
								mHandler.sendEmptyMessage(UUPAY_INIT);
							} else {
								Message message = new Message();
								message.what = UUPAYFAIL_INIT;
								message.obj = arg1;
								mHandler.sendMessage(message);
								return;
							}
						}

						@Override
						public void onFail(String arg0, String arg1) {
							hideDialog(mActivity);
							Message message = new Message();
							message.what = UUPAYFAIL_INIT;
							// A null failure text becomes "" so the handler always gets a string;
							// "" then fails to parse there and leaves the message empty.
							message.obj = arg1 != null ? arg1 : "";
							mHandler.sendMessage(message);
						}
					});
		}
	}

	/********************************************************************* onActivityResult方法*******************************************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent returns before super.onActivityResult is reached.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		// Matching ignores case; values other than success, fail and cancel reach only the super
		// call.
		if (str.equalsIgnoreCase("success")) {
			Tool.showLog("UUPAYsuccess");

			// Returns result code 1 with the static bindCardSuccessEntity's context as the
			// "context" extra, then closes this screen.
			setResultAnswer(bindCardSuccessEntity.getContext());
			finish();

		} else if (str.equalsIgnoreCase("fail")) {
			Tool.showLog("UUPAYfail");
			// Fail and cancel take the same path: ask the server to resend the SMS, whose result
			// is shown through mHandler.
			requestPhone();
		} else if (str.equalsIgnoreCase("cancel")) {
			Tool.showLog("UUPAYCANCEL");
			requestPhone();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(getResources().getIdentifier("cmbc_activity_main", "layout",
				getPackageName()));

		Intent intent = getIntent();
		// 获取参数
		if (intent != null) {
			// 获取类型
			if (intent.hasExtra("type")) {
				// Without extras, type stays 0 and jsondata stays ""; type 0 matches no case in
				// init.
				this.type = intent.getIntExtra("type", 0);
			}
			// 获取sdk原始数据
			if (intent.hasExtra("jsondata")) {
				this.jsondata = intent.getStringExtra("jsondata");
			}
		}
		/****************************************************ad******************************************/
		// 广告初始化
		initAd();
		// 控件初始化
		companyAndFlat = (LinearLayout) findViewById(getResources().getIdentifier("ll_company_and_flatform", "id", getPackageName()));
		// These lookups must come before init, which writes the title and toggles companyAndFlat.
		cmbc_backBtn = (ImageView) findViewById(getResources().getIdentifier("cmbc_backBtn", "id", getPackageName()));
		cmbc_titletTxtView = (TextView) findViewById(getResources()
				.getIdentifier("cmbc_titletTxtView", "id", getPackageName()));
		// 返回键监听
		cmbc_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 3 tells the caller the user left through the title-bar back button.
				setResult(3);
				finish();
			}
		});
		// 根据类型设置激活页面Fragment
		init(type, jsondata);
		/***************************************************ad**************************************/
	}

	// 5秒广告切换执行方法
	public void viewPagerChange() {
		// With two pages, index 1 wraps to 0 and otherwise the pager steps to currentIndex + 1, so
		// ticks alternate 0, 1, 0; currentIndex itself changes only when onPageSelected calls
		// setPointColor.
		if (currentIndex == 1) {
			cmbc_vp_viewPager.setCurrentItem(0);
		} else {
			cmbc_vp_viewPager.setCurrentItem(this.currentIndex + 1);
		}
	}

	// 设置黑白点状态方法
	private void setPointColor(int position) {
		// position的取值是0和1，0是第一个页面，1是第二个页面
		if (position < 0 || position > bitmaps.size() - 1
				|| currentIndex == position) {
			// Out-of-range or unchanged positions are ignored. Example: with currentIndex 0,
			// position 1 lights dot 1, dims dot 0 and sets currentIndex to 1.
			return;
		}
		points[position].setImageBitmap(pointOn);
		points[currentIndex].setImageBitmap(pointOff);

		currentIndex = position;
	};

	// 设置广告界面切换时间
	private void viewPager5sChange() {
		adThread = new Thread() {

			public void run() {
				try {
					// The loop runs while the shared ConstantValue.isRunning flag is true;
					// interrupting the thread during sleep throws InterruptedException, which ends
					// it.
					while (ConstantValue.isRunning) {
						sleep(5000);
						// The thread never touches views; it only posts INIT for mHandler to act
						// on the UI thread.
						mHandler.sendEmptyMessage(INIT);
					}
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			};
		};
		adThread.start();
	}

	/**
	 * 拦截返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super skips the default back handling, so the
			// hardware back key doesn't close this screen; cmbc_backBtn is the way out.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 执行结果返回给上层
	 * 
	 * @param succinfo
	 */
	public void setResultAnswer(String succinfo) {
		Intent intent = new Intent();
		intent.putExtra("context", succinfo);
		// Sets the result on mActivity but doesn't finish; onActivityResult calls finish right
		// after.
		mActivity.setResult(1, intent);
	}

	/**
	 * 展示那个loading框
	 * 
	 * @param activity
	 * @param msg
	 */
	void showDialog(Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				// Any previous dialog is dismissed first so only one is showing.
				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}
				dialogLoading = new DialogLoading(activity, msg);
				dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Back can't cancel the dialog, but a touch outside it does.
				dialogLoading.setCancelable(false);
				dialogLoading.setCanceledOnTouchOutside(true);
				dialogLoading.show();
			}
		});
	}

	/**
	 * 隐藏loading框
	 * 
	 * @param activity
	 */
	void hideDialog(Activity activity) {
		try {
			// Blocks the calling thread for one second before posting the dismiss, which keeps the
			// dialog up for that second after a response.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (dialogLoading != null) {
					dialogLoading.dismiss();
					dialogLoading = null;
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		if (adThread != null) {
			// Interrupting wakes the sleeping loop so it exits, and removing queued INIT messages
			// drops ticks that were already posted.
			adThread.interrupt();
			adThread = null;
		}
		mHandler.removeMessages(INIT);

		// Each bitmap is recycled only if it was created and not yet recycled; once recycled, the
		// pager's images can't be drawn, so this belongs at the end of the activity's life.
		if (pointOn != null && !pointOn.isRecycled()) {
			pointOn.recycle();
		}
		if (pointOff != null && !pointOff.isRecycled()) {
			pointOff.recycle();
		}
		if (homeBitmap != null && !homeBitmap.isRecycled()) {
			homeBitmap.recycle();
		}
		if (manageBitmap != null && !manageBitmap.isRecycled())
			manageBitmap.recycle();
		super.onDestroy();
	}

}
