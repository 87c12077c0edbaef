/*
 * Binds grid cells that show image files from one folder. Each item is a file name that is joined
 * to mDirPath with "/" and loaded by URL through the ViewHolder. The special name "camera.png"
 * shows the built-in camera drawable instead of a file. Every cell first gets a transparent
 * placeholder, so a recycled cell does not briefly show an old picture.
 */
package com.sellarex.cn.me.photo;

import android.content.Context;
import android.view.GestureDetector;

import com.sellarex.cn.me.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 图片相册
 * 完成对我们的条目的绑定即可
 */
public class MyAdapter extends CommonAdapter<String> {
    GestureDetector m_gestureDetector;
    /**
     * 图片所在文件夹的路径
     */
    private String mDirPath;
    private Context context;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
                     String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
	}

	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	/**
	 * 绑定数据的调用
	 */
	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置默认的图片
		helper.setImageResource(R.id.photo_item_image,
				R.drawable.bg_touming);


        // This name is matched exactly, so a real file named camera.png in the folder would also
        // show the camera icon instead of its own image.
        if ("camera.png".equals(item)){
            helper.setImageResource(R.id.photo_item_image,
                    R.drawable.camera);
        }
        else {
            // 设置图片
            helper.setImageByUrl(R.id.photo_item_image,
                    mDirPath + "/" + item);
        }

	}

}
