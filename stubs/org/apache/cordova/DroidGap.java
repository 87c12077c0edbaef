// Stand-in for Cordova 2.x's DroidGap: the activity that hosts the page and shows its splash screen.
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.ImageView;

public class DroidGap extends Activity {
    /**
     * The splash drawable's resource id; 0 shows none.
     */
    protected int splashscreen = 0;
    protected Dialog splashDialog;

    /**
     * Shows the splash drawable over the whole window for time milliseconds.
     */
    public void showSplashScreen(int time) {
        if (splashscreen == 0) {
            return;
        }
        ImageView splash = new ImageView(this);
        splash.setImageResource(splashscreen);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        splashDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        splashDialog.setContentView(splash);
        splashDialog.setCancelable(false);
        splashDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSplashScreen();
            }
        }, time);
    }

    public void removeSplashScreen() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
        splashDialog = null;
    }

    @Override
    protected void onDestroy() {
        removeSplashScreen();
        super.onDestroy();
    }
}
