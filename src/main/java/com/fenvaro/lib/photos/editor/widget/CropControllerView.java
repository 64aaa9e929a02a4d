/*
 * Serves as the overlay layer that shows a CropFrame over the edited image, draws it centred in
 * this view and passes touches to it. setViewRect gives the image area, and onLayout records this
 * view's own size. updateMatrix then builds a translation between their centres for drawing, plus
 * its inverse for mapping touches back into frame coordinates. Drawing and touch handling happen
 * only between show() and hide(). Crop results, cancellation and visibility changes go to the
 * CropParamsListener set through setOnCropParamsChangeListener. currentParameter holds the last
 * parameter handed in through applyParameter or applyParameterTo.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.lib.photos.editor.EditorLayer;
import com.fenvaro.lib.photos.editor.control.CropController;
import com.fenvaro.lib.photos.editor.control.CropParamsListener;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imageprocs.crop.CropFrame;
import com.fenvaro.photos.imageprocs.crop.CropRatio;
import com.fenvaro.photos.imageprocs.params.RotateParams;

public class CropControllerView extends View implements EditorLayer, CropController {
    private boolean cropVisible = false;
    /**
     * This view's own local size, refreshed on every layout.
     */
    private RectF cropBounds = new RectF(CropFrame.DEFAULT_RECT);
    /**
     * The image area reported by setViewRect. The crop frame works inside these bounds.
     */
    private RectF viewRect = new RectF(CropFrame.DEFAULT_RECT);

    private Matrix transformMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();

    /**
     * While the frame draws, this adds bitmap filtering and anti-aliasing to every paint.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private CropFrame cropView;

    private CropParamsListener cropParamsListener;

    /**
     * Stays null until applyParameter runs with a listener set, or until applyParameterTo runs.
     */
    CropFilter.Parameter currentParameter;

    // Translation from the edited image area to the centre of this view, and back for touches.
    private void updateMatrix() {
        transformMatrix.reset();
        inverseMatrix.reset();
        // For a 1080x1200 view and a viewRect of 0,0,1000,800, tx = 540 - 500 = 40 and ty = 600 -
        // 400 = 200. A touch at 540,600 therefore maps back to 500,400, the centre of the frame.
        float tx = cropBounds.centerX() - viewRect.centerX();
        float ty = cropBounds.centerY() - viewRect.centerY();

        transformMatrix.postTranslate(tx, ty);
        inverseMatrix.postTranslate(-tx, -ty);
    }

    public CropControllerView(Context context) {
        this(context, null);
    }

    public CropControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The frame receives viewRect itself, and setViewRect later pushes new bounds through
        // setBounds.
        cropView = new CropFrame(getContext().getResources(), viewRect);
        setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT <= 24) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void setViewRect(float left, float top, float right, float bottom) {
        viewRect.set(left, top, right, bottom);
        // Both the frame bounds and the matrix follow the new rect, because its centre can move.
        cropView.setBounds(viewRect);
        updateMatrix();
        invalidate();
    }

    @Override
    public void applyParameter(CropFilter.Parameter p) {
        // With no listener attached, the parameter is neither forwarded nor stored.
        if (cropParamsListener != null) {
            cropParamsListener.onParameterChanged(p);
            currentParameter = p;
        }
    }

    @Override
    public void applyCrop(RotateParams rotateParams) {
        if (cropParamsListener != null) {
            cropView.getCropRect();
            // Hands the listener the image area, the frame's current crop rect and the caller's
            // rotation.
            cropParamsListener.onCropApplied(viewRect, cropView.getCropRect(), rotateParams);
        }
    }

    @Override
    public void cancelCrop() {
        if (cropParamsListener != null) {
            cropParamsListener.onCancel();
        }
    }

    @Override
    public void applyParameterTo(CropFilter.Parameter p) {
        // Fills p directly from the image area and the frame's crop rect, without needing a
        // listener.
        p.update(viewRect, cropView.getCropRect());
        currentParameter = p;
    }

    @Override
    public void setCropRatio(CropRatio newRatio) {
        if (cropView != null) {
            Log.d("CropControllerView", "onCropRatioChanged");
            cropView.setRatio(newRatio);
            // Redraws so the frame appears with the new ratio.
            invalidate();
        }
    }

    @Override
    public void show() {
        cropVisible = true;
        if (cropParamsListener != null)
            cropParamsListener.onVisibilityChanged(true);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        cropVisible = false;
        if (cropParamsListener != null)
            cropParamsListener.onVisibilityChanged(false);
        // GONE removes the view from layout as well as from drawing.
        setVisibility(View.GONE);
    }

    @Override
    public CropFilter.Parameter getCurrentParameter() {
        return currentParameter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropVisible && cropView != null) {

            canvas.setDrawFilter(drawFilter);
            // The saved count is restored after drawing, and the frame's translation is cleared by
            // setMatrix(null).
            int layer = canvas.getSaveCount();
            canvas.setMatrix(transformMatrix);
            cropView.draw(canvas);
            canvas.setMatrix(null);
            canvas.restoreToCount(layer);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored in local coordinates from the layout size, so the matrix recentres whenever the
        // view is resized.
        cropBounds.set(0, 0, right - left, bottom - top);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropVisible && cropView != null) {
            // Maps the event's coordinates in place into frame space before the frame sees it.
            event.transform(inverseMatrix);
            // Consumes the gesture only if the frame handles it; otherwise the event is left
            // unconsumed.
            if (cropView.onTouch(event)) {
                invalidate();
                return true;
            }
        }
        return false;
    }

    public void setOnCropParamsChangeListener(CropParamsListener listener) {
        this.cropParamsListener = listener;
    }

}
