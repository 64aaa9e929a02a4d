/*
 * Keeps a crop rect inside a bounds rect in view pixels, draws the area outside it shaded with a
 * rule-of-thirds grid, and updates it from touches. Setting the bounds or a ratio resets the crop
 * to the largest centred rect of that ratio, or to the full bounds when the ratio is free. A down
 * chooses the drag mode from the edges within touchSlop, each move applies the finger delta, and
 * any other action ends the drag. Dragged edges always keep at least minSize between opposite
 * sides.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * The crop frame: a rect inside the bounds, moved by dragging inside it and sized by dragging
 * its edges or corners, held to a ratio when one is set.
 */
public class CropFrame {
    public static final RectF DEFAULT_RECT = new RectF(0, 0, 1, 1);

    /**
     * These are bit flags, so a corner drag is, for example, LEFT | TOP; MOVE is only used alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final RectF bounds = new RectF();
    private final RectF crop = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float touchSlop;
    private final float minSize;
    private CropRatio ratio = CropRatio.FREE;
    private int dragMode;
    private float lastX, lastY;

    public CropFrame(Resources resources, RectF bounds) {
        float density = resources.getDisplayMetrics().density;
        // 24dp converted to pixels: how close to an edge a touch must land to grab that edge.
        touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        minSize = 32 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x88000000);
        setBounds(bounds);
    }

    public void setBounds(RectF rect) {
        bounds.set(rect);
        crop.set(rect);
        applyRatio();
    }

    public RectF getCropRect() {
        return new RectF(crop);
    }

    public void setRatio(CropRatio newRatio) {
        // Null is treated as free; the crop then returns to the full bounds.
        ratio = newRatio == null ? CropRatio.FREE : newRatio;
        crop.set(bounds);
        applyRatio();
    }

    private void applyRatio() {
        // A ratio value of zero or less means free, so the crop stays at the full bounds.
        if (ratio.value <= 0 || bounds.isEmpty()) {
            return;
        }
        float w = bounds.width();
        // Tries the full width first, then falls back to the full height. With bounds 1000x500 and
        // ratio 1, h would be 1000, which is too tall, so the crop becomes a centred 500x500
        // square.
        float h = w / ratio.value;
        if (h > bounds.height()) {
            h = bounds.height();
            w = h * ratio.value;
        }
        crop.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
    }

    public void draw(Canvas canvas) {
        // Four shaded bands: the ones above and below span the full width, and the side bands only
        // span the crop's height, so no area is shaded twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, crop.top, shadePaint);
        canvas.drawRect(bounds.left, crop.bottom, bounds.right, bounds.bottom, shadePaint);
        canvas.drawRect(bounds.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, bounds.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, framePaint);
        // Draws grid lines at one and two thirds of the crop's width and height.
        for (int i = 1; i < 3; i++) {
            float x = crop.left + crop.width() * i / 3;
            float y = crop.top + crop.height() * i / 3;
            canvas.drawLine(x, crop.top, x, crop.bottom, framePaint);
            canvas.drawLine(crop.left, y, crop.right, y, framePaint);
        }
    }

    public boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = 0;
                boolean nearX = x > crop.left - touchSlop && x < crop.right + touchSlop;
                boolean nearY = y > crop.top - touchSlop && y < crop.bottom + touchSlop;
                // If a touch is within slop of both left and right, as on a narrow crop, the
                // nearer edge wins and a tie goes to left; top and bottom work the same way below.
                if (nearY && Math.abs(x - crop.left) < touchSlop && Math.abs(x - crop.left) <= Math.abs(x - crop.right)) dragMode |= LEFT;
                else if (nearY && Math.abs(x - crop.right) < touchSlop) dragMode |= RIGHT;
                if (nearX && Math.abs(y - crop.top) < touchSlop && Math.abs(y - crop.top) <= Math.abs(y - crop.bottom)) dragMode |= TOP;
                else if (nearX && Math.abs(y - crop.bottom) < touchSlop) dragMode |= BOTTOM;
                // Only a touch inside the crop and away from every edge moves the whole crop.
                if (dragMode == 0 && crop.contains(x, y)) dragMode = MOVE;
                lastX = x;
                lastY = y;
                // Not claiming the down leaves the gesture free for other handlers.
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    return false;
                }
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragMode == MOVE) {
                    // Limits the delta so the crop stops at the bounds without changing size: with
                    // the left edge 10 pixels from the bounds, a dx of -30 becomes -10.
                    dx = Math.max(bounds.left - crop.left, Math.min(bounds.right - crop.right, dx));
                    dy = Math.max(bounds.top - crop.top, Math.min(bounds.bottom - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else {
                    RectF next = new RectF(crop);
                    // Each grabbed edge moves by the delta but stays inside the bounds and at
                    // least minSize from the opposite edge.
                    if ((dragMode & LEFT) != 0) next.left = Math.max(bounds.left, Math.min(next.right - minSize, next.left + dx));
                    if ((dragMode & RIGHT) != 0) next.right = Math.min(bounds.right, Math.max(next.left + minSize, next.right + dx));
                    if ((dragMode & TOP) != 0) next.top = Math.max(bounds.top, Math.min(next.bottom - minSize, next.top + dy));
                    if ((dragMode & BOTTOM) != 0) next.bottom = Math.min(bounds.bottom, Math.max(next.top + minSize, next.bottom + dy));
                    if (ratio.value > 0) {
                        // A pure top or bottom drag sets the width from the new height, growing to
                        // the right.
                        if ((dragMode & (LEFT | RIGHT)) == 0) {
                            next.right = next.left + next.height() * ratio.value;
                        } else {
                            // Otherwise the height follows the width: ratio 2 and width 300 give
                            // height 150, placed by moving top for a top drag and bottom for any
                            // other drag.
                            float h = next.width() / ratio.value;
                            if ((dragMode & TOP) != 0) next.top = next.bottom - h; else next.bottom = next.top + h;
                        }
                        // A ratio-held result that would cross the top, bottom or right of the
                        // bounds is dropped, so the crop stays as it was while the event still
                        // counts as handled.
                        if (next.top < bounds.top || next.bottom > bounds.bottom || next.right > bounds.right) {
                            return true;
                        }
                    }
                    crop.set(next);
                }
                return true;
            default:
                // Up, cancel and every other action end the drag; the return value says whether a
                // drag was running.
                boolean wasDragging = dragMode != 0;
                dragMode = 0;
                return wasDragging;
        }
    }
}
