/*
 * Wraps android.hardware.Camera in a SurfaceView that registers itself as its own surface callback
 * and opens camera 0 in the constructor, so flash and zoom can be read and set before the surface
 * exists. surfaceCreated reopens the camera if it was released and starts the preview, and
 * surfaceDestroyed stops and releases it, so mCamera is non-null only between a successful open
 * and the next release. Flash, zoom and focus each read the current Camera.Parameters, change one
 * setting and write them back. Without a camera these calls return at once or give 0, though
 * setFlashMode still records the requested mode. switchCamera releases the camera, flips the id,
 * reopens and restarts the preview.
 */
package org.apache.cordova.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Live preview of android.hardware.Camera. The camera opens with the view, so the zoom range is
 * known before the surface exists, and is released with the surface. Without a camera every
 * operation does nothing.
 */
public class CameraSurfaceView extends SurfaceView implements CameraOperation, SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";

    /** 闪光灯：打开（拍照时）、关闭、常亮 */
    public enum FlashMode {
        ON, OFF, TORCH
    }

    /**
     * Null when opening failed or after release; every method checks it before touching the
     * camera.
     */
    private Camera mCamera;
    /**
     * Only 0 or 1: switchCamera flips it with 1 - id.
     */
    private int mCameraId = 0;
    /**
     * Kept even without a camera, so openCamera can apply it to each newly opened camera,
     * including after a switch.
     */
    private FlashMode mFlashMode = FlashMode.OFF;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        openCamera();
    }

    private void openCamera() {
        try {
            mCamera = Camera.open(mCameraId);
            // Reapplies the remembered flash mode, so a mode chosen before a switch or a release
            // carries over to the new camera.
            setFlashMode(mFlashMode);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera: " + e.getMessage());
            // A failed open leaves mCamera null, which every other method treats as no camera.
            mCamera = null;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release; nulling the field afterwards lets
            // surfaceCreated know it must reopen.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * (Re)starts the preview when both the camera and the surface exist.
     */
    void startPreview() {
        // setPreviewDisplay needs a live surface; before surfaceCreated the surface is not valid,
        // so the constructor's open starts no preview and surfaceCreated makes this call again.
        if (mCamera == null || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            // Reopens after surfaceDestroyed has released the camera, for example when the view is
            // shown again.
            openCamera();
        }
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public FlashMode getFlashMode() {
        return mFlashMode;
    }

    @Override
    public void setFlashMode(FlashMode mode) {
        mFlashMode = mode;
        if (mCamera == null) {
            return;
        }
        // Maps the enum to the driver's strings; anything other than ON or TORCH becomes off.
        String value = mode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
                : mode == FlashMode.TORCH ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // getSupportedFlashModes is null on devices without a flash; an unsupported mode is
        // skipped silently, so mFlashMode can differ from what the driver actually uses.
        if (supported != null && supported.contains(value)) {
            parameters.setFlashMode(value);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public void takePicture(Camera.PictureCallback jpeg, CameraContainer.TakePictureListener takePictureListener) {
        if (mCamera != null) {
            // Shutter and raw callbacks are null, so only the JPEG callback receives data.
            mCamera.takePicture(null, null, jpeg);
        }
    }

    /**
     * Front and back swap when the device has two cameras.
     */
    @Override
    public void switchCamera() {
        // With a single camera the current one stays open and nothing changes.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        mCameraId = 1 - mCameraId;
        openCamera();
        // Does nothing if the surface is not valid yet; surfaceCreated starts it later.
        startPreview();
    }

    @Override
    public void focus() {
        if (mCamera == null) {
            return;
        }
        try {
            // With a null callback the focus result is not reported to anyone.
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "focus: " + e.getMessage());
        }
    }

    /**
     * Focuses around (x, y) of this view: mode 1 is a tap, a small area; mode 2 comes from the
     * motion sensor, a larger one.
     */
    public void focus(int x, int y, int mode) {
        if (mCamera == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Focus areas are set only when the driver supports at least one; otherwise this falls
        // through to plain autofocus.
        if (parameters.getMaxNumFocusAreas() > 0) {
            // The driver's focus space runs from -1000 to 1000 on both axes.
            int half = mode == 1 ? 100 : 200;
            // Maps view pixels to -1000..1000 and clamps the centre so the whole square stays in
            // range: on a 1080-wide view, x = 540 gives 540*2000/1080 - 1000 = 0, while x = 0
            // gives -1000, clamped to -900 for a tap, so the square spans -1000..-800.
            int cx = Math.max(-1000 + half, Math.min(1000 - half, x * 2000 / getWidth() - 1000));
            int cy = Math.max(-1000 + half, Math.min(1000 - half, y * 2000 / getHeight() - 1000));
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // Weight 1000 is the highest weight the driver accepts for an area.
            areas.add(new Camera.Area(new Rect(cx - half, cy - half, cx + half, cy + half), 1000));
            parameters.setFocusAreas(areas);
            mCamera.setParameters(parameters);
        }
        focus();
    }

    /** The camera's parameters when it can zoom, else null. */
    private Camera.Parameters zoomParameters() {
        if (mCamera == null) {
            return null;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Callers treat null as no camera or no zoom, and fall back to 0 or do nothing.
        return parameters.isZoomSupported() ? parameters : null;
    }

    @Override
    public int getZoom() {
        Camera.Parameters parameters = zoomParameters();
        return parameters != null ? parameters.getZoom() : 0;
    }

    @Override
    public void setZoom(int newValue) {
        Camera.Parameters parameters = zoomParameters();
        if (parameters == null) {
            return;
        }
        // Clamps into 0..max: with a max of 30, a request of 45 sets 30 and -5 sets 0.
        parameters.setZoom(Math.max(0, Math.min(newValue, parameters.getMaxZoom())));
        mCamera.setParameters(parameters);
    }

    @Override
    public int getMaxZoom() {
        Camera.Parameters parameters = zoomParameters();
        return parameters != null ? parameters.getMaxZoom() : 0;
    }
}
