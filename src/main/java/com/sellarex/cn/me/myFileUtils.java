/*
 * File helpers: recursive folder deletion, an existence check, and copying an input stream into a
 * file, optionally decoding base64 text on the way.
 */
package com.sellarex.cn.me;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class myFileUtils {

    //删除文件夹及其中的所有文件
    public void delFolder(String folderPath) {
        delete(new File(folderPath));
    }

    /**
     * Children are deleted depth-first, so each folder is already empty when its own delete runs.
     * listFiles gives null for a plain file, which ends the recursion.
     */
    private void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result of delete is ignored, so anything that can't be removed stays in place
        // without notice.
        f.delete();
    }

    public boolean ifFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Writes input to path/fileName, creating path. With base64 the stream holds base64 text,
     * decoded before writing. did_size and total_size are the caller's download figures and do not
     * change what is written. Returns null when anything fails.
     */
    public File writeToSDFromInput(String path, String fileName, InputStream input, int did_size,
                                   int total_size, boolean base64) {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // The base64 text is decoded as a whole, so all of it is held in memory before
            // anything is written.
            if (base64) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                while ((len = input.read(buffer)) != -1) {
                    text.write(buffer, 0, len);
                }
                // Invalid base64 throws IllegalArgumentException, which is handled below the same
                // way as an I/O failure.
                output.write(Base64.decode(text.toByteArray(), Base64.DEFAULT));
            } else {
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            }
            output.close();
            // The input stream is left open; closing it is up to the caller.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // If a failure comes after the file was opened, a partly written file can remain at that
        // path.
        return null;
    }
}
