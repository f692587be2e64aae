/*
 * Small string helpers: an emptiness check that treats null as empty, and a hash that matches
 * String.hashCode, computed by hand with wrapping int overflow.
 */
package com.ta.utdid2.crypto;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches runs of tab, carriage return and newline only; spaces are not included.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("([\t\r\n])+");

    public static boolean isEmpty(String input) {
        if (input == null || input.length() <= 0) {
            return true;
        }
        return false;
    }

    public static int hashCode(String str) {
        int i = 0;
        // str must not be null; empty gives 0, and "ab" gives 97*31+98 = 3105.
        if (str.length() > 0) {
            char[] chars = str.toCharArray();
            int h = 0;
            while (i < chars.length) {
                h = (h * 31) + chars[i];
                i++;
            }
            i = h;
        }
        return i;
    }
}
