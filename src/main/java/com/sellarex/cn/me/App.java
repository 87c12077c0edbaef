/*
 * Sets up the share and sign-in APIs once at process start and exposes them through static fields.
 * It also keeps the single running Application reachable through getInstance. Through that
 * instance, screens and plugins share state: pending Cordova callbacks, the current page, the page
 * to jump to, and the logging and server settings.
 */
package com.sellarex.cn.me;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.apache.cordova.CallbackContext;

/**
 * Holds the share and sign-in APIs and the callbacks that the native screens answer.
 */
public class App extends Application {
    private static App instance;

    public static IWXAPI wxapi;
    public static QQShare mQQShare;
    public static QzoneShare qzoneShare;
    public static Tencent mTencent;
    public static IWeiboShareAPI mWeiboShareAPI;

    public CallbackContext gliplugcallbackContext;
    public CallbackContext contactsCallbackContext;
    public CallbackContext captureCallbackContext;
    //最近打开的相册文件夹
    public String SD_Path;
    //当前界面
    public String thisUrl = "";
    //定时记录内存和CPU
    public boolean openNC = false;
    //记录间隔（秒）
    public int openNCtime = 5;
    //1 正式服务器，0 测试服务器
    public int server = 1;
    //待跳转的页面
    private String jumpPath;

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // MEAndroid's field initializer reads this before its own onCreate.
        AVOSCloud.applicationContext = this;
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mQQShare = new QQShare(this);
        qzoneShare = new QzoneShare(this);
    }

    public String getJumpPath() {
        return jumpPath;
    }

    /**
     * The path is only stored here; nothing in this class reads or clears it except getJumpPath.
     */
    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }
}
