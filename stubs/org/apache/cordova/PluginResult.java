// Stand-in for Cordova 2.x's PluginResult: a status and a message already encoded for JavaScript.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pairs a status with a message encoded as a JavaScript literal and a keep-callback flag.
 */
public class PluginResult {
    private final Status status;
    private final String message;
    private boolean keepCallback = false;

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    public PluginResult(Status status) {
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.message = String.valueOf(i);
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    /**
     * Gives the enum, where Cordova returns its ordinal int.
     */
    public Status getStatus() {
        return status;
    }

    /**
     * The message as a JavaScript literal.
     */
    public String getMessage() {
        return message;
    }
}
