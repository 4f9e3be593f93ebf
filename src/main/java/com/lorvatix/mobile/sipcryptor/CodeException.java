/*
 * A checked exception that carries a cryptor code beside its message.
 */
package com.lorvatix.mobile.sipcryptor;

/**
 * A cryptor call that ended with a non-zero code; code is the cryptor's code as text.
 */
public class CodeException extends Exception {

    public String code;

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        // For example, "com.lorvatix.mobile.sipcryptor.CodeException: msg (code 4)".
        return super.toString() + " (code " + code + ")";
    }
}
