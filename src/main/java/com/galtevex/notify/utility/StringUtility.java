package com.galtevex.notify.utility;

public class StringUtility {

    /**
     * True for null or an empty string.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
