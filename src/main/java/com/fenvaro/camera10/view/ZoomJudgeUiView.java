/*
 * Draws a thin translucent line across the middle of the view while a zoom drag is active, and
 * hides it during a mode switch. onZoomStart, onZoomEnd and setModeSwitching each set a flag and
 * invalidate, and onDraw draws only when zooming is set and modeSwitching is not.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The zoom track around the shutter: shown while the shutter is dragged to zoom.
 */
public class ZoomJudgeUiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zooming;
    private boolean modeSwitching;

    public ZoomJudgeUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
        // The stroke is 2 dp scaled by screen density, e.g. 2 × 3.0 = 6 px on a density-3 screen.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void onZoomStart() {
        zooming = true;
        invalidate();
    }

    public void onZoomEnd() {
        zooming = false;
        invalidate();
    }

    public boolean isZooming() {
        return zooming;
    }

    public void setModeSwitching(boolean switching) {
        modeSwitching = switching;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zooming && !modeSwitching) {
            float y = getHeight() / 2f;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
