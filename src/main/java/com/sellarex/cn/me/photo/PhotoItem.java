/*
 * Holds a picture's id and path, both set at construction.
 */
package com.sellarex.cn.me.photo;

/**
 * 相册中的一张图片：MediaStore 中的 id 和文件路径。
 */
public class PhotoItem {
    private int photoID;
    private String path;

    public PhotoItem(int photoID, String path) {
        this.photoID = photoID;
        this.path = path;
    }
}
