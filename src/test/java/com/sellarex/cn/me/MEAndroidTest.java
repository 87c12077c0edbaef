/*
 * Drives MEAndroid under Robolectric and judges it mostly by the last URL its web view was told to
 * load. A deep link arrives as a VIEW intent. Its path query becomes a page call by the
 * nine-second mark. A pending jump can also come from App's jump path or from the url entry in
 * ACache, and it is opened as the activity pauses or stops. Each jump is cleared once it has been
 * used. Other tests cover the page's pause and resume calls, how keys and layout changes set
 * HIDE_NAVIGATION, the memory log file and the activity's public helpers. openWith and the memory
 * test replace the inherited controller, so later lifecycle calls in those tests act on the new
 * activity.
 */
package com.sellarex.cn.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** MEAndroid: deep link and pending jump, lifecycle and keys, the memory log, public calls. */
public class MEAndroidTest extends HostTest {

    /**
     * Builds a fresh MEAndroid from a VIEW intent for the given link, lets nine seconds of
     * main-looper time pass so the delayed jump can run, and returns the web view's last loaded
     * URL.
     */
    private String openWith(String data) {
        controller = Robolectric.buildActivity(MEAndroid.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(data))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return shadowOf(MEAndroid.webview).getLastLoadedUrl();
    }

