/*
 * Turns an EditText into an input field for a custom security keyboard (KeyboardManager) and keeps
 * the system soft input hidden. The keyboard reports key presses back through the
 * KeyboardActionListener callbacks, mainly onInsertCharacters and onDeleteCharacters. In encrypted
 * state the Editable only ever receives mask characters, with at most one real character shown
 * briefly. The encrypted value, password level and comparisons are then read from the native
 * cryptor through keyBoard.cryptor.handle. In plain state the characters go straight into the
 * text. Settings live in fields, are pushed to the keyboard if it already exists, and are applied
 * again whenever initSecurityKeyBoard creates it.
 */
package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.keyboard.KeyboardActionListener;
import com.lorvatix.mobile.keyboard.KeyboardManager;
import com.lorvatix.mobile.keyboard2.QwertyKeyboard;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <p>图形键盘EditText
 */
@SuppressLint("ClickableViewAccessibility")
public class SipEditText extends EditText implements
        KeyboardActionListener {

    /**
     * Threshold used by getPassLevel in plain state: text shorter than this always gets the weak
     * flag 1.
     */
    private static final int minPassLength = 6;
    /**
     * Message code queued by openKeyBoard; TextHandler reacts to it by making the cursor visible
     * again.
     */
    private static final int cursorMsg = 1;
    /**
     * Shown in place of every character typed in encrypted state.
     */
    private static final String maskChar = "•";
    /**
     * Size cap of 100 * 1024 passed to MLog.init together with the log file path.
     */
    private static final int logMaxSize = 100 * 1024;

    // 监听密码输入框焦点
    final class FocusListener implements OnFocusChangeListener {

        private SipEditText editText = SipEditText.this;

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // Losing focus dismisses the security keyboard and gaining focus opens it, so focus
            // changes alone drive its visibility.
            if (!hasFocus) {
                this.editText.hideSecurityKeyBoard();
            } else {
                this.editText.openKeyBoard();
            }
        }
    }

    final class TouchListener implements OnTouchListener {

        private SipEditText editText = SipEditText.this;

        @Override
        public final boolean onTouch(View v, MotionEvent e) {
            // Input type is TYPE_NULL while the touch is forwarded by hand, then set back to
            // TYPE_CLASS_TEXT. openKeyBoard also hides the system soft input.
            this.editText.setInputType(InputType.TYPE_NULL);
            this.editText.openKeyBoard();
            this.editText.onTouchEvent(e);
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Forces the caret to the end, so insertText and maskLastChar, which work at the
            // selection start, always act on the tail of the text.
            this.editText.setSelection(this.editText.getText().length());
            // Returning true consumes the touch; the event has already been passed to onTouchEvent
            // above.
            return true;
        }
    }

    /**
     * Holds the view only through a WeakReference, so a delayed cursor message still queued does
     * not keep the view reachable.
     */
    static final class TextHandler extends Handler {

        private WeakReference<SipEditText> textRef;

        public TextHandler(SipEditText editText) {
            textRef = new WeakReference<SipEditText>(editText);
        }

        public final void handleMessage(Message msg) {
            SipEditText editText = textRef.get();
            // If the view has already been collected, the message is dropped.
            if (editText != null)
                switch (msg.what) {
                    case cursorMsg:
                        editText.setCursorVisible(true);
                        break;
                }
        }

    }

    private static final String logFileName = "/cfcalog.log";
    private SipEditTextDelegator delegator;
    private Activity activity;
    /**
     * Posted 500 ms after a visible character is inserted so that the character is later replaced
     * by the mask.
     */
    private Runnable maskLastCharTask;
    /**
     * Created lazily by initSecurityKeyBoard and set back to null by destroyKeyBoard; many methods
     * treat null as "no encrypted input yet".
     */
    private KeyboardManager keyBoard;

    /**
     * True by default, meaning masked input backed by the cryptor; false means plain text in the
     * Editable.
     */
    private boolean encryptState = true;

    private boolean keyAnimation = false;
    /**
     * When true, each typed character stays readable for 500 ms before it is masked.
     */
    private boolean lastCharacterShown = false;
    private boolean watchOutside = false;
    private boolean blankSpace = true;
    private boolean symbolKeyboard = true;

    /**
     * serverRandom, publicKey and signature are only held here until initSecurityKeyBoard hands
     * them to the keyboard and cryptor.
     */
    private String serverRandom = null;
    private String publicKey = null;
    private String signature = null;
    private String inputRegex = null;

    /**
     * Passed to the KeyboardManager constructor, so it only has effect before the keyboard is
     * created.
     */
    private int keyBoardType = 0;
    private String matchRegex = null;
    /**
     * Default limit of 100 characters, enforced both by the LengthFilter from setMaxLength and by
     * the length checks in onInsertCharacters.
     */
    private int maxLength = 100;
    private int publicKeyId = 0;

    private TextHandler handler = new TextHandler(this);

    /**
     * The view is built on the application context, while the Activity is kept for the window
     * flag, system services and runOnUiThread. This constructor always wires the touch and focus
     * listeners.
     */
    public SipEditText(Activity activity) {
        super(activity.getApplicationContext());
        maskLastCharTask = new Runnable() {

            @Override
            public void run() {
                SipEditText.this.maskLastChar();
            }
        };
        this.activity = activity;
        // Puts FLAG_SECURE on the Activity window on API levels that support it.
        applySecureFlag();
        this.setInputType(InputType.TYPE_CLASS_TEXT);
        this.setOnTouchListener(new TouchListener());
        this.setOnFocusChangeListener(new FocusListener());
        // Both are disabled so that the default click and long-press handling cannot bring up
        // other editing UI.
        setLongClickable(false);
        setClickable(false);
        // Logging is initialised to a file under the app's files directory, capped at logMaxSize.
        MLog.init(this.activity.getFilesDir().getAbsolutePath() + logFileName,
                logMaxSize);
        MLog.setMLogClose(true);
    }

    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskLastCharTask = new Runnable() {

            @Override
            public void run() {
                SipEditText.this.maskLastChar();
            }
        };
        // Touch, focus and secure-flag wiring happen only when inflated from an Activity context;
        // otherwise activity stays null.
        if (context instanceof Activity) {
            activity = (Activity) context;
            applySecureFlag();
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            this.setOnTouchListener(new TouchListener());
            this.setOnFocusChangeListener(new FocusListener());
        }
        setLongClickable(false);
        setClickable(false);
        MLog.init(context.getFilesDir().getAbsolutePath() + logFileName,
                logMaxSize);
        MLog.setMLogClose(true);
    }

    /**
     * Writes eight settings, paired key by key with restoreState. blankSpace, keyBoardType,
     * serverRandom and the key material are not written here.
     */
    private void saveState(Bundle bundle) {
        bundle.putBoolean("isEncryptState", encryptState);
        bundle.putBoolean("isWithKeyAnimation", keyAnimation);
        bundle.putBoolean("isLastCharacterShown", lastCharacterShown);
        bundle.putBoolean("isOutSideDisappear", watchOutside);
        bundle.putBoolean("isWithSymbolKeyboard", symbolKeyboard);
        bundle.putInt("maxLength", maxLength);
        bundle.putString("inputRegex", inputRegex);
        bundle.putString("matchRegex", matchRegex);
    }

    // 是否为英文字母
    private static boolean isLetter(char c) {
        // Only ASCII letters count; accented or non-Latin letters fall into the symbol class in
        // countCharClasses.
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Bundle getters return false, 0 or null for absent keys, so a bundle without these keys
     * resets maxLength to 0.
     */
    private void restoreState(Bundle bundle) {
        this.encryptState = bundle.getBoolean("isEncryptState");
        this.keyAnimation = bundle.getBoolean("isWithKeyAnimation");
        this.lastCharacterShown = bundle.getBoolean("isLastCharacterShown");
        this.watchOutside = bundle.getBoolean("isOutSideDisappear");
        this.symbolKeyboard = bundle.getBoolean("isWithSymbolKeyboard");
        this.maxLength = bundle.getInt("maxLength");
        this.inputRegex = bundle.getString("inputRegex");
        this.matchRegex = bundle.getString("matchRegex");
    }

    /**
     * Same masking logic as the encrypted branch of onInsertCharacters. Hidden mode appends one
     * mask character. Shown mode cancels the pending mask task, masks the previous character at
     * once, inserts the real one and schedules its masking. Example: typing "a" then "b" within
     * 500 ms masks "a" when "b" arrives and masks "b" 500 ms later.
     */
    private void appendInput(String value) {
        if (getText().length() < maxLength) {
            if (!lastCharacterShown) {
                insertText(maskChar);
            } else {
                handler.removeCallbacks(maskLastCharTask);
                maskLastChar();
                insertText(value);
                handler.postDelayed(maskLastCharTask, 500);
            }
        }
    }

    /**
     * The insertion is posted to the UI thread and uses the selection start read when the runnable
     * runs. It needs activity to be set, which with the Context constructor holds only for an
     * Activity context.
     */
    private void insertText(final String text) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getText().insert(getSelectionStart(), text);
            }
        });
    }

    // 检查字符类型
    private int countCharClasses(String value) {
        // Counts how many of three classes appear, giving 0 to 3: digit, ASCII letter, and
        // anything else. For example, "abc123" gives 2 and "Ab1!" gives 3. Character.isDigit also
        // accepts non-ASCII digits.
        if (value == null) {
            return 0;
        }
        int digit = 0, symbol = 0, letter = 0;
        for (int i = 0; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i))) {
                digit = 1;
            } else {
                char c = value.charAt(i);
                if (isLetter(c)) {
                    letter = 1;
                } else {
                    symbol = 1;
                }
            }
        }
        return digit + symbol + letter;
    }

    private void applySecureFlag() {
        // FLAG_SECURE is only added from HONEYCOMB on; this requires activity to be non-null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Does nothing while the keyboard is already showing. Otherwise it takes focus, hides the
     * system soft input, creates the keyboard on first use and shows it.
     */
    private void openKeyBoard() {
        if (keyBoard == null || !keyBoard.isShowing()) {
            this.requestFocus();
            setCursorVisible(true);
            // 打开密码安全键盘，禁用EditText系统默认键盘
            hideSoftInput();
            if (this.keyBoard == null) {
                this.initSecurityKeyBoard();
            }
            this.showSecurityKeyBoard();
            // The cursor stays hidden while the keyboard appears; the cursorMsg sent 500 ms later
            // through TextHandler turns it back on.
            this.setCursorVisible(false);
            Message msg = new Message();
            msg.what = cursorMsg;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * 是否全部为相同字符（空串或单个字符视为是）
     */
    private static boolean isAllSameChar(String pass) {
        // Null, empty and one-character strings count as "all the same". "aaaaaa" gives true and
        // "aaaaab" gives false at the first differing character.
        if (pass == null || pass.length() == 0 || pass.length() == 1) {
            return true;
        }
        // 全是相同字符
        char c = pass.charAt(0);
        for (int i = 1; i < pass.length(); i++) {
            if (c != pass.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否存在长度达到serialNum的连续递增或递减字符（空串或单个字符视为是）
     */
    private static boolean isSequentialRun(String pass, int serialNum) {
        // Returns true once a run of consecutive char codes reaches serialNum, with each step +1
        // or each step -1. Null or a length of 1 or less also gives true. For "123456" with
        // serialNum 6, the count goes 2,3,4,5,6 and it returns true. For "12321" with serialNum 5,
        // the direction flip resets the count to 2, so it returns false.
        if (pass == null || pass.length() <= 1) {
            return true;
        }
        boolean sequential = false;
        int sequentialCount = 1;
        char preChar = pass.charAt(0);
        // 0-不连续，-1-递减，1-递增
        int sequentialDirect = 0;
        for (int i = 1; i < pass.length(); i++) {
            char cur = pass.charAt(i);
            // A change of direction restarts the count at 2, because the current pair is itself a
            // run of two.
            if (preChar - 1 == cur) {
                if (sequentialDirect == -1) {
                    sequentialCount++;
                } else {
                    sequentialCount = 2;
                    sequentialDirect = -1;
                }
            } else if (preChar + 1 == cur) {
                if (sequentialDirect == 1) {
                    sequentialCount++;
                } else {
                    sequentialCount = 2;
                    sequentialDirect = 1;
                }
            } else {
                sequentialCount = 1;
                sequentialDirect = 0;
            }
            // Checked after every step so that the loop stops at the first run long enough.
            if (serialNum <= sequentialCount) {
                sequential = true;
                break;
            }
            preChar = cur;
        }
        return sequential;
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSoftInput() {
        // No-op when no Activity is known, for example when the view is inflated from a
        // non-Activity context.
        if (this.activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Replaces the character just before the caret with the mask, then moves the caret to the end.
     * The length check happens before posting, but the caret position is read later on the UI
     * thread.
     */
    private void maskLastChar() {
        final Editable editable = getText();
        if (editable.length() > 0) {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int pos = getSelectionStart();
                    editable.replace(pos - 1, pos, maskChar);
                    setSelection(getText().length());
                }
            });
        }
    }

    /**
     * 返回获取KeyBoard
     */
    private KeyboardManager getKeyBoard() {
        return this.keyBoard;
    }

    /**
     * 是否匹配
     *
     * @return
     */
    public boolean checkMatch() {
        // Plain state: Pattern.matches tests the whole text against matchRegex, a null regex
        // counts as a match, and a bad pattern is logged and gives false. Encrypted state: the
        // keyboard answers, giving false when there is no keyboard or it throws CodeException.
        boolean matched = false;
        if (!encryptState) {
            String value = getText().toString();
            // 检测正则表达式
            try {
                if (matchRegex != null) {
                    matched = Pattern.matches(matchRegex, value);
                } else {
                    matched = true;
                }
            } catch (PatternSyntaxException e) {
                MLog.traceError("[SipEditText:checkMatch]PatternSyntaxException: "
                        + e.getMessage());
            }
        } else {
            try {
                if (this.keyBoard != null) {
                    matched = keyBoard.isInputMatchedRegex();
                }
            } catch (CodeException e) {
                MLog.traceError("checkMatch CodeException: " + e.code);
            }
        }

        return matched;
    }

    /**
     * 清除键盘内容
     */
    public void clear() {
        // Resets the native cryptor first and then the visible text. A non-zero native error code
        // is thrown and caught right here, so it is only logged and inputLength keeps its old
        // value.
        if (this.keyBoard != null) {
            try {
                KeyboardManager manager = this.keyBoard;
                JniResult result = SipCryptorJni.ClearAllCharacters(manager.cryptor.handle);
                if (result.getErrorCode() != 0) {
                    throw new CodeException(result.getErrorCode() + "",
                            "SipCryptor ClearAllCharacters");
                }
                manager.inputLength = 0;
            } catch (CodeException e) {
                MLog.traceError("clear CodeException: " + e.code);
            }
        }
        // The visible text is cleared whether or not a keyboard exists or the native reset
        // succeeded.
        final Editable editable = getText();
        if (editable.length() > 0) {
            this.activity.runOnUiThread(new Runnable() {

                private SipEditText editText;

                @Override
                public void run() {
                    editable.delete(0, editable.toString().length());
                }
            });
        }
    }

    /**
     * <p>销毁密码键盘以及密码键盘所使用的内存资源
     */
    public void destroyKeyBoard() throws Throwable {
        // Dismisses the keyboard, releases the cryptor and drops the manager. A later openKeyBoard
        // builds a new one through initSecurityKeyBoard, which re-applies every stored setting,
        // including the public key fields.
        if (this.keyBoard != null) {
            // 隐藏已经打开的密码键盘
            if (keyBoard.isShowing()) {
                keyBoard.dismiss();
            }
            // 释放加密资源
            keyBoard.cryptor.release();
            this.keyBoard = null;
        }
    }

    /**
     * <p>获取本地加密数据
     *
     * @return :本地加密数据（明文状态下为输入框文本，未初始化键盘时为 null）
     * @throws : CodeException
     */
    public String getEncryptData() throws CodeException {
        // 明文状态
        if (!encryptState) {
            // Plain state returns the visible text itself.
            return getText().toString();
        }
        // 密文状态
        if (this.keyBoard != null) {
            // Encrypted state needs a keyboard; without one the result is null, and a non-zero
            // native error code becomes a CodeException.
            JniResult result = SipCryptorJni
                    .GetEncryptedValue(this.keyBoard.cryptor.handle);
            if (result.getErrorCode() != 0) {
                throw new CodeException(result.getErrorCode() + "",
                        "SipCryptor getEncryptedValue");
            }
            return result.getStringResult();
        } else {
            return null;
        }
    }

    /**
     * <p>获取当前加密状态
     *
     * @return : true-密文状态, false-明文状态
     */
    public boolean getEncryptState() {
        return this.encryptState;
    }

    /** 获取长度 */
    public int getInputLength() {
        // Always returns the visible length. The keyboard's inputLength is compared only to log a
        // mismatch, since each accepted character should add exactly one mask.
        if (this.keyBoard != null) {
            if (getText().length() != keyBoard.inputLength) {
                MLog.traceError("Input length of keyboard and edittext inconsistent");
            }
        }
        return getText().length();
    }

    public boolean getIsBlankSpace() {
        return blankSpace;
    }

    /**
     * <p>获取键盘按键动画使能状态<BR>
     *
     * @return : true-按键有动画, false-按键无动画
     */
    public boolean getKeyAnimation() {
        return this.keyAnimation;
    }

    public int getKeyBoardHeight() {
        // 0 until the keyboard has been created.
        return keyBoard != null ? keyBoard.height : 0;
    }

    /**
     * 校验密码复杂度
     * <p>
     * 第一位：密码强度<br>
     * 第二位：明文状态下，长度不足、字符全部相同或整体连续时为1，否则为0<br>
     *
     * @return
     */
    public int[] getPassLevel() {
        // 校验临时结果
        boolean verifyRes;
        // 返回值
        int[] passLevel = {0, 1};
        // 明文状态
        if (!encryptState) {
            // Plain state computes the result locally; encrypted state asks the cryptor using the
            // keyboard's inputLength.
            String value = getText().toString();
            // 检查字符类别及校验结果赋值
            int cnt = countCharClasses(value);
            passLevel[0] = cnt;
            // Text of six or more characters is flagged only if it is a single repeated character
            // or one run over its whole length. "abcdef" gives {1,1} and "a1b2c3" gives {2,0}. A
            // short text such as "abc12" gives {2,1}.
            if (value.length() >= minPassLength) {
                verifyRes = isAllSameChar(value) || isSequentialRun(value, value.length());
            } else {
                verifyRes = true;
            }
            passLevel[1] = verifyRes ? 1 : 0;
        } else {
            // 密文状态
            try {
                if (this.keyBoard != null) {
                    KeyboardManager manager = this.keyBoard;
                    SipCryptor cryptor = manager.cryptor;
                    int inputLength = manager.inputLength;
                    JniResult result = SipCryptorJni.GetPasswordLevel(cryptor.handle, inputLength);
                    if (result.getErrorCode() != 0) {
                        throw new CodeException(result.getErrorCode() + "",
                                "SipCryptor GetPassLevel");
                    }
                    // The native array replaces the default. With no keyboard, or after a logged
                    // error, the result stays {0,1}.
                    passLevel = result.getIntArrayResult();
                }
            } catch (CodeException e) {
                MLog.traceError("getPassLevel CodeException: " + e.code);
            }
        }

        return passLevel;
    }

    /**
     * <p>获取键盘显示与隐藏的回调代理
     *
     * @return : 回调代理
     */
    public SipEditTextDelegator getSipDelegator() {
        return delegator;
    }

    /**
     * <p>隐藏密码键盘
     */
    public void hideSecurityKeyBoard() {
        // No-op when the keyboard was never created or is already hidden.
        if (this.keyBoard != null && this.keyBoard.isShowing()) {
            this.keyBoard.dismiss();
        }
    }

    /**
     * <p>初始化密码键盘，并应用已设置的参数（动画、正则、服务器随机数、公钥与签名等）
     */
    public void initSecurityKeyBoard() {
        // initSecurityKeyBoard
        try {
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]start");
            // 设置输入最大长度
            setMaxLength(maxLength);
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]"
                    + (keyBoard == null ? "keyBoard == null" : "keyBoard != null"));
            if (this.keyBoard == null) {
                // Created only once, and only here, using the keyBoardType chosen before creation.
                this.keyBoard = new KeyboardManager(this.activity, this, keyBoardType);
            }
            // 设置按键动画
            keyBoard.keyAnimation = keyAnimation;
            // 设置空格
            keyBoard.setIsBlankSpace(this.blankSpace);
            // 设置数字键盘是否显示特殊字符
            keyBoard.setSymbolKeyboardDisplay(this.symbolKeyboard);
            // 输入规则
            if (this.inputRegex != null) {
                // Settings are applied only when set. A CodeException from setMatchRegex,
                // setServerRandom or SetPublicKey is logged, and every step after it, including
                // the outside-touch setting, is skipped.
                keyBoard.inputRegex = (inputRegex);
            }
            // 匹配规则
            if (this.matchRegex != null) {
                keyBoard.setMatchRegex(this.matchRegex);
            }
            if (this.serverRandom != null) {
                keyBoard.setServerRandom(serverRandom);
            }
            // 设置公钥及签名
            if (this.publicKey != null && this.signature != null) {
                JniResult result = SipCryptorJni.SetPublicKey(keyBoard.cryptor.handle,
                        publicKeyId, publicKey, signature);
                if (result.getErrorCode() != 0) {
                    throw new CodeException(result.getErrorCode() + "", "SipCryptor setPublicKey");
                }
            }
            // 是否自动消失
            if (watchOutside) {
                keyBoard.setDismissOnOutsideTouch(watchOutside);
            }
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]end");
        } catch (CodeException e) {
            MLog.traceError("[SipEditText:initSecurityKeyBoard]CodeException: " + e.code);
        }
    }

    /**
     * <p>判断两个密码输入框的输入值是否相同
     *
     * @param : 另外一个 EditText 对象<BR>
     * @return : true-输入框密文值相同, false-输入框密文值不相同
     * @throws : CodeException
     */
    public boolean inputEqualsWith(SipEditText targetView) throws CodeException {
        // 两个输入框都存在
        boolean equalsRet = false;
        // False unless both views have keyboards. The native side compares the two cryptors by
        // handle, and a non-zero error code becomes a CodeException.
        if (targetView != null && this.keyBoard != null && targetView.keyBoard != null) {
            JniResult result = SipCryptorJni.CheckInputValueMatch(
                    this.keyBoard.cryptor.handle,
                    targetView.keyBoard.cryptor.handle);
            if (result.getErrorCode() != 0) {
                throw new CodeException(result.getErrorCode()
                        + "", "SipCryptor CheckInputValueMatch");
            }
            equalsRet = result.getBoolResult();
        }
        return equalsRet;
    }

    /**
     * Unlike checkMatch, this ignores plain state and lets a CodeException reach the caller.
     */
    public boolean isInputMatchedRegex() throws CodeException {
        boolean result = false;
        if (this.keyBoard != null) {
            result = keyBoard.isInputMatchedRegex();
        }
        return result;
    }

    public boolean isKeyBoardShowing() {
        return this.keyBoard != null ? (this.keyBoard.isShowing()) : false;
    }

    /**
     * <p>获取数字键盘是否显示特殊字符
     *
     * @return : true-数字键盘显示特殊字符, false-数字键盘不显示特殊字符
     * @see : 默认情况下为 true
     */
    public boolean isSymbolKeyboardDisplay() {
        return symbolKeyboard;
    }

    /**
     * Reacts to this keyboard callback by dismissing the security keyboard.
     */
    @Override
    public void onClickDown() {
        hideSecurityKeyBoard();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The system soft input is hidden each time an input connection is created, while the
        // connection itself is still returned to the framework.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        this.hideSoftInput();
        return connection;
    }

    /**
     * Deletes the last character of the text, not the one at the caret; the length is captured
     * before posting. It returns true only in encrypted state with non-empty text, and false in
     * plain state or when empty.
     */
    @Override
    public boolean onDeleteCharacters() {
        boolean isContinue = false;
        final Editable editable = getText();
        int length = editable.length();
        if (editable.length() > 0) {
            this.activity.runOnUiThread(new Runnable() {

                private SipEditText editText;

                public void run() {
                    editable.delete(length - 1, length);
                }
            });
            if (encryptState) {
                isContinue = true;
            }
        }

        return isContinue;
    }

    @Override
    protected void onDetachedFromWindow() {
        this.hideSecurityKeyBoard();
        super.onDetachedFromWindow();
    }

    @Override
    public void onHideKeyboard() {
        if (delegator != null) {
            // Reports the keyboard height to the delegator, so keyBoard must be non-null when the
            // keyboard sends this callback.
            delegator.afterKeyboardHidden(this, keyBoard.height);
        }
    }

    /**
     * Rejects values unless the whole string matches inputRegex, and an invalid pattern also
     * rejects them. Accepted input is dropped once the text reaches maxLength. The return value is
     * true only for accepted input in encrypted state.
     */
    @Override
    public boolean onInsertCharacters(String values) {
        boolean isContinue = false;
        final Editable editable = getText();
        try {
            if (this.inputRegex != null) {
                if (!Pattern.matches(this.inputRegex, values)) {
                    MLog.traceInfo("[SipEditText:onInsertCharacters]character doesnot match inputRegex");
                    return false;
                }
            }
        } catch (PatternSyntaxException e) {
            MLog.traceError("[SipEditText:onInsertCharacters]PatternSyntaxException: "
                    + e.getMessage());
            return false;
        }
        if (editable.length() < maxLength) {
            // An empty field also resets the native cryptor, so encrypted input never builds on
            // characters left behind after the visible text was emptied.
            if (editable.length() == 0) {
                this.clear();
            }
            // 密文状态
            if (encryptState) {
                if (getText().length() < maxLength) {
                    if (!lastCharacterShown) {
                        insertText(maskChar);
                    } else {
                        handler.removeCallbacks(maskLastCharTask);
                        maskLastChar();
                        insertText(values);
                        handler.postDelayed(maskLastCharTask, 500);
                    }
                }
                isContinue = true;
            } else {
                // 明文状态
                final int selectionStart = getSelectionStart();
                this.activity.runOnUiThread(new Runnable() {

                    private SipEditText editText;

                    public void run() {
                        editable.insert(selectionStart, values);
                    }

                });
            }
        }
        return isContinue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MLog.traceInfo("[SipEditText:onKeyDown]KEYCODE_BACK");
                // While the security keyboard is visible, Back only dismisses it and the event is
                // consumed.
                if (keyBoard != null && keyBoard.isShowing()) {
                    MLog.traceInfo("[SipEditText:onKeyDown]keyboard is showing");
                    this.hideSecurityKeyBoard();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // D-pad center sets TYPE_NULL on press and then falls through to the default
                // handling; onKeyUp opens the keyboard.
                this.setInputType(InputType.TYPE_NULL);
                this.setSelection(this.getText().length());
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // On release it opens the security keyboard and switches to a password text type
                // with the caret at the end.
                openKeyBoard();
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.setSelection(this.getText().length());
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState. Settings and text come back first, and
        // initSecurityKeyBoard then builds the keyboard with the restored settings. Only after
        // that can the serialized cryptor replace the new one, with inputLength set to the
        // restored text length.
        if (state instanceof Bundle) {
            // 校验项参数
            this.restoreState((Bundle) state);
            // 原Edit内容
            String input = ((Bundle) state).getString("input");
            this.setText(input);
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            this.setSelection(input.length());
            this.initSecurityKeyBoard();
            // 密码原值恢复
            if (((Bundle) state).getSerializable("keyBoard") != null) {
                this.keyBoard.inputLength = input.length();
                this.keyBoard.cryptor = (SipCryptor) ((Bundle) state).getSerializable("keyBoard");
            }
            // The framework's own state travels nested under "instanceState" and is handed back to
            // the superclass last.
            super.onRestoreInstanceState(((Bundle) state)
                    .getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state, the visible text, the settings and the cryptor into one
        // Bundle. The cryptor can be stored with putSerializable because SipCryptor is
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putString("input", this.getText().toString());
        this.saveState(bundle);

        if (keyBoard != null && keyBoard.cryptor != null) {
            bundle.putSerializable("keyBoard", keyBoard.cryptor);
        }

        return bundle;
    }

    @Override
    public void onShowKeyboard() {
        if (delegator != null) {
            // Called from showSecurityKeyBoard through manager.listener before the window is
            // added, passing the keyboard height.
            delegator.beforeKeyboardShow(this, keyBoard.height);
        }
    }

    /**
     * <p>
     * 设置密码输入框的加密状态，已有输入时会被清空<BR>
     *
     * @param : true-密文状态, false-明文状态。默认为true<BR>
     */
    public void setEncryptState(boolean outside) {
        // Changing state wipes any existing input, both visible and native, so masked and plain
        // characters are never mixed.
        this.encryptState = outside;
        if (getInputLength() > 0) {
            clear();
        }
    }

    /**
     * <p>
     * 设置是否短暂显示最后输入的字符（0.5s后替换为掩码）
     */
    public void setInputDisplayAnimation(boolean shown) {
        this.lastCharacterShown = shown;
    }

    /**
     * <p>
     * 设置单个输入字符需满足的正则表达式
     */
    public void setInputRegex(String inputRegex) {
        // The keyboard copy is updated when it exists; the local copy drives the check in
        // onInsertCharacters and later keyboard creation.
        if (keyBoard != null) {
            keyBoard.inputRegex = inputRegex;
        }
        this.inputRegex = inputRegex;
        MLog.traceInfo("[SipEditText:setInputRegex]end");
    }

    public void setIsBlankSpace(boolean blankSpace) {
        if (keyBoard != null) {
            keyBoard.setIsBlankSpace(blankSpace);
        }
        this.blankSpace = blankSpace;
    }

    /**
     * <p>
     * 设置键盘按键动画使能状态<BR>
     *
     * @param : true-有动画, false-无动画, 默认为false<BR>
     */
    public void setKeyAnimation(boolean animation) {
        if (keyBoard != null) {
            keyBoard.keyAnimation = (animation);
        }
        this.keyAnimation = (animation);
    }

    /**
     * <p>
     * 正则表达式校验<BR>
     * <BLOCKQUOTE>
     * <p>
     * <b>提示</b><BR>
     * 如果需要同时设置多个条件，那么只需要使用以下正则规则，例如： matchRegex =
     * ".*(?=" + pregLength + ")(?=" + pregNum + ")(?=" + pregLetter + ")$" ;
     * pregLength = "^.{" + 1 + ",}"; pregNum = "(?=.*[0-9]).*"; pregLetter =
     * "(?=.*[a-z]).*"
     * </BLOCKQUOTE>
     *
     * @param: String 设置的正则表达式
     */
    public void setMatchRegex(String matchRegex) {
        // Errors from the keyboard are only logged; the local value is stored regardless and used
        // by checkMatch in plain state.
        if (keyBoard != null) {
            try {
                keyBoard.setMatchRegex(matchRegex);
            } catch (CodeException e) {
                MLog.traceError("[SipEditText:setMatchRegex] CodeException: " + e.code);
            }
        }
        this.matchRegex = (matchRegex);
    }

    /**
     * 设置最大长度
     */
    public void setMaxLength(int maxLength) {
        // Over-long text is cleared, not truncated, even when the new limit is ignored. With 3
        // characters, setMaxLength(0) clears them but keeps the old limit. A positive limit
        // replaces any existing filters with a single LengthFilter.
        if (getInputLength() > maxLength) {
            this.clear();
        }
        if (maxLength > 0) {
            this.maxLength = maxLength;
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    maxLength)});
        }
    }

    /**
     * Only stored; the key reaches a cryptor when initSecurityKeyBoard next creates or re-applies
     * settings to the keyboard.
     */
    public void setPublicKeyAndSignature(int id, String key, String signature) {
        this.publicKeyId = id;
        this.publicKey = key;
        this.signature = signature;
    }

    public void setSIPKeyBoardType(int type) {
        // Ignored once the keyboard exists.
        if (this.keyBoard == null) {
            this.keyBoardType = type;
        }
    }

    public void setServerRandom(String serverRandom) {
        // Stored first, so the value survives even if pushing it to an existing keyboard throws.
        this.serverRandom = serverRandom;
        if (keyBoard != null) {
            try {
                keyBoard.setServerRandom(serverRandom);
            } catch (CodeException e) {
                MLog.traceError("setServerRandom exception: " + e);
            }
        }
    }

    /**
     * <p>
     * 设置键盘显示与隐藏的回调代理
     *
     * @param : delegator 回调代理
     */
    public void setSipDelegator(SipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    /**
     * <p>
     * 设置数字键盘是否显示特殊字符<BR>
     */
    public void setSymbolKeyboardDisplay(boolean display) {
        if (keyBoard != null) {
            keyBoard.setSymbolKeyboardDisplay(display);
        }
        this.symbolKeyboard = display;
    }

    /**
     * <p>
     * 设置是否点击密码键盘外部区域后使密码键盘自动消失
     *
     * @param : true-自动消失, false-不自动消失。默认为 false
     */
    public void setWatchOutside(boolean watch) {
        if (keyBoard != null) {
            keyBoard.setDismissOnOutsideTouch(watch);
        }
        this.watchOutside = watch;
    }

    /**
     * <p>展示密码键盘
     */
    public void showSecurityKeyBoard() {
        // Skipped when the keyboard is already showing, or when the manager lacks its root layout
        // or Activity.
        if (this.keyBoard != null && !this.keyBoard.isShowing()) {
            KeyboardManager manager = this.keyBoard;
            if (manager.rootLayout != null && manager.activity != null) {
                if (manager.listener != null) {
                    manager.listener.onShowKeyboard();
                }
                // 默认显示字母键盘，隐藏其余键盘
                if (manager.mainKeyboard != null) {
                    manager.mainKeyboard.setVisibility(View.VISIBLE);
                    QwertyKeyboard qwertyKeyboard = manager.mainKeyboard;
                    if (qwertyKeyboard.isShifted()) {
                        qwertyKeyboard.releaseShift();
                    }
                    if (manager.numericKeyboard != null) {
                        manager.numericKeyboard.setVisibility(View.GONE);
                    }
                    if (manager.alternateKeyboard != null) {
                        manager.alternateKeyboard.setVisibility(View.GONE);
                    }
                }
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = manager.height;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // Touches outside pass to the windows behind, with outside events reported. The
                // overlay never takes input focus, so the EditText keeps it, and FLAG_SECURE keeps
                // its contents out of screenshots.
                params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_SECURE;
                params.format = PixelFormat.RGBA_8888;
                // Set before addView so that isShowing already reports true while the window is
                // being added.
                manager.showing = true;
                ((WindowManager) manager.activity.getSystemService(Context.WINDOW_SERVICE))
                        .addView(manager.rootLayout, params);
            }
        }
    }

}
