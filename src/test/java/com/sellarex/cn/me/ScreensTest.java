/*
 * Opens each native screen that the plugins start, fills it from MediaProvider rows and real files
 * on external storage, and checks what the screen hands back. A screen answers either through a
 * callback answer or through its result intent. The photo and video pickers are reached by sending
 * a plugin action and building the activity from the intent it started. The camera, head crop and
 * QQ entry screens are built directly. Helpers write PNG or JPEG files, add matching media rows
 * and decode saved bitmaps from the path in a result extra.
 */
package com.sellarex.cn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarex.cn.me.cut.ClipHeadActivity;
import com.sellarex.cn.me.photo.PhotoActivity;
import com.sellarex.cn.me.video.VideoActivity;
import com.sellarex.cn.me.wxapi.QQEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.camera.CustomCamera;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The native screens: photo picker, camera, head crop, video picker, QQ sign-in. */
public class ScreensTest extends HostTest {

    /**
     * Writes a blank w by h picture to dir/name, as PNG when the name ends in .png and as JPEG at
     * quality 90 otherwise, creating dir first.
     */
    private static File picture(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(
                name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static void click(AdapterView<?> list, int position) {
        // Builds the item view from the adapter with no convertView, so the click does not need
        // the list to be laid out.
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, position);
        // Runs the main-thread work queued by the click, so its effects can be checked at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the TextView with this id in the most recently shown AlertDialog.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity the app started, checks that it is the expected screen and builds
     * that screen from the same intent, so the screen gets its extras.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The bucket id is the folder name's hashCode, so pictures given the same folder name share a
     * bucket.
     */
    private ContentValues imageRow(File file, String bucket) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return row;
    }

    @Test
    public void photoPickerSendsThePickedPaths() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Two pictures in DCIM/Camera and one in Pictures make two folders.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File a = picture(camera, "a.jpg", 64, 48);
        File b = picture(camera, "b.png", 48, 64);
        // b is five seconds newer than a, which fixes their order by date.
        b.setLastModified(a.lastModified() + 5000);
        File other = picture(new File(Environment.getExternalStorageDirectory(), "Pictures"), "c.jpg", 32, 32);
        for (File f : new File[] { a, b, other }) {
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageRow(f, f.getParentFile().getName()));
        }
        // The first argument is the minimum and the second the maximum: here at least 1 and at
        // most 2 photos.
        String id = send("gliplug", "fmantv_select_photos", "[\"1\",\"2\"]");
        PhotoActivity picker = start(PhotoActivity.class).get();

        ListView folders = picker.findViewById(R.id.list_photo);
        assertEquals(2, folders.getAdapter().getCount());
        // The test does not rely on folder order and finds the Camera row by name.
        int cameraRow = "Camera".equals(((com.sellarex.cn.me.photo.PhotoList) folders.getAdapter().getItem(0)).getName()) ? 0 : 1;
        View row = folders.getAdapter().getView(cameraRow, null, folders);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // 2张 counts the folder's two pictures.
        assertEquals("2张", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        click(folders, cameraRow);
        AdapterView<?> grid = picker.findViewById(R.id.grid_photo);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // the camera tile, then the newest file first
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is the camera tile, so item 1 is b.png, the newer file.
        assertEquals("b.png", grid.getAdapter().getItem(1));

        click(grid, 1);
        // Picking items 1 and 2 fills the strip with two thumbnails.
        click(grid, 2);
        LinearLayout strip = picker.findViewById(R.id.linearLayout);
        assertEquals(2, strip.getChildCount());
        // Clicking item 1 again while two are picked leaves the strip at two and shows the maximum
        // hint.
        click(grid, 1);
        assertEquals(2, strip.getChildCount());
        assertEquals("亲,不能超过2张哦~", dialogText(R.id.add_max_tv));

        // the camera tile takes a photo that joins the strip
        strip.getChildAt(1).performClick();
        // Clicking the strip's second thumbnail freed a place. Item 0 of the grid, the camera
        // tile, now starts CustomCamera.
        click(grid, 0);
        {
            org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(CustomCamera.class.getName(), shot.intent.getComponent().getClassName());
            // The camera runs for a result with request code 55, and the picker adds the file
            // named in its photopath extra.
            assertEquals(55, shot.requestCode);
            File taken = picture(camera, "shot.jpg", 40, 40);
            shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("photopath", taken.getPath()));
        }
        // The shot takes the freed place, so the strip is at two again.
        assertEquals(2, strip.getChildCount());

