/*
 * String helpers sharing one SecureRandom: a null-or-empty test, the platform line separator and
 * random strings.
 */
package com.huawei.tep.utils;

import java.security.SecureRandom;

public final class StringUtil {

    /**
     * Falls back to "\n" when the property is unset.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    private static final String DIGITS = "0123456789";

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A random string of the given length: type 1 digits only, 2 letters only, any other type
     * digits and letters.
     */
    public static String createRandomString(int type, int length) {
        // Type 1 draws from 10 characters, type 2 from 52, any other type from all 62; a length of
        // 0 gives an empty string.
        String chars = type == 1 ? DIGITS : type == 2 ? LETTERS : DIGITS + LETTERS;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
