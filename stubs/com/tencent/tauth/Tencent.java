// Stand-in for the QQ SDK's Tencent (sign-in service): QQ sign-in, answered on the device, not by a server.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With no QQ app or QQ server to talk to, login answers as the sign-in service would: an openid
 * fixed for this app id on this device (from app id + ANDROID_ID) and fresh random tokens. A
 * sign-in fails when QQ (com.tencent.mobileqq) is not on the device. An answer that comes back as
 * an activity result is read from the extra "key_response" (JSON).
 */
public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final long EXPIRES_IN = 7776000L;

    private final String appId;
    private final Context context;
    private IUiListener loginListener;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * The answer reaches the listener on the activity's UI thread.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        loginListener = listener;
        final Object answer;
        if (!isQQInstalled()) {
            answer = new UiError(-1, "QQ not installed", null);
        } else {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
                response.put("openid", randomHex(UUID.nameUUIDFromBytes((appId + androidId()).getBytes())));
                response.put("access_token", randomHex(UUID.randomUUID()));
                response.put("pay_token", randomHex(UUID.randomUUID()));
                response.put("expires_in", EXPIRES_IN);
                response.put("scope", scope);
                answer = response;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer instanceof UiError) {
                    listener.onError((UiError) answer);
                } else {
                    listener.onComplete(answer);
                }
            }
        });
    }

    /**
     * Hands an answer carried by an activity result to the listener; false when there is none.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return deliver(data, listener);
    }

    /**
     * As onActivityResultData, for the listener of this instance's last login.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return deliver(data, loginListener);
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        deliver(data, listener);
    }

    private static boolean deliver(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        if (data.hasExtra("key_response")) {
            String response = data.getStringExtra("key_response");
            JSONObject json = null;
            try {
                json = response != null ? new JSONObject(response) : null;
            } catch (JSONException e) {
                json = null;
            }
            if (json != null) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(-1, "malformed response", response));
            }
            return true;
        }
        return false;
    }

    private boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String androidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    private static String randomHex(UUID uuid) {
        return uuid.toString().replace("-", "").toUpperCase();
    }
}
