// Stand-in for RecMicToMp3 (microphone + MP3 encoder, a device): creates and closes the output file; no sound is captured.
package com.uraroji.garage.android.mp3recvoice;

import java.io.FileOutputStream;
import java.io.IOException;

public class RecMicToMp3 {
    private final String mp3Path;
    private final int sampleRate;
    private FileOutputStream output;

    /**
     * Throws IllegalArgumentException for a null path or a sample rate that is not positive.
     */
    public RecMicToMp3(String mp3Path, int sampleRate) {
        if (mp3Path == null) {
            throw new IllegalArgumentException("no mp3 path");
        }
        if (sampleRate <= 0) {
            throw new IllegalArgumentException("bad sample rate " + sampleRate);
        }
        this.mp3Path = mp3Path;
        this.sampleRate = sampleRate;
    }

    /**
     * Creates (or empties) the output file. Throws IllegalStateException when already started or
     * when the file can't be created (parent folder missing or not writable).
     */
    public synchronized void start() {
        if (output != null) {
            throw new IllegalStateException("already recording to " + mp3Path);
        }
        try {
            output = new FileOutputStream(mp3Path);
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + mp3Path + " at " + sampleRate + " Hz", e);
        }
    }

    /**
     * Closes the output file. Throws IllegalStateException when not started.
     */
    public synchronized void stop() {
        if (output == null) {
            throw new IllegalStateException("not recording");
        }
        FileOutputStream closing = output;
        output = null;
        try {
            closing.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot close " + mp3Path, e);
        }
    }
}
