/*
 * Character tables the keyboard views read to label their keys: three QWERTY letter rows of 10, 9
 * and 7 keys and four symbol rows of 10, 10, 7 and 5.
 */
package com.lorvatix.mobile.keyboard;

/**
 * The characters of the keys: the letter rows (lower case; shift re-cases them) and the four rows
 * of the symbol keyboard, which together hold the 32 printable ASCII punctuation characters.
 */
public final class KeyChars {

    public static final char[] TOP_ROW = "qwertyuiop".toCharArray();
    public static final char[] MIDDLE_ROW = "asdfghjkl".toCharArray();
    public static final char[] BOTTOM_ROW = "zxcvbnm".toCharArray();

    public static final char[] FIRST_ROW_CHARS = "!@#$%^&*()".toCharArray();
    public static final char[] SECOND_ROW_CHARS = "`~-_=+[]{}".toCharArray();
    /**
     * After the escapes this row holds seven characters: backslash, vertical bar, semicolon,
     * colon, apostrophe, double quote and comma.
     */
    public static final char[] THIRD_ROW_CHARS = "\\|;:'\",".toCharArray();
    public static final char[] FOURTH_ROW_CHARS = ".<>/?".toCharArray();

    private KeyChars() {
    }
}
