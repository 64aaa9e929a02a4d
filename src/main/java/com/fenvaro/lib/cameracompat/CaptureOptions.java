package com.fenvaro.lib.cameracompat;

import android.location.Location;

import java.io.FileDescriptor;

/**
 * The options a recorder is started with.
 */
public final class CaptureOptions {
    private CaptureOptions() {
    }

    public enum RecordMode {NORMAL, TIME_LAPSE, SHORT_VIDEO}

    public static class VideoConfig {
        public int sizeX;
        public int sizeY;
        public int cameraId;
        public FileDescriptor outputFd;
        public String outputPath;
        public RecordMode mode = RecordMode.NORMAL;
        /** Frames are captured this many times slower than they play in time-lapse mode. */
        public double timeLapseFactor = 1;
        public int maxDurationMs;
        public int orientationHint;
        public Location location;
        public VideoRecorder.Callback stateCallback;
    }
}
