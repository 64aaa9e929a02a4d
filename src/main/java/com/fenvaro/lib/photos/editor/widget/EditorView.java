/*
 * Sizes a view to the aspect ratio of the image, or of its crop, and hands drawing and touch to an
 * ImageEditor. onMeasure calls measureEditor, which fits that ratio into the available space minus
 * padding and sets the measured size. onLayout then passes the fitted view rect with the original
 * and crop rects to the editor, and, when no crop is in use, gives the same area to the layer
 * drawn over the editor. setRatio and setRects change the rects and request layout, so a new size
 * flows through measure and layout. invalidateEditor uses postInvalidate, so it can be called from
 * any thread.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import com.fenvaro.lib.photos.editor.EditorDimens;
import com.fenvaro.lib.photos.editor.EditorLayer;
import com.fenvaro.lib.photos.editor.control.EditorHost;
import com.fenvaro.photos.imageprocs.AspectRatio;
import com.fenvaro.photos.imageprocs.EditorSurface;
import com.fenvaro.photos.imageprocs.ImageEditor;
import com.fenvaro.photos.imageprocs.ImageSizes;
import com.fenvaro.photos.imageprocs.crop.CropFrame;

public final class EditorView extends View implements EditorSurface, EditorHost {
    /**
     * Subtracted from each side of the available space before fitting.
     */
    private int padding = 0;

    private ImageEditor editor;
    private EditorLayer layerOverEditor;
    /**
     * Becomes true at the first layout. From then on, setEditor and setLayerOverEditor push bounds
     * immediately.
     */
    private boolean laidOut;
    private boolean wbalanceMode = false;
    private boolean useCropRect = false;

    private int editorHeight;
    private int editorWidth;

    /**
     * Only the aspect ratios of these rects affect this view's size; they are also passed to the
     * editor.
     */
    private RectF originalRect = new RectF(CropFrame.DEFAULT_RECT);
    private RectF cropRect = new RectF(CropFrame.DEFAULT_RECT);
    private RectF viewRect = new RectF(CropFrame.DEFAULT_RECT);

    private AspectRatio ratio;

    public AspectRatio getRatio() {
        return ratio;
    }

    public int getEditorHeight() {
        return editorHeight;
    }

    public int getEditorWidth() {
        return editorWidth;
    }

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (Build.VERSION.SDK_INT <= 24) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        padding = getResources().getDimensionPixelSize(EditorDimens.editor_edit_padding);
    }

    /**
     * Does nothing in this view.
     */
    @Override
    public void reset() {

    }

    private void measureEditor(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - padding * 2;
        int height = MeasureSpec.getSize(heightMeasureSpec) - padding * 2;
        // Takes the ratio from the crop rect when useCropRect is set, otherwise from the original
        // rect.
        float ratio = (float) (useCropRect ? cropRect.width() : originalRect.width())
                / (useCropRect ? cropRect.height() : originalRect.height());

        fitSize(width, height, ratio);
    }

    // Largest size with the given aspect ratio that fits into maxWidth x maxHeight.
    private void fitSize(int maxWidth, int maxHeight, float ratio) {
        // A ratio of 0 fills the whole available area.
        if (ratio != 0) {
            // Wide images fill the width unless the height would overflow. With 1000x500 available
            // and a ratio of 1.5, the height would be 666, so it becomes 500 and the width 750.
            if (ratio > 1) {
                editorWidth = maxWidth;
                editorHeight = (int) (editorWidth / ratio);
                if (editorHeight > maxHeight) {
                    editorHeight = maxHeight;
                    editorWidth = (int) (editorHeight * ratio);
                }
            } else if (ratio == 1) {
                // A square takes the smaller of the two sides.
                if (maxWidth < maxHeight) {
                    editorWidth = maxWidth;
                    editorHeight = maxWidth;
                } else {
                    editorWidth = maxHeight;
                    editorHeight = maxHeight;
                }
            } else {
                // Tall images fill the height first. With 1000x800 available and a ratio of 0.75,
                // the size is 600x800.
                editorHeight = maxHeight;
                editorWidth = (int) (editorHeight * ratio);
                if (editorWidth > maxWidth) {
                    editorWidth = maxWidth;
                    editorHeight = (int) (editorWidth * 1 / ratio);
                }
            }
        } else {
            editorWidth = maxWidth;
            editorHeight = maxHeight;
        }
    }

    @Override
    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
        Pair<Integer, Integer> imageSize = ImageSizes.Resolution.P1024.getSize(ratio);
        RectF rectF = new RectF(0, 0, imageSize.first, imageSize.second);
        // Both rects are the same size, and crop mode is turned off.
        setRects(rectF, rectF, false);
    }


    @Override
    public void setRects(RectF oRect, RectF cRect, boolean useCrop) {
        this.originalRect.set(oRect);
        this.cropRect.set(cRect);
        this.useCropRect = useCrop;

        // requestLayout reruns onMeasure and onLayout, so the new ratio resizes the view and
        // updates the editor.
        requestLayout();
    }

    public void setEditor(ImageEditor editor) {
        if (laidOut && editor != null) {
            // Before the first layout, the editor receives its rects at the next onLayout instead.
            editor.setBounds(true, 0, 0, getWidth(), getHeight(), useCropRect);
        }
        this.editor = editor;
    }

    public void setLayerOverEditor(EditorLayer layerOverEditor) {
        if (laidOut && layerOverEditor != null) {
            layerOverEditor.setViewRect(0, 0, getWidth(), getHeight());
        }
        this.layerOverEditor = layerOverEditor;
    }

    public void setWBalanceMode(boolean wbalanceMode) {
        this.wbalanceMode = wbalanceMode;

        // The mode is forwarded only to an editor already set; setEditor does not reapply it.
        if (this.editor != null)
            this.editor.setWBalanceMode(this.wbalanceMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (editor != null) editor.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!laidOut) {
            laidOut = true;
        }

        // The fitted size from onMeasure, with its origin at 0,0.
        viewRect.set(0, 0, editorWidth, editorHeight);
        if (editor != null) {
            editor.setRects(viewRect, originalRect, cropRect, useCropRect);
        }
        // The overlay layer is resized only when the original rect is in use.
        if (!useCropRect && layerOverEditor != null) {
            layerOverEditor.setViewRect(0, 0, editorWidth, editorHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first; the measured size is then replaced by the fitted editor size, which
        // leaves out the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureEditor(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(editorWidth, editorHeight);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reports this view to the input method framework as a text editor.
        return true;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        }
        // Every key, including back, goes to the default pre-IME handling.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

        }
        // All touches go to the editor. Without one, nothing is consumed.
        if (editor != null) {
            return editor.onTouchEvent(event);
        } else {
            return false;
        }

    }

    @Override
    public void invalidateEditor() {
        postInvalidate();
    }

    @Override
    public Bitmap getFinalBitmap() {
        return null;
    }
}
