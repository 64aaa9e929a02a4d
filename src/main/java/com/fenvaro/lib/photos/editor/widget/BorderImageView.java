/*
 * Draws an image button that can show a one-colour stroked rectangle around its content. The
 * constructor builds the stroke paint once, from the theme colour and the border-size dimension.
 * setShowBorder stores the flag and invalidates, and onDraw checks that flag after the normal
 * image drawing.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.fenvaro.lib.photos.editor.EditorColors;
import com.fenvaro.lib.photos.editor.EditorDimens;

public class BorderImageView extends AppCompatImageButton {
    /**
     * Off by default; only setShowBorder changes it.
     */
    private boolean showBorder = false;
    private int borderColor;
    private Paint paint;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderColor = getResources().getColor(EditorColors.editor_theme_color);
        int borderSize = getResources().getDimensionPixelSize(EditorDimens.editor_bg_border_size);
        paint = new Paint();
        paint.setColor(borderColor);
        // STROKE draws only the outline, so the image inside stays visible.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize);
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // Clip bounds have exclusive right and bottom edges. Pulling them in by one pixel
            // keeps those two edges on drawable pixels. For example, a 100x100 clip becomes
            // 0,0,99,99.
            Rect rect = canvas.getClipBounds();
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, paint);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        // invalidate makes onDraw run again, so the border appears or disappears right away.
        invalidate();
    }
}
