/*
 * Binds each VideoItme to a grid row: a transparent background, then the cached thumbnail, the
 * duration text, and a hidden text holding the video path as JSON, which VideoActivity parses back
 * when the row is tapped.
 */
package com.sellarex.cn.me.video;

import android.content.Context;
import android.os.Environment;

import com.sellarex.cn.me.R;
import com.sellarex.cn.me.photo.CommonAdapter;
import com.sellarex.cn.me.photo.ViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoAdapter extends CommonAdapter<VideoItme> {
	public static String EGPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	public MyVideoAdapter(Context context, final List<VideoItme> mDatas,
			final int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	@Override
	public void convert(final ViewHolder helper, VideoItme item) {
		helper.setBgImageResource(R.id.video_item_image, R.drawable.bg_touming);
		// getBitmap() holds a path relative to the storage root, so the root is prefixed here.
		helper.setBgImageByUrl(R.id.video_item_image, EGPATH+"/"+item.getBitmap());

		helper.setText(R.id.tv_nums, item.getTime());
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("video", item.getLocationPath());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		helper.setText(R.id.path, jsonObject.toString());


	}
}
