package com.wellano.qrcodethree.util;

/**
 * Empty checks for text: null and "" are empty.
 */
public class EmptyUtils {

    /**
     * Whitespace is not empty: " " has length 1.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
