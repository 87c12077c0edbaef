// Stand-in for the Qiniu SDK's UrlSafeBase64: URL-safe Base64 without line breaks, as upload tokens use.
package com.qiniu.android.utils;

import android.util.Base64;

public final class UrlSafeBase64 {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private UrlSafeBase64() {
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    /**
     * Throws IllegalArgumentException when data is not Base64.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, FLAGS);
    }
}
