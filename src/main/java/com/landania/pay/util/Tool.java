/*
 * Static helpers for a payment screen flow. They validate paired trade-password widgets, check and
 * format amount strings, test network state, and map status codes to display labels. Several
 * methods unpack server JSON with fastjson into bank-card lists and province/city data.
 * getPropertiesURL reads the server mode stored by setServerSetting in SharedPreferences, so that
 * setting decides which property key variant is looked up. Debug output goes through showLog, but
 * getBankList also logs unconditionally with Log.i.
 */
package com.landania.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.landania.pay.model.ComparatorArea;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.model.Sdk_ProvinceCity;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tool {
	/**
	 * Agreement titles; the setColorText methods wrap them as "同意《title》" and use their length to
	 * size the coloured span.
	 */
	public static String protocol_sfxy = "示例机构市场通服务协议";
	public static String protocol_zdtb = "示例机构自动投标服务协议";
	public static String protocol_czdk = "示例机构充值代扣服务协议";
	/**
	 * ARGB colour int passed to ForegroundColorSpan for the agreement title.
	 */
	private static int spanColor = 0xFF00A261;

	/**
	 * Returns true only if both widgets are non-null with nonzero getOutput3(), both inputs are at
	 * least 6 long, both pass checkMatch(), and their inputs are equal. Every failure shows a
	 * toast except a CodeException, which only logs and returns false.
	 */
	public static boolean encryptDouble(Activity activity,
			PassGuardEdit passGuardEdit, PassGuardEdit passGuardEdit2) {
		boolean ispass = true;
		if (passGuardEdit != null && passGuardEdit.getOutput3() != 0) {
			if (passGuardEdit2 != null && passGuardEdit2.getOutput3() != 0) {
				if (passGuardEdit.getInputLength() < 6
						|| passGuardEdit2.getInputLength() < 6) {
					ispass = false;
					Toast.makeText(activity, "交易密码格式不对！ 最少6位且数字和字母的组合",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						boolean checkMatch = passGuardEdit.checkMatch();
						boolean checkMatch2 = passGuardEdit2.checkMatch();

						if (!checkMatch) {
							ispass = false;
							Toast.makeText(activity, "交易密码格式不对！ 最少6位且数字和字母的组合",
									Toast.LENGTH_SHORT).show();
						} else if (!checkMatch2) {
							ispass = false;
							Toast.makeText(activity, "交易密码格式不对！ 最少6位且数字和字母的组合",
									Toast.LENGTH_SHORT).show();
						} else {
							boolean isTheSame = passGuardEdit
									.inputEqualsWith(passGuardEdit2);
							if (!isTheSame) {
								ispass = false;
								Toast.makeText(activity, "密码输入不一致",
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (CodeException e) {
						// No toast on this path, so the user sees no message when the widget
						// throws.
						ThrowableExtension.printStackTrace(e);
						ispass = false;
					}
				}
			} else {
				ispass = false;
				Toast.makeText(activity, "交易密码格式不对！ 最少6位且数字和字母的组合",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			ispass = false;
			Toast.makeText(activity, "交易密码格式不对！ 最少6位且数字和字母的组合", Toast.LENGTH_SHORT)
					.show();
		}

		return ispass;
	}

	/**
	 * 获取当前系统时间
	 */
	public static String getCurrentTime() {
		// The default pattern has two spaces between date and time, e.g. "2020-01-02  13:04:05".
		return getCurrentTime("yyyy-MM-dd  HH:mm:ss");

	}

	/**
	 * 获取当前系统时间
	 */
	public static String getCurrentTime(String string) {
		java.util.Date date = new java.util.Date();
		// A fresh formatter per call means no SimpleDateFormat instance is shared between threads;
		// the device locale is used.
		SimpleDateFormat formatter = new SimpleDateFormat(string, Locale.getDefault());
		return formatter.format(date);

	}

	/**
	 * 充值 提现 校验用户输入金额， <br/>
	 * 必须要有整数部分，小数点后最多两位
	 */
	public static boolean getInputValue(String str) {
		boolean isInvalid = true;
		// Needs at least one integer digit, an optional dot, then at most two digits: "12", "12.",
		// "12.5" and "12.34" match; ".5" and "12.345" do not. The result is true on a match, and
		// str must not be null.
		String result = "^[0-9]+\\.{0,1}[0-9]{0,2}$";
		Pattern pattern = Pattern.compile(result);
		Matcher match = pattern.matcher(str);
		isInvalid = match.matches();
		return isInvalid;
	}

	/**
	 * 竞拍规则金额："0.00" 显示为不限，其余按金额格式化
	 */
	public static String is0AuctionProtocol(String str) {
		String remit = "";
		// Only the exact string "0.00" becomes the label; "0" goes to decimalFormat and comes back
		// as "0.00".
		if ("0.00".equals(str)) {
			remit = "不限";
		} else {
			remit = decimalFormat(str);
		}
		return remit;
	}

	/**
	 * 小数点后2位, 整数部分三位用","分开
	 */
	public static String decimalFormat(String str) {
		String remit = "";
		// Null, "" and the literal "null" all yield ""; any other non-numeric text throws
		// NumberFormatException from parseDouble.
		if (!"".equals(str) && !"null".equals(str) && str != null) {
			double d = Double.parseDouble(str);
			// Groups thousands and keeps two decimals with the default locale's symbols, e.g.
			// 1234567.5 becomes "1,234,567.50".
			DecimalFormat df = new DecimalFormat(",##0.00");
			remit = df.format(d);
		}
		return remit;
	}

	/**
	 * 判断网络是否连接 {@link #havaNetNoToast(Context)}
	 */
	public static boolean isConnectedNow(Context context) {
		return havaNetNoToast(context);
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean havaNetNoToast(Context con) {
		boolean result = false;
		try {
			// Uses the application context; any exception thrown here or below is swallowed and
			// leaves result false.
			final ConnectivityManager connectivity = (ConnectivityManager)con.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				result = false;
			} else {
				// The array always has one element, so the result rests on that element being
				// non-null, connected and in state CONNECTED.
				final NetworkInfo[] netInfo = {connectivity.getActiveNetworkInfo()};
				if (netInfo != null && netInfo.length != 0) {
					boolean isConnected = netInfo[0] != null && netInfo[0].isConnected();
					if (isConnected) {
						result = netInfo[0].getState() == NetworkInfo.State.CONNECTED;
					}
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将map转化为键值对相同的list集合
	 */
	public static List<Sdk_ProvinceCity> map2List(Map<String, String> map) {
		List<Sdk_ProvinceCity> plist = new ArrayList<Sdk_ProvinceCity>();
		Iterator<Entry<String, String>> it = (Iterator<Entry<String, String>>) map
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) it
					.next();
			Sdk_ProvinceCity city = new Sdk_ProvinceCity();
			city.setId(entry.getKey());
			city.setName(entry.getValue());
			plist.add(city);
		}
		// Each map key becomes an id and each value a name; an empty map gives an empty list, and
		// the list is ordered by ComparatorArea.
		Collections.sort(plist, new ComparatorArea());
		return plist;
	}

	/**
	 * 根据key值获取资源文件对应的value值
	 * 
	 * @param key
	 *            返回当前配置模式下的key对应的value
	 */
	public static String getPropertiesURL(Context context, String key) {
		String typename = getServerSetting(context);
		String propertiesURL = "";
		// Mode "01" looks the key up unchanged. Mode "00", also the default when nothing is saved,
		// appends "ONLINE". Any other mode appends "_ONLINE". For key BIND_CARD_INQUIRE these give
		// BIND_CARD_INQUIRE, BIND_CARD_INQUIREONLINE and BIND_CARD_INQUIRE_ONLINE.
		if (typename.equals("01")) {
			// 测试服务器环境
			Properties p = new Properties();
			// Null rather than "" is returned when the asset cannot be read or the key is absent.
			propertiesURL = null;
			try {
				p.load(context.getAssets().open("sdk_file.properties"));
				propertiesURL = p.getProperty(key);
			
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			p.clear();
		} else if (typename.equals("00")) {
			// 正式服务器环境
			Properties p = new Properties();
			propertiesURL = null;
			try {
				p.load(context.getAssets().open("sdk_file.properties"));

				key += "ONLINE";
				propertiesURL = p.getProperty(key);

			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			p.clear();
		} else {
			// 正式服务器环境
			Properties p = new Properties();
			propertiesURL = null;
			try {
				p.load(context.getAssets().open("sdk_file.properties"));
				// 例如key=BIND_CARD_INQUIRE变成key=BIND_CARD_INQUIRE_ONLINE

				key += "_ONLINE";
				propertiesURL = p.getProperty(key);
				
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			p.clear();
		}
		return propertiesURL;
	}

	/**
	 * 读取本地的服务器配置
	 */
	public static String getServerSetting(Context context) {
		SharedPreferences perTr = context
				.getSharedPreferences("mTransferStation",
						Context.MODE_PRIVATE);
		// Returns "00" until setServerSetting has stored a value.
		return perTr.getString("serverIndex", "00");
	}

	/**
	 * 记录服务器配置地址，并保存至本地
	 **/
	public static void setServerSetting(Context context, String str) {
		SharedPreferences perTr = context
				.getSharedPreferences("mTransferStation",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEditor = perTr.edit();
		shareEditor.putString("serverIndex", str);
		// commit() writes synchronously, so a following getServerSetting sees the new value; its
		// boolean result is ignored.
		shareEditor.commit();
	}

	public static String getAuthorType(String authType) {
		String str = "";
		// Any code other than "0" yields an empty string.
		if ("0".equals(authType))
			str = "自动投资";
		return str;
	}

	public static void setColorTextCheckCardBind(Context context, TextView c3) {
		String text = "同意《" + Tool.protocol_czdk + "》";
		Spannable sp2_option = new SpannableString(text);
		// Start index 3 is the length of the prefix "同意《", so only the title is coloured and the
		// brackets keep the view's colour.
		sp2_option.setSpan(new ForegroundColorSpan(spanColor), 3, 3
				+ protocol_czdk.length(),
				0);
		c3.setText(sp2_option);
	}

	public static void setColorTextCheckAuction(Context context, TextView c3) {
		String text = "同意《" + Tool.protocol_zdtb + "》";
		Spannable sp2_option = new SpannableString(text);
		sp2_option.setSpan(new ForegroundColorSpan(spanColor), 3,
				3 + protocol_zdtb.length(),
				0);
		c3.setText(sp2_option);

	}

	public static void setColorTextCheck(Context context, TextView c3) {
		String text = "同意《" + Tool.protocol_sfxy + "》";
		Spannable sp2_option = new SpannableString(text);
		sp2_option.setSpan(new ForegroundColorSpan(spanColor), 3, 3
				+ Tool.protocol_sfxy.length(),
				0);
		c3.setText(sp2_option);

	}

	/**
	 * 获取开通协议string
	 */
	public static String getOperFlag(String operFlag) {
		String str = "";
		if ("0".equals(operFlag)) {
			str = "开通";
		} else if ("1".equals(operFlag)) {
			str = "修改";
		} else if ("2".equals(operFlag)) {
			str = "关闭";
		}
		return str;
	}

	/**
	 * 显示查询绑定银行卡类型
	 */
	public static String getBindModeString(String opType) {
		// Unknown codes are returned unchanged, unlike getOperFlag, which returns "".
		String str = opType;
		if ("0".equals(opType)) {
			str = "提现绑卡";
		} else if ("1".equals(opType)) {
			str = "充值绑卡";
		}
		return str;
	}

	/**
	 * 查询绑定的银行卡列表，从map中获取bankList
	 */
	public static ArrayList<Sdk_BankList> getBankList(String jsonString) {
		Map<String, Object> jsonMap = JSON
				.parseObject(jsonString, Map.class);
		Object jsonlistObject = jsonMap.get("bankList");
		// This method has no try block. A missing "bankList" key throws here.
		showLog("=============银行列表obj==" + jsonlistObject.toString());
		// The bankList value is turned back into JSON text with toString and parsed again as an
		// array of Sdk_BankList.
		ArrayList<Sdk_BankList> bankList = (ArrayList<Sdk_BankList>) JSON
				.parseArray(jsonlistObject.toString(),
						Sdk_BankList.class);
		// Logged whether or not debug is on, since this bypasses showLog.
		Log.i("info", "==============bankList=" + bankList.toString());
		if (!bankList.isEmpty()) {
			Log.i("info",
					"==============bankList.get(0).getBankName()="
							+ bankList.get(0).getBankName());
		}
		return bankList;

	}

	/**
	 * 获取map=bankList 银行卡列表信息
	 */
	public static Map<String, Object> getMapB(String jsonString) {
		Map<String, Object> mapB = null;
		try {
			Map<String, Object> jsonMap = JSON.parseObject(jsonString,Map.class);
			Object jsonlistObject = jsonMap.get("bankList");
			showLog("bankList--银行列表obj==" + jsonlistObject.toString());
			// Unlike getBankList, this reads bankList as a JSON object; a missing key or bad JSON
			// ends in the catch and returns null.
			mapB = JSON.parseObject(jsonlistObject.toString(),Map.class);
			showLog("mapB--银行列表map==" + mapB.toString());
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return mapB;
	}

	/**
	 * 获取plist中的省份列表
	 */
	public static List<Sdk_ProvinceCity> getListP(String jsonString) {
		List<Sdk_ProvinceCity> listP = null;
		try {
			Map<String, Object> jsonMap = JSON.parseObject(jsonString,Map.class);
			Object jsonlistObject = jsonMap.get("plist");
			showLog("省份城市obj==" + jsonlistObject.toString());

			// Path is plist, then province, and each province id/name pair becomes one list entry
			// via map2List.
			Map<String, String> mapP = JSON.parseObject(jsonlistObject.toString(),Map.class);

			Object provinceObject = mapP.get("province");
			showLog("省份obj==" + provinceObject.toString());
			Map<String, String> mapProvince = JSON.parseObject(provinceObject.toString(),Map.class);
			listP = map2List(mapProvince);

			// map2List already orders by ComparatorArea, so the order seen here is the same.
			Collections.sort(listP, new ComparatorArea());

		} catch (Exception e) {
			// On any parse failure or missing key, null is returned rather than an empty list.
			ThrowableExtension.printStackTrace(e);
		}
		return listP;
	}

	/**
	 * 获取plist中的城市map
	 */
	public static Map<String, Object> getMapC(String jsonString) {
		Map<String, Object> mapC = null;
		try {
			Map<String, Object> jsonMap = JSON.parseObject(jsonString,Map.class);
			Object jsonlistObject = jsonMap.get("plist");
			showLog("city--省份城市obj==" + jsonlistObject.toString());

			Map<String, Object> mapP = JSON.parseObject(jsonlistObject.toString(),Map.class);
			showLog("city----mapPlist==" + mapP.toString());
			Object cityObject = mapP.get("city");
			showLog("city--省份城市obj==" + cityObject.toString());

			// Path is plist, then city; the city object is returned as a raw map, or null if any
			// step fails.
			mapC = JSON.parseObject(cityObject.toString(),Map.class);
			showLog("city--mapC====" + mapC.toString());

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return mapC;
	}

	/**
	 * 资金交易类型
	 */
	public static String getTransType(String string) {
		String retString = "";
		// Unlisted codes, and null, map to "".
		if ("P2P_0000007".equals(string)) {
			retString = "充值";
		} else if ("P2P_0000011".equals(string)) {
			retString = "投资";
		} else if ("P2P_0000012".equals(string)) {
			retString = "受让";
		} else if ("P2P_0000014".equals(string)) {
			retString = "撤销";
		} else if ("P2P_0000008".equals(string)) {
			retString = "提现";
		} else if ("P2P_0000028".equals(string)) {
			retString = "授权协议维护";
		}
		return retString;
	}

	/**
	 * 从输入流读取图片
	 */
	public static Bitmap readBitMap(InputStream is) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// Returns null if the stream cannot be decoded; the caller keeps the stream and must close
		// it.
		return BitmapFactory.decodeStream(is, null, opt);

	}

	/**
	 * Unlike havaNetNoToast, this uses the given context directly and has no try block, and it
	 * only checks isConnected().
	 */
	public static boolean isConnectedNow1(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {

				return true;

			}
		}
		return false;
	}

	public static void showLog(String msg) {
		// Messages appear only while ConstantValue.ISDEBUG is true, under the "cmbcinfo" tag.
		if (ConstantValue.ISDEBUG) {
			Log.i("cmbcinfo", msg);
		}

	}

}
