/*
 * Declares the camera controls a preview view must offer: reading and setting flash mode, taking a
 * JPEG picture with a listener, switching cameras, focusing, and zoom up to a maximum.
 */
package org.apache.cordova.camera;

import android.hardware.Camera;

public interface CameraOperation {

    public CameraSurfaceView.FlashMode getFlashMode();
    public void setFlashMode(CameraSurfaceView.FlashMode mode);
    public void takePicture(Camera.PictureCallback jpeg, CameraContainer.TakePictureListener takePictureListener);
    public void switchCamera();
    public void focus();
    public int getZoom();
    public void setZoom(int newValue);
    public int getMaxZoom();
}
