// Part of the QQ SDK stand-in (QQShare, QzoneShare): the checks and delivery both share services use.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareAnswer {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private ShareAnswer() {
    }

    static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Hands the answer (a JSONObject for success, a UiError for failure) to the listener on the
     * activity's UI thread.
     */
    static void deliver(Activity activity, final IUiListener listener, final Object answer) {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof UiError) {
                    listener.onError((UiError) answer);
                } else {
                    listener.onComplete(answer);
                }
            }
        });
    }
}
