/*
 * Activity that starts a QQ login through the Tencent SDK as soon as it is created and acts as the
 * SDK's listener. The result comes back through onActivityResult into onComplete. That method
 * shows a toast, stores the openid and passes the raw JSON response text to App's
 * contactsCallbackContext. The error and cancel callbacks take no action.
 */
package com.sellarex.cn.me.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sellarex.cn.me.App;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQEntryActivity extends Activity implements IUiListener {

    private Tencent mTencent;
    private String openidString;
    private String api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        api = "YOUR_QQ_APP_ID";
        mTencent = Tencent.createInstance(api, this.getApplicationContext());
        // Passing this as both the activity and the listener means the outcome arrives through
        // onActivityResult below.
        mTencent.login(this, "all", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ app's answer comes back here and reaches this listener through the SDK.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object obj) {
        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
        try {
            // The login response carries access tokens, so it is not logged.
            Log.e("ceshi", "-------------login complete");
            // The openid is read before the callback, so if it is absent the JSONException skips
            // the success call entirely.
            openidString = ((JSONObject) obj).getString("openid");
            App.getInstance().contactsCallbackContext.success(obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError error) {

    }

    @Override
    public void onCancel() {

    }
}
