/*
 * Records surface-sourced video with microphone audio through the inherited mediaRecorder. start
 * creates or reuses the recorder, resets, configures and starts it, then hands its input surface
 * to the state callback; stop withdraws that surface before stopping. pause and resume sum
 * recordedMs across segments, and release stops any recording and frees the recorder. The state
 * callback hears about audio focus and each stop, failures included.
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
public class VideoEffectRecorder extends VideoRecorder {
    private static final String TAG = "VideoEffectRecorder";

    public VideoEffectRecorder(MediaRecorder.OnInfoListener infoListener,
                               MediaRecorder.OnErrorListener errorListener) {
        super(infoListener, errorListener);
    }

    @Override
    public int getMaxAmplitude() {
        // Falls back to the superclass value when no recorder exists, as before the first start or
        // after release.
        if (mediaRecorder != null) {
            return mediaRecorder.getMaxAmplitude();
        }
        return super.getMaxAmplitude();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean pause() {
        // Adds the open segment to recordedMs, e.g. a segment started at 10,000 ms uptime and
        // paused at 13,500 ms adds 3,500.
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
        // The stop is reported as user-initiated with VIDEO_STOP_BY_ON_PAUSE_STATE; stateCallback
        // is cleared only afterwards, so that stop still reaches it.
        if (isRecording()) {
            stop(true, StopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }

        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }

        this.stateCallback = null;
    }

    @Override
    public boolean resume() {
        // Only paused is checked; restarting segmentStartMs keeps the paused interval out of
        // recordedMs.
        if (CameraFlags.pauseResumeSupported && paused) {
            this.paused = false;
            this.segmentStartMs = SystemClock.uptimeMillis();
            startTimer();
            startProgressUpdates();
            mediaRecorder.resume();
            return true;
        }
        return false;
    }

    @Override
    public boolean start(CaptureOptions.VideoConfig config) {
        // A config without a callback keeps the one from an earlier start.
        if (config.stateCallback != null) {
            this.stateCallback = config.stateCallback;
        }

        boolean started = false;
        try {
            // When already recording, the recorder is left alone and false is returned.
            if (!recording) {
                if (mediaRecorder == null) {
                    try {
                        mediaRecorder = new MediaRecorder();
                    } catch (IllegalStateException e) {
                        if (stateCallback != null) {
                            stateCallback.onRecordingStopped(StopState.VIDEO_STOP_BY_INIT_EXCEPTION);
                        }

                        return false;
                    }
                }
                // reset before the re-start,make decoder return to idle state
                mediaRecorder.reset();
                // configureRecorder ends with prepare, so its IOException or IllegalStateException
                // lands in the outer catch and is reported as VIDEO_STOP_ERROR_STATE.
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
                    // The recorder returns to idle and the audio focus requested just above is
                    // given back.
                    mediaRecorder.reset();
                    if (stateCallback != null) {
                        stateCallback.abandonAudioFocus();
                    }

                    if (stateCallback != null) {
                        stateCallback.onRecordingStopped(StopState.VIDEO_STOP_ERROR_STATE);
                    }
                    return false;
                }
                started = true;
                this.recording = true;
            }

            // The surface exists only after prepare() in configureRecorder. stateCallback may be
            // null here.
            if (started) {
                if (stateCallback != null) {
                    this.stateCallback.onRecordingSurfaceCreated(mediaRecorder.getSurface());
                }
                // A new recording counts time from zero, unlike resume, which keeps recordedMs.
                this.recordedMs = 0;
                this.segmentStartMs = SystemClock.uptimeMillis();
                startTimer();
                startProgressUpdates();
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
            // Cleared first, so a second stop, including one made from a callback below, returns
            // false.
            this.recording = false;

            boolean success = true;
            try {
                if (stateCallback != null) {
                    // The surface is withdrawn while the recorder still holds it, before stop and
                    // reset.
                    this.stateCallback.onRecordingSurfaceReleased(mediaRecorder.getSurface());
                }
                // Detaching the listeners keeps error or info events raised during stop from
                // reaching callers.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                this.paused = false;
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // e.g. right after start; that yields false but the callbacks below still run.
                mediaRecorder.stop();
                mediaRecorder.reset();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopRecording fail", e);
                success = false;
            }

            if (stateCallback != null) {
                stateCallback.abandonAudioFocus();
            }

            if (stateCallback != null) {
                stateCallback.onRecordingStopped(stopReason);
            }

            return success;
        }

        return false;
    }

    public final void configureRecorder(CaptureOptions.VideoConfig config) throws IOException {
        // MediaRecorder needs the sources before the output format or profile, and prepare last.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        VideoProfiles.VideoSize size = VideoProfiles.findVideoSize(config.sizeX, config.sizeY);

        CamcorderProfile profile = null;
        if (size != null) {
            profile = VideoProfiles.getProfile(config.cameraId, size,
                    config.mode);
        }

        // The profile's bit rates are kept while format, 30 fps, H.264 and AAC are forced; width
        // comes from sizeY and height from sizeX, the same order the fallback passes to
        // setVideoSize.
        if (profile != null) {
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            profile.videoFrameRate = 30;
            profile.videoFrameWidth = config.sizeY;
            profile.videoFrameHeight = config.sizeX;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            mediaRecorder.setProfile(profile);
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncodingBitRate(10_000_000);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(config.sizeY, config.sizeX);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        if (config.outputFd != null) {
            mediaRecorder.setOutputFile(config.outputFd);
        } else {
            mediaRecorder.setOutputFile(config.outputPath);
        }

        if (config.mode == CaptureOptions.RecordMode.TIME_LAPSE) {
            // Capturing below the 30 fps playback rate makes the time-lapse, e.g. factor 2
            // captures 15 frames a second.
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
            mediaRecorder.setLocation((float)config.location.getLatitude(),
                    (float)config.location.getLongitude());
        }

        mediaRecorder.prepare();
        mediaRecorder.setOnErrorListener(errorListener);
        mediaRecorder.setOnInfoListener(infoListener);
    }
}
