/*
 * A Cordova plugin that maps action names sent from JavaScript to native work: saving base64
 * images to the gallery, sharing text or images through MEAndroid.share_worker, reporting the
 * device id, downloading and unzipping an update package, opening URLs or the store page,
 * returning build settings, launching a photo picker and building rotated base64 thumbnails.
 * Nearly every action goes through the static context, which must be assigned before execute runs.
 * Slow work (sharing, thumbnails, downloads) runs on new threads that report back through the
 * CallbackContext they captured. The download path runs get_net_file_size, then downFile_ws, then
 * Unzip, which uses isInsideDir to keep extracted entries under the target folder.
 */
package com.sellarex.cn.me;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.sellarex.cn.me.photo.PhotoActivity;
import com.sellarex.cn.me.photo.Util;
import com.me.filter.plugins.FilterUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.camera.ExifHelper;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class gliplug extends CordovaPlugin {
    
    /**
     * Shared by every instance and by the static marking(); it is cast to MEAndroid in several
     * actions. The msc field initializer also reads it, so its value when the plugin is
     * constructed is the one the media scanner gets.
     */
    public static Context context = null;
    private String api;
    public Context app_cxt;
    public IWXAPI wxapi;
    public QQShare mQQShare;
    /**
     * External storage root, captured once when the plugin is built; every per-book path below
     * starts with it.
     */
    public String sdPath ;
    
    /**
     * Copies references from MEAndroid.cxt and the App statics at construction, so those must
     * already be set or these fields hold null for the plugin's lifetime.
     */
    public gliplug() {
        this.app_cxt = MEAndroid.cxt;
        this.wxapi = App.wxapi;
        this.mQQShare = App.mQQShare;
        this.sdPath = Environment.getExternalStorageDirectory().getPath();
    }
    
    /**
     * Appends the absolute database path for "temp" to sdPath and then the book id. For example,
     * with sdPath "/storage/emulated/0" and a database path of "/data/data/pkg/databases/temp",
     * book "update" gives "/storage/emulated/0/data/data/pkg/databases/temp/update".
     */
    private String get_document_dir(final String book_id) {
        return this.sdPath + this.app_cxt.getDatabasePath("temp").getPath() + "/" + book_id;
    }
    
    /**
     * Directory that archives are extracted into, inside the book's folder; ("update", "zip")
     * yields ".../update/update.zip_unzip".
     */
    private String get_unzip_dir(final String book_id, final String book_type) {
        final String data_dir = this.get_document_dir(book_id);
        final String file_name = book_id + "." + book_type + "_unzip";
        return data_dir + "/" + file_name;
    }
    
    private String get_unzip_file_path(final String book_id, final String book_type, final String file_name) {
        final String unzip_dir = this.get_unzip_dir(book_id, book_type);
        return unzip_dir + "/" + file_name;
    }
    
    /**
     * Cover files sit beside the data file and carry the cover name as a suffix, e.g. ("b1",
     * "epub", "c.jpg") gives ".../b1/b1.epub_cover_c.jpg".
     */
    private String get_cover_path(final String book_id, final String book_type, final String book_cover) {
        final String data_dir = this.get_document_dir(book_id);
        final String file_name = book_id + "." + book_type + "_cover_" + book_cover;
        return data_dir + "/" + file_name;
    }
    
    /**
     * Path of the downloaded data file itself; ("update", "zip") gives ".../update/update.zip",
     * which the download action writes to and then extracts.
     */
    private String get_datafile_path(final String book_id, final String book_type) {
        final String data_dir = this.get_document_dir(book_id);
        final String file_name = book_id + "." + book_type;
        return data_dir + "/" + file_name;
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to App.mTencent after the base handling, so activity results
        // started through that object reach it.
        App.mTencent.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Encodes to JPEG at quality 100, then, while the result is over 100 KB (integer division, so
     * up to 102399 bytes passes), re-encodes at 100, 90, 80 and so on down to 0 before the loop
     * ends. A 250 KB image first re-encodes at 100 and then at 90. The returned bitmap is a fresh
     * decode of the last JPEG bytes, so its pixel size is unchanged and the caller owns both it
     * and the input.
     */
    private Bitmap compressImage(final Bitmap image) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        final ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
    
    /**
     * Fits the image inside a fixed 600x800 box while keeping its ratio; since both targets are
     * positive, the final branch decides. 3000x2000 has ratio 1.5 > 0.75, so height =
     * 600*2000/3000 = 400, giving 600x400; 1000x4000 has ratio 0.25, so width = 800*1000/4000 =
     * 200, giving 200x800. Smaller images are scaled up, and integer division truncates.
     */
    public int[] calculateAspectRatio(final int origWidth, final int origHeight) {
        int newWidth = 600;
        int newHeight = 800;
        if (newWidth <= 0 && newHeight <= 0) {
            newWidth = origWidth;
            newHeight = origHeight;
        }
        else if (newWidth > 0 && newHeight <= 0) {
            newHeight = newWidth * origHeight / origWidth;
        }
        else if (newWidth <= 0 && newHeight > 0) {
            newWidth = newHeight * origWidth / origHeight;
        }
        else {
            final double newRatio = newWidth / (double)newHeight;
            final double origRatio = origWidth / (double)origHeight;
            if (origRatio > newRatio) {
                newHeight = newWidth * origHeight / origWidth;
            }
            else if (origRatio < newRatio) {
                newWidth = newHeight * origWidth / origHeight;
            }
        }
        return new int[] { newWidth, newHeight };
    }
    
    /**
     * Integer shrink factor along whichever side limits the fit. For 4000x3000 into 640x960, 1.33
     * > 0.67, so it returns 4000/640 = 6. Small sources yield 0, which BitmapFactory treats as 1,
     * and the decoder rounds the factor down to a power of two.
     */
    public static int calculateSampleSize(final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight) {
        final float srcAspect = srcWidth / (float)srcHeight;
        final float dstAspect = dstWidth / (float)dstHeight;
        return (srcAspect > dstAspect) ? (srcWidth / dstWidth) : (srcHeight / dstHeight);
    }
    
    /**
     * Rotates by the EXIF angle; for 90 or 270 the output's width and height swap.
     * resetOrientation is called afterwards so the helper's stored orientation matches the now
     * upright pixels.
     */
    private Bitmap getRotatedBitmap(final int rotate, final Bitmap bitmap, final ExifHelper exif) {
        final Matrix matrix = new Matrix();
        if (rotate == 180) {
            matrix.setRotate(rotate);
        }
        else {
            matrix.setRotate(rotate, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        }
        final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        exif.resetOrientation();
        return rotated;
    }
    
    /**
     * Two-pass decode: the first pass reads only the bounds and returns "" when the file is not a
     * decodable image. The second pass subsamples, the result is scaled to the box from
     * calculateAspectRatio, rotated by its EXIF orientation and encoded as base64. Any IOException
     * from EXIF reading also gives "".
     */
    public String get_pic_thumb(final String photo_url) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo_url, options);
        if (options.outWidth == 0 || options.outHeight == 0) {
            return "";
        }
        final int[] aspect_ratio = this.calculateAspectRatio(options.outWidth, options.outHeight);
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 stores 2 bytes per pixel instead of 4, halving decode memory at the cost of
        // alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // Computed from outWidth and outHeight of the bounds-only pass, before the second decode
        // replaces them with the subsampled size.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, 640, 960);
        final Bitmap unscaledBitmap = BitmapFactory.decodeFile(photo_url, options);
        if (unscaledBitmap != null) {
            // Scales to the exact box size whatever the subsample factor produced, so the output
            // size depends only on the original dimensions.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, aspect_ratio[0], aspect_ratio[1], true);
            final ExifHelper exif = new ExifHelper();
            try {
                exif.createInFile(photo_url);
                exif.readExifData();
                final int rotate = exif.getOrientation();
                final Bitmap rotatedBitmap = this.getRotatedBitmap(rotate, scaledBitmap, exif);
                // Encoding happens before the recycle calls below, because it needs the rotated
                // bitmap's pixels.
                final String thumb_url = FilterUtils.bitmapToBase64(rotatedBitmap);
                scaledBitmap.recycle();
                rotatedBitmap.recycle();
                unscaledBitmap.recycle();
                System.gc();
                return thumb_url;
            }
            catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
    
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        App.getInstance().gliplugcallbackContext=  callbackContext;
        System.gc();
        if (action.equals("fmantv_init")) {
            callbackContext.success("0");
            return true;
        }
        if (action.equals("fmantv_uninit")) {
            callbackContext.success("0");
            return true;
        }
        // Args: [0] base64 image data. Data that fails to decode, or is not an image, gets error
        // "-1"; otherwise the image goes into MediaStore with an empty title and description, and
        // success carries the returned content URI string, which insertImage returns as null when
        // storing fails.
        if (action.equals("fmantv_save_to_album")) {
            final String base64_data = args.getString(0);
            Bitmap photo = null;
            try {
                final byte[] bitmapArray = Base64.decode(base64_data, Base64.DEFAULT);
                photo = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (photo == null) {
                callbackContext.error("-1");
                return true;
            }
            final String re = MediaStore.Images.Media.insertImage(context.getContentResolver(), photo, "", "");
            // Starts the scanner connection whose client, below, scans a fixed path and
            // disconnects once the scan completes.
            this.msc.connect();
            callbackContext.success(re);
            return true;
        }
        // Args: [0] user id (the literal "null" becomes ""), [1] object to share, [2] object type,
        // [3] destination type, [4] thumbnail URL, [5] title, [6] description. Type strings go
        // through Integer.parseInt, so non-numeric values throw before the thread starts. The
        // thread reports only failures; the callback is also kept in App.contactsCallbackContext.
        if (action.equals("fmantv_share")) {
            App.getInstance().contactsCallbackContext = callbackContext;
            final String user_id_null = args.getString(0);
            final String user_id = "null".equals(user_id_null.trim()) ? "" : user_id_null;
            final String share_obj = args.getString(1);
            final int obj_type = Integer.parseInt(args.getString(2));
            final int dst_type = Integer.parseInt(args.getString(3));
            final String url_thumb = args.getString(4);
            final String title = args.getString(5);
            final String descript = args.getString(6);
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Logs the signing certificate hash when it matches neither known signature
                    final String s = ((MEAndroid)gliplug.context).getSignature();
                    final String md5 = ((MEAndroid)gliplug.context).MD5Encode(s);
                    if (!md5.equals("62698c903978d19b38b7110565326013") && !md5.equals("7a1b59e3b257fddd4e262b005078ca8a")) {
                        Log.d("ME", md5);
                    }
                    Bitmap bitmap = null;
                    // Type 2 means share_obj is an image: non-http(s) values are treated as a
                    // local URI and read through the ContentResolver, http(s) values are fetched
                    // through Util. For other types the bitmap stays null and share_obj goes to
                    // share_worker unchanged.
                    if (obj_type == 2 && !share_obj.startsWith("http://") && !share_obj.startsWith("https://")) {
                        byte[] mContent = null;
                        try {
                            // Read failures are only logged; mContent then stays null,
                            // getPicFromBytes returns null and the error branch below replies
                            // "-1".
                            mContent = readStream(context.getContentResolver().openInputStream(Uri.parse(share_obj)));
                        }
                        catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        final Bitmap decoded = getPicFromBytes(mContent, null);
                        if (decoded == null) {
                            callbackContext.error("-1");
                            return;
                        }
                        // compressImage returns a new bitmap, so the full-size decode can be
                        // recycled at once; only the compressed copy goes to share_worker.
                        bitmap = compressImage(decoded);
                        decoded.recycle();
                        if (!((MEAndroid)context).share_worker(user_id, share_obj, bitmap, obj_type, dst_type, url_thumb, title, descript)) {
                            callbackContext.error("-1");
                        }
                    }
                    else if (obj_type == 2) {
                        final InputStream inputStream = Util.getInputStreamFromURL(share_obj);
                        final Bitmap decoded = BitmapFactory.decodeStream(inputStream);
                        try {
                            inputStream.close();
                        }
                        catch (Exception e) {
                        }
                        if (decoded == null) {
                            callbackContext.error("-1");
                            return;
                        }
                        bitmap = compressImage(decoded);
                        decoded.recycle();
                        if (!((MEAndroid)context).share_worker(user_id, share_obj, bitmap, obj_type, dst_type, url_thumb, title, descript)) {
                            callbackContext.error("-1");
                        }
                    }
                    else {
                        if (!((MEAndroid)context).share_worker(user_id, share_obj, bitmap, obj_type, dst_type, url_thumb, title, descript)) {
                            callbackContext.error("-1");
                        }
                    }
                }
            };
            new Thread(r).start();
            return true;
        }
        if (action.equals("fmantv_machine_id")) {
            // ANDROID_ID, a per-device hex string from Settings.Secure, returned as is.
            final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            callbackContext.success(id);
            return true;
        }
        if (action.equals("fmantv_download_package")) {
            final String book_url = args.getString(0);
                            new Thread() {
                                public void run() {
                                    
                                    String download_url = book_url;
                                    if(!book_url.startsWith("http://") && !book_url.startsWith("https://")){
                                        download_url = "http://" + book_url;
                                    }
                                    
                                    // getContentLength is -1 when the server sends no length, so
                                    // the total passed on becomes 1048575; otherwise it is the
                                    // real size plus 1 MB.
                                    int book_size = get_net_file_size(download_url);
                                    book_size += 1024*1024;
                                    int did_size = 0;
                                    String dest_file_path = get_datafile_path("update","zip");
                                    
                                    String file_name = dest_file_path.substring(dest_file_path.lastIndexOf("/") + 1);
                                    
                                    // Downloads into get_document_dir("update") as "update.zip",
                                    // the name cut from the data file path; only a result of 0
                                    // leads on to extraction into ".../update/update.zip_unzip".
                                    int res = downFile_ws(download_url,get_document_dir("update"),file_name,did_size, book_size,false);
                                    if(res==0){
                                        did_size += book_size;
                                        
                                        String unzip_dir = get_unzip_dir("update","zip");
                                        res = Unzip(dest_file_path,unzip_dir);
                                        if(res==0){
                                            did_size += 1024*1024;
                                        }

                                    }
                                }
                            }.start();
            callbackContext.success("0");
            return true;
        }
        if (action.equals("fmantv_update")) {
            callbackContext.success("0");
            return true;
        }
        if (action.equals("fmantv_call_browser")) {
            final Uri u = Uri.parse(args.getString(0));
            final Intent it = new Intent(Intent.ACTION_VIEW, u);
            context.startActivity(it);
            callbackContext.success("0");
            return true;
        }
        // Replies with a ten-slot array: [0] channel, [1] app id, [2] app key, [3] package name,
        // [4] and [5] the wx id and secret, [6] to [9] empty. The channel comes from the asset
        // "sourceid.dat"; "Androidtest", in any case, picks the test id and key, leaves slot 0
        // empty and sets App server to 0, and any other value sets it to 1.
        if (action.equals("fmantv_get_build_info")) {
            final String app_id = "YOUR_APP_ID";
            final String app_key = "YOUR_APP_KEY";
            final String app_id_test = "YOUR_TEST_APP_ID";
            final String app_key_test = "YOUR_TEST_APP_KEY";
            final String wx_app_id = "YOUR_WX_APP_ID";
            final String wx_secret = "YOUR_WX_SECRET";
            final String channel = ((MEAndroid)context).getFromAssets("sourceid.dat");
            final JSONArray jsonStrs = new JSONArray();
            if (channel.equalsIgnoreCase("Androidtest")) {
                jsonStrs.put(0, "");
                jsonStrs.put(1, app_id_test);
                jsonStrs.put(2, app_key_test);
                App.getInstance().server = 0;
            }
            else  {
                jsonStrs.put(0, channel);
                jsonStrs.put(1, app_id);
                jsonStrs.put(2, app_key);
                App.getInstance().server = 1;
            }
            jsonStrs.put(3, context.getPackageName());
            jsonStrs.put(4, wx_app_id);
            jsonStrs.put(5, wx_secret);
            jsonStrs.put(6, "");
            jsonStrs.put(7, "");
            jsonStrs.put(8, "");
            jsonStrs.put(9, "");
            callbackContext.success(jsonStrs);
            return true;
        }
        // Args: [0] minimum and [1] maximum picks, defaulting to 0 and 9 when empty. If reading or
        // parsing fails, error -1 is sent but the picker still opens with whatever values were
        // parsed so far. No success is sent here.
        if (action.equals("fmantv_select_photos")) {
            int min_num = 0;
            int max_num = 9;
            try {
                final String min = args.getString(0);
                final String max = args.getString(1);
                if (!"".equals(min) && min != null) {
                    min_num = Integer.parseInt(min.trim());
                }
                if (!"".equals(max) && max != null) {
                    max_num = Integer.parseInt(max.trim());
                }
            }
            catch (Exception e) {
                callbackContext.error(-1);
            }
            final Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("min", "" + min_num);
            intent.putExtra("max", "" + max_num);
            context.startActivity(intent);
            return true;
        }
        if (action.equals("fmantv_read_photo")) {
            final String url = args.getString(0);
            // A missing or non-numeric second argument makes getInt throw JSONException out of
            // execute, so no thumbnail work starts.
            args.getInt(1);
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // A failed thumbnail is an empty string, and it is still sent through success
                    // rather than error.
                    final String res = get_pic_thumb(url);
                    callbackContext.success(res);
                }
            };
            new Thread(r).start();
            return true;
        }
        // Args: [0] app key. "wx" succeeds only when the app is installed and supports the API;
        // "qq" scans the installed package list for one package name; "wb" always succeeds. An
        // unknown key or an unavailable app gets error "-1", and those paths return false to
        // Cordova after replying.
        if (action.equals("fmantv_is_3th_app_installed")) {
            final String url = args.getString(0);
            if (url.equalsIgnoreCase("wx")) {
                boolean valid = this.wxapi.isWXAppInstalled();
                if (valid) {
                    valid = this.wxapi.isWXAppSupportAPI();
                }
                if (valid) {
                    callbackContext.success("0");
                    return true;
                }
            }
            else if (url.equalsIgnoreCase("qq")) {
                try {
                    final PackageManager packageManager = context.getPackageManager();
                    final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
                    if (pinfo != null) {
                        for (int i = 0; i < pinfo.size(); ++i) {
                            final String pn = pinfo.get(i).packageName;
                            if (pn.equals("com.tencent.mobileqq")) {
                                callbackContext.success("0");
                                return true;
                            }
                        }
                    }
                    callbackContext.error("-1");
                    return false;
                }
                catch (Exception e) {
                    callbackContext.error("-1");
                    return false;
                }
            }
            else if (url.equalsIgnoreCase("wb")) {
                callbackContext.success("0");
                return true;
            }
            callbackContext.error("-1");
        }
        else if (action.equals("fmantv_3th_app_auth")) {
            callbackContext.error("-1");
        }
        else if (action.equals("fmantv_appstore_score")) {
            // Opens the store page and sends no reply through the callback.
            marking();
            return true;
        }
        return false;
    }
    
    private void connect() {
    }
    
    /**
     * Built in a field initializer with whatever the static context held at construction. The
     * client methods read msc only from callbacks, which run after the field is assigned.
     */
    final MediaScannerConnection msc = new MediaScannerConnection(context,
            new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    msc.scanFile("/sdcard/image.jpg", "image/jpeg");
                }
                
                public void onScanCompleted(final String path, final Uri uri) {
                    msc.disconnect();
                }
            });
    
    /**
     * Copies the stream to the end in 1 KB chunks and closes it on success; an exception from read
     * propagates to the caller.
     */
    public static byte[] readStream(final InputStream inStream) throws Exception {
        final byte[] buffer = new byte[1024];
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while (true) {
            final int len = inStream.read(buffer);
            if (len == -1) {
                break;
            }
            outStream.write(buffer, 0, len);
        }
        final byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }
    
    /**
     * Null bytes give null, and BitmapFactory also gives null when the bytes are not a decodable
     * image, so callers need only one null check.
     */
    public static Bitmap getPicFromBytes(final byte[] bytes, final BitmapFactory.Options opts) {
        if (bytes != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }
    
    /**
     * Replies success with a non-empty message; null or empty gets an error string instead.
     */
    private void echo(final String message, final CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        }
        else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    
    /**
     * Concatenates lines with their separators dropped. On any failure it returns whatever was
     * read so far, possibly "", with no error signal.
     */
    private String download_text(final String strUrl) {
        final StringBuffer sb = new StringBuffer();
        BufferedReader buffer = null;
        try {
            final URL url = new URL(strUrl);
            final HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line = null;
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (buffer != null) {
                try {
                    buffer.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns 1 if the file already exists, 0 once it is written and -1 on failure. The existence
     * check joins path and fileName with no separator, so path is expected to end with one.
     */
    public int downFile(final String strUrl, final String path, final String fileName) {
        InputStream inputStream = null;
        try {
            final myFileUtils fileUtils = new myFileUtils();
            if (fileUtils.ifFileExist(path + fileName)) {
                return 1;
            }
            inputStream = Util.getInputStreamFromURL(strUrl);
            final File resultFile = fileUtils.writeToSDFromInput(path, fileName, inputStream,0,0,false);
            if (resultFile != null) {
                return 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }
    
    /**
     * Yields the Content-Length header, -1 when the header is absent or too large for an int, and
     * 0 when the connection fails.
     */
    public int get_net_file_size(final String strUrl) {
        int res = 0;
        try {
            final URL url = new URL(strUrl);
            final HttpURLConnection urlcon = (HttpURLConnection)url.openConnection();
            res = urlcon.getContentLength();
            urlcon.disconnect();
        }
        catch (Exception ex) {
            
        }
        return res;
    }
    
    /**
     * Result codes: 0 written, -1 writer returned null, -2 response had no body, -3 an exception
     * such as a network failure. did_size, total_size and base64 pass straight to
     * myFileUtils.writeToSDFromInput.
     */
    public int downFile_ws(final String strUrl, final String path, final String fileName,int did_size,int total_size,boolean base64) {
        int res = -3;
        try {
            final HttpGet httpgets = new HttpGet(strUrl);
            final HttpClient httpclient = new DefaultHttpClient();
            final HttpResponse response = httpclient.execute(httpgets);
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                final InputStream instreams = entity.getContent();
                final myFileUtils fileUtils = new myFileUtils();
                final File resultFile = fileUtils.writeToSDFromInput(path, fileName, instreams,did_size,total_size,base64);
                if (resultFile == null) {
                    res = -1;
                }
                else {
                    // Aborting after a successful write releases the underlying connection.
                    httpgets.abort();
                    res = 0;
                }
            }
            else {
                res = -2;
            }
        }
        catch (Exception ex) {
            
        }
        return res;
    }
    
    /**
     * Writes each entry under path and creates missing parent folders. Entries whose resolved path
     * leaves the base, such as "../x", are skipped without error. Returns 0 on success and -1 on
     * any exception.
     */
    private int Unzip(final String AbsoluteFilePath, final String path) {
        try {
            System.out.println("Unzip AbsoluteFilePath=" + AbsoluteFilePath);
            System.out.println("Unzip path=" + path);
            final int BUFFER = 4096;
            final ZipFile zipFile = new ZipFile(AbsoluteFilePath);
            final File baseDir = new File(path);
            final Enumeration<? extends ZipEntry> emu = zipFile.entries();
            while (emu.hasMoreElements()) {
                final ZipEntry entry = emu.nextElement();
                if (entry.isDirectory()) {
                    final File dir = new File(path + "/" + entry.getName());
                    // Checked before mkdirs so that a crafted directory entry cannot create
                    // folders outside the base.
                    if (!isInsideDir(baseDir, dir)) {
                        continue;
                    }
                    dir.mkdirs();
                }
                else {
                    final File file = new File(path + "/" + entry.getName());
                    if (!isInsideDir(baseDir, file)) {
                        continue;
                    }
                    final BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    final File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    final FileOutputStream fos = new FileOutputStream(file);
                    final BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);
                    final byte[] data = new byte[BUFFER];
                    while (true) {
                        final int count = bis.read(data, 0, BUFFER);
                        if (count == -1) {
                            break;
                        }
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                }
            }
            zipFile.close();
            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops "/data/base2/f" from passing as inside "/data/base"; the base itself also counts as
     * inside.
     */
    private static boolean isInsideDir(final File baseDir, final File file) throws IOException {
        final String basePath = baseDir.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }
    
    /**
     * Sizes the buffer from available(), reads it in a single call and decodes the bytes as UTF-8.
     */
    public String readSDFile(final String fileName) throws IOException {
        final File file = new File(fileName);
        final FileInputStream fis = new FileInputStream(file);
        final int length = fis.available();
        final byte[] buffer = new byte[length];
        fis.read(buffer);
        final String res = EncodingUtils.getString(buffer, "UTF-8");
        fis.close();
        return res;
    }
    
    public static void marking() {
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PackageManager pm = context.getPackageManager();
        final ComponentName cn = i.resolveActivity(pm);
        if (cn == null) {
            Toast.makeText(context, "没有合适的应用商店！", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                ((MEAndroid)context).startActivityForResult(Intent.createChooser(i, "选择商店"), 1);
            }
            catch (Exception e) {
                Toast.makeText(context, "应用商店打开失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
