/*
 * Tracks tap-to-focus and autofocus state for a camera preview, and turns a tap point into
 * one-element focus and metering area lists that callers read through getFocusAreas and
 * getMeteringAreas. setPreviewRect, setOrientation and setMirror rebuild the CoordinateTransformer
 * that maps preview pixels into camera area coordinates. The first change of the preview rect sets
 * ready, which most entry points check. focusState moves between idle, auto start, auto delay,
 * moving and stopped as focusAt, triggerFocus and the autofocus callbacks arrive. Delayed reset
 * and hide messages run on a HandlerThread created by init and stopped by stopHandler.
 */
package com.fenvaro.lib.cameracompat;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import geometry.CoordinateTransformer;
import util.CameraFlags;
import util.CameraUtils;

/**
 *  Focus behavior manager.
 */
public class FocusManager implements FocusCallbacks.AutoFocusListener, FocusCallbacks.FocusStateListener {
    /**
     * Holds one of the FOCUS_ constants below; it is written by callers, by camera callbacks and
     * by the handler thread, and only focusAt and cancelAutofocus are synchronized.
     */
    public int focusState = FOCUS_IDLE;
    private static final int FOCUS_IDLE = 0;
    private static final int FOCUS_AUTO_START = 1;
    private static final int FOCUS_AUTO_DELAY = 2;
    private static final int FOCUS_FOCUS_MOVING = 3;
    private static final int FOCUS_FOCUS_STOPPED = 4;
    private static final String TAG = "FocusManager";
    /**
     * RESET cancels autofocus, clears the areas and stops the focus UI; HIDE only stops the focus
     * UI.
     */
    private static final int HANDLER_MSG_RESET = 0;
    private static final int HANDLER_MSG_HIDE = 1;

    public CameraParameters cameraParameters;
    public FocusViewCallback focusViewCallback;
    public FocusUiCallback focusUiCallback;

    public boolean autoFocusPending = false;
    public boolean focused = false;
    public Handler focusHandler;
    public HandlerThread focusThread;
    public CoordinateTransformer coordinateTransformer;

    public boolean mirror;
    public int orientation;
    public CameraParameters.FocusMode focusMode;
    public CameraParameters.FocusMode overrideFocusMode;
    public final Rect previewRect = new Rect(0,0,0,0);
    /**
     * False until setPreviewRect first receives a rect different from the current one, and false
     * again after release; while false, focusAt, triggerFocus, the autofocus callbacks and
     * clearFocusAreas return without acting.
     */
    public boolean ready;
    public boolean focusAreaSupported;
    public boolean meteringAreaSupported;
    public int focusDelayMs = 4000;
    /**
     * Null when no point is set, otherwise a list holding one Camera.Area of weight 1 whose rect
     * is replaced on each tap.
     */
    public List focusAreas;
    public List meteringAreas;

    public FocusManager(FocusViewCallback focusViewCallback, FocusUiCallback focusUiCallback) {
        this.focusViewCallback = focusViewCallback;
        this.focusUiCallback = focusUiCallback;
    }

    public class FocusHandler extends Handler {
        public FocusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_RESET:
                    cancelAutofocus();
                    if (focusUiCallback != null) {
                        focusUiCallback.stopFocusUi();
                    }

                    break;

