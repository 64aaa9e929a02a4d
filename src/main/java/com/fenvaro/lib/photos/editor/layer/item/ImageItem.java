/*
 * Holds one picture placed on an item layer. setUri decodes it, setBitmap stores it and derives
 * the height from the width and the picture's aspect, and drawContent stretches it over a rect
 * centred on the origin. Saved state is the LayerItem placement plus the width and the source URI;
 * readJson reloads the picture from that URI.
 */
package com.fenvaro.lib.photos.editor.layer.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.EditedImage;
import com.fenvaro.lib.photos.editor.layer.ItemLayer;

import java.io.IOException;

/**
 * A picture on a layer (a free image or a sticker), width in units, height from the picture's
 * shape once it is loaded.
 */
public class ImageItem extends LayerItem {
    private float width;
    private float height;
    private Uri uri;
    private Bitmap bitmap;

    public ImageItem(int width, int height, ItemLayer<ImageItem, ?> layer) {
        super(layer);
        this.width = width;
        this.height = height;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // The decode finishes before this returns, on the caller's thread, with 1024 passed on to
        // EditedImage.decode.
        setBitmap(EditedImage.decode(layer.getContext(), uri, 1024));
    }

    /** Sets where the picture came from without loading it (it is set by setBitmap). */
    public void setSourceUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && bitmap.getWidth() > 0) {
            // Keeps the width and matches the picture's aspect: width 300 with an 800x400 bitmap
            // gives height 150. A null or zero-width bitmap leaves the height as it was.
            height = width * bitmap.getHeight() / bitmap.getWidth();
        }
        refresh();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public float getItemWidth() {
        return width;
    }

    @Override
    public float getItemHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(-width / 2, -height / 2, width / 2, height / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        super.writeJson(writer);
        // Height is not saved; on load it is rebuilt from the picture.
        writer.name("width").value(width);
        writer.name("uri").value(uri == null ? null : uri.toString());
    }

    @Override
    public void readJson(JSONObject json) {
        super.readJson(json);
        width = json.getFloatValue("width");
        // The item is square until the picture loads, and stays square if there is no URI or the
        // decode yields null.
        height = width;
        String u = json.getString("uri");
        if (u != null) {
            setUri(Uri.parse(u));
        }
    }
}
