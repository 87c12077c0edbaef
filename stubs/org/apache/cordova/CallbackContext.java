// Stand-in for Cordova 2.x's CallbackContext: carries one call's result back to the page.
package org.apache.cordova;

import android.util.Log;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    /**
     * A result without keepCallback ends the call; later results are dropped, as in Cordova.
     */
    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                Log.w("CordovaPlugin", "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(Status.ERROR, message));
    }
}
