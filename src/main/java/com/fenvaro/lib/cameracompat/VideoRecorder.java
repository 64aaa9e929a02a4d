/*
 * Base class for the recorders, holding shared recording flags and elapsed-time bookkeeping that
 * subclasses update from start, stop, pause and resume. The elapsed time is recordedMs plus the
 * time since segmentStartMs, or only recordedMs while paused. startTimer posts a main-looper task
 * every 500 ms that reports this time to stateCallback; the task stops rescheduling itself once
 * recording is false or paused is true, so it must be started again after a resume.
 */
package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

/**
 * Base of the recorders: recording state, elapsed time reported to the callback while recording.
 */
public abstract class VideoRecorder {

    public enum StopState {
        VIDEO_STOP_BY_SHUTTER_STATE,
        VIDEO_STOP_BY_ON_PAUSE_STATE,
        VIDEO_STOP_BY_INIT_EXCEPTION,
        VIDEO_STOP_ERROR_STATE,
        VIDEO_STOP_MAX_DURATION_STATE,
        VIDEO_STOP_MAX_FILE_SIZE_STATE
    }

    public interface Callback {
        void abandonAudioFocus();

        void requestAudioFocus();

        void onRecordingSurfaceCreated(Surface surface);

        void onRecordingStopped(StopState state);

        void onRecordingSurfaceReleased(Surface surface);

        void onRecordingTimeUpdate(long elapsed);
    }

    public interface RecorderListener {
        boolean onRecorderPrepared(MediaRecorder recorder);

        void onRecordingStarted();

        void onRecordingStopping();

        void onRecordingStopped(boolean byUser);
    }

    public final MediaRecorder.OnInfoListener infoListener;
    public final MediaRecorder.OnErrorListener errorListener;
    public MediaRecorder mediaRecorder;
    public Callback stateCallback;
    public RecorderListener recorderListener;
    /**
     * Volatile, so the timer task on the main thread sees writes made on any thread.
     */
    public volatile boolean recording;
    public volatile boolean paused;
    /** Time recorded in the segments before the current one. */
    public long recordedMs;
    /**
     * In the SystemClock.uptimeMillis time base, since getRecordedTime subtracts it from
     * uptimeMillis.
     */
    public long segmentStartMs;
    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            // A tick that finds recording stopped or paused neither reports nor reschedules, which
            // ends the loop.
            if (recording && !paused) {
                // A local copy means the callback checked for null is the same one invoked.
                Callback callback = stateCallback;
                if (callback != null) {
                    callback.onRecordingTimeUpdate(getRecordedTime());
                }
                timeHandler.postDelayed(this, 500L);
            }
        }
    };

    public VideoRecorder(MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        this.infoListener = infoListener;
        this.errorListener = errorListener;
    }

    public abstract boolean start(CaptureOptions.VideoConfig config);

    public abstract boolean stop(boolean isStopByUser, StopState stopState);

    public abstract boolean pause();

    public abstract boolean resume();

    public abstract void release();

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isReady() {
        // True once a subclass has assigned a MediaRecorder.
        return mediaRecorder != null;
    }

    public int getMaxAmplitude() {
        // The base reports no amplitude; subclasses may override this.
        return 0;
    }

    public long getRecordedTime() {
        // With recordedMs 4000, a segment started at uptime 10000 and now 12500, this gives 6500
        // ms; while paused it gives 4000, so recordedMs has to include the last segment before
        // paused is set.
        return paused ? recordedMs : recordedMs + SystemClock.uptimeMillis() - segmentStartMs;
    }

    /** Reports the elapsed time every half second until recording stops or pauses. */
    public void startTimer() {
        // Removing any pending tick first keeps exactly one tick queued when this is called twice.
        timeHandler.removeCallbacks(timeUpdate);
        timeHandler.postDelayed(timeUpdate, 500L);
    }

    /** Reports the elapsed time at once, before the first timer tick. */
    public void startProgressUpdates() {
        Callback callback = stateCallback;
        if (callback != null) {
            // Posted, so the callback runs on the main thread; the time is read when the task
            // runs, not when it is posted.
            timeHandler.post(() -> callback.onRecordingTimeUpdate(getRecordedTime()));
        }
    }
}
