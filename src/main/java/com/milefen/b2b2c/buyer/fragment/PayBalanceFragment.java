/*
 * Lets a buyer pay an order from an account balance: the fragment shows the order number and
 * formatted total from its arguments, loads the balance for the given balance type, and on submit
 * sends the entered password to the server. Balance type "1" first asks the server which payment
 * route the order uses, then opens a web payment page, shows a server message, or fetches cipher
 * text that mHandler hands to an external payment control. Any other balance type posts straight
 * to the balance-payment endpoint. Results from the payment control come back through the activity
 * result listener that initResult registers. Every request shows the activity's loading dialog
 * first and closes it in its callbacks.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landania.pay.trans.TransFunction;
import com.umeng.analytics.MobclickAgent;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.listener.ActivityResultListener;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.DefaultRetryPolicy;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBalanceFragment extends Fragment {

	private BaseActivity mActivity;
	private Bundle bundle;
	private String order_id;
	private String mBalanceType;
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // Makes the inflated menu items show their icons; onPrepareOptionsMenu repeats this
        // through reflection each time the menu is prepared.
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pay_balance, container, false);
        // mActivity is set only here, so every callback and lifecycle method below depends on
        // onCreateView having run first.
        mActivity = (BaseActivity)  getActivity();
        Log.d("mddddddddddddddddddd", "onCreateView");
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("在线支付");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle drops rapid repeated taps, so a double tap cannot pop the back
                // stack twice.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Without this flag the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are never called.
        setHasOptionsMenu(true);

        // Arguments read from this bundle: balanceType (optional), totalPrice, order_id,
        // order_num, type and cart_type; the bundle is kept in a field for the submit and result
        // handlers.
        bundle = this.getArguments();
        if (bundle.containsKey("balanceType")) {
        	mBalanceType = bundle.getString("balanceType");
        }
        String orderTotalPrice = bundle.getString("totalPrice");
        order_id = bundle.getString("order_id");
        String orderNum = bundle.getString("order_num");
        TextView mOrderNum = (TextView)view.findViewById(R.id.textView1);
        mOrderNum.setText(orderNum);
        TextView mOrderPrice = (TextView)view.findViewById(R.id.textView2);
        mOrderPrice.setText(mActivity.formatAmount(orderTotalPrice));
        
        // The balance request closes this dialog with 0 after any non-null response, whatever its
        // code, and with 1 on a network error.
        mActivity.showLoadingDialog();
        // 加载账户余额
        Map<String, String> params = mActivity.getUserParams();
        JsonPostRequest balanceRequest = new JsonPostRequest(mActivity, ServerConfig
                .getServerUrl(mActivity) + "/app/buyer/account/getAccountBalance.htm",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject Response) {
                        if (Response != null) {
                            try {
                                // Converting with get().toString() lets a code sent as the number
                                // 100 or as the string "100" both match.
                                if (Response.get("code").toString().equals("100")) {

                                	String zfb_usable_balance = "";
                                	String wx_usable_balance = "";
                                	String yl_usable_balance = "";
                                    if (Response.has("zfb_usable_balance")) {
                                    	// Prefixing with "" turns a numeric balance into text; a
                                    	// key that is absent leaves the value empty.
                                    	zfb_usable_balance = "" + Response.get("zfb_usable_balance");
                                    }
                                    if (Response.has("wx_usable_balance")) {
                                    	wx_usable_balance = "" + Response.get("wx_usable_balance");
                                    }
                                    if (Response.has("yl_usable_balance")) {
                                    	yl_usable_balance = "" + Response.get("yl_usable_balance");
                                    }
                                	
                                	// An empty value is shown as zero, so a response without
                                	// yl_usable_balance for type "1" displays "￥0".
                                	if (zfb_usable_balance.equals("")) {
                                		zfb_usable_balance = "0";                                		
                                	}
                                	if (wx_usable_balance.equals("")) {
                                		wx_usable_balance = "0";                                		
                                	}
                                	if (yl_usable_balance.equals("")) {
                                		yl_usable_balance = "0";                                		
                                	}
                                	
                                	TextView mBalance = (TextView)view.findViewById(R.id.balance);
                                	// The balance type picks which balance is shown: "1" uses
                                	// yl_usable_balance, "2" zfb_usable_balance and "3"
                                	// wx_usable_balance; any other value leaves the view's text
                                	// unchanged.
                                	if (mBalanceType.equals("1")) {
                                		mBalance.setText("￥" + yl_usable_balance);
                                	} else if (mBalanceType.equals("2")) {
                                		mBalance.setText("￥" + zfb_usable_balance);
                                	} else if (mBalanceType.equals("3")) {
                                		mBalance.setText("￥" + wx_usable_balance);
                                	}
                                	
                                    
                                }
                            } catch (Exception e) {
                            }
                            mActivity.dismissLoadingDialog(0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError Response) {
                mActivity.dismissLoadingDialog(1);
            }
        }, params);
        // The queue comes from the shared store, and the same lookup is repeated for each request
        // below.
        final RequestQueue balanceRequestQueue = CacheManager.getInstance(mActivity).getStore();
        balanceRequestQueue.add(balanceRequest);
        
		// The submit handler does nothing past the throttle check unless the password field has
		// text; an empty field only shows a toast.
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (ClickThrottle.isClickAllowed()) {
					EditText mPassword = (EditText)view.findViewById(R.id.password);
					String password =  mPassword.getText().toString();
					if (password.length() > 0) {
		                mActivity.showLoadingDialog();
		                // These params carry the password, order id and type; the balance-type "1"
		                // branch builds its own param maps instead.
		                Map<String, String> params = mActivity.getUserParams();
		                params.put("password", password);
		                params.put("order_id", order_id);
		                params.put("type", bundle.getString("type", "goods"));
		                // A type of "life" is sent to the server as "group"; any other value is
		                // passed through as read.
		                if (bundle.getString("type").equals("life")) {
		                	params.put("type", "group");
		                }
		                if (bundle.containsKey("balanceType")) {
		                	// Balance type "1" goes through a two-step flow (route check, then the
		                	// chosen payment request); every other balance type uses
		                	// pay_balance.htm.
		                	if (bundle.getString("balanceType").equals("1")) {
		                		// Final copy so the nested listeners can read the password field;
		                		// they read its text again when their response arrives.
		                		final EditText et = mPassword;
		                		// 查询订单使用的支付方式
		                		Map<String, String> djParams = mActivity.getUserParams();
				                djParams.put("order_id", order_id);
				                final RequestQueue djRequestQueue = CacheManager.getInstance(mActivity).getStore();
				                JsonPostRequest djRequest = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/checkUsePayType.htm",
				                        new Response.Listener<JSONObject>() {
				                            @Override
				                            public void onResponse(JSONObject Response) {
				                                try {
				                                	// 解析数据
				                                	String code = Response.getString("code");
				                                	// Any code other than "1000" only closes the loading
				                                	// dialog.
				                                	if (code.equals("1000")) {
				                                        // use_pay_type selects the route: "2" posts to
				                                        // betchPaycmbc.htm with channel "03", "3" only shows
				                                        // the server's msg, and any other value posts to
				                                        // transferByClient.htm with channel "02".
				                                        String use_pay_type = Response.getString("use_pay_type");
				                                        if (use_pay_type.equals("2")) {
	                                        		        // 渠道民生支付
	                                        		        Map<String, String> params = mActivity.getUserParams();
	                                				        params.put("order_id", order_id);
	                                				        params.put("channel", "03");
	                                				        // The password is read again from the field, so it
	                                				        // is whatever the field holds when the route check
	                                				        // answers.
	                                				        params.put("password", et.getText().toString());
	                                				        RequestQueue requestQueue = CacheManager.getInstance(mActivity).getStore();
	                                				        JsonPostRequest request = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/betchPaycmbc.htm",
	                                				                new Response.Listener<JSONObject>() {
	                                				                    @Override
	                                				                    public void onResponse(JSONObject Response) {
	                                				                        try {
	                                				                        	// getJSONObject throws when "model" is missing,
	                                				                        	// which lands in the catch below with a failure
	                                				                        	// toast.
	                                				                        	JSONObject model = Response.getJSONObject("model");
	                                				                            Bundle b = new Bundle();
	                                				                            // Each of the four fields falls back to an empty
	                                				                            // string when absent, so openWebPay always receives
	                                				                            // all four keys.
	                                				                            b.putString("context", model.has("context")?model.getString("context"):"");
	                                				                            b.putString("secuNo", model.has("secuNo")?model.getString("secuNo"):"");
	                                				                            b.putString("transCode", model.has("transCode")?model.getString("transCode"):"");
	                                				                            b.putString("actionURL", model.has("actionURL")?model.getString("actionURL"):"");
	                                				                            mActivity.openWebPay(b);
	                                				                        	// The dialog is closed only after openWebPay
	                                				                        	// returns. A JSONException skips both calls; the
	                                				                        	// catch block tells the user and closes the dialog.
	                                				                        	mActivity.dismissLoadingDialog(0);
	                                				                        } catch (JSONException e) {
	                                				                        	e.printStackTrace();
	                                				                        	Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
	                                				                        	mActivity.dismissLoadingDialog(1);
	                                				                        }
	                                				                    }
	                                				                }, new Response.ErrorListener() {
	                                				                    @Override
	                                				                    public void onErrorResponse(RequestError Response) {
	                                				                        // A network error here shows a toast and closes the
	                                				                        // loading dialog.
	                                				                        Toast.makeText(mActivity, "网络请求错误", Toast.LENGTH_SHORT).show();
	                                				                        mActivity.dismissLoadingDialog(1);
	                                				                    }
	                                				                }, params);
	                                				        requestQueue.add(request);	
				                                        } else {
				                                        	if (use_pay_type.equals("3")) {
				                                        		// getString("msg") throws if the response has no
				                                        		// msg, and that JSONException reaches the outer
				                                        		// catch, which shows the network-error toast.
				                                        		Toast.makeText(mActivity, Response.getString("msg"), Toast.LENGTH_SHORT).show();
				                                        		mActivity.dismissLoadingDialog(0);
				                                        	} else {
			                                        		    Map<String, String> params = mActivity.getUserParams();
					                                            params.put("order_id", order_id);
					                                            params.put("channel", "02");
					                                            params.put("password", et.getText().toString());
					                                            final RequestQueue requestQueue = CacheManager.getInstance(mActivity).getStore();
					                                            JsonPostRequest request = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/transferByClient.htm",
					                                                    new Response.Listener<JSONObject>() {
					                                                        @Override
					                                                        public void onResponse(JSONObject Response) {
					                                                            try {
					                                                                if (Response != null) {
					                                                                    // The transfer response is checked for code "100";
					                                                                    // the known error codes each get their own toast,
					                                                                    // and anything else shows a generic one.
					                                                                    String resultContent = Response.getString("code");
					                                                                    if (resultContent.equals("100")) {
					                                                                    	// A missing cipherTxt is passed on as an empty
					                                                                    	// string rather than stopping the payment.
					                                                                    	String cipherTxt = Response.has("cipherTxt")?Response.getString("cipherTxt"):"";
					                                                                    	Message msg = Message.obtain();
					                                    	                                msg.obj = cipherTxt;
					                                    	                                // The message is queued to mHandler, so the payment
					                                    	                                // control is started after this callback returns;
					                                    	                                // the dialog below is closed before that happens.
					                                    	                                mHandler.sendMessage(msg);
					                                                                    } else {
					                                                                    	if (resultContent.equals("999")) {
					                                                                    		Toast.makeText(mActivity, "商户未开户或系统异常", Toast.LENGTH_SHORT).show();
					                                                                    	} else if (resultContent.equals("1002")) {
					                                                                    		Toast.makeText(mActivity, "请求参数缺失", Toast.LENGTH_SHORT).show();
					                                                                    	} else if (resultContent.equals("1008")) {
					                                                                    		Toast.makeText(mActivity, "支付密码错误", Toast.LENGTH_SHORT).show();
					                                                                    	} else if (resultContent.equals("1009")) {
					                                                                    		Toast.makeText(mActivity, "参数错误", Toast.LENGTH_SHORT).show();
					                                                                    	} else if (resultContent.equals("1010")) {
					                                                                    		Toast.makeText(mActivity, "还未设置支付密码", Toast.LENGTH_SHORT).show();
					                                                                    	} else if (resultContent.equals("1011")) {
					                                                                    		Toast.makeText(mActivity, "未绑卡", Toast.LENGTH_SHORT).show();
					                                                                    	} else {
					                                                                    		Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
					                                                                    	}
					                                                                    }
					                                                                    // Reached for both success and error codes, so the
					                                                                    // dialog closes once a non-null response has been
					                                                                    // handled.
					                                                                    mActivity.dismissLoadingDialog(0);
					                                                                }
					                                                            } catch (JSONException e) {
					                                                            	e.printStackTrace();
					                                                            	mActivity.dismissLoadingDialog(1);
					                                                            }
					                                                        }
					                                                    }, new Response.ErrorListener() {
					                                                        @Override
					                                                        public void onErrorResponse(RequestError Response) {
					                                                        	mActivity.dismissLoadingDialog(1);
					                                                        }
					                                                    }, params);
					                                            
					                                            // Gives this transfer request its own retry policy
					                                            // with the arguments 30000, 0 and 1.0 instead of the
					                                            // queue's default.
					                                            request.setRetryPolicy(new DefaultRetryPolicy(
					                                                    30000,
					                                                    0,
					                                                    1.0F));
					                                            requestQueue.add(request);	
				                                        	}
				                                        }
				                                	} else {
				                                		mActivity.dismissLoadingDialog(0);
				                                	}
				                                } catch (JSONException e) {
				                                	e.printStackTrace();
                                        		    // Only JSON parse failures reach this point; they
                                        		    // close the loading dialog too.
                                        		    Toast.makeText(mActivity, "网络请求错误", Toast.LENGTH_SHORT).show();
                                        		    mActivity.dismissLoadingDialog(1);
				                                }
				                            }
				                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(RequestError error) {
                                		Toast.makeText(mActivity, "网络请求错误", Toast.LENGTH_SHORT).show();
                                		mActivity.dismissLoadingDialog(1);
                                    }
                                }, djParams);
				                djRequestQueue.add(djRequest);	
		                		
		                	} else {
		                		// Balance types other than "1" send the type itself to the server
		                		// along with the password, order id and type.
		                		params.put("balanceType", bundle.getString("balanceType"));
		                		// The local copy keeps the order data for the navigation calls
		                		// even after onDetach clears the bundle field.
		                		final Bundle orderBundle = bundle;
				                final RequestQueue requestQueue = CacheManager.getInstance(mActivity).getStore();
				                JsonPostRequest request = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/pay_balance.htm",
				                        new Response.Listener<JSONObject>() {
				                            @Override
				                            public void onResponse(JSONObject Response) {
				                                if (Response != null) {
				                                    // Starts at 0 so a missing or unreadable code
				                                    // matches none of the branches below and only closes
				                                    // the dialog.
				                                    int resultContent = 0;
				                                    try {
				                                        resultContent=Response.getInt("code");
				                                    } catch (JSONException e) {
				                                    	e.printStackTrace();
				                                    }
				                                    if(resultContent == 100){
				                                        // A cart_type of "toOrder" opens the online success
				                                        // screen; any other or missing cart_type opens the
				                                        // regular success screen.
				                                        if (orderBundle.containsKey("cart_type") && orderBundle.getString("cart_type").equals("toOrder")) {
				                                            mActivity.openOnlineSuccess(orderBundle);
				                                        } else {
				                                            mActivity.openSuccess(orderBundle);
				                                        }
				                                    }
				                                    if(resultContent == -100){
				                                        Toast.makeText(mActivity, "用户信息错误", Toast.LENGTH_SHORT).show();
				                                    }
				                                    if(resultContent == -200){
				                                        Toast.makeText(mActivity, "订单信息错误", Toast.LENGTH_SHORT).show();
				                                    }
				                                    if(resultContent == -300){
				                                        Toast.makeText(mActivity, "密码错误", Toast.LENGTH_SHORT).show();
				                                    }
				                                    if(resultContent == -400){
				                                        Toast.makeText(mActivity, "预存款余额不足", Toast.LENGTH_SHORT).show();
				                                    }
				                                    // Code -500 takes the same success navigation as
				                                    // 100, with no toast.
				                                    if(resultContent == -500){
				                                        if (orderBundle.containsKey("cart_type") && orderBundle.getString("cart_type").equals("toOrder")) {
				                                            mActivity.openOnlineSuccess(orderBundle);
				                                        } else {
				                                            mActivity.openSuccess(orderBundle);
				                                        }
				                                    }
				                                    // Closed after every non-null response, including
				                                    // codes that show only a toast or nothing at all.
				                                    mActivity.dismissLoadingDialog(0);
				                                }
				                            }
				                        }, new Response.ErrorListener() {
				                    @Override
				                    public void onErrorResponse(RequestError Response) {
				                    	mActivity.dismissLoadingDialog(1);
				                    }
				                }, params);
				                requestQueue.add(request);
		                	}
		                }
					} else {
						// An empty password never reaches the network and never shows the loading
						// dialog.
						Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
            }
        });

        // Registers the activity result listener each time the view is created.
        initResult();
        return view;
    }

	// 通过民生支付控件发起支付，消息内容为密文
	Handler mHandler = new Handler(Looper.myLooper()) {
        // Runs on the looper of the thread that built the fragment; msg.obj holds the cipher text
        // from the transfer response, and the run server from AppConfig is selected before the
        // payment order is started.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransFunction transFun = new TransFunction();
            transFun.SelectRunServer(mActivity, AppConfig.cmbcRunServer);
            transFun.PaymentOrder(mActivity, msg.obj.toString());
        }
    };
    
    /**
     * The listener reads the bundle field at result time; result code 1 shows a success toast and
     * takes the same cart_type-based success navigation as pay_balance, code 2 shows a failure
     * toast, and other codes are ignored.
     */
    private void initResult() {
    	mActivity.setActivityResultListener(new ActivityResultListener() {
		    
		    @Override
		    public void onActivityResult(final int requestCode,
		            final int resultCode, final Intent data) {
		    	if (resultCode==1) {
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    if (bundle.containsKey("cart_type") && bundle.getString("cart_type").equals("toOrder")) {
                        mActivity.openOnlineSuccess(bundle);
                    } else {
                        mActivity.openSuccess(bundle);
                    }
                    
				} else if (resultCode==2) {
					Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
				}
		    }
		});
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the order data held by the fragment when it leaves its activity.
        order_id = null;
        bundle = null;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home action is consumed here and navigates home; every other item goes to the
        // default handling.
        boolean retValue = false;
        if (item.getItemId() == R.id.action_index) {
            mActivity.goHome();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
    
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	    if (menu!=null) {
	        // The exact class test skips any menu that is a subclass of MenuBuilder; a failing
	        // reflective call is ignored, leaving the menu without icons.
	        if(menu.getClass() == MenuBuilder.class){
	            // 通过反射让菜单显示图标
	            try {
	                Method m = menu.getClass().getDeclaredMethod(
	                        "setOptionalIconsVisible", Boolean.TYPE);
	                m.setAccessible(true);
	                m.invoke(menu, true);
	            } catch (Exception e) {
	            }
	        }
	    }
	    super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        SharedPreferences sp = mActivity.getSharedPreferences(
                "user", mActivity.MODE_PRIVATE);
        // Builds the analytics page name: a logged-in user with user_id "42" gives "R-42_pay", a
        // guest gives "G_pay", and a missing user_id gives "R-_pay".
        String pageName = "";
        if (mActivity.isLoggedIn()) {
        	pageName = "R-" + sp.getString("user_id", "") + "_";
        } else {
        	pageName = "G_";
        }
        Log.d("mddddddddddddddddddd", "onResume");
		// Paired with onPageEnd in onPause under the same class name, so each visible period is
		// recorded as one page view.
		MobclickAgent.onPageStart(this.getClass().getName());
		HashMap<String,Object> pageParams = new HashMap<>();
		pageParams.put("PageName", pageName + "pay");
		MobclickAgent.onEvent(mActivity, "info_page", pageParams);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing started in onResume, using the same class-name key.
		MobclickAgent.onPageEnd(this.getClass().getName());
		Log.d("mddddddddddddddddddd", "onPause");
	}
}
