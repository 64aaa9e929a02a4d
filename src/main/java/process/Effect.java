/*
 * Holds the settings for one effect type and builds a fresh image algorithm from them on demand. A
 * caller creates an Effect for a type, fills in the setters that type reads, and calls
 * getAlgorithm; settings meant for other types are stored but ignored. copyOf clones the settings
 * so a chain can be reused with changes. A LEGACY effect needs setSize before getAlgorithm,
 * because its algorithm takes the frame width, height and preview flag.
 */
package process;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.fenvaro.media.matrix.proc.algorithms.Algorithm;
import com.fenvaro.media.matrix.proc.algorithms.BackgroundBlurAlgorithm;
import com.fenvaro.media.matrix.proc.algorithms.BlendAlgorithm;
import com.fenvaro.media.matrix.proc.algorithms.DarkCornerAlgorithm;
import com.fenvaro.media.matrix.proc.algorithms.HdrAlgorithm;
import com.fenvaro.media.matrix.proc.algorithms.LegacyCameraAlgorithm;
import com.fenvaro.media.matrix.proc.algorithms.LookupTableFilter;
import com.fenvaro.media.matrix.proc.algorithms.MirrorAlgorithm;
import com.fenvaro.media.matrix.proc.algorithms.RotateAlgorithm;

/**
 * One step of the preview or photo effect chain: a type and its settings, turned into the image
 * algorithm that does the work.
 */
public class Effect {

    /**
     * The switch in getAlgorithm maps each constant to one algorithm class; a new constant would
     * fall to the default branch and yield null, as ORIGINAL does.
     */
    public enum Type {ORIGINAL, ROTATION, HDR, MIRROR, BLEND, LUT, DARK_CORNER, BACKGROUND_BLUR, LEGACY}

    private final Type type;
    private final Context context;
    private int rotation;
    private boolean strongHdr;
    private boolean mirror;
    private Bitmap blendBitmap;
    private boolean blendSync;
    private Resources lutResources;
    private int lutResource;
    private boolean lutSync;
    /**
     * The default is full strength; only the LUT branch reads it, and it is applied even when no
     * table is loaded.
     */
    private float intensity = 1.0f;
    /**
     * Width, height and preview stay 0 and false until setSize runs; only the LEGACY branch reads
     * them.
     */
    private int width;
    private int height;
    private boolean preview;
    private long legacyTypeId;

    public Effect(Type type, Context context) {
        this.type = type;
        this.context = context;
    }

    /**
     * Every field is copied by assignment, so the copy shares the same Context, blend Bitmap and
     * Resources objects with the source, and recycling that bitmap affects both.
     */
    public static Effect copyOf(Effect effect) {
        Effect copy = new Effect(effect.type, effect.context);
        copy.rotation = effect.rotation;
        copy.strongHdr = effect.strongHdr;
        copy.mirror = effect.mirror;
        copy.blendBitmap = effect.blendBitmap;
        copy.blendSync = effect.blendSync;
        copy.lutResources = effect.lutResources;
        copy.lutResource = effect.lutResource;
        copy.lutSync = effect.lutSync;
        copy.intensity = effect.intensity;
        copy.width = effect.width;
        copy.height = effect.height;
        copy.preview = effect.preview;
        copy.legacyTypeId = effect.legacyTypeId;
        return copy;
    }

    public Type getType() {
        return type;
    }

    /** Effects that work on the frame size need it set before they run. */
    public boolean isSizeRequired() {
        return type == Type.LEGACY;
    }

    /**
     * The preview flag is set together with the size because the LEGACY algorithm is configured
     * with all three.
     */
    public void setSize(int width, int height, boolean preview) {
        this.width = width;
        this.height = height;
        this.preview = preview;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setStrongHdr(boolean strongHdr) {
        this.strongHdr = strongHdr;
    }

    public boolean isStrongHdr() {
        return strongHdr;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    /**
     * The sync flag reaches BlendAlgorithm.applyBlend only when a bitmap is set.
     */
    public void setBlendBitmap(Bitmap bitmap, boolean sync) {
        this.blendBitmap = bitmap;
        this.blendSync = sync;
    }

    public Bitmap getBlendBitmap() {
        return blendBitmap;
    }

    /**
     * Only stores the table's source: nothing loads until getAlgorithm, and null resources or a
     * resId of 0 leave the filter without a table.
     */
    public void setLut(Resources resources, int resId, boolean sync) {
        this.lutResources = resources;
        this.lutResource = resId;
        this.lutSync = sync;
    }

    public int getLutResource() {
        return lutResource;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setLegacyTypeId(long typeId) {
        this.legacyTypeId = typeId;
    }

    /**
     * A new algorithm with this effect's settings; null for ORIGINAL, which changes nothing.
     */
    public Algorithm getAlgorithm() {
        // Each call builds a new algorithm, so changing a setter afterwards does not touch an
        // algorithm already returned.
        switch (type) {
            case ROTATION: {
                RotateAlgorithm algorithm = new RotateAlgorithm();
                algorithm.setRotation(rotation);
                return algorithm;
            }
            case HDR: {
                HdrAlgorithm algorithm = new HdrAlgorithm();
                // The flag is inverted: strongHdr false gives an HdrAlgorithm in LDR mode, and
                // true turns LDR off.
                algorithm.setLdr(!strongHdr);
                return algorithm;
            }
            case MIRROR: {
                MirrorAlgorithm algorithm = new MirrorAlgorithm();
                algorithm.setHorizontal(mirror);
                return algorithm;
            }
            case BLEND: {
                BlendAlgorithm algorithm = new BlendAlgorithm();
                if (blendBitmap != null) {
                    algorithm.applyBlend(blendBitmap, blendSync, 0);
                }
                return algorithm;
            }
            case LUT: {
                LookupTableFilter algorithm = new LookupTableFilter();
                if (lutResources != null && lutResource != 0) {
                    algorithm.loadResource(lutResources, lutResource, lutSync);
                }
                algorithm.setIntensity(intensity);
                return algorithm;
            }
            case DARK_CORNER: {
                DarkCornerAlgorithm algorithm = new DarkCornerAlgorithm();
                // Radius and strength are fixed here instead of coming from the effect's settings.
                algorithm.setRadius(0.75f);
                algorithm.setStrength(0.5f);
                return algorithm;
            }
            case BACKGROUND_BLUR:
                return new BackgroundBlurAlgorithm();
            case LEGACY: {
                LegacyCameraAlgorithm algorithm = new LegacyCameraAlgorithm();
                algorithm.setTypeId(legacyTypeId);
                // These are zero unless setSize ran first, which isSizeRequired reports for this
                // type.
                algorithm.setInputWidth(width);
                algorithm.setInputHeight(height);
                algorithm.setPreview(preview);
                return algorithm;
            }
            default:
                return null;
        }
    }
}
