package com.zalmefen.connect.utils;

public final class StringUtils {

    /**
     * Hands back the native library's value as it is.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * The value, or "" for null.
     */
    public static String safeString(String value) {
        return value != null ? value : "";
    }
}
