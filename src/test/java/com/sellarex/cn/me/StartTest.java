/*
 * Checks start-up under Robolectric: the web view's last loaded URL, the application object, image
 * loader setup, a dialog shown at launch and gone after six seconds, and battery broadcast values
 * copied into MEAndroid's static fields.
 */
package com.sellarex.cn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, and the README's start command: prints the URL that MEAndroid's CordovaWebView loaded. */
public class StartTest extends HostTest {

    @Test
    public void launcherShowsThePage() {
        String url = shadowOf(MEAndroid.webview).getLastLoadedUrl();
        System.out.println(url);
        assertEquals("file:///android_asset/fma_app/index.html?app=android", url);
        assertEquals(App.getInstance(), activity.getApplication());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advances the main looper's clock six seconds, running the delayed tasks due by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 42).putExtra("voltage", 3900).putExtra("temperature", 312));
        // The broadcast reaches receivers only when the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(42, MEAndroid.BatteryN);
        assertEquals(3900, MEAndroid.BatteryV);
        assertEquals(312, MEAndroid.BatteryT);
    }
}
