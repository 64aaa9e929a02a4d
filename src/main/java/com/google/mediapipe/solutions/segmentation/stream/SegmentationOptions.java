package com.google.mediapipe.solutions.segmentation.stream;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Settings of the segmentation solution. builder() presets alphaMask, which callers do not set,
 * so build() only asks for the values a caller must choose.
 */
public abstract class SegmentationOptions {
    public abstract boolean staticImageMode();

    public abstract boolean landscapeMode();

    public abstract float trimMaskEdgeIntensity();

    public abstract boolean alphaMask();

    public abstract boolean clearTransparent();

    public abstract EGLContext eglContext();

    public static Builder builder() {
        return new AutoValue_SegmentationOptions.Builder().setAlphaMask(false);
    }

    public abstract static class Builder {
        public abstract Builder setStaticImageMode(boolean staticImageMode);

        public abstract Builder setLandscapeMode(boolean landscapeMode);

        public abstract Builder setTrimMaskEdgeIntensity(float trimMaskEdgeIntensity);

        public abstract Builder setAlphaMask(boolean alphaMask);

        public abstract Builder setClearTransparent(boolean clearTransparent);

        public abstract Builder setEglContext(EGLContext eglContext);

        public abstract SegmentationOptions build();
    }
}
