/*
 * Wraps one microphone-to-MP3 recorder held in a field and reports outcomes as 1 for success or -1
 * for failure instead of throwing.
 */
package org.apache.cordova.mediacapture;

import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

public class Record {

    private RecMicToMp3 mRecMicToMp3 = null;

    /**
     * Returns 1 once recording starts, -1 if construction or start threw. A recording still
     * running is stopped first.
     */
    public int start(String path) {
        int i = -1;
        try {
            if (mRecMicToMp3 != null) {
                mRecMicToMp3.stop();
            }
            mRecMicToMp3 = new RecMicToMp3(path, 8000);
            mRecMicToMp3.start();
            i = 1;
        } catch (Exception e) {
            mRecMicToMp3 = null;
        }
        return i;
    }

    public int stop() {
        int i = -1;
        try {
            // With no recording running the field is null, so this throws, the exception is
            // swallowed and -1 is returned.
            mRecMicToMp3.stop();
            mRecMicToMp3 = null;
            i = 1;
        } catch (Exception e) {
        }
        return i;
    }

}
