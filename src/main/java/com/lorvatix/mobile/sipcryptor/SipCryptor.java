/*
 * A serializable wrapper around one SipCryptorJni handle: create gets a new handle from Create,
 * and release hands it back to Release. Only the long is written when the object is serialized.
 */
package com.lorvatix.mobile.sipcryptor;

import android.content.Context;

import java.io.Serializable;

/**
 * A password field's cryptor: only its handle into SipCryptorJni, so a saved state (a Bundle)
 * never holds the typed characters; after the process ends the handle is stale and each call on
 * it answers SipCryptorJni.UNKNOWN_HANDLE.
 */
public class SipCryptor implements Serializable {

    public long handle;

    private SipCryptor(long handle) {
        this.handle = handle;
    }

    /**
     * Each call makes a new handle with its own empty input.
     */
    public static SipCryptor create(Context context) throws CodeException {
        return new SipCryptor(SipCryptorJni.Create());
    }

    /** Wipes and drops the held characters; a second call does nothing. */
    public void release() {
        SipCryptorJni.Release(handle);
    }
}
