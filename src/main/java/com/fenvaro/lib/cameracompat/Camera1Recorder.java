package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;

/**
 * The recorder for cameras on the first camera API; it records the same surface stream as the
 * Camera2 recorder.
 */
public class Camera1Recorder extends VideoRecorder4Camera2 {
    public Camera1Recorder(MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        super(infoListener, errorListener);
    }
}
