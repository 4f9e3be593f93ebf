/*
 * Application subclass that sets up process-wide services at startup: it installs multidex, starts
 * the Fresco image pipeline, copies string resources into static AppConfig fields, configures
 * Umeng analytics and starts JPush. It then saves the push registration ID under "registrationID"
 * in the private "user" preferences. The static instance is assigned in onCreate, so getInstance
 * returns null before then.
 */
package com.milefen.b2b2c.buyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.umeng.analytics.MobclickAgent;
import com.milefen.b2b2c.buyer.config.AppConfig;

public class MyApplication extends Application {

    public static MyApplication instance;
    /**
     * Defaults to true and is changed only through setReady; nothing in this class reads it.
     */
    public boolean ready = true;


    public static Application getInstance() {
        return instance;
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can load before onCreate.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        // Assigned before the rest of initialization so code run during setup can already reach
        // the instance.
        MyApplication.instance = this;
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this).build();
        Fresco.initialize(getApplicationContext(), config);
        AppConfig.wxConstant = getResources().getString(R.string.wx_contants);
        AppConfig.baiduConstant = getResources().getString(R.string.baidu_contants);
        AppConfig.qqConstant = getResources().getString(R.string.qq_contants);
        AppConfig.wbConstant = getResources().getString(R.string.wb_contants);
        AppConfig.redConstant = getResources().getString(R.string.red_contants);
        AppConfig.scopeConstant = getResources().getString(R.string.scope_contants);
        AppConfig.phoneConstant = getResources().getString(R.string.phone_contants);
        AppConfig.uppayConstant = getResources().getString(R.string.uppay_contants);
        AppConfig.uppayTestConstant= getResources().getString(R.string.uppaytest_contants);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(true);
        // The session continuation interval is given in milliseconds, here 300.
        MobclickAgent.setSessionContinueMillis(300L);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String Id = JPushInterface.getRegistrationID(this);
        SharedPreferences.Editor editor = getSharedPreferences("user",MODE_PRIVATE).edit();
        editor.putString("registrationID",Id);

        // apply commits the edit to memory at once and writes it to disk in the background.
        editor.apply();
        Log.e("dev+MyApplication","onCreate(MyApplication.java:47)"+ Id);

        super.onCreate();
    }


}
