/*
 * Draws a horizontal line rotated against the roll angle. Two flags decide visibility together:
 * show and hide record whether it is wanted, and setSensorsAvailable whether it can work. It is
 * visible only when both hold, whichever is called last, and updateAngles stores the angles and
 * redraws.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level: a line that tilts with the device roll and turns green when the device is level.
 * Without the orientation sensors it shows nothing.
 */
public class SpiritLevelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showing;
    private boolean sensorsAvailable;
    private float pitch;
    private float roll;

    public SpiritLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void show() {
        showing = true;
        // Asked to show without sensors it stays gone, but showing stays true, so a later
        // setSensorsAvailable(true) makes it appear.
        setVisibility(sensorsAvailable ? VISIBLE : GONE);
    }

    public void hide() {
        showing = false;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setSensorsAvailable(boolean available) {
        sensorsAvailable = available;
        setVisibility(showing && available ? VISIBLE : GONE);
    }

    public void updateAngles(float pitch, float roll) {
        this.pitch = pitch;
        this.roll = roll;
        invalidate();
    }

    /** Level within one degree. */
    public boolean isLevel() {
        // The bound is strict: a roll of exactly 1 or -1 is not level.
        return Math.abs(roll) < 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isLevel() ? Color.GREEN : Color.WHITE);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = getWidth() / 4f;
        canvas.save();
        // The canvas is turned by minus the roll about the center, so a roll of 10 draws the line
        // at -10 degrees; restore undoes the turn.
        canvas.rotate(-roll, cx, cy);
        canvas.drawLine(cx - half, cy, cx + half, cy, paint);
        canvas.restore();
    }
}
