/*
 * Draws a grid over the preview in the style given to show, sized to the area passed there, or to
 * the view itself when those are zero. show stores style and size and redraws. hide clears the
 * style, so onDraw draws nothing even if the view is later made visible.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import media.save.CameraSize;
import support.GridStyle;

/**
 * Grid lines over the preview area.
 */
public class AuxiliaryLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridStyle style;
    private int areaWidth;
    private int areaHeight;

    public AuxiliaryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent white, one dp wide.
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void show(int textureWidth, int textureHeight, CameraSize previewSize, GridStyle style) {
        this.style = style;
        this.areaWidth = textureWidth;
        this.areaHeight = textureHeight;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        style = null;
        setVisibility(GONE);
    }

    public GridStyle getStyle() {
        return style;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style == null) {
            return;
        }
        // A zero or negative area size falls back to the view's own size.
        float w = areaWidth > 0 ? areaWidth : getWidth();
        float h = areaHeight > 0 ? areaHeight : getHeight();
        switch (style) {
            case DIAGONAL:
                canvas.drawLine(0, 0, w, h, paint);
                canvas.drawLine(w, 0, 0, h, paint);
                break;
            case PHI:
                // Lines at 0.382 and 0.618 of each side: on a 1000 px width, x = 382 and 618.
                float a = 0.382f;
                float b = 0.618f;
                canvas.drawLine(w * a, 0, w * a, h, paint);
                canvas.drawLine(w * b, 0, w * b, h, paint);
                canvas.drawLine(0, h * a, w, h * a, paint);
                canvas.drawLine(0, h * b, w, h * b, paint);
                break;
            default:
                // Other styles draw cells minus one evenly spaced lines each way; cells 3 on 900
                // px puts lines at 300 and 600.
                for (int i = 1; i < style.cells; i++) {
                    canvas.drawLine(w * i / style.cells, 0, w * i / style.cells, h, paint);
                    canvas.drawLine(0, h * i / style.cells, w, h * i / style.cells, paint);
                }
                break;
        }
    }
}