    @Test
    public void deepLinkOpensItsViewAfterNineSeconds() {
        controller = Robolectric.buildActivity(MEAndroid.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sellarexme://open?path=home"))).setup();
        // At eight seconds only the start page has been loaded, so the jump has not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("file:///android_asset/fma_app/index.html?app=android", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        // The ninth second brings the changeView call, with the link's path as a quoted string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:GM.changeView(\"home\")", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        // the jump is spent: the cache is cleared
        assertNull(ACache.get(activity).getAsJSONObject("url"));
        // the spent link does not jump again when the app comes back
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // A resume on its own sends the page nothing, so the onPause call from the pause stays the
        // last one and no second changeView appears.
        assertEquals("javascript:GM.onPause()", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        // a second link reaches the running app while it is in the background
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sellarexme://open?path=wallet%2Fcards")));
        // The link handed over by newIntent while paused has jumped within nine seconds of the
        // resume.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The %2F decodes to a slash, which the page call writes escaped as \/.
        assertEquals("javascript:GM.changeView(\"wallet\\/cards\")", shadowOf(MEAndroid.webview).getLastLoadedUrl());
    }

    @Test
    public void deepLinkToTheWebOpensTheBrowseView() {
        // A path that decodes to an http URL goes to changeBrowseView rather than changeView, with
        // every slash escaped.
        assertEquals("javascript:GM.changeBrowseView(\"http:\\/\\/example.com\\/a\")",
                openWith("sellarexme://open?path=http%3A%2F%2Fexample.com%2Fa"));
    }

    @Test
    public void emptyPathJumpsNowhere() {
        // With an empty path, nine seconds pass without any page call, so the start page is still
        // the last load.
        assertEquals("file:///android_asset/fma_app/index.html?app=android", openWith("sellarexme://open?path="));
    }

    @Test
    public void pendingJumpOpensAtPauseAtOnce() {
        // A jump path set on App is opened during pause itself, with no wait, and is then cleared
        // so it fires only once.
        App.getInstance().setJumpPath("mine");
        controller.pause();
        assertEquals("javascript:GM.changeView(\"mine\")", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        assertNull(App.getInstance().getJumpPath());
    }

    @Test
    public void cachedJumpSurvivesARestart() throws Exception {
        // An object under url, with its path in glipush, has been opened as changeView by the time
        // the activity has paused and stopped.
        ACache.get(activity).put("url", new JSONObject().put("glipush", "list"));
        controller.pause().stop();
        assertEquals("javascript:GM.changeView(\"list\")", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        assertNull(ACache.get(activity).getAsJSONObject("url"));
    }

    @Test
    public void lifecycleTellsThePageAndKeysAreHandled() {
        controller.pause();
        assertEquals("javascript:GM.onPause()", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        // onResume reaches the page when the activity restarts from stop. A plain resume sends
        // nothing.
        controller.stop().restart();
        assertEquals("javascript:GM.onResume()", shadowOf(MEAndroid.webview).getLastLoadedUrl());
        controller.start().resume();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags first shows that the volume key itself sets HIDE_NAVIGATION again.
        decor.setSystemUiVisibility(0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void softKeyboardHidesTheNavigationBar() {
        View main = activity.findViewById(R.id.main_layout);
        View decor = activity.getWindow().getDecorView();
        int w = main.getWidth();
        int h = main.getHeight();
        // Half height, as with a keyboard open, and then full height again are both height changes
        // at the same width. Each one sets HIDE_NAVIGATION anew after the flags were cleared.
        for (int height : new int[] { h / 2, h }) {
            decor.setSystemUiVisibility(0);
            main.layout(0, 0, w, height);
            assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // a first layout, or another width, is no keyboard
        decor.setSystemUiVisibility(0);
        main.layout(0, 0, w / 2, h / 3);
        // Zero means no flag at all was set, not only HIDE_NAVIGATION.
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void memoryLogAppendsALinePerPeriod() throws Exception {
        // The log is turned on with a two-second period before the activity is built, so setup
        // already sees these settings.
        App.getInstance().openNC = true;
        App.getInstance().openNCtime = 2;
        controller = Robolectric.buildActivity(MEAndroid.class).setup();
        File log = new File(new HardwareMsg(controller.get()).getFilePath(), "neicun.txt");
        // A first line is written during setup, before any looper time passes.
        String first = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The line names the current screen and the time, then total, free and app memory, then
        // CPU use as a plain decimal percent, and ends in CRLF.
        assertTrue(first, first.matches("当前界面:.*,时间:.*,总内存: .+,可用内存: .+,当前应用内存:.+,CPU使用率:[0-9.]+%\r\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds add exactly one line.
        assertEquals(2, new String(Files.readAllBytes(log.toPath()), "UTF-8").split("\r\n").length);
    }

    @Test
    public void publicCalls() throws Exception {
        File dst = new File(activity.getCacheDir(), "web");
        // copy_assert_dir copies the fma_app asset folder, index.html and cordova.js included,
        // into dst, which is given with a trailing slash.
        assertTrue(activity.copy_assert_dir("fma_app", dst.getPath() + "/"));
        assertTrue(new File(dst, "index.html").length() > 0);
        assertTrue(new File(dst, "cordova.js").exists());

        File copy = new File(activity.getCacheDir(), "copy");
        // copyDir copies the whole tree, and copyfile copies one file byte for byte under a new
        // name.
        MEAndroid.copyDir(dst.getPath(), copy.getPath());
        MEAndroid.copyfile(new File(dst, "index.html").getPath(), new File(copy, "again.html").getPath());
        assertArrayEquals(Files.readAllBytes(new File(dst, "index.html").toPath()),
                Files.readAllBytes(new File(copy, "again.html").toPath()));
        assertTrue(new File(copy, "cordova.js").exists());

        assertEquals("official", activity.getFromAssets("sourceid.dat"));
        // A missing asset gives an empty string rather than null.
        assertEquals("", activity.getFromAssets("missing.dat"));
        // The first call reports a first boot and the repeat does not, so the answer depends on
        // earlier calls.
        assertTrue(activity.is_first_boot());
        assertFalse(activity.is_first_boot());
        // MD5Encode gives lowercase hex and maps null to null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.MD5Encode("abc"));
        assertNull(activity.MD5Encode(null));
        assertEquals("30820122", activity.getSignature());
        // The work directory is fma_app inside the path that getDatabasePath gives for temp.
        assertTrue(activity.get_work_web_dir().endsWith(activity.getDatabasePath("temp").getPath() + "/fma_app"));

        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        String saved = activity.saveBitmap(picture);
        assertTrue(saved.endsWith("/t_share_pic.png"));
        assertTrue(new File(saved).length() > 0);

        activity.refreshPhoto();
        // The first broadcast that refreshPhoto sends has the MEDIA_MOUNTED action.
        assertEquals(Intent.ACTION_MEDIA_MOUNTED, shadowOf(activity).getBroadcastIntents().get(0).getAction());
    }
}
