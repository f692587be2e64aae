/*
 * Passes bytes straight to Android's Base64 decoder, which throws IllegalArgumentException on
 * malformed input.
 */
package com.ta.utdid2.crypto;

import android.util.Base64;

public class Base64Coder {
    /**
     * flags are android.util.Base64's, e.g. 2 for NO_WRAP.
     */
    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
