/*
 * Runs the plugin actions of MEFilterPlugin, Capture, FileTransfer and Contacts and checks their
 * answers. exec is used where the answer comes at once, and send where a callback id is answered
 * later through answer. The Contacts provider here is registered under the contacts authority so
 * that the contacts action has four fixed people to group. Other tests follow the activities that
 * the plugins start, the files they record or store, and each result sent to a CallbackContext.
 */
package com.sellarex.cn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import com.sellarex.cn.me.video.VideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.filetransfer.SoundUpload;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** MEFilterPlugin and the Capture, FileTransfer and Contacts plugins. */
public class PluginsTest extends HostTest {

    /** The phone's contacts, as the device holds them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row gives a name and then a number, in the projection's order. The four rows
            // cover a Chinese name, a number with a space, two Latin names and a name starting
            // with a digit.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "张三", "456" });
            cursor.addRow(new Object[] { "Anna", "1 23" });
            cursor.addRow(new Object[] { "Bob", "789" });
            cursor.addRow(new Object[] { "123 Taxi", "555" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Encodes a blank 30 by 20 PNG as Base64 without line breaks, runs the filter action on it
     * with the given JSON filter list and returns the action's answer.
     */
    private String filter(String filters) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        return exec("MEFilterPlugin", "filter", new JSONArray().put(picture).put(filters).toString());
    }

    @Test
    public void filterPluginReturnsTheFilteredPicture() throws Exception {
        // Grayscale and then brightness leave the picture at its 30 by 20 size.
        Bitmap result = GliplugTest.decodeAnswer(filter("[{\"GrayscaleFilter\":{}},{\"BrightnessFilter\":{\"brightness\":0.2}}]"));
        assertEquals(30, result.getWidth());
        assertEquals(20, result.getHeight());
        // An empty filter list answers with the text null.
        assertEquals("null", filter("[]"));
        // an unknown filter is an error that names it
        assertTrue(filter("[{\"NoSuchFilter\":{}}]").contains("meNoSuchFilter"));
        assertFalse(ok);
        // a filter without its setting is dropped
        assertEquals("null", filter("[{\"BrightnessFilter\":{}}]"));
        assertTrue(ok);
    }

    @Test
    public void captureOpensTheVideoPickerAndRecords() throws Exception {
        // captureVideo with a 10 second limit starts VideoActivity and passes the limit on as the
        // string extra time.
        String id = send("Capture", "captureVideo", "[10]");
        Intent picker = nextStarted();
        assertEquals(VideoActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("10", picker.getStringExtra("time"));
        // The callback kept on App is what answers the page, so an error of -1 sent through it
        // arrives as -1.
        App.getInstance().captureCallbackContext.error(-1);
        assertEquals("-1", answer(id));

        File sound = new File(activity.getCacheDir(), "voice.mp3");
        // startRecord answers 1 and creates the file at once. stopRecord answers 1 while recording
        // and -1 when nothing records.
        assertEquals("1", exec("Capture", "startRecord", "[\"" + sound.getPath() + "\"]"));
        assertTrue(sound.exists());
        assertEquals("1", exec("Capture", "stopRecord", "[]"));
        assertEquals("-1", exec("Capture", "stopRecord", "[]"));
        // A path in a directory that does not exist gives -1.
        assertEquals("-1", exec("Capture", "startRecord", "[\"/no/such/dir/voice.mp3\"]"));
        assertFalse(ok);

        // a second start ends the first recording, whose file is closed
        File first = new File(activity.getCacheDir(), "first.mp3");
        assertEquals("1", exec("Capture", "startRecord", "[\"" + first.getPath() + "\"]"));
        assertEquals("1", exec("Capture", "startRecord", "[\"" + sound.getPath() + "\"]"));
        assertEquals("1", exec("Capture", "stopRecord", "[]"));
        // No open descriptor of this process resolves to first.mp3. /proc/self/fd only exists on
        // Linux hosts.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(first.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void fileTransferStoresTheUpload() throws Exception {
        File sound = new File(activity.getCacheDir(), "voice.mp3");
        FileOutputStream out = new FileOutputStream(sound);
        out.write("ID3 sound".getBytes("UTF-8"));
        out.close();

        // lendCloud answers with JSON of type 2, the same type as the final message in the
        // progress test, and a URI value naming a file that exists.
        JSONObject lean = new JSONObject(exec("FileTransfer", "lendCloud", "[\"" + sound.getPath() + "\"]"));
        assertTrue(ok);
        assertEquals("2", lean.getString("type"));
        assertTrue(new File(Uri.parse(lean.getString("value")).getPath()).exists());

        // the server's token names the bucket; the key comes back from the store
        String bucket = "voices" + System.nanoTime();
        // The token is three colon-separated parts, the last a URL-safe Base64 policy whose scope
        // names the bucket and whose deadline is Unix seconds one minute ahead. The nanoTime
        // suffix makes the bucket new on each run.
        String policy = new JSONObject().put("scope", bucket).put("deadline", System.currentTimeMillis() / 1000 + 60).toString();
        String token = "ak:sign:" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes("UTF-8"));
        JSONObject qiniu = new JSONObject(exec("FileTransfer", "qiNuUpload", "[\"" + sound.getPath() + "\",\"" + token + "\"]"));
        assertTrue(ok);
        assertEquals("2", qiniu.getString("type"));
        // The uploaded file lies under the temp directory at qiniu/<bucket>/<value>.
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "qiniu/" + bucket + "/" + qiniu.getString("value")).exists());

        // Both actions answer a missing file with the upload-failed text. The extra token argument
        // only matters to qiNuUpload.
        for (String action : new String[] { "lendCloud", "qiNuUpload" }) {
            JSONObject failed = new JSONObject(exec("FileTransfer", action, "[\"/no/such.mp3\",\"token\"]"));
            assertFalse(ok);
            assertEquals("上传失败", failed.getString("value"));
        }
    }

    @Test
    public void uploadProgressReachesThePageBeforeTheResult() throws Exception {
        File sound = new File(activity.getCacheDir(), "voice.mp3");
        // An empty file is enough to upload.
        new FileOutputStream(sound).close();
        final List<PluginResult> sent = new ArrayList<PluginResult>();
        // Records each result before passing it on, so the order of the messages can be checked.
        CallbackContext recorder = new CallbackContext("FileTransfer9", MEAndroid.webview) {
            @Override
            public void sendPluginResult(PluginResult result) {
                sent.add(result);
                super.sendPluginResult(result);
            }
        };
        // Calls SoundUpload directly with the recorder instead of going through exec.
        new SoundUpload(recorder).lendCloud(sound.getPath());
        answer("FileTransfer9");
        // Exactly two messages are sent: first a type 1 with keepCallback set, which leaves the
        // callback open, then the type 2 result.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).getKeepCallback());
        assertEquals("1", new JSONObject(sent.get(0).getMessage()).getString("type"));
        assertEquals("2", new JSONObject(sent.get(1).getMessage()).getString("type"));
    }

    @Test
    public void contactsAreGroupedByInitial() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The groups run # first, then letters. The Chinese name lands under Z by its pinyin, the
        // name starting with a digit under #, and the space in 1 23 is dropped.
        assertEquals("[{\"#\":[[\"123 Taxi\",\"555\"]]},{\"A\":[[\"Anna\",\"123\"]]},{\"B\":[[\"Bob\",\"789\"]]},{\"Z\":[[\"张三\",\"456\"]]}]",
                exec("Contacts", "contacts", "[]"));
    }

    @Test
    public void smsScreenIsAnsweredByMEAndroid() throws Exception {
        String id = send("Contacts", "sendSms", "[\"10086\",\"hello\"]");
        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        // sendSms starts a SENDTO activity for a result, with request code 99, an smsto: URI and
        // the text in sms_body.
        assertEquals(99, sms.requestCode);
        assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
        assertEquals("smsto:10086", sms.intent.getDataString());
        assertEquals("hello", sms.intent.getStringExtra("sms_body"));
        // The result goes to the activity, and even a cancel answers 1.
        shadowOf(activity).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1", answer(id));
    }

    @Test
    public void qqAndWeiboSignIn() throws Exception {
        // Before the apps are installed, both actions answer the JSON string -1.
        assertEquals("\"-1\"", exec("Contacts", "qqLogin", "[]"));
        assertEquals("\"-1\"", exec("Contacts", "weiboLogin", "[]"));
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        // Once installed, the qqLogin answer is parsed after passing through text, while the
        // weiboLogin answer parses as JSON directly.
        assertTrue(new JSONObject(text(exec("Contacts", "qqLogin", "[]"))).has("openid"));
        assertTrue(ok);
        assertTrue(new JSONObject(exec("Contacts", "weiboLogin", "[]")).has("access_token"));
        assertTrue(ok);
    }
}
