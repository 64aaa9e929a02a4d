/*
 * Draws a sample dot of the selected mask item's brush through the normal LayerItem matrix, so it
 * sits at the item centre in the same units as the stroke radius. Size and colour follow whatever
 * MaskLayer reports as selected at draw time; with none selected the size is zero and nothing is
 * drawn.
 */
package com.fenvaro.lib.photos.editor.layer.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenvaro.lib.photos.editor.layer.MaskLayer;

/**
 * Shows the brush of the selected mask item (its size and colour) at the centre while a brush
 * is being chosen.
 */
public class MaskPreviewItem extends LayerItem {
    private final MaskLayer maskLayer;

    public MaskPreviewItem(MaskLayer layer) {
        super(layer);
        this.maskLayer = layer;
    }

    @Override
    public float getItemWidth() {
        MaskItem item = maskLayer.getSelectedItem();
        return item == null ? 0 : item.getRadius() * 2;
    }

    @Override
    public float getItemHeight() {
        return getItemWidth();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        MaskItem item = maskLayer.getSelectedItem();
        if (item == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(item.isEraser() ? 0xffffffff : item.getColor());
        // An eraser has no visible colour, so it shows as translucent white with alpha 96.
        paint.setAlpha(item.isEraser() ? 96 : Math.round(item.getOpacity() * 2.55f));
        canvas.drawCircle(0, 0, item.getRadius(), paint);
    }

    @Override
    public void draw(Canvas canvas, RectF view) {
        // Shown only while idle; any other state hides it.
        if (state == STATE_IDLE) {
            super.draw(canvas, view);
        }
    }
}
