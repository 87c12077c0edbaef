package com.sellarex.cn.me.cut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarex.cn.me.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：用来剪切账号用户头像
 **/
public class ClipHeadActivity extends Activity implements View.OnClickListener {

    private ClipImageLayout mClipImageLayout;
    private FrameLayout preview;

    private LinearLayout ll_back_menu, ll_qd_jc;// 返回按钮，保存按钮
    private Uri uri;
    /**
     * Holds the loaded and scaled source image, and after confirm the 200x200 thumbnail that gets
     * written and recycled.
     */
    private Bitmap mbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_head);

        preview = (FrameLayout) findViewById(R.id.head_cj);
        ll_back_menu = (LinearLayout) findViewById(R.id.ll_back_hdmenu);
        ll_back_menu.setOnClickListener(this);
        ll_qd_jc = (LinearLayout) findViewById(R.id.ll_qd_hdjc);
        ll_qd_jc.setOnClickListener(this);

        // An Intent without data gives a null uri here, and getBitmapFromUri then returns null,
        // which ends in the cancel below.
        try {
            Intent intent = getIntent();
            uri = intent.getData();
        } catch (Exception e) {
            uri = null;
        }
        mbm = getBitmapFromUri(uri);
        if (mbm == null) {
            // No picture to crop: the caller gets a cancel.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        mbm = scalImage(mbm);
        starJc(1, mbm, 0);
    }

    /**
     * Only images larger than the screen shrink, keeping their aspect ratio. With a 1080x1920
     * screen, a 4000x3000 image becomes 1080x810 and a 500x400 image stays 500x400.
     */
    public Bitmap scalImage(Bitmap bm) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        int w2 = bm.getWidth();
        int h2 = bm.getHeight();
        // Clamping each screen size to the image size makes that ratio 1, so scale never goes
        // above 1. A 2000x500 image on a 1080x1920 screen gets w=1080 and h=500, so
        // scale=min(0.54, 1)=0.54 and the result is 1080x270.
        if (w2 < w) {
            w = w2;
        }
        if (h2 < h) {
            h = h2;
        }
        float scale = Math.min((float) w / w2, (float) h / h2);
        bm = Bitmap.createScaledBitmap(bm, Math.round(w2 * scale), Math.round(h2 * scale), true);
        return bm;

    }

    /**
     * With six 0, the padding works out to w=0 divided by the screen width, which px2dip turns
     * into 0, so the frame spans the full width. A nonzero six gives a padding of screen width
     * divided by six, converted to dp.
     */
    private void starJc(double XY, Bitmap bm, float six) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        if (six == 0) {
            six = w;
            w = 0;
        }
        preview.removeAllViews();
        // ClipImageLayout converts the padding back from dp to px, which is why it is passed
        // through px2dip here.
        mClipImageLayout = new ClipImageLayout(this, null, px2dip(w / six), XY, bm);
        preview.addView(mClipImageLayout);
    }// six 更改控件两边的留边宽度（可以是负数）,XY：更改横竖长度比例，mbm：加载进来的图片

    /**
     * Divides by the screen density and rounds half up. For example, 90 px at density 3 gives
     * (int)(30 + 0.5) = 30 dp.
     */
    public int px2dip(float pxValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_hdmenu: {
                setResult(Activity.RESULT_CANCELED);
                mbm.recycle();
                finish();
                break;
            }
            case R.id.ll_qd_hdjc:
                try {
                    mbm = mClipImageLayout.clip();
                    // extractThumbnail scales and centre-crops the clip to exactly 200x200,
                    // whatever aspect ratio the frame had.
                    mbm = ThumbnailUtils.extractThumbnail(mbm, 200, 200);
                    // 转换为文件并压缩
                    File mTempDir = Environment.getExternalStorageDirectory();
                    String mTemppath = mTempDir.getAbsolutePath();
                    File mTempDir1 = new File(mTemppath);
                    if (!mTempDir1.exists()) {
                        mTempDir1.mkdir();
                    }
                    File bitmapFile = new File(mTemppath + "/temp.jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(bitmapFile);
                        mbm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Wrapping the IOException sends it to the outer catch, so a failed write
                        // ends as a cancel instead of an OK result.
                        throw new IllegalStateException(e);
                    }
                    Intent intent = new Intent();
                    // The path in the extra is the same file that was just written, so callers
                    // read the crop from temp.jpg. Each crop overwrites the previous one.
                    intent.putExtra("cut", "file://" + mTemppath + "/temp.jpg");
                    setResult(Activity.RESULT_OK, intent);
                    mbm.recycle();
                    finish();
                } catch (Exception e) {
                    // The crop could not be saved: the caller gets a cancel.
                    Log.e("3", "目录为：" + uri, e);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

                break;
        }
    }

    /**
     * Returns null when loading throws for any reason, after logging the error, and onCreate turns
     * that null into a cancel.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }
}
