// Stand-in for the Weibo SDK's WeiboShareSDK (share service): makes an IWeiboShareAPI answered on the device.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WeiboShareSDK {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    /**
     * "Installed" comes from the device's package list. With no Weibo app here, a share is
     * answered the way Weibo answers: an Intent back to the calling activity (onNewIntent), whose
     * extras handleWeiboResponse reads. A share whose web page has no actionUrl fails (code 2).
     */
    private static class WeiboShareAPI implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && appKey.length() > 0 && isWeiboAppInstalled();
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (activity == null || request == null || !isWeiboAppInstalled()) {
                return false;
            }
            int errCode = 2;
            String errStr = "nothing to share: the message has no web page with an actionUrl";
            if (request instanceof SendMultiMessageToWeiboRequest) {
                SendMultiMessageToWeiboRequest send = (SendMultiMessageToWeiboRequest) request;
                if (send.multiMessage != null && send.multiMessage.mediaObject != null
                        && send.multiMessage.mediaObject.actionUrl != null
                        && send.multiMessage.mediaObject.actionUrl.length() > 0) {
                    errCode = 0;
                    errStr = "";
                }
            }
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERRCODE, errCode);
            answer.putExtra(EXTRA_ERRSTR, errStr);
            answer.putExtra(EXTRA_TRANSACTION, request.transaction);
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
            response.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
