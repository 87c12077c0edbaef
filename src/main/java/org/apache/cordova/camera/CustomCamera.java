/*
 * A full-screen capture activity: the live preview panel r1 offers zoom, flash, camera switching
 * and focus, and a finished capture goes to onTakePictureEnd. That method scales the picture into
 * mbm and shows review panel r2, or crop panel r3 when the "cj" extra is nonzero. The review and
 * crop steps read mbm, and queding writes it as a JPEG and returns its path in the "photopath"
 * extra. The focus point x,y is shared by tap focus and the accelerometer listener, which
 * refocuses on movement. The listener is registered while the preview is live and removed once a
 * picture is requested.
 */
package org.apache.cordova.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarex.cn.me.App;
import com.sellarex.cn.me.R;
import com.sellarex.cn.me.cut.ClipImageLayout;
import com.sellarex.cn.me.photo.Util;

import org.apache.cordova.camera.CameraSurfaceView.FlashMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * onClick dispatches every button by view id, onTouch gives press-and-release feedback, and
 * onTakePictureEnd receives the captured bitmap from CameraContainer.
 */
public class CustomCamera extends Activity implements View.OnClickListener,
        CameraContainer.TakePictureListener, View.OnTouchListener {
    private CameraContainer mCameraSurPreview;
    private ImageView mSwitchCameraView;
    private ImageView image;
    private RelativeLayout mCaptureButton = null;
    private TextView mCancelButton = null;
    private Uri picUri;
    /**
     * Assigned in onCreate to the activity being created; nothing in this class clears it.
     */
    public static CustomCamera instance;
    /**
     * The scaled capture from onTakePictureEnd: it is shown in review, handed to each new crop
     * view, and saved by queding; the ll_qd_jc case replaces it with the cropped bitmap before
     * saving.
     */
    private Bitmap mbm;
    private String TAG = "CAMERA_ANDROID_APP";
    private SeekBar mZoomSeekBar;
    private RelativeLayout ll_zoomSeekBar;
    private ImageView im_jian;
    private ImageView im_jia;
    private ImageView im_change;
    private ImageView mFlashView;
    private LinearLayout llFlashView;
    private TextView tv_flash;
    private FrameLayout preview;
    private TextView repai;
    private TextView button_qd;

    private RelativeLayout r1, r2;
    private LinearLayout tvs_flash;
    private TextView tv_zd;
    private TextView tv_dk;
    private TextView tv_gb;
    private TextView tv_qxjc;
    private TextView tv_jc;

    private LinearLayout ll_back_menu;
    private LinearLayout ll_qd_jc;
    private TextView im_1_1;
    private TextView im_4_3;
    private TextView im_16_9;
    private RelativeLayout r3;
    private ClipImageLayout mClipImageLayout;

    private SensorManager mManager = null;
    private Sensor mSensor = null;
    private Handler mHandler = new Handler();
    // 对焦点坐标
    private int x, y;
    /**
     * Set in onCreate: true only when the "path" extra is "1", so queding builds its own file name
     * under the SD path; otherwise the file goes to picUri's path.
     */
    public boolean is_sdcardpath = true;
    /**
     * The "cj" extra, default 0; any nonzero value makes onTakePictureEnd skip review and open the
     * crop panel at once.
     */
    public int caijianType = 0;

    // 是否已读取过传感器初始值
    private boolean mInitialized = false;
    /**
     * The previous accelerometer reading per axis; each new event is compared against these and
     * then overwrites them.
     */
    private float mLastX = 0.0f;
    private float mLastY = 0.0f;
    private float mLastZ = 0.0f;

    /**
     * Scratch value for the plus and minus buttons, read from the preview and passed to seekZoom.
     */
    private int zoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.camera_layout);

        // A missing "path" extra gives null and trim throws; the catch then picks picUri as the
        // destination.
        try {
            Intent in = getIntent();
            caijianType = in.getIntExtra("cj", 0);
            String issdcardurl = in.getStringExtra("path").trim();
            if ("1".equals(issdcardurl)) {
                is_sdcardpath = true;
            } else {
                is_sdcardpath = false;
            }
        } catch (Exception e) {
            is_sdcardpath = false;
        }

        instance = this;
        mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
        mSwitchCameraView.setOnTouchListener(this);
        ll_zoomSeekBar = (RelativeLayout) findViewById(R.id.ll_zoomSeekBar);
        mZoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
        im_change = (ImageView) findViewById(R.id.im_change);
        im_jia = (ImageView) findViewById(R.id.im_jia);
        im_jia.setOnClickListener(this);
        im_jian = (ImageView) findViewById(R.id.im_jian);
        im_jian.setOnClickListener(this);

        mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
        tvs_flash = (LinearLayout) findViewById(R.id.tvs_flash);
        tv_flash = (TextView) findViewById(R.id.tv_flash);
        llFlashView = (LinearLayout) findViewById(R.id.ll_flash_mode);
        llFlashView.setOnClickListener(this);
        llFlashView.setOnTouchListener(this);
        tv_zd = (TextView) findViewById(R.id.tv_zd);
        tv_zd.setOnClickListener(this);

        tv_dk = (TextView) findViewById(R.id.tv_dk);
        tv_dk.setOnClickListener(this);

        tv_gb = (TextView) findViewById(R.id.tv_gb);
        tv_gb.setOnClickListener(this);

        // Starts with tv_gb highlighted, the option that onClick pairs with FlashMode.OFF.
        tv_gb.setTextColor(0xFFFFCC00);
        tv_dk.setTextColor(0xFFFFFFFF);
        tv_zd.setTextColor(0xFFFFFFFF);

        preview = (FrameLayout) findViewById(R.id.fl_cj);
        ll_back_menu = (LinearLayout) findViewById(R.id.ll_back_menu);
        ll_back_menu.setOnClickListener(this);
        ll_back_menu.setOnTouchListener(this);

        ll_qd_jc = (LinearLayout) findViewById(R.id.ll_qd_jc);
        ll_qd_jc.setOnClickListener(this);
        ll_qd_jc.setOnTouchListener(this);

        tv_jc = (TextView) findViewById(R.id.tv_jc);
        tv_jc.setOnClickListener(this);

        tv_qxjc = (TextView) findViewById(R.id.tv_qxjc);
        im_1_1 = (TextView) findViewById(R.id.im_1_1);
        im_1_1.setOnClickListener(this);
        im_4_3 = (TextView) findViewById(R.id.im_4_3);
        im_4_3.setOnClickListener(this);
        im_16_9 = (TextView) findViewById(R.id.im_16_9);
        im_16_9.setOnClickListener(this);

        // 1:1 starts highlighted, matching the ratio that tv_jc and crop mode open with.
        im_1_1.setTextColor(0xFFFF9900);
        im_4_3.setTextColor(0xFFFFFFFF);
        im_16_9.setTextColor(0xFFFFFFFF);

        mSwitchCameraView.setOnClickListener(this);
        mCameraSurPreview = (CameraContainer) findViewById(R.id.mCameraSurPreview);
        // Preview touches go to TouchListener, which tells a pinch zoom from a tap that sets the
        // focus point.
        mCameraSurPreview.setOnTouchListener(new TouchListener());
        mCameraSurPreview.setVisibility(View.VISIBLE);
        image = (ImageView) findViewById(R.id.cameraImage);
        repai = (TextView) findViewById(R.id.button_return);
        repai.setOnClickListener(this);
        button_qd = (TextView) findViewById(R.id.button_qd);
        button_qd.setOnClickListener(this);
        // May be null; queding then refuses to save unless is_sdcardpath is true.
        picUri = (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        mCaptureButton = (RelativeLayout) findViewById(R.id.button_capture);
        mCaptureButton.setVisibility(View.VISIBLE);
        mCaptureButton.setOnClickListener(this);
        // Only swaps im_change's background on press and release; returning false lets the click
        // still reach onClick.
        mCaptureButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    im_change
                            .setBackgroundResource(R.drawable.shape_huise);

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    im_change
                            .setBackgroundResource(R.drawable.shape_baise);

                }

                return false;
            }

        });

        mCancelButton = (TextView) findViewById(R.id.button_cancel);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setOnClickListener(this);
        // With a max of zero or less, the seek bar gets no listener, so dragging it does nothing;
        // the buttons and pinch still go through seekZoom, which clamps the value.
        int maxZoom = mCameraSurPreview.getMaxZoom();
        if (maxZoom > 0) {
            mZoomSeekBar.setMax(maxZoom);
            mZoomSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }

        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Default focus point is the screen centre raised by 30 px; a 1080x1920 display gives
            // (540, 930).
            x = screenWidth / 2;
            y = screenHeight / 2 - 30;
        } catch (Exception e) {
            Toast.makeText(this, "获取屏幕大小失败！", Toast.LENGTH_SHORT);
        }

        mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Null on a device with no accelerometer; resmSensor checks this before registering.
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);

        // Opens on the live preview panel r1 with r2 and r3 hidden, then registers motion refocus.
        r3.setVisibility(View.GONE);

        r2.setVisibility(View.GONE);
        r1.setVisibility(View.VISIBLE);
        resmSensor();

    }

    /**
     * Sets the seek bar and the camera zoom to mode without the range check that seekZoom applies,
     * then asks the preview to refocus.
     */
    public void switchMode(int mode) {
        mZoomSeekBar.setProgress(mode);
        mCameraSurPreview.setZoom(mode);
        mCameraSurPreview.focus();
    }

    /**
     * Stops motion-triggered refocus; called on capture, cancel, back, pause and destroy.
     */
    public void desmSensor() {
        mManager.unregisterListener(lsn, mSensor);
    }

    /**
     * Does nothing without an accelerometer. Called from onCreate, onResume and whenever a panel
     * returns to the live preview.
     */
    public void resmSensor() {
        if (mSensor != null) {
            mManager.registerListener(lsn, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Refocuses on the stored focus point whenever the device shakes or turns between two sensor
     * events.
     */
    SensorEventListener lsn = new SensorEventListener() {
        public void onSensorChanged(SensorEvent e) {
            float x = e.values[SensorManager.DATA_X];
            float y = e.values[SensorManager.DATA_Y];
            float z = e.values[SensorManager.DATA_Z];
            if (!mInitialized) {
                // sensor is used for the first time, initialize the last read
                // sensor values
                mLastX = x;
                mLastY = y;
                mLastZ = z;
                mInitialized = true;
            }
            // compute the intensity of the current movement
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);
            // Any axis changing by more than 1.5 m/s² between consecutive events counts as
            // movement; X going from 0.2 to 2.0 differs by 1.8 and triggers a refocus.
            if (deltaX > 1.5 || deltaY > 1.5 || deltaZ > 1.5) {
                // the device moved noticeably, refocus on the current focus point
                if (mCameraSurPreview != null) {
                    // Qualified names reach the activity's focus point, because the local floats x
                    // and y hide those fields here; mode 2 is passed where the tap path passes 1.
                    mCameraSurPreview.focus(CustomCamera.this.x,
                            CustomCamera.this.y, 2);
                }
            }
            // Every reading is stored, so only the change between neighbouring events matters and
            // a slow drift never triggers a refocus.
            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }

        public void onAccuracyChanged(Sensor s, int accuracy) {
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Toggles between the row of flash options and the current flash label; the
            // switch-camera button is hidden while the options are open.
            case R.id.ll_flash_mode:
                if (tvs_flash.getVisibility() == View.VISIBLE) {
                    tvs_flash.setVisibility(View.INVISIBLE);

                    tv_flash.setVisibility(View.VISIBLE);
                    mSwitchCameraView.setVisibility(View.VISIBLE);

                } else {
                    tvs_flash.setVisibility(View.VISIBLE);
                    tv_flash.setVisibility(View.INVISIBLE);
                    mSwitchCameraView.setVisibility(View.INVISIBLE);
                }
                break;
            // tv_zd maps to FlashMode.ON and tv_dk to FlashMode.TORCH, and both show the
            // btn_flash_on icon; each choice closes the option row.
            case R.id.tv_zd:

                tv_flash.setText("自动");
                tv_flash.setTextColor(0xFFFFCC00);
                tv_zd.setTextColor(0xFFFFCC00);
                tv_gb.setTextColor(0xFFFFFFFF);
                tv_dk.setTextColor(0xFFFFFFFF);
                tvs_flash.setVisibility(View.INVISIBLE);
                tv_flash.setVisibility(View.VISIBLE);
                mFlashView.setImageResource(R.drawable.btn_flash_on);
                mCameraSurPreview.setFlashMode(FlashMode.ON);
                mSwitchCameraView.setVisibility(View.VISIBLE);

                break;

            case R.id.tv_dk:

                tv_flash.setText("打开");
                tv_flash.setTextColor(0xFFFFCC00);
                tv_dk.setTextColor(0xFFFFCC00);
                tv_gb.setTextColor(0xFFFFFFFF);
                tv_zd.setTextColor(0xFFFFFFFF);
                tvs_flash.setVisibility(View.INVISIBLE);
                tv_flash.setVisibility(View.VISIBLE);
                mFlashView.setImageResource(R.drawable.btn_flash_on);
                mCameraSurPreview.setFlashMode(FlashMode.TORCH);
                mSwitchCameraView.setVisibility(View.VISIBLE);

                break;

            case R.id.tv_gb:

                tv_flash.setText("关闭");
                tv_flash.setTextColor(0xFFFFFFFF);
                tv_gb.setTextColor(0xFFFFCC00);
                tv_dk.setTextColor(0xFFFFFFFF);
                tv_zd.setTextColor(0xFFFFFFFF);
                tvs_flash.setVisibility(View.INVISIBLE);
                tv_flash.setVisibility(View.VISIBLE);
                mFlashView.setImageResource(R.drawable.btn_flash_off);
                mCameraSurPreview.setFlashMode(FlashMode.OFF);
                mSwitchCameraView.setVisibility(View.VISIBLE);

                break;
            // If the flash control is showing, flash is reset to OFF and the control is hidden;
            // otherwise it is shown again, so its visibility alternates with each camera switch.
            case R.id.btn_switch_camera:
                if (llFlashView.getVisibility() == View.VISIBLE) {

                    tv_flash.setText("关闭");
                    tv_flash.setTextColor(0xFFFFFFFF);
                    tv_gb.setTextColor(0xFFFFCC00);
                    tv_dk.setTextColor(0xFFFFFFFF);
                    tv_zd.setTextColor(0xFFFFFFFF);
                    tvs_flash.setVisibility(View.INVISIBLE);
                    tv_flash.setVisibility(View.VISIBLE);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                    mCameraSurPreview.setFlashMode(FlashMode.OFF);
                    mSwitchCameraView.setVisibility(View.VISIBLE);
                    llFlashView.setVisibility(View.INVISIBLE);
                } else {
                    llFlashView.setVisibility(View.VISIBLE);
                }

                // Handle the camera switch button is clicked event.
                mCameraSurPreview.switchCamera();
                break;
            // The buttons step zoom by 2 from the current level; seekZoom clamps, so a level of 1
            // minus 2 becomes 0.
            case R.id.im_jian:

                zoom = mCameraSurPreview.getZoom();
                zoom = zoom - 2;
                seekZoom(zoom);
                break;
            case R.id.im_jia:

                zoom = mCameraSurPreview.getZoom();
                zoom = zoom + 2;
                seekZoom(zoom);
                break;
            case R.id.button_capture:
                // Handle the action capture button is clicked event.

                if (!isFastDoubleClick()) {
                    mCaptureButton.setEnabled(false);
                    mCameraSurPreview.takePicture(this);
                    mCaptureButton.setEnabled(true);
                    desmSensor();
                }
                break;
            case R.id.button_cancel:
                desmSensor();
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Leaves review for the live preview and turns motion refocus back on.
            case R.id.button_return:
                resmSensor();
                r3.setVisibility(View.GONE);

                r2.setVisibility(View.GONE);
                r1.setVisibility(View.VISIBLE);

                break;
            // Saves the scaled capture as it is, without cropping.
            case R.id.button_qd:

                queding(mbm);
                break;

            // Opens the crop panel at 1:1 and resets the ratio highlight to match.
            case R.id.tv_jc:

                im_1_1.setTextColor(0xFFFF9900);
                im_4_3.setTextColor(0xFFFFFFFF);
                im_16_9.setTextColor(0xFFFFFFFF);
                r1.setVisibility(View.GONE);

                r2.setVisibility(View.GONE);
                r3.setVisibility(View.VISIBLE);
                starJc(1, mbm, 0);
                break;

            // In crop mode onTakePictureEnd sets tv_qxjc to GONE, and then this button cancels the
            // activity; otherwise it goes back from crop to review and re-enables motion refocus.
            case R.id.ll_back_menu:
                if (tv_qxjc.getVisibility() == View.GONE) {
                    desmSensor();
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    r1.setVisibility(View.GONE);
                    r3.setVisibility(View.GONE);

                    r2.setVisibility(View.VISIBLE);
                    resmSensor();
                }
                break;

            case R.id.ll_qd_jc:
                // Crops with the current ClipImageLayout, so a crop view must already exist from
                // starJc.
                mbm = mClipImageLayout.clip();
                queding(mbm);
                break;

            // Each ratio button rebuilds the crop view from mbm; the third argument to starJc is 0
            // for 1:1, 12 for 4:3 and 6 for 16:9.
            case R.id.im_1_1:
                im_1_1.setTextColor(0xFFFF9900);
                im_4_3.setTextColor(0xFFFFFFFF);
                im_16_9.setTextColor(0xFFFFFFFF);
                starJc(1, mbm, 0);
                break;

            case R.id.im_4_3:
                im_4_3.setTextColor(0xFFFF9900);
                im_1_1.setTextColor(0xFFFFFFFF);
                im_16_9.setTextColor(0xFFFFFFFF);
                starJc(4d / 3d, mbm, 12);
                break;

            case R.id.im_16_9:
                im_16_9.setTextColor(0xFFFF9900);
                im_4_3.setTextColor(0xFFFFFFFF);
                im_1_1.setTextColor(0xFFFFFFFF);

                starJc(16d / 9d, mbm, 6);
                break;

            default:
                break;
        }
    }

    /**
     * Divides by the display density and rounds half up: 540 px at density 3.0 gives 180.5, cast
     * to 180.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Replaces any crop view in the preview frame with a new ClipImageLayout for ratio XY over bm.
     * The size argument is px2dip(screenWidth / six).
     */
    private void starJc(double XY, Bitmap bm, float six) {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // 屏幕宽度
        int screenWidth = display.getWidth();

        // A six of 0 turns the division into 0 / screenWidth, so the size argument is 0. Otherwise
        // on a 1080 px screen at density 3.0, six 12 gives 90 px, or 30, and six 6 gives 180 px,
        // or 60.
        if (six == 0) {
            six = screenWidth;
            screenWidth = 0;
        }
        // Clearing first keeps a single crop view in the frame, so picking another ratio discards
        // the earlier one.
        preview.removeAllViews();
        mClipImageLayout = new ClipImageLayout(this, null,
                px2dip(screenWidth / six), XY, bm);
        preview.addView(mClipImageLayout);
    }

    /**
     * Clamps mode to 0..maxZoom; with a max of 30, a request of 32 becomes 30 and -1 becomes 0.
     */
    public void seekZoom(int mode) {
        int maxZoom = mCameraSurPreview.getMaxZoom();
        if (mode > maxZoom) {
            mode = maxZoom;
        }
        if (mode < 0) {
            mode = 0;
        }
        mCameraSurPreview.setZoom(mode);
        // A changed progress also fires onSeekBarChangeListener when it is registered, which sets
        // the same zoom again and schedules the zoom bar to hide.
        mZoomSeekBar.setProgress(mode);
    }

    /**
     * Writes bm as a JPEG at quality 100, replacing any existing file. With no uri and no SD path
     * it logs and returns, and the activity stays open. A write error gives RESULT_CANCELED.
     */
    public void queding(Bitmap bm) {
        if (picUri == null && !is_sdcardpath) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        String fileName = null;
        // Default destination is a new name under the SD path; the earlier check makes picUri
        // non-null when the next branch uses its path instead.
        fileName = App.getInstance().SD_Path + "/" + Util.getName()
                + ".jpg";
        if (!is_sdcardpath) {
            fileName = picUri.getPath();
        }
        File pictureFile = new File(fileName);
        if (pictureFile.exists()) {
            pictureFile.delete();
        }

        Log.d(TAG, "ok **********************");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);

            Log.d(TAG, "ok0000000000000000000000000");
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            fileName = null;
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            fileName = null;
        }

        Intent intent = new Intent();
        // Carries the written path, or null after a write error.
        intent.putExtra("photopath", fileName);
        setResult(fileName == null ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From r2 the panel moves to r1, and from r3 to r2, and the key is consumed. Only when r1
        // is showing is the result set to cancelled and the key passed on, which finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (r1.getVisibility() == View.VISIBLE) {
                desmSensor();
                setResult(RESULT_CANCELED);
            }
            if (r2.getVisibility() == View.VISIBLE) {
                resmSensor();
                r3.setVisibility(View.GONE);

                r2.setVisibility(View.GONE);
                r1.setVisibility(View.VISIBLE);
                return true;
            }
            if (r3.getVisibility() == View.VISIBLE) {
                r1.setVisibility(View.GONE);
                r3.setVisibility(View.GONE);

                r2.setVisibility(View.VISIBLE);
                resmSensor();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTakePictureEnd(Bitmap bm) {

        // The picture shrinks to fit the screen, keeping its aspect ratio; a smaller one keeps its
        // size. For example, a 3000x4000 shot on a 1080x1920 screen becomes 1080x1440.
        // In crop mode the review step is skipped: the ratio bar and back image are hidden,
        // tv_qxjc2 replaces tv_qxjc, and crop opens at 1:1.
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // 屏幕宽度
        int screenWidth = display.getWidth();
        // 屏幕高度
        int screenHeight = display.getHeight();
        // Capping the bounds at the bitmap's own size keeps the scale at 1 or below; an 800x600
        // shot on a 1080x1920 screen keeps its size.
        if (bm.getWidth() < screenWidth) {
            screenWidth = bm.getWidth();
        }

        if (bm.getHeight() < screenHeight) {
            screenHeight = bm.getHeight();
        }

        // Taking the smaller ratio keeps both sides inside the bounds: a 4000x3000 shot on
        // 1080x1920 gives min(0.27, 0.64) and becomes 1080x810.
        float scale = Math.min((float) screenWidth / bm.getWidth(), (float) screenHeight / bm.getHeight());
        mbm = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale),
                Math.round(bm.getHeight() * scale), true);

        image.setImageBitmap(mbm);
        r1.setVisibility(View.GONE);

        r2.setVisibility(View.VISIBLE);

        r3.setVisibility(View.GONE);

        // Panel changes above are overridden here so crop opens without the review step.
        if (caijianType != 0) {

            LinearLayout ll_bl = (LinearLayout) findViewById(R.id.ll_bl);
            ll_bl.setVisibility(View.GONE);
            ImageButton back_bcjc = (ImageButton) findViewById(R.id.back_bcjc);
            back_bcjc.setVisibility(View.GONE);
            tv_qxjc.setVisibility(View.GONE);
            TextView tv_qxjc2 = (TextView) findViewById(R.id.tv_qxjc2);
            tv_qxjc2.setVisibility(View.VISIBLE);
            r1.setVisibility(View.GONE);

            r2.setVisibility(View.GONE);

            r3.setVisibility(View.VISIBLE);
            starJc(1, mbm, 0);
        }

    }

    /**
     * Static, so the 2 s window is shared by every instance and carries over when the activity is
     * recreated.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap, as after the clock is set back, is accepted. A rejected press
        // does not move lastClickTime, so presses at 10000, 11500 and 12100 ms give accept,
        // reject, accept.
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Ends the activity with RESULT_CANCELED and no data intent.
     */
    public void jieshu() {

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Each change applies the zoom and restarts a 3 s timer that hides the zoom bar. The
     * mZoomSeekBar token lets removeCallbacksAndMessages cancel a pending hide, including the one
     * TouchListener posts.
     */
    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mCameraSurPreview.setZoom(progress);
            mHandler.removeCallbacksAndMessages(mZoomSeekBar);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    ll_zoomSeekBar.setVisibility(View.GONE);
                }
            }, mZoomSeekBar, SystemClock.uptimeMillis() + 3000);
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor events while the activity is not in the foreground.
        desmSensor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        desmSensor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers whichever panel is showing, so motion refocus also resumes during review or
        // crop.
        resmSensor();
    }

    /**
     * On press, the touched control dims its text to alpha 0x88 or swaps to the pressed icon, and
     * on release it restores them; returning false lets onClick still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (v.getId() == R.id.ll_flash_mode) {
                    ImageView im = (ImageView) findViewById(R.id.btn_flash_mode);
                    TextView tv = (TextView) findViewById(R.id.tv_flash);
                    String f = tv.getText().toString().trim();
                    // The flash control picks its icons from its label: the text tv_gb sets means
                    // the off icons, anything else means the on icons.
                    if ("关闭".equals(f)) {
                        tv.setTextColor(0x88FFFFFF);
                        im.setImageResource(R.drawable.btn_flash_off2);
                    } else {
                        tv_flash.setTextColor(0x88FFCC00);
                        im.setImageResource(R.drawable.btn_flash_on2);
                    }

                }
                if (v.getId() == R.id.btn_switch_camera) {
                    ImageView im = (ImageView) findViewById(R.id.btn_switch_camera);
                    im.setImageResource(R.drawable.ic_camera_top_bar_sw_camera2);
                }
                if (v.getId() == R.id.ll_back_menu) {
                    ImageView im = (ImageView) findViewById(R.id.back_bcjc);
                    im.setImageResource(R.drawable.back4);
                    tv_qxjc.setTextColor(0x88FFFFFF);
                }
                if (v.getId() == R.id.ll_qd_jc) {
                    TextView im = (TextView) findViewById(R.id.tv_cj_close);
                    im.setTextColor(0x88FFFFFF);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.ll_flash_mode) {
                    ImageView im = (ImageView) findViewById(R.id.btn_flash_mode);
                    TextView tv = (TextView) findViewById(R.id.tv_flash);
                    String f2 = tv.getText().toString().trim();
                    if ("关闭".equals(f2)) {
                        tv.setTextColor(0xEEFFFFFF);
                        im.setImageResource(R.drawable.btn_flash_off);
                    } else {
                        tv_flash.setTextColor(0xFFFFCC00);
                        im.setImageResource(R.drawable.btn_flash_on);
                    }

                }
                if (v.getId() == R.id.btn_switch_camera) {
                    ImageView im = (ImageView) findViewById(R.id.btn_switch_camera);
                    im.setImageResource(R.drawable.ic_camera_top_bar_sw_camera);
                }
                if (v.getId() == R.id.ll_back_menu) {
                    ImageView im = (ImageView) findViewById(R.id.back_bcjc);
                    im.setImageResource(R.drawable.back3);
                    tv_qxjc.setTextColor(0xEEFFFFFF);
                }
                if (v.getId() == R.id.ll_qd_jc) {
                    TextView im = (TextView) findViewById(R.id.tv_cj_close);
                    im.setTextColor(0xEEFFFFFF);
                }

                break;
        }
        return false;
    }

    /**
     * Tracks one gesture at a time: mode resets on the first finger and becomes MODE_ZOOM once a
     * second finger lands, which decides whether lifting means focus.
     */
    private final class TouchListener implements View.OnTouchListener {
        private static final int MODE_INIT = 0;
        private static final int MODE_ZOOM = 1;
        private int mode = MODE_INIT;
        private float startDis;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = MODE_INIT;
                    break;
                // A second finger cancels any pending hide, shows the zoom bar and records the
                // starting finger spread.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (mZoomSeekBar != null) {
                        mHandler.removeCallbacksAndMessages(mZoomSeekBar);
                        ll_zoomSeekBar.setVisibility(View.VISIBLE);
                        mode = MODE_ZOOM;
                        startDis = distance(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_ZOOM) {
                        // Skips moves after the second finger has lifted, since distance reads
                        // pointer index 1.
                        if (event.getPointerCount() < 2) {
                            break;
                        }
                        float endDis = distance(event);// 结束距离
                        // Each 10 px of change in spread is one zoom step, truncated toward zero.
                        // From 200 to 237 gives 3 steps, and the baseline moves to 237, dropping
                        // the extra 7 px. Moves under 10 px keep the old baseline, so they add up.
                        int scale = (int) ((endDis - startDis) / 10f);// 放大倍
                        if (scale >= 1 || scale <= -1) {
                            int zoom = mCameraSurPreview.getZoom() + scale;
                            seekZoom(zoom);
                            startDis = endDis;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (mode != MODE_ZOOM) {
                        // A tap without a pinch sets the activity's focus point, which the
                        // accelerometer listener reuses, and focuses there in mode 1.
                        x = (int) event.getX();
                        y = (int) event.getY();
                        if (mCameraSurPreview != null) {
                            mCameraSurPreview.focus(x, y, 1);
                        }
                    } else {
                        // After a pinch the zoom bar hides 2 s after the last finger lifts, unless
                        // a new pinch or seek change cancels it.
                        mHandler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                ll_zoomSeekBar.setVisibility(View.GONE);
                            }
                        }, mZoomSeekBar, SystemClock.uptimeMillis() + 2000);
                    }
                    break;
            }
            // Returning true consumes the whole gesture, so the move and up events keep arriving.
            return true;
        }

        /**
         * Straight-line spread between the first two pointers, in pixels.
         */
        private float distance(MotionEvent event) {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

    }
}
