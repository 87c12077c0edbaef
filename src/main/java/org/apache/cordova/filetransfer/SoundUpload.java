/*
 * Uploads a local audio file either through the Qiniu upload manager with a server-issued token or
 * through the AVOSCloud file API, and reports to the JavaScript side through one Cordova callback.
 * Progress comes as {type "1", value} messages that keep the callback open. The outcome is a type
 * "2" message, carrying the stored key or URL on success and a fixed failure message otherwise.
 * The static HMAC-SHA1 helper is separate from the upload flow.
 */
package org.apache.cordova.filetransfer;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundUpload {

	/**
	 * Receives every progress message and the final result for this instance's upload.
	 */
	private CallbackContext callbackContext = null;
	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";

	public SoundUpload(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;

	}

	public void qiNuUpload(String path, String token) {
		try {
			// The upload token comes from the server, which alone holds the storage keys.
			String key = null;
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(path, key, token, new UpCompletionHandler() {
				private PluginResult progressResult;

				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					Log.e("qiniu", info.toString());
					// The key asked for is null, so the stored file's key, named by the server,
					// comes in the response and becomes the value. Type "2" marks the final result.
					if (!info.isOK()) {
						progressResult = new PluginResult(Status.ERROR, getJsString("2", "上传失败"));
						callbackContext.sendPluginResult(progressResult);
					} else {
						progressResult = new PluginResult(Status.OK, getJsString("2", response.optString("key")));
						callbackContext.sendPluginResult(progressResult);
					}

				}
			}, new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
					Log.i("qiniu", key + ": " + percent);
					int num = (int) (percent / 100);
					try {
						PluginResult progressResult = new PluginResult(Status.OK, getJsString("1", "" + num));
						// Keeping the callback lets the JavaScript side still receive later
						// progress and the final result. The final results leave it unset.
						progressResult.setKeepCallback(true);
						callbackContext.sendPluginResult(progressResult);
					} catch (Exception e) {
					}
				}
			}, null));
		} catch (Exception e) {
			// Exceptions thrown while starting the upload are only logged, so the caller gets no
			// result at all.
			e.printStackTrace();
		}
	}

	public void lendCloud(String path) {
		AVFile file = null;
		try {
			// The stored file is named after the last path segment, for example
			// "/sdcard/rec/a.mp3" gives "a.mp3".
			String[] name = path.split("/");
			file = AVFile.withAbsoluteLocalPath(name[name.length - 1], path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The file is null when opening the local path failed, so the error is reported at once
		// instead of uploading.
		if (file == null) {
			callbackContext.sendPluginResult(new PluginResult(Status.ERROR, getJsString("2", "上传失败")));
			return;
		}
		// A final copy lets the save callback read the uploaded file's URL.
		final AVFile uploadFile = file;
		file.saveInBackground(new SaveCallback() {
			private PluginResult progressResult;

			public void done(AVException e) {
				if (e != null) {
					progressResult = new PluginResult(Status.ERROR, getJsString("2", "上传失败"));
					callbackContext.sendPluginResult(progressResult);
				} else {
					String url = uploadFile.getUrl();
					progressResult = new PluginResult(Status.OK, getJsString("2", url));
					callbackContext.sendPluginResult(progressResult);
				}
			}
		}, new ProgressCallback() {
			public void done(Integer percentDone) {
				try {
					int num = percentDone / 100;
					PluginResult progressResult = new PluginResult(Status.OK, getJsString("1", "" + num));
					progressResult.setKeepCallback(true);
					callbackContext.sendPluginResult(progressResult);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Builds the {type, value} object that every message uses. A JSONException is only logged, and
	 * the object is returned as far as it was filled.
	 */
	private JSONObject getJsString(String type, String value) {
		JSONObject js = new JSONObject();
		try {
			js.put("type", type);
			js.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return js;
	}

	/**
	 * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
	 * 
	 * @param encryptText
	 *            被签名的字符串
	 * @param encryptKey
	 *            密钥
	 */
	public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
		// The key string's UTF-8 bytes are the raw HMAC key. The result is the raw 20-byte digest,
		// not hex or Base64.
		byte[] data = encryptKey.getBytes(ENCODING);
		// 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
		SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
		// 生成一个指定 Mac 算法 的 Mac 对象
		Mac mac = Mac.getInstance(MAC_NAME);
		// 用给定密钥初始化 Mac 对象
		mac.init(secretKey);

		byte[] text = encryptText.getBytes(ENCODING);
		// 完成 Mac 操作
		return mac.doFinal(text);
	}

}
