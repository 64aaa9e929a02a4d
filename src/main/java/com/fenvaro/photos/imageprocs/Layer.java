package com.fenvaro.photos.imageprocs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

/**
 * One layer of the image editor. Layers draw into the editor's view rect; item geometry is kept
 * relative to that rect so the same layer renders at any output size.
 */
public abstract class Layer {
    protected final Context context;
    protected final ImageEditor editor;
    private int visibility = View.VISIBLE;

    public Layer(Context context, ImageEditor editor) {
        this.context = context;
        this.editor = editor;
    }

    public Context getContext() {
        return context;
    }

    public ImageEditor getEditor() {
        return editor;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        invalidate();
    }

    /** Whether the editor draws this layer. */
    public boolean isShown() {
        return visibility == View.VISIBLE;
    }

    public int getVisibility() {
        return visibility;
    }

    public void invalidate() {
        editor.invalidate();
    }

    public abstract void draw(Canvas canvas, RectF viewRect);

    public boolean onTouchEvent(MotionEvent event, RectF viewRect) {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName().replace("Layer", "");
    }

    /** Writes this layer's state for the save editor; layers that write nothing are not saved. */
    public void writeJson(JsonWriter writer) throws IOException {
    }

    /** Reads what writeJson wrote (the values of its array). */
    public void readJson(com.alibaba.fastjson.JSONArray data) {
    }
}
