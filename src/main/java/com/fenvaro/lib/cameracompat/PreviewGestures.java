/*
 * Routes touches on a transparent view to a ScaleGestureDetector and a GestureDetector. Pinches go
 * to the OnScaleListener, taps go first to the single-tap listener and then to the tap listener,
 * and mostly vertical scrolls go to the exposure listener. The scaling flag is set when a pinch
 * begins and cleared only on up or cancel, so a drag that follows a pinch in the same touch
 * sequence cannot change exposure. newScaleGesture chooses whether onScaleTotal reports the span
 * change since the pinch began or the change since the previous step.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Transparent layer over the preview: a tap focuses there, a pinch zooms, a vertical drag sets
 * the exposure compensation.
 */
public class PreviewGestures extends View {

    public interface SingleTapListener {
        void onSingleTapUp(int x, int y);
    }

    public interface OnTapListener {
        void onTap(int x, int y);
    }

    public interface OnScaleListener {
        void onScaleStart();

        void onScale(float scale);

        /** The pinch so far, in pixels of span change since the pinch began. */
        void onScaleTotal(double total);

        void onScaleEnd();
    }

    public interface PreviewGestureListener {
        void onVerticalDrag(float distanceY);

        boolean canAdjustExposure();
    }

    private OnTapListener tapListener;
    private OnScaleListener scaleListener;
    private PreviewGestureListener verticalListener;
    private SingleTapListener singleTapListener;
    private CameraController.Callback uiCallback;
    /**
     * True makes onScaleTotal cumulative from the pinch start; false makes it report each step's
     * change and moves scaleStartSpan forward.
     */
    private boolean newScaleGesture;
    /**
     * The span when the pinch began, or, when newScaleGesture is false, the span at the previous
     * step.
     */
    private float scaleStartSpan;
    private boolean scaling;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PreviewGestures(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true from onScaleBegin makes the detector go on sending onScale for
                // this pinch.
                scaling = true;
                scaleStartSpan = detector.getCurrentSpan();
                if (scaleListener != null) {
                    scaleListener.onScaleStart();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScale(detector.getScaleFactor());
                    // With a start span of 200 px, steps at 260 and 280 px give onScaleTotal 60
                    // then 80 here; with the flag off the branch below gives 60 then 20.
                    if (newScaleGesture) {
                        scaleListener.onScaleTotal(detector.getCurrentSpan() - scaleStartSpan);
                    }
                }
                // The old gesture reports each step on its own, so the start span moves on.
                if (!newScaleGesture) {
                    if (scaleListener != null) {
                        scaleListener.onScaleTotal(detector.getCurrentSpan() - scaleStartSpan);
                    }
                    scaleStartSpan = detector.getCurrentSpan();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScaleEnd();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps GestureDetector tracking the sequence, so it can
                // later report taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With a UI callback that reports not ready, the tap is dropped before either
                // listener sees it; with no callback set, taps always pass.
                if (uiCallback != null && !uiCallback.isUiReady()) {
                    return false;
                }
                if (singleTapListener != null) {
                    // Coordinates are view pixels truncated to ints.
                    singleTapListener.onSingleTapUp((int) e.getX(), (int) e.getY());
                }
                if (tapListener != null) {
                    tapListener.onTap((int) e.getX(), (int) e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only mostly vertical drags count: a move of 3 px across and 10 px down reaches
                // the listener, 10 across and 3 down does not. The listener also has to allow
                // exposure changes, and no pinch may have started in this touch sequence.
                if (!scaling && verticalListener != null && Math.abs(distanceY) > Math.abs(distanceX)
                        && verticalListener.canAdjustExposure()) {
                    verticalListener.onVerticalDrag(distanceY);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; while a pinch is in progress the gesture
        // detector is skipped, so pinching fingers are not read as taps or scrolls.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // scaling is cleared here, at the end of the whole touch sequence, not in onScaleEnd, so
        // lifting one finger after a pinch and dragging the other does not adjust exposure.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            scaling = false;
        }
        // Always consuming keeps the rest of the touch sequence coming to this view.
        return true;
    }

    public void setNewScaleGesture(boolean newScaleGesture) {
        this.newScaleGesture = newScaleGesture;
    }

    public void setUICallback(CameraController.Callback callback) {
        uiCallback = callback;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        scaleListener = listener;
    }

    public void setOnVerticalScrollListener(PreviewGestureListener listener) {
        verticalListener = listener;
    }

    public void setCameraController(SingleTapListener controller) {
        singleTapListener = controller;
    }

    public void resetScale() {
        // Clears pinch state between touch sequences; the next onScaleBegin sets the start span
        // again.
        scaling = false;
        scaleStartSpan = 0;
    }
}
