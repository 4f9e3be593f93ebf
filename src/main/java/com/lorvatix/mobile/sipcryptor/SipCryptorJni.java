/*
 * Stands in for a native cryptor with a table of handles. Create adds a State under a new handle,
 * and Release wipes that State and removes it. Every other call looks its handle up and answers
 * UNKNOWN_HANDLE when it is not in the table. All methods are static synchronized, so the map and
 * every State are touched only under one lock.
 */
package com.lorvatix.mobile.sipcryptor;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;

/**
 * The cryptor calls of the keyboard's native library (which can't be had), done in Java with the
 * JDK's crypto. Each handle holds the typed characters (they live only here, never in the
 * field's text), the match regex, the RSA public key with its index and signature, and the server
 * random. Every call answers a JniResult whose code is 0 when done, else one of the codes below.
 *
 * GetEncryptedValue gives: Base64 (standard alphabet, no line breaks) of
 *     RSA/ECB/PKCS1Padding( UTF-8( typed characters + server random ) )
 * under the key set by SetPublicKey (Base64 X.509 SubjectPublicKeyInfo, PEM armour allowed).
 * The server decrypts it with its private key and takes its random off the end (no random set
 * counts as ""). The signature is kept, not checked: no key to check it with is given.
 */
public final class SipCryptorJni {

    /**
     * The codes a JniResult carries besides 0. UNKNOWN_HANDLE is always checked before the others.
     */
    public static final int UNKNOWN_HANDLE = 1;
    public static final int BAD_ARGUMENT = 2;
    public static final int NO_INPUT = 3;
    public static final int NO_PUBLIC_KEY = 4;
    public static final int BAD_PUBLIC_KEY = 5;
    public static final int ENCRYPT_FAILED = 6;
    public static final int LENGTH_MISMATCH = 7;

    private static final class State {
        /**
         * Starts at 16 chars and only grows. The input is buf[0..len), and every slot past len is
         * kept at zero.
         */
        char[] buf = new char[16];
        int len;
        /**
         * matchRegex and publicKey stay null until SetMatchReg or SetPublicKey succeeds.
         * serverRandom may be null.
         */
        String matchRegex;
        PublicKey publicKey;
        int keyIndex;
        String signature;
        String serverRandom;

        /**
         * Zeroes the whole array, not just the first len chars, and keeps it for the same handle
         * to use again.
         */
        void wipe() {
            Arrays.fill(buf, '\0');
            len = 0;
        }
    }

    /**
     * A handle that is not in this map is unknown, whether it was never issued or has been
     * released.
     */
    private static final Map<Long, State> states = new HashMap<Long, State>();
    private static final SecureRandom random = new SecureRandom();

    private SipCryptorJni() {
    }

    static synchronized long Create() {
        long handle;
        // Draws random values until one is non-zero and unused, so 0 never names a state and no
        // two live states share a handle.
        do {
            handle = random.nextLong();
        } while (handle == 0 || states.containsKey(handle));
        states.put(handle, new State());
        return handle;
    }

    static synchronized void Release(long handle) {
        // remove answers null for an unknown handle, so a second Release finds nothing to wipe.
        State state = states.remove(handle);
        if (state != null) {
            state.wipe();
        }
    }

    public static synchronized JniResult InsertCharacter(long handle, String ch) {
        State s = states.get(handle);
        if (s == null || ch == null) {
            return new JniResult(s == null ? UNKNOWN_HANDLE : BAD_ARGUMENT);
        }
        // Grows to twice the length needed: len 16 plus "a" makes a 34-char array. The old array
        // is zeroed before it is dropped, so no copy of the characters is left behind.
        if (s.len + ch.length() > s.buf.length) {
            char[] bigger = Arrays.copyOf(s.buf, 2 * (s.len + ch.length()));
            Arrays.fill(s.buf, '\0');
            s.buf = bigger;
        }
        // ch may hold several chars, such as a surrogate pair, and all of them are appended in
        // order.
        ch.getChars(0, ch.length(), s.buf, s.len);
        s.len += ch.length();
        return new JniResult(0);
    }

    public static synchronized JniResult DeleteCharacter(long handle) {
        State s = states.get(handle);
        if (s == null || s.len == 0) {
            return new JniResult(s == null ? UNKNOWN_HANDLE : NO_INPUT);
        }
        // Zeroes the removed slot, so slots past len stay at zero. Empty input answers NO_INPUT
        // and changes nothing.
        s.buf[--s.len] = '\0';
        return new JniResult(0);
    }

    public static synchronized JniResult ClearAllCharacters(long handle) {
        State s = states.get(handle);
        if (s == null) {
            return new JniResult(UNKNOWN_HANDLE);
        }
        s.wipe();
        return new JniResult(0);
    }

