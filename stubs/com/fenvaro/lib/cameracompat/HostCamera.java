// Stand-in for the camera hardware (no camera here): a device with a back, a front and an
// ultra-wide back camera that opens, previews, focuses and captures a JPEG drawn from a generated
// frame, on its own thread, reporting through the CameraDevice2 callbacks as a real camera does.
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import media.save.CameraSize;

public class HostCamera implements CameraDevice2 {
    private static final int[] FACING = {0, 1, 0};
    private static final int[] SENSOR = {90, 270, 90};
    /** The third camera's lens is half as long as the main one's: it sees twice as wide. */
    private static final float[] FOCAL_LENGTH = {4.7f, 4.7f, 2.35f};

    private final HandlerThread thread = new HandlerThread("HostCamera");
    private final Handler handler;
    private int currentId = -1;
    private CameraParameters parameters;
    private CaptureSettings settings = new CaptureSettings();
    private volatile boolean previewing;
    private SurfaceTexture previewTexture;
    private FocusManager focusManager;
    private boolean autoExposureLocked;
    private PreviewConfig previewConfig;
    private AudioCallback audioCallback;
    private StateCallback stateCallback;

    public HostCamera() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public boolean isInitialized(Context context) {
        return true;
    }

    @Override
    public int getCameraCount() {
        return FACING.length;
    }

    /** A camera device takes a moment to open; the screen lays out meanwhile. */
    private static final long OPEN_TIME_MS = 200L;

