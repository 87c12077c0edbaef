// Stand-in for Cordova 2.x's CordovaWebView: the page's window to the plugins. The page's cordova.js
// calls _cordovaNative.exec; each plugin named in config.xml is made once, and results go back to
// the page as cordova.callbackFromNative(...).
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Cordova, where execute runs on the JavaScript bridge thread and results are queued for
 * the page, each exec here is moved to the main thread and each result is sent as its own
 * javascript: URL.
 */
public class CordovaWebView extends WebView {
    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        this(context, null);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
    }

    /**
     * What the page calls. Plugins run on the UI thread, one call at a time.
     */
    public class ExposedJsApi {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String arguments) {
            onUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
                    CordovaPlugin plugin = getPlugin(service);
                    if (plugin == null) {
                        callbackContext.sendPluginResult(new PluginResult(Status.CLASS_NOT_FOUND_EXCEPTION));
                        return;
                    }
                    try {
                        if (!plugin.execute(action, arguments, callbackContext)) {
                            callbackContext.sendPluginResult(new PluginResult(Status.INVALID_ACTION));
                        }
                    } catch (JSONException e) {
                        callbackContext.sendPluginResult(new PluginResult(Status.JSON_EXCEPTION));
                    }
                }
            });
        }
    }

    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = Config.getPluginClass(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
                // The fields are set directly, where Cordova calls the plugin's initialize method.
                plugin.cordova = (CordovaInterface) getContext();
                plugin.webView = this;
                plugins.put(service, plugin);
            } catch (Exception e) {
                Log.e("CordovaLog", "plugin " + className + " could not be made", e);
            }
        }
        return plugin;
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean success = result.getStatus() == Status.OK || result.getStatus() == Status.NO_RESULT;
        final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + success + "," + result.getStatus().ordinal() + "," + result.getMessage() + ","
                + result.getKeepCallback() + ")";
        onUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    private void onUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
