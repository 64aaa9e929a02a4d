package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * A camera as the controller drives it: open, preview, focus, capture and record, reporting back
 * through the callbacks below.
 */
public interface CameraDevice2 {

    interface StateCallback {
        void onCameraDisconnected(int id);

        /** The camera with this id is open. */
        void onCameraOpened(int id);

        void onCameraError(int id, String message);
    }

    interface PreviewStartCallback {
        void onPreviewStarted(int id);
    }

    interface ErrorCallback {
        void onError(int what, int id);
    }

    /** Receives the JPEG of a still capture. */
    interface PreviewFrameCallback {
        void onPreviewFrame(byte[] data, int id);
    }

    interface FocusStateCallback {
        void onFocusStateChanged(int id, boolean focus);
    }

    interface VideoCallback {
        void onVideoStateChanged(int id, boolean focus);

        void onVideoFrame(byte[] data, int id);

        void onVideoPaused();
    }

    interface AudioCallback {
        void onAudioFrame(byte[] data, int state, int id);
    }

    class PreviewConfig {
        public int frameRate = 30;
    }

    boolean isInitialized(Context context);

    int getCameraCount();

    void openCamera(int id, StateCallback stateCallback, ErrorCallback errorCallback);

    int getCurrentCameraId();

    int getFacing(int id);

    /** The focal length of this camera's lens in mm; a shorter one sees a wider view. */
    float getFocalLength(int id);

    int getSensorOrientation(int id);

    CameraParameters getParameters();

    void applyParameters(CameraParameters parameters, boolean preview);

    CaptureSettings getSettings();

    void applySettings(CaptureSettings settings);

    void setAutoExposureLock(boolean lock);

    void setPreviewConfig(PreviewConfig config);

    void setAudioCallback(AudioCallback callback);

    void setPreviewTexture(SurfaceTexture texture);

    boolean preparePreview(SurfaceTexture texture);

    boolean startPreview(PreviewStartCallback callback, int rotation);

    boolean isPreviewing();

    void setFocusManager(FocusManager focusManager);

    void autoFocus(FocusCallbacks.AutoFocusListener listener);

    void cancelAutoFocus();

    void takePicture(PreviewFrameCallback callback, FocusStateCallback focusCallback, boolean mirror,
                     CameraController.GuideMode guideMode);

    void takeVideoSnapshot(VideoCallback callback);

    void prepareRecorder(VideoRecorder recorder);

    void pause();

    void stopCamera();
}
