/*
 * Draws the shade around the crop frame and a border on it, using the same frameRect computation
 * as ClipZoomImageView. The outline therefore lines up with the area that clip() cuts out.
 * setHorizontalPadding must get the same values as the image view's call for the two to match.
 */
package com.sellarex.cn.me.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

/**
 * 描述：裁剪框，框外半透明遮罩，框线白色
 *
 * The frame is the view's width less the padding on both sides, its height that width divided by
 * the ratio, centred in the view (see ClipZoomImageView.frameRect).
 **/
public class ClipImageBorderView extends View {

    private static final int SHADE_COLOR = 0xAA000000;

    private int mHorizontalPadding;
    private double mRatio = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 边框宽度 1dp */
    private final float mBorderWidth;

    public ClipImageBorderView(Context context) {
        super(context);
        mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    public void setHorizontalPadding(int px, double ratio) {
        mHorizontalPadding = px;
        // A ratio of zero or below falls back to 1, a square frame, just as frameRect does.
        mRatio = ratio > 0 ? ratio : 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Rect frame = ClipZoomImageView.frameRect(width, height, mHorizontalPadding, mRatio);
        // The frame can be taller than the view. For example, width 1080, padding 0 and ratio 0.5
        // give a frame 2160 high, which starts at -120 in a 1920-high view. Top and bottom are
        // clamped so the shade strips never get a negative size.
        int top = Math.max(0, frame.top);
        int bottom = Math.min(height, frame.bottom);

        // 框外的遮罩：上、下、左、右
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(SHADE_COLOR);
        // The top and bottom strips span the full width, and the side strips cover only the rows
        // between them, so no area is darkened twice.
        shade(canvas, 0, 0, width, top);
        shade(canvas, 0, bottom, width, height);
        shade(canvas, 0, top, Math.min(width, frame.left), bottom);
        shade(canvas, Math.max(0, frame.right), top, width, bottom);

        // 框线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(frame, mPaint);
    }

    /**
     * Skips empty or inverted strips, such as a zero-height top strip when the frame reaches the
     * view's top edge.
     */
    private void shade(Canvas canvas, int left, int top, int right, int bottom) {
        if (right > left && bottom > top) {
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
