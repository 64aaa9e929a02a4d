/*
 * Draws one bitmap at alpha 220, scaled to cover a given rect and then enlarged by 10%. setImage
 * stores the bitmap and rect, rebuilds the matrix and invalidates, and onDraw draws the bitmap
 * through that matrix. The rect passed to setImage needs to be non-null whenever the bitmap is,
 * because updateMatrix reads its size.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FloatImageView extends View {
    private Paint paint = new Paint();
    private Bitmap bitmap;
    private RectF rect;
    private Matrix matrix;

    public FloatImageView(Context context) {
        this(context, null);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        // The alpha of 220 out of 255 lets the content underneath show faintly through the bitmap.
        paint.setAlpha(220);
        matrix = new Matrix();
    }

    private void updateMatrix(Bitmap bitmap) {
        if (matrix == null || bitmap == null) {
            return;
        }
        float scale;
        float dx = 0, dy = 0;

        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        float viewWidth = rect.width();
        float viewHeight = rect.height();

        // Compares aspect ratios by cross-multiplying. A bitmap wider than the rect is scaled to
        // the rect's height and centred horizontally, cropping its sides. A 400x200 bitmap in a
        // 300x300 rect gives scale 1.5, a scaled width of 600 and dx = (300 - 600) / 2 = -150.
        if (bmpWidth * viewHeight > viewWidth * bmpHeight) {
            scale = (float) viewHeight / bmpHeight;
            dx = (viewWidth - bmpWidth * scale) * 0.5f;
        } else {
            scale = (float) viewWidth / bmpWidth;
            dy = (viewHeight - bmpHeight * scale) * 0.5f;
        }

        float centerTo = viewWidth / 2;
        float centerFrom = viewWidth / 2;

        float tx = centerTo - centerFrom;
        float ty = viewHeight / 2 - viewHeight / 2;

        dx += tx;
        dy += ty;

        matrix.reset();
        // The extra 10% is applied after dx and dy were computed for the unenlarged scale, so the
        // growth extends toward the right and bottom.
        scale *= 1.1f;
        matrix.setScale(scale, scale);
        // Rounding the offset places the bitmap on whole pixels.
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        RectF rectF = new RectF();
        if (rect != null) {
            matrix.mapRect(rectF, rect);
        }
    }

    public void setImage(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
        updateMatrix(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // No bitmap, no drawing. The matrix from the last setImage call positions the bitmap.
            canvas.drawBitmap(bitmap, matrix, paint);
        }

    }
}
