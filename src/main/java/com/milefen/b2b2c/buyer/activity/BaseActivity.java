package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.fragment.ConstructionFragment;
import com.milefen.b2b2c.buyer.listener.ActivityResultListener;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.sina.weibo.sdk.api.a.WeiboShareApi;
import com.sina.weibo.sdk.api.a.WeiboShareSdk;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.c;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: the signed-in user's data, the loading dialog, image loading and the
 * navigation helpers that fragments call instead of starting screens themselves.
 */
public class BaseActivity extends AppCompatActivity {

    /** Share SDK objects; the QQ and WeChat ones are created by the fragment that first shares. */
    public c tencentApi;
    public IWXAPI wxApi;
    public WeiboShareApi weiboApi;

    private ProgressDialog loadingDialog;
    private ActivityResultListener activityResultListener;
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = WeiboShareSdk.createWeiboAPI(this, AppConfig.wbConstant);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Shows the image at uri (a server URL or a res:// URI) in the view; an empty uri leaves the
     * view as it is.
     */
    public static void loadImage(String uri, SimpleDraweeView view) {
        if (uri == null || uri.equals("") || view == null) {
            return;
        }
        view.setImageURI(Uri.parse(uri));
    }

    /**
     * A new map with the signed-in user's user_id and token, which callers extend with their own
     * request parameters.
     */
    public Map getUserParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUserPref("user_id"));
        params.put("token", getUserPref("token"));
        return params;
    }

    /** The same as getUserParams(), under the name some screens use. */
    public Map getRequestParams() {
        return getUserParams();
    }

    /** The same as getUserParams(), under the name some screens use. */
    public Map getCommonParams() {
        return getUserParams();
    }

    /**
     * A value from the "user" preferences, "" when it is not set.
     */
    public String getUserPref(String key) {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public boolean isLoggedIn() {
        return !getUserPref("user_id").equals("") && !getUserPref("token").equals("");
    }

    /**
     * The shop server's base address, with no trailing slash.
     */
    public String getDeviceIdValue() {
        return ServerConfig.getBaseUrl(this);
    }

    /**
     * Money with two decimals and grouped thousands, "1,234.50"; "" for an empty amount.
     */
    public String formatAmount(String amount) {
        if (amount == null || amount.equals("") || amount.equals("null")) {
            return "";
        }
        return new DecimalFormat(",##0.00").format(Double.parseDouble(amount));
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Links this device's push registration to the user who has just signed in. The push service
     * here is a stand-in that registers no id, so there is nothing to link.
     */
    public void bindPush() {
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes the loading dialog; code is 0 after a handled reply and 1 after a failed request.
     */
    public void dismissLoadingDialog(int code) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void finishLoading(int code) {
        dismissLoadingDialog(code);
    }

    public void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the overflow menu show its items' icons too.
     */
    public void setMenuIconsVisible(Menu menu, boolean visible) {
        if (menu == null) {
            return;
        }
        try {
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(menu, visible);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The fragment now shown in the content frame.
     */
    public Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentById(R.id.index_top);
    }

    /**
     * Goes back one screen, or leaves this activity when no screen is left to go back to.
     */
    public void handleBack() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    public void goBack() {
        handleBack();
    }

    /**
     * Shows fragment in the content frame: as a tab root, with the back stack cleared, or pushed
     * on the back stack.
     */
    protected void showFragment(Fragment fragment, boolean root) {
        FragmentManager fm = getFragmentManager();
        if (root) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.index_top, fragment).commit();
        } else {
            fm.beginTransaction().replace(R.id.index_top, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * The screen for a feature that is not open yet.
     */
    public void openConstruction() {
        showFragment(ConstructionFragment.getInstance("建设中"), false);
    }

    /**
     * The tabs live in MainActivity: from any other activity, a tab switch brings MainActivity back
     * with the tab to show.
     */
    protected void openTab(String tab) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void goHome() {
        openTab(MainActivity.TAB_HOME);
    }

    public void goGoodsClass() {
        openTab(MainActivity.TAB_SORT);
    }

    public void goCart() {
        openTab(MainActivity.TAB_CART);
    }

    public void goBrand() {
        openTab(MainActivity.TAB_BRAND);
    }

    public void goSuperMarketList() {
        openTab(MainActivity.TAB_SUPERMARKET);
    }

    public void showUserCenter() {
        openTab(MainActivity.TAB_USER_CENTER);
    }

    public void goUserCenter() {
        showUserCenter();
    }

    // ---- Account, profile, log in and the user centre ----

    public void openLogin() {
        openConstruction();
    }

    public void openWeb(Bundle bundle) {
        openConstruction();
    }

    public void openAccountSecurity() {
        openConstruction();
    }

    public void openNickname(Fragment target) {
        openConstruction();
    }

    public void openReviewStatus(Bundle bundle) {
        openConstruction();
    }

    public void openEnterprise() {
        openConstruction();
    }

    public void openInformationModify() {
        openConstruction();
    }

    public void openAuthentication() {
        openConstruction();
    }

    public void openPhotoUpload2(Bundle bundle, Fragment target) {
        openConstruction();
    }

    public void openInviteFriends() {
        openConstruction();
    }

    public void openChat() {
        openConstruction();
    }

    // ---- Wallet: balances, top-up, bank accounts and payout accounts ----

    public void openMyBalance() {
        openConstruction();
    }

    public void openDetail() {
        openConstruction();
    }

    public void openBalanceTotals(Bundle bundle) {
        openConstruction();
    }

    public void openPrivateOpen() {
        openConstruction();
    }

    public void openPublicOpen() {
        openConstruction();
    }

    public void openRechargeBind() {
        openConstruction();
    }

    public void openAliPay(Bundle bundle) {
        openConstruction();
    }

    public void onAliPayBound(Bundle bundle) {
        openConstruction();
    }

    public void openBindPhone(Bundle bundle) {
        openConstruction();
    }

    public void openAccountInfo(Bundle bundle) {
        openConstruction();
    }

    public void showWxAccount(Bundle bundle) {
        openConstruction();
    }

    public void openSolutionWX(Bundle bundle) {
        openConstruction();
    }

    public void openWXBind(Bundle bundle) {
        openConstruction();
    }

    public void openBalanceRechargeCard(Fragment target) {
        openConstruction();
    }

    public void openWithDrawal() {
        openConstruction();
    }

    public void setProgressVisibility(int visibility) {
    }

    // ---- Home, goods, cart, checkout, payment and order results ----

    public void openGoodsDetail(String goodsId) {
        openConstruction();
    }

    public void openCart(String cartIds) {
        openConstruction();
    }

    public void openToOrder(String cartIds) {
        openConstruction();
    }

    public void openCart1() {
        openConstruction();
    }

    public void openPay(Bundle bundle, String mode) {
        openConstruction();
    }

    public void openPayment(Bundle bundle, String mode) {
        openConstruction();
    }

    public void openWebPay(Bundle bundle) {
        openConstruction();
    }

    public void openSuccess(Bundle bundle) {
        openConstruction();
    }

    public void openOnlineSuccess(Bundle bundle) {
        openConstruction();
    }

    public void openOrderAll() {
        openConstruction();
    }

    public void openOrderNormalDetail(String orderId, Fragment target, int requestCode) {
        openConstruction();
    }

    public void openOrderNormalDetailMy(String flag, String orderId, Fragment target, int requestCode) {
        openConstruction();
    }

    public void openGroupLifeOrderList() {
        openConstruction();
    }

    public void openOrderGroupLifeDetail(String orderId) {
        openConstruction();
    }

    public void openIntegralOrderList() {
        openConstruction();
    }

    public void openOrderIntegralDetail(Bundle bundle) {
        openConstruction();
    }

    public void openFreeOrderList() {
        openConstruction();
    }

    public void openOrderFreeDetail(Bundle bundle) {
        openConstruction();
    }

    // ---- After-sales and coupons ----

    public void openMyCoupons() {
        openConstruction();
    }

    public void openAfterSales() {
        openConstruction();
    }

    public void openOrderGoodsReturnReset(Bundle bundle, Fragment target) {
        openConstruction();
    }

    public void openOrderGoodsReturn2(Bundle bundle, Fragment target) {
        openConstruction();
    }

    public void openSupermarketGoodsReturn1(Bundle bundle, Fragment target) {
        openConstruction();
    }

    public void openOrderGoodsMyReturn2(Bundle bundle, Fragment target) {
        openConstruction();
    }

    public void openCouponsGetIndex() {
        openConstruction();
    }

    // ---- Supermarkets, stores, goods categories and group shopping ----

    public void openGroupShopping() {
        openConstruction();
    }

    public void openStoreIndex(Bundle bundle) {
        openConstruction();
    }

    public void openStoreIndexById(Bundle bundle) {
        openConstruction();
    }

    public void openEntranceGuard(Bundle bundle) {
        openConstruction();
    }

    public void openSupermarketQRScan(Bundle bundle) {
        openConstruction();
    }

    public void openSupermarketCart() {
        openConstruction();
    }

    public void openGoodsListByStore(String storeId, String keyword, String from) {
        openConstruction();
    }

    // ---- Cloud purchase ----

    public void openCloudPurchaseHome() {
        showFragment(new com.milefen.b2b2c.buyer.fragment.CloudPurchaseHomeFragment(), false);
    }

    public void openCloudPurchaseDetail(Bundle bundle) {
        openConstruction();
    }

    public void openCloudPurchaseCart(Bundle bundle) {
        showFragment(new com.milefen.b2b2c.buyer.fragment.CloudPurchaseCartFragment(), false);
    }

    public void openCloudPurchaseSearch() {
        showFragment(new com.milefen.b2b2c.buyer.fragment.CloudPurchaseSearchFragment(), false);
    }

    public void openCloudPurchaseCenter() {
        showFragment(new com.milefen.b2b2c.buyer.fragment.CloudPurchaseCenterTabFragment(), false);
    }

    public void openCloudGoodsClassify(Bundle bundle) {
        showFragment(withArguments(com.milefen.b2b2c.buyer.fragment.CloudGoodsClassifyFragment.getInstance(), bundle), false);
    }

    public void openCloudGoodsOrder(Bundle bundle) {
        showFragment(withArguments(new com.milefen.b2b2c.buyer.fragment.CloudGoodsOrderFragment(), bundle), false);
    }

    public void openCloudComputeResult(Bundle bundle) {
        showFragment(withArguments(new com.milefen.b2b2c.buyer.fragment.CloudComputeResultFragment(), bundle), false);
    }

    public void openCloudPastAnnounce(Bundle bundle) {
        showFragment(withArguments(new com.milefen.b2b2c.buyer.fragment.CloudPastAnnounceFragment(), bundle), false);
    }

    public void openAddressList(Bundle bundle, Fragment target) {
        openConstruction();
    }

    /**
     * The fragment, with the bundle as its arguments.
     */
    private static Fragment withArguments(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        return fragment;
    }

    // ---- Supply and demand ----

    public void openDemandHall() {
        openConstruction();
    }

    public void openMyDemand() {
        openConstruction();
    }

    public void openAlreadyOffer() {
        openConstruction();
    }

    public void openCreateRequest(Bundle bundle) {
        openConstruction();
    }

    public void openCreateTwo(Bundle bundle) {
        openConstruction();
    }

    public void openDemandDetails(Bundle bundle) {
        openConstruction();
    }

    public void openTwoDemandDetails(Bundle bundle) {
        openConstruction();
    }

    public void openCheckDemand(Bundle bundle) {
        openConstruction();
    }

    public void openOfferDetail(Bundle bundle) {
        openConstruction();
    }

    public void openSupply(Bundle bundle) {
        openConstruction();
    }

    public void openSupplyAndDemandSearch(Bundle bundle) {
        openConstruction();
    }

    public void openDescribeDetails(Bundle bundle) {
        openConstruction();
    }

    public void refreshTitle() {
    }

    // ---- Results of screens started for a result ----

    /**
     * Keeps one listener for results of screens started for a result, replacing the one set
     * before.
     */
    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    /**
     * Adds a listener for results of screens started for a result, beside the one set with
     * setActivityResultListener; adding the same listener again keeps it once.
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        if (!activityResultListeners.contains(listener)) {
            activityResultListeners.add(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
