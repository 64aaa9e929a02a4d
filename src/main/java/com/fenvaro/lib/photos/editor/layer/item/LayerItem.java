/*
 * Base for items drawn on a layer. matrix maps item units to view pixels by scaling, rotating
 * about the item centre and moving to the centre point. draw and both hit tests share that matrix,
 * with toItem inverting it. Subclasses give size and content in units, and items with their own
 * geometry override draw and contains. Most setters call refresh, which invalidates the owning
 * layer so it redraws.
 */
package com.fenvaro.lib.photos.editor.layer.item;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.Layer;

import java.io.IOException;

/**
 * An item of a layer (text, sticker, image, mask). Its place is kept relative to the view rect:
 * centre as fractions of it, size in units of a thousandth of its width, so it draws the same at
 * any output size. States: 0 idle, 8 being edited, 16 selected, 32 being painted.
 */
public abstract class LayerItem {
    public static final int STATE_IDLE = 0;
    public static final int STATE_EDITING = 8;
    public static final int STATE_SELECTED = 16;
    public static final int STATE_PAINTING = 32;
    /**
     * Item units across the view width: one unit is view.width()/1000 pixels at scale 1.
     */
    protected static final float UNITS = 1000f;

    protected final Layer layer;
    protected int state = STATE_IDLE;
    protected float centerX = 0.5f;
    protected float centerY = 0.5f;
    /**
     * Multiplies the unit size in matrix; degree is the rotation about the item centre.
     */
    protected float scale = 1f;
    protected float degree;
    protected boolean inCollage;

    protected LayerItem(Layer layer) {
        this.layer = layer;
    }

    public void setState(int state) {
        this.state = state;
        refresh();
    }

    public int getState() {
        return state;
    }

    public void refresh() {
        // With a null layer the redraw is skipped.
        if (layer != null) {
            layer.invalidate();
        }
    }

    public void setInCollage(boolean inCollage) {
        this.inCollage = inCollage;
    }

    public void setDegree(float degree) {
        this.degree = degree;
        refresh();
    }

    /** Width and height in units. */
    public abstract float getItemWidth();

    public abstract float getItemHeight();

    /** Draws the content centred on the origin, in units. */
    protected abstract void drawContent(Canvas canvas);

    private Matrix matrix(RectF view) {
        Matrix m = new Matrix();
        // Worked example: a view 1080 px wide at scale 1.5 gives unit = 1.08 * 1.5 = 1.62 px, so
        // an item 300 units wide is 486 px.
        float unit = view.width() / UNITS * scale;
        // The order matters: scale, then rotate about the origin (the item centre), then move to
        // the centre point, so rotating never shifts the item.
        m.postScale(unit, unit);
        m.postRotate(degree);
        m.postTranslate(view.left + centerX * view.width(), view.top + centerY * view.height());
        return m;
    }

    public void draw(Canvas canvas, RectF view) {
        canvas.save();
        canvas.concat(matrix(view));
        drawContent(canvas);
        // Only the selected and editing states get the frame and the delete mark; idle and
        // painting draw the content alone.
        if (state == STATE_SELECTED || state == STATE_EDITING) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3);
            frame.setColor(0xffffffff);
            float w = getItemWidth() / 2, h = getItemHeight() / 2;
            canvas.drawRect(-w, -h, w, h, frame);
            frame.setStyle(Paint.Style.FILL);
            frame.setColor(0xffe53935);
            // The delete mark sits on the top-right corner in item units, so it scales and rotates
            // with the item.
            canvas.drawCircle(w, -h, DELETE_RADIUS, frame);
        }
        canvas.restore();
    }

    protected static final float DELETE_RADIUS = 24f;

    /** The point in item units, or null. */
    private float[] toItem(float x, float y, RectF view) {
        Matrix inverse = new Matrix();
        // A zero scale or zero view width makes the matrix singular; then no point maps and both
        // hit tests return false.
        if (!matrix(view).invert(inverse)) {
            return null;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y, RectF view) {
        float[] p = toItem(x, y, view);
        return p != null && Math.abs(p[0]) <= getItemWidth() / 2 && Math.abs(p[1]) <= getItemHeight() / 2;
    }

    /** True for a point on the delete mark of a selected item. */
    public boolean isOnDelete(float x, float y, RectF view) {
        float[] p = toItem(x, y, view);
        // The radius is 1.5 times the drawn mark, in item units, for a larger touch target. The
        // state is not checked here.
        return p != null && Math.hypot(p[0] - getItemWidth() / 2, p[1] + getItemHeight() / 2) <= DELETE_RADIUS * 1.5f;
    }

    public void moveBy(float dx, float dy, RectF view) {
        // Pixel deltas become fractions of the view, so the item keeps its relative place when the
        // view size changes.
        centerX += dx / view.width();
        centerY += dy / view.height();
        refresh();
    }

    public void setCenter(float x, float y) {
        centerX = x;
        // No refresh here, unlike moveBy; the caller must redraw.
        centerY = y;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void writeJson(android.util.JsonWriter writer) throws IOException {
        writer.name("cx").value(centerX);
        writer.name("cy").value(centerY);
        writer.name("scale").value(scale);
        writer.name("degree").value(degree);
    }

    public void readJson(JSONObject json) {
        // fastjson's getFloatValue gives 0 for a missing key, so a record without scale restores
        // an item of size zero.
        centerX = json.getFloatValue("cx");
        centerY = json.getFloatValue("cy");
        scale = json.getFloatValue("scale");
        degree = json.getFloatValue("degree");
    }
}
