/*
 * Main Cordova activity for the app: it loads the bundled web app into a static CordovaWebView and
 * sets up analytics, push, update checks, image loading and battery tracking. It also shares
 * content to WeChat, QQ, Qzone and Weibo. Share outcomes come back asynchronously through
 * uiListener, onActivityResult and onResponse, and each is reported to App's
 * gliplugcallbackContext. A pending jump path is stored both in App and in ACache under key "url"
 * as {"glipush": path}. Every lifecycle hook hands that path to into() and clears it once it is
 * taken. onCreate must run first, because it assigns webview, application and the receiver that
 * the other hooks rely on.
 */
package com.sellarex.cn.me;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.avos.avoscloud.AVOSCloud;
import com.sellarex.cn.me.photo.Util;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;
import org.apache.cordova.contacts.ContactManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Cordova host, handing plugins an activity, a thread pool and activity results, and
 * as the Weibo share response handler. Its static fields let other classes reach the current
 * activity, web view and battery values without holding a reference.
 */
public class MEAndroid extends DroidGap implements CordovaInterface ,
IWeiboHandler.Response  {

    /**
     * Set in onCreate to the most recently created activity, and null before the first onCreate.
     */
    public static MEAndroid instance;
    //javascript interface
    public gliplug gli = null;
    /**
     * Static so that into() and other classes can push javascript into the page; it is null until
     * onCreate looks it up.
     */
    public static CordovaWebView webview;
    /**
     * Handed to Cordova plugins through getThreadPool; a cached pool makes new threads on demand
     * and reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Application context, set in onCreate, so it outlives any single activity instance.
     */
    public static Context cxt = null;
    //end javascript interface
    //电池电量
    public static int BatteryN = 100;
    //电池电压
    public static int BatteryV = 0;
    //电池温度
    public static int BatteryT = 0;


    public static String BatteryStatus = "";
    public static String BatteryTemp = "";


    /**
     * Request code checked in onActivityResult; when it comes back, contactsCallbackContext
     * receives success(1) whatever the result code is.
     */
    private static final int CONTACT_SEND_SMS = 99;
    /**
     * Splash delay in milliseconds passed to showSplashScreen, so 6000 keeps the splash up for 6
     * s.
     */
    private static final int LOAD_DISPLAY_TIME = 6000;
    private Handler mHandler; // 在主函数里先定义
    /**
     * Created in onCreate and cancelled in onDestroy, which ends its background thread.
     */
    private Timer timer;

    /**
     * Field initializer, so AVOSCloud.applicationContext must already be set when the activity is
     * constructed. The lifecycle hooks read and clear the pending jump stored here under "url".
     */
    ACache aCache = ACache.get(AVOSCloud.applicationContext);
    /**
     * External storage root. The path builders below append the absolute database path to it, so
     * "/storage/emulated/0" plus "/data/data/pkg/databases/temp" gives
     * "/storage/emulated/0/data/data/pkg/databases/temp".
     */
    public String sdPath = Environment.
            getExternalStorageDirectory().getPath();
    /**
     * Per-book folder under the mirrored database path; book_id "0001" gives sdPath +
     * databasePath("temp") + "/0001".
     */
    private String get_document_dir (String book_id){
        //获取程序私有文件路径
        String app_book_store = getDatabasePath("temp").getPath();
        return sdPath + app_book_store + "/" + book_id;
    }

    //book_id = 0001 book_type=zip
    private String get_unzip_dir (String book_id, String book_type){
        //文件解压路径
        String document_dir = get_document_dir(book_id);
        // For book_id "0001" and book_type "zip" this yields the name "0001.zip_unzip", so the
        // full result is get_document_dir("0001") + "/0001.zip_unzip".
        String unzip_file = book_id + "."+book_type+"_unzip";
        return document_dir + "/" + unzip_file;
    }
    /**
     * The battery level in percent, as the kernel's capacity file holds it. A missing file throws
     * FileNotFoundException.
     */
    public int get_battery_sync() throws IOException {
        //获取电池信息
        String battery = "/sys/class/power_supply/battery/capacity";
        File f_battery = new File(battery);
        FileReader fr = new FileReader(f_battery);
        int len_f = (int)f_battery.length();//len_f代表文件中需要读取的字符数
        char[] cbuf = new char[len_f];
        // One read call may fill fewer chars than the buffer holds; any unfilled slots keep '\0',
        // which trim() below strips along with the newline because it removes every char up to '
        // '. For example, "85\n" followed by '\0' parses as 85.
        fr.read(cbuf);//cbuf这个数组就装载着文件里的字符内容了
        fr.close();
        String fs = String.valueOf(cbuf);//fs为文件中的字符数据
        // The file ends in a newline, and the buffer is as long as the file's reported size.
        int result = Integer.parseInt(fs.trim());
        return result;
    }
    /**
     * Same base as get_document_dir, with the fixed folder "fma_app" in place of a book id.
     */
    public String get_work_web_dir(){
        String app_book_store = getDatabasePath("temp").getPath();
        String webdir = sdPath+app_book_store+"/"+"fma_app";
        return webdir;

    }

    /**
     * Returns true only on the first call after install or after the app data is cleared. That
     * first call also stores false, and commit writes it synchronously, so every later call
     * returns false.
     */
    public boolean is_first_boot() {
        SharedPreferences app_preferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        boolean result = app_preferences.getBoolean("first_time", true);
        if(result){
            SharedPreferences.Editor host_list_editor = app_preferences.edit();
            host_list_editor.putBoolean("first_time", false);
            host_list_editor.commit();
        }
        return result;
    }

    /**
     * Widens the signed byte to 0..255 and picks two nibble digits. For example, b = -1 gives n =
     * 255, d1 = 15, d2 = 15 and "ff"; b = 10 gives "0a".
     */
    private static String byteToHexString(byte b){
        int n = b;

        if (n < 0)
            n = 256 + n;

        int d1 = n/16;
        int d2 = n%16;

        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Two lowercase hex chars per byte, so a 16-byte MD5 digest becomes 32 chars; an empty array
     * gives "".
     */
    public String byteArrayToHexString(byte[] b){
        String res = "";

        for (int i = 0;i < b.length; i++)
            res += byteToHexString(b[i]);
        return res;
    }

    /**
     * Hashes the default-charset bytes of origin. Any exception is swallowed: a null origin
     * returns null, and if the digest cannot be made, the copy of origin is returned unhashed.
     */
    public String MD5Encode(String origin){
        String resultString = null;

        try {
            resultString=new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString=byteArrayToHexString(md.digest(resultString.getBytes()));
        } catch (Exception exception){
        }
        return resultString;
    }

    /**
     * Lowercase digits indexed by nibble value 0..15.
     */
    private static String[] hexDigits = {
            "0", "1", "2", "3", "4", "5", "6", "7","8", "9", "a", "b", "c", "d", "e", "f"
    };

    /**
     * Concatenates the hex char form of every signing certificate of this package, in array order.
     * Returns null if the package cannot be found.
     */
    public String getSignature() {

        try {

            /** 通过包管理器获得指定包名包含签名的包信息 **/

            PackageManager manager = this.getPackageManager();

            String packName = this.getPackageName();

            PackageInfo packageInfo = manager.getPackageInfo(packName,
                    PackageManager.GET_SIGNATURES);

            /******* 通过返回的包信息获得签名数组 *******/

            Signature[] signatures = packageInfo.signatures;

            StringBuilder builder = new StringBuilder();

        /******* 循环遍历签名数组拼接应用签名 *******/

            for (Signature signature : signatures) {

                // With several certificates the strings are joined with no separator, so the hash
                // in onCreate covers all of them together.
                builder.append(signature.toCharsString());

            }

        /************** 得到应用签名 **************/

            return builder.toString();

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }
        return null;
    }

    /**
     * Recursively copies an asset subtree into dst, which is deleted and recreated first. Returns
     * false only when listing src fails. A failure on a single entry is printed and skipped, and
     * the result is still true. Recursion appends fileName + "/" to dst, so dst needs a trailing
     * slash. For example, src "fma_app", dst "/x/" and folder "js" recurse to ("fma_app/js",
     * "/x/js/").
     */
    public boolean copy_assert_dir(String src, String dst) {
        myFileUtils fileUtils = new myFileUtils();
        String[] files;
        try {
            files = getResources().getAssets().list(src);
        } catch (IOException e) {
            return false;
        }
        fileUtils.delFolder(dst);
        File mWorkingPath = new File(dst);
        mWorkingPath.mkdirs();
        for (int i = 0; i < files.length; i++) {
            try {
                String fileName = files[i];
                // names containing a dot are copied as files, the rest as folders
                if (fileName.contains(".")) {
                    File outFile = new File(mWorkingPath, fileName);
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    InputStream in;
                    // An empty src means the asset root, where the open path must have no leading
                    // "/".
                    if (src.length() != 0) {
                        in = getAssets().open(src + "/" + fileName);
                    } else {
                        in = getAssets().open(fileName);
                    }
                    OutputStream out = new FileOutputStream(outFile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                } else if (src.length() == 0) {
                    // At the root the child folder's asset path is its bare name; deeper down it
                    // is src + "/" + name.
                    copy_assert_dir(fileName, dst + fileName + "/");
                } else {
                    copy_assert_dir(src + "/" + fileName, dst + fileName + "/");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Streams inputname into outputname 1024 bytes at a time. Any existing output file is
     * overwritten, and errors propagate to the caller.
     */
    public static void copyfile(String inputname, String outputname) throws IOException {
        InputStream in = new FileInputStream(inputname);
        OutputStream out = new FileOutputStream(outputname);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * Mirrors inputname's tree into outputname, creating folders as needed. For example, /a/x.txt
     * and /a/s/y.txt end up as out/x.txt and out/s/y.txt, and existing files are overwritten.
     */
    public static void copyDir(String inputname, String outputname) throws IOException {
        new File(outputname).mkdirs();
        File[] file = new File(inputname).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                FileInputStream input = new FileInputStream(file[i]);
                File outtest = new File(outputname);
                if (!outtest.exists()) {
                    outtest.mkdir();
                }
                FileOutputStream output = new FileOutputStream(outputname + "/" + file[i].getName());
                byte[] b = new byte[5120];
                int len;
                while ((len = input.read(b)) != -1) {
                    output.write(b, 0, len);
                }
                output.flush();
                output.close();
                input.close();
            } else if (file[i].isDirectory()) {
                copyDir(file[i].toString(), outputname + "/" + file[i].getName());
            }
        }
    }

    /**
     * Joins the lines with no separator, so "a\nb\n" becomes "ab". A missing asset or a read error
     * gives "". onCreate relies on this to get a channel id with no trailing newline.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

//签名验证
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order: the Cordova base and layout come first, then the battery receiver, the web
        // view, analytics and push, the image loader, the page load, optional hardware logging,
        // keyboard handling, heap tuning and the gc timer. Jump routing is left to onStart and
        // onResume, which run afterwards.
        super.onCreate(savedInstanceState);
        instance = this;

        ActivityManager mgr = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        int dram = mgr.getMemoryClass();

        // Set your app's splash image by passing the ID of the resource
        // or by changing the SplashScreen value in res/values/strings.xml
        splashscreen = R.drawable.splash;
        // Set the delay for the splash screen before App is loaded
        showSplashScreen(LOAD_DISPLAY_TIME);
        // The layout must contain R.id.cordovaWebView and R.id.main_layout, which are looked up
        // and cast below.
        setContentView(R.layout.welcome);

        cxt = getApplicationContext();
        gli = new gliplug();
        gliplug.context = this;

        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the last battery state at
        // once and the static battery fields fill before the first change. onDestroy unregisters
        // this receiver.
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        webview= (CordovaWebView)findViewById(R.id.cordovaWebView);

        //---------- Clear Cache webview-----------//
        Config.init(this);
        // Passing false clears only the in-memory cache and keeps the disk cache.
        webview.clearCache(false);
        String poststr = get_work_web_dir();
        String sigstr = getSignature();
        String md5sig = MD5Encode(sigstr);
        String right_99sig = "62698c903978d19b38b7110565326013";
        String right_sdk_sig = "7a1b59e3b257fddd4e262b005078ca8a";

        // The hashed signing certificate is compared with two fixed digests. A mismatch is only
        // logged under tag "ME" and changes nothing else.
        if( md5sig.equals(right_99sig) == false && md5sig.equals(right_sdk_sig) == false)
        {

            Log.d("ME", md5sig);
        }

        //------------------Umeng 统计 ----------//
        //获取渠道号
        AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
        // The text of sourceid.dat serves as the channel for both analytics and update checks; if
        // the asset cannot be read, the channel is "".
        String source = getFromAssets("sourceid.dat");
        Log.d("ME-Channel", source);
        AnalyticsConfig.setChannel(source);
        //友盟离线推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.isEnabled();
        // Runs after enable() so that push starts with the agent already switched on.
        PushAgent.getInstance(this).onAppStart();
        //只在通知栏显示  不合并通知
        PushAgent.getInstance(this).setMergeNotificaiton(false);
        //友盟离线推送

        //获取友盟 device_token
        String device_token = UmengRegistrar.getRegistrationId(this);
        Log.d("UmengTest", "test------> " + device_token);

        //友盟app更新
        UmengUpdateAgent.setChannel(source);
        // Update checks run on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        //------------------Umeng 统计 结束----------//
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(1 * 1024 * 1024))
                .memoryCacheSize(1 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .writeDebugLogs() // Remove for release app
                .build();

        ImageLoader.getInstance().init(config);

        // The app=android query lets the page tell which platform it runs on; the load is
        // asynchronous and only starts here.
        webview.loadUrl("file:///android_asset/fma_app/index.html?app=android");

        // Logs memory and CPU use on the main thread every openNCtime seconds; for example, 5
        // gives a 5000 ms delay. The runnable reposts itself until onDestroy removes it.
        if(App.getInstance().openNC){
            mHandler = new Handler();
            final HardwareMsg hMsg = new HardwareMsg(this);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // periodically append memory and CPU usage to a log file
                    HardwareMsg.put("当前界面:"+App.getInstance().thisUrl+","+"时间:" + hMsg.getTime()+",总内存: " + hMsg.getTotalMemory()+",可用内存: " + hMsg.getAvailMemory()+",当前应用内存:" + hMsg.getThisMemory()+",CPU使用率:" + HardwareMsg.getProcessCpuRate()+"%\r\n",hMsg.getFilePath(), "neicun.txt");
                    mHandler.postDelayed(this, App.getInstance().openNCtime*1000);
                }
            });
        }
        // Stays null until this line; the lifecycle hooks check it before reading the App jump
        // path.
        application = (App) getApplication();
        MyLayout mainLayout = (MyLayout)findViewById(R.id.main_layout);
        // Both keyboard transitions reapply the immersive flags through hideNavigationBar.
        mainLayout.setOnSoftKeyboardListener(new MyLayout.OnSoftKeyboardListener() {

            @Override
            public void onShown() {
                hideNavigationBar();
            }

            @Override
            public void onHidden() {
                hideNavigationBar();
            }
        });
        try {
            // set the target heap utilization through reflection
            Class<?> VMRuntime;
            // VMRuntime is reached by reflection. Only setTargetHeapUtilization(0.75f) is invoked;
            // every reflection failure listed below is printed, and onCreate carries on.
            VMRuntime = Class.forName("dalvik.system.VMRuntime");
            Method getRt = null;
            Object vmRuntime = null;
            getRt = VMRuntime.getMethod("getRuntime");
            vmRuntime = getRt.invoke(null);

            if (vmRuntime == null) {
                System.err.println("obj is null");
            } else {
                System.out.println(vmRuntime.getClass().getName());

                Class<?> objectClass = vmRuntime.getClass();

                Method setHmin = objectClass.getMethod("setMinimumHeapSize", new Class[] { Long.TYPE });

                Method setHutil = objectClass
                        .getMethod("setTargetHeapUtilization", new Class[] { Float.TYPE });
                setHutil.invoke(vmRuntime, 0.75f);
            }
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch( InvocationTargetException e) {
            e.printStackTrace();
        }

        // Runs System.gc() every 30000 ms (30 s), starting at once, on the Timer's own non-daemon
        // thread, until onDestroy cancels it.
        timer = new Timer();
        // schedule() is fixed-delay, so a late run pushes the later runs back instead of letting
        // them bunch up.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("gli timer");
                System.gc();
            }
        }, 0, 30000);
    }
    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the battery receiver, the timer thread and the optional
        // logging runnable. mHandler exists only when openNC was on.
        unregisterReceiver(mBatInfoReceiver);
        timer.cancel();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // The menu key is consumed, runs a gc and goes no further. The volume keys reapply the
        // immersive flags and then take the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            System.gc();
            ret = true;
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN||keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            hideNavigationBar();
            ret = super.onKeyDown(keyCode, event);
        }else {
            ret = super.onKeyDown(keyCode, event);
        }

        return(ret);
    }
    /**
     * Runs on the main thread for each battery change. Each missing extra stores 0.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)){
                BatteryN = intent.getIntExtra("level", 0);
                BatteryV = intent.getIntExtra("voltage", 0);
                BatteryT = intent.getIntExtra("temperature", 0);

                // status and health are read but not stored
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);

                int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
            }
        }
    };

    /**
     * 返回MEAndroid实例
     * @return
     */

    public Activity getActivity() {
        // Hands Cordova plugins this activity.
        return this;
    }

    /**
     * 获取ExecutorService实例
     * @return
     */

    public ExecutorService getThreadPool() {
        return this.threadPool;
    }
    /**
     * Last plugin that started an activity or registered for results. It is never cleared, so
     * later results are also forwarded to it.
     */
    CordovaPlugin activityResultCallback;
    @Override
    public Object onMessage(String id, Object data) {
        // Cordova messages are ignored, and null is returned for each one.
        return null;
    }
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin,
                                       Intent intent, int requestCode) {
        // The plugin is stored before launching so that onActivityResult can forward the result to
        // it.
        this.activityResultCallback = plugin;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        //****************qq******************
        if(!((requestCode == 10103 || requestCode == 10104)
                && resultCode == RESULT_CANCELED )){
            Tencent.onActivityResultData(requestCode,resultCode,intent, uiListener);
        } else
            App.getInstance().gliplugcallbackContext.success("0");
        super.onActivityResult(requestCode, resultCode, intent);
        //*******************end**************
        Log.e("ceshi", "aaaaaaaaa"+requestCode+"********"+resultCode);
        // Every result, whatever its request code, also reaches the stored plugin, the Weibo SSO
        // handler and the QQ login handler when these are set.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
        if (ContactManager.mSsoHandler != null) {
            ContactManager.mSsoHandler.authorizeCallBack(requestCode, resultCode,
                    intent);
        }
        if (ContactManager.mTencent != null) {
            ContactManager.mTencent.handleLoginData(intent,
                    new ContactManager.QQEntryListener());
        }
        if (requestCode == CONTACT_SEND_SMS) {
            App.getInstance().contactsCallbackContext.success(1);
        }
    }
    private String buildTransaction(final String type) {
        // Makes a unique transaction id from the type and the current milliseconds, for example
        // "img" + 12345 gives "img12345". A null type gives only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    /**
     * Opens the connection synchronously on the calling thread. Returns null on a malformed URL or
     * an I/O error, and leaves closing the stream to the caller.
     */
    public InputStream getInputStreamFromURL(String urlStr) {
        URL url;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
    /**
     * Content kinds for share_worker's obj_type.
     */
    int RES_TYPE_TEXT = 1;
    int RES_TYPE_PIC = 2;
    int RES_TYPE_URL = 3;

    /**
     * Targets for share_worker's dst_type; WECHAT sends to a chat session and WECHAT_FRIEND to the
     * timeline.
     */
    int DST_TYPE_WECHAT = 1;
    int DST_TYPE_WECHAT_FRIEND = 2;
    int DST_TYPE_QQ_FRIEND = 3;
    int DST_TYPE_QQ_SPACE = 4;
    int DST_TYPE_SINA_WEIBO = 5;

    /**
     * Fallback share title, and the appName sent to QQ and Qzone.
     */
    String TITLE = "ME";


    /**
     * Dispatches on dst_type. It returns false for an unknown target, for a missing or unsupported
     * WeChat or Weibo app, and for an unhandled WeChat obj_type. true only means a request was
     * sent; the real outcome arrives later through gliplugcallbackContext. The title is replaced
     * by TITLE when it is null, "" or the string "null".
     */
    public boolean share_worker(String user_id, String share_obj,
                                Bitmap bitmap, int obj_type, int dst_type,
                                String url_thumb, String title, String descript) {
        Log.i("test---->", "" + title);
        if (title == null || "".equals(title) || "null".equals(title)) {
            title = TITLE;
        }
        if (descript == null || "".equals(descript) || "null".equals(descript)) {
            descript = "";
        }
        Log.i("test---->", title);
        Bundle params;


        //微信分享
        if (dst_type == DST_TYPE_WECHAT || dst_type == DST_TYPE_WECHAT_FRIEND) {
            // isWXAppSupportAPI is asked only when the app is installed; either check failing
            // aborts the share.
            boolean ret = App.wxapi.isWXAppInstalled();
            if (ret)
                ret = App.wxapi.isWXAppSupportAPI();
            if (ret == false) {
                return false;
            }

            // Image shares need a non-null bitmap. It is recycled once the 150x150 thumbnail is
            // made, so the caller must not use it afterwards.
            if (obj_type == RES_TYPE_PIC) {
                WXImageObject imgObj = new WXImageObject(bitmap);


                WXMediaMessage msg = new WXMediaMessage();

                msg.title = title;
                msg.mediaObject = imgObj;
                msg.description = descript;

                final int THUMB_SIZE = 150;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();

                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = (dst_type == DST_TYPE_WECHAT) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                App.wxapi.sendReq(req);

            } else if (obj_type == RES_TYPE_TEXT || obj_type == RES_TYPE_URL) {

                WXMediaMessage message = new WXMediaMessage();
                message.title = title;

                message.description = descript;

                if (url_thumb.startsWith("http://")) {
                    InputStream inputStream = getInputStreamFromURL(url_thumb);
                    Bitmap img_thumb = BitmapFactory.decodeStream(inputStream);
                    img_thumb = Util.getImageThumbnail(img_thumb);
                    message.setThumbImage(img_thumb);
                }
                WXWebpageObject ext = new WXWebpageObject();
                // Text and URL shares are both sent as a webpage whose link is share_obj.
                ext.webpageUrl = share_obj;
                message.mediaObject = ext;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = message;
                req.scene = (dst_type == DST_TYPE_WECHAT) ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
                App.wxapi.sendReq(req);

            } else {
                return false;
            }

            return true;
            //----------------qq分享
        } else if (dst_type == DST_TYPE_QQ_FRIEND) {
            params = new Bundle();
            // req_type starts at 1 and is overwritten with 5 only for a local image.
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("appName", TITLE);
            params.putString("summary", descript);

            if (obj_type == RES_TYPE_PIC && !share_obj.startsWith("http://")) {
                // local img
                String local_path = saveBitmap(bitmap);
                params.putString("imageLocalUrl", local_path);
                params.putInt("req_type", 5);
                params.putInt("cflag", 0);

            } else if (obj_type == RES_TYPE_PIC) {
                params.putString("imageUrl", share_obj);
                params.putString("targetUrl", share_obj);
                params.putInt("cflag", 0);

            } else {
                params.putString("imageUrl", url_thumb);
                params.putString("targetUrl", share_obj);
                params.putInt("cflag", 0);

            }

            // The share runs on a new thread and true is returned at once, before QQ answers.
            doShareToQQ(params);
            return true;

            //Qzone分享
        } else if (dst_type == DST_TYPE_QQ_SPACE) {
            params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary",  descript);
            params.putString("appName", TITLE);
            params.putString("targetUrl", share_obj);

            ArrayList<String> imageUrls = new ArrayList<String>();
            String[] thumb = url_thumb.split("\\?");
            if (thumb.length > 0) {
                imageUrls.add(thumb[0]);
                Log.d("imageUrls",
                        imageUrls.toString() + "\n"
                                + url_thumb);
                // Here url_thumb, not share_obj, decides local or remote. A local picture lists
                // thumb[0] and the saved path; a remote picture lists thumb[0] twice.
                if (obj_type == RES_TYPE_PIC && !url_thumb.startsWith("http://")) {
                    // local img
                    String local_path = saveBitmap(bitmap);
                    imageUrls.add(local_path);
                } else if (obj_type == RES_TYPE_PIC) {
                    imageUrls.add(thumb[0]);
                }
            }
            params.putStringArrayList("imageUrl", imageUrls);
            doShareToQzone(params);



            return true;
        }
        else if (dst_type==DST_TYPE_SINA_WEIBO){
            // The API is created and registered on every Weibo share and kept in App so that
            // onNewIntent can pass the returning response to onResponse.
            App.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            App.mWeiboShareAPI.registerApp();
            boolean ret=App.mWeiboShareAPI.isWeiboAppInstalled();
            if (!ret) return false;
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // 用户可以分享其它媒体资源

            // 1.图片网络路径
            // 2.图片本地路径
            // 3.图片 Bitmap 对象、
            Bitmap img_thumb=null;
            // Unlike the WeChat branch, https thumbnails are fetched here too.
            if (url_thumb.startsWith("http://")||url_thumb.startsWith("https://")) {
                InputStream inputStream = getInputStreamFromURL(url_thumb);
                img_thumb = BitmapFactory.decodeStream(inputStream);
                img_thumb = Util.getImageThumbnail(img_thumb);
            }
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            // The Weibo card title is always "ME"; the caller's title becomes the default text
            // instead.
            mediaObject.title = "ME";
            mediaObject.description =descript;
            // 设置 Bitmap 类型的图片到视频对象里
            if (img_thumb!=null)
                mediaObject.setThumbImage(img_thumb);

            mediaObject.actionUrl = share_obj;
            mediaObject.defaultText = title;

            weiboMessage.mediaObject = mediaObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            App.mWeiboShareAPI.sendRequest(this, request);

            return true;
        }

        return false;
    }

    /**
     * Writes a PNG thumbnail of bm to a fixed file name under the mirrored database path, so each
     * call overwrites the last. Returns that path, or "" on an I/O failure.
     */
    public String saveBitmap(Bitmap bm) {
        Bitmap tthumb=Util.getImageThumbnail(bm);
        String tmp_path = Environment.getExternalStorageDirectory().getPath();
        tmp_path += getDatabasePath("temp").getPath();

        File f = new File(tmp_path, "t_share_pic.png");
        // mkdirs on the file's own path creates its parents plus an empty folder of that name. The
        // delete below removes that folder so the stream can create the file.
        f.mkdirs();
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect.
            tthumb.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return tmp_path + "/t_share_pic.png";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }
    /**
     * Runs the Qzone share on a new thread; its result reaches gliplugcallbackContext through
     * uiListener.
     */
    private void doShareToQzone(final Bundle params) {
        final Activity activity=this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.qzoneShare.shareToQzone(activity, params,  uiListener);
            }
        }).start();
    }

    private void doShareToQQ(final Bundle params) {
        final Activity activity=this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.mQQShare.shareToQQ(activity, params, uiListener);
            }
        }).start();
    }
    /**
     * 跳转到URL
     * @param path
     * @param oldStart
     */
    public boolean into(final String path,int oldStart){
        // Returns true for any non-empty path, even if the page call later fails, since exceptions
        // are swallowed. http(s) paths go to GM.changeBrowseView. Other paths go to GM.changeView,
        // at once when oldStart is 0 and after 9000 ms otherwise. JSONObject.quote makes a valid
        // JS string literal, so a"b becomes "a\"b".
        if (path != null && !path.isEmpty()) {
            if(path.startsWith("http://")||path.startsWith("https://")){
                try {
                    webview.loadUrl("javascript:GM.changeBrowseView("+ JSONObject.quote(path) +")");
                } catch(Exception ex) {}
            }else{
                if(oldStart==0){
                    try {
                        webview.loadUrl("javascript:GM.changeView("+ JSONObject.quote(path) +")");
                    } catch(Exception ex) {}
                }else{
                    // The Handler binds to the calling thread's looper, which is the main thread
                    // for the lifecycle callers.
                    Handler startHandler=new Handler();
                    startHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                webview.loadUrl("javascript:GM.changeView("+ JSONObject.quote(path) +")");
                            } catch(Exception ex) {}
                        }
                    }, 9000);
                }


            }

            return true;
        }else{
            return false;
        }
    }
    @Override
    public void onResume(){
        // Consumes a pending jump with the 9 s delay. The App jump path is tried first. Otherwise,
        // a VIEW intent's "path" query parameter is saved to both stores and then read back from
        // ACache. For example, data "...?path=news/1" schedules GM.changeView("news/1").
        // aCache.clear() empties the whole cache, not only "url".
        super.onResume();
        MobclickAgent.onResume(this);

        JSONObject jsonValue=null;
        if(application!=null){
            jumpPath=application.getJumpPath();
            if(into(jumpPath,1)){
                application.setJumpPath(null);
                aCache.clear();
                return ;
            }
        }
        Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if (uri != null) {
                // A link with no path parameter gives null, and putting null removes the key.
                // getString below then throws, the exception is caught, and no jump happens.
                String path = uri.getQueryParameter("path");
                // The link is spent once read, so a later resume does not jump again.
                i_getvalue.setData(null);
                JSONObject json=new JSONObject();
                try {
                    json.put("glipush", path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Another handle to the same cache directory as aCache, so the entry written here
                // is what getAsJSONObject reads just below.
                ACache mCache = ACache.get(AVOSCloud.applicationContext);
                mCache.put("url", json);
                App.getInstance().setJumpPath(path);
            }
        }
        jsonValue=aCache.getAsJSONObject("url");
        if(jsonValue!=null){
            try {
                String path=jsonValue.getString("glipush");

                if(into(path,1)){
                    application.setJumpPath(null);
                    aCache.clear();
                }
            }catch (Exception e) {

            }
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        // The page is told about the pause first. A pending jump found here runs at once, and a
        // taken jump returns early, so pauseTimers is skipped on that pause.
        webview.loadUrl("javascript:GM.onPause()");
        JSONObject jsonValue=null;
        if(application!=null){
            jumpPath=application.getJumpPath();
            if(into(jumpPath,0)){
                application.setJumpPath(null);
                aCache.clear();
                return ;
            }
        }
        jsonValue=aCache.getAsJSONObject("url");
        if(jsonValue!=null){
            try {
                String path=jsonValue.getString("glipush");
                if(into(path,0)){
                    application.setJumpPath(null);
                    aCache.clear();
                    return;
                }
            }catch (Exception e) {
            }
        }
        // pauseTimers pauses javascript timers for every WebView in the process until resumeTimers
        // is called in onRestart.
        if(webview != null)
            webview.pauseTimers();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The page is told about the resume before any pending jump runs at once. A taken jump
        // returns before resumeTimers.
        webview.loadUrl("javascript:GM.onResume()");
        JSONObject jsonValue=null;
        if(application!=null){
            jumpPath=application.getJumpPath();
            if(into(jumpPath,0)){
                application.setJumpPath(null);
                aCache.clear();
                return ;
            }
        }
        jsonValue=aCache.getAsJSONObject("url");
        if(jsonValue!=null){
            try {
                String path=jsonValue.getString("glipush");
                if(into(path,0)){
                    application.setJumpPath(null);
                    aCache.clear();
                    return ;
                }
            }catch (Exception e) {

            }
        }
        if(webview != null)
            webview.resumeTimers();
    }

    @Override
    protected void onStart() {
        // onStart runs before onResume and takes a pending jump with the same 9 s delay, so
        // onResume then usually finds nothing left.
        super.onStart();
        JSONObject jsonValue=null;
        if(application!=null){
            jumpPath=application.getJumpPath();
            if(into(jumpPath,1)){
                application.setJumpPath(null);
                aCache.clear();
                return;
            }
        }
        jsonValue=aCache.getAsJSONObject("url");
        if(jsonValue!=null){
            try {
                String path=jsonValue.getString("glipush");
                if(into(path,1)){
                    application.setJumpPath(null);
                    aCache.clear();
                }
            }catch (Exception e) {

            }
        }
    }
    @Override
    protected void onStop() {
        // Any jump still pending when the activity stops runs at once, and the stored path is
        // cleared.
        super.onStop();
        JSONObject jsonValue=null;
        if(application!=null){
            jumpPath=application.getJumpPath();
            if(into(jumpPath,0)){
                application.setJumpPath(null);
                aCache.clear();
                return;
            }
        }
        jsonValue=aCache.getAsJSONObject("url");
        if(jsonValue!=null){
            try {
                String path=jsonValue.getString("glipush");
                if(into(path,0)){
                    application.setJumpPath(null);
                    aCache.clear();
                }
            }catch (Exception e) {

            }
        }
    }
    /**
     * Hides the navigation bar in sticky immersive mode, which puts it back after a swipe reveals
     * it briefly; SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19 or higher.
     */
    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied each time the window regains focus.
        if(hasFocus)
            hideNavigationBar();
    }

    //****************qq******************
    private IUiListener uiListener = new IUiListener() {
        // Shared by QQ share, Qzone share and Tencent activity results: cancel and error both
        // report error("-1"), and completion reports success("0"). The plugin must have set
        // gliplugcallbackContext before any share starts.
        @Override
        public void onCancel() {
            App.getInstance().gliplugcallbackContext.error("-1");
        }
        @Override
        public void onError(UiError e) {
            App.getInstance().gliplugcallbackContext.error("-1");
        }
        @Override
        public void onComplete(Object response) {
            App.getInstance().gliplugcallbackContext.success("0");
        }
    };
    //************end**********************
    private App application = null;
    /**
     * Copy of App's jump path, read at the start of each lifecycle hook.
     */
    private String jumpPath;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // a link to the running app is read by onResume, as at a cold start

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (App.mWeiboShareAPI != null)
            App.mWeiboShareAPI.handleWeiboResponse(intent, this);


    }
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Weibo codes 0, 1 and 2 map to "0", "-1" and "-2". Any other code reports nothing, so the
        // callback gets no answer.
        switch (baseResp.errCode) {
            case 0: // ok
            App.getInstance().gliplugcallbackContext.success("0");
                break;
            case 1: // cancel
            App.getInstance().gliplugcallbackContext.error("-1");
                break;
            case 2: // fail
                App.getInstance().gliplugcallbackContext.error("-2");
                break;
        }
    }
    /**
     * Broadcasts ACTION_MEDIA_MOUNTED for the whole external storage root to ask for a media
     * rescan. Any exception is swallowed, so a refused broadcast does nothing.
     */
    public void refreshPhoto() {
        try {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));

        } catch (Exception e) {
        }
    }


}
