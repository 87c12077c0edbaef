package com.sellarex.cn.me;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MEAndroid as the launcher does and calls plugins the way the page does: through the
 * CordovaWebView's bridge, reading the answer from the JavaScript the host loads back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    private static final Pattern RESULT =
            Pattern.compile("javascript:cordova\\.callbackFromNative\\(\"([^\"]*)\",(true|false),\\d+,(.*),(true|false)\\)");
    protected ActivityController<MEAndroid> controller;
    protected MEAndroid activity;
    private int callbackId;
    /** Whether the last answer was a success. */
    protected boolean ok;

    @Before
    public void startApp() {
        // An installed app is always signed; Robolectric's package has no signature.
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820122") };
        controller = Robolectric.buildActivity(MEAndroid.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the page is sent callbackId's answer; returns its message. */
    protected String answer(String id) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(MEAndroid.webview).getLastLoadedUrl();
            Matcher m = url == null ? null : RESULT.matcher(url);
            if (m != null && m.matches() && m.group(1).equals(id)) {
                ok = Boolean.parseBoolean(m.group(2));
                return m.group(3);
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Sends the call without waiting; returns its callback id. */
    protected String send(String service, String action, String args) {
        String id = service + (++callbackId);
        CordovaWebView.ExposedJsApi bridge = (CordovaWebView.ExposedJsApi)
                shadowOf(MEAndroid.webview).getJavascriptInterface("_cordovaNative");
        assertNotNull(bridge);
        bridge.exec(service, action, id, args);
        return id;
    }

    /** The string that a message literal holds. */
    protected static String text(String message) throws org.json.JSONException {
        return new org.json.JSONArray("[" + message + "]").getString(0);
    }

    /** Puts an app on the device's package list. */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The next activity started, waiting for a background thread to start it. */
    protected Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    protected String exec(String service, String action, String args) throws InterruptedException {
        return answer(send(service, action, args));
    }
}
