/*
 * Exercises SipEditText secure input fields and their keyboards under Robolectric, in a bare
 * Activity built before and destroyed after each test. fields lays out the SipEditTexts, and open
 * taps one to show its keyboard. The keyboard is then looked up among the window manager's views,
 * not in the activity's hierarchy. Keys are pressed by a down and an up touch at the key's centre
 * on the keyboard, found by id for unlabelled keys or by KeyButton label in type. Each tap idles
 * the main looper 20 ms, so the keyboard's reaction runs before the next lookup.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard2.BaseKeyboard;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The secure keyboard through SipEditText fields in an activity: a touch on a field opens its
 * keyboard, and its keys are tapped where they are drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    // Keys without a label: letters (shift, backspace, done, to the pad, space), pad, symbols
    private static final int SHIFT = 1027, BACKSPACE = 100, DONE = 101, TO_PAD = 102, SPACE = 104;
    /**
     * PAD_SWITCH and SYMBOLS_SWITCH share one id. tap looks the id up on whichever keyboard is
     * showing, so the same key leads from the pad to the symbols and from the symbols back to the
     * letters.
     */
    private static final int PAD_SWITCH = 103, PAD_BACKSPACE = 105, SYMBOLS_SWITCH = 103;

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void openActivity() {
        // setup() creates, starts and resumes the activity, so its window exists before fields are
        // attached.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeActivity() {
        // Takes the activity through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    private SipEditText[] fields(int count) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        SipEditText[] fields = new SipEditText[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new SipEditText(activity);
            // Each field is full width and 80 px tall, stacked vertically, so open's tap at (10,
            // 10) lands inside the field.
            layout.addView(fields[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        }
        activity.setContentView(layout);
        // Idling after setContentView lets the layout run before the tests touch the fields.
        idle();
        return fields;
    }

    private SipEditText field() {
        return fields(1)[0];
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with no meta state. The event goes to view's
        // dispatchTouchEvent, so x and y are in that view's coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tapAt(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private void open(SipEditText field) {
        // Opening another field this way hides the first field's keyboard.
        tapAt(field, 10, 10);
    }

    private List<View> windows() {
        // The keyboard is searched among the views held by the shadowed window manager, not under
        // the activity's content view.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private BaseKeyboard keyboard() {
        for (View window : windows()) {
            // Only direct children of each window root are checked. The first visible BaseKeyboard
            // wins; if none is showing, the test fails.
            for (int i = 0; window instanceof ViewGroup && i < ((ViewGroup) window).getChildCount(); i++) {
                View child = ((ViewGroup) window).getChildAt(i);
                if (child instanceof BaseKeyboard && child.getVisibility() == View.VISIBLE) {
                    return (BaseKeyboard) child;
                }
            }
        }
        throw new AssertionError("no keyboard showing");
    }

    private void tapKey(View key) {
        // getLeft and getTop are relative to the key's parent, so the tap lands on the key when
        // that parent is the keyboard itself.
        tapAt(keyboard(), key.getLeft() + key.getWidth() / 2f, key.getTop() + key.getHeight() / 2f);
    }

    private void tap(int keyId) {
        tapKey(keyboard().findViewById(keyId));
    }

    /** Taps the keys labelled with these characters on the keyboard showing. */
    private void type(String labels) {
        for (char c : labels.toCharArray()) {
            // The keyboard is fetched again for each character, since the one showing can change
            // between taps.
            BaseKeyboard keyboard = keyboard();
            View key = null;
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View child = keyboard.getChildAt(i);
                // The last KeyButton whose label equals the character is kept; a character with no
                // key fails the test.
                if (child instanceof KeyButton && String.valueOf(c).equals(((KeyButton) child).label)) {
                    key = child;
                }
            }
            if (key == null) {
                fail("no key " + c);
            }
            tapKey(key);
        }
    }

    private static String text(SipEditText field) {
        return field.getText().toString();
    }

    @Test
    public void typingMasksTheTextAndKeepsItOutOfTheField() {
        SipEditText field = field();
        field.setKeyAnimation(true);
        open(field);
        assertTrue(field.isKeyBoardShowing());
        // Opening the keyboard sets FLAG_SECURE on the activity's window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        type("ab");
        tap(SPACE);
        // 'a', 'b' and a space show as three bullets; the field's text never holds what was typed.
        assertEquals("•••", text(field));

        // With input display animation on, the newest character shows in clear, here •••c, until
        // it is masked 500 ms later.
        field.setInputDisplayAnimation(true);
        type("c");
        assertEquals("•••c", text(field));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("••••", text(field));
        assertEquals(4, field.getInputLength());

        // After setIsBlankSpace(false), the space key adds nothing, so the length stays 4.
        field.setIsBlankSpace(false);
        tap(SPACE);
        assertEquals(4, field.getInputLength());
    }

    @Test
    public void regexFilterAndMaxLength() {
        SipEditText field = field();
        // setInputRegex filters each typed character: 'a' fails [0-9] and is dropped.
        field.setInputRegex("[0-9]");
        field.setMaxLength(4);
        open(field);
        type("a");
        assertEquals(0, field.getInputLength());

        tap(TO_PAD);
        type("12345");
        // With a max length of 4, the fifth digit of 12345 is dropped, so the input is 1234 and
        // matches that pattern exactly.
        assertEquals("••••", text(field));
        field.setMatchRegex("1234");
        assertTrue(field.checkMatch());
    }

    @Test
    public void encryptedValueDecryptsToWhatWasTyped() throws Exception {
        // A fresh 1024-bit RSA pair. The field gets the public key as Base64 of its encoded form,
        // and the test decrypts with the private key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        SipEditText field = field();
        field.setPublicKeyAndSignature(0, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT), "sig");
        field.setServerRandom("r42");
        open(field);

        // Shift stays on after A, so it is tapped again to type a lowercase b. TO_PAD gives the
        // digit 1, and PAD_SWITCH then gives the symbol ~.
        tap(SHIFT);
        type("A");
        tap(SHIFT);
        type("b");
        tap(SPACE);
        tap(TO_PAD);
        type("1");
        tap(PAD_SWITCH);
        type("~");
        assertEquals("•••••", text(field));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.decode(field.getEncryptData(), Base64.DEFAULT));
        // The plaintext is the typed Ab 1~ followed by the server random r42.
        assertEquals("Ab 1~r42", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void checkMatchTellsWhetherTheInputFitsThePattern() throws Exception {
        SipEditText field = field();
        // The pattern needs a digit, a lowercase letter and at least six characters: abcde fails,
        // abcde7 passes.
        field.setMatchRegex("(?=.*[0-9])(?=.*[a-z]).{6,}");
        open(field);
        type("abcde");
        assertFalse(field.checkMatch());
        tap(TO_PAD);
        type("7");
        assertTrue(field.checkMatch());
        assertTrue(field.isInputMatchedRegex());
    }

    @Test
    public void inputEqualsWithComparesTwoFields() throws Exception {
        SipEditText[] fields = fields(2);
        open(fields[0]);
        type("pw");
        tap(TO_PAD);
        type("12");
        open(fields[1]);
        // Opening the second field hides the first field's keyboard.
        assertFalse(fields[0].isKeyBoardShowing());
        type("pw");
        tap(TO_PAD);
        type("12");
        // Both fields hold pw12, so they are equal. After backspace on the second field's pad and
        // a 3, it holds pw13 and they differ.
        assertTrue(fields[0].inputEqualsWith(fields[1]));

        tap(PAD_BACKSPACE);
        type("3");
        assertFalse(fields[0].inputEqualsWith(fields[1]));
    }

    @Test
    public void passwordLevelCountsClassesAndFlagsWeakInput() {
        SipEditText field = field();
        open(field);
        tap(TO_PAD);
        type("123456");
        // 123456, digits only, gives [1, 1].
        assertArrayEquals(new int[]{1, 1}, field.getPassLevel());

        field.clear();
        // clear keeps the pad showing, so PAD_SWITCH goes to the symbols. #qa918 then mixes
        // symbols, letters and digits and gives [3, 0].
        tap(PAD_SWITCH);
        type("#");
        tap(SYMBOLS_SWITCH);
        type("qa");
        tap(TO_PAD);
        type("918");
        assertArrayEquals(new int[]{3, 0}, field.getPassLevel());
    }

    @Test
    public void clearAndLength() throws Exception {
        SipEditText field = field();
        open(field);
        type("abc");
        assertEquals(3, field.getInputLength());
        // Backspace removes the last of abc, leaving two bullets.
        tap(BACKSPACE);
        assertEquals("••", text(field));

        // After idling, clear has emptied both the input and the field's text. The keyboard stays
        // open, so d can be typed and matched afterwards.
        field.clear();
        idle();
        assertEquals(0, field.getInputLength());
        assertEquals("", text(field));
        type("d");
        field.setMatchRegex("d");
        assertTrue(field.checkMatch());
    }

    @Test
    public void keyboardTellsItsHostWhenItShowsAndHides() {
        SipEditText field = field();
        final List<String> told = new ArrayList<String>();
        field.setSipDelegator(new SipEditTextDelegator() {
            @Override
            public void beforeKeyboardShow(SipEditText view, int keyboardHeight) {
                // Each listener call is recorded with the keyboard height it is given.
                told.add("show " + keyboardHeight);
            }

            @Override
            public void afterKeyboardHidden(SipEditText view, int keyboardHeight) {
                told.add("hide " + keyboardHeight);
            }
        });
        open(field);
        // The height is read once the keyboard shows, and every show and hide reports that same
        // value.
        int height = field.getKeyBoardHeight();
        assertTrue(height > 0);
        tap(DONE);
        assertFalse(field.isKeyBoardShowing());

        open(field);
        // The back key, dispatched through the activity, also closes the keyboard.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(field.isKeyBoardShowing());

        field.setWatchOutside(true);
        open(field);
        // With setWatchOutside(true), an ACTION_OUTSIDE touch on the keyboard window's root, 50 px
        // above it, closes the keyboard.
        touch(keyboard().getRootView(), MotionEvent.ACTION_OUTSIDE, 10, -50);
        assertFalse(field.isKeyBoardShowing());
        String show = "show " + height, hide = "hide " + height;
        // Three openings and three closings give six calls, alternating show and hide.
        assertEquals(Arrays.asList(show, hide, show, hide, show, hide), told);
    }

    @Test
    public void errorPaths() throws Exception {
        SipEditText[] fields = fields(2);
        SipEditText noKey = fields[0], keyed = fields[1];
        open(noKey);
        type("a");
        try {
            // Encrypting without a public key throws a CodeException with code 4.
            noKey.getEncryptData();
            fail("encrypted without a public key");
        } catch (CodeException e) {
            assertEquals("4", e.code);
        }
        // An invalid pattern makes checkMatch return false, while isInputMatchedRegex throws with
        // code 2.
        noKey.setMatchRegex("[");
        assertFalse(noKey.checkMatch());
        try {
            noKey.isInputMatchedRegex();
            fail("a bad pattern matched");
        } catch (CodeException e) {
            assertEquals("2", e.code);
        }

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyed.setPublicKeyAndSignature(0, Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT), "sig");
        open(keyed);
        assertEquals(0, keyed.getInputLength());
        // An opened but empty keyed field has length 0 and pass level [0, 1], and encrypting it
        // throws code 3.
        assertArrayEquals(new int[]{0, 1}, keyed.getPassLevel());
        try {
            keyed.getEncryptData();
            fail("encrypted an empty input");
        } catch (CodeException e) {
            assertEquals("3", e.code);
        }
    }
}
