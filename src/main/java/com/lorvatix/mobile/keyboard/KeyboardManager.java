/*
 * Shows an on-screen keyboard in its own application window over an activity and sends each key
 * press to a native cryptor handle, so the typed characters stay in native code while Java keeps
 * only a count. The constructor builds one of two layouts, then creates the cryptor. The full
 * layout stacks a QWERTY view, a numeric/symbol view and a letter view in one RelativeLayout with
 * one of them visible, and the other layout has only the numeric view. Key views call back through
 * the KeyViewListener methods, which ask the KeyboardActionListener before inserting or deleting.
 * show and dismiss attach and detach the root layout through WindowManager, guarded by the showing
 * flag, and a separate popup window previews the pressed key. Each SipCryptorJni call returns a
 * JniResult, and a non-zero error code becomes a CodeException.
 */
package com.lorvatix.mobile.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard2.KeyViewListener;
import com.lorvatix.mobile.keyboard2.LetterKeyboardView;
import com.lorvatix.mobile.keyboard2.PreviewTouchListener;
import com.lorvatix.mobile.keyboard2.QwertyKeyboard;
import com.lorvatix.mobile.keyboard2.SymbolKeyboardView;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Registers itself as the listener of every keyboard view it creates, so input from whichever
 * layout is visible reaches the same cryptor and the same inputLength.
 */
@SuppressLint("ClickableViewAccessibility")
public class KeyboardManager implements KeyViewListener {

    private static int layoutMode;
    private static int keyMode = 1;
    private static int displayMode;
    @SuppressWarnings("unused")
    private static int sessionCount = 1;

    /**
     * Root view of the keyboard window, holding the background view first and the keyboard views
     * on top of it. isShowing reports false while it is null.
     */
    public RelativeLayout rootLayout;
    /**
     * Holds the typed characters behind a native handle, used by every insert, delete, check and
     * export. The no-argument constructor leaves it null, so in that case setCryptor must run
     * before any method that reads cryptor.handle.
     */
    public SipCryptor cryptor;
    public SymbolKeyboardView numericKeyboard;
    /**
     * Built only by the full layout and null in the numeric-only layout, which is why every
     * visibility switch checks it and alternateKeyboard for null.
     */
    public QwertyKeyboard mainKeyboard;
    public LetterKeyboardView alternateKeyboard;
    /**
     * Set true just before the window is added and false just before it is removed. show uses it
     * to choose between addView and updateViewLayout, and dismiss removes the window only while it
     * is true.
     */
    public boolean showing;
    public boolean keyAnimation = false;
    public Activity activity;
    private int width;
    /**
     * Keyboard window height in pixels, taken from the view that sized the layout. show passes it
     * as the window height.
     */
    public int height;
    private boolean blankSpace = false;
    private boolean symbolKeyboardDisplay;
    public String inputRegex = null;
    /**
     * When null, isInputMatchedRegex reports a match without calling native code.
     */
    private String matchRegex = null;
    /**
     * Java-side count of the characters the cryptor holds. It rises after each successful native
     * insert, falls after each successful delete and is reset by clear.
     */
    public int inputLength = 0;
    public KeyboardActionListener listener = null;
    Boolean dismissOnOutsideTouch;
    /**
     * Created only for the full layout. It stays null in the numeric-only layout, where
     * showPopupAt and hidePopup then do nothing.
     */
    public KeyButton popup;

    public KeyboardManager(){

    }

    /**
     * A position of 0 selects the full layout and sizes the popup from the main keyboard's wide
     * key. Any other value builds the numeric-only layout without a popup. The cryptor is created
     * last, so if SipCryptor.create throws, the views already exist but no manager is returned.
     */
    public KeyboardManager(Activity activity, KeyboardActionListener listener, int position) throws CodeException {
        symbolKeyboardDisplay = true;
        this.activity = activity;
        this.listener = listener;
        if (position == 0) {
            initFullLayout();
            ensurePopup(mainKeyboard.getWideKeyWidth(), mainKeyboard.getWideKeyHeight());
        } else {
            initNumericOnly();
        }

        cryptor = SipCryptor.create(activity);
    }

