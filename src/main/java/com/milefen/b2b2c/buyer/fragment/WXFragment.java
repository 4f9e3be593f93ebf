/*
 * Shows one of two panels depending on the bind_status argument: "0" shows the unbound panel, and
 * any other value shows the bound panel filled with the name and account arguments. In both cases
 * the toolbar becomes the activity's action bar, and its navigation icon leads to the activity's
 * openRechargeBind. The unbound panel's button posts the user parameters to getBindPhone.htm and
 * hands the returned mobile to openWXBind. The bound panel's unbind text posts them with
 * account_type 3 to accountBindInfo.htm and forwards the returned fields to openSolutionWX. Both
 * requests go through the CacheManager store, and a non-100 code or a network error shows a toast.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXFragment extends Fragment {
	private MainActivity mActivity;
	private View rootView;
	private Toolbar toolbar;
	private TextView wx_name, wx_user, wx_jiebind;
	private LinearLayout ll_nobind, ll_isbind;
	/**
	 * name and account are read from the arguments only when bind_status is "1", and otherwise
	 * stay null.
	 */
	private String bind_status, name, account;

	/**
	 * 界面跳转点击事件
	 */
	private void initToolbarOclick() {
		this.toolbar.setNavigationIcon(R.mipmap.nav_arrow);
		this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The navigation click opens the recharge screen only when
				// ClickThrottle.isClickAllowed() returns true.
				if (ClickThrottle.isClickAllowed())
					mActivity.openRechargeBind();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity, or this cast throws ClassCastException; it is needed
		// for the action bar, the user parameters and the navigation calls.
		mActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_wx, container, false);
		Bundle bundle = getArguments();
		if(null!=bundle){
			bind_status = (String) bundle.get("bind_status");
			// For a value such as "2", the bound panel is still shown, but name and account are
			// left null.
			if(bind_status.equals("1")){
				name = (String) bundle.get("name");
				account = (String) bundle.get("account");
			}
		}
		toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
		ll_nobind = (LinearLayout)rootView.findViewById(R.id.wx_nobind);
		ll_isbind = (LinearLayout)rootView.findViewById(R.id.wx_is_bind);
		wx_jiebind = (TextView)rootView.findViewById(R.id.wx_jiebind);
		wx_name = (TextView)rootView.findViewById(R.id.wx_name);
		wx_user = (TextView)rootView.findViewById(R.id.wx_user);
		// Only the exact string "0" selects the unbound panel; "1" and every other value go to the
		// else branch.
		if(bind_status.equals("0")){
			toolbar.setTitle("微信未绑定");
			mActivity.setSupportActionBar(toolbar);
	        // The navigation listener is attached after setSupportActionBar, so the action bar
	        // setup does not replace it.
	        initToolbarOclick();
			ll_nobind.setVisibility(View.VISIBLE);
			ll_isbind.setVisibility(View.GONE);
			rootView.findViewById(R.id.wx_btn).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							Map<String, String> params = mActivity.getUserParams();
							// Adding the request to the store sends it; the result comes back only
							// through the two listeners below.
							CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity)+"/app/buyer/getBindPhone.htm",
									 new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject response) {
											if (response != null) {
												try {
													String status = response.getString("code");
													// Code "100" means success; getString throws
													// JSONException if mobile is absent, and that case
													// is caught below.
													if (status.equals("100")) {
														String mobile = response.getString("mobile");
														Bundle bundle = new Bundle();
														bundle.putString("mobile", mobile);
														mActivity.openWXBind(bundle);
													} else {
														Toast.makeText(mActivity,"请求失败，请重试", Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													// A malformed or incomplete response is only printed
													// here; no toast is shown and no screen opens.
													ThrowableExtension.printStackTrace(e);
												}
											}
										}},
									 new Response.ErrorListener() {

										@Override
										public void onErrorResponse(RequestError error) {
											Toast.makeText(mActivity,"网络加载失败，请重试", Toast.LENGTH_SHORT).show();
										}},
									params));
						}
					});
		}else{
			ll_nobind.setVisibility(View.GONE);
			ll_isbind.setVisibility(View.VISIBLE);
			wx_jiebind.setText("解绑");
			
			wx_name.setText(name);//填入名字
			wx_user.setText(account);//填入账号
			rootView.findViewById(R.id.wx_jiebind).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							Map<String, String> params = mActivity.getUserParams();
							// account_type "3" is put into the map returned by getUserParams
							// before it is sent.
							params.put("account_type", "3");
							CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getBaseUrl(mActivity)+"/app/buyer/account/accountBindInfo.htm",
									 new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject response) {
											if (response != null) {
												try {
													String status = response.getString("code");
													if (status.equals("100")) {
														// These locals shadow the fields. Each key missing
														// from the response stays an empty string, so the
														// bundle always carries all six keys.
														String bind_status = "",name="",account="",mobile="",bank_name="",open_bank="";
														if (response.has("bind_status")) {
															bind_status = response.getString("bind_status");
														}
														if (response.has("name")) {
															name = response.getString("name");
														}
														if (response.has("account")) {
															account = response.getString("account");
														}
														
														if (response.has("mobile")) {
															mobile = response.getString("mobile");
														}
														
														if (response.has("bank_name")) {
															bank_name = response.getString("bank_name");
														}
														if (response.has("open_bank")) {
															open_bank = response.getString("open_bank");
														}
														Bundle bundle = new Bundle();
														bundle.putString("bind_status", bind_status);
														bundle.putString("name", name);
														bundle.putString("account", account);
														bundle.putString("mobile", mobile);
														bundle.putString("bank_name", bank_name);
														bundle.putString("open_bank", open_bank);
														mActivity.openSolutionWX(bundle);
													} else {
														Toast.makeText(mActivity,"请求失败，请重试", Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													ThrowableExtension.printStackTrace(e);
												}
											}
										}},
									 new Response.ErrorListener() {

										@Override
										public void onErrorResponse(RequestError error) {
											Toast.makeText(mActivity,"网络加载失败，请重试", Toast.LENGTH_SHORT).show();
										}},
									params));
						}
					});
			// This local toolbar shadows the field but finds the same view by the same id.
			Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
			toolbar.setTitle("微信绑定");
			mActivity.setSupportActionBar(toolbar);
	        initToolbarOclick();
		}
		
		
		return rootView;
	}
}
