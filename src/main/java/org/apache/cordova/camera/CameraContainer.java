/*
 * Forwards each camera call to the CameraSurfaceView it creates and fills itself with. The only
 * addition is the listener-based takePicture, which decodes the JPEG before the listener sees it.
 */
package org.apache.cordova.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 拍照界面的预览容器（camera_layout 中的 mCameraSurPreview）：内含铺满的 CameraSurfaceView，
 * 相机操作都转给它；拍出的 JPEG 解码成 Bitmap 后交给 TakePictureListener。
 */
public class CameraContainer extends RelativeLayout implements CameraOperation {
    private final CameraSurfaceView mCameraView;

    /** 拍照完成的回调 */
    public interface TakePictureListener {
        void onTakePictureEnd(Bitmap bm);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface view is created in code and stretched to fill the container, so the layout
        // only needs to declare this container.
        mCameraView = new CameraSurfaceView(context);
        addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The JPEG is decoded and handed to listener, then the preview restarts. A picture that can't
     * be decoded reaches no listener.
     */
    public void takePicture(final TakePictureListener listener) {
        takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Null data, or bytes that don't decode, skip the listener.
                Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bm != null) {
                    listener.onTakePictureEnd(bm);
                }
                // The camera stops its preview after taking a picture, so the preview is restarted
                // here whether or not decoding worked.
                mCameraView.startPreview();
            }
        }, listener);
    }

    @Override
    public void takePicture(Camera.PictureCallback jpeg, TakePictureListener takePictureListener) {
        mCameraView.takePicture(jpeg, takePictureListener);
    }

    @Override
    public CameraSurfaceView.FlashMode getFlashMode() {
        return mCameraView.getFlashMode();
    }

    @Override
    public void setFlashMode(CameraSurfaceView.FlashMode mode) {
        mCameraView.setFlashMode(mode);
    }

    @Override
    public void switchCamera() {
        mCameraView.switchCamera();
    }

    @Override
    public void focus() {
        mCameraView.focus();
    }

    /**
     * mode 1: a tap at (x, y); mode 2: the motion sensor asks to refocus there.
     */
    public void focus(int x, int y, int mode) {
        mCameraView.focus(x, y, mode);
    }

    @Override
    public int getZoom() {
        return mCameraView.getZoom();
    }

    @Override
    public void setZoom(int newValue) {
        mCameraView.setZoom(newValue);
    }

    @Override
    public int getMaxZoom() {
        return mCameraView.getMaxZoom();
    }
}
