/*
 * Drives the running app with Robolectric against the test server that ShopTest holds. It covers
 * registering with an SMS code, the terms page, the account-security menu, the forgotten-password
 * pages, changing the bound phone, the chat screen and the user centre's login row. The static
 * helpers read a screen's toolbar title, its top fragment and the latest toast, and type into
 * fields. The instance helpers reach the user centre or the login screen by tapping as a buyer
 * would. Each test taps, then waits with idleUntil for the reply before it asserts on views, saved
 * preferences or the server's state.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.AccountSecurityActivity;
import com.milefen.b2b2c.buyer.activity.ChattingActivity;
import com.milefen.b2b2c.buyer.activity.ForgetPasswordActivity;
import com.milefen.b2b2c.buyer.activity.LoginActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.ReplacePhoneFragment;
import com.milefen.b2b2c.buyer.fragment.UCAccountSecurityFragment;
import com.milefen.b2b2c.buyer.fragment.UserCenterFragment;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Logging in (registering), the account-security screens and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTest {

    static String title(Activity activity) {
        // Assumes the screen has a toolbar with a title set; a missing toolbar or title makes this
        // throw instead of returning.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static Fragment top(Activity activity) {
        // Uses the framework FragmentManager, not the support one, and returns null when the
        // index_top container holds no fragment.
        return activity.getFragmentManager().findFragmentById(R.id.index_top);
    }

    /** Types into a field as a person would, after tapping into it. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // Focus is given first so that code reacting to the focused field sees the text as typed
        // into it.
        field.requestFocus();
        // Also records the field as the activity's current focus, so code that asks the activity
        // which view has focus gets this field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }


    static String toast() {
        // This is the latest toast of the whole test, not of one screen, so an earlier message
        // stays here until a new toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    void tapBack(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The back arrow is taken to be the toolbar's first ImageButton child; if the toolbar has
        // none, the test fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
                return;
            }
        }
        fail("no back arrow");
    }

    /** The user centre tab of a freshly launched app. */
    MainActivity userCentre() throws Exception {
        MainActivity main = launch();
        tap(main.findViewById(R.id.navigation_usercenter));
        return main;
    }

    LoginActivity openLogin(MainActivity main) throws Exception {
        // Taps the user-centre tab before the login row, because the row exists only on that tab's
        // page.
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(R.id.uc_login));
        return started(main);
    }

    String userPref(String key) {
        // An absent key reads as "", which the tests use to mean nothing was saved.
        return context().getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void registersWithTheSmsCodeAndIsThenLoggedIn() throws Exception {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        assertEquals("注册", title(login));
        type(login, R.id.regist_phonenumber, "13900000009");
        // The code comes from smsCode after the send button is tapped for this number, so the test
        // types exactly what the server expects.
        String code = smsCode(login.findViewById(R.id.get_verification_code), "13900000009");
        type(login, R.id.verification_code, code);
        type(login, R.id.mobile_password, "secret1");
        tap(login.findViewById(R.id.button_regist));
        // Registering finishes the login screen, and the test waits for that before it checks the
        // toast.
        idleUntil(login::isFinishing);
        assertEquals("注册成功！", toast());

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.TAB_HOME, home.getStringExtra(MainActivity.EXTRA_TAB));
        // The home intent is handed to the running MainActivity through its controller, and the
        // main looper is idled so the tab switch is applied before the title check.
        controller.newIntent(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", title(main));
        tap(main.findViewById(R.id.navigation_usercenter));
        assertEquals(View.GONE, main.findViewById(R.id.uc_login).getVisibility());
        tap(main.findViewById(R.id.uc_profile));
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        // The profile loads from the server, so the test waits for the name; the expected name
        // ends with the phone's last four digits, 0009.
        idleUntil(() -> name.getText().toString().equals("用户0009"));
        assertEquals("13900000009", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void registrationChecksItsFieldsAndRefusesAWrongSmsCode() throws Exception {
        LoginActivity login = openLogin(launch());
        View register = login.findViewById(R.id.button_regist);
        // The empty form is refused before any request: first for the missing phone, then for the
        // missing code.
        tap(register);
        assertEquals("请输入手机号", toast());
        type(login, R.id.regist_phonenumber, "13900000009");
        tap(register);
        assertEquals("请发送验证码！", toast());

        String code = smsCode(login.findViewById(R.id.get_verification_code), "13900000009");
        // Changing only the first digit ('1' becomes '2', anything else becomes '1') gives a code
        // that always differs from the real one.
        type(login, R.id.verification_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        // A five-character password is refused by the screen itself, so this tap reaches no
        // server.
        type(login, R.id.mobile_password, "12345");
        tap(register);
        assertEquals("密码要求6到16位，不支持空格。", toast());
        type(login, R.id.mobile_password, "secret1");
        tap(register);
        idleUntil(() -> "验证码错误！".equals(toast()));
        // A refused code leaves the screen open and saves no user id.
        assertFalse(login.isFinishing());
        assertEquals("", userPref("user_id"));
    }

    @Test
    public void theSmsCountdownGoesOnAfterTheBuyerComesBack() throws Exception {
        MainActivity main = launch();
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(R.id.uc_login));
        // Opened through open() rather than started() so that the test keeps the
        // ActivityController and can drive the screen's life cycle.
        ActivityController<LoginActivity> screen = open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        LoginActivity login = screen.get();
        type(login, R.id.regist_phonenumber, "13900000009");
        TextView send = (TextView) login.findViewById(R.id.get_verification_code);
        smsCode(send, "13900000009");

        // the buyer looks up the SMS in another app and comes back
        screen.pause().stop().restart().resume();
        // After 61 seconds of main-looper time, the countdown must have ended even though the
        // screen was stopped and restarted meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("重新发送验证码", send.getText().toString());
    }

    @Test
    public void readsTheRegistrationTerms() throws Exception {
        LoginActivity login = openLogin(launch());
        tap(login.findViewById(R.id.textview_regist_agree));
        WebView page = (WebView) login.findViewById(R.id.webview);
        // The terms load from the server base URL plus the fixed path /app/register_doc.htm.
        assertEquals(ServerConfig.getBaseUrl(login) + "/app/register_doc.htm", shadowOf(page).getLastLoadedUrl());
        tapBack(login);
        // Back from the terms returns to the register form inside the same activity rather than
        // finishing it.
        assertEquals("注册", title(login));
    }

    @Test
    public void accountSecurityMenuOpensFromTheUserCentre() throws Exception {
        signIn("1", "t1");
        MainActivity main = userCentre();
        tap(main.findViewById(R.id.uc_security));
        AccountSecurityActivity security = started(main);
        assertEquals("账户安全", title(security));
        assertTrue(top(security) instanceof UCAccountSecurityFragment);
        tapBack(security);
        assertTrue(security.isFinishing());
    }

    /** The server's page at url, as the web view loads it, or as it posts a form's fields (form). */
    static String page(String url, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST; without a form the request is a
        // plain GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            // The form is sent as raw UTF-8 bytes and no content type is set.
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void resetsAForgottenPasswordOnTheServersPages() throws Exception {
        signIn("1", "t1");
        MainActivity main = userCentre();
        tap(main.findViewById(R.id.uc_security));
        AccountSecurityActivity security = started(main);
        tap(security.findViewById(R.id.rl_forget_password));
        ForgetPasswordActivity forget = started(security);
        String base = ServerConfig.getBaseUrl(forget);
        String url = shadowOf((WebView) forget.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(base + "/app/forget1.htm", url);
        // The first page must hold a form that posts to the second step, which the next request
        // then calls directly.
        assertTrue(page(url, null).contains("action=\"/app/forget2.htm\""));
        // The lambda posts the phone number to the second step, which is what makes the server
        // send the code that smsCode returns.
        String code = smsCode("13800000001", () -> page(base + "/app/forget2.htm", "mobile=13800000001"));
        assertTrue(page(base + "/app/forget3.htm", "mobile=13800000001&code=" + code + "&password=newpass1").contains("密码已重置"));
        // The new password is checked in the server's own state, not through the app.
        assertEquals("newpass1", server.state().userById("1").password);
    }

    @Test
    public void theProfilesBackArrowGoesBackToTheUserCentre() throws Exception {
        signIn("1", "t1");
        MainActivity main = userCentre();
        tap(main.findViewById(R.id.uc_profile));
        // Waits for the profile request before going back, so the back arrow acts on the loaded
        // profile rather than on a page still loading.
        idleUntilRequestsDone();
        tapBack(main);
        assertTrue(top(main) instanceof UserCenterFragment);
    }

    @Test
    public void changesTheBoundPhoneWithItsSmsCode() throws Exception {
        signIn("1", "t1");
        MainActivity main = userCentre();
        tap(main.findViewById(R.id.uc_security));
        AccountSecurityActivity security = started(main);
        tap(security.findViewById(R.id.rl_replace_phone));
        assertTrue(top(security) instanceof ReplacePhoneFragment);

        type(security, R.id.replace_phonenumber, "13600000001");
        String code = smsCode(security.findViewById(R.id.replace_huoqu), "13600000001");
        // Same first-digit change as in registration: the wrong code must be refused before the
        // right one is tried.
        type(security, R.id.replace_yanzhengma, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        tap(security.findViewById(R.id.replace_btn));
        idleUntil(() -> "更换绑定失败".equals(toast()));
        type(security, R.id.replace_yanzhengma, code);
        tap(security.findViewById(R.id.replace_btn));
        idleUntil(() -> "绑定成功".equals(toast()));
        // A successful change returns to the security menu and also starts AccountSecurityActivity
        // again, and the server's record then holds the new number.
        assertTrue(top(security) instanceof UCAccountSecurityFragment);
        assertEquals(AccountSecurityActivity.class.getName(),
                shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13600000001", server.state().userById("1").mobile);
    }

    @Test
    public void chatShowsItsScreen() throws Exception {
        // No sign-in is needed; the chat screen opens while logged out.
        MainActivity main = userCentre();
        tap(main.findViewById(R.id.uc_service));
        ChattingActivity chat = started(main);
        assertEquals("在线客服", title(chat));
        tapBack(chat);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void userCentreOffersLogInOnlyWhileLoggedOut() throws Exception {
        MainActivity main = userCentre();
        assertEquals(View.VISIBLE, main.findViewById(R.id.uc_login).getVisibility());
        signIn("1", "t1");
        // Leaving for the home tab and coming back refreshes the user centre, which then hides the
        // login row.
        tap(main.findViewById(R.id.navigation_index));
        tap(main.findViewById(R.id.navigation_usercenter));
        assertEquals(View.GONE, main.findViewById(R.id.uc_login).getVisibility());
    }
}
