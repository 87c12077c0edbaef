// Stand-in for the QQ SDK's QQShare (share service): checks a share to a QQ friend and answers it on the device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * req_type 1 (a link) needs "targetUrl"; req_type 5 (a picture) needs "imageLocalUrl" naming an
 * existing file. A well-formed request is answered {"ret":0, "req_type", and the target}.
 */
public class QQShare {
    private final Context context;

    public QQShare(Context context) {
        this.context = context;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ShareAnswer.deliver(activity, listener, answer(params));
    }

    private Object answer(Bundle params) {
        if (!ShareAnswer.isQQInstalled(context)) {
            return new UiError(-1, "QQ not installed", null);
        }
        if (params == null) {
            return new UiError(-1, "no share parameters", null);
        }
        int reqType = params.getInt("req_type", 1);
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("req_type", reqType);
            if (reqType == 1) {
                String targetUrl = params.getString("targetUrl");
                if (ShareAnswer.isEmpty(targetUrl)) {
                    return new UiError(-1, "targetUrl missing", null);
                }
                response.put("targetUrl", targetUrl);
            } else if (reqType == 5) {
                String imageLocalUrl = params.getString("imageLocalUrl");
                if (ShareAnswer.isEmpty(imageLocalUrl) || !new File(imageLocalUrl).isFile()) {
                    return new UiError(-1, "imageLocalUrl is not a file", imageLocalUrl);
                }
                response.put("imageLocalUrl", imageLocalUrl);
            } else {
                return new UiError(-1, "unsupported req_type", String.valueOf(reqType));
            }
            return response;
        } catch (JSONException e) {
            return new UiError(-1, "malformed request", e.getMessage());
        }
    }
}
