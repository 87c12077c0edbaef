/*
 * Robolectric tests of the gliplug plugin. Each call is sent through HostTest's bridge into a
 * running MEAndroid, and the answer is parsed from the cordova.callbackFromNative JavaScript that
 * the host loads back. Most tests compare the JSON literal of the answer together with the success
 * flag. Tests that touch pictures register MediaProvider under MediaStore.AUTHORITY first. Actions
 * that launch other apps are checked through the intents Robolectric records, and some of those
 * intents are fed back to stand in for the other app returning. The local helpers build base64
 * PNGs to send and decode base64 answers into bitmaps.
 */
package com.sellarex.cn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.sellarex.cn.me.photo.PhotoActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Plugin gliplug, called through the Cordova host as the page calls it. */
public class GliplugTest extends HostTest {

    /** A build whose sourceid.dat names the test channel. */
    public static class TestChannel extends MEAndroid {
        /**
         * Every asset read returns "Androidtest", so the host reads the test channel as its
         * sourceid.
         */
        @Override
        public String getFromAssets(String fileName) {
            return "Androidtest";
        }
    }

    private static String base64Png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap compressed losslessly; NO_WRAP keeps the base64 on one line so it fits
        // inside the JSON argument string.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    static Bitmap decodeAnswer(String message) throws Exception {
        // text unwraps the JSON string literal first; decodeByteArray gives null when the bytes
        // are not an image.
        byte[] data = Base64.decode(text(message), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void simpleActions() throws Exception {
        // Answers are JSON literals, so the string 0 arrives as "\"0\"".
        assertEquals("\"0\"", exec("gliplug", "fmantv_init", "[]"));
        assertTrue(ok);
        assertEquals("\"0\"", exec("gliplug", "fmantv_uninit", "[]"));
        assertEquals("\"0\"", exec("gliplug", "fmantv_update", "[]"));
        // The machine id must be the ANDROID_ID from the shadow secure settings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("\"a1b2c3\"", exec("gliplug", "fmantv_machine_id", "[]"));
        assertEquals("\"-1\"", exec("gliplug", "fmantv_3th_app_auth", "[]"));
        assertFalse(ok);
        // Only the failure flag is checked, not the message.
        exec("gliplug", "no_such_action", "[]");
        assertFalse(ok);
    }

    @Test
    public void buildInfoFollowsTheChannel() throws Exception {
        // In the default build the channel is "official" and the server flag is set to 1.
        assertEquals("[\"official\",\"YOUR_APP_ID\",\"YOUR_APP_KEY\",\"com.sellarex.cn.me\",\"YOUR_WX_APP_ID\",\"YOUR_WX_SECRET\",\"\",\"\",\"\",\"\"]",
                exec("gliplug", "fmantv_get_build_info", "[]"));
        assertEquals(1, App.getInstance().server);

        // After a TestChannel activity is set up, build info reports an empty channel, the test
        // ids, and a server flag of 0.
        Robolectric.buildActivity(TestChannel.class).setup();
        JSONArray info = new JSONArray(exec("gliplug", "fmantv_get_build_info", "[]"));
        assertEquals("", info.getString(0));
        assertEquals("YOUR_TEST_APP_ID", info.getString(1));
        assertEquals("YOUR_TEST_APP_KEY", info.getString(2));
        assertEquals(0, App.getInstance().server);
    }

    @Test
    public void saveToAlbumInsertsThePicture() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String uri = text(exec("gliplug", "fmantv_save_to_album", "[\"" + base64Png(20, 10) + "\"]"));
        // The answer is the content URI of the inserted image.
        assertTrue(uri, uri.startsWith("content://media/external/images/media/"));
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(Uri.parse(uri)));
        assertEquals(20, saved.getWidth());
        assertEquals(10, saved.getHeight());
    }

    @Test
    public void readPhotoFitsAndTurnsThePicture() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        OutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Orientation 90 asks readers to turn the picture, which is why the expected width and
        // height come out swapped.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // fitted into 600x800 (600x450), then turned a quarter
        Bitmap thumb = decodeAnswer(exec("gliplug", "fmantv_read_photo", "[\"" + photo.getPath() + "\",1]"));
        assertEquals(450, thumb.getWidth());
        assertEquals(600, thumb.getHeight());
        // A missing file answers an empty string rather than an error message.
        assertEquals("\"\"", exec("gliplug", "fmantv_read_photo", "[\"/no/such.jpg\",1]"));
    }

    @Test
    public void downloadPackageUnzipsInsideItsFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        // The third entry names a parent path; the test checks that it is not written into the
        // update folder beside the zip.
        for (String name : new String[] { "index.html", "js/app.js", "../escaped.txt" }) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(name.getBytes("UTF-8"));
            zos.closeEntry();
        }
        zos.close();
        final byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The URL is given without a scheme.
            String url = "127.0.0.1:" + server.getAddress().getPort() + "/update.zip";
            assertEquals("\"0\"", exec("gliplug", "fmantv_download_package", "[\"" + url + "\"]"));
            // The update folder is external storage plus the app's database path for "temp" plus
            // "/update".
            File update = new File(Environment.getExternalStorageDirectory().getPath()
                    + activity.getDatabasePath("temp").getPath() + "/update");
            File unzipped = new File(update, "update.zip_unzip");
            // Unzipping continues after "0" is answered, so this polls for up to 500 × 20 ms = 10
            // s.
            for (int i = 0; i < 500 && !new File(unzipped, "js/app.js").exists(); i++) {
                Thread.sleep(20);
            }
            assertEquals("js/app.js", new String(Files.readAllBytes(new File(unzipped, "js/app.js").toPath()), "UTF-8"));
            assertTrue(new File(unzipped, "index.html").exists());
            assertTrue(new File(update, "update.zip").exists());
            assertFalse(new File(update, "escaped.txt").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void browserAndAppStore() throws Exception {
        assertEquals("\"0\"", exec("gliplug", "fmantv_call_browser", "[\"http://example.com/x\"]"));
        Intent browse = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://example.com/x", browse.getDataString());

        // Sent without waiting, because the result is a toast; idling the main looper lets the
        // toast post.
        send("gliplug", "fmantv_appstore_score", "[]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("没有合适的应用商店！", ShadowToast.getTextOfLatestToast());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.store";
        store.activityInfo.name = "com.store.Details";
        // Registers a store that resolves the market link for this package, so the second call
        // finds it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sellarex.cn.me")), store);
        send("gliplug", "fmantv_appstore_score", "[]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The market intent arrives wrapped in a chooser that is started for result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.sellarex.cn.me", market.getDataString());
    }

    @Test
    public void thirdPartyAppsInstalled() throws Exception {
        for (String app : new String[] { "wx", "qq" }) {
            assertEquals(app, "\"-1\"", exec("gliplug", "fmantv_is_3th_app_installed", "[\"" + app + "\"]"));
            assertFalse(ok);
        }
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // "wb" also answers 0, although only the WeChat and QQ packages were installed.
        for (String app : new String[] { "wx", "qq", "wb" }) {
            assertEquals(app, "\"0\"", exec("gliplug", "fmantv_is_3th_app_installed", "[\"" + app + "\"]"));
            assertTrue(ok);
        }
        // An unknown app name fails.
        exec("gliplug", "fmantv_is_3th_app_installed", "[\"fb\"]");
        assertFalse(ok);
    }

    /**
     * Sends seven string arguments: "null", the object, its type, the destination, an empty
     * string, the title and the description. The pages use type 3 and pictures type 2.
     */
    private String share(String obj, int objType, int dstType) {
        return send("gliplug", "fmantv_share", "[\"null\",\"" + obj + "\",\"" + objType + "\",\"" + dstType
                + "\",\"\",\"title\",\"desc\"]");
    }

    @Test
    public void shareToEachDestination() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Inserts an empty media row and writes the PNG into it, giving a content URI the plugin
        // can read.
        Uri picture = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        OutputStream out = activity.getContentResolver().openOutputStream(picture);
        out.write(png.toByteArray());
        out.close();
        String page = "http://example.com/page";

        // without the app, WeChat refuses at once
        assertEquals("\"-1\"", answer(share(page, 3, 1)));
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");

        // WeChat: the request goes to the WeChat app, to a chat (0) or to Moments (1)
        share(page, 3, 1);
        // nextStarted waits, because the intent is started from a background thread.
        Intent wx = nextStarted();
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals(0, wx.getIntExtra("scene", -1));
        share(picture.toString(), 2, 2);
        wx = nextStarted();
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals(1, wx.getIntExtra("scene", -1));

        // QQ and Qzone answer through the QQ listener
        for (int dst : new int[] { 3, 4 }) {
            assertEquals("\"0\"", answer(share(page, 3, dst)));
            assertEquals("\"0\"", answer(share(picture.toString(), 2, dst)));
        }

        // Weibo answers through the intent that brings the app back
        for (String obj : new String[] { page, picture.toString() }) {
            String id = share(obj, obj.equals(page) ? 3 : 2, 5);
            // Delivering the started intent back as a new intent stands in for Weibo returning to
            // the app; only then does the answer arrive.
            controller.newIntent(nextStarted());
            assertEquals("\"0\"", answer(id));
        }

        // a large photo goes down to the lowest quality and is shared
        int[] noise = new int[2000 * 2000];
        // The fixed seed gives the same noise on every run, and noise compresses poorly, so the
        // JPEG stays large.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        out = activity.getContentResolver().openOutputStream(photo);
        Bitmap.createBitmap(noise, 2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        assertEquals("\"0\"", answer(share(photo.toString(), 2, 3)));
    }

    /** Native graphics, as a device decodes: a download that fails gives no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareFailsWithoutItsPicture() throws Exception {
        install("com.tencent.mobileqq");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.jpg";
            // Both a media row that does not exist and a path on a server that has no handlers
            // must answer "-1".
            for (String obj : new String[] { "content://media/external/images/media/999", missing }) {
                assertEquals(obj, "\"-1\"", answer(share(obj, 2, 3)));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void selectPhotosOpensThePicker() throws Exception {
        send("gliplug", "fmantv_select_photos", "[\"2\",\"4\"]");
        Intent picker = nextStarted();
        assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The minimum and maximum reach the picker as string extras.
        assertEquals("2", picker.getStringExtra("min"));
        assertEquals("4", picker.getStringExtra("max"));
        // Only the picker is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
