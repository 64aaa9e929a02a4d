/*
 * Records the brush strokes of a mask as a flat list of points relative to the view and replays
 * them as one round-capped path. draw overrides the LayerItem matrix entirely: position, radius
 * and hit tests are computed straight from the view rect. A point flagged as a stroke start begins
 * a new sub-path, so many strokes share one paint. A colour with zero alpha switches the paint to
 * CLEAR and erases what was already drawn beneath it on the same canvas. The saved JSON holds the
 * style and the flat point triples.
 */
package com.fenvaro.lib.photos.editor.layer.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.MaskLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One brush stroke set of a mask: points as fractions of the view, radius in units, colour and
 * opacity (0..100). An item with a transparent colour is an eraser: it clears what is under it.
 */
public class MaskItem extends LayerItem {
    /**
     * Each entry is {x fraction, y fraction, 1 if a stroke starts here else 0}.
     */
    private final List<float[]> points = new ArrayList<>();
    private int color = 0xffffffff;
    private int opacity = 100;
    /**
     * In item units of view.width()/1000 pixels, so 20 on a 1000 px wide view is a 20 px radius.
     */
    private int radius = 20;
    private boolean selected;
    private boolean finished;

    public MaskItem(MaskLayer layer) {
        super(layer);
    }

    public void setColor(int color) { this.color = color; refresh(); }
    public void setOpacity(int opacity) { this.opacity = opacity; refresh(); }
    public void setRadius(int radius) { this.radius = radius; refresh(); }
    public void setSelected(boolean selected) { this.selected = selected; refresh(); }
    public void setFinished(boolean finished) { this.finished = finished; }

    public int getColor() { return color; }
    public int getOpacity() { return opacity; }
    public int getRadius() { return radius; }
    public boolean isSelected() { return selected; }
    public boolean isFinished() { return finished; }
    /**
     * Checks only the alpha byte: 0x00ffffff is an eraser and 0x01000000 is not.
     */
    public boolean isEraser() { return (color >>> 24) == 0; }

    public int getPointCount() {
        return points.size();
    }

    /** Starts a new stroke (newStroke) or continues the last one at x, y in view coordinates. */
    public void addPoint(float x, float y, RectF view, boolean newStroke) {
        // Stored as fractions so the stroke follows the view when it is resized; for example, x
        // 300 in a view from 100 to 500 gives 0.5.
        points.add(new float[]{(x - view.left) / view.width(), (y - view.top) / view.height(), newStroke ? 1 : 0});
        refresh();
    }

    @Override
    public float getItemWidth() {
        // Size zero, because the item is not placed through the matrix; its extent comes from its
        // points.
        return 0;
    }

    @Override
    public float getItemHeight() {
        return 0;
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public boolean contains(float x, float y, RectF view) {
        // A hit is anything within one brush radius of a stored point; gaps between distant points
        // of a fast stroke do not count.
        float r = radius * view.width() / UNITS;
        for (float[] p : points) {
            if (Math.hypot(view.left + p[0] * view.width() - x, view.top + p[1] * view.height() - y) <= r) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, RectF view) {
        if (points.isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width is the diameter: radius 20 on a 1080 px view gives 43.2 px.
        paint.setStrokeWidth(radius * 2 * view.width() / UNITS);
        if (isEraser()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(color);
            // Opacity 0..100 maps to alpha 0..255, so 40 gives 102.
            paint.setAlpha(Math.round(opacity * 2.55f));
        }
        Path path = new Path();
        for (float[] p : points) {
            float x = view.left + p[0] * view.width();
            float y = view.top + p[1] * view.height();
            if (p[2] == 1) {
                path.moveTo(x, y);
                // A tiny segment lets a single tap still paint a round dot; a bare moveTo would
                // draw nothing.
                path.lineTo(x + 0.1f, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        // The frame needs both the selected flag and the selected state, and is never drawn for
        // erasers.
        if (selected && !isEraser() && state == STATE_SELECTED) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(0xffffffff);
            frame.setStrokeWidth(2);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            canvas.drawRect(bounds, frame);
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("color").value(color);
        writer.name("opacity").value(opacity);
        writer.name("radius").value(radius);
        writer.name("points").beginArray();
        for (float[] p : points) {
            writer.value(p[0]).value(p[1]).value(p[2]);
        }
        writer.endArray();
    }

    @Override
    public void readJson(JSONObject json) {
        color = json.getIntValue("color");
        opacity = json.getIntValue("opacity");
        radius = json.getIntValue("radius");
        JSONArray array = json.getJSONArray("points");
        // Only whole triples are read, so one or two trailing values are dropped. Points are
        // appended, so reading into a used item adds to its strokes.
        for (int i = 0; i + 2 < array.size(); i += 3) {
            points.add(new float[]{array.getFloatValue(i), array.getFloatValue(i + 1), array.getFloatValue(i + 2)});
        }
    }
}
