/*
 * Sizes a bitmap to the largest rectangle with the editor view's aspect ratio that fits within the
 * saver's width and height. It fills the bitmap white, then has the editor draw over it. setEditor
 * has to be called before render.
 */
package com.fenvaro.lib.photos.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.fenvaro.photos.imageprocs.ImageSaver;

/**
 * Renders the save editor into a bitmap: the editor's shape fitted into the saver's size.
 */
public class SaveRenderer {
    private final ImageSaver saver;
    private SimplePhotoEditor editor;

    public SaveRenderer(ImageSaver saver) {
        this.saver = saver;
    }

    public void setEditor(SimplePhotoEditor editor) {
        this.editor = editor;
    }

    public Bitmap render() {
        RectF source = editor.getViewRect();
        float maxW = saver.getWidth();
        float maxH = saver.getHeight();
        float w = maxW;
        float h = maxH;
        if (source.width() > 0 && source.height() > 0) {
            // Example: a 400x300 view and a 2000x2000 saver give a scale of min(5, 6.67) = 5 and a
            // 2000x1500 bitmap.
            float scale = Math.min(maxW / source.width(), maxH / source.height());
            w = source.width() * scale;
            h = source.height() * scale;
        }
        // Each side is rounded and kept at least 1, because createBitmap rejects zero sizes; an
        // empty view rectangle falls back to the saver's full size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(w)), Math.max(1, Math.round(h)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        editor.draw(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        return bitmap;
    }
}
