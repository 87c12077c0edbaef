/*
 * Keeps JSON objects as UTF-8 text in an ACache folder under the context's cache directory, with
 * one file per key named by the key's hashCode. put writes the whole object, getAsJSONObject reads
 * the file back and parses it, and clear empties the folder. Instances keep no state beyond that
 * folder, so any two made by get see the same entries.
 */
package com.sellarex.cn.me;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small file cache in the context's cache folder: one file a key, so it survives a restart.
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    /**
     * Keys with equal hashCode map to the same file, so a put under one replaces the value of the
     * other; a null key throws.
     */
    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, JSONObject value) {
        // The folder may not exist yet on first use, so it is created before each write.
        cacheDir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file(key));
            out.write(value.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * null when the key is missing or its file does not hold a JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(f);
            // The buffer is sized from the file length and the loop fills it, stopping early if
            // the stream ends first, so only the n bytes actually read are decoded.
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int len = in.read(data, n, data.length - n);
                if (len < 0) {
                    break;
                }
                n += len;
            }
            in.close();
            return new JSONObject(new String(data, 0, n, "UTF-8"));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Only the entries directly inside the folder are deleted; the folder itself stays for later
     * puts.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
