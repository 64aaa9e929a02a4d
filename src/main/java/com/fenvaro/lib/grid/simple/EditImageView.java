/*
 * An image view that applies scale, translate and rotate requests from TransformListener by
 * posting each onto the matrix from getImageMatrix and then invalidating. Scaling and rotation
 * pivot on the view centre, while scaleTimes and translateX/translateY keep running totals beside
 * the matrix. Each onDraw either clips the canvas to a polygon from the assigned HintShape or
 * records the view's bounds as a rectangle path. getHintArea hands that path out in parent
 * coordinates, so it reflects the shape as of the last draw.
 */
package com.fenvaro.lib.grid.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class EditImageView extends AppCompatImageView implements
        TransformListener {

    private static final String TAG = EditImageView.class.getSimpleName();

    private int viewWidth = 0;
    private int viewHeight = 0;

    private float translateX = 0;
    private float translateY = 0;
    /**
     * Product of every factor passed to scale; it starts at 1, so calls with 2 and then 0.5 bring
     * it back to 1.
     */
    private float scaleTimes = 1;
    private Matrix drawMatrix;
    private Rect hitRect = new Rect();
    private HintShape hint;
    private Path hintPath;
    /**
     * Copy of the image matrix taken after the first draw and not replaced afterwards.
     */
    private Matrix originalMatrix;

    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scale(View view, float factor) {
        scaleTimes = scaleTimes * factor;
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawMatrix = getImageMatrix();
        // The pivot uses integer division, so a 301-pixel-wide view pivots at x = 150.
        drawMatrix.postScale(factor, factor, viewWidth / 2, viewHeight / 2);
        invalidate();
    }

    @Override
    public void translate(View view, float translationX, float translationY) {
        drawMatrix = getImageMatrix();
        drawMatrix.postTranslate(translationX, translationY);
        translateX += translationX;
        translateY += translationY;
        invalidate();
    }

    @Override
    public void rotate(View view, float rotation) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // A NaN angle leaves the matrix alone, though the stored size above is still refreshed.
        if (!Float.isNaN(rotation)) {
            drawMatrix = getImageMatrix();
            drawMatrix.postRotate(rotation, viewWidth / 2, viewHeight / 2);
            invalidate();
        }
    }

    public Rect getExHintRect() {
        // Fills the shared hitRect with the view's bounds in parent coordinates; every call
        // returns the same Rect instance, so a caller that keeps it sees it change.
        getHitRect(hitRect);
        return hitRect;
    }

    public Path getHintArea() {
        // onDraw builds the polygon in view-local coordinates. Offsetting by left and top moves it
        // into parent coordinates, which is where the rectangle branch of onDraw already puts it.
        // This is null before the first draw. The offset goes to a copy, so the stored polygon
        // stays in view-local coordinates however often this is called.
        if (hint != null && hintPath != null && "polygon".equals(hint.getShapeType())) {
            Matrix offsetMatrix = new Matrix();
            offsetMatrix.postTranslate(getLeft(), getTop());
            Path area = new Path();
            hintPath.transform(offsetMatrix, area);
            return area;
        }
        return hintPath;
    }

    @Override
    public float getScaleTimes() {
        return scaleTimes;
    }

    public int getType() {
        return 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hint != null && "polygon".equals(hint.getShapeType())) {
            hintPath = hint.getPath(getWidth(), getHeight());
            // Inverse hints keep the area outside the polygon: XOR is tried first, and where the
            // platform rejects it with IllegalArgumentException, DIFFERENCE is used instead.
            if (hint.isInverse()) {
                try {
                    canvas.clipPath(hintPath, Region.Op.XOR);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage());
                    canvas.clipPath(hintPath, Region.Op.DIFFERENCE);
                }
            } else {
                canvas.clipPath(hintPath);
            }
        } else {
            // Without a polygon hint nothing is clipped; the path only records the view's bounds,
            // already offset into parent coordinates.
            hintPath = new Path();
            RectF rectF = new RectF();
            rectF.left = getLeft();
            rectF.top = getTop();
            rectF.right = rectF.left + getWidth();
            rectF.bottom = rectF.top + getHeight();
            hintPath.addRect(rectF, Path.Direction.CW);
        }

        super.onDraw(canvas);
        if (originalMatrix == null) {
            originalMatrix = new Matrix(getImageMatrix());
        }
    }

    public void setParam(HintShape param) {
        this.hint = param;
    }
}
