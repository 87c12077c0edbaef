// Stand-in for the QQ SDK's QQShare (share service): checks a share to a QQ friend and answers it on the device.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class QQShare {
    private final Context context;

    public QQShare(Context context) {
        this.context = context;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ShareAnswer.deliver(context, activity, listener, params);
    }
}
