package com.allalor.amigo.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** True when text holds part; a null text or part gives false. */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
