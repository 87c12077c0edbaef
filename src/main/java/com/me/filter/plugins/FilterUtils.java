/*
 * Turns a bitmap into a single-line base64 string of its PNG bytes, so image data can be passed
 * around as plain text.
 */
package com.me.filter.plugins;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片与 base64 之间的转换。
 */
public class FilterUtils {

    /**
     * PNG (lossless, same size) encoded as base64 without line breaks; null gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller gets null, the same as for a null bitmap, so null alone
            // doesn't tell the two cases apart.
            return null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
