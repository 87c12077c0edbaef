/*
 * Cordova plugin that hands each upload action to a new SoundUpload built with the call's
 * CallbackContext, which sends the answer later; qiNuUpload passes two string arguments and
 * lendCloud passes one. Other actions return false.
 */
package org.apache.cordova.filetransfer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uploads a recorded file; SoundUpload sends the result.
 */
public class FileTransfer extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("qiNuUpload")) {
            new SoundUpload(callbackContext).qiNuUpload(args.getString(0), args.getString(1));
            return true;
        }
        if (action.equals("lendCloud")) {
            new SoundUpload(callbackContext).lendCloud(args.getString(0));
            return true;
        }
        return false;
    }
}
