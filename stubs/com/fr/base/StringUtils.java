// Small replacement for the base library's StringUtils: only the members this project calls.
package com.fr.base;

public class StringUtils {
    public static String perfectStart(String str, String start) {
        return str.startsWith(start) ? str : start + str;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
