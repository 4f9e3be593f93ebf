/*
 * Every screen activity extends this to share sign-in state, loading and navigation. Screens are
 * platform fragments (android.app) placed in the R.id.index_top frame. showFragment either clears
 * the back stack for a tab root or pushes one entry, and back pops those entries before the
 * activity closes. The tabs live in MainActivity and are reached by intent, while some flows have
 * activities of their own. One lazily made dialog serves all loading, and onActivityResult passes
 * each result on to the registered listeners.
 */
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
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.fragment.AddressListFragment;
import com.milefen.b2b2c.buyer.fragment.AliPayFragment;
import com.milefen.b2b2c.buyer.fragment.AlreadyOfferFragment;
import com.milefen.b2b2c.buyer.fragment.AuthenticationFragment;
import com.milefen.b2b2c.buyer.fragment.BargainingFragment;
import com.milefen.b2b2c.buyer.fragment.BindAliPayFragment;
import com.milefen.b2b2c.buyer.fragment.BindWXFragment;
import com.milefen.b2b2c.buyer.fragment.CheckDemand;
import com.milefen.b2b2c.buyer.fragment.CloudComputeResultFragment;
import com.milefen.b2b2c.buyer.fragment.CloudGoodsClassifyFragment;
import com.milefen.b2b2c.buyer.fragment.CloudGoodsOrderFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPastAnnounceFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseCartFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseCenterTabFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseDetailFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseHomeFragment;
import com.milefen.b2b2c.buyer.fragment.CloudPurchaseSearchFragment;
import com.milefen.b2b2c.buyer.fragment.ConstructionFragment;
import com.milefen.b2b2c.buyer.fragment.DemandFragment;
import com.milefen.b2b2c.buyer.fragment.DetailFragment;
import com.milefen.b2b2c.buyer.fragment.EditReqFragment;
import com.milefen.b2b2c.buyer.fragment.EnterpriseFragment;
import com.milefen.b2b2c.buyer.fragment.EntranceguardcardFragment;
import com.milefen.b2b2c.buyer.fragment.GoodsFragment;
import com.milefen.b2b2c.buyer.fragment.GroupShoppingFragment;
import com.milefen.b2b2c.buyer.fragment.InviteFriendsFragment;
import com.milefen.b2b2c.buyer.fragment.MyBalanceFragment;
import com.milefen.b2b2c.buyer.fragment.MyNeedsFragment;
import com.milefen.b2b2c.buyer.fragment.NicknameFragment;
import com.milefen.b2b2c.buyer.fragment.OnlineSuccessFragment;
import com.milefen.b2b2c.buyer.fragment.OrderAllTabFragment;
import com.milefen.b2b2c.buyer.fragment.PayAndToFragment;
import com.milefen.b2b2c.buyer.fragment.PayBalanceFragment;
import com.milefen.b2b2c.buyer.fragment.PayChoiceFragment;
import com.milefen.b2b2c.buyer.fragment.PhotoUploadFragment;
import com.milefen.b2b2c.buyer.fragment.PrivateOpenFragment;
import com.milefen.b2b2c.buyer.fragment.PublicOpenFragment;
import com.milefen.b2b2c.buyer.fragment.RechargeBindFragment;
import com.milefen.b2b2c.buyer.fragment.ReplacePhoneFragment;
import com.milefen.b2b2c.buyer.fragment.ReviewStatusFragment;
import com.milefen.b2b2c.buyer.fragment.SnapshotFragment;
import com.milefen.b2b2c.buyer.fragment.SolutionPayFragment;
import com.milefen.b2b2c.buyer.fragment.SolutionWXFragment;
import com.milefen.b2b2c.buyer.fragment.StoreIndexFragment;
import com.milefen.b2b2c.buyer.fragment.StoreSearchFragment;
import com.milefen.b2b2c.buyer.fragment.SuccessFragment;
import com.milefen.b2b2c.buyer.fragment.SupermarketFragment;
import com.milefen.b2b2c.buyer.fragment.SupermarketGoodsContainerFragment;
import com.milefen.b2b2c.buyer.fragment.SupermarketScanFragment;
import com.milefen.b2b2c.buyer.fragment.SupplyFragment;
import com.milefen.b2b2c.buyer.fragment.TopUpFragment;
import com.milefen.b2b2c.buyer.fragment.TwoDemandDetailsFragment;
import com.milefen.b2b2c.buyer.fragment.UCInformationModify;
import com.milefen.b2b2c.buyer.fragment.WXFragment;
import com.milefen.b2b2c.buyer.fragment.WebFragment;
import com.milefen.b2b2c.buyer.listener.ActivityResultListener;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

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
    public Tencent tencentApi;
    public IWXAPI wxApi;
    /**
     * Made in onCreate, so it is set before any subclass code that runs after super.onCreate. It
     * is made again each time the activity is recreated.
     */
    public IWeiboShareAPI weiboApi;

    /**
     * Made on the first showLoadingDialog and reused after that. While it is null,
     * dismissLoadingDialog has nothing to close.
     */
    private ProgressDialog loadingDialog;
    /**
     * The single listener and the list both get every result. The single one is replaced by each
     * set call, and the list holds each added listener once.
     */
    private ActivityResultListener activityResultListener;
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.wbConstant);
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by density, and Math.round rounds half up: 1.5dp at density 3
        // is 4.5, so 5 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Shows the image at uri (a server URL or a res:// URI) in the view; an empty uri leaves the
     * view as it is.
     */
    public static void loadImage(String uri, SimpleDraweeView view) {
        // A null view is skipped too, so a view lookup that found nothing can be passed straight
        // in.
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
        // Both keys are always put. When no one is signed in, their values are "" rather than
        // absent.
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
        // Read on every call, so a sign-in or sign-out saved to "user" is seen by the next call.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public boolean isLoggedIn() {
        // Signed in needs both a user_id and a token; either one alone counts as signed out.
        return !getUserPref("user_id").equals("") && !getUserPref("token").equals("");
    }

    /**
     * The shop server's base address, with no trailing slash.
     */
    public String getServerAddress() {
        return ServerConfig.getBaseUrl(this);
    }

    /**
     * Money with two decimals and grouped thousands, "1,234.50"; "" for an empty amount.
     */
    public String formatAmount(String amount) {
        // The text "null" counts as empty too. Any other text that is not a number makes
        // parseDouble throw NumberFormatException.
        if (amount == null || amount.equals("") || amount.equals("null")) {
            return "";
        }
        // ",##0.00" groups by threes and always shows two decimals, using the device locale's
        // separators: "1234.5" gives "1,234.50" and "0.5" gives "0.50".
        return new DecimalFormat(",##0.00").format(Double.parseDouble(amount));
    }

    public int getScreenWidth() {
        // widthPixels follows the current orientation, so the width changes when the screen turns.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Links this device's push registration, the id stored at start-up, to the user who has just
     * signed in.
     */
    public void bindPush() {
        // The id is read when this is called; if none is stored, "" is passed on.
        com.baidu.android.pushservice.PushManager.bind(getApplicationContext(), getUserPref("registrationID"));
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built once and set not cancelable, so back cannot close it; only
            // dismissLoadingDialog does.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        // A second show while it is open is skipped, so overlapping requests share one dialog, and
        // the first dismiss closes it for all of them.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes the loading dialog; code is 0 after a handled reply and 1 after a failed request.
     */
    public void dismissLoadingDialog(int code) {
        // Does nothing when the dialog was never made or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void finishLoading(int code) {
        // Another name for dismissLoadingDialog.
        dismissLoadingDialog(code);
    }

    public void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Either the service or the view may be null, and then the keyboard is left as it is.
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
            // getDeclaredMethod looks only at the menu's own class, not its parents. Any failure,
            // such as a menu class without the method, is printed, and the icons stay as they
            // were.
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
        // null before the first screen has been placed in the frame.
        return getFragmentManager().findFragmentById(R.id.index_top);
    }

    /**
     * Goes back one screen, or leaves this activity when no screen is left to go back to.
     */
    public void handleBack() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // popBackStack is queued, so a getCurrentFragment call right after it still returns
            // the screen being left.
            fm.popBackStack();
        } else {
            // When no entries are left, back from a tab root closes the activity.
            finish();
        }
    }

    public void goBack() {
        // Another name for handleBack.
        handleBack();
    }

    /**
     * Back pops the screens pushed on the content frame first: support 23.2.1's FragmentActivity
     * only pops its own back stack and then finishes.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            // Immediate, so the pop is done before this returns, unlike the queued pop in
            // handleBack.
            getFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows fragment in the content frame: as a tab root, with the back stack cleared, or pushed
     * on the back stack.
     */
    protected void showFragment(Fragment fragment, boolean root) {
        FragmentManager fm = getFragmentManager();
        if (root) {
            // A null name with INCLUSIVE pops every entry, so back from the new root leaves the
            // activity.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // A root is not recorded on the back stack, so back cannot undo this replace.
            fm.beginTransaction().replace(R.id.index_top, fragment).commit();
        } else {
            // Each push records one unnamed entry; each back undoes one replace and brings the
            // previous screen back.
            fm.beginTransaction().replace(R.id.index_top, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Gives a kept (getInstance) fragment new arguments; the bundle it already has is refilled,
     * since a fragment that has been shown may not take another.
     */
    protected static Fragment withArguments(Fragment fragment, Bundle bundle) {
        if (fragment.getArguments() == null) {
            // A fragment with no arguments takes bundle itself, so later changes the caller makes
            // to bundle show up in the fragment.
            fragment.setArguments(bundle);
        } else {
            // Clearing first drops keys left from an earlier opening: old {id, page} refilled with
            // {id} leaves no page.
            fragment.getArguments().clear();
            fragment.getArguments().putAll(bundle);
        }
        return fragment;
    }

    /**
     * The screen for a feature that is not open yet.
     */
    public void openConstruction() {
        // Pushed rather than made a root, so back returns to the screen that asked.
        showFragment(ConstructionFragment.getInstance("建设中"), false);
    }

    /**
     * The tabs live in MainActivity: from any other activity, a tab switch brings MainActivity back
     * with the tab to show.
     */
    protected void openTab(String tab) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB, tab);
        // If a MainActivity is already in the task, CLEAR_TOP finishes the activities above it and
        // SINGLE_TOP hands it this intent through onNewIntent instead of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Each tab helper below only names a MainActivity tab, and openTab does the switch.
     */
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
        // Another name for showUserCenter, so both reach the user centre tab.
        showUserCenter();
    }

    // ---- Account, profile, log in and the user centre ----

    public void openLogin() {
        // Log in is an activity of its own, not a screen in the content frame.
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void openWeb(Bundle bundle) {
        // A new WebFragment each time, pushed, with bundle as its arguments.
        showFragment(withArguments(new WebFragment(), bundle), false);
    }

    /**
     * The account-security screen; when it is already open under this screen, it is brought back
     * rather than opened again.
     */
    public void openAccountSecurity() {
        Intent intent = new Intent(this, AccountSecurityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /** The nickname screen, which reports a saved nickname to target with request code 200. */
    public void openNickname(Fragment target) {
        Fragment fragment = new NicknameFragment();
        fragment.setTargetFragment(target, 200);
        showFragment(fragment, false);
    }

    public void openReviewStatus(Bundle bundle) {
        // The kept instance is reused, and bundle's keys replace its old arguments.
        showFragment(withArguments(ReviewStatusFragment.getInstance(), bundle), false);
    }

    public void openEnterprise() {
        showFragment(EnterpriseFragment.getInstance(), false);
    }

    public void openInformationModify() {
        showFragment(new UCInformationModify(), false);
    }

    /** The personal real-name form. */
    public void openAuthentication() {
        showFragment(new AuthenticationFragment(), false);
    }

    /**
     * The system's picker for up to count pictures, which are uploaded; their names, URLs and ids
     * go to target with request code 1.
     */
    public void openPhotoUpload2(Bundle bundle, Fragment target) {
        Fragment fragment = withArguments(new PhotoUploadFragment(), bundle);
        fragment.setTargetFragment(target, 1);
        // Added with no container and no back stack entry, so the screen now shown stays in place
        // and back is unchanged.
        getFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    public void openInviteFriends() {
        showFragment(new InviteFriendsFragment(), false);
    }

    public void openChat() {
        startActivity(new Intent(this, ChattingActivity.class));
    }

    public void openReplacePhone() {
        showFragment(new ReplacePhoneFragment(), false);
    }

    public void openForgetPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    // ---- Wallet: balances, top-up, bank accounts and payout accounts ----

    public void openMyBalance() {
        // Pushed, so back returns to the screen it was opened from.
        showFragment(new MyBalanceFragment(), false);
    }

    public void openDetail() {
        showFragment(new DetailFragment(), false);
    }

    /** The top-up screen, with the three channels' totals (zfb_total, wx_total, yl_total). */
    public void openBalanceTotals(Bundle bundle) {
        showFragment(withArguments(new TopUpFragment(), bundle), false);
    }

    /** The personal account opening form; an opened account is reported to the screen now shown. */
    public void openPrivateOpen() {
        Fragment fragment = new PrivateOpenFragment();
        // getCurrentFragment is read before the replace, so the target is the screen the form was
        // opened from. It is null if the frame was empty.
        fragment.setTargetFragment(getCurrentFragment(), 0);
        showFragment(fragment, false);
    }

    /** The company account opening form; an opened account is reported to the screen now shown. */
    public void openPublicOpen() {
        Fragment fragment = new PublicOpenFragment();
        // The target is taken before the replace, as in openPrivateOpen.
        fragment.setTargetFragment(getCurrentFragment(), 0);
        showFragment(fragment, false);
    }

    /** The payout accounts: brought back when they are under this screen, else opened. */
    public void openRechargeBind() {
        // Pops every entry above the newest one named RECHARGE_BIND and keeps that entry. With no
        // such entry, nothing is popped.
        getFragmentManager().popBackStackImmediate(RECHARGE_BIND, 0);
        // For a stack of list, Alipay and binding form, the pops leave the list on top and nothing
        // is added. Otherwise a new list is pushed under the name the pops look for.
        if (!(getCurrentFragment() instanceof RechargeBindFragment)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.index_top, new RechargeBindFragment())
                    .addToBackStack(RECHARGE_BIND).commit();
        }
    }

    /** The Alipay account (bind_status "0" unbound; "1" with name and account). */
    public void openAliPay(Bundle bundle) {
        showPayoutAccount(new AliPayFragment(), bundle);
    }

    public void onAliPayBound(Bundle bundle) {
        // After binding, the screens above the list are dropped and the account is shown again,
        // exactly as openAliPay does.
        showPayoutAccount(new AliPayFragment(), bundle);
    }

    /** The Alipay binding form, with the bound phone (mobile) the SMS code goes to. */
    public void openBindPhone(Bundle bundle) {
        showFragment(withArguments(new BindAliPayFragment(), bundle), false);
    }

    /** The Alipay unbinding form (name, account, mobile). */
    public void openAccountInfo(Bundle bundle) {
        showFragment(withArguments(new SolutionPayFragment(), bundle), false);
    }

    /** The WeChat account (bind_status "0" unbound; "1" with name and account). */
    public void showWxAccount(Bundle bundle) {
        // Shown above the accounts list, as in openAliPay.
        showPayoutAccount(new WXFragment(), bundle);
    }

    /** The WeChat unbinding form (name, account, mobile, bank_name, open_bank). */
    public void openSolutionWX(Bundle bundle) {
        showFragment(withArguments(new SolutionWXFragment(), bundle), false);
    }

    /** The WeChat binding form, with the bound phone (mobile) the SMS code goes to. */
    public void openWXBind(Bundle bundle) {
        showFragment(withArguments(new BindWXFragment(), bundle), false);
    }

    public void openBalanceRechargeCard(Fragment target) {
        openConstruction();
    }

    public void openWithDrawal() {
        openConstruction();
    }

    /** The loading dialog: shown for View.VISIBLE, closed for any other visibility. */
    public void setProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog(0);
        }
    }

    /** The back stack name of the payout accounts screen. */
    private static final String RECHARGE_BIND = "recharge_bind";

    /**
     * A payout account's screen in place of the payout screens above the accounts list, so that
     * back leads to the list.
     */
    private void showPayoutAccount(Fragment fragment, Bundle bundle) {
        // With list, account and form on the stack, this pops to the list, so after the push the
        // stack ends with list then account. Without a list entry, nothing is popped.
        getFragmentManager().popBackStackImmediate(RECHARGE_BIND, 0);
        showFragment(withArguments(fragment, bundle), false);
    }

    // ---- Home, goods, cart, checkout, payment and order results ----

    public void openGoodsDetail(String goodsId) {
        // Pushed; goodsId is handed to GoodsFragment.getInstance.
        showFragment(GoodsFragment.getInstance(goodsId), false);
    }

    /** The order confirmation of delivery cart rows, in the cart's own activity. */
    public void openCart(String cartIds) {
        Intent intent = new Intent(this, CartActivity.class);
        // Differs from openToOrder only in leaving cart_type out.
        intent.putExtra("cart_ids", cartIds);
        startActivity(intent);
    }

    /** The order confirmation of self-pickup cart rows. */
    public void openToOrder(String cartIds) {
        Intent intent = new Intent(this, CartActivity.class);
        intent.putExtra("cart_ids", cartIds);
        intent.putExtra("cart_type", "toOrder");
        startActivity(intent);
    }

    public void openCart1() {
        // CartActivity with no extras at all.
        startActivity(new Intent(this, CartActivity.class));
    }

    /** The payment choice of an order (order_id, order_num, totalPrice, type). */
    public void openPay(Bundle bundle, String mode) {
        // bundle becomes the payment choice's arguments as it is given.
        showFragment(withArguments(new PayChoiceFragment(), bundle), false);
    }

    public void openPayment(Bundle bundle, String mode) {
        // Another name for openPay.
        openPay(bundle, mode);
    }

    /** The bank's web payment page, in an activity of its own that the page finishes once paid. */
    public void openWebPay(Bundle bundle) {
        Intent intent = new Intent(this, WebPayActivity.class);
        // All of bundle's keys go to the new activity as extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openSuccess(Bundle bundle) {
        showFragment(withArguments(new SuccessFragment(), bundle), false);
    }

    public void openOnlineSuccess(Bundle bundle) {
        showFragment(withArguments(new OnlineSuccessFragment(), bundle), false);
    }

    public void openOrderAll() {
        showFragment(OrderAllTabFragment.getInstance(), false);
    }

    /**
     * This entry and the other order entries down to openOrderFreeDetail show the construction
     * screen, pushed so that back returns here.
     */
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

    /** 支付和配送方式 of the cart rows being confirmed. */
    public void openPayAndTo(String cartIds) {
        // A new fragment, so its one-key bundle is set directly rather than through withArguments.
        Fragment fragment = new PayAndToFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cart_ids", cartIds);
        fragment.setArguments(bundle);
        showFragment(fragment, false);
    }

    /** Pays the order of bundle from the balance of balanceType: "1" bank card, "2" Alipay, "3" WeChat. */
    public void openPayBalance(Bundle bundle, String balanceType) {
        // A copy, so adding balanceType leaves the caller's bundle as it was; for example, the
        // order bundle plus "2" pays from the Alipay balance.
        Bundle arguments = new Bundle(bundle);
        arguments.putString("balanceType", balanceType);
        showFragment(withArguments(new PayBalanceFragment(), arguments), false);
    }

    // ---- After-sales and coupons ----

    public void openMyCoupons() {
        // Coupons and after-sales each run in an activity of their own.
        startActivity(new Intent(this, MyCouponsActivity.class));
    }

    public void openAfterSales() {
        startActivity(new Intent(this, AfterSalesActivity.class));
    }

    /**
     * The return and coupon entries down to openCouponsGetIndex show the construction screen.
     */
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
        // Pushed, with a new group shopping screen each time.
        showFragment(new GroupShoppingFragment(), false);
    }

    /** The store home of store_id. */
    public void openStoreIndex(Bundle bundle) {
        showFragment(withArguments(new StoreIndexFragment(), bundle), false);
    }

    /** A supermarket's page (title, id). */
    public void openStoreIndexById(Bundle bundle) {
        // The kept SupermarketFragment instance gets title and id in place of its old arguments.
        showFragment(withArguments(SupermarketFragment.getInstance(), bundle), false);
    }

    /** The access card of a supermarket (title, id). */
    public void openEntranceGuard(Bundle bundle) {
        // Also a kept instance, refilled the same way.
        showFragment(withArguments(EntranceguardcardFragment.getInstance(), bundle), false);
    }

    /** The scanner of a supermarket (title, id): a stand-in where the goods code is typed. */
    public void openSupermarketQRScan(Bundle bundle) {
        showFragment(withArguments(new SupermarketScanFragment(), bundle), false);
    }

    /** The supermarket cart: Cart1Fragment takes no cart type (it lists the shop cart), so none yet. */
    public void openSupermarketCart() {
        openConstruction();
    }

    /** The goods list of a store: not in this app yet. */
    public void openGoodsListByStore(String storeId, String keyword, String from) {
        openConstruction();
    }

    /** The search in a store (store_id). */
    public void openStoreSearch(Bundle bundle) {
        showFragment(withArguments(new StoreSearchFragment(), bundle), false);
    }

    /**
     * The goods page of a supermarket goods (goods_id), the scanner's hand-off: its goods, detail
     * and evaluate tabs.
     */
    public void openSupermarketGoods(Bundle bundle) {
        showFragment(withArguments(new SupermarketGoodsContainerFragment(), bundle), false);
    }

    // ---- Cloud purchase ----

    public void openCloudPurchaseHome() {
        // The cloud purchase screens below are each pushed on the back stack.
        showFragment(new CloudPurchaseHomeFragment(), false);
    }

    public void openCloudPurchaseDetail(Bundle bundle) {
        showFragment(withArguments(new CloudPurchaseDetailFragment(), bundle), false);
    }

    public void openCloudPurchaseCart(Bundle bundle) {
        showFragment(new CloudPurchaseCartFragment(), false);
    }

    public void openCloudPurchaseSearch() {
        showFragment(new CloudPurchaseSearchFragment(), false);
    }

    public void openCloudPurchaseCenter() {
        showFragment(new CloudPurchaseCenterTabFragment(), false);
    }

    public void openCloudGoodsClassify(Bundle bundle) {
        // The kept classify instance gets bundle's keys and drops those of its last opening.
        showFragment(withArguments(CloudGoodsClassifyFragment.getInstance(), bundle), false);
    }

    public void openCloudGoodsOrder(Bundle bundle) {
        showFragment(withArguments(new CloudGoodsOrderFragment(), bundle), false);
    }

    public void openCloudComputeResult(Bundle bundle) {
        showFragment(withArguments(new CloudComputeResultFragment(), bundle), false);
    }

    public void openCloudPastAnnounce(Bundle bundle) {
        showFragment(withArguments(new CloudPastAnnounceFragment(), bundle), false);
    }

    /**
     * The user's delivery addresses (type, current, lottery_id); the one tapped is reported to
     * target with lottery_id, username, address and mobile. The screen now shown is hidden rather
     * than replaced, so target gets the result with its view and rows as they were: made again,
     * its rows would load while the saved address reloads them too.
     */
    public void openAddressList(Bundle bundle, Fragment target) {
        Fragment fragment = withArguments(new AddressListFragment(), bundle);
        // The target is set before the add, so the address screen can report the tapped address to
        // it.
        fragment.setTargetFragment(target, 0);
        // getCurrentFragment is read before the add, so the screen now shown is the one hidden.
        // The one entry undoes both the hide and the add: back removes the list and shows target
        // again.
        getFragmentManager().beginTransaction().hide(getCurrentFragment())
                .add(R.id.index_top, fragment).addToBackStack(null).commit();
    }

    // ---- Supply and demand ----

    public void openDemandHall() {
        // The supply and demand screens are pushed, so back steps through them in order.
        showFragment(new DemandFragment(), false);
    }

    public void openMyDemand() {
        showFragment(MyNeedsFragment.getInstance(), false);
    }

    public void openAlreadyOffer() {
        showFragment(AlreadyOfferFragment.getInstance(), false);
    }

    /**
     * The form of a demand the server sent back (TYPE "1" or "10", with "mDatas"); a new demand
     * (TYPE "0") has no form in this code.
     */
    public void openCreateRequest(Bundle bundle) {
        // "0".equals keeps a missing TYPE from throwing, and a bundle without one opens the edit
        // form.
        if ("0".equals(bundle.getString("TYPE"))) {
            openConstruction();
        } else {
            showFragment(withArguments(new EditReqFragment(), bundle), false);
        }
    }

    public void openCreateTwo(Bundle bundle) {
        // The second-step, detail and search entries in this part show the construction screen.
        openConstruction();
    }

    public void openDemandDetails(Bundle bundle) {
        openConstruction();
    }

    public void openTwoDemandDetails(Bundle bundle) {
        showFragment(withArguments(new TwoDemandDetailsFragment(), bundle), false);
    }

    public void openCheckDemand(Bundle bundle) {
        showFragment(withArguments(new CheckDemand(), bundle), false);
    }

    public void openOfferDetail(Bundle bundle) {
        openConstruction();
    }

    /** The supply hall: the stores' supplies. */
    public void openSupply(Bundle bundle) {
        // Pushed, with a new supply hall each time.
        showFragment(new SupplyFragment(), false);
    }

    public void openSupplyAndDemandSearch(Bundle bundle) {
        openConstruction();
    }

    public void openDescribeDetails(Bundle bundle) {
        openConstruction();
    }

    /**
     * Puts the toolbar of the screen now shown back in place, after screens without a toolbar of
     * their own were popped.
     */
    public void refreshTitle() {
        Fragment current = getCurrentFragment();
        // A screen with no view, or with no Toolbar under R.id.toolbar, leaves the action bar as
        // it was. The options menu is rebuilt either way.
        if (current != null && current.getView() != null
                && current.getView().findViewById(R.id.toolbar) instanceof Toolbar) {
            setSupportActionBar((Toolbar) current.getView().findViewById(R.id.toolbar));
        }
        supportInvalidateOptionsMenu();
    }

    /** Bargaining on one quote ("bargain_id"); it reports result 100 to target when saved. */
    public void openBargaining(Bundle bundle, Fragment target) {
        BargainingFragment fragment = new BargainingFragment();
        fragment.setTargetFragment(target, 0);
        // The target is set before withArguments, which touches only the arguments.
        showFragment(withArguments(fragment, bundle), false);
    }

    /** The snapshot of one quote ("goods_id"). */
    public void openSnapshot(Bundle bundle) {
        showFragment(withArguments(new SnapshotFragment(), bundle), false);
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
        // super runs first, then the single listener, then the list in the order the listeners
        // were added.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        // Iterates over a copy, so a listener that adds another during its call does not break the
        // loop. The new one is first called on the next result.
        for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
