// Stand-in for the Qiniu SDK's UpProgressHandler: told how far an upload has got (percent, 0 to 100).
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
