/*
 * Cordova entry point that runs MEFilter.filterImage on the Cordova thread pool and reports the
 * outcome through the callback. Any exception becomes an error callback carrying its text.
 * Otherwise the result bitmap is base64-encoded through FilterUtils, recycled, and sent as the
 * success value.
 */
package com.me.filter.plugins;

import android.graphics.Bitmap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * Applies image filters in the background and returns the result as base64.
 */
public class MEFilterPlugin extends CordovaPlugin {
    /**
     * The action name is never read, so every action runs the filter, and true is always returned.
     */
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // The work runs off the calling thread, so execute returns before the callback fires.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitImg = null;
                try {
                    bitImg = MEFilter.filterImage(args, webView.getContext(), cordova.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                    // Returning here keeps a success callback from following the error.
                    return;
                }
                String imgStr = null;
                if (bitImg != null) {
                    imgStr = FilterUtils.bitmapToBase64(bitImg);
                    bitImg.recycle();
                }

                // An empty filter list reports success with null.
                callbackContext.success(imgStr);
                System.gc();
            }
        });
        return true;
    }
}
