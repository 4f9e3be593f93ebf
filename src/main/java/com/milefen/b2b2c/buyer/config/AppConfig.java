/*
 * Holds process-wide mutable statics that any class may read or assign. Java initialises the nine
 * *Constant fields to null, so they read null until the copy in MyApplication.onCreate has run.
 */
package com.milefen.b2b2c.buyer.config;

/**
 * App-wide settings. The *Constant fields are copied from the string resources in
 * MyApplication.onCreate; the others are fixed here.
 */
public class AppConfig {

    public static String wxConstant;
    public static String baiduConstant;
    public static String qqConstant;
    public static String wbConstant;
    public static String redConstant;
    public static String scopeConstant;
    public static String phoneConstant;
    public static String uppayConstant;
    public static String uppayTestConstant;

    /** Share SDK app ids, the same keys as wx_contants and qq_contants. */
    public static String wxAppId = "wx_app_id";
    /**
     * Assignable at run time like every field here; nothing guards concurrent writes.
     */
    public static String tencentAppId = "qq_app_id";

    /** Push API key used while the user has none of their own, the same key as baidu_contants. */
    public static String defaultApiKey = "baidu_api_key";

    /**
     * Which bank trade platform the pay module talks to: "01" the test platform (the entries
     * without a suffix in assets/sdk_file.properties), "00" the production one. The three names are
     * one setting.
     */
    public static String serverType = "01";
    /**
     * Copies serverType's value once, when the class is initialised; assigning serverType later
     * does not change runMode or cmbcRunServer.
     */
    public static String runMode = serverType;
    public static String cmbcRunServer = serverType;

    /** Whether bank accounts can be opened and cards bound from the balance screen. */
    public static boolean openEnabled = true;
}
