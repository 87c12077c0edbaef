/*
 * Plain data holder for one album in the picture picker; the list adapter reads its name, count
 * and cover path.
 */
package com.sellarex.cn.me.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器中的一个相册（文件夹）。
 */
public class PhotoList {
    /** 相册名 */
    private String name;
    /** 封面图片在 MediaStore 中的 id */
    private int bitmap;
    /** 图片数量，以字符串保存 */
    private String count;
    /**
     * The list starts empty, and getBitList returns this same list, so callers add pictures to it
     * directly.
     */
    private List<PhotoItem> bitList = new ArrayList<PhotoItem>();
    /** 最新一张图片的路径，用作封面 */
    private String path;
    /** 相册所在目录 */
    private String dir;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The id is stored in the bitmap field; it is a number, not an image.
     */
    public void setBitmap(int imageId) {
        this.bitmap = imageId;
    }

    public String getCount() {
        return count;
    }

    /**
     * The count is text, so the adapter appends its unit suffix straight onto it.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public List<PhotoItem> getBitList() {
        return bitList;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
