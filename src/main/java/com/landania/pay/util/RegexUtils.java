/*
 * Checks the shape of ID numbers with Pattern.matches, which must match the whole string. Each
 * check answers false for null.
 */
package com.landania.pay.util;

import java.util.regex.Pattern;

/**
 * 功能：证件号码格式校验
 * 类名：RegexUtils
 */
public class RegexUtils {

	/**
	 * 身份证：15位数字，或17位数字加一位数字或X
	 */
	public static boolean checkIdCard(String idCard) {
		return idCard != null && Pattern.matches("\\d{15}|\\d{17}[0-9Xx]", idCard);
	}

	/**
	 * 港澳通行证：H或M开头，后接8位或10位数字
	 */
	public static boolean checkGangAoCard(String card) {
		// (\d{2})? makes the last two digits optional, so H12345678 and H1234567890 pass and nine
		// digits fail.
		return card != null && Pattern.matches("[HMhm]\\d{8}(\\d{2})?", card);
	}

	/**
	 * 台湾通行证：8位数字，或10位字母和数字
	 */
	public static boolean checkTaiWanCard(String card) {
		return card != null && Pattern.matches("\\d{8}|[0-9a-zA-Z]{10}", card);
	}
}
