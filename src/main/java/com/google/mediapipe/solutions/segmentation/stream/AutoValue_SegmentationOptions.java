/*
 * Immutable value holding the segmentation settings: static image mode, landscape mode, mask edge
 * trim intensity, alpha mask, clear transparent and the EGL context, with field-wise equality,
 * hashing and toString. The nested Builder keeps each setting in a boxed field where null means
 * unset, and build() creates an instance only when all six are set. It reports every missing
 * setting in one IllegalStateException. The constructor is private and is called only from
 * build(), so each instance has a non-null eglContext, which equals() and hashCode() rely on.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import javax.microedition.khronos.egl.EGLContext;

final class AutoValue_SegmentationOptions extends SegmentationOptions {

  private final boolean staticImageMode;

  private final boolean landscapeMode;

  private final float trimMaskEdgeIntensity;

  private final boolean alphaMask;

  private final boolean clearTransparent;

  private final EGLContext eglContext;

  private AutoValue_SegmentationOptions(
      boolean staticImageMode,
      boolean landscapeMode,
      float trimMaskEdgeIntensity,
      boolean alphaMask,
      boolean clearTransparent,
      EGLContext eglContext) {
    this.staticImageMode = staticImageMode;
    this.landscapeMode = landscapeMode;
    this.trimMaskEdgeIntensity = trimMaskEdgeIntensity;
    this.alphaMask = alphaMask;
    this.clearTransparent = clearTransparent;
    this.eglContext = eglContext;
  }

  @Override
  public boolean staticImageMode() {
    return staticImageMode;
  }

  @Override
  public boolean landscapeMode() {
    return landscapeMode;
  }

  @Override
  public float trimMaskEdgeIntensity() {
    return trimMaskEdgeIntensity;
  }

  @Override
  public boolean alphaMask() {
    return alphaMask;
  }

  @Override
  public boolean clearTransparent() {
    return clearTransparent;
  }

  @Override
  public EGLContext eglContext() {
    return eglContext;
  }

  @Override
  public String toString() {
    return "SegmentationOptions{"
        + "staticImageMode=" + staticImageMode + ", "
        + "landscapeMode=" + landscapeMode + ", "
        + "trimMaskEdgeIntensity=" + trimMaskEdgeIntensity + ", "
        + "alphaMask=" + alphaMask + ", "
        + "clearTransparent=" + clearTransparent + ", "
        + "eglContext=" + eglContext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationOptions) {
      SegmentationOptions that = (SegmentationOptions) o;
      // Compares through the accessors, so any SegmentationOptions with the same values is equal.
      // The float goes through floatToIntBits, so NaN equals NaN but 0.0f and -0.0f differ,
      // matching hashCode.
      return (this.staticImageMode == that.staticImageMode())
          && (this.landscapeMode == that.landscapeMode())
          && (Float.floatToIntBits(this.trimMaskEdgeIntensity) == Float.floatToIntBits(that.trimMaskEdgeIntensity()))
          && (this.alphaMask == that.alphaMask())
          && (this.clearTransparent == that.clearTransparent())
          && (this.eglContext.equals(that.eglContext()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // that field's hash. Booleans use 1231 or 1237, as Boolean.hashCode does, so the first step
    // gives 1000003 ^ 1231 when staticImageMode is true.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= staticImageMode ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= landscapeMode ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(trimMaskEdgeIntensity);
    h$ *= 1000003;
    h$ ^= alphaMask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= clearTransparent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= eglContext.hashCode();
    return h$;
  }

  static final class Builder extends SegmentationOptions.Builder {
    /**
     * Boxed fields: null means the setter has not been called yet, which build() checks.
     */
    private Boolean staticImageMode;
    private Boolean landscapeMode;
    private Float trimMaskEdgeIntensity;
    private Boolean alphaMask;
    private Boolean clearTransparent;
    private EGLContext eglContext;
    Builder() {
    }
    @Override
    public SegmentationOptions.Builder setStaticImageMode(boolean staticImageMode) {
      this.staticImageMode = staticImageMode;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setLandscapeMode(boolean landscapeMode) {
      this.landscapeMode = landscapeMode;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setTrimMaskEdgeIntensity(float trimMaskEdgeIntensity) {
      this.trimMaskEdgeIntensity = trimMaskEdgeIntensity;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setAlphaMask(boolean alphaMask) {
      this.alphaMask = alphaMask;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setClearTransparent(boolean clearTransparent) {
      this.clearTransparent = clearTransparent;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setEglContext(EGLContext eglContext) {
      // A null context is rejected here at once. build() still lists eglContext if this setter was
      // never called.
      if (eglContext == null) {
        throw new NullPointerException("Null eglContext");
      }
      this.eglContext = eglContext;
      return this;
    }
    @Override
    public SegmentationOptions build() {
      // For example, a builder on which only setEglContext was called fails with "Missing required
      // properties: staticImageMode landscapeMode trimMaskEdgeIntensity alphaMask
      // clearTransparent".
      String missing = "";
      if (staticImageMode == null) {
        missing += " staticImageMode";
      }
      if (landscapeMode == null) {
        missing += " landscapeMode";
      }
      if (trimMaskEdgeIntensity == null) {
        missing += " trimMaskEdgeIntensity";
      }
      if (alphaMask == null) {
        missing += " alphaMask";
      }
      if (clearTransparent == null) {
        missing += " clearTransparent";
      }
      if (eglContext == null) {
        missing += " eglContext";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The checks above guarantee that none of these boxed values is null when they are unboxed
      // here.
      return new AutoValue_SegmentationOptions(
          this.staticImageMode,
          this.landscapeMode,
          this.trimMaskEdgeIntensity,
          this.alphaMask,
          this.clearTransparent,
          this.eglContext);
    }
  }

}
