// Stand-in for Umeng push's UmengRegistrar: the device token, derived on the device from ANDROID_ID.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UmengRegistrar {

    private UmengRegistrar() {
    }

    /**
     * SHA-1 hex of the package name and ANDROID_ID once push is enabled; "" before that or when
     * the device has no ANDROID_ID.
     */
    public static String getRegistrationId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.length() == 0 || !PushAgent.getInstance(context).isEnabled()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((context.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
