/*
 * Amber TextView showing the current date and time as yyyy-MM-dd HH:mm in the default locale.
 * setOrientation turns the view on screen. createBitmap draws the same text into a separate
 * transparent 1080x1440 bitmap at a given orientation.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date and time stamp shown on the preview and drawn into photos, turned with the device.
 */
public class WaterMarkView extends TextView {
    private int orientation;

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#FFB300"));
    }

    public String currentText() {
        // The time is read at call time, so the text set by show stays fixed until show is called
        // again.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    public void show() {
        setText(currentText());
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setRotation(-orientation);
    }

    /**
     * A transparent overlay, the photo's size class, with the stamp in the bottom-right corner as
     * the device is held.
     */
    public Bitmap createBitmap(int orientation) {
        int width = 1080;
        int height = 1440;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.RIGHT);
        // At 90 or 270 degrees the axes swap: after rotating about the center, the area to draw in
        // is 1440 wide and 1080 tall in the rotated frame.
        boolean sideways = orientation % 180 != 0;
        float drawWidth = sideways ? height : width;
        float drawHeight = sideways ? width : height;
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(-orientation);
        // Right-aligned text ends 32 px from the right edge with its baseline 48 px above the
        // bottom of the rotated frame; at 0 degrees that is 508, 672 from the center, i.e. 1048,
        // 1392 in the bitmap.
        canvas.drawText(currentText(), drawWidth / 2f - 32, drawHeight / 2f - 48, paint);
        return bitmap;
    }
}
