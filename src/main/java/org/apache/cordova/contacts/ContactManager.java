/*
 * Cordova plugin for four actions: reading phone contacts, opening an SMS compose screen, and QQ
 * and Weibo sign-in. Each execute call first stores its CallbackContext in
 * App.contactsCallbackContext, and every listener answers through that shared field when it fires.
 * A second call made before the first one answers therefore replaces the context that the first
 * answer goes to. Contacts are read on Cordova's thread pool and turned into JSON by
 * ContactsUtils. The logins hand off to the vendors' SDKs, whose listeners send the response or
 * "-1". Unknown actions return false, which Cordova reports as an invalid action.
 */
package org.apache.cordova.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.sellarex.cn.me.App;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone contacts, SMS, and QQ and Weibo sign-in. Every answer goes through
 * App.contactsCallbackContext.
 */
public class ContactManager extends CordovaPlugin {
    private static final int CONTACT_SEND_SMS = 99;
    /**
     * Static, and replaced by each weiboLogin or qqLogin call.
     */
    public static SsoHandler mSsoHandler;
    public static Tencent mTencent;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch, even for actions this plugin does not handle.
        App.getInstance().contactsCallbackContext = callbackContext;
        final Activity activity = cordova.getActivity();
        if (action.equals("contacts")) {
            // The query runs off the UI thread; execute returns true at once and the answer
            // arrives later.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads the shared field when the task runs, so a call made in the
                        // meantime receives this result.
                        App.getInstance().contactsCallbackContext.success(new ContactsUtils(getContacts(activity)).nameNumber());
                    } catch (JSONException e) {
                        // A failure while building the JSON answers "-1".
                        App.getInstance().contactsCallbackContext.error("-1");
                    }
                }
            });
            return true;
        }
        if (action.equals("sendSms")) {
            // MEAndroid.onActivityResult answers this request code.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + args.getString(0)));
            // Argument 0 is the recipient used in the smsto: URI and argument 1 pre-fills the
            // message body.
            intent.putExtra("sms_body", args.getString(1));
            activity.startActivityForResult(intent, CONTACT_SEND_SMS);
            return true;
        }
        if (action.equals("qqLogin")) {
            // A new Tencent instance is created on every login call.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
            mTencent.login(activity, "all", new QQEntryListener());
            return true;
        }
        if (action.equals("weiboLogin")) {
            mSsoHandler = new SsoHandler(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                    "YOUR_WEIBO_REDIRECT_URL", "all"));
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    JSONObject json = new JSONObject();
                    try {
                        // Each Bundle entry is copied; a JSONException stops the copying at that
                        // key, but the entries copied so far are still sent as a success.
                        for (String key : values.keySet()) {
                            json.put(key, values.get(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    App.getInstance().contactsCallbackContext.success(json);
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // Errors and cancellation both answer "-1", so the page cannot tell them
                    // apart.
                    App.getInstance().contactsCallbackContext.error("-1");
                }

                @Override
                public void onCancel() {
                    App.getInstance().contactsCallbackContext.error("-1");
                }
            });
            return true;
        }
        return false;
    }

    private static List<ContactsModel> getContacts(Activity activity) {
        List<ContactsModel> contacts = new ArrayList<ContactsModel>();
        // The projection order fixes column 0 as the name and column 1 as the number; the phone
        // table has one row per number, so a contact with two numbers appears twice.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        // A null cursor gives an empty list, which is still answered as a success.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new ContactsModel(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return contacts;
    }

    public static class QQEntryListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The SDK response is sent as its string form, not as a JSON object.
            App.getInstance().contactsCallbackContext.success(response.toString());
        }

        @Override
        public void onError(UiError e) {
            App.getInstance().contactsCallbackContext.error("-1");
        }

        @Override
        public void onCancel() {
            App.getInstance().contactsCallbackContext.error("-1");
        }
    }
}
