/*
 * Draws a tap-to-focus overlay on the camera preview: a rounded square that animates from 1.5x to
 * 1x around the touch point, a side indicator that can be dragged up and down to set exposure
 * compensation, and a lock icon that toggles exposure lock. A focus cycle runs as
 * moveFocusIndicator (stores the touch point and places the indicator), then onFocusEnded (shows
 * the overlay and starts the scale animation), then onFocusDone or setAutoFocusEnabled (recolour
 * it). The boolean flags hidden, active, dimmed, showExposureLines and exposureLocked are shared
 * state that onDraw reads on every frame. FocusHandler dims the overlay two seconds after the last
 * exposure interaction, and hideRunnable hides it through clearFocus.
 */
package com.fenvaro.camera10.view.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.camera10.R$dimen;
import com.fenvaro.camera10.R$drawable;

import hd.camera.sticker.filter.R;
import com.fenvaro.lib.cameracompat.FocusManager;
import com.fenvaro.lib.cameracompat.PreviewGestures;

import java.lang.ref.WeakReference;

public class FocusView extends View implements FocusManager.FocusViewCallback, PreviewGestures.PreviewGestureListener {
    /**
     * Calls clearFocus. It is posted both to the view's own queue (onDraw) and to handler
     * (setAutoFocusEnabled), so every cancellation removes it from both.
     */
    public final Runnable hideRunnable;

    /**
     * Receives the user's exposure choices: the lock toggle from the icon tap, and the computed
     * compensation value from each vertical drag.
     */
    public interface FocusCallback {

        default void FocusCallback() {
        }

        void lockExposure(boolean isLock);

        void onExposureCompensationChanged(int index);
    }

    /**
     * May stay null; every use is null-checked.
     */
    public FocusCallback focusCallback;
    public final int defaultColor = Color.WHITE;
    /**
     * Required: the constructor leaves this null if the FocusView_indicator attribute is missing,
     * and onLayout, moveIndicatorTo and onDraw all dereference it.
     */
    public final Drawable indicatorDrawable;
    public int color = defaultColor;
    /**
     * Working copy of the indicator bounds. Drags shift it and push it back to indicatorDrawable,
     * and onDraw uses it to leave a gap in the exposure line where the indicator sits.
     */
    public final Rect drawBounds = new Rect();

    public Paint paint;
    public int touchPadding;

    public float strokeWidth;

    /**
     * onVerticalDrag maps the drag position linearly onto this range; both stay 0 until
     * setExposureRange is called, so hasExposureRange is false.
     */
    public int maxExposure = 0;
    public int minExposure = 0;

    public int radius;
    public int touchX;
    public int touchY;

    public int centerX;
    public int centerY;

    public float scale = 1.0f;
    public boolean dimmed;
    public boolean hidden = true;
    public boolean active = false;
    public boolean showExposureLines = false;
    public boolean exposureLocked;

    /**
     * Square of half-side radius*scale centred on centerX/centerY, recomputed only by setScale.
     */
    public RectF focusRect;
    /**
     * Vertical shift of the indicator from its placed position, kept within plus or minus
     * lineLength/2. Negative values are above and map to higher exposure.
     */
    public int exposureOffset;
    public int lineLength;

    public final int dimAlpha = 50;
    public final int fullAlpha = 255;

    public Bitmap lockBitmap;
    public Bitmap unlockBitmap;
    /**
     * Hit area of the lock icon. onDraw empties it on every frame and sets it only while the
     * exposure lines are drawn, so taps reach the icon only when it is visible.
     */
    public RectF touchRect = new RectF();

    public ObjectAnimator scaleAnimator;

