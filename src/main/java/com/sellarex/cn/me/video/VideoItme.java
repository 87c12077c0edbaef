/*
 * Holds one video entry's display fields, each with a getter and a setter; bitmap is a path
 * string, not an image.
 */
package com.sellarex.cn.me.video;

/**
 * 一个视频条目：时长文字、相对外部存储根目录的视频路径和缩略图路径。
 */
public class VideoItme {
    /** 时长，mm:ss 或 hh:mm:ss */
    private String time;
    /**
     * A path relative to the external storage root, not a full path.
     */
    private String locationPath;
    private String bitmap;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
