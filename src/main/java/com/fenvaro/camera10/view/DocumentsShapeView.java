/*
 * Strokes a list of paths in cyan, four dp wide. The paths sit in a list guarded by its own lock,
 * so a detector thread can replace them while the UI thread draws.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the document outlines the detector found on the preview.
 */
public class DocumentsShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();

    public DocumentsShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.CYAN);
    }

    /** May be called from any thread. */
    public void setPaths(List<Path> newPaths) {
        // Clears and refills under the lock, so onDraw never sees a half-replaced list;
        // postInvalidate works from any thread.
        synchronized (paths) {
            paths.clear();
            paths.addAll(newPaths);
        }
        postInvalidate();
    }

    public List<Path> getPaths() {
        synchronized (paths) {
            // Returns a copy so callers can iterate without holding the lock; the Path objects
            // themselves are shared, not copied.
            return new ArrayList<>(paths);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (paths) {
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }
    }
}
