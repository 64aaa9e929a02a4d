package geometry;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Maps rectangles on the preview view to the camera driver's area coordinates (-1000..1000),
 * taking the display orientation and front-camera mirroring into account.
 */
public class CoordinateTransformer {
    private final Matrix previewToDriver = new Matrix();

    /**
     * @param previewToNormalized maps the preview rect onto -1000..1000 in both axes
     */
    public CoordinateTransformer(boolean mirror, int orientation, Matrix previewToNormalized) {
        previewToDriver.set(previewToNormalized);
        Matrix orient = new Matrix();
        orient.setRotate(-orientation);
        orient.postScale(mirror ? -1 : 1, 1);
        previewToDriver.postConcat(orient);
    }

    public RectF transform(RectF source) {
        RectF result = new RectF();
        previewToDriver.mapRect(result, source);
        return result;
    }
}
