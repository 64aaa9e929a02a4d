/*
 * Draws a square ring-shaped progress indicator. A full white ring is painted first, then an arc
 * in the configured colour covers progress/max of the circle, starting at the top and running
 * clockwise. The constructor sets defaults (max 100, progress 0, 20 px stroke, white), and XML
 * attributes can override the stroke width and colour. setProgress redraws on the UI thread with
 * invalidate, and setProgressNotInUiThread schedules the redraw with postInvalidate. setMax and
 * setMaxProgress change only the stored maximum and do not redraw.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.lib.photos.editor.EditorStyleable;

public class CircleProgressBar extends View {
    RectF rectF;
    Paint paint;
    private int max;
    private int progress;
    private int circleColor;
    private float circleWidth;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.max = 100;
        this.progress = 0;
        this.circleWidth = 20.0F;
        this.circleColor = Color.parseColor("#ffffff");
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, EditorStyleable.editor_circle_progress_bar);
            // The defaults set just above act as fallbacks when an attribute is absent.
            this.circleWidth = typedArray.getDimension(EditorStyleable.editor_circle_progress_bar_circleWidth, this.circleWidth);
            this.circleColor = typedArray.getColor(EditorStyleable.editor_circle_progress_bar_circleColor, this.circleColor);
            typedArray.recycle();
        }
        this.rectF = new RectF();
        this.paint = new Paint();
    }

    public int getMaxProgress() {
        return this.max;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int curWidth = getWidth();
        int h = getHeight();
        // Uses the smaller side for both dimensions, so the ring stays circular and anchored at
        // the top-left. A 200x150 view draws in a 150x150 square.
        if (curWidth != h) {
            int pSize = Math.min(curWidth, h);
            curWidth = pSize;
            h = pSize;
        }

        this.paint.setAntiAlias(true);
        // The base ring is always white; circleColor applies only to the progress arc.
        this.paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawColor(Color.TRANSPARENT);

        this.paint.setStrokeWidth(circleWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        // Insets the oval by half the stroke, because a stroke is centred on its path. With a
        // width of 20 and a 150 px square, the oval spans 10..140 and the outer edge of the stroke
        // touches 0 and 150.
        this.rectF.left = circleWidth / 2;
        this.rectF.top = circleWidth / 2;
        this.rectF.right = curWidth - circleWidth / 2;
        this.rectF.bottom = h - circleWidth / 2;
        // An angle of -90 degrees is the 12 o'clock position, and a 360-degree sweep closes the
        // ring.
        canvas.drawArc(rectF, -90.0F, 360.0F, false, paint);
        this.paint.setColor(circleColor);

        // Float division turns the counts into a fraction. Progress 25 with max 100 gives 0.25, a
        // 90-degree sweep from the top to 3 o'clock.
        float f = this.progress;
        f /= this.max;
        canvas.drawArc(this.rectF, -90.0F, 360.0F * f, false, this.paint);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMaxProgress(int max)
    {
        this.max = max;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw, so this variant can be called from a worker thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
