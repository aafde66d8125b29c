/*
 * Returns true at the first char or surrogate pair that falls in a fixed set of emoji-like ranges,
 * and false when none match or the string is empty. Surrogate pairs are rebuilt into code points
 * above 0xFFFF, other chars are compared directly, and a char followed by U+20E3 also counts. A
 * null source throws on length().
 */
package com.allalor.amigo.utils;

public class EmojiFilter {
    // Emoji 过滤工具
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                if (source.length() > 1 && i < source.length() - 1) {
                    int uc = ((codePoint - 0xD800) * 0x400) + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (0x1D000 <= uc && uc <= 0x1F77F) {
                        return true;
                    }
                }
            } else {
                if (0x2100 <= codePoint && codePoint <= 0x27FF && codePoint != 0x263B) {
                    return true;
                } else if (0x2B05 <= codePoint && codePoint <= 0x2B07) {
                    return true;
                } else if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                } else if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                } else if (codePoint == 0xA9 || codePoint == 0xAE || codePoint == 0x303D || codePoint == 0x3030
                        || codePoint == 0x2B55 || codePoint == 0x2B1C || codePoint == 0x2B1B
                        || codePoint == 0x2B50 || codePoint == 0x231A) {
                    return true;
                } else if (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20e3) {
                    return true;
                }
            }
        }
        return false;
    }
}
