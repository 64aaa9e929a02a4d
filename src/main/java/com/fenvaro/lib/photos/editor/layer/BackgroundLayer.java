/*
 * Draws either a solid colour or a bitmap over the whole view rect, and saves and restores its
 * state as three JSON values. A picture background takes two steps. setImageBackground or
 * setBackground records the uri and returns a BackgroundTask for it, and the bitmap is drawn only
 * once setImage supplies it and colour mode is off.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.fenvaro.lib.photos.editor.background.BackgroundItem;
import com.fenvaro.lib.photos.editor.background.BackgroundTask;
import com.fenvaro.photos.imageprocs.ImageEditor;

import java.io.File;
import java.io.IOException;

/**
 * The background under the images: a colour, or a picture filling the view (centre-cropped).
 * scale is the output-to-view scale the save is rendered at.
 */
public class BackgroundLayer extends com.fenvaro.photos.imageprocs.Layer {
    /**
     * A new layer starts in colour mode, so it fills the view with the colour below.
     */
    private boolean colorMode = true;
    private int color = 0xffffffff;
    private Uri imageUri;
    private Bitmap image;
    private float scale = 1f;

    public BackgroundLayer(Context context, ImageEditor editor) {
        super(context, editor);
    }

    public void setColorMode(boolean colorMode) {
        this.colorMode = colorMode;
        invalidate();
    }

    public boolean isColor() {
        return colorMode;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void updateRatio() {
        invalidate();
    }

    /** A task that loads the current picture again, or null in colour mode. */
    public BackgroundTask getCurrentBackground() {
        return colorMode || imageUri == null ? null : new BackgroundTask(this, imageUri);
    }

    public BackgroundTask setImageBackground(Uri uri) {
        // Leaves colorMode and the current bitmap as they are; the old look stays until setImage
        // and setColorMode(false) have both happened.
        imageUri = uri;
        return new BackgroundTask(this, uri);
    }

    /** A colour background ("color" type, colour in name) or a picture from the catalog. */
    public BackgroundTask setBackground(BackgroundItem item) {
        if ("color".equals(item.getType())) {
            colorMode = true;
            // The name must be a colour string that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            color = android.graphics.Color.parseColor(item.getName());
            invalidate();
            return null;
        }
        String path = item.getLocalPath();
        // A downloaded picture is used from its local path; otherwise the high-res name is
        // resolved under the app's assets.
        Uri uri = path != null ? Uri.fromFile(new File(path)) : Uri.parse("file:///android_asset/" + item.getHighRes());
        return setImageBackground(uri);
    }

    public void setImage(Uri uri, Bitmap bitmap) {
        imageUri = uri;
        image = bitmap;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas, RectF viewRect) {
        // A missing bitmap falls back to the colour even when colour mode is off.
        if (colorMode || image == null) {
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(viewRect, paint);
            return;
        }
        // For a centre crop, the larger ratio makes the image cover the view and the matching
        // source rect is centred. A 1000x500 view and an 800x800 image give s = 1.25, w = 800, h =
        // 400, left = 0 and top = 200.
        float s = Math.max(viewRect.width() / image.getWidth(), viewRect.height() / image.getHeight());
        int w = Math.round(viewRect.width() / s);
        int h = Math.round(viewRect.height() / s);
        int left = (image.getWidth() - w) / 2;
        int top = (image.getHeight() - h) / 2;
        canvas.drawBitmap(image, new Rect(left, top, left + w, top + h), viewRect, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // The order is colour mode, colour, then the uri or null, and readJson reads indexes 0, 1
        // and 2 in that same order.
        writer.value(colorMode);
        writer.value(color);
        writer.value(imageUri == null ? null : imageUri.toString());
    }

    @Override
    public void readJson(JSONArray data) {
        colorMode = data.getBooleanValue(0);
        color = data.getIntValue(1);
        String uri = data.getString(2);
        if (uri != null) {
            imageUri = Uri.parse(uri);
            // The bitmap is decoded right away on the calling thread; a null entry leaves imageUri
            // and image as they were.
            image = EditedImage.decode(context, imageUri, 2048);
        }
    }
}
