/*
 * Queries MediaStore for external videos and turns each short MP4 into a VideoItme with a
 * formatted duration, a path relative to the storage root and a thumbnail path. Thumbnails are
 * JPEGs under WEBPATH in external storage. One is reused when a file with the derived name already
 * exists; otherwise it is generated and saved. VideoActivity also uses the static helpers to make
 * the larger thumbnail sent with a selection. init needs the constructor's context to be an
 * Activity.
 */
package com.sellarex.cn.me.video;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoList {

    /**
     * init() casts it to Activity.
     */
    Context context;
    static ArrayList<VideoItme> videoList = new ArrayList<VideoItme>();
    public static String EGPATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Relative to EGPATH: thumbnails are saved under EGPATH/WEBPATH, and the paths handed back to
     * callers start with WEBPATH.
     */
    public static String WEBPATH = "android/data/com.sellarex.cn.me/"
            + ".img/"; // 照片临时路径

    public VideoList(Context context) {
        this.context = context;
    }

    public ArrayList<VideoItme> init(int maxTime) {
        String[] mediaColumns = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME};

        // No selection or sort order is given, so every external video row is read in the
        // provider's order.
        Cursor cursor = ((Activity) context).managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                null, null, null);

        ArrayList<VideoItme> videoList = new ArrayList<VideoItme>();

        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                // A row is kept when its trimmed MIME type matches the tail of "video/mp4" or
                // "video/MP4", which includes the full type itself.
                if (("video/mp4".endsWith(type.trim()) || "video/MP4"
                        .endsWith(type.trim()))) {

                    VideoItme info = new VideoItme();
                    String sTime = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                    long seconds = 0L;
                    try {
                        // DURATION is in milliseconds and the division truncates: 14999 ms gives
                        // 14 s, which passes the default limit of 15, while 15000 ms gives 15 and
                        // is left out.
                        seconds = Long.parseLong(sTime.trim()) / 1000;
                    } catch (Exception e) {
                        info.setTime(convertTimeFormat(seconds));
                    }

                    if (seconds < maxTime) {
                        info.setTime(convertTimeFormat(seconds));
                        String filePath = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        filePath = filePath.trim();
                        try {
                            // The storage root prefix is removed, so "EGPATH/DCIM/a.mp4" becomes
                            // "DCIM/a.mp4". A path elsewhere stays absolute, which VideoActivity
                            // detects by its leading slash.
                            info.setLocationPath(filePath.replace(EGPATH
                                    + "/", ""));
                        } catch (Exception e) {
                            info.setLocationPath(filePath);
                        }
                        try {

                            String[] videoName = filePath.split("/");
                            String[] str = videoName[videoName.length - 1]
									.trim().split("\\.");
                            // The cache name uses the file name up to its first dot and the media
                            // id: "clip.v2.mp4" with id 7 becomes "me_clip_7.jpg".
                            String name ="me_"+str[0] + "_" + cursor.getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID)) + ".jpg";

                            if (fileIsExists(EGPATH + "/" + WEBPATH + name)) {
                                info.setBitmap(WEBPATH + name);

                            } else {

                                // A thumbnail is generated only when none is cached yet.
                                info.setBitmap(getVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND, name));
                            }

                        } catch (Exception e) {
                            // If the cache name cannot be built, this branch always generates a
                            // new thumbnail under a timestamped random name.
                            String newName = getName()+ ".jpg";
                            info.setBitmap(getVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND, newName));
                        }
                        videoList.add(info);
                    }
                }
            } while (cursor.moveToNext());
        }

        return videoList;
    }

    // 判断文件是否存在
    public boolean fileIsExists(String file) {
        // Any exception from the check is treated as the file not existing.
        boolean flag = false;
        try {
            File f = new File(file);
            if (f.exists()) {
                flag = true;
            }
        } catch (Exception e) {
            return flag;
        }
        return flag;
    }

    // 获取视频缩略图
    public static String getVideoThumbnail(String videoPath, int kind,
                                           String name) {

        // Returns "" when no frame could be extracted, and callers store that as the thumbnail
        // path.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        return bitmap == null ? "" : saveBitmap(bitmap, name);
    }

    // 设置缩略图尺寸
    public static Bitmap createVideoThumbnail(String videoPath, int width,
                                              int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame, leaving only the scaled bitmap
        // usable.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    // 将秒数转换为mm:ss或hh:mm:ss的格式
    public static String convertTimeFormat(long seconds) {
        String timeString;
        // Zero and negative durations both show as "00:00".
        if (seconds <= 0) {
            timeString = "00:00";
        } else {
            long minute = seconds / 60;
            long second;
            // Under an hour the result is mm:ss: 75 s gives "01:15".
            if (minute < 60) {
                second = seconds % 60;
                timeString = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                long hour = minute / 60;
                // From 100 hours up (360000 s and more) the text is capped at "99:59:59".
                if (hour > 99) {
                    timeString = "99:59:59";
                } else {
                    minute = minute % 60;
                    // For 3725 s: minute 62, hour 1, minute 2, second 3725 - 3600 - 120 = 5,
                    // giving "01:02:05".
                    second = seconds - hour * 3600 - minute * 60;
                    timeString = unitFormat(hour) + ":" + unitFormat(minute)
                            + ":" + unitFormat(second);
                }

            }

        }

        return timeString;
    }

    private static String unitFormat(long param) {
        String returnString;
        // Pads 0 to 9 to two digits; larger values and negatives are written as they are.
        if (param >= 0 && param < 10) {
            returnString = "0" + Long.toString(param);
        } else {
            returnString = "" + param;
        }
        return returnString;
    }

    // 设置导出文件名
    public static String getName() {
        // Math.random() is below 1, so i runs from 0 to 99 and is padded to two digits after the
        // timestamp: 7 appends "07".
        int i = (int) (Math.random() * 100);

        Date now = new java.util.Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String name = dateFormat.format(now);
        if (i < 10) {
            name = name + "0" + i;
        } else {
            name = name + i;
        }

        return name;
    }

    public static String saveBitmap(Bitmap bitmap, String name) {

        File file = new File(EGPATH + "/" + WEBPATH);
        // 如果文件夹不存在则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(file, name);
        // An existing file of the same name is replaced.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The bitmap is recycled after writing, so callers must not use it afterwards.
            bitmap.recycle();

        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return "";
        } catch (IOException e) {

            e.printStackTrace();
            return "";
        }
        // The returned path is relative to EGPATH, matching what init stores for cached
        // thumbnails.
        return WEBPATH + name;
    }
}
