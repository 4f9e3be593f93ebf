/*
 * Stand-in for the bank's secure password field (cn.cmbc.passguard, a vendor library served by no
 * registry): the project's own SipEditText under the names the bank module calls. The password is
 * typed on its secure keyboard and leaves encrypted with the RSA public key and the order's random
 * (getOutput1, SipCryptorJni has the format).
 */
package cn.cmbc.passguard;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;

public class PassGuardEdit extends SipEditText {

    private doAction showAction;
    private doAction hideAction;

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The show and hide actions are told through the field's one delegator
        setSipDelegator(new SipEditTextDelegator() {
            @Override
            public void beforeKeyboardShow(SipEditText view, int keyboardHeight) {
                if (showAction != null) {
                    showAction.doActionFunction();
                }
            }

            @Override
            public void afterKeyboardHidden(SipEditText view, int keyboardHeight) {
                if (hideAction != null) {
                    hideAction.doActionFunction();
                }
            }
        });
    }

    /** Keys show their press (pressed image, preview, sound). */
    public void setButtonPress(boolean press) {
        setKeyAnimation(press);
    }

    public void setPublicKey(int id, String key, String signature) {
        setPublicKeyAndSignature(id, key, signature);
    }

    public void setEncrypt(boolean encrypt) {
        setEncryptState(encrypt);
    }

    public void setCipherKey(String random) {
        setServerRandom(random);
    }

    public void setKeyBoardShowAction(doAction action) {
        showAction = action;
    }

    public void setKeyBoardHideAction(doAction action) {
        hideAction = action;
    }

    public void initPassGuardKeyBoard() {
        initSecurityKeyBoard();
    }

    /** The encrypted password; "" when there is none to give (nothing typed, no key). */
    public String getOutput1() {
        try {
            String data = getEncryptData();
            return data == null ? "" : data;
        } catch (CodeException e) {
            return "";
        }
    }

    /** 0 when nothing has been typed. */
    public int getOutput3() {
        return getInputLength();
    }

    public void destory() {
        try {
            destroyKeyBoard();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
