/*
 * A result holder that only code in its own package can build, since its constructors are
 * package-private. The value constructors all set code 0. A failure leaves the boolean false and
 * both the string and the array null.
 */
package com.lorvatix.mobile.sipcryptor;

/**
 * What one SipCryptorJni call answers: its code (0 = done) and the one result the call gives.
 */
public final class JniResult {

    private final int errorCode;
    private boolean boolResult;
    private String stringResult;
    private int[] intArrayResult;

    /**
     * Used for both failures and plain successes (code 0 and no value). Java picks this overload
     * for an int literal such as 0.
     */
    JniResult(int errorCode) {
        this.errorCode = errorCode;
    }

    JniResult(boolean result) {
        this(0);
        boolResult = result;
    }

    JniResult(String result) {
        this(0);
        stringResult = result;
    }

    JniResult(int[] result) {
        this(0);
        intArrayResult = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getBoolResult() {
        return boolResult;
    }

    public String getStringResult() {
        return stringResult;
    }

    public int[] getIntArrayResult() {
        return intArrayResult;
    }
}
