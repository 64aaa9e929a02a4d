/*
 * Holds a tone curve as a list of control points sorted by x, evaluates it by linear interpolation
 * between neighbours, and draws it with handles. addPoint and canMoveTo keep neighbouring points
 * at least MIN_GAP apart in x, while movePoint does no check, so canMoveTo is the test for a move.
 * getTable samples getValue into a 256-entry lookup table. The indicator drawable, its size and
 * the stroke width are static and shared by every curve, and currentPoint only decides which
 * handle is drawn larger during a touch.
 */
package com.fenvaro.photos.imagefilters.curves;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A tone curve: control points sorted by x, joined by straight segments. Points use 0..1 with y
 * from the top, so the untouched curve runs from (0,1) to (1,0).
 */
public class ToneCurve {
    /**
     * getChannelColor indexes this array directly, so any channel outside 0..3 throws.
     */
    private static final int[] CHANNEL_COLORS = {0xffffffff, 0xffff4040, 0xff40ff40, 0xff4080ff};
    /**
     * The smallest x distance allowed between neighbouring points, 2% of the curve width.
     */
    private static final float MIN_GAP = 0.02f;
    private static Drawable indicator;
    private static int indicatorSize = 40;
    private static int strokeWidth = 3;

    private final List<ControlPoint> points = new ArrayList<>();
    private ControlPoint currentPoint;

    public ToneCurve() {
        reset();
    }

    /**
     * Copies each point so that edits to one curve leave the other unchanged; currentPoint is not
     * copied and starts as null.
     */
    public ToneCurve(ToneCurve other) {
        for (ControlPoint p : other.points) {
            points.add(new ControlPoint(p));
        }
    }

    public static int getIndicatorSize() {
        return indicatorSize;
    }

    public static void setIndicator(Drawable drawable, int size) {
        indicator = drawable;
        indicatorSize = size;
    }

    public static void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public static int getChannelColor(int channel) {
        return CHANNEL_COLORS[channel];
    }

    /**
     * These two points give the identity curve, because output is 1 - y: input 0 gives 0 and input
     * 1 gives 1.
     */
    public void reset() {
        points.clear();
        points.add(new ControlPoint(0, 1));
        points.add(new ControlPoint(1, 0));
    }

    public ControlPoint getPoint(int index) {
        return points.get(index);
    }

    public int getPointCount() {
        return points.size();
    }

    public boolean isOriginal() {
        for (ControlPoint p : points) {
            // A point lies on the identity diagonal when x + y = 1, for example (0.25, 0.75). Any
            // point off it by more than 1e-4 counts as an edit.
            if (Math.abs(p.x + p.y - 1f) > 1e-4f) {
                return false;
            }
        }
        return true;
    }

    /** Inserts in x order; returns the index, or -1 when a point is already that close in x. */
    public int addPoint(ControlPoint point) {
        // Finds the first point whose x is not below the new x: with points at 0, 0.5 and 1 and a
        // new x of 0.3, the index is 1.
        int index = 0;
        while (index < points.size() && points.get(index).x < point.x) {
            index++;
        }
        // Refuses an x within MIN_GAP of either neighbour, such as 0.51 next to 0.5, and so also
        // any x equal to an existing one.
        if ((index > 0 && point.x - points.get(index - 1).x < MIN_GAP)
                || (index < points.size() && points.get(index).x - point.x < MIN_GAP)) {
            return -1;
        }
        points.add(index, point);
        currentPoint = point;
        return index;
    }

    /** A point may move in x only between its neighbours. */
    public boolean canMoveTo(float x, int index) {
        if (index < 0 || index >= points.size()) {
            return false;
        }
        if (index > 0 && x - points.get(index - 1).x < MIN_GAP) {
            return false;
        }
        // The last point has no right neighbour, so only the left gap is checked for it.
        return index >= points.size() - 1 || points.get(index + 1).x - x >= MIN_GAP;
    }

    public void movePoint(int index, float x, float y) {
        ControlPoint p = points.get(index);
        p.x = x;
        p.y = y;
        currentPoint = p;
    }

    public void deletePoint(int index) {
        points.remove(index);
        currentPoint = null;
    }

    public void setCurrentPoint(ControlPoint point) {
        currentPoint = point;
    }

    /** Output level 0..1 for input level 0..1. */
    public float getValue(float x) {
        ControlPoint first = points.get(0);
        ControlPoint last = points.get(points.size() - 1);
        // Beyond the first or last point, the output stays at that end point's level.
        if (x <= first.x) {
            return 1f - first.y;
        }
        if (x >= last.x) {
            return 1f - last.y;
        }
        for (int i = 1; i < points.size(); i++) {
            ControlPoint b = points.get(i);
            if (x <= b.x) {
                ControlPoint a = points.get(i - 1);
                // Interpolates y between the neighbours and flips it: with a at (0,1), b at (1,0)
                // and x 0.25, t is 0.25, y is 0.75 and the output is 0.25.
                float t = (x - a.x) / (b.x - a.x);
                return 1f - (a.y + (b.y - a.y) * t);
            }
        }
        return 1f - last.y;
    }

    /** A 256-entry lookup table of this curve. */
    public int[] getTable() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            float v = getValue(i / 255f);
            // Rounds to the nearest level and clamps, so on the identity curve entry 128 stays
            // 128.
            table[i] = Math.max(0, Math.min(255, Math.round(v * 255f)));
        }
        return table;
    }

    public void draw(Canvas canvas, int color, int width, int height, boolean active, boolean touching) {
        // Half an indicator of padding on each side keeps handles at the edges inside the view,
        // and points are mapped into the remaining width and height.
        float pad = indicatorSize / 2f;
        float w = width - indicatorSize;
        float h = height - indicatorSize;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // An inactive curve is drawn at half alpha and returns before any handles are drawn.
        paint.setAlpha(active ? 255 : 128);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            ControlPoint p = points.get(i);
            if (i == 0) {
                path.moveTo(pad + p.x * w, pad + p.y * h);
            } else {
                path.lineTo(pad + p.x * w, pad + p.y * h);
            }
        }
        canvas.drawPath(path, paint);
        if (!active) {
            return;
        }
        for (ControlPoint p : points) {
            int cx = (int) (pad + p.x * w);
            int cy = (int) (pad + p.y * h);
            // The current point grows from a third to half of the indicator size while it is being
            // touched.
            int r = (p == currentPoint && touching) ? indicatorSize / 2 : indicatorSize / 3;
            // Without a drawable, each handle is a stroked circle in the curve's own paint.
            if (indicator != null) {
                indicator.setBounds(cx - r, cy - r, cx + r, cy + r);
                indicator.draw(canvas);
            } else {
                canvas.drawCircle(cx, cy, r, paint);
            }
        }
    }
}
