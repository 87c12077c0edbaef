// Stand-in for Umeng's UmengUpdateAgent: keeps the update settings; with no update server, update() only logs.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Unlike Umeng, update() neither contacts a server nor prompts the user; the two settings only
 * reach the log.
 */
public final class UmengUpdateAgent {
    private static final String TAG = "UmengUpdate";

    private static String channel;
    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    public static synchronized void setChannel(String name) {
        channel = name;
    }

    public static synchronized void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static synchronized void update(Context context) {
        Log.d(TAG, "no update server: " + context.getPackageName() + " (channel " + channel
                + ", only wifi " + updateOnlyWifi + ") is not checked");
    }
}
