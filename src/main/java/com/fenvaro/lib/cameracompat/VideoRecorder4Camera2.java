/*
 * Records surface-sourced video with microphone audio through the inherited MediaRecorder, with
 * recorderListener taking part in each start and stop. start resets, configures and starts the
 * recorder, then asks recorderListener.onRecorderPrepared whether to go on; a refusal or a missing
 * listener undoes the start. stop notifies the listener before and after stopping the recorder,
 * and the state callback receives audio focus changes and stop reasons. pause and resume track
 * recorded time across segments.
 */
package com.fenvaro.lib.cameracompat;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import util.CameraFlags;

/**
 * This class controls media recorder during video recording.
 */
public class VideoRecorder4Camera2 extends VideoRecorder {
    private static final String TAG = "VideoRecorder4Camera2";

    public VideoRecorder4Camera2(MediaRecorder.OnInfoListener mediaInfoListener, MediaRecorder.OnErrorListener errorListener) {
        super(mediaInfoListener, errorListener);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean pause() {
        Log.v(TAG, "pauseVideoRecording");
        // Requires platform support, an active recording and no pause in progress; the open
        // segment's length is added to recordedMs.
        if (CameraFlags.pauseResumeSupported && recording && !paused) {
            this.paused = true;
            this.recordedMs += SystemClock.uptimeMillis() - segmentStartMs;
            mediaRecorder.pause();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        if (isRecording()) {
            // An active recording is stopped as a user stop with VIDEO_STOP_BY_ON_PAUSE_STATE
            // before the recorder is reset and released; stateCallback is kept.
            stop(true, VideoRecorder.StopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }

        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public boolean resume() {
        // Only paused is checked; restarting segmentStartMs keeps the paused time out of
        // recordedMs.
        if (CameraFlags.pauseResumeSupported && paused) {
            this.paused = false;
            this.segmentStartMs = SystemClock.uptimeMillis();
            startTimer();
            mediaRecorder.resume();
            return true;
        }
        return false;
    }

    @Override
    public boolean start(CaptureOptions.VideoConfig config) {
        // stateCallback is replaced only by a non-null one from config.
        if (config.stateCallback != null) {
            this.stateCallback = config.stateCallback;
        }

        boolean started = false;
        try {
            // When already recording, creation and start are skipped and started stays false for
            // the listener check below.
            if (!recording) {
                if (mediaRecorder == null) {
                    try {
                        mediaRecorder = new MediaRecorder();
                    } catch (IllegalStateException e) {
                        if (stateCallback != null) {
                            stateCallback.onRecordingStopped(VideoRecorder.StopState.VIDEO_STOP_BY_INIT_EXCEPTION);
                        }

                        return false;
                    }
                }
                // reset before the re-start,make decoder return to idle state
                mediaRecorder.reset();
                // IOException or IllegalStateException from setup or prepare is caught at the end
                // and reported as VIDEO_STOP_ERROR_STATE.
                configureRecorder(config);
                if (mediaRecorder == null) {
                    Log.e(TAG, "Fail to initialize media recorder");
                    recording = false;
                    return false;
                }

                if (stateCallback != null) {
                    stateCallback.requestAudioFocus();
                }
                try {
                    mediaRecorder.start();
                } catch (RuntimeException e) {
                    Log.e(TAG, "startRecording failed");
                    // On a failed start the recorder is reset, audio focus returned, and both
                    // listeners told that recording stopped.
                    mediaRecorder.reset();
                    if (stateCallback != null) {
                        stateCallback.abandonAudioFocus();
                    }
                    if (recorderListener != null) {
                        recorderListener.onRecordingStopped(true);
                    }
                    if (stateCallback != null) {
                        stateCallback.onRecordingStopped(StopState.VIDEO_STOP_ERROR_STATE);
                    }
                    return false;
                }
                this.recording = true;
                started = true;
            }

            // This check runs whether or not this call started the recorder, and the timer and
            // recordedMs restart only when it did; a null listener or a false answer takes the
            // else branch.
            if (recorderListener != null && recorderListener.onRecorderPrepared(mediaRecorder)) {
                recorderListener.onRecordingStarted();
                if (started) {
                    this.recordedMs = 0;
                    this.segmentStartMs = SystemClock.uptimeMillis();
                    startTimer();
                }
            } else {
                Log.e(TAG, "startRecording failed by Recorder Prepare failed!");
                this.recording = false;
                try {
                    // stop can throw when nothing was recorded; the error is logged and the reset
                    // below still returns the recorder to idle.
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e(TAG, "stopRecording fail", e);
                }
                mediaRecorder.reset();

                if (stateCallback != null) {
                    stateCallback.abandonAudioFocus();
                }

                if (recorderListener != null) {
                    recorderListener.onRecordingStopped(true);
                }

                if (stateCallback != null) {
                    stateCallback.onRecordingStopped(StopState.VIDEO_STOP_ERROR_STATE);
                }
                return false;
            }
            return started;
        } catch (IOException | IllegalStateException e) {
            if (stateCallback != null) {
                stateCallback.onRecordingStopped(StopState.VIDEO_STOP_ERROR_STATE);
            }
            return false;
        }
    }

    @Override
    public boolean stop(boolean isStopByUser, StopState stopReason) {

        if (recording) {
            // Cleared first, so any further stop returns false.
            this.recording = false;

            boolean success = true;
            try {
                // The listener hears onRecordingStopping while the recorder still runs, before the
                // listeners are detached and stop is called.
                if (recorderListener != null) {
                    recorderListener.onRecordingStopping();
                }
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                this.paused = false;
                mediaRecorder.stop();
                mediaRecorder.reset();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopRecording fail", e);
                // A RuntimeException from stop or reset only makes the result false; audio focus
                // and both stop notifications still follow.
                success = false;
            }
            if (stateCallback != null) {
                stateCallback.abandonAudioFocus();
            }
            if (recorderListener != null) {
                // The user flag goes to recorderListener and the stop reason to stateCallback.
                recorderListener.onRecordingStopped(isStopByUser);
            }
            if (stateCallback != null) {
                stateCallback.onRecordingStopped(stopReason);
            }

            return success;
        }
        return false;
    }

    private void configureRecorder(CaptureOptions.VideoConfig config) throws IOException {
        // MediaRecorder needs this order: sources, then profile or format and encoders, output
        // file, rates, prepare, and listeners last.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        VideoProfiles.VideoSize size = VideoProfiles.findVideoSize(config.sizeX, config.sizeY);

        CamcorderProfile profile = null;
        if (size != null) {
            profile = VideoProfiles.getProfile(config.cameraId, size,
                    config.mode);
        }
        Log.e("VideoTest", "profile=" + profile + "  sizeEnum=" + size);

        if (profile != null) {
            Log.e("VideoTest", "VideoRecorder4Camera2  videoEncoderBitRate=" + profile.videoBitRate);
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            profile.videoFrameRate = 30;
            // Width comes from sizeX and height from sizeY, matching setVideoSize in the fallback
            // branch.
            profile.videoFrameWidth = config.sizeX;
            profile.videoFrameHeight = config.sizeY;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            mediaRecorder.setProfile(profile);
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Without a matching profile, fixed settings apply: 10,000,000 bits per second, 30
            // fps, H.264 video and AAC audio.
            mediaRecorder.setVideoEncodingBitRate(10_000_000);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(config.sizeX, config.sizeY);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        if (config.outputFd != null) {
            mediaRecorder.setOutputFile(config.outputFd);
        } else {
            mediaRecorder.setOutputFile(config.outputPath);
        }

        if (config.mode == CaptureOptions.RecordMode.TIME_LAPSE) {
            // Example: timeLapseFactor 2 captures 15 frames a second for 30 fps playback.
            double fps = 30 / config.timeLapseFactor;
            mediaRecorder.setCaptureRate(fps);
        } else {
            mediaRecorder.setCaptureRate(30.0);
        }

        // Only SHORT_VIDEO gets a limit; 0 means no maximum duration.
        mediaRecorder.setMaxDuration(config.mode == CaptureOptions.RecordMode.SHORT_VIDEO ?
                config.maxDurationMs : 0);
        mediaRecorder.setOrientationHint(config.orientationHint);

        if (config.location != null) {
            mediaRecorder.setLocation((float) config.location.getLatitude(),
                    (float) config.location.getLongitude());
        }
        // prepare can throw IOException, for example for an unusable output file, which start
        // catches.
        mediaRecorder.prepare();
        mediaRecorder.setOnErrorListener(this.errorListener);
        mediaRecorder.setOnInfoListener(infoListener);
    }

}
