/*
 * Gives the screens the server base URL and a check of resident ID numbers. The three URL getters
 * all read one string resource and strip surrounding whitespace and every trailing slash.
 * validateIdCard runs its checks in a fixed order (length, digits, final character, birth date,
 * check code) and returns the message of the first check that fails.
 */
package com.milefen.b2b2c.buyer.util;

import android.content.Context;

import com.milefen.b2b2c.buyer.R;

/**
 * The server base URL and input checks shared by the screens. All URL getters return the same
 * value, R.string.http_url without a trailing slash, so callers append paths such as "/app/...".
 */
public final class ServerConfig {
    /**
     * One weight for each of the first 17 digits; the weight at index i multiplies digit i in the
     * sum inside validateIdCard.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, which is always 0 to 10: for example a sum of 100 gives
     * 100 % 11 = 1, so the last character must be '0'.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private ServerConfig() {
    }

    /** The server base URL with no trailing slash. */
    public static String getBaseUrl(Context context) {
        String url = context.getString(R.string.http_url).trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** Same as {@link #getBaseUrl}. */
    public static String getServerUrl(Context context) {
        return getBaseUrl(context);
    }

    /** Same as {@link #getBaseUrl}. */
    public static String getServerAddress(Context context) {
        return getBaseUrl(context);
    }

    /**
     * Checks an 18-digit resident ID number. Returns "" when it is valid, otherwise the error text
     * to show. A lower-case final x is accepted like X.
     */
    public static String validateIdCard(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应该为18位。";
        }
        // Must run before the parseInt calls below, which would throw NumberFormatException on a
        // non-digit.
        for (int i = 0; i < 17; i++) {
            if (id.charAt(i) < '0' || id.charAt(i) > '9') {
                return "身份证号码除最后一位外，都应为数字。";
            }
        }
        // Upper-casing here lets a final 'x' pass both the character check and the later
        // check-code comparison against 'X'.
        char last = Character.toUpperCase(id.charAt(17));
        if ((last < '0' || last > '9') && last != 'X') {
            return "身份证号码最后一位应为数字或X。";
        }
        // Characters 6 to 13 are read as yyyymmdd; for example "19900229" fails, because 1990 is
        // not a leap year and February then has 28 days.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        // Years before 1900 are refused, but no upper bound on the year is checked.
        if (year < 1900 || month < 1 || month > 12 || day < 1 || day > daysInMonth(year, month)) {
            return "身份证生日无效。";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK_CODES[sum % 11] != last) {
            return "身份证号码校验位错误，不是合法的身份证号码。";
        }
        return "";
    }

    private static int daysInMonth(int year, int month) {
        switch (month) {
            case 2:
                // Gregorian rule: 2000 is a leap year (divisible by 400), while 1900 is not
                // (divisible by 100 but not by 400).
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