    public FocusHandler handler;

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideRunnable = () -> clearFocus();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FocusView, defStyle, 0);
        indicatorDrawable = ta.getDrawable(R.styleable.FocusView_indicator);
        ta.recycle();
        initResources(context);
    }

    public final void initResources(Context context) {
        // The "Scale" property makes the animator call setScale on every frame, which resizes
        // focusRect.
        scaleAnimator = ObjectAnimator.ofFloat(this, "Scale", 1.5f, 1.0f);
        scaleAnimator.setAutoCancel(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        focusRect = new RectF();
        radius = context.getResources().getDimensionPixelSize(R$dimen.focus_radius);
        strokeWidth = context.getResources().getDimension(R$dimen.focus_stroke_width);
        touchPadding = context.getResources().getDimensionPixelSize(R$dimen.focus_touch_padding);
        lineLength = context.getResources().getDimensionPixelSize(R$dimen.focus_line_length);
        handler = new FocusHandler(this);
        BitmapDrawable lockDrawable = (BitmapDrawable) context.getResources().getDrawable(R$drawable.ic_exposure_lock, null);
        lockBitmap = lockDrawable.getBitmap();

        BitmapDrawable unLockDrawable = (BitmapDrawable) context.getResources().getDrawable(R$drawable.ic_exposure_unlock, null);
        unlockBitmap = unLockDrawable.getBitmap();
    }

    /**
     * Holds the view weakly, so a message still queued after the view is gone does nothing.
     * Message 1 dims the overlay.
     */
    public static class FocusHandler extends Handler {
        public final WeakReference<FocusView> viewRef;

        public FocusHandler(FocusView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FocusView view = viewRef.get();
            if (view != null) {
                if (msg.what == 1) {
                    view.dim();
                }
            }
        }
    }

    @Override
    public void setAutoFocusEnabled(boolean enabled) {
        // Green marks auto-focus mode; when enabled, the overlay hides itself after one second.
        color = Color.GREEN;
        postInvalidate();

        if (enabled) {
            handler.postDelayed(hideRunnable, 1000);
        }
    }

    public void setExposureRange(int min, int max) {
        maxExposure = max;
        minExposure = min;
    }

    @Override
    public void onFocusDone(boolean success) {
        color = Color.RED;
        postInvalidate();
    }

    @Override
    public void onFocusStarted() {

    }

    @Override
    public void onFocusEnded() {
        // A hide scheduled by an earlier cycle must not clear the new one, so it is removed from
        // both queues before the flags are reset.
        removeCallbacks(hideRunnable);
        handler.removeCallbacks(hideRunnable);
        dimmed = false;
        exposureLocked = false;
        hidden = false;
        active = true;
        color = Color.WHITE;
        // Centres the square on the point stored by moveFocusIndicator, so that call has to come
        // first.
        centerX = touchX;
        centerY = touchY;
        scaleAnimator.start();
    }

    @Override
    public void moveFocusIndicator(float x, float y) {
        touchX = (int) x;
        touchY = (int) y;
        // A new focus point resets the exposure drag to the middle of its range.
        exposureOffset = 0;
        moveIndicatorTo((int) x, (int) y);
    }

    @Override
    public void clearFocus() {
        hidden = true;
        active = false;
        showExposureLines = false;
        exposureLocked = false;
        removeCallbacks(hideRunnable);
        handler.removeCallbacks(hideRunnable);
        postInvalidate();
    }

    @Override
    public void hideFocusArea() {
        // Stops pending hides and the animation but leaves the flags alone, so the overlay keeps
        // its current look.
        removeCallbacks(hideRunnable);
        handler.removeCallbacks(hideRunnable);
        scaleAnimator.cancel();
    }

    @Override
    public boolean canAdjustExposure() {
        return active && hasExposureRange();
    }

    /**
     * Offsets the current bounds so the indicator's centre lands at (x + width + radius, y),
     * beside the focus square. Example: bounds 0,0,40,40, x=200, y=300 and radius=60 give an
     * offset of (280, 280), so the new centre is (300, 300).
     */
    public final void moveIndicatorTo(int x, int y) {
        indicatorDrawable.copyBounds(drawBounds);
        x -= drawBounds.centerX();
        x += drawBounds.width();
        x += radius;
        y -= drawBounds.centerY();
        drawBounds.offset(x, y);
        indicatorDrawable.setBounds(drawBounds);
    }

    public final void dim() {
        dimmed = true;
        postInvalidate();
    }

    public final boolean hasExposureRange() {
        // Example: min -12 and max 12 passes; 0 and 0 fails, and so does any range whose max is 0
        // or less.
        return maxExposure > 0 && maxExposure > minExposure;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops any queued dim message or hide runnable so neither fires after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        touchRect.setEmpty();
        if (exposureLocked) {
            // While exposure is locked, each redraw schedules a hide five seconds later.
            postDelayed(hideRunnable, 5000);
        } else {
            removeCallbacks(hideRunnable);
        }

        if (!hidden) {
            paint.setColor(color);
            paint.setAlpha(dimmed ? 50 : 255);
            paint.setStrokeWidth(strokeWidth);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // draw focus bounding rectangle
            canvas.drawRoundRect(focusRect, 5, 5, paint);

            if (active) {
                if (showExposureLines) {
                    // draw exposure compensation lines
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(dimmed ? 50 : 255);

                    float baseX = drawBounds.centerX();
                    // The line is lineLength long and centred on the focus square. The two halves
                    // are drawn only where they reach past the indicator's top and bottom, which
                    // leaves a gap around it.
                    float baseY = (int) focusRect.centerY() - lineLength / 2f;
                    if (baseY < drawBounds.top) {
                        canvas.drawLine(baseX, baseY, baseX, drawBounds.top, paint);
                    }

                    float bottom = baseY + lineLength;
                    if (drawBounds.bottom < bottom) {
                        canvas.drawLine(baseX, drawBounds.bottom, baseX, bottom, paint);
                    }

                    Bitmap bitmap = exposureLocked ? lockBitmap : unlockBitmap;
                    // Both icons are centred using lockBitmap's width and placed 20 px below the
                    // line end. touchRect matches that position.
                    canvas.drawBitmap(bitmap, baseX - lockBitmap.getWidth() / 2, bottom + 20, paint);
                    touchRect.set((baseX - lockBitmap.getWidth() / 2), (bottom + 20), (baseX + lockBitmap.getWidth() / 2), (bottom + 20 + lockBitmap.getHeight()));
                }

                indicatorDrawable.setAlpha(dimmed ? 50 : 255);
                indicatorDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int w = getWidth();
        final int h = getHeight();
        // Layout always moves the centre back to the middle of the view. The indicator is centred
        // there only when its bounds differ from its intrinsic size, which is the case on first
        // layout; moveIndicatorTo keeps the size, so a placed indicator stays where it is.
        centerX = w / 2;
        centerY = h / 2;
        final int dw = indicatorDrawable.getIntrinsicWidth();
        final int dh = indicatorDrawable.getIntrinsicHeight();

        final Rect bounds = indicatorDrawable.getBounds();
        if (bounds.width() != dw || bounds.height() != dh) {
            final int l = centerX - (dw / 2);
            final int t = centerY - (dh / 2);
            indicatorDrawable.setBounds(l, t, l + dw, t + dh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event inside the icon is consumed; only ACTION_UP toggles the lock and restarts
        // the two-second dim timer.
        if (touchRect.contains(event.getX(), event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
                exposureLocked = !exposureLocked;
                if (focusCallback != null) {
                    focusCallback.lockExposure(exposureLocked);
                }
                postInvalidate();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setFocusCallback(FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    @Override
    public void onVerticalDrag(float distanceY) {
        // The drag is scaled by view height onto the line length. Example: height 1000, lineLength
        // 200 and distanceY -50 give ratio 0.05 and distance 10, which moves the indicator 10 px
        // down.
        float ratio = -distanceY / getHeight();
        int distance = (int) (lineLength * ratio);
        int maxOffset = lineLength / 2;
        if (Math.abs(exposureOffset + distance) <= maxOffset) {
            showExposureLines = true;
            drawBounds.offset(0, distance);
            exposureOffset += distance;
            indicatorDrawable.setBounds(drawBounds);
            invalidate();
        } else if (Math.abs(exposureOffset) <= maxOffset) {
            // clamp the indicator to the end of the exposure line
            showExposureLines = true;
            // When the full step would overshoot, the indicator moves only by the gap between the
            // current offset and lineLength/2, in the direction of the drag. For example, offset
            // 90 and distance 20 become offset 100.
            int restDistance = maxOffset - Math.abs(exposureOffset);
            if (distance < 0) {
                restDistance = -restDistance;
            }
            exposureOffset += restDistance;
            drawBounds.offset(0, restDistance);
            indicatorDrawable.setBounds(drawBounds);
            invalidate();
        }
        // The top of the line gives maxExposure and the bottom gives minExposure. Example:
        // lineLength 200, offset 0 and range -12 to 12 give percent 0.5 and value 0. The callback
        // also fires when the indicator did not move.
        float exposurePercent = (maxOffset - exposureOffset) / (float) lineLength;
        int exposureValue = (int) (exposurePercent * (maxExposure - minExposure)) + minExposure;
        if (focusCallback != null) {
            focusCallback.onExposureCompensationChanged(exposureValue);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 2000);
        }

        // Dragging undims the overlay and releases any exposure lock, although lockExposure is not
        // called for that release.
        dimmed = false;
        exposureLocked = false;

        postInvalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Example: radius 60 at the animation's start scale of 1.5 gives a 180 px square around
        // the centre.
        float r = radius * scale;
        focusRect.left = centerX - r;
        focusRect.right = centerX + r;
        focusRect.top = centerY - r;
        focusRect.bottom = centerY + r;

        postInvalidate();
    }

}
