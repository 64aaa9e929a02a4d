/*
 * Holds the manual capture values with fixed defaults: continuous-picture focus, flash off, auto
 * white balance, scene and ISO, a zoom ratio of 1.0, and zero for focus distance, exposure time
 * and exposure compensation. copy builds a new instance field by field, and each field is an enum
 * constant or a primitive, so the copy shares no mutable state with the source. Setters store any
 * value without range checks.
 */
package com.fenvaro.lib.cameracompat;

/**
 * The manual capture values a user sets (focus, flash, white balance, scene, ISO, exposure, zoom),
 * read with CameraController.getSettings and sent back with applySettings.
 */
public class CaptureSettings {
    private CameraParameters.FocusMode focusMode = CameraParameters.FocusMode.CONTINUOUS_PICTURE;
    private float focusDistance;
    private CameraParameters.FlashMode flashMode = CameraParameters.FlashMode.OFF;
    private CameraParameters.WhiteBalance whiteBalance = CameraParameters.WhiteBalance.AUTO;
    private CameraParameters.SceneMode sceneMode = CameraParameters.SceneMode.AUTO;
    private CameraParameters.IsoValue iso = CameraParameters.IsoValue.AUTO;
    /**
     * Zero by default; the unit is not fixed by this class.
     */
    private long exposureTime;
    /**
     * A float ratio such as 2.0 for 2x, not the integer zoom step in CameraParameters.
     */
    private float zoomRatio = 1.0f;
    /**
     * Integer steps with no bounds check here; CameraParameters reports the camera's minimum and
     * maximum compensation.
     */
    private int exposureCompensation;

    /**
     * Copies each field by hand, so a field added to this class must also be copied here, or the
     * copy keeps that field's default.
     */
    public CaptureSettings copy() {
        CaptureSettings s = new CaptureSettings();
        s.focusMode = focusMode;
        s.focusDistance = focusDistance;
        s.flashMode = flashMode;
        s.whiteBalance = whiteBalance;
        s.sceneMode = sceneMode;
        s.iso = iso;
        s.exposureTime = exposureTime;
        s.zoomRatio = zoomRatio;
        s.exposureCompensation = exposureCompensation;
        return s;
    }

    public CameraParameters.FocusMode getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(CameraParameters.FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public float getFocusDistance() {
        return focusDistance;
    }

    public void setFocusDistance(float focusDistance) {
        this.focusDistance = focusDistance;
    }

    public CameraParameters.FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(CameraParameters.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public CameraParameters.WhiteBalance getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(CameraParameters.WhiteBalance whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public CameraParameters.SceneMode getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(CameraParameters.SceneMode sceneMode) {
        this.sceneMode = sceneMode;
    }

    public CameraParameters.IsoValue getIso() {
        return iso;
    }

    public void setIso(CameraParameters.IsoValue iso) {
        this.iso = iso;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public void setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }
}
