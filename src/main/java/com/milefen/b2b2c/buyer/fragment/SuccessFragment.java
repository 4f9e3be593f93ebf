/*
 * Shows the confirmation screen after an order, recharge or application is submitted, driven
 * entirely by the argument Bundle ("type", "order_id", and optionally "cart_type", "pay_type",
 * "my_pay", "order_num", "totalPrice"). onCreateView adjusts labels and hides rows per type, then
 * initData posts an order-view request whose response fills in the receiver name, phone, address
 * and price. The main button pops this fragment and routes through the hosting BaseActivity to a
 * detail or list screen chosen by type. Creating the view also sets the static flags flag,
 * OrderAllTabFragment.REFRESH and OrderAllTabFragment.SUCCESS to true, and this file never clears
 * them.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class SuccessFragment extends Fragment {

    /**
     * Argument Bundle kept after onCreateView because the response callback in initData reads
     * "totalPrice" and "type" from it later.
     */
    Bundle bundle;
    private BaseActivity mActivity;
    private View rootView;
    /**
     * Starts empty so the equals checks in onCreateView and in the button handler work when
     * "cart_type" is absent from the arguments.
     */
    private String mCart_type = "";
    public static boolean flag = false;

    /**
     * Copies the user params from getUserParams, adds order_id, and queues a POST through
     * CacheManager's store; both listeners run after onCreateView has returned and write into
     * rootView.
     */
    private void initData(final String id) {
        Map<String, String> params = mActivity.getUserParams();
        params.put("order_id", id);
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/buyer/goods_order_view.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                if (obj != null) {
                    try {
                        // If order_total_price is missing this throws, and the empty catch skips
                        // every label update below, leaving the inflated text in place.
                        obj.getString("order_total_price");
                        String address = "";
                        String name = "";
                        String phone = "";
                        if (obj.has("receiver_Name")) name = obj.getString("receiver_Name");
                        if (obj.has("receiver_telephone")) phone = obj.getString("receiver_telephone");
                        if (obj.has("receiver_area")) address = obj.getString("receiver_area");
                        // Area and detail info are joined with no separator, so area "A" plus info
                        // "B" gives "AB"; either part missing just leaves the other.
                        if (obj.has("receiver_area_info"))
                            address = address + obj.getString("receiver_area_info");
                        ((TextView) rootView.findViewById(R.id.price)).setText("￥" + bundle.getString("totalPrice"));
                        // For predeposit the name label already holds the order number set in
                        // onCreateView, so the receiver name is not written over it; the price
                        // label above is rewritten with a ￥ prefix for every type.
                        if (!"predeposit".equals(bundle.getString("type")))
                            ((TextView) rootView.findViewById(R.id.name)).setText(name);
                        ((TextView) rootView.findViewById(R.id.phone)).setText(phone);
                        ((TextView) rootView.findViewById(R.id.address)).setText(address);
                    } catch (Exception e) {
                    }
                    // The success path passes 0 and the error listener passes 1; a null response
                    // skips this call.
                    mActivity.dismissLoadingDialog(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                error.getMessage();
                mActivity.dismissLoadingDialog(1);
            }
        }, params));

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    /**
     * Does not call super, so nothing is written into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);
        // Runs only because onCreateView calls setHasOptionsMenu(true).
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_success, container, false);
        mActivity.dismissLoadingDialog(0);
        Log.d("mddddddddddddddddddd", "onCreateView-success");
        flag = true;
        OrderAllTabFragment.REFRESH = true;
        OrderAllTabFragment.SUCCESS = true;
        // The toolbar inside this layout becomes the activity's action bar, so the menu from
        // onCreateOptionsMenu appears on it.
        Toolbar mtoolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mtoolbar.setTitle("下单成功");
        mActivity = (BaseActivity) getActivity();
        mActivity.setSupportActionBar(mtoolbar);
        mtoolbar.setNavigationIcon(R.mipmap.nav_arrow);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.goHome();
                }

            }
        });
        setHasOptionsMenu(true);
        // Arguments and the "type" key are required: a null Bundle or a null type throws
        // NullPointerException at the lines below.
        bundle = getArguments();
        final String type = bundle.getString("type");
        final String id = bundle.getString("order_id");

        if (bundle.containsKey("cart_type")) {
            mCart_type = bundle.getString("cart_type");
        }

        if (type.equals("")) {

        }
        // Line orders reached from the cart hide the phone and address rows; the button handler
        // also uses this value to pick its route.
        if (mCart_type.equals("line_toOrder")) {
            rootView.findViewById(R.id.my_phone).setVisibility(View.GONE);
            rootView.findViewById(R.id.myaddress).setVisibility(View.GONE);
        }

        // Predeposit reuses the name row for the order number and the price row for the amount, so
        // the same layout serves recharges.
        if (type.equals("free")) {
            ((TextView) rootView.findViewById(R.id.pay_success)).setText("申请成功");
        } else if (type.equals("predeposit")) {
            rootView.findViewById(R.id.myaddress).setVisibility(View.GONE);
            rootView.findViewById(R.id.phone).setVisibility(View.GONE);
            rootView.findViewById(R.id.text100).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.pay_success)).setText("充值成功");
            mtoolbar.setTitle("充值成功");
            ((TextView) rootView.findViewById(R.id.success)).setText("返回首页");
            ((TextView) rootView.findViewById(R.id.personage)).setText("订单号:");
            ((TextView) rootView.findViewById(R.id.name)).setText((bundle != null && bundle.containsKey("order_num")) ? bundle.getString("order_num") : "");
            ((TextView) rootView.findViewById(R.id.price)).setText((bundle != null && bundle.containsKey("totalPrice")) ? bundle.getString("totalPrice") : "");
        }
        // Runs after the type branch, so "payafter" replaces any success text set above; "my_pay"
        // of "pay_after" below only hides text100.
        if (bundle.containsKey("pay_type") && bundle.getString("pay_type").equals("payafter")) {
            ((TextView) rootView.findViewById(R.id.pay_success)).setText("先货后款提交成功，等待发货！");
            rootView.findViewById(R.id.text100).setVisibility(View.GONE);
        }
        if (bundle.containsKey("my_pay") && bundle.getString("my_pay").equals("pay_after")) {
            rootView.findViewById(R.id.text100).setVisibility(View.GONE);
        }

        // The response later overwrites price, phone and address, and also name unless the type is
        // predeposit.
        initData(id);
        ((Button) rootView.findViewById(R.id.success)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ClickThrottle.isClickAllowed()) {
                    // Disables the button for the rest of this view's life, so a second navigation
                    // cannot start from it.
                    view.setClickable(false);
                    if (mCart_type.equals("line_toOrder")) {
                        mActivity.openOrderNormalDetailMy("1", id, mActivity.getCurrentFragment(), 0);
                    } else {
                        // This local Bundle shadows the field and carries only "oid", which the
                        // integral and free detail screens receive.
                        Bundle bundle = new Bundle();
                        bundle.putString("oid", id);

                        // The success screen's back-stack entry is popped before switching to the
                        // user center, then a screen is opened according to type.
                        getFragmentManager().popBackStack();

                        mActivity.showUserCenter();
                        // goods and payonline both open the normal order detail; any type not
                        // listed falls through to goHome.
                        if (type.equals("goods")) {
                            mActivity.openOrderNormalDetail(id, mActivity.getCurrentFragment(), 0);
                        } else if (type.equals("life")) {
                            mActivity.openGroupLifeOrderList();
                            mActivity.openOrderGroupLifeDetail(id);
                        } else if (type.equals("integral")) {
                            mActivity.openIntegralOrderList();
                            mActivity.openOrderIntegralDetail(bundle);
                        } else if (type.equals("free")) {
                            mActivity.openFreeOrderList();
                            mActivity.openOrderFreeDetail(bundle);
                        } else if (type.equals("payonline")) {
                            mActivity.openOrderNormalDetail(id, mActivity.getCurrentFragment(), 0);
                        } else if (type.equals("cloudpurchase")) {
                            mActivity.openCloudPurchaseCenter();
                        } else {
                            mActivity.goHome();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the home item; other items go to the default handling.
        if (item.getItemId() == R.id.action_index) {

            mActivity.goHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Matches MenuBuilder exactly, not subclasses, then calls its non-public
        // setOptionalIconsVisible(true) through reflection so overflow items show icons; any
        // exception is ignored and the icons simply stay hidden.
        if (menu != null && menu.getClass() == MenuBuilder.class)
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);

            } catch (Exception e) {
            }
        super.onPrepareOptionsMenu(menu);
    }
}
