// Part of the QQ SDK stand-in (QQShare, QzoneShare): checks a share request and answers it on the device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * req_type 1 (a link) needs "targetUrl"; req_type 5 (a local picture) needs "imageLocalUrl"
 * naming an existing file. A well-formed request is answered {"ret":0, "req_type", the target};
 * the answer reaches the listener on the activity's UI thread.
 */
final class ShareAnswer {

    private ShareAnswer() {
    }

    static void deliver(Context context, Activity activity, final IUiListener listener, Bundle params) {
        final Object answer = answer(context, params);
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

    private static Object answer(Context context, Bundle params) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new UiError(-1, "QQ not installed", null);
        }
        int reqType = params.getInt("req_type", 1);
        String key = reqType == 5 ? "imageLocalUrl" : "targetUrl";
        String target = params.getString(key);
        if (target == null || target.length() == 0 || (reqType == 5 && !new File(target).isFile())) {
            return new UiError(-1, key + " missing", target);
        }
        try {
            return new JSONObject().put("ret", 0).put("req_type", reqType).put(key, target);
        } catch (JSONException e) {
            return new UiError(-1, "malformed request", e.getMessage());
        }
    }
}
