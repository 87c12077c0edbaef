// Stand-in for the Weibo SDK's AuthInfo: the app's Weibo sign-in settings (app key, redirect URL, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Only the app key is used here; the redirect URL and scope matter to the real sign-in server.
 */
public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