    @Override
    public void openCamera(int id, StateCallback stateCallback, ErrorCallback errorCallback) {
        handler.post(() -> {
            try {
                Thread.sleep(OPEN_TIME_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (id < 0 || id >= FACING.length) {
                errorCallback.onError(1, id);
                return;
            }
            this.stateCallback = stateCallback;
            currentId = id;
            parameters = capabilities(id);
            settings = new CaptureSettings();
            stateCallback.onCameraOpened(id);
        });
    }

    private static CameraParameters capabilities(int id) {
        CameraParameters p = new CameraParameters();
        p.previewSizes.addAll(Arrays.asList(new CameraSize(1920, 1080), new CameraSize(1280, 720),
                new CameraSize(1440, 1080), new CameraSize(960, 720), new CameraSize(720, 720)));
        p.pictureSizes.addAll(Arrays.asList(new CameraSize(1600, 1200), new CameraSize(1600, 900),
                new CameraSize(1200, 1200), new CameraSize(1280, 720), new CameraSize(640, 480)));
        p.videoSizes.addAll(Arrays.asList(new CameraSize(1920, 1080), new CameraSize(1280, 720),
                new CameraSize(640, 480)));
        p.minExposureCompensation = -12;
        p.maxExposureCompensation = 12;
        if (FACING[id] == 0) {
            p.whiteBalances.addAll(Arrays.asList(CameraParameters.WhiteBalance.values()));
            p.sceneModes.addAll(Arrays.asList(CameraParameters.SceneMode.values()));
            p.flashModes.addAll(Arrays.asList(CameraParameters.FlashMode.values()));
            p.focusModes.addAll(Arrays.asList(CameraParameters.FocusMode.AUTO, CameraParameters.FocusMode.MANUAL,
                    CameraParameters.FocusMode.CONTINUOUS_PICTURE, CameraParameters.FocusMode.CONTINUOUS_VIDEO));
            p.features.addAll(Arrays.asList(CameraParameters.Feature.values()));
            p.minFocusDistance = 10.0f;
            p.exposureTimeRange = new Range<>(100_000L, 1_000_000_000L);
            p.maxZoomRatio = 8.0f;
        } else {
            p.flashModes.add(CameraParameters.FlashMode.OFF);
            p.focusModes.add(CameraParameters.FocusMode.FIXED);
            p.features.add(CameraParameters.Feature.VIDEO_SNAPSHOT);
            p.maxZoomRatio = 4.0f;
        }
        return p;
    }

    @Override
    public int getCurrentCameraId() {
        return currentId;
    }

    @Override
    public int getFacing(int id) {
        return id >= 0 && id < FACING.length ? FACING[id] : 0;
    }

    @Override
    public float getFocalLength(int id) {
        return id >= 0 && id < FOCAL_LENGTH.length ? FOCAL_LENGTH[id] : 0;
    }

    @Override
    public int getSensorOrientation(int id) {
        return id >= 0 && id < SENSOR.length ? SENSOR[id] : 0;
    }

    @Override
    public CameraParameters getParameters() {
        return parameters;
    }

    @Override
    public void applyParameters(CameraParameters parameters, boolean preview) {
        // The preview flag is ignored, and the object is stored as given, never checked against
        // the lists that capabilities filled in.
        this.parameters = parameters;
    }

    @Override
    public CaptureSettings getSettings() {
        return parameters == null ? null : settings.copy();
    }

    @Override
    public void applySettings(CaptureSettings settings) {
        this.settings = settings.copy();
    }

    public CaptureSettings getAppliedSettings() {
        return settings;
    }

    @Override
    public void setAutoExposureLock(boolean lock) {
        autoExposureLocked = lock;
    }

    public boolean isAutoExposureLocked() {
        return autoExposureLocked;
    }

    @Override
    public void setPreviewConfig(PreviewConfig config) {
        previewConfig = config;
    }

    @Override
    public void setAudioCallback(AudioCallback callback) {
        audioCallback = callback;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Override
    public boolean preparePreview(SurfaceTexture texture) {
        previewTexture = texture;
        return texture != null && parameters != null;
    }

    @Override
    public boolean startPreview(PreviewStartCallback callback, int rotation) {
        previewing = true;
        int id = currentId;
        // Unlike a real preview, which streams frames into the texture, nothing is ever drawn into
        // the preview texture and rotation is ignored; only onPreviewStarted is posted.
        handler.post(() -> callback.onPreviewStarted(id));
        return true;
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void setFocusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    @Override
    public void autoFocus(FocusCallbacks.AutoFocusListener listener) {
        handler.post(() -> {
            // Focus always reports success at once with no lens movement, whereas a real scan can
            // fail to lock.
            listener.onAutoFocus(true, 0);
            // A triggered scan ends at once: the focus manager hears that focus stopped moving.
            if (focusManager != null) {
                focusManager.onAutoFocusMoving(false, 0);
            }
        });
    }

    @Override
    public void cancelAutoFocus() {
        // This drops every task still queued on the camera thread, not just a focus scan, so a
        // pending open, capture, preview start or disconnect report is lost too.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void takePicture(PreviewFrameCallback callback, FocusStateCallback focusCallback, boolean mirror,
                            CameraController.GuideMode guideMode) {
        int id = currentId;
        CameraSize size = parameters.pictureSize != null ? parameters.pictureSize : parameters.pictureSizes.get(0);
        byte quality = parameters.jpegQuality;
        handler.post(() -> {
            // The mirror flag, guide mode, settings, flash and zoom have no effect on the image,
            // unlike a real capture; when no picture size is chosen, the first listed size is
            // used.
            focusCallback.onFocusStateChanged(id, true);
            callback.onPreviewFrame(frame(size, quality, id), id);
        });
    }

    @Override
    public void takeVideoSnapshot(VideoCallback callback) {
        int id = currentId;
        CameraSize size = parameters.previewSize != null ? parameters.previewSize : parameters.previewSizes.get(0);
        handler.post(() -> {
            callback.onVideoStateChanged(id, true);
            callback.onVideoFrame(frame(size, parameters.jpegQuality, id), id);
        });
    }

    /**
     * A JPEG of the scene camera id sees, at the given size: a diagonal gradient (mirrored on past
     * the main lens's view) with a white square in the middle half; a wider lens sees both smaller.
     */
    public static byte[] frame(CameraSize size, byte quality, int id) {
        int width = size.getWidth();
        int height = size.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float view = FOCAL_LENGTH[id] / FOCAL_LENGTH[0];
        canvas.scale(view, view, width / 2f, height / 2f);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, width, height, Color.DKGRAY, Color.LTGRAY, Shader.TileMode.MIRROR));
        canvas.drawPaint(paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        canvas.drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Empty here, so the recorder is never connected to this camera.
     */
    @Override
    public void prepareRecorder(VideoRecorder recorder) {
    }

    @Override
    public void pause() {
        previewing = false;
    }

    /** Closing the device reports it disconnected, as a camera does once closed. */
    @Override
    public void stopCamera() {
        previewing = false;
        handler.post(() -> {
            if (currentId != -1 && stateCallback != null) {
                int id = currentId;
                currentId = -1;
                stateCallback.onCameraDisconnected(id);
            }
        });
    }
}
