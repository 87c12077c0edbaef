/*
 * Shows an image through a matrix that the user can pinch to zoom and drag, while the crop frame
 * stays fully covered by the image. fitImage sets the starting scale and position whenever the
 * view size, the image or the frame changes. onScale and onTouchEvent then post changes to
 * mScaleMatrix, and each change passes through checkBorder before it is applied. clip renders the
 * view into a bitmap and cuts out the frame, which ClipImageBorderView outlines from the same
 * frameRect.
 */
package com.sellarex.cn.me.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 描述：可缩放、拖动的裁剪图片，图片始终铺满裁剪框
 *
 * The frame is the same one ClipImageBorderView draws: the view's width less the padding on both
 * sides, its height that width divided by the ratio, centred in the view.
 **/
public class ClipZoomImageView extends ImageView implements
        ScaleGestureDetector.OnScaleGestureListener {

    /** 最大可放大到初始比例的倍数 */
    private static final float MAX_SCALE_TIMES = 4.0f;

    /**
     * This single matrix holds the image's current scale and offset; every gesture posts onto it
     * and then applies it with setImageMatrix.
     */
    private final Matrix mScaleMatrix = new Matrix();
    /**
     * Scratch array for reading the current scale back out of mScaleMatrix in onScale.
     */
    private final float[] mMatrixValues = new float[9];
    private final ScaleGestureDetector mScaleGestureDetector;

    private int mHorizontalPadding;
    private double mRatio = 1;
    /** 图片刚好铺满裁剪框时的缩放比例，也是最小比例 */
    private float mInitScale = 1.0f;
    /**
     * False until fitImage succeeds. While it is false, gestures are ignored, and the next layout
     * or clip fits the image first.
     */
    private boolean mFitted;

    /**
     * The pointer count at the previous event. A change resets the drag anchor, so adding or
     * lifting a finger doesn't make the image jump.
     */
    private int mLastPointerCount;
    private float mLastX, mLastY;

    public ClipZoomImageView(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    /** px: the margin left and right of the frame; ratio: frame width / frame height. */
    public void setHorizontalPadding(int px, double ratio) {
        mHorizontalPadding = px;
        mRatio = ratio > 0 ? ratio : 1;
        mFitted = false;
        // fitImage does nothing while the view has no size yet; mFitted then stays false, so
        // onLayout fits the image later.
        fitImage();
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mFitted = false; // fitted again at the next layout or clip()
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Any size change refits the image and discards the user's zoom and drag.
        if (changed || !mFitted) {
            fitImage();
        }
    }

    /** The crop frame inside a view of the given size. */
    static Rect frameRect(int width, int height, int padding, double ratio) {
        // Example: a 1080x1920 view with padding 40 and ratio 1.5 gives a frame 1000 wide and
        // round(666.7)=667 high. Its top is (1920-667)/2=626, so the result is Rect(40, 626, 1040,
        // 1293).
        int frameWidth = width - 2 * padding;
        int frameHeight = (int) Math.round(frameWidth / (ratio > 0 ? ratio : 1));
        int frameTop = (height - frameHeight) / 2;
        return new Rect(padding, frameTop, padding + frameWidth, frameTop + frameHeight);
    }

    private Rect frameRect() {
        return frameRect(getWidth(), getHeight(), mHorizontalPadding, mRatio);
    }

    /** 缩放图片使其铺满裁剪框并居中 */
    private void fitImage() {
        Drawable d = getDrawable();
        int width = getWidth(), height = getHeight();
        int dw = d == null ? 0 : d.getIntrinsicWidth(), dh = d == null ? 0 : d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0 || width <= 0 || height <= 0) {
            return;
        }
        Rect frame = frameRect();
        // The larger scale makes the image cover the frame on both axes and crops the other one.
        // For example, a 2000x1000 image in a 1000x667 frame takes max(0.5, 0.667)=0.667, which
        // gives about 1334x667.
        mInitScale = Math.max((float) frame.width() / dw, (float) frame.height() / dh);
        mScaleMatrix.reset();
        // The image is first centred in the view at its own size, then scaled about the view
        // centre. In that order its centre stays at the view's centre.
        mScaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
        mScaleMatrix.postScale(mInitScale, mInitScale, width / 2f, height / 2f);
        checkBorder();
        setImageMatrix(mScaleMatrix);
        mFitted = true;
    }

    /** 移回图片，使裁剪框内不留空白 */
    private void checkBorder() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The image's bounds are mapped through the matrix to find where it currently sits on
        // screen.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mScaleMatrix.mapRect(rect);
        Rect frame = frameRect();
        float dx = 0, dy = 0;
        // Each axis moves just enough to close a gap on one side. The scale is kept at or above
        // mInitScale, so the image is at least as large as the frame, and closing one side can't
        // open the other.
        if (rect.left > frame.left) dx = frame.left - rect.left;
        else if (rect.right < frame.right) dx = frame.right - rect.right;
        if (rect.top > frame.top) dy = frame.top - rect.top;
        else if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
        mScaleMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null || !mFitted) {
            return true;
        }
        mScaleMatrix.getValues(mMatrixValues);
        // The matrix only ever gets uniform scales here, so MSCALE_X gives the scale of both axes.
        float scale = mMatrixValues[Matrix.MSCALE_X];
        float factor = detector.getScaleFactor();
        float maxScale = mInitScale * MAX_SCALE_TIMES;
        // The factor is cut so the result lands exactly on the bound. For example, at scale 2 with
        // mInitScale 1, a factor of 3 would give 6, above the maximum of 4, so the factor becomes
        // 4/2=2.
        if (scale * factor < mInitScale) {
            factor = mInitScale / scale;
        } else if (scale * factor > maxScale) {
            factor = maxScale / scale;
        }
        mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Scaling about the fingers' focus can pull an edge inside the frame, so the image is
        // moved back before it is shown.
        checkBorder();
        setImageMatrix(mScaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) { return true; }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) { }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. The drag below then moves the image by the
        // fingers' centre, so a pinch both zooms and pans.
        mScaleGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastPointerCount = 0;
            return true;
        }
        // 多指时以各手指的中心点拖动
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A new gesture or a changed finger count only records the new centre; movement starts
        // with the next event.
        if (count != mLastPointerCount || action == MotionEvent.ACTION_DOWN) {
            mLastPointerCount = count;
        } else if (action == MotionEvent.ACTION_MOVE && mFitted) {
            // The image moves by how far the fingers' centre travelled since the previous event.
            mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
            checkBorder();
            setImageMatrix(mScaleMatrix);
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /** 剪切图片：返回裁剪框内的部分，大小与框相同（视图像素） */
    public Bitmap clip() {
        int width = getWidth(), height = getHeight();
        // Before the first layout the view has no size, so there is nothing to draw.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (!mFitted) {
            fitImage();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The view renders itself, so the bitmap holds the image exactly as displayed, at view
        // resolution rather than the image's own.
        draw(new Canvas(bitmap));
        Rect frame = frameRect();
        // intersect trims the frame to the view, for example when the frame is taller than the
        // view, and returns false when they don't overlap, which gives null.
        if (!frame.intersect(0, 0, width, height)) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }
}
