/*
 * Keeps the layer stack together with the view, original and crop rects, and passes redraw
 * requests on to the attached surface. draw paints the shown layers into any rect, so the same
 * layers can render on screen or at another size. Touches are hit-tested only on ACTION_DOWN;
 * touchTarget then carries the rest of the gesture until up or cancel.
 */
package com.fenvaro.photos.imageprocs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ListIterator;

/**
 * Draws a LayerStack into a view rect and hands touches to its layers, the top one first. The
 * layer that takes a touch down gets the rest of that gesture and becomes the current layer.
 */
public abstract class ImageEditor {
    protected final Context context;
    protected final LayerStack layers;
    protected final RectF viewRect = new RectF();
    protected final RectF originalRect = new RectF();
    protected final RectF cropRect = new RectF();
    protected boolean useCropRect;
    protected boolean wbalanceMode;
    protected EditorSurface surface;
    /**
     * The layer that accepted the current gesture's down, or null when no layer did or no gesture
     * is running.
     */
    private Layer touchTarget;

    protected ImageEditor(Context context) {
        this.context = context;
        this.layers = new LayerStack(this);
    }

    public Context getContext() {
        return context;
    }

    public LayerStack getLayers() {
        return layers;
    }

    public RectF getViewRect() {
        return viewRect;
    }

    public void setSurface(EditorSurface surface) {
        this.surface = surface;
    }

    /**
     * Updates only the view rect and the crop flag; the original and crop rects keep their values.
     */
    public void setBounds(boolean changed, int left, int top, int right, int bottom, boolean useCrop) {
        viewRect.set(left, top, right, bottom);
        useCropRect = useCrop;
        invalidate();
    }

    public void setRects(RectF view, RectF original, RectF crop, boolean useCrop) {
        viewRect.set(view);
        originalRect.set(original);
        cropRect.set(crop);
        useCropRect = useCrop;
        invalidate();
    }

    public void setWBalanceMode(boolean mode) {
        wbalanceMode = mode;
    }

    public boolean isWBalanceMode() {
        return wbalanceMode;
    }

    /**
     * Does nothing until setSurface has been called.
     */
    public void invalidate() {
        if (surface != null) {
            surface.invalidateEditor();
        }
    }

    public void draw(Canvas canvas) {
        draw(canvas, viewRect);
    }

    /** Draws every visible layer into the given rect (the save renderer passes the output size). */
    public void draw(Canvas canvas, RectF rect) {
        // Iterates from index 0, the bottom, so later layers paint over earlier ones.
        ListIterator<Layer> it = layers.listIterator();
        while (it.hasNext()) {
            Layer layer = it.next();
            if (layer.isShown()) {
                layer.draw(canvas, rect);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new down clears any earlier target, so a gesture whose up was never seen does not
            // carry over into the next one.
            touchTarget = null;
            // The first layer from the top to accept the down becomes current, and the layers
            // below it never see the gesture.
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer.onTouchEvent(event, viewRect)) {
                    touchTarget = layer;
                    layers.setCurrentLayer(layer);
                    return true;
                }
            }
            return false;
        }
        // Events after a down that no layer took return false.
        boolean handled = touchTarget != null && touchTarget.onTouchEvent(event, viewRect);
        int action = event.getActionMasked();
        // The target still receives the up or cancel before it is dropped.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
        }
        return handled;
    }
}
