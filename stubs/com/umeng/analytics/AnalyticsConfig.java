// Stand-in for Umeng analytics' AnalyticsConfig: keeps the app key and channel; nothing is sent.
package com.umeng.analytics;

import android.util.Log;

public final class AnalyticsConfig {
    static final String TAG = "UmengAnalytics";

    static String appkey;
    static String channel;

    private AnalyticsConfig() {
    }

    public static void setAppkey(String key) {
        appkey = key;
        Log.d(TAG, "appkey " + key);
    }

    public static void setChannel(String name) {
        channel = name;
        Log.d(TAG, "channel " + name);
    }
}
