// Stand-in for the Qiniu SDK's UploadManager (cloud upload service): checks the token and stores the file in a local folder.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * put runs on a background thread. The token must be "accessKey:encodedSign:encodedPolicy" whose
 * policy is JSON with a "scope" and a "deadline" (Unix seconds) still to come; the signature
 * can't be checked without the secret key. The file is copied to java.io.tmpdir/qiniu/SCOPE/KEY,
 * the key being the given one or, when null, the SHA-1 hex of the content; the response holds
 * that key and the hash. Progress and the answer run on the main looper, which is handed the given
 * key; a failure answers complete(key, info with the reason, null).
 */
public final class UploadManager {

    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    String[] parts = token.split(":");
                    JSONObject policy = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
                    if (parts.length != 3 || policy.getLong("deadline") <= System.currentTimeMillis() / 1000) {
                        throw new IllegalArgumentException("invalid or expired token");
                    }
                    byte[] data = Files.readAllBytes(new File(filePath).toPath());
                    String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
                    String storedKey = key != null ? key : hash;
                    File target = new File(System.getProperty("java.io.tmpdir"), "qiniu/" + policy.getString("scope") + "/" + storedKey);
                    target.getParentFile().mkdirs();
                    Files.write(target.toPath(), data);
                    response = new JSONObject().put("key", storedKey).put("hash", hash);
                    info = new ResponseInfo(200, null);
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo answerInfo = info;
                final JSONObject answer = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null && options != null && options.progressHandler != null) {
                            options.progressHandler.progress(key, 100.0);
                        }
                        completionHandler.complete(key, answerInfo, answer);
                    }
                });
            }
        }, "qiniu-upload").start();
    }
}
