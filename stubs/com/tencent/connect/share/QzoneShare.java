// Stand-in for the QQ SDK's QzoneShare (share service): checks a share to Qzone and answers it on the device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "targetUrl" is required. A well-formed request is answered {"ret":0, "req_type", "targetUrl"}.
 */
public class QzoneShare {
    private final Context context;

    public QzoneShare(Context context) {
        this.context = context;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        ShareAnswer.deliver(activity, listener, answer(params));
    }

    private Object answer(Bundle params) {
        if (!ShareAnswer.isQQInstalled(context)) {
            return new UiError(-1, "QQ not installed", null);
        }
        if (params == null) {
            return new UiError(-1, "no share parameters", null);
        }
        String targetUrl = params.getString("targetUrl");
        if (ShareAnswer.isEmpty(targetUrl)) {
            return new UiError(-1, "targetUrl missing", null);
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("req_type", params.getInt("req_type", 1));
            response.put("targetUrl", targetUrl);
            return response;
        } catch (JSONException e) {
            return new UiError(-1, "malformed request", e.getMessage());
        }
    }
}
