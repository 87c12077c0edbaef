/*
 * Binds album entries to rows of photo_list_item: the name, the count with a suffix, and the cover
 * image loaded asynchronously from its file path.
 */
package com.sellarex.cn.me.photo;

import android.content.Context;

import com.sellarex.cn.me.R;

import java.util.List;

/**
 * 相册列表：每行一个文件夹，显示最新一张图片、相册名和图片数量。
 */
public class PhotoListAdapter extends CommonAdapter<PhotoList> {

    public PhotoListAdapter(List<PhotoList> list, Context context) {
        super(context, list, R.layout.photo_list_item);
    }

    @Override
    public void convert(ViewHolder helper, PhotoList item) {
        helper.setText(R.id.tv_name, item.getName());
        // A null count appears in the row as "null" followed by the suffix, because the string is
        // concatenated.
        helper.setText(R.id.tv_num, item.getCount() + "张");
        helper.setImageByUrl(R.id.im_photo, item.getPath());
    }
}
