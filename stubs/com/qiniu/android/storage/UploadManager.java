// Stand-in for the Qiniu SDK's UploadManager (cloud upload service): checks the token and stores the file in a local folder.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * put runs on a background thread. The token must be "accessKey:encodedSign:encodedPolicy" whose
 * policy is JSON with a "scope" and a "deadline" (Unix seconds) still to come; the signature
 * itself can't be checked without the secret key. The file is copied to
 * java.io.tmpdir/qiniu/SCOPE/KEY, the key being the given one or, when null, the SHA-1 hex of the
 * content; the answer is {"key", "hash" (SHA-1 hex)}. Progress and the answer run on the main
 * looper; a failure answers complete(null, info with statusCode -1 and the reason, null).
 */
public final class UploadManager {
    private static final int FAILED = -1;

    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String storedKey = null;
                ResponseInfo info;
                JSONObject response = null;
                try {
                    String scope = scopeOf(token);
                    File source = filePath == null ? null : new File(filePath);
                    if (source == null || !source.isFile()) {
                        throw new UploadFailure("no such file: " + filePath);
                    }
                    String hash = sha1Hex(source);
                    String finalKey = key != null ? key : hash;
                    if (finalKey.length() == 0) {
                        throw new UploadFailure("empty key");
                    }
                    store(main, source, scope, finalKey, options);
                    response = new JSONObject();
                    response.put("key", finalKey);
                    response.put("hash", hash);
                    storedKey = finalKey;
                    info = new ResponseInfo(200, null);
                } catch (UploadFailure | IOException | JSONException e) {
                    info = new ResponseInfo(FAILED, e.getMessage());
                    response = null;
                }
                final String answerKey = storedKey;
                final ResponseInfo answerInfo = info;
                final JSONObject answer = response;
                if (completionHandler != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            completionHandler.complete(answerKey, answerInfo, answer);
                        }
                    });
                }
            }
        }, "qiniu-upload").start();
    }

    /**
     * The policy's scope, once the token's form and deadline are checked.
     */
    private static String scopeOf(String token) throws UploadFailure {
        String[] parts = token == null ? new String[0] : token.split(":", -1);
        if (parts.length != 3 || parts[0].length() == 0 || parts[1].length() == 0) {
            throw new UploadFailure("invalid token: not accessKey:encodedSign:encodedPolicy");
        }
        JSONObject policy;
        try {
            policy = new JSONObject(new String(UrlSafeBase64.decode(parts[2]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new UploadFailure("invalid token: policy is not Base64 JSON");
        }
        String scope = policy.optString("scope", "");
        if (scope.length() == 0) {
            throw new UploadFailure("invalid token: no scope");
        }
        if (!policy.has("deadline")) {
            throw new UploadFailure("invalid token: no deadline");
        }
        long deadline = policy.optLong("deadline", 0);
        if (deadline <= System.currentTimeMillis() / 1000) {
            throw new UploadFailure("expired token: deadline " + policy.opt("deadline"));
        }
        return scope;
    }

    private static void store(Handler main, File source, String scope, final String key,
            UploadOptions options) throws UploadFailure, IOException {
        File base = new File(new File(System.getProperty("java.io.tmpdir")), "qiniu").getCanonicalFile();
        File target = new File(base, scope + "/" + key).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new UploadFailure("bad scope or key: " + scope + "/" + key);
        }
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        final UpProgressHandler progress = options == null ? null : options.progressHandler;
        UpCancellationSignal cancel = options == null ? null : options.cancellationSignal;
        long total = source.length();
        long copied = 0;
        boolean done = false;
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancel != null && cancel.isCancelled()) {
                            throw new UploadFailure("cancelled");
                        }
                        out.write(buffer, 0, n);
                        copied += n;
                        if (progress != null) {
                            final double percent = total > 0 ? copied * 100.0 / total : 100.0;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progress(key, percent);
                                }
                            });
                        }
                    }
                    done = true;
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } finally {
            if (!done) {
                target.delete();
            }
        }
    }

    private static String sha1Hex(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static final class UploadFailure extends Exception {
        UploadFailure(String message) {
            super(message);
        }
    }
}
