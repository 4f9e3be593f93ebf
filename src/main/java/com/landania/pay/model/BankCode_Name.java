/*
 * Static map from a two-character bank code to a display name, read through getBankName, which
 * returns null for codes not in the map.
 */
package com.landania.pay.model;

import java.util.HashMap;

/**
 * @desc 根据银行编号，获取银行名称
 */
public class BankCode_Name {

    /**
     * 编号  名称
     */
    public static final HashMap<String, String> no2bank = new HashMap<String, String>() {
        {
            // Most names end with a trailing space; keys 28, 31 and 32 do not. These values do not
            // equal the names in BankCode_FileName unless they are trimmed.
            put("00", "民生银行 "); //3009  民生银行
            put("01", "工商银行 "); //2003  工商银行
            put("02", "中国银行 ");
            put("03", "建设银行 ");
            put("04", "农业银行 ");
            put("05", "交通银行 ");
            put("06", "招商银行 ");
            put("07", "兴业银行 ");
            put("08", "中信银行 ");
            put("09", "光大银行 ");
            put("10", "平安银行 ");
            put("11", "华夏银行 ");
            put("12", "邮储银行 ");
            put("13", "北京银行 ");
            put("14", "广发银行 ");
            put("15", "浦发银行 ");
            put("16", "浙商银行 ");
            put("17", "徽商银行 ");
            put("19", "江苏银行 ");
            put("20", "上海银行 ");
            put("21", "南京银行 ");
            put("22", "杭州银行 ");
            put("23", "苏州银行 ");
            put("24", "宁波银行 ");
            put("25", "温州银行 ");
            put("26", "台州银行 ");
            put("27", "包商银行 ");
            put("28", "哈尔滨银行");
            put("29", "渤海银行 ");
            put("30", "东亚银行 ");
            put("31", "上海农商行");
            // There is no entry for 38, which BankCode_FileName has, so getBankName("38") returns
            // null.
            put("32", "北京农商");

        }
    };

    /**
     * @desc 根据编号，获取银行名称
     */
    public static String getBankName(String code) {
        String bankName = no2bank.get(code);
        return bankName;
    }

}
