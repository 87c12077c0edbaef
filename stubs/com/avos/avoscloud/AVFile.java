// Stand-in for LeanCloud's AVFile (cloud file storage): stores the file in a local folder instead of the cloud.
package com.avos.avoscloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * saveInBackground really copies the file, on a background thread, to
 * filesDir/avoscloud/OBJECT_ID/NAME of AVOSCloud.applicationContext; getUrl is then that stored
 * file's file:// URI. Callbacks run on the main looper.
 */
public class AVFile {
    private static final int FAILED = -1;

    private final String name;
    private final File source;
    private volatile String url;

    private AVFile(String name, File source) {
        this.name = name;
        this.source = source;
    }

    /**
     * Throws FileNotFoundException when absoluteLocalPath is not an existing file.
     */
    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath)
            throws FileNotFoundException, IOException {
        if (absoluteLocalPath == null) {
            throw new FileNotFoundException("no path");
        }
        File source = new File(absoluteLocalPath);
        if (!source.isFile()) {
            throw new FileNotFoundException(absoluteLocalPath);
        }
        return new AVFile(name, source);
    }

    /**
     * The stored file's URL, or null until a save has succeeded.
     */
    public String getUrl() {
        return url;
    }

    public void saveInBackground(final SaveCallback saveCallback, final ProgressCallback progressCallback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    url = Uri.fromFile(store(main, progressCallback)).toString();
                } catch (IOException e) {
                    error = new AVException(FAILED, "could not store " + source + ": " + e.getMessage());
                }
                final AVException result = error;
                if (saveCallback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            saveCallback.done(result);
                        }
                    });
                }
            }
        }, "AVFile-save").start();
    }

    private File store(Handler main, ProgressCallback progressCallback) throws IOException {
        if (AVOSCloud.applicationContext == null) {
            throw new IOException("AVOSCloud.applicationContext is not set");
        }
        String fileName = name == null ? "" : new File(name).getName();
        if (fileName.length() == 0 || fileName.equals("..") || fileName.equals(".")) {
            fileName = source.getName();
        }
        String objectId = UUID.randomUUID().toString().replace("-", "");
        File folder = new File(new File(AVOSCloud.applicationContext.getFilesDir(), "avoscloud"), objectId);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File target = new File(folder, fileName);
        long total = source.length();
        long copied = 0;
        int reported = -1;
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    reported = report(main, progressCallback, 0, reported);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        copied += n;
                        int percent = total > 0 ? (int) (copied * 100 / total) : 100;
                        reported = report(main, progressCallback, Math.min(percent, 99), reported);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A failed save leaves nothing behind.
            target.delete();
            folder.delete();
            throw e;
        }
        report(main, progressCallback, 100, reported);
        return target;
    }

    /**
     * Posts percent to the callback when it is new; returns the last percent reported.
     */
    private static int report(Handler main, final ProgressCallback progressCallback, final int percent,
            int reported) {
        if (progressCallback == null || percent <= reported) {
            return reported;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                progressCallback.done(percent);
            }
        });
        return percent;
    }
}