                case HANDLER_MSG_HIDE:
                    if (focusUiCallback != null) {
                        focusUiCallback.stopFocusUi();
                    }
                    break;
            }
        }
    }

    public void setParameters(CameraParameters parameters) {
        if (parameters == null) {
            return;
        }

        cameraParameters = parameters;
        focusAreaSupported = cameraParameters.isSupported(CameraParameters.Feature.FOCUS_AREA);
        meteringAreaSupported = cameraParameters.isSupported(CameraParameters.Feature.METERING_AREA);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateTransformer();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        updateTransformer();
    }

    public synchronized void focusAt(float x, float y) {
        if (!focusAreaSupported && !meteringAreaSupported) {
            return;
        } else if (!ready) {
            return;
        }

        // A tap in FOCUS_AUTO_DELAY is dropped; from start, moving or stopped, the running focus
        // is cancelled first, which also clears the previous areas.
        if (focusState != FOCUS_AUTO_DELAY) {
            if (focusState == FOCUS_AUTO_START || focusState == FOCUS_FOCUS_MOVING ||
                    focusState == FOCUS_FOCUS_STOPPED) {
                cancelAutofocus();
            }

            // A zero-width or zero-height preview skips the tap; a rect that reached
            // setPreviewRect with positive size has already built the transformer
            // calculateFocusRect uses.
            if (previewRect.width() != 0 && previewRect.height() != 0) {
                if (focusAreaSupported) {
                    setFocusArea((int) x, (int) y);
                }

                if (meteringAreaSupported) {
                    setMeteringArea((int) x, (int) y);
                }

                if (focusViewCallback != null) {
                    focusViewCallback.moveFocusIndicator(x, y);
                    focusViewCallback.onFocusEnded();
                }

                if (focusUiCallback != null) {
                    focusUiCallback.hideFocusIndicator();
                    focusUiCallback.showFocusIndicator();
                }

                // Without focus-area support only metering moves, so a RESET is queued
                // focusDelayMs later instead; removing the earlier one first makes repeated taps
                // restart the countdown rather than stack resets.
                if (focusAreaSupported) {
                    startAutofocus();
                } else {
                    if (focusHandler != null) {
                        focusHandler.removeMessages(HANDLER_MSG_RESET);
                        focusHandler.sendEmptyMessageDelayed(HANDLER_MSG_RESET, this.focusDelayMs);
                    }
                }
            }
        }
    }

    @Override
    public void onAutoFocus(boolean focused, int focusMode) {
        if (!ready) {
            return;
        }
        // Results count only while idle: a change from unfocused to focused reports
        // onFocusStarted, a failure hides the area and re-enables autofocus, and either way a HIDE
        // follows 3000 ms later.
        if (focusState == FOCUS_IDLE) {
            if (focused && !this.focused) {
                if (focusViewCallback != null) {
                    focusViewCallback.onFocusStarted();
                }

                this.autoFocusPending = true;
            } else if (!focused) {
                if (focusViewCallback != null) {
                    focusViewCallback.hideFocusArea();
                    focusViewCallback.setAutoFocusEnabled(true);
                }

                this.autoFocusPending = false;
            }

            if (focusHandler != null) {
                focusHandler.sendEmptyMessageDelayed(HANDLER_MSG_HIDE, 3000L);
            }

            this.focused = focused;
        }

    }

    @Override
    public void onAutoFocusMoving(boolean autoFocusMoving, int focusMode) {
        if (ready) {
            // In FOCUS_AUTO_DELAY, set by triggerFocus, the report records moving or stopped and
            // lets resetIfPending decide; in FOCUS_AUTO_START it also updates the view and queues
            // the delayed reset; other states ignore it.
            if (focusState == FOCUS_AUTO_DELAY) {
                if (autoFocusMoving) {
                    focusState = FOCUS_FOCUS_MOVING;
                } else {
                    focusState = FOCUS_FOCUS_STOPPED;
                }
                resetIfPending();
            } else if (focusState == FOCUS_AUTO_START) {
                if (autoFocusMoving) {
                    focusState = FOCUS_FOCUS_MOVING;
                    if (focusViewCallback != null) {
                        focusViewCallback.setAutoFocusEnabled(false);
                    }
                } else {
                    focusState = FOCUS_FOCUS_STOPPED;
                    if (focusViewCallback != null) {
                        focusViewCallback.onFocusDone(false);
                    }
                }

                scheduleReset();
                if (focusUiCallback != null) {
                    focusUiCallback.resetFocusUi();
                }

            }
        }
    }

    /**
     * Does not call the camera; it updates state and UI and removes a queued RESET so an earlier
     * tap's countdown cannot clear the new point.
     */
    public final void startAutofocus() {
        Log.v(TAG, "Start autofocus.");
        // Set before the camera starts, whose result may arrive on its own thread at once.
        focusState = FOCUS_AUTO_START;
        if (focusUiCallback != null) {
            focusUiCallback.onAutoFocusStarted();
        }

        if (focusHandler != null) {
            focusHandler.removeMessages(HANDLER_MSG_RESET);
        }
    }

    public synchronized void cancelAutofocus() {
        Log.v(TAG, "Cancel autofocus.");
        clearFocusAreas();
        if (focusUiCallback != null) {
            focusUiCallback.startFocusUi();
        }

        focusState = FOCUS_IDLE;

        if (focusHandler != null) {
            focusHandler.removeMessages(HANDLER_MSG_RESET);
        }

    }

    /**
     * Queues a RESET only while a focus or metering area exists, and does not remove one already
     * queued.
     */
    public void scheduleReset() {
        if (this.focusAreas != null || this.meteringAreas != null) {
            if (focusHandler != null) {
                focusHandler.sendEmptyMessageDelayed(HANDLER_MSG_RESET, this.focusDelayMs);
            }
        }
    }

    /**
     * cancelPendingReset(true) removes any queued RESET and queues a fresh one if areas exist.
     */
    public final void resetIfPending() {
        if (focusUiCallback != null && focusUiCallback.canResetFocus()) {
            focusState = FOCUS_IDLE;
            cancelPendingReset(true);
        }
    }

    /**
     * Centres a square on the tap and clamps it inside previewRect before mapping it to camera
     * coordinates. Example: preview 0,0 to 1000,600, areaSize 120, tap x 980: left = clamp(920, 0,
     * 880) = 880, so the square spans 880 to 1000.
     */
    public final Rect calculateFocusRect(int x, int y, int areaSize) {
        int halfAreaSize = areaSize / 2;
        int left = CameraUtils.clamp(x - halfAreaSize, previewRect.left,
                previewRect.right - areaSize);
        int top = CameraUtils.clamp(y - halfAreaSize, previewRect.top,
                previewRect.bottom - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return CameraUtils.rectFToRect(coordinateTransformer.transform(rectF));
    }

    /**
     * In AUTO mode, FOCUS_AUTO_START becomes FOCUS_AUTO_DELAY so the next movement report finishes
     * the sequence, and FOCUS_AUTO_DELAY does nothing; every other case reaches resetIfPending.
     */
    public void triggerFocus() {
        if (!ready) {
            return;
        }
        if (isAutoFocusMode() && (focusState != FOCUS_FOCUS_MOVING && focusState != FOCUS_FOCUS_STOPPED)) {
            if (focusState == FOCUS_AUTO_START) {
                focusState = FOCUS_AUTO_DELAY;
            } else if (focusState == FOCUS_IDLE) {
                resetIfPending();
            }
        } else {
            resetIfPending();
        }
    }

    /**
     * Example: a 1000 by 600 preview gives 180 here and 120 for the metering size, truncated to
     * int.
     */
    public final int getFocusAreaSize() {
        return (int) (Math.min(previewRect.width(), previewRect.height()) * 0.3f);
    }

    public final int getMeteringAreaSize() {
        return (int) (Math.min(previewRect.width(), previewRect.height()) * 0.2f);
    }

    public List getFocusAreas() {
        return focusAreas;
    }

    /**
     * Order of choice: the override, AUTO without parameters, AUTO while a tapped focus area
     * exists, continuous video when enableZSL is set and supported, continuous picture, AUTO, then
     * FIXED; all but the first two returns also store it in focusMode.
     */
    public CameraParameters.FocusMode getFocusMode(boolean enableZSL) {
        if (overrideFocusMode != null) {
            //check if focus mode is overriden
            return overrideFocusMode;
        } else if (cameraParameters == null) {
            return CameraParameters.FocusMode.AUTO;
        }

        if (focusAreaSupported && focusAreas != null) {
            focusMode = CameraParameters.FocusMode.AUTO;
        } else if (enableZSL && cameraParameters.supports(CameraParameters.FocusMode.CONTINUOUS_VIDEO)) {
            focusMode = CameraParameters.FocusMode.CONTINUOUS_VIDEO;
        } else if (cameraParameters.supports(CameraParameters.FocusMode.CONTINUOUS_PICTURE)) {
            focusMode = CameraParameters.FocusMode.CONTINUOUS_PICTURE;
        } else if (cameraParameters.supports(CameraParameters.FocusMode.AUTO)) {
            focusMode = CameraParameters.FocusMode.AUTO;
        } else {
            focusMode = CameraParameters.FocusMode.FIXED;
        }

        return focusMode;
    }

    public List getMeteringAreas() {
        return meteringAreas;
    }

    /**
     * An equal rect returns without rebuilding the transformer or touching ready.
     */
    public void setPreviewRect(Rect previewRect) {
        if (!this.previewRect.equals(previewRect)) {
            this.previewRect.set(previewRect);
            updateTransformer();
            ready = true;
        }
    }

    /**
     * The list is created once and only its rect is replaced, so the same list object survives
     * taps until clearFocusAreas drops it.
     */
    public final void setFocusArea(int fx, int fy) {
        if (this.focusAreas == null) {
            this.focusAreas = new ArrayList();
            this.focusAreas.add(new Camera.Area(new Rect(), 1));
        }

        Rect focusRect = this.calculateFocusRect(fx, fy, this.getMeteringAreaSize());
        ((Camera.Area) this.focusAreas.get(0)).rect = focusRect;
    }

    public final void setMeteringArea(int fx, int fy) {
        if (this.meteringAreas == null) {
            this.meteringAreas = new ArrayList();
            this.meteringAreas.add(new Camera.Area(new Rect(), 1));
        }

        Rect meteringRect = this.calculateFocusRect(fx, fy, this.getFocusAreaSize());
        ((Camera.Area) this.meteringAreas.get(0)).rect = meteringRect;
    }

    public boolean isFocusAreaSupported() {
        return this.focusAreaSupported;
    }

    public boolean isMeteringAreaSupported() {
        return this.meteringAreaSupported;
    }

    /**
     * Returns whether a RESET was queued before this call.
     */
    public boolean cancelPendingReset(boolean sendNewResetMessage) {
        boolean hasMessage = focusHandler != null && this.focusHandler.hasMessages(HANDLER_MSG_RESET);
        if (hasMessage) {
            this.focusHandler.removeMessages(HANDLER_MSG_RESET);
        }

        if (sendNewResetMessage) {
            scheduleReset();
        }

        return hasMessage;
    }

    public final boolean isAutoFocusMode() {
        return this.getFocusMode(false) == CameraParameters.FocusMode.AUTO;
    }

    /**
     * stopHandler runs before ready is cleared because clearFocusAreas does nothing once ready is
     * false.
     */
    public void release() {
        stopHandler();
        this.ready = false;
        this.focusViewCallback = null;
        this.focusUiCallback = null;
    }

    public void init() {
        focusState = FOCUS_IDLE;
        if (focusHandler == null) {
            focusThread = new HandlerThread("Focus Handler Thread");
            focusThread.start();
            focusHandler = new FocusHandler(focusThread.getLooper());
        }
    }

    /**
     * quitSafely delivers messages already due before the looper stops, quit drops them; queued
     * RESET and HIDE are removed first either way.
     */
    public void stopHandler() {
        focusState = FOCUS_IDLE;
        clearFocusAreas();

        if (focusHandler != null) {
            focusHandler.removeMessages(HANDLER_MSG_RESET);
            focusHandler.removeMessages(HANDLER_MSG_HIDE);

            if (CameraFlags.quitSafelySupported) {
                focusThread.quitSafely();
            } else {
                focusThread.quit();
            }

            focusHandler = null;
        }
    }

    /**
     * Keeps the previous transformer when the preview lacks positive size, so a mirror or
     * orientation change before a valid rect only logs.
     */
    public final void updateTransformer() {
        if (previewRect.width() <= 0 || previewRect.height() <= 0) {
            Log.w(TAG, "The coordinate transformer could not be built because the preview rect" +
                    "did not have a width and height");
            return;
        }

        coordinateTransformer = new CoordinateTransformer(mirror, orientation,
                CameraUtils.getTransformMatrix(previewRect));
    }

    public void clearFocusAreas() {
        if (!ready) {
            return;
        }

        if (this.focusViewCallback != null) {
            this.focusViewCallback.clearFocus();
        }

        this.focusAreas = null;
        this.meteringAreas = null;
    }

    public interface FocusUiCallback {

        void showFocusIndicator();

        boolean canResetFocus();

        void startFocusUi();

        void stopFocusUi();

        void onAutoFocusStarted();

        void hideFocusIndicator();

        void resetFocusUi();

    }


    public interface FocusViewCallback {

        void onFocusDone(boolean focused);

        void setAutoFocusEnabled(boolean enabled);

        void clearFocus();

        void onFocusStarted();

        void onFocusEnded();

        void moveFocusIndicator(float x, float y);

        void hideFocusArea();
    }
}
