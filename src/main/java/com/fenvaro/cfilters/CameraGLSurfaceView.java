/*
 * Shows a camera preview on a GL surface that a CameraRenderer draws, rendering a frame only when
 * one is requested. setAspectRatio stores the ratio, passes the preview size to the renderer and
 * posts a message so that ViewHandler applies a fixed surface size on the main thread. onMeasure
 * then sizes the view from the same ratio. surfaceChanged stores the surface width that
 * setAspectRatio scales from, so a call made before the first surfaceChanged sees a width of 0.
 * Pause, resume, surface teardown, effect selection and the SurfaceTexture are all forwarded to
 * the renderer.
 */
package com.fenvaro.cfilters;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.lang.ref.WeakReference;

/**
 * 具有预览功能的GLSurfaceView
 */

public class CameraGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "CameraGLSurfaceView";
    /**
     * Assigned only in init, so every forwarding method below reaches the same renderer that the
     * GL thread draws with.
     */
    private CameraRenderer renderer;
    private int surfaceWidth = 0;
    private boolean keepAspectRatio = true;
    /**
     * Both stay 0 until setAspectRatio runs, and while either is 0 onMeasure keeps the sizes from
     * the measure spec.
     */
    private int aspectWidth = 0;
    private int aspectHeight = 0;
    private Handler handler;

    private void init(Context context) {
        renderer = new CameraRenderer(this);
        // The client version has to be set before setRenderer, which starts the GL thread with an
        // OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        handler = new ViewHandler(context, this);
    }

    public CameraGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Holds the view weakly so a queued message does not keep the view alive; a message that
     * arrives after the view has been collected is dropped.
     */
    private static class ViewHandler extends Handler {
        WeakReference<CameraGLSurfaceView> viewRef;

        protected ViewHandler(Context context, CameraGLSurfaceView view) {
            // Bound to the main looper, so updateFixedSize runs on the UI thread whichever thread
            // sent the message.
            super(context.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraGLSurfaceView view = viewRef.get();
            if (view != null) {
                view.updateFixedSize(msg.arg1, msg.arg2);
            }
        }
    }

    private void updateFixedSize(int width, int height) {
        SurfaceHolder holder = getHolder();
        if (holder == null) {
            Log.e(TAG, "setAspectRatio update fixed size failed!");
            return;
        }
        holder.setFixedSize(width, height);
    }

    /**
     * With keepRatio the shorter side becomes aspectWidth and the longer one aspectHeight, and the
     * fixed height is scaled from the current surface width: a size of 1920x1080 with surfaceWidth
     * 1080 gives aspect 1080x1920 and a fixed size of 1080x1920. Without keepRatio the size is
     * used exactly as given. A zero or negative side throws.
     */
    public void setAspectRatio(int width, int height, boolean keepRatio) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        keepAspectRatio = keepRatio;
        int fixedWidth, fixedHeight;
        if (keepRatio) {
            aspectWidth = width > height ? height : width;
            aspectHeight = height > width ? height : width;
            fixedWidth = surfaceWidth;
            fixedHeight = surfaceWidth * aspectHeight / aspectWidth;
        } else {
            aspectWidth = width;
            aspectHeight = height;
            fixedWidth = aspectWidth;
            fixedHeight = aspectHeight;
        }
        if (renderer != null) {
            renderer.setPreviewSize(aspectWidth, aspectHeight);
        }
        // Posted rather than applied here so the holder is changed on the main thread; arg1 and
        // arg2 carry the fixed width and height.
        handler.obtainMessage(0, fixedWidth, fixedHeight).sendToTarget();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectWidth == 0 || aspectHeight == 0) {
            // if aspectWidth or aspectHeight is 0, set measured size default
            setMeasuredDimension(width, height);
            return;
        }
        if (keepAspectRatio) {
            // Fits the ratio inside the spec using integer division: with a spec of 1080x2000 and
            // aspect 1080x1920, 2000*1080/1920 = 1125 and 1080 < 1125, so the view measures
            // 1080x1920; otherwise the height is kept and the width is scaled.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        } else {
            // Without keepRatio the spec sizes are ignored and the aspect size is used with its
            // shorter side as the width.
            if (aspectWidth < aspectHeight) {
                setMeasuredDimension(aspectWidth, aspectHeight);
            } else {
                setMeasuredDimension(aspectHeight, aspectWidth);
            }
        }
    }

    @Override
    public void onPause() {
        // GLSurfaceView pauses its GL thread first, and the renderer is told afterwards.
        super.onPause();
        renderer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.onResume();
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        renderer.setSurfaceTextureListener(listener);
    }

    public SurfaceTexture getSurfaceTexture() {
        return renderer.getSurfaceTexture();
    }

    public void setEffectId(int id) {
        renderer.setEffectId(id);
    }

    public int getEffectId() {
        return renderer.getEffectId();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Only the width is kept; setAspectRatio derives the fixed height from it.
        surfaceWidth = width;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (renderer != null) {
            renderer.onSurfaceDestroyed();
        }
    }
}
