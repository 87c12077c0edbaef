/*
 * Cordova plugin for video capture and sound recording. captureVideo stores the callback in
 * App.captureCallbackContext and opens VideoActivity, which answers later. startRecord and
 * stopRecord both use the one Record that this plugin instance holds, so a stop reaches the
 * recorder its start used. Their int results are mapped by answer: 1 becomes success(1), and any
 * other value becomes error(-1).
 */
package org.apache.cordova.mediacapture;

import android.content.Intent;

import com.sellarex.cn.me.App;
import com.sellarex.cn.me.video.VideoActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picks a video (VideoActivity answers through App.captureCallbackContext) and records sound.
 */
public class Capture extends CordovaPlugin {
    private final Record record = new Record();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("captureVideo")) {
            App.getInstance().captureCallbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), VideoActivity.class);
            intent.putExtra("time", args.getString(0));
            // Started without a request code, so the only route back to the page is the stored
            // App.captureCallbackContext.
            cordova.getActivity().startActivity(intent);
            return true;
        }
        if (action.equals("startRecord")) {
            answer(record.start(args.getString(0)), callbackContext);
            return true;
        }
        if (action.equals("stopRecord")) {
            answer(record.stop(), callbackContext);
            return true;
        }
        return false;
    }

    private void answer(int result, CallbackContext callbackContext) {
        if (result == 1) {
            callbackContext.success(1);
        } else {
            callbackContext.error(-1);
        }
    }
}
