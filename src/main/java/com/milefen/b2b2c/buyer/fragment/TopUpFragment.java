/*
 * Shows a top-up screen: three totals passed in the fragment arguments, a field for the amount,
 * and a confirm button that posts the amount and, on success, opens online payment for the order
 * the server returns. onCreateView finds views, fills the totals and sets up the toolbar, then
 * calls initView and then initOclick. That order matters because topup_btn is only assigned in
 * initView. A watcher on the amount field trims input as it is typed so that at most two decimals
 * remain. The host activity must be a MainActivity.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpFragment extends Fragment {

    private View rootView;
    private MainActivity mActivity;
    private ImageView topup_off;
    private TextView topup_btn;
    private EditText topup_price;
    private TextView topup_zfb_price, topup_wx_price, topup_yl_price;
    private Toolbar toolbar;

    private void initOclick() {
        topup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same throttle guards the toolbar back arrow, so a rapid second tap is
                // dropped rather than sending a second request.
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }

                final String money = topup_price.getText().toString().trim();
                // The amount must be digits, optionally followed by one more character and one or
                // two digits. For example, 12.50 passes, while 12. or an empty field fails and
                // only shows a toast.
                Pattern r = Pattern.compile("^\\d+(.\\d{1,2})?$");
                Matcher m = r.matcher(money.toLowerCase());
                if (!m.find()) {
                    //不符合
                    Toast.makeText(mActivity, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Both listeners below call setProgressVisibility(View.GONE) once the request
                    // ends.
                    mActivity.showLoadingDialog();
                    // The activity supplies the base parameter map, and the typed amount is added
                    // to it under pd_amount.
                    Map<String, String> params = mActivity.getRequestParams();
                    params.put("pd_amount", money);
                    JsonPostRequest request = new JsonPostRequest(
                            getActivity(),
                            ServerConfig.getBaseUrl(mActivity) + "/app/buyer/predeposit_save.htm",
                            new Response.ResponseListener<org.json.JSONObject>() {
                                @Override
                                public void onResponse(org.json.JSONObject response) {
                                    if (response != null) {
                                        try {
                                            // Code 100 copies order_amount, order_id and order_sn
                                            // into the bundle under totalPrice, order_id and
                                            // order_num, marks it as predeposit, and opens the
                                            // payonline screen. Code -100 is checked separately
                                            // and shows a failure toast. Any other code shows
                                            // nothing.
                                            if (response.getString("code").equals("100")) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("totalPrice", response.get("order_amount").toString());
                                                bundle.putString("order_id", response.get("order_id").toString());
                                                bundle.putString("order_num", response.get("order_sn").toString());
                                                bundle.putString("type", "predeposit");
                                                mActivity.openPayment(bundle, "payonline");
                                            }if (response.getString("code").equals("-100")) {
                                                Toast.makeText(mActivity, "充值失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        } finally {
                                            // This runs whether the fields parse or a
                                            // JSONException is thrown, for example when order_sn
                                            // is absent.
                                            mActivity.setProgressVisibility(View.GONE);
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(RequestError error) {
                                    // Network or request errors show the same message as code
                                    // -100.
                                    Toast.makeText(mActivity, "充值失败", Toast.LENGTH_SHORT).show();
                                    mActivity.setProgressVisibility(View.GONE);
                                }
                            },
                            params
                    );

                    CacheManager manager;
                    manager = CacheManager.getInstance(getActivity());
                    // Queues the request on the CacheManager store. Its outcome comes back through
                    // the two listeners above.
                    manager.getStore().add(request);
                }
            }
        });
    }

    private void initView(View v) {
        topup_price = (EditText) v.findViewById(R.id.topup_price);
        topup_off = (ImageView) v.findViewById(R.id.topup_off);
        topup_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // i is the position of the first dot, or -1 if there is none. The regex check only
                // runs once a dot is followed by at least one character. For example, 12.345 fails
                // the pattern, so its last character is dropped, giving 12.34. Setting the text
                // fires this watcher again, and 12.34 matches, so the trimming stops. A leading 0
                // followed by more digits, such as 05.1, also fails and loses its last character.
                int i = s.toString().indexOf(".");
                if (s.toString().indexOf(".") > 0 && s.length() > i + 1) {
                    Pattern r = Pattern.compile("^([1-9]\\d*|0)(\\.\\d{1,2})?$");
                    Matcher m = r.matcher(s);
                    if (!m.find()) {
                        //不符合

                        topup_price.setText(s.toString().substring(0, s.length() - 1));
                        // setText moves the cursor, so it is put back at the end for further
                        // typing.
                        topup_price.setSelection(topup_price.getText().length());
                    }
                } else {
                    // A dot as the first character, for example typing a dot into an empty field,
                    // removes the last character and shows a toast.
                    if (i == 0) {
                        topup_price.setText(s.toString().substring(0, s.length() - 1));
                        topup_price.setSelection(topup_price.getText().length());
                        Toast.makeText(mActivity, "首位不能为小数点", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        topup_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the field, which fires the watcher with empty text. Since
                // i is -1, nothing changes.
                topup_price.setText("");
            }
        });
        // initOclick depends on this assignment, so it must run after initView.
        topup_btn = (TextView) v.findViewById(R.id.topup_btn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails if the fragment is hosted by any other activity.
        mActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_topup, container, false);
        topup_zfb_price = (TextView) rootView.findViewById(R.id.topup_zfb_price);
        topup_wx_price = (TextView) rootView.findViewById(R.id.topup_wx_price);
        topup_yl_price = (TextView) rootView.findViewById(R.id.topup_yl_price);
        // The arguments bundle must be set before the view is created. Its three totals are shown
        // as given, without any formatting.
        Bundle args = getArguments();
        topup_zfb_price.setText(args.getString("zfb_total"));
        topup_wx_price.setText(args.getString("wx_total"));
        topup_yl_price.setText(args.getString("yl_total"));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("充值");
        // The toolbar becomes the activity's action bar before its navigation icon and listener
        // are set.
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }

                mActivity.onBackPressed();
            }
        });
        // The watcher and the clear icon are wired before the confirm button, which initView has
        // just looked up.
        initView(rootView);
        initOclick();
        return rootView;
    }
}
