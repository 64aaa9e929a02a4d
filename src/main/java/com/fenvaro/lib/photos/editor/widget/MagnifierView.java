package com.fenvaro.lib.photos.editor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The picture of a collage cell that follows the finger while the cell is dragged to another
 * one: laid over the screen, the size of the cell, at the given screen centre. It is fully
 * opaque over a cell it can be dropped on, half transparent elsewhere.
 */
public class MagnifierView extends View {
    private final RectF cell;
    private final int statusBarHeight;
    private float centerX;
    private float centerY;
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MagnifierView(Context context, RectF cell, float x, float y, int statusBarHeight) {
        super(context);
        this.cell = new RectF(cell);
        this.centerX = x;
        this.centerY = y;
        this.statusBarHeight = statusBarHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void prepare() {
        paint.setAlpha(128);
    }

    public void show() {
        if (getContext() instanceof Activity && getParent() == null) {
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Follows the finger; overTarget makes it opaque. The lift removes it. */
    public void onMove(MotionEvent event, boolean overTarget) {
        centerX = event.getRawX();
        centerY = event.getRawY();
        paint.setAlpha(overTarget ? 255 : 128);
        invalidate();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dismiss();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float w = cell.width() / 2;
        float h = cell.height() / 2;
        float cy = centerY - statusBarHeight;
        canvas.drawBitmap(bitmap, null, new RectF(centerX - w, cy - h, centerX + w, cy + h), paint);
    }
}
