/*
 * Loads a payment page in a WebView by POSTing context, secuNo and transCode from the arguments to
 * the actionURL argument. The page can call back through a JavaScript object named android. When
 * the page passes "success" to showAndroid, the host activity is finished on the UI thread.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import org.apache.http.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网页支付页面
 * 
 */
public class WebPayFragment extends Fragment {
	private BaseActivity mActivity;
	private View rootView;
	private WebView webView;
	private Bundle bundle;
	/**
	 * These empty defaults hold only when there are no arguments; otherwise getString replaces
	 * each missing key with null.
	 */
	String context = "", secuNo = "", url = "", transCode="", postdata="";

	private void initView(View rootView) {
		webView = (WebView) rootView.findViewById(R.id.web);
	}

	private static String encodeValue(String value) {
		try {
			// String.valueOf turns null into "null". UTF-8 is always supported, so the fallback
			// that returns the raw value is not reached in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	private void initLoad() {
		StringBuilder sb = new StringBuilder();
		// Values of context and secuNo are URL encoded, so reserved characters in them keep
		// the form fields intact. A missing bundle key appends the text "null".
		sb.append("context=").append(encodeValue(context)).append("&")
		.append("secuNo=").append(encodeValue(secuNo)).append("&")
		.append("transCode=").append(transCode);

		// For example, context "a&b", secuNo "7" and transCode "T" give
		// "context=a%26b&secuNo=7&transCode=T".
		postdata = sb.toString();

		webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
		// The hook is registered before postUrl so the page can call it as soon as it loads.
		webView.addJavascriptInterface(new JSHook(), "android");//暴露java接口给JavaScript使用
		// The body bytes use UTF-8, the same charset used to encode the values.
		webView.postUrl(url, EncodingUtils.getBytes(postdata, "UTF-8"));
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		rootView = inflater.inflate(R.layout.web_fragment, container, false);
		bundle = getArguments();
		if(null!=bundle){
			context = bundle.getString("context");
			secuNo = bundle.getString("secuNo");
			url = bundle.getString("actionURL");
			transCode = bundle.getString("transCode");
		}
		initView(rootView);
		initLoad();

		return rootView;
	}
	
	 public class JSHook {  
		 @JavascriptInterface
         public void showAndroid(final String result){  
			 // JavaScript interface calls arrive off the UI thread, so finishing the activity is
			 // posted to the UI thread.
			 mActivity.runOnUiThread(new Runnable() {
		             @Override
		             public void run() {
		            	 Log.d("mdd",result.toString());
		            	 // Any result other than "success" is only logged under the tag "mdd".
		            	 if(result.equals("success")){
		            		 getActivity().finish();
		            	 }
		             }
		         });
         }  
    }  

}
