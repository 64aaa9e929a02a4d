/*
 * Draws a circular progress indicator made of an optional centered bitmap, a full background ring
 * around it, and an arc whose length follows the progress value. Colors, stroke width and start
 * angle come from XML attributes in the three-argument constructor. initPaints runs after those
 * are read, so the arc paint gets the configured stroke width. onDraw works out the center, radius
 * and sweep again on every pass. Positive progress uses the forward color, and zero or negative
 * progress uses the reverse color.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.lib.photos.editor.EditorColors;
import com.fenvaro.lib.photos.editor.EditorStyleable;

public class ProgressView extends View {

    /**
     * Default ring radius in pixels. Whenever a bitmap is set, onDraw replaces it with half the
     * bitmap width plus 10, so a 60 px wide bitmap gives 40.
     */
    private float radius = 30; //半径
    //    扫过角度
    private float sweepAngle = 0;
    /**
     * Angle where the arc starts, in degrees clockwise from the 3 o'clock position, so -90 starts
     * at the top.
     */
    private float startAngle = -90;
    private float strokeWidth = 4;
//    progress值
    private float progressValue = 0;
//    颜色
    private int progressColor = Color.WHITE;
    /**
     * Arc color used while progressValue is above zero.
     */
    private int forwardColor = Color.WHITE;
    private int reverseColor = Color.WHITE;
    /**
     * Color of the full circle drawn behind the arc. It stays 0 unless it is set from XML or
     * through setCircleBgColor.
     */
    private int circleBgColor;
//    最大弧长
    private int maxSweep = 360 / 2;
//    最大值
    private int maxValue = maxSweep;
//    画笔
    private Paint arcPaint, bitmapPaint;
    private boolean selected;
//    中心点坐标
    private int centerX, centerY;
    private Bitmap bitmap;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, EditorStyleable.editor_progress_view);
            // Fallbacks apply only when an attribute is absent. The stroke width is read as a
            // dimension in pixels and defaults to 5.
            strokeWidth = typedArray.getDimension(EditorStyleable.editor_progress_view_progressWidth, 5);
            forwardColor = typedArray.getColor(EditorStyleable.editor_progress_view_forwordProgressColor, getResources().getColor(EditorColors.editor_theme_color));
            reverseColor = typedArray.getColor(EditorStyleable.editor_progress_view_ReverseProgressColor, getResources().getColor(EditorColors.editor_colorPrimaryText));
            circleBgColor = typedArray.getColor(EditorStyleable.editor_progress_view_progressBgColor, getResources().getColor(EditorColors.editor_while_fifteen));
            startAngle = typedArray.getDimension(EditorStyleable.editor_progress_view_initDegree, -90);
            typedArray.recycle();
        }
        // Must run after the attributes are read, so that arcPaint uses the XML stroke width
        // rather than the field default of 4.
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStrokeWidth(1);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    public int getCircleBgColor() {
        return circleBgColor;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is taken from the current size on every draw, so the indicator stays centered
        // after a resize.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        if (bitmap != null) {
            //    绘制图片
            radius = bitmap.getWidth() / 2 + 10;
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2,
                    centerY - bitmap.getHeight() / 2, bitmapPaint);
        }

//      进度条背景
        arcPaint.setColor(circleBgColor);
        // One stroke paint draws both the background ring and the arc, so both share the stroke
        // width and round caps. Only the color changes between them.
        canvas.drawCircle(centerX, centerY, radius, arcPaint);

//        绘制进度弧框
        if (progressValue > 0) {
            arcPaint.setColor(forwardColor);
        } else {
            arcPaint.setColor(reverseColor);
        }
        RectF rectF = new RectF();
        rectF.left = centerX - radius;
        rectF.top = centerY - radius;
        // This equals centerX + radius. The oval is the square that bounds the background circle,
        // so the arc sits on the ring.
        rectF.right = centerX - radius + 2 * radius;
        rectF.bottom = centerY - radius + 2 * radius;

        // The sweep scales progress to at most maxSweep degrees. With the defaults of 180 for
        // both, progress 90 sweeps 90 degrees clockwise from startAngle. Progress -45 sweeps 45
        // degrees counter-clockwise.
        sweepAngle = (progressValue / maxValue) * maxSweep;
        canvas.drawArc(rectF, startAngle, sweepAngle, false, arcPaint);

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setCircleBgColor(int circleBgColor) {
        this.circleBgColor = circleBgColor;
    }

    /**
     * The drawable is cast to BitmapDrawable to extract its bitmap, so only bitmap drawables fit
     * here.
     */
    public void setDrawable(Drawable drawable) {
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressValue(float progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public void setResource(int resId) {
        setDrawable(getResources().getDrawable(resId));
    }

    /**
     * Selection changes only the bitmap paint alpha: 255 when selected and 120 otherwise. The ring
     * and the arc are not affected.
     */
    public void setSelect(boolean b) {
        this.selected = b;
        if (selected) {
            bitmapPaint.setAlpha(255);
        } else {
            bitmapPaint.setAlpha(120);
        }
    }
}
