/*
 * Image view that draws its drawable through one matrix. It fits the drawable to the view on the
 * first layout. After that, pinching zooms between the fitted scale and 4x, double taps step
 * through 2x, 4x and back, and dragging pans when the image is larger than the view. Touch events
 * go first to a double-tap detector, then to a scale detector, and then to the manual pan and tap
 * handling in onTouch. Every change goes into imageMatrix, is corrected by centerImage or
 * clampTranslation, and is then applied with setImageMatrix.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

/**
 * ZoomImageView
 * 图片检视器
 */
public class ZoomImageView extends androidx.appcompat.widget.AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnZoomTapListener {
        void onTap();
    }

    /**
     * Animates a double-tap zoom by scaling around the tap point by a fixed factor every 16 ms,
     * until the target is reached or passed, and then snapping to the exact target.
     */
    private class ZoomAnimator implements Runnable {
        // 动画的振幅，数值越大缩放越快
        private float zoomStep;

        private float targetScale;
        private float focusX, focusY;

        public ZoomAnimator(float finalScale, float focusX, float focusY) {
            this.targetScale = finalScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed here from the starting scale: a factor of 1.07 per frame to
            // zoom in, 0.93 to zoom out.
            if (getScale() < finalScale) {
                zoomStep = 1.07f;
            } else {
                zoomStep = 0.93f;
            }
        }

        @Override
        public void run() {
            // 动画逐渐放大或缩小
            imageMatrix.postScale(zoomStep, zoomStep, focusX, focusY);
            centerImage();
            setImageMatrix(imageMatrix);

            final float scale = getScale();
            // Example going from 1.0 to 2.0: ten frames reach about 1.967 and the eleventh about
            // 2.105, which ends the loop. deltaScale is then 2.0 / 2.105, about 0.95, which lands
            // exactly on 2.0.
            if ((zoomStep > 1.0f && scale < targetScale) || (zoomStep < 1.0f && targetScale < scale)) {
                postDelayed(this, 16);
            } else { // 设置为最终比例
                final float deltaScale = targetScale / scale;
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                centerImage();
                setImageMatrix(imageMatrix);
                // Clearing the flag lets the next double tap start a new animation.
                animating = false;
            }
        }
    }

    private float minScale = 1.0f; // 最小缩放比例
    private int touchSlop;         // 视为拖动的临界值
    private float downX, downY;
    private boolean animating;     // 表明目前是否正在播放动画
    private boolean doubleTapped;  // 当前手势是否为双击的第二次点击
    private boolean needsInitialFit = true; // 是否需要初始化适应
    /**
     * Scratch buffer that getScale reuses to read the matrix entries.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Holds all zoom and pan state. The view's matrix is replaced with it after each change.
     */
    private final Matrix imageMatrix = new Matrix();
    private boolean dragging;
    /**
     * Focus of the previous event, used as the reference for the next pan delta.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Pointer count of the previous event. When it changes, the focus is reset, so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;

    /**
     * Cleared during a drag on any axis where the image is smaller than the view, so that
     * clampTranslation leaves that axis alone.
     */
    private boolean verticalPanEnabled = true;
    private boolean horizontalPanEnabled = true;
    private OnZoomTapListener tapListener;
    private GestureDetector gestureDetector;

    // 返回当前缩放倍率
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        // Reads only the x scale. Every scaling here is uniform, so it equals the y scale.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Current on-screen bounds of the drawable, mapped through imageMatrix. The rectangle stays
     * empty when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    private boolean exceedsTouchSlop(float deltaX, float deltaY) {
        double distance = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
        return distance >= touchSlop;
    }

    private void centerImage() {
        // 当尺寸小于控件大小时，居中；大于控件大小时，以内部填满为原则
        RectF rectF = getMatrixRectF();
        float width = getWidth();
        float height = getHeight();
        float deltaX = 0.0f;
        float deltaY = 0.0f;

        // On an axis the image covers, any gap at the near or far edge is closed by moving that
        // edge back to the view border.
        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }
        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }
        }
        if (rectF.width() < width) // 居中
        {
            // Moves the rectangle's center to the view's center. For a 1000 px view and a
            // rectangle from 100 to 700, deltaX is 500 - 700 + 300 = 100, which gives 200 to 800.
            deltaX = width * 0.5f - rectF.right + 0.5f * rectF.width();
        }
        if (rectF.height() < height) {
            deltaY = height * 0.5f - rectF.bottom + 0.5f * rectF.height();
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    // 拖动时将图片边缘限制在控件内
    private void clampTranslation() {
        RectF rectF = getMatrixRectF();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float deltaX = 0.0f;
        float deltaY = 0.0f;

        // After a pan, pulls any edge that has moved inside the view back to the view border, but
        // only on axes that are currently allowed to pan.
        if (rectF.top > 0 && verticalPanEnabled) {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < viewHeight && verticalPanEnabled) {
            deltaY = viewHeight - rectF.bottom;
        }
        if (rectF.left > 0 && horizontalPanEnabled) {
            deltaX = -rectF.left;
        }
        if (rectF.right < viewWidth && horizontalPanEnabled) {
            deltaX = viewWidth - rectF.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are ignored while an animation runs, but the event is still consumed so
            // onTouch stops there.
            if (animating)
                return true;

            // 双击动画需要指定目标放大倍率
            float finalScale = minScale;
            float x = e.getX();
            float y = e.getY();

            // Below 2x the target is 2x. From 2x up to 4x the target is 4x. At 4x or more the
            // target is minScale, the fitted size.
            if (getScale() < 2.0f) {
                finalScale = 2.0f;
            } else if (getScale() >= 2.0f && getScale() < 4.0f) {
                finalScale = 4.0f;
            }
            postDelayed(new ZoomAnimator(finalScale, x, y), 16);
            animating = true;
            // Marks the gesture so that the following ACTION_UP is not also reported as a single
            // tap.
            doubleTapped = true;
            return true;
        }
    };

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type makes the view draw through setImageMatrix, which every zoom and
        // pan here depends on.
        super.setScaleType(ScaleType.MATRIX);
        // SimpleOnGestureListener implements both listener interfaces. GestureDetector picks up a
        // listener that also handles double taps, so this detector reports onDoubleTap.
        gestureDetector = new GestureDetector(context, (GestureDetector.OnGestureListener) doubleTapListener);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered only while attached, so the initial fit can run once
        // the view has a size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector detector) {
        // 获取目前缩放比例
        float curScale = getScale();

        // 限定缩放比例在 minScale~4.0f 之间并且存在图片
        float s = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }

        // Scales only when the gesture moves toward the allowed range, then trims the factor so
        // the result stays between minScale and 4x. At 3.5x a factor of 1.2 would give 4.2x, so it
        // becomes 4.0 / 3.5, about 1.143.
        if ((curScale < 4.0f && s > 1.0f) || (curScale > minScale && s < 1.0f)) {
            if (s * curScale < minScale) s = minScale / curScale;
            if (s * curScale > 4.0f) s = 4.0f / curScale;
            imageMatrix.postScale(s, s, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onGlobalLayout() {
        // Fits the drawable once. needsInitialFit stays true while no drawable is set, so a later
        // layout can still do the fit.
        if (needsInitialFit) {
            Drawable d = getDrawable();
            if (d == null) return;

            // 获取View大小
            int vw = getWidth();
            int vh = getHeight();
            // 获取图片大小
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            float scale = 1.0f;

            // 缩放
            if ((dw > vw) && (dh <= vh))
                scale = 1.0f * vw / dw;
            if ((dh > vh) && (dw <= vw))
                scale = 1.0f * vh / dh;
            if ((dw > vw) && (dh > vh)) {
                float scaleWidth = 1.0f * vw / dw;
                float scaleHeight = 1.0f * vh / dh;
                scale = Math.min(scaleWidth, scaleHeight);
            }

            // The fitted scale becomes the lower bound for pinch zoom and double taps.
            minScale = scale;

            // 移动到中心位置
            imageMatrix.postTranslate((vw - dw) / 2, (vh - dh) / 2);
            // 开始缩放
            imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(imageMatrix);
            needsInitialFit = false;
        }
    }

    public void setZoomImageViewListener(OnZoomTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // A double tap consumed here ends handling, so neither scaling nor panning sees that
        // event.
        if (gestureDetector.onTouchEvent(ev)) return true;
        scaleDetector.onTouchEvent(ev);

        int pointerCount = ev.getPointerCount();
        float xSum = 0;
        float ySum = 0;
        for (int i = 0; i < pointerCount; i++) {
            xSum += ev.getX(i);
            ySum += ev.getY(i);
        }
        // The focus is the mean of all pointer positions, so a pan follows the midpoint of a
        // multi-finger gesture.
        float focusX = xSum / pointerCount;
        float focusY = ySum / pointerCount;

        if (pointerCount != lastPointerCount) {
            dragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        lastPointerCount = pointerCount;

        RectF rectF = getMatrixRectF();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    // When the image is larger than the view on either axis, the parent is asked
                    // not to intercept, so its own scrolling does not take over the pan.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                final float dx = focusX - lastFocusX;
                final float dy = focusY - lastFocusY;

                if (!dragging) {
                    // A drag starts once the focus shift of one move since the last recorded focus
                    // reaches the system touch slop. Until then the image stays put.
                    dragging = exceedsTouchSlop(dx, dy);
                }

                if (dragging) {
                    if (getDrawable() != null) {
                        verticalPanEnabled = true;
                        horizontalPanEnabled = true;
                        float deltaX = dx;
                        float deltaY = 0;
                        // Axes where the image is smaller than the view do not pan, and
                        // clampTranslation is told to skip them.
                        if (rectF.width() < getWidth()) {
                            horizontalPanEnabled = false;
                            deltaX = 0;
                        }
                        if (rectF.height() < getHeight()) {
                            verticalPanEnabled = false;
                        } else {
                            deltaY = dy;
                        }
                        imageMatrix.postTranslate(deltaX, deltaY);
                        clampTranslation();
                        setImageMatrix(imageMatrix);
                    }
                }

                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float deltaX = Math.abs(ev.getX() - downX);
                float deltaY = Math.abs(ev.getY() - downY);
                // Ending the gesture less than 5px from the down point on each axis counts as a
                // tap, unless it ends a double tap.
                if (!doubleTapped && deltaX < 5 && deltaY < 5 && tapListener != null) {
                    tapListener.onTap();
                }
                // Resets the state for the next gesture. Zeroing lastPointerCount makes the next
                // down event reset the focus.
                doubleTapped = false;
                lastPointerCount = 0;
                break;

            default:
                break;
        }
        return true;
    }

}