    public static synchronized JniResult GetEncryptedValue(long handle) {
        State s = states.get(handle);
        // The checks run in order: unknown handle, then missing key, then empty input. A new
        // handle with no key therefore answers NO_PUBLIC_KEY.
        if (s == null || s.publicKey == null || s.len == 0) {
            return new JniResult(s == null ? UNKNOWN_HANDLE : s.publicKey == null ? NO_PUBLIC_KEY : NO_INPUT);
        }
        ByteBuffer input = StandardCharsets.UTF_8.encode(CharBuffer.wrap(s.buf, 0, s.len));
        byte[] suffix = (s.serverRandom == null ? "" : s.serverRandom).getBytes(StandardCharsets.UTF_8);
        byte[] plain = new byte[input.remaining() + suffix.length];
        // encode leaves position at 0, so limit is the number of encoded bytes, and the random's
        // bytes are copied in right after them.
        input.get(plain, 0, input.limit());
        System.arraycopy(suffix, 0, plain, input.limit(), suffix.length);
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, s.publicKey);
            return new JniResult(Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // Most often the input is longer than the key takes (117 bytes for RSA-1024)
            return new JniResult(ENCRYPT_FAILED);
        } finally {
            Arrays.fill(plain, (byte) 0);
            // The encoder's backing array can be longer than its limit, so all of it is zeroed,
            // along with plain, whether encryption worked or not.
            Arrays.fill(input.array(), (byte) 0);
        }
    }

    /** Whether two handles hold the same characters, compared in constant time. */
    public static synchronized JniResult CheckInputValueMatch(long handle1, long handle2) {
        State a = states.get(handle1);
        State b = states.get(handle2);
        if (a == null || b == null) {
            return new JniResult(UNKNOWN_HANDLE);
        }
        // Starting from the XOR of the lengths makes different lengths unequal even when one input
        // is a prefix of the other: "abc" against "abcd" gives 3^4 = 7.
        int diff = a.len ^ b.len;
        // Runs only over the shorter length, so it never reads past either len.
        for (int i = 0; i < Math.min(a.len, b.len); i++) {
            diff |= a.buf[i] ^ b.buf[i];
        }
        return new JniResult(diff == 0);
    }

    /**
     * {number of character classes (digit, ASCII letter, other), 1 when weak: shorter than 6,
     * all one character, or one ascending or descending run}, as SipEditText rates plain text.
     */
    public static synchronized JniResult GetPasswordLevel(long handle, int inputLength) {
        State s = states.get(handle);
        // inputLength must equal the number of chars held: a caller passing 5 while 6 are held
        // gets LENGTH_MISMATCH.
        if (s == null || inputLength != s.len) {
            return new JniResult(s == null ? UNKNOWN_HANDLE : LENGTH_MISMATCH);
        }
        int digit = 0, letter = 0, other = 0;
        for (int i = 0; i < s.len; i++) {
            char c = s.buf[i];
            // isDigit also counts non-ASCII digits, but letters are ASCII only, so "é" counts as
            // other.
            if (Character.isDigit(c)) {
                digit = 1;
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                letter = 1;
            } else {
                other = 1;
            }
        }
        // Input shorter than 6 is always weak, which also keeps buf[1] below in range.
        boolean weak = s.len < 6;
        if (!weak) {
            // Weak means one step of −1, 0 or 1 between all neighbours. "123456", "aaaaaa" and
            // "fedcba" are weak, while "135790" is not, since its step is 2.
            int step = s.buf[1] - s.buf[0];
            weak = Math.abs(step) <= 1;
            for (int i = 2; weak && i < s.len; i++) {
                weak = s.buf[i] - s.buf[i - 1] == step;
            }
        }
        // For example, "abc123!x" gives {3, 0} and "123456" gives {1, 1}.
        return new JniResult(new int[]{digit + letter + other, weak ? 1 : 0});
    }

    /** Whether the whole input matches regex (or, when it is null, the one SetMatchReg set). */
    public static synchronized JniResult CheckCharactersMatchReg(long handle, String regex) {
        State s = states.get(handle);
        if (s == null) {
            return new JniResult(UNKNOWN_HANDLE);
        }
        // A regex passed in is used once and not stored. With no regex passed and none set, the
        // answer is true.
        String pattern = regex != null ? regex : s.matchRegex;
        try {
            // Pattern.matches needs the whole input to match. It reads the chars through a
            // CharBuffer view of buf, so no String is made from them.
            return new JniResult(pattern == null || Pattern.matches(pattern, CharBuffer.wrap(s.buf, 0, s.len)));
        } catch (PatternSyntaxException e) {
            return new JniResult(BAD_ARGUMENT);
        }
    }

    public static synchronized JniResult SetMatchReg(long handle, String regex) {
        State s = states.get(handle);
        if (s == null) {
            return new JniResult(UNKNOWN_HANDLE);
        }
        try {
            // Compiled only to check the syntax. A null regex throws here as well and answers
            // BAD_ARGUMENT, and the old regex stays in place.
            Pattern.compile(regex);
        } catch (RuntimeException e) {
            return new JniResult(BAD_ARGUMENT);
        }
        s.matchRegex = regex;
        return new JniResult(0);
    }

    public static synchronized JniResult SetPublicKey(long handle, int keyIndex, String key, String signature) {
        State s = states.get(handle);
        if (s == null || key == null) {
            return new JniResult(s == null ? UNKNOWN_HANDLE : BAD_PUBLIC_KEY);
        }
        try {
            // Removes PEM lines such as -----BEGIN PUBLIC KEY----- and all whitespace before
            // decoding. Bad Base64 throws IllegalArgumentException, which is caught below.
            byte[] der = Base64.decode(key.replaceAll("-----[^-]*-----|\\s", ""), Base64.DEFAULT);
            // The key is replaced only when it parses. On failure the earlier key, index and
            // signature all stay.
            s.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return new JniResult(BAD_PUBLIC_KEY);
        }
        s.keyIndex = keyIndex;
        s.signature = signature;
        return new JniResult(0);
    }

    public static synchronized JniResult SetServerRandom(long handle, String random) {
        State s = states.get(handle);
        if (s == null) {
            return new JniResult(UNKNOWN_HANDLE);
        }
        // null is allowed and counts as "" when encrypting. A later call replaces the random.
        s.serverRandom = random;
        return new JniResult(0);
    }
}
