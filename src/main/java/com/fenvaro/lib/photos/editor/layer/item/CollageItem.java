/*
 * Draws one collage cell from an EditedImage. draw remembers the cell rect, clips to a rounded
 * rectangle, picks the part of the bitmap that covers the cell at the current zoom level, mirrors
 * it about the cell centre for the flip, and outlines the cell when selected. Size and hit tests
 * come from that remembered rect rather than from the LayerItem centre and scale, so drawContent
 * stays empty. Setters that change the picture call refresh to invalidate the layer; setLevel does
 * not, so applyLevel must follow it.
 */
package com.fenvaro.lib.photos.editor.layer.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.fenvaro.lib.photos.editor.layer.CollageLayer;
import com.fenvaro.lib.photos.editor.layer.EditedImage;
import com.fenvaro.photos.imagefilters.transform.Flip;

/**
 * One cell of a collage: its image (history applied), centre-cropped into the cell, zoomed by
 * level (0..getMaxLevel, percent over the fill size) and mirrored by flip.
 */
public class CollageItem extends LayerItem {
    private static final float MAX_LEVEL = 100f;
    private EditedImage image;
    /**
     * Zoom in percent over the fill size, kept within getMinLevel..getMaxLevel by setLevel.
     */
    private float level;
    private Flip flip = Flip.NONE;
    private int frameColor;
    private boolean selected;
    private final RectF bounds = new RectF();

    public CollageItem(CollageLayer layer, EditedImage image) {
        super(layer);
        setEditedImage(image);
    }

    public void setEditedImage(EditedImage image) {
        this.image = image;
        // Registers refresh so a change to the image's edits redraws this cell.
        image.setOnChange(this::refresh);
        refresh();
    }

    public EditedImage getEditedImage() {
        return image;
    }

    public BitmapDrawable getImage() {
        return new BitmapDrawable(layer.getContext().getResources(), image.getBitmap());
    }

    public Uri getUri() {
        return image.getUri();
    }

    public void setFrameColor(int color) {
        this.frameColor = color;
        refresh();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        refresh();
    }

    public boolean isSelected() {
        return selected;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        // Clamps: 150 becomes 100 and -5 becomes 0. There is no redraw here; call applyLevel when
        // the value is final.
        this.level = Math.max(getMinLevel(), Math.min(getMaxLevel(), level));
    }

    public void applyLevel() {
        refresh();
    }

    public float getMaxLevel() {
        return MAX_LEVEL;
    }

    public float getMinLevel() {
        return 0f;
    }

    public Flip getFlip() {
        return flip;
    }

    public void setFlip(Flip flip) {
        this.flip = flip;
        refresh();
    }

    /** Places the cell, in view coordinates. */
    public void setBounds(RectF cell) {
        bounds.set(cell);
    }

    /** The cell as last placed, in view coordinates. */
    public RectF getBounds() {
        // Returns a copy, so changing the result does not move the cell.
        return new RectF(bounds);
    }

    @Override
    public float getItemWidth() {
        return bounds.width();
    }

    @Override
    public float getItemHeight() {
        return bounds.height();
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public boolean contains(float x, float y, RectF view) {
        // Tests against the cell rect in view coordinates; the view argument is not used.
        return bounds.contains(x, y);
    }

    /** Draws into the cell, its corners rounded by fillet (pixels). */
    public void draw(Canvas canvas, RectF cell, float fillet, boolean original) {
        // Remembers the cell so that getBounds, contains and the item size match what was drawn
        // last.
        bounds.set(cell);
        Bitmap bitmap = original ? image.getOriginal() : image.getBitmap();
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(cell, fillet, fillet, Path.Direction.CW);
        canvas.clipPath(clip);
        if (bitmap != null) {
            // Worked example: cell 400x300, bitmap 1000x1000, level 50. zoom is 1.5 and s =
            // max(0.4, 0.3) * 1.5 = 0.6. The source is 667x500 taken from (166, 250), so the
            // picture fills the cell magnified by half.
            float zoom = 1f + level / 100f;
            // The larger of the two fit ratios makes the image cover the whole cell, cropping
            // instead of letterboxing.
            float s = Math.max(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight()) * zoom;
            int w = Math.round(cell.width() / s);
            int h = Math.round(cell.height() / s);
            int left = (bitmap.getWidth() - w) / 2;
            int top = (bitmap.getHeight() - h) / 2;
            // Mirroring about the cell centre keeps the flipped picture inside the same cell;
            // restore undoes it.
            canvas.scale(flip.horizontal() ? -1 : 1, flip.vertical() ? -1 : 1, cell.centerX(), cell.centerY());
            canvas.drawBitmap(bitmap, new Rect(left, top, left + w, top + h), cell, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // Restoring before the frame keeps the frame from being clipped or mirrored.
        canvas.restore();
        if (selected) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(frameColor);
            canvas.drawRoundRect(cell, fillet, fillet, paint);
        }
    }
}
