// Stand-in for Umeng push's PushAgent: keeps the push settings of this app; no push server is reached.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "UmengPush";
    private static PushAgent instance;

    private boolean enabled;
    private boolean started;
    private boolean mergeNotification = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public synchronized void enable() {
        enabled = true;
        Log.d(TAG, "enabled");
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void onAppStart() {
        started = true;
        Log.d(TAG, "app start, push " + (enabled ? "enabled" : "disabled"));
    }

    /** The misspelling is the name the project calls. */
    public synchronized void setMergeNotificaiton(boolean merge) {
        mergeNotification = merge;
        Log.d(TAG, "merge notifications " + merge + (started ? "" : " (before app start)"));
    }
}
