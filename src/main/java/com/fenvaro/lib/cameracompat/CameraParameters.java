/*
 * Holds a camera's capabilities and the values for its next preview or capture together in one
 * mutable object. The capability lists and sets are final and filled in place; the value fields
 * are public and can be written directly or through the setters. The size getters return copies,
 * while the white balance, scene and flash getters return the live lists. resetParameters clears
 * only some of the values.
 */
package com.fenvaro.lib.cameracompat;

import android.util.Range;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import media.save.CameraSize;

/**
 * What a camera can do (sizes, modes, ranges, features) and the values set for its next preview
 * or capture. The camera object fills the capabilities; the controller sets the values.
 */
public class CameraParameters {

    /**
     * Optional capabilities; a camera reports one by adding it to the features set, which
     * isSupported checks.
     */
    public enum Feature {EXPOSURE_TIME, ISO, APERTURE, VIDEO_SNAPSHOT, FOCUS_AREA, METERING_AREA}

    public enum FocusMode {AUTO, FIXED, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO, MANUAL, INFINITY, MACRO}

    public enum FlashMode {OFF, TORCH, ON, AUTO}

    public enum WhiteBalance {AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY_DAYLIGHT, TWILIGHT, SHADE}

    public enum SceneMode {AUTO, ACTION, SPORTS, NIGHT, HDR, SUNSET, PARTY}

    /**
     * value is the ISO number itself; AUTO carries 0.
     */
    public enum IsoValue {
        AUTO(0), ISO100(100), ISO200(200), ISO400(400), ISO800(800), ISO1600(1600), ISO3200(3200),
        ISO6400(6400), ISO12800(12800), ISO25600(25600);

        public final int value;

        IsoValue(int value) {
            this.value = value;
        }
    }

    public static class GpsInfo {
        public final double latitude;
        public final double longitude;
        public final double altitude;
        public final long time;
        public final String provider;

        public GpsInfo(double latitude, double longitude, double altitude, long time, String provider) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.time = time;
            this.provider = provider;
        }
    }

    // Capabilities
    public final List<CameraSize> previewSizes = new ArrayList<>();
    public final List<CameraSize> pictureSizes = new ArrayList<>();
    public final List<CameraSize> videoSizes = new ArrayList<>();
    public final List<WhiteBalance> whiteBalances = new ArrayList<>();
    public final List<SceneMode> sceneModes = new ArrayList<>();
    public final List<FlashMode> flashModes = new ArrayList<>();
    /**
     * EnumSet gives fast membership checks for supports and isSupported, and iterates in enum
     * declaration order.
     */
    public final Set<FocusMode> focusModes = EnumSet.noneOf(FocusMode.class);
    public final Set<Feature> features = EnumSet.noneOf(Feature.class);
    public float minFocusDistance;
    /**
     * Stays null until the camera fills it, and getExposureTimeRange returns it as is, so readers
     * must allow for null.
     */
    public Range<Long> exposureTimeRange;
    public int minExposureCompensation;
    public int maxExposureCompensation;
    /**
     * Starts at 1.0, so a camera that leaves it unset offers no zoom beyond 1x.
     */
    public float maxZoomRatio = 1.0f;

    // Values for the next preview or capture
    public int previewFormat;
    public CameraSize previewSize;
    public CameraSize pictureSize;
    public CameraSize thumbnailSize;
    /**
     * A byte holds up to 127, so JPEG quality values up to 100 fit; the default is 90.
     */
    public byte jpegQuality = 90;
    public int rotation;
    public GpsInfo gpsLocation;
    /**
     * Matches the default focus mode in CaptureSettings.
     */
    public FocusMode focusMode = FocusMode.CONTINUOUS_PICTURE;
    /**
     * An integer zoom step, unlike the float ratio in CaptureSettings; resetParameters sets it
     * back to 0.
     */
    public int zoom;
    /**
     * The area lists are raw types; their element type is not fixed by this class.
     */
    public List focusAreas;
    public List meteringAreas;

    /**
     * Returns a copy, so callers can sort or filter it without changing the capabilities.
     */
    public List<CameraSize> getSupportedPreviewSizes() {
        return new ArrayList<>(previewSizes);
    }

    public List<CameraSize> getSupportedPictureSizes() {
        return new ArrayList<>(pictureSizes);
    }

    public List<CameraSize> getSupportedVideoSizes() {
        return new ArrayList<>(videoSizes);
    }

    /**
     * Returns the live list, unlike the size getters.
     */
    public List<WhiteBalance> getSupportedWhiteBalances() {
        return whiteBalances;
    }

    public List<SceneMode> getSupportedSceneModes() {
        return sceneModes;
    }

    public List<FlashMode> getSupportedFlashModes() {
        return flashModes;
    }

    public boolean isSupported(Feature feature) {
        return features.contains(feature);
    }

    public boolean supports(FocusMode mode) {
        return focusModes.contains(mode);
    }

    public float getMinFocusDistance() {
        return minFocusDistance;
    }

    public Range<Long> getExposureTimeRange() {
        return exposureTimeRange;
    }

    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    /**
     * Clears the per-capture values; capabilities stay.
     */
    public void resetParameters() {
        // previewFormat, previewSize, pictureSize, jpegQuality and focusMode are left alone here,
        // so they carry over to the next capture.
        thumbnailSize = null;
        gpsLocation = null;
        rotation = 0;
        zoom = 0;
        focusAreas = null;
        meteringAreas = null;
    }

    public void setPreviewFormat(int format) {
        previewFormat = format;
    }

    public void setPreviewSize(CameraSize size) {
        previewSize = size;
    }

    public void setPictureSize(CameraSize size) {
        pictureSize = size;
    }

    public void setThumbnailSize(CameraSize size) {
        thumbnailSize = size;
    }

    public void setJpegQuality(byte quality) {
        jpegQuality = quality;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setGpsLocation(GpsInfo info) {
        gpsLocation = info;
    }

    public void setFocusMode(FocusMode mode) {
        focusMode = mode;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setFocusAreas(List areas) {
        focusAreas = areas;
    }

    public void setMeteringAreas(List areas) {
        meteringAreas = areas;
    }
}
