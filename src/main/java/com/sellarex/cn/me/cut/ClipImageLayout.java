/*
 * Shows the crop screen by stacking a zoomable image view and a frame-drawing view, both filling
 * this layout. The image view is added first, so the frame is drawn on top of it. Both views get
 * the same pixel padding and ratio, so the drawn frame matches the area that clip() cuts from the
 * image.
 */
package com.sellarex.cn.me.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 描述：截屏背景界面
 *
 **/
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    public ClipImageLayout(Context context, AttributeSet attrs, int mHorizontalPadding, double XY, Bitmap bm) {
        super(context, attrs);

        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mZoomImageView.setImageBitmap(bm);
        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);
        // Converts the dp padding to pixels. For example, 30 dp at density 3 gives 90 px, and 0
        // stays 0.
        int horizontalPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(horizontalPaddingPx, XY);
        mClipImageView.setHorizontalPadding(horizontalPaddingPx, XY);
    }

    /**
     * Delegates to the image view, which holds the current zoom and offset of the picture.
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

}
