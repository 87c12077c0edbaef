// Stand-in for the Weibo SDK's SsoHandler (sign-in service): Weibo sign-in, answered on the device, not by a server.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

/**
 * With no Weibo app or server to talk to, authorize answers as the sign-in service would: a uid
 * fixed for this app key on this device (from app key + ANDROID_ID) and a fresh random token.
 * It fails when Weibo (com.sina.weibo) is not on the device. An answer that comes back as an
 * activity result for this handler's request code is read by authorizeCallBack.
 */
public class SsoHandler {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_CODE_SSO_AUTH = 32973;
    static final String EXPIRES_IN = "157679999";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * The answer reaches the listener on the activity's UI thread.
     */
    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        if (!isWeiboInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("Weibo not installed"));
                }
            });
            return;
        }
        final Bundle values = new Bundle();
        values.putString("uid", UUID.nameUUIDFromBytes((authInfo.getAppKey() + androidId()).getBytes()).toString());
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * Only results for this handler's own request code (32973) are read; others are ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException("Weibo sign-in failed"));
        }
    }

    private boolean isWeiboInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String androidId() {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
