package com.sellarex.cn.me.photo;

import android.graphics.Bitmap;

import com.sellarex.cn.me.video.VideoList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片与文件名的小工具：分享缩略图、网络图片流、拍照文件名。
 */
public class Util {

    /** 缩略图的最大边长 */
    private static final int THUMB_SIZE = 150;

    /**
     * Encodes the bitmap as PNG. With needRecycle the bitmap is recycled once encoded.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A thumbnail fitting THUMB_SIZE x THUMB_SIZE with the aspect ratio kept; a smaller picture
     * keeps its size. The source is not recycled. null gives null.
     */
    public static Bitmap getImageThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) THUMB_SIZE / w, (float) THUMB_SIZE / h));
        int tw = Math.max(1, Math.round(w * scale));
        int th = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, tw, th, true);
    }

    /**
     * Opens the URL and returns its body stream, or null on any error.
     */
    public static InputStream getInputStreamFromURL(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(30000);
            return urlConn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拍照文件名：与视频缩略图相同的时间戳名（VideoList.getName），不含扩展名。
     */
    public static String getName() {
        return VideoList.getName();
    }
}