        // OK answers with the picked paths in strip order: b first, then the shot.
        picker.findViewById(R.id.bt_ok).performClick();
        JSONArray paths = new JSONArray(answer(id));
        assertEquals(b.getPath(), paths.getString(0));
        assertEquals(new File(camera, "shot.jpg").getPath(), paths.getString(1));
    }

    @Test
    public void photoPickerHintsUnderTheMinimumAndCloses() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File a = picture(new File(Environment.getExternalStorageDirectory(), "DCIM"), "a.jpg", 64, 48);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageRow(a, "DCIM"));
        // The minimum is 2 and the maximum 5, but only one picture exists.
        String id = send("gliplug", "fmantv_select_photos", "[\"2\",\"5\"]");
        PhotoActivity picker = start(PhotoActivity.class).get();
        click((ListView) picker.findViewById(R.id.list_photo), 0);
        click((AdapterView<?>) picker.findViewById(R.id.grid_photo), 1);
        // OK with one pick shows the under-minimum hint instead of answering.
        picker.findViewById(R.id.bt_ok).performClick();
        assertEquals("亲,不能小于2张哦~", dialogText(R.id.add_max_tv));

        // back goes from the grid to the folders, then leaves with nothing picked
        picker.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back returns from the grid to the folder list.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.list_photo).getVisibility());
        picker.findViewById(R.id.back_ll_photo).performClick();
        // Leaving through the back button answers an empty JSON array and finishes the picker.
        assertEquals("[]", answer(id));
        assertTrue(picker.isFinishing());
    }

    private CustomCamera camera() {
        // SD_Path points at the cache directory, so the saved photo lands there.
        App.getInstance().SD_Path = activity.getCacheDir().getPath();
        CustomCamera camera = Robolectric.buildActivity(CustomCamera.class,
                new Intent().putExtra("path", "1")).setup().get();
        // Capture is pressed with path 1, and then a 400 by 300 picture is fed in.
        camera.findViewById(R.id.button_capture).performClick();
        // the device's camera: Robolectric's gives no JPEG, so the test hands the picture over
        camera.onTakePictureEnd(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        return camera;
    }

    private Bitmap saved(Activity screen, String extra) {
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = result.getStringExtra(extra);
        return BitmapFactory.decodeFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
    }

    @Test
    public void cameraReviewsCropsAndSaves() {
        CustomCamera camera = camera();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.r2).getVisibility());
        camera.findViewById(R.id.button_qd).performClick();
        Bitmap whole = saved(camera, "photopath");
        // shrunk to the 320 px wide screen, still 4:3
        assertEquals(320, whole.getWidth());
        assertEquals(240, whole.getHeight());
        assertTrue(shadowOf(camera).getResultIntent().getStringExtra("photopath").startsWith(activity.getCacheDir().getPath()));

        // Each row is a ratio button id and its width and height parts. The crop must match within
        // 0.02, so 16:9 needs about 1.78.
        int[][] ratios = { { R.id.im_1_1, 1, 1 }, { R.id.im_4_3, 4, 3 }, { R.id.im_16_9, 16, 9 } };
        for (int[] ratio : ratios) {
            camera = camera();
            // tv_jc opens the crop choice, the ratio button sets the frame, idle lets it settle,
            // and ll_qd_jc saves.
            camera.findViewById(R.id.tv_jc).performClick();
            camera.findViewById(ratio[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            camera.findViewById(R.id.ll_qd_jc).performClick();
            Bitmap crop = saved(camera, "photopath");
            assertEquals(ratio[1] / (double) ratio[2], crop.getWidth() / (double) crop.getHeight(), 0.02);
        }

        // back leaves the review for the viewfinder, and only from there cancels
        camera = camera();
        // Back is sent as a down and up pair through dispatchKeyEvent, the way the system delivers
        // a key.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            camera.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(View.VISIBLE, camera.findViewById(R.id.r1).getVisibility());
        assertFalse(camera.isFinishing());

        // a picture that can't be written is no picture
        CustomCamera unsaved = Robolectric.buildActivity(CustomCamera.class, new Intent().putExtra("path", "0")
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/no/such/dir/p.jpg")))).setup().get();
        // With path 0 and an EXTRA_OUTPUT in a directory that does not exist, confirming the
        // picture ends in RESULT_CANCELED.
        unsaved.onTakePictureEnd(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        unsaved.findViewById(R.id.button_qd).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unsaved).getResultCode());

        CustomCamera cancelled = Robolectric.buildActivity(CustomCamera.class).setup().get();
        // Cancel before any picture finishes the screen with RESULT_CANCELED.
        cancelled.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void headCropGivesATwoHundredSquare() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File face = picture(new File(Environment.getExternalStorageDirectory(), "DCIM"), "face.jpg", 300, 200);
        // The insert returns the row's content URI ending in its _id, which ClipHeadActivity gets
        // as its data and MediaProvider.openFile resolves to face.jpg.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageRow(face, "DCIM"));
        ClipHeadActivity crop = Robolectric.buildActivity(ClipHeadActivity.class, new Intent().setData(uri)).setup().get();
        // Runs pending main-thread work before the confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.ll_qd_hdjc).performClick();
        // The crop comes back in the cut extra as a temp.jpg path, and decodes to 200 by 200 from
        // a 300 by 200 source.
        assertTrue(shadowOf(crop).getResultIntent().getStringExtra("cut").endsWith("/temp.jpg"));
        Bitmap head = saved(crop, "cut");
        assertEquals(200, head.getWidth());
        assertEquals(200, head.getHeight());

        ClipHeadActivity back = Robolectric.buildActivity(ClipHeadActivity.class, new Intent().setData(uri)).setup().get();
        // The back button cancels without saving.
        back.findViewById(R.id.ll_back_hdmenu).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        // no picture, or no room for the crop: a cancel
        ClipHeadActivity none = Robolectric.buildActivity(ClipHeadActivity.class).setup().get();
        // Without data, the screen already cancels during setup.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        temp.delete();
        // Replacing temp.jpg on external storage with a directory of that name leaves nowhere to
        // write the crop, so confirming cancels and finishes.
        temp.mkdir();
        ClipHeadActivity blocked = Robolectric.buildActivity(ClipHeadActivity.class, new Intent().setData(uri)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        blocked.findViewById(R.id.ll_qd_hdjc).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blocked).getResultCode());
        assertTrue(blocked.isFinishing());
    }

    /**
     * Creates a file of the given size, adds a video row with its mime type, duration in
     * milliseconds and name, and gives the metadata retriever a size, a duration and one frame.
     */
    private void video(String path, String mime, long millis, long bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        // setLength sizes the file without writing any content, so 51 MB costs no real writing.
        data.setLength(bytes);
        data.close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.MIME_TYPE, mime);
        row.put(MediaStore.Video.Media.DURATION, String.valueOf(millis));
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // a frame for the thumbnails, in the middle of the video
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        // Frame times are in microseconds, so 14999 ms puts the frame at 14999 * 1000 / 2 =
        // 7499500.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), millis * 1000 / 2, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void videoPickerSendsTheShortVideo() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        video("DCIM/short.mp4", "video/mp4", 14999, 1000);
        video("DCIM/long.mp4", "video/mp4", 15000, 1000);
        video("DCIM/clip.3gp", "video/3gpp", 1000, 1000);
        // Only two of these four are listed. short.mp4 at 14999 ms is under the 15 second limit
        // and long.mp4 at 15000 ms is not. The video/3gpp clip is left out. big.mp4 is listed but
        // is too large to send.
        video("DCIM/big.mp4", "video/mp4", 3000, 51L * 1024 * 1024);
        String id = send("Capture", "captureVideo", "[\"15\"]");
        VideoActivity picker = start(VideoActivity.class).get();
        AdapterView<?> grid = picker.findViewById(R.id.grid_video);
        assertEquals(2, grid.getAdapter().getCount());

        // over 50 MB: the size dialog, and the picker stays
        click(grid, 1);
        // With big.mp4 picked, OK shows the size dialog instead of answering.
        picker.findViewById(R.id.ok_ll_video).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(!picker.isFinishing());

        // Item 0 is short.mp4.
        click(grid, 0);
        picker.findViewById(R.id.ok_ll_video).performClick();
        // The answer gives paths relative to external storage: video for the file and image for
        // its thumbnail.
        JSONObject picked = new JSONObject(answer(id));
        assertEquals("DCIM/short.mp4", picked.getString("video"));
        File image = new File(Environment.getExternalStorageDirectory(), picked.getString("image"));
        assertTrue(image.getPath(), image.length() > 0);
        assertTrue(picker.isFinishing());

        // in a scrolled grid, a new pick clears the check of the one before
        for (int i = 0; i < 30; i++) {
            // Thirty one-second videos make the grid long enough to scroll.
            video("DCIM/v" + i + ".mp4", "video/mp4", 1000, 10);
        }
        send("Capture", "captureVideo", "[\"15\"]");
        AdapterView<?> scrolled = start(VideoActivity.class).get().findViewById(R.id.grid_video);
        // Scrolling to item 30 and idling lays the grid out from a later first position. Children
        // are indexed from that position, so item 29 is child 29 - first.
        scrolled.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        int first = scrolled.getFirstVisiblePosition();
        assertTrue(first > 0);
        View before = scrolled.getChildAt(29 - first);
        scrolled.performItemClick(before, 29, 29);
        scrolled.performItemClick(scrolled.getChildAt(30 - first), 30, 30);
        // Picking item 30 after item 29 hides the chacked mark in 29's view.
        assertEquals(View.INVISIBLE, before.findViewById(R.id.chacked).getVisibility());
    }

    @Test
    public void videoPickerBackAndEmpty() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String id = send("Capture", "captureVideo", "[\"15\"]");
        VideoActivity picker = start(VideoActivity.class).get();
        // With no videos, an AlertDialog shows at once and the grid gets no adapter.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(empty.isShowing());
        assertNull(((AdapterView<?>) picker.findViewById(R.id.grid_video)).getAdapter());
        // Back on the empty screen answers -1 and finishes the picker.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("-1", answer(id));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void qqEntrySignsInAtOnce() throws Exception {
        // With the QQ package installed, QQEntryActivity signs in during setup, shows the success
        // toast and answers the callback kept in App's contactsCallbackContext.
        install("com.tencent.mobileqq");
        App.getInstance().contactsCallbackContext = new CallbackContext("Contacts99", MEAndroid.webview);
        // Building the screen is enough: the answer below needs no click.
        QQEntryActivity entry = Robolectric.buildActivity(QQEntryActivity.class).setup().get();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new JSONObject(text(answer("Contacts99"))).has("openid"));

        // an answer that the QQ app sends back as a result reaches the page too
        App.getInstance().contactsCallbackContext = new CallbackContext("Contacts98", MEAndroid.webview);
        // A result with request code 11101 and a key_response extra is passed on as the answer, so
        // its openid A1 reaches the new callback.
        shadowOf(entry).callOnActivityResult(11101, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"openid\":\"A1\"}"));
        assertEquals("A1", new JSONObject(text(answer("Contacts98"))).getString("openid"));
    }
}
