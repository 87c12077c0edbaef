// Stand-in for Umeng analytics' MobclickAgent: logs page sessions on the device; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng's agent reports these sessions to its servers; here onPause only logs the time since that
 * class's onResume.
 */
public final class MobclickAgent {
    private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

    private MobclickAgent() {
    }

    public static synchronized void onResume(Context context) {
        String page = context.getClass().getName();
        resumedAt.put(page, SystemClock.elapsedRealtime());
        Log.d(AnalyticsConfig.TAG, "resume " + page + " (appkey " + AnalyticsConfig.appkey
                + ", channel " + AnalyticsConfig.channel + ")");
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumedAt.remove(page);
        long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.d(AnalyticsConfig.TAG, "pause " + page + " after " + duration + " ms");
    }
}