    private void initNumericOnly() {
        rootLayout = new RelativeLayout(activity);
        numericKeyboard = new SymbolKeyboardView(activity);
        // The switch state is false here and true in initFullLayout, where other layouts exist to
        // switch to.
        numericKeyboard.setSwitchState(false);
        numericKeyboard.setListener(this);
        numericKeyboard.setOnTouchListener(new PreviewTouchListener(this, numericKeyboard));
        // In this layout the window takes its size from the numeric view.
        width = numericKeyboard.getKeyboardWidth();
        height = numericKeyboard.getKeyboardHeight();
        // The background is added before the keyboard so it is drawn beneath it.
        addBackgroundView(width, height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(numericKeyboard, lp);
    }

    private void initFullLayout() {
        rootLayout = new RelativeLayout(activity);
        numericKeyboard = new SymbolKeyboardView(activity);
        numericKeyboard.setSwitchState(true);
        mainKeyboard = new QwertyKeyboard(activity);
        alternateKeyboard = new LetterKeyboardView(activity);
        // Copies the flag the constructor set to true before calling this method.
        // setSymbolKeyboardDisplay can change it later.
        numericKeyboard.symbolDisplay = symbolKeyboardDisplay;
        numericKeyboard.setListener(this);
        numericKeyboard.setOnTouchListener(new PreviewTouchListener(this, numericKeyboard));
        mainKeyboard.setListener(this);
        mainKeyboard.setOnTouchListener(new PreviewTouchListener(this, mainKeyboard));
        alternateKeyboard.setListener(this);
        alternateKeyboard.setOnTouchListener(new PreviewTouchListener(this, alternateKeyboard));
        // The window takes its size from the QWERTY view, and the other two views share that
        // space.
        width = mainKeyboard.getKeyboardWidth();
        height = mainKeyboard.getKeyboardHeight();
        addBackgroundView(width, height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(numericKeyboard, lp);
        rootLayout.addView(mainKeyboard, lp);
        rootLayout.addView(alternateKeyboard, lp);
        // Only the QWERTY view starts visible. The show*Keyboard methods then keep one of the
        // three visible at a time.
        numericKeyboard.setVisibility(View.GONE);
        alternateKeyboard.setVisibility(View.GONE);
    }

    /**
     * The background matches the keyboard size and is pinned to the bottom-left corner of the root
     * layout instead of filling it.
     */
    private void addBackgroundView(int width, int height) {
        View backgroundView = new View(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        DrawableLoader.applyBackground("/picture/background.png", backgroundView);
        rootLayout.addView(backgroundView, lp);
    }

    /**
     * Reads the default display's width in pixels through the deprecated Display API.
     * getScreenHeight does the same for the height.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * Creates the popup once and returns that same instance afterwards. Later calls ignore their
     * width and height arguments.
     */
    private KeyButton ensurePopup(int width, int height) {
        if (popup == null) {
            popup = new KeyButton(activity);
            popup.keyWidth = width;
            popup.keyHeight = height;
            DrawableLoader.applyBackground("/picture/button_press.9.png", popup);
        }
        return popup;
    }

    /**
     * Because of the bottom-left gravity set below, x and y are offsets from the screen's
     * bottom-left corner. FLAG_NOT_TOUCHABLE lets touches pass through to the keyboard underneath,
     * and FLAG_SECURE keeps the preview out of screenshots and screen recordings.
     */
    public final void showPopupAt(int x, int y, String key) {
        if (popup != null) {
            popup.setKeyText(key);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.x = x;
            lp.y = y;
            lp.width = popup.keyWidth;
            lp.height = popup.keyHeight;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SECURE;
            lp.format = PixelFormat.RGBA_8888;
            // isShown decides whether the popup window is added or the one already on screen is
            // moved and relabelled.
            if (!popup.isShown()) {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(popup, lp);
            } else {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.updateViewLayout(popup, lp);
            }
        }
    }

    // Screen diagonal in inches, rounded to two places, of at least 6.8 counts as large.
    public static boolean isLargeScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        double width = Math.pow(dm.widthPixels, 2);
        double height = Math.pow(dm.heightPixels, 2);
        // The pixel diagonal divided by 160 times density gives inches at the density's nominal
        // dpi. For 1080 by 1920 at density 2.625, sqrt(1080^2 + 1920^2) is about 2202.9, and
        // 2202.9 divided by 420 is about 5.245. That rounds to 5.25, which is not large.
        double x = Math.sqrt(width + height) / (160 * dm.density);
        BigDecimal bigDecimal = new BigDecimal(x);
        // Rounding happens before the comparison, so a diagonal of 6.7951 becomes 6.80 and counts
        // as large.
        BigDecimal bigDecimal2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        final double standard = 6.8;
        return bigDecimal2.doubleValue() < standard ? false : true;
    }

    private boolean getIsBlankSpace() {
        return blankSpace;
    }

    private int getWidth() {
        return width;
    }

    private boolean isSymbolKeyboardDisplay() {
        return symbolKeyboardDisplay;
    }

    private String getInputRegex() {
        return inputRegex;
    }

    private String getMatchRegex() {
        return matchRegex;
    }

    /**
     * Only KeyButton views carry a value. The listener can veto first: if onInsertCharacters
     * returns false, the key is dropped and inputLength is unchanged. inputLength rises only after
     * a zero error code. A native error is logged and swallowed, so the caller is not told.
     */
    @Override
    public final void onKeyInput(View view) {
        if (view instanceof KeyButton) {
            KeyButton key = (KeyButton) view;
            if (listener.onInsertCharacters(key.keyValue)) {
                try {
                    SipCryptor cryptor = this.cryptor;
                    String keyValue = key.keyValue;
                    JniResult result = SipCryptorJni.InsertCharacter(cryptor.handle, keyValue);
                    if (result.getErrorCode() != 0) {
                        throw new CodeException("" + result.getErrorCode(), "SipCryptor InsertCharacter");
                    }
                    ++inputLength;
                } catch (CodeException e) {
                    MLog.traceError("InsertCharacter Exception: " + e);
                }
            }
        }
    }

    /**
     * Takes a Serializable so a value from getCryptor can be passed back in. Any other type fails
     * the cast with ClassCastException.
     */
    public final void setCryptor(Serializable cryptor) {
        this.cryptor = (SipCryptor) cryptor;
    }

    /**
     * Each call installs a new touch listener on the root layout, replacing the previous one, so a
     * layout must already exist. Action 4 is MotionEvent.ACTION_OUTSIDE, which the window receives
     * because show sets FLAG_WATCH_OUTSIDE_TOUCH.
     */
    public final void setDismissOnOutsideTouch(Boolean dismissOnOutsideTouch) {
        this.dismissOnOutsideTouch = dismissOnOutsideTouch;
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 4 &&
                        isShowing() && KeyboardManager.this.dismissOnOutsideTouch) {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so the views still handle it.
                return false;
            }
        });
    }

    /**
     * Compares this manager's held characters with another manager's in native code, so neither
     * value passes through Java.
     */
    public final boolean checkInputMatch(KeyboardManager keyboardManager) throws CodeException {
        SipCryptor cryptor = this.cryptor;
        long handle2 = ((SipCryptor) keyboardManager.cryptor).handle;
        JniResult result = SipCryptorJni.CheckInputValueMatch(cryptor.handle, handle2);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor CheckInputValueMatch");
        }
        return result.getBoolResult();
    }

    /**
     * inputLength is reset only after the native clear reports success. On error it keeps its old
     * value.
     */
    public final void clear() throws CodeException {
        JniResult result = SipCryptorJni.ClearAllCharacters(cryptor.handle);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor ClearAllCharacters");
        }
        setInputLength(0);
    }

    public final void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    /**
     * Does nothing unless the keyboard is showing, so repeated calls cannot remove the window
     * twice.
     */
    public final void dismiss() {
        if (rootLayout != null && activity != null && showing) {
            showing = false;
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The keyboard window is detached here and the listener is told after the removal.
            // This is only done when a layout and an activity exist and the keyboard is showing.
            wm.removeView(rootLayout);
            if (listener != null) {
                listener.onHideKeyboard();
            }
        }
    }

    @Override
    public final void done() {
        listener.onClickDown();
    }

    /**
     * Frees the cryptor and passes on anything its release throws.
     */
    public final void release() throws Throwable {
        cryptor.release();
    }

    /**
     * Returns the string the native layer produces. None of the methods here expose the plain
     * characters.
     */
    public final String getEncryptData() throws CodeException {
        JniResult result = SipCryptorJni.GetEncryptedValue(cryptor.handle);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor getEncryptedValue");
        }
        return result.getStringResult();
    }

    public final int getHeight() {
        return height;
    }

    public final int getInputLength() {
        return inputLength;
    }

    public final boolean getKeyAnimation() {
        return keyAnimation;
    }

    /**
     * Passes the Java-side inputLength along with the handle, so the result depends on that count
     * matching what the cryptor holds. The layout of the returned array is defined by the native
     * side.
     */
    public final int[] getPassLevel() throws CodeException {
        SipCryptor cryptor = this.cryptor;
        int inputLength = getInputLength();
        JniResult result = SipCryptorJni.GetPasswordLevel(cryptor.handle, inputLength);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor GetPassLevel");
        }
        return result.getIntArrayResult();
    }

    public final boolean isInputMatchedRegex() throws CodeException {
        String matchRegex = this.matchRegex;
        // With no pattern set, any input counts as matching.
        if (matchRegex == null) {
            return true;
        }
        SipCryptor cryptor = this.cryptor;
        String regex = matchRegex;
        JniResult result = SipCryptorJni.CheckCharactersMatchReg(cryptor.handle, regex);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor CheckCharactersMatchReg");
        }
        return result.getBoolResult();
    }

    public final boolean isShowing() {
        // A manager without a layout reports not showing even if the flag is set.
        return rootLayout != null ? showing : false;
    }

    public final Serializable getCryptor() {
        return cryptor;
    }

    public final void setInputRegex(String inputRegex) {
        this.inputRegex = inputRegex;
    }

    /**
     * Forwarded to the QWERTY view when it exists. In the numeric-only layout only the field is
     * stored.
     */
    public final void setIsBlankSpace(boolean blankSpace) {
        if (mainKeyboard != null) {
            mainKeyboard.setIsBlankSpace(blankSpace);
        }
        this.blankSpace = blankSpace;
    }

    public final void setKeyAnimation(boolean keyAnimation) {
        this.keyAnimation = keyAnimation;
    }

    /**
     * The field is assigned before the native call, so if SetMatchReg fails the new pattern is
     * still stored and isInputMatchedRegex uses it. Passing null clears the Java-side pattern
     * without calling native code.
     */
    public final void setMatchRegex(String matchRegex) throws CodeException {
        this.matchRegex = matchRegex;
        if (matchRegex != null) {
            JniResult result = SipCryptorJni.SetMatchReg(cryptor.handle, matchRegex);
            if (result.getErrorCode() != 0) {
                throw new CodeException("" + result.getErrorCode(), "SipCryptor SetMatchReg");
            }
        }
    }

    /**
     * keyIndex, key and signature go to the native cryptor as given.
     */
    public final void setPublicKeyAndSignature(int keyIndex, String key, String signature) throws CodeException {
        JniResult result = SipCryptorJni.SetPublicKey(cryptor.handle, keyIndex, key, signature);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor setPublicKey");
        }
    }

    public final void setServerRandom(String serverRandom) throws CodeException {
        JniResult result = SipCryptorJni.SetServerRandom(cryptor.handle, serverRandom);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor SetServerRandom");
        }
    }

    /**
     * Copied to the numeric view when it exists, and kept in the field either way.
     */
    public final void setSymbolKeyboardDisplay(boolean symbolKeyboardDisplay) {
        if (numericKeyboard != null) {
            numericKeyboard.symbolDisplay = symbolKeyboardDisplay;
        }
        this.symbolKeyboardDisplay = symbolKeyboardDisplay;
    }

    /**
     * The listener is told before the window is attached. In the full layout, each call also
     * brings the QWERTY view back to the front and undoes a pending shift, so reopening starts
     * unshifted.
     */
    public final void show() {
        if (rootLayout != null && activity != null) {
            if (listener != null) {
                listener.onShowKeyboard();
            }

            if (mainKeyboard != null) {
                mainKeyboard.setVisibility(View.VISIBLE);
                if (mainKeyboard.shifted) {
                    mainKeyboard.toggleShift();
                }

                if (numericKeyboard != null) {
                    numericKeyboard.setVisibility(View.GONE);
                }

                if (alternateKeyboard != null) {
                    alternateKeyboard.setVisibility(View.GONE);
                }
            }
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Bottom gravity with MATCH_PARENT width docks the window along the bottom edge at the
            // keyboard's height.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // FLAG_NOT_FOCUSABLE leaves focus with the activity's input field.
            // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the activity, and
            // FLAG_WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE for
            // setDismissOnOutsideTouch. FLAG_SECURE keeps the keys out of screenshots.
            layoutParams.flags = 
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SECURE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // A keyboard already showing only has its window updated, as WindowManager refuses to
            // add an attached view. Otherwise the showing flag is set before the window is
            // attached, so isShowing is already true while addView runs.
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (showing) {
                wm.updateViewLayout(rootLayout, layoutParams);
            } else {
                showing = true;
                wm.addView(rootLayout, layoutParams);
            }
        }
    }

    /**
     * The volume 0.5 is half of the effect's full level. Nothing plays while the activity is null.
     */
    public final void playKeySound() {
        if (activity != null) {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5F);
        }
    }

    /**
     * removeViewImmediate detaches the popup synchronously, so a following showPopupAt sees it as
     * not shown and adds it again.
     */
    public final void hidePopup() {
        if (popup != null && popup.isShown()) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(popup);
        }
    }

    /**
     * Mirrors onKeyInput: the listener can veto with onDeleteCharacters, inputLength drops only
     * after a native success, and errors are logged instead of thrown.
     */
    @Override
    public final void onBackspace() {
        if (listener.onDeleteCharacters()) {
            try {
                JniResult result = SipCryptorJni.DeleteCharacter(cryptor.handle);
                if (result.getErrorCode() != 0) {
                    throw new CodeException("" + result.getErrorCode(), "SipCryptor DeleteCharacter");
                }
                --inputLength;
            } catch (CodeException e) {
                MLog.traceError("DeleteCharacter Exception: " + e);
            }
        }
    }

    /**
     * Hides the other two views, shows the numeric view and passes the QWERTY view's shift state
     * to its updateSwitchIcon. In the numeric-only layout, only the numeric view is touched.
     */
    @Override
    public final void showNumericKeyboard() {
        if (mainKeyboard != null) {
            mainKeyboard.setVisibility(View.GONE);
        }

        if (alternateKeyboard != null) {
            alternateKeyboard.setVisibility(View.GONE);
        }
        if (numericKeyboard != null) {
            numericKeyboard.setVisibility(View.VISIBLE);
            if (mainKeyboard != null) {
                numericKeyboard.updateSwitchIcon(mainKeyboard.shifted);
            }
        }
    }

    /**
     * Unlike the other two switches, it passes no shift state, because the QWERTY view keeps its
     * own.
     */
    @Override
    public final void showMainKeyboard() {
        if (alternateKeyboard != null) {
            alternateKeyboard.setVisibility(View.GONE);
        }

        if (numericKeyboard != null) {
            numericKeyboard.setVisibility(View.GONE);
        }
        if (mainKeyboard != null) {
            mainKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as showNumericKeyboard, with the letter view taking the QWERTY view's shift
     * state.
     */
    @Override
    public final void showAlternateKeyboard() {
        if (numericKeyboard != null) {
            numericKeyboard.setVisibility(View.GONE);
        }

        if (mainKeyboard != null) {
            mainKeyboard.setVisibility(View.GONE);
        }
        if (alternateKeyboard != null) {
            alternateKeyboard.setVisibility(View.VISIBLE);
            if (mainKeyboard != null) {
                alternateKeyboard.updateSwitchIcon(mainKeyboard.shifted);
            }
        }
    }
}
