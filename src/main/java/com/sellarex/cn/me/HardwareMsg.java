package com.sellarex.cn.me;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Memory and CPU figures of the device and this process, for the log that App.openNC turns on.
 */
public class HardwareMsg {
    private final Context context;
    private final ActivityManager activityManager;
    //上次读取的CPU时间，用来算两次记录之间的使用率
    private static long lastTotalCpu = 0;
    private static long lastProcessCpu = 0;

    public HardwareMsg(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    //总内存，来自 /proc/meminfo 的 MemTotal
    public String getTotalMemory() {
        long total = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            reader.close();
            // "MemTotal:        8048576 kB"
            total = Long.parseLong(line.split("\\s+")[1]) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(context, total);
    }

    public String getAvailMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }

    //当前应用占用的内存（PSS）
    public String getThisMemory() {
        return Formatter.formatFileSize(context, Debug.getPss() * 1024);
    }

    public String getFilePath() {
        return context.getExternalFilesDir(null).getPath();
    }

    /**
     * Percent of the CPU time since the previous call (since boot on the first) that this
     * process used, from /proc/stat and /proc/self/stat.
     */
    public static float getProcessCpuRate() {
        try {
            long total = 0;
            BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
            String[] cpu = reader.readLine().split("\\s+");
            reader.close();
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            reader = new BufferedReader(new FileReader("/proc/self/stat"));
            String stat = reader.readLine();
            reader.close();
            // The command name may hold spaces, so fields are counted after its closing bracket:
            // utime and stime are the 12th and 13th from there.
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long process = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            float rate = total == lastTotalCpu ? 0
                    : 100f * (process - lastProcessCpu) / (total - lastTotalCpu);
            lastTotalCpu = total;
            lastProcessCpu = process;
            return rate;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //把一行追加到 dir/fileName
    public static void put(String text, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(folder, fileName), true);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
