// Stand-in for the QQ SDK's QzoneShare (share service): checks a share to Qzone and answers it on the device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class QzoneShare {
    private final Context context;

    public QzoneShare(Context context) {
        this.context = context;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        ShareAnswer.deliver(context, activity, listener, params);
    }
}
