// Stand-in for LeanCloud's AVFile (cloud file storage): stores the file in a local folder instead of the cloud.
package com.avos.avoscloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * saveInBackground copies the file, on a background thread, to filesDir/avoscloud/OBJECT_ID/NAME
 * of AVOSCloud.applicationContext; getUrl is then that stored file's file:// URI. Callbacks run
 * on the main looper.
 */
public class AVFile {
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
                    File folder = new File(AVOSCloud.applicationContext.getFilesDir(),
                            "avoscloud/" + UUID.randomUUID().toString().replace("-", ""));
                    folder.mkdirs();
                    File target = new File(folder, name);
                    Files.copy(source.toPath(), target.toPath());
                    url = Uri.fromFile(target).toString();
                } catch (IOException e) {
                    error = new AVException(-1, "could not store " + source + ": " + e);
                }
                final AVException result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            progressCallback.done(100);
                        }
                        saveCallback.done(result);
                    }
                });
            }
        }, "AVFile-save").start();
    }
}
