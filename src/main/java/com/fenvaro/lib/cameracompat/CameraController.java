/*
 * Runs one shared camera for a view that implements Callback. attach registers a lifecycle
 * observer, and its ON_CREATE, ON_RESUME, ON_PAUSE and ON_DESTROY handling sets up the
 * CameraDevice2 and recorder, opens the device, stops the preview or releases everything. Device
 * events come back through the CameraDevice2 callbacks held in fields; these build the
 * FocusManager, set focus and report to the view through CameraHandler messages on the main
 * looper. startPreview and restartPreview set parameters from what the view fills into
 * PreviewParams or VideoParams, then start the preview on a new thread under the shared lock,
 * after which startRecording, captureStill and the focus callbacks use the running camera. Two
 * one-permit semaphores order this: startPreview holds cameraSemaphore until the preview-started
 * callback or stopPreview frees it, and surfaceSemaphore makes preview starts wait up to three
 * seconds for the surface texture.
 */
package com.fenvaro.lib.cameracompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import media.save.CameraApi;
import media.save.CameraFactory;
import media.save.CameraSize;
import util.CameraUtils;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Also receives single taps from PreviewGestures and turns them into focusAt calls on the current
 * FocusManager.
 */
public class CameraController implements PreviewGestures.SingleTapListener {
    private static final String TAG = "CooCamera";

    /**
     * 布局的接口回调
     */
    public interface Callback {
        Context getContext();

        SurfaceTexture getSurfaceTexture();

        FocusManager.FocusViewCallback getFocusIndicator();

        int getDisplayOrientation();

        int getCameraId();

        Rect getPreviewRect();

        /**
         * Under API_2, initCamera builds a VideoEffectRecorder when this is true and a
         * VideoRecorder4Camera2 when it is false. usesCamera2Api reads it too; a true result there
         * skips prepareRecorder in startRecording and lets pauseCameraInternal(false) leave an
         * active recording alone.
         */
        default boolean useCamera2Recorder() {
            return true;
        }

        void onPrepared(CameraController cameraController);

        /**
         * When true, initCamera installs a CrashHandler as the default uncaught-exception handler;
         * releaseCamera clears the default handler again.
         */
        default boolean isCrashHandlerEnabled() {
            return true;
        }

        void onControllerCreated(CameraController cameraController);

        void enableShutterButton(boolean enable);

        void onCameraOpened(int id);

        void onError(int action, int statusCode);

        void applyPictureParams(PictureParams params);

        void applyPreviewInitialParams(PreviewParams params);

        void applyVideoInitialParams(VideoParams params);

        void applyVideoRecordingParams(RecordingParams params);

        void onShutter(boolean silent);

        void onActiveFocusFinish();

        void enableUI(boolean enable);

        void onPreviewStarted(int id);

        void onPictureTaken(byte[] data, int id);

        boolean isUiReady();

        /**
         * Receives each audio frame from audioCallback, which is registered only when
         * startVideoPreviewInternal runs with audio true; the frame's state value arrives as the
         * second argument.
         */
        default void onPreviewBytes(byte[] data, int rotation) {

        }

        default void onVideoPauseChanged(boolean pause) {

        }

        /**
         * 权限不足
         */
        default void onPermissionDenied(){

        }
    }

    /**
     * One permit: free while the surface is ready, taken by setPreviewSurfaceAvailable(false).
     */
    public final Semaphore surfaceSemaphore = new Semaphore(1);
    /**
     * Guards camera setup, preview start, pause and release. The preview start methods can wait
     * inside it for up to three seconds in waitForSurface, which is why releaseCamera and
     * closeCamera free the surface permit before they take it.
     */
    public final Object lock = new Object();

    /**
     * Written by setPreviewSurfaceAvailable and read by preview start threads. It starts true to
     * match surfaceSemaphore's free permit, and a preview start still needs it true after
     * waitForSurface returns.
     */
    public volatile boolean surfaceReady = true;
    /**
     * Set only by initCamera when camera.isInitialized succeeds and cleared by releaseCamera;
     * ON_RESUME uses it to choose between reopening the device and running initCamera again, and
     * ON_PAUSE stops only a started camera.
     */
    public boolean cameraStarted = false;//摄像头是否被成功打开
    public LifecycleOwner lifecycleOwner;//这个参数用来让Camera一直监听生命周期
    /**
     * Compared by enum order: the preview start methods and onCameraOpened stop when it is null or
     * later than ON_RESUME (ON_PAUSE, ON_STOP, ON_DESTROY), so ON_CREATE, ON_START and ON_RESUME
     * count as foreground.
     */
    public Lifecycle.Event lifecycleState;// 保存当前的生命周期
    /**
     * Made anew in initCamera after the permission check; stopPreview empties its queue.
     */
    public CameraHandler eventHandler;
    public VideoRecorder videoRecorder;
    public RecordingParams recordingParams;
    public VideoParams videoParams;
    public FocusManager focusManager;
    /**
     * Set by startVideoPreviewInternal from the picture size as width*height*3/6; for 1280×720
     * that is 921600*3 = 2764800, divided by 6 gives 460800.
     */
    public int bufferSize;
    /**
     * Stored by takePhotoWithGuide. captureStill passes it to takePicture, and the focus and video
     * callbacks send it as arg1 of message 4, where a mirrored capture never reaches onShutter.
     */
    public boolean mirrored;
    public GuideMode guideMode;
    /**
     * Set by suspendCamera, closeCamera and device error code 4.
     * cameraCallback.onCameraDisconnected reopens the device when it is set and the owner is at
     * ON_RESUME, then clears it either way.
     */
    public boolean restartPending = false;//是否需要恢复到相机开启状态
    /**
     * Taken by startPreview and held while its start thread runs; released when that start fails,
     * in shotCallback.onPreviewStarted or in stopPreview. Each of those releases first checks for
     * zero permits, so the count stays at one.
     */
    public final Semaphore cameraSemaphore = new Semaphore(1);//相机信号量
    /**
     * Chooses in captureStill between camera.takeVideoSnapshot with videoCallback (true) and
     * camera.takePicture with frameCallback (false).
     */
    public boolean snapshotMode = false;
    /**
     * Counts back-to-back reopen attempts made by onCameraError; zeroed by onCameraOpened and when
     * the cap is hit.
     */
    public int restartCount= 0;

    public enum GuideMode {NONE, HORIZONTAL, VERTICAL}

    /**
     * 录制模式
     */
    public enum RecordingMode {
        /**
         * 常规录制
         */
        NORMAL,
        /**
         * 延时摄影
         */
        TIME_LAPSE,
        /**
         * 短视频
         */
        SHORT_VIDEO
    }

    /**
     * 基础录制参数
     */
    public class RecordingParams {
        /**
         * 录制方向
         */
        public int orientationHint = 1;
        /**
         * 停止录制时传给录制器的参数
         */
        public boolean forceStop = false;
        /**
         * 最大文件时长
         */
        public int maxDuration;
        /**
         * 定位信息
         */
        public Location location;
        /**
         * 录制模式
         */
        public RecordingMode mode;
        /**
         * 录制帧率
         */
        public int captureRate;
        /**
         * 音频参数
         */
        public boolean audioEnabled;
        /**
         * 视频帧率
         */
        public int frameRate;
        /**
         * 录制输出路径
         */
        public String outputPath;
        /**
         * 录制输出文件句柄
         */
        public FileDescriptor fileDescriptor;
        /**
         * 录制回调
         */
        public VideoRecorder.Callback callback;
        /**
         * 录制视频宽度
         */
        public int videoWidth;
        /**
         * 录制视频高度
         */
        public int videoHeight;
        /**
         * 录制图片宽度
         */
        public int pictureWidth;
        /**
         * 录制图片高度
         */
        public int pictureHeight;
    }

    public enum CaptureMode {
        PHOTO,
        VIDEO
    }

    /**
     * Selects the preview path: in startPreview and restartPreview, VIDEO runs
     * startPhotoPreviewInternal and PHOTO runs startVideoPreviewInternal. It also limits
     * startRecording and stopRecording to VIDEO, and decides in takePhotoWithGuide between
     * focus-then-capture and a video snapshot.
     */
    public CaptureMode captureMode = CaptureMode.PHOTO;

    /**
     * Moves events posted from camera callbacks onto the main thread before they reach the view,
     * which is held weakly.
     */
    public static class CameraHandler extends Handler {
        public WeakReference viewRef;

        public CameraHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Must run before any message is handled, because handleMessage reads viewRef; initCamera
         * calls it right after making the handler.
         */
        public void attachView(CameraController.Callback v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CameraController.Callback view = (CameraController.Callback) viewRef.get();
            if (view == null) {
                return;
            }
            final int arg1 = msg.arg1;
            // 1: camera opened, 2: preview started, 3: focus reset, 4: focus state,
            // 5: preview ready, 6: video pause state, 257: error
            switch (msg.what) {
                case 1:
                    view.onCameraOpened(arg1);
                    break;
                case 2:
                    view.enableUI(true);
                    view.onPreviewStarted(arg1);
                    break;
                case 3:
                    view.onActiveFocusFinish();
                    break;
                case 4:
                    // focusListener and videoCallback set arg1 to 1 when mirrored and arg2 to 1
                    // when focused: an unmirrored, focused capture (arg1 0, arg2 1) calls
                    // onShutter(false), an unmirrored unfocused one onShutter(true), and a
                    // mirrored one calls nothing.
                    if (arg1 == 0) {
                        view.onShutter(msg.arg2 != 1);
                    }
                    break;
                case 5:
                    // arg1 0 enables the shutter button; any other value disables it.
                    view.enableShutterButton(arg1 == 0);
                    break;
                case 6:
                    // arg1 0 means paused: pauseRecording and onVideoPaused post 0, giving
                    // onVideoPauseChanged(true); resumeRecording and a snapshot in captureStill
                    // post 1, giving false.
                    view.onVideoPauseChanged(arg1 == 0);
                    break;
                case 257:
                    // arg1 and arg2 become onError's action and statusCode; errorCallback fills
                    // them with camera id and error code, while onCameraError's give-up path sends
                    // camera id and 0.
                    view.onError(arg1, msg.arg2);
                    break;
            }
        }
    }

    /**
     * Defaults for startPhotoPreviewInternal unless the view changes them in
     * applyVideoInitialParams. One instance is kept in videoParams and handed back to the view on
     * each start, so earlier changes carry over to later starts.
     */
    public class VideoParams {
        public int videoWidth = 1280;
        public int videoHeight = 720;
        public int previewWidth = 1280;
        public int previewHeight = 720;
        public int pictureWidth = 1280;
        public int pictureHeight = 1280;
        public boolean resetBeforeApply = true;
    }

    /**
     * Capture info
     */
    public static class PictureParams {
        /**
         * Jpeg质量，默认80
         */
        public byte jpegQuality = 80;
        /**
         * 缩略图jpg质量，默认80
         */
        public byte thumbnailQuality = 80;
        /**
         * 缩略图宽高
         */
        public CameraSize thumbnailSize;
        /**
         * 设备旋转角度
         */
        public int orientation;
        /**
         * GPS信息
         */
        public Location location;
    }

    /**
     * PreviewParams
     */
    public static class PreviewParams {
        /**
         * A fresh PreviewParams is made for each startVideoPreviewInternal call; with this true,
         * the camera's parameters are reset before the view's values are applied.
         */
        public boolean resetBeforeApply = true;
        /**
         * Passed as is to camera.setPreviewConfig; startPhotoPreviewInternal always passes null
         * instead.
         */
        public CameraDevice2.PreviewConfig previewConfig = null;
        public int pictureWidth;
        public int pictureHeight;
        public int previewWidth;
        public int previewHeight;
        /**
         * Used as the preview format without a check; it stays 0 unless the view sets it.
         */
        public int pictureFormat;
        public Object menuView;
    }

    public CameraDevice2 camera;
    public CameraApi cameraApi;
    public Callback previewView;

    /**
     * Made by getOrCreate and cleared by releaseCamera; suspendCamera and closeCamera act only
     * while it is set. getInstance returns it without making one, so it is null before attach and
     * after release.
     */
    public static CameraController INSTANCE;

    public static CameraController getInstance() {
        return INSTANCE;
    }

    /**
     * 把相机绑定到指定的View上。
     *
     * @param owner     Activity/fragment
     * @param peviewView View
     */
    public static void attach(LifecycleOwner owner, Callback peviewView) {
        // previewView and lifecycleOwner are set before addObserver because androidx replays the
        // events up to the owner's current state to a newly added observer: the replayed ON_CREATE
        // calls initCamera, which reads previewView, and onStateChanged ignores owners other than
        // lifecycleOwner. For a resumed owner, ON_RESUME then opens the device as well.
        CameraController controller = getOrCreate();
        controller.previewView = peviewView;
        peviewView.onControllerCreated(controller);
        controller.lifecycleOwner = owner;
        owner.getLifecycle().addObserver(controller.lifecycleObserver);
    }

    public static CameraController getOrCreate() {
        if (INSTANCE == null) {
            INSTANCE = new CameraController();
        }
        return INSTANCE;
    }

    /**
     * 应用相机参数，
     *
     * @param params 参数
     */
    public void applyParameters(CameraParameters params) {
        if (camera != null) {
            camera.applyParameters(params, true);
        }
    }

    /**
     * 获取相机参数
     *
     * @return 当前相机的参数
     */
    public CameraParameters getParameters() {
        return camera != null ? camera.getParameters() : null;
    }

    /**
     * 获取相机能力
     *
     * @return 相机能力
     */
    public CameraParameters getCapabilities() {
        // Reads camera.getParameters() as getParameters does, but logs when no camera exists yet.
        if (camera != null) {
            return camera.getParameters();
        }
        Log.e(TAG, "Please call getCapabilities after camera opened.");
        return null;
    }

    /**
     * 获取当前相机Id
     *
     * @return 当前相机Id
     */
    public int getCurrentCameraId() {
        return camera.getCurrentCameraId();
    }

    /**
     * 检查相机权限
     *
     * @param context Context
     * @return 权限是否足够
     */
    public final boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 是否使用Camera2Api
     *
     * @return 是否使用Camera2Api
     */
    public boolean usesCamera2Api() {
        // True only for API_2 together with the view's useCamera2Recorder, the same pair that
        // makes initCamera build a VideoEffectRecorder.
        return cameraApi == CameraApi.API_2 && previewView.useCamera2Recorder();
    }


    /**
     * 是否正在录制
     *
     * @return 是否正在录制
     */
    public boolean isRecording() {
        return videoRecorder.isRecording();
    }

    /**
     * 获取Session是否准备就绪
     */
    public boolean isSessionReady(boolean stop) {
        // False without a FocusManager; otherwise passes stop to cancelPendingReset and returns
        // its answer.
        return focusManager != null && focusManager.cancelPendingReset(stop);
    }

    public final void openCameraDevice() {
        if (camera != null && previewView != null) {
            // The value read into rotation is the view's camera id and is passed as openCamera's
            // id; the outcome arrives in cameraCallback or errorCallback.
            final int rotation = previewView.getCameraId();
            camera.openCamera(rotation, cameraCallback, errorCallback);
        }
    }

    /**
     * Set current mode
     *
     * @param mode mode
     */
    public void setCaptureMode(CaptureMode mode) {
        this.captureMode = mode;
        // The mode change takes effect through a reopen: suspendCamera marks restartPending and
        // stops the device, and onCameraDisconnected reopens it if the owner is resumed.
        suspendCamera();
    }

    /**
     * 是否录制器准备就绪
     *
     * @return 是否准备就绪
     */
    public boolean isRecorderReady() {
        return videoRecorder != null ? videoRecorder.isReady() : false;
    }

    /**
     * Runs on ON_CREATE, and again on ON_RESUME while cameraStarted is false. Without camera
     * permission it only calls onPermissionDenied and leaves camera, handler and recorder as they
     * were.
     */
    public final void initCamera() {
        Context context = previewView.getContext();
        if (checkCameraPermission(context)) {
            cameraApi = CameraFactory.resolveApi(CameraApi.AUTO);
            if (camera == null) {
                camera = CameraFactory.createCamera(cameraApi);
            }
            // A new handler replaces the old one on each call and is bound to the current
            // previewView.
            eventHandler = new CameraHandler();
            eventHandler.attachView(previewView);

            //Create recorder
            if (cameraApi == CameraApi.API_2) {
                if (previewView.useCamera2Recorder()) {
                    videoRecorder = new VideoEffectRecorder(recorderInfoListener, recorderErrorListener);
                } else {
                    videoRecorder = new VideoRecorder4Camera2(recorderInfoListener, recorderErrorListener);
                }
            } else {
                videoRecorder = new Camera1Recorder(recorderInfoListener, recorderErrorListener);
            }

            //Crash handler
            if (previewView.isCrashHandlerEnabled()) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(camera, context));
            }
            // cameraStarted and onPrepared depend only on isInitialized. A false result leaves
            // cameraStarted false, which ON_RESUME reports as onError(0, 5).
            if (camera.isInitialized(context)) {
                cameraStarted = true;
                previewView.onPrepared(getInstance());
            }
        }else{
            previewView.onPermissionDenied();
        }
    }

    /**
     * 获取当前相机旋转角度下的预览高
     *
     * @param rotate 角度
     * @return 高度
     */
    public int getPreviewHeight(int rotate) {
        return camera != null ? camera.getFacing(rotate) : 0;
    }

    /**
     * 获取当前相机旋转角度下的预览宽
     *
     * @param rotate 角度
     * @return 宽度
     */
    public int getPreviewWidth(int rotate) {
        return camera != null ? camera.getSensorOrientation(rotate) : 0;
    }

    /**
     * Releases the camera and detaches from the lifecycle.
     */
    public final void releaseCamera() {
        // The surface permit is freed before lock is taken. A preview start may hold lock while it
        // waits in waitForSurface, and without the permit it would keep lock until its
        // three-second timeout.
        releaseSurfaceSemaphore();
        synchronized (lock) {
            cameraStarted = false;
            CameraFactory.releaseApi(cameraApi);
            if (videoRecorder != null) {
                videoRecorder.release();
                videoRecorder = null;
            }
            // Clearing INSTANCE makes the next attach build a new controller, and
            // onControllerCreated(null) tells the view this controller is gone.
            INSTANCE = null;
            if (previewView != null) {
                previewView.onControllerCreated(null);
                previewView = null;
            }
            camera = null;
            // Removes the default uncaught-exception handler whether or not initCamera installed
            // CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(null);
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                lifecycleOwner = null;
            }
        }
    }

    /**
     * Stops the device but keeps the controller; restartPending lets onCameraDisconnected reopen
     * it on ON_RESUME, and pauseCameraInternal(true) also stops any active recording.
     */
    public final void suspendCamera() {
        synchronized (lock) {
            if (INSTANCE != null) {
                restartPending = true;
                pauseCameraInternal(true);
                stopPreview();
            }
        }
    }

    /**
     * Restarts the preview in the given mode.
     */
    public void restartPreview(final boolean audio, final CaptureMode mode) {
        // With API_2 and a running preview, the restart is a reopen through suspendCamera and
        // onCameraDisconnected. Otherwise a background thread waits up to three seconds for
        // cameraSemaphore and hands the permit straight back, so it only checks that no
        // startPreview is in flight; it then pauses and starts the new mode's preview without
        // holding the permit.
        this.captureMode = mode;
        if (cameraApi == CameraApi.API_2 && camera != null && camera.isPreviewing()) {
            suspendCamera();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!cameraSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                            Log.e(TAG, "Time out to restartPreview");
                            return;
                        }
                        cameraSemaphore.release();
                        pauseCameraInternal(true);
                        // VIDEO takes startPhotoPreviewInternal, as in startPreview; the boolean
                        // results are not checked here.
                        if (captureMode == CaptureMode.VIDEO) {
                            startPhotoPreviewInternal();
                        } else {
                            startVideoPreviewInternal(audio);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public boolean isVideoPaused() {
        return videoRecorder != null ? videoRecorder.isPaused() : false;
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        // Needs a camera; there is no null check here.
        camera.setPreviewTexture(surfaceTexture);
    }

    /**
     * StartPreview
     */
    public void startPreview(final boolean audio, CaptureMode mode) {
        // When the start succeeds, the permit stays taken until shotCallback.onPreviewStarted or
        // stopPreview releases it, so a second call in that time waits one second and gives up. On
        // that timeout it also frees the surface permit, which wakes a start blocked in
        // waitForSurface. An interrupt is only logged, and the start then goes ahead without a
        // permit.
        try {
            if (!cameraSemaphore.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
                Log.d(TAG, "Time out waiting for startPreview.");
                releaseSurfaceSemaphore();
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.captureMode = mode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result;
                if (captureMode == CaptureMode.VIDEO) {
                    result = startPhotoPreviewInternal();
                } else {
                    result = startVideoPreviewInternal(audio);
                }
                // Only a failed start frees the permit here; a successful one leaves it for
                // onPreviewStarted.
                if (!result) {
                    cameraSemaphore.release();
                }
            }
        }).start();
    }

    /**
     * Returns false without a view, camera or parameters, on surface timeout, while the surface is
     * marked unavailable, when the owner is not in the foreground, or when preparePreview fails;
     * otherwise it returns camera.startPreview's result.
     */
    public final boolean startVideoPreviewInternal(boolean audio) {
        if (previewView == null) {
            return false;
        }
        PreviewParams settings = new PreviewParams();
        // The view fills a fresh PreviewParams before lock is taken, so its callback runs outside
        // the lock.
        previewView.applyPreviewInitialParams(settings);
        synchronized (lock) {
            if (camera != null) {
                CameraParameters params = camera.getParameters();
                if (params != null) {
                    if (settings.resetBeforeApply) {
                        params.resetParameters();
                    }

                    params.setPreviewFormat(settings.pictureFormat);
                    // A width or height of zero or less resets both values to 1280×720, so 0×1080
                    // becomes 1280×720; the picture size is handled the same way.
                    if (settings.previewWidth <= 0 || settings.previewHeight <= 0) {
                        settings.previewWidth = 1280;
                        settings.previewHeight = 720;
                    }
                    if (settings.pictureWidth <= 0 || settings.pictureHeight <= 0) {
                        settings.pictureWidth = 1280;
                        settings.pictureHeight = 720;
                    }
                    params.setPreviewSize(new CameraSize(settings.previewWidth, settings.previewHeight));
                    params.setPictureSize(new CameraSize(settings.pictureWidth, settings.pictureHeight));

                    //可以根据图片的宽高算出缓冲帧占用的Byte数
                    bufferSize = settings.pictureWidth * settings.pictureHeight * 3 / 6;

                    camera.setPreviewConfig(settings.previewConfig);
                    camera.applyParameters(params, true);

                    // waitForSurface runs only when the view has no texture yet, and it waits
                    // while holding lock; a timeout arrives as RuntimeException and ends the start
                    // with false. The texture is read again afterwards because the wait may have
                    // ended through ON_PAUSE or release instead of a new surface.
                    SurfaceTexture surface = previewView.getSurfaceTexture();
                    if (surface == null) {
                        try {
                            waitForSurface();
                        } catch (RuntimeException e) {
                            Log.e(TAG, e.getMessage() + "");
                            return false;
                        }
                        surface = previewView.getSurfaceTexture();
                    }

                    Log.e(TAG, "mSurfaceReady=" + surfaceReady + "  surfaceTexture=" + surface);
                    if (surfaceReady && surface != null) {
                        // Checked after the wait, since the owner may have paused in the meantime:
                        // ON_PAUSE comes after ON_RESUME, so the start returns false.
                        if (lifecycleState == null || Lifecycle.Event.ON_RESUME.compareTo(lifecycleState) < 0) {
                            return false;
                        }
                        // Audio frames go to audioCallback only on this path; false clears any
                        // earlier callback.
                        if (audio) {
                            camera.setAudioCallback(audioCallback);
                        } else {
                            camera.setAudioCallback(null);
                        }
                        final boolean result = camera.preparePreview(surface);
                        if (result) {
                            // Rotation comes from the view's display orientation and the camera's
                            // sensor orientation and facing; the started preview is reported later
                            // to shotCallback.
                            final int rotation = computeRotation(camera.getCurrentCameraId());
                            return camera.startPreview(shotCallback, rotation);
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Besides setting up the camera from videoParams, it seeds recordingParams with the video and
     * picture sizes that startRecording needs; the view can change them later in
     * applyVideoRecordingParams.
     */
    public final boolean startPhotoPreviewInternal() {
        if (previewView == null) {
            return false;
        }
        if (videoParams == null) {
            videoParams = new VideoParams();
        }
        // The view gets the same videoParams each time, and its sizes are applied without the
        // 1280×720 fallback used in startVideoPreviewInternal.
        previewView.applyVideoInitialParams(videoParams);
        if (recordingParams == null) {
            recordingParams = new RecordingParams();
        }
        recordingParams.videoWidth = videoParams.videoWidth;
        recordingParams.videoHeight = videoParams.videoHeight;
        recordingParams.pictureWidth = videoParams.pictureWidth;
        recordingParams.pictureHeight = videoParams.pictureHeight;

        synchronized (lock) {
            if (camera != null) {
                CameraParameters params = camera.getParameters();
                if (params != null) {
                    if (videoParams.resetBeforeApply) {
                        params.resetParameters();
                    }
                    // The preview format is fixed to JPEG, and the preview config is cleared.
                    params.setPreviewFormat(ImageFormat.JPEG);
                    params.setPreviewSize(new CameraSize(videoParams.previewWidth, videoParams.previewHeight));
                    params.setPictureSize(new CameraSize(videoParams.pictureWidth, videoParams.pictureHeight));

                    camera.setPreviewConfig(null);
                    camera.applyParameters(params, true);

                    SurfaceTexture surface = previewView.getSurfaceTexture();
                    if (surface == null) {
                        try {
                            waitForSurface();
                        } catch (RuntimeException e) {
                            Log.e(TAG, e.getMessage() + "");
                            return false;
                        }
                        surface = previewView.getSurfaceTexture();
                    }

                    if (surfaceReady && surface != null) {
                        if (lifecycleState == null || Lifecycle.Event.ON_RESUME.compareTo(lifecycleState) < 0) {
                            return false;
                        }
                        final boolean result = camera.preparePreview(surface);
                        if (result) {
                            final int rotation = computeRotation(camera.getCurrentCameraId());
                            return camera.startPreview(shotCallback, rotation);
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Works only in VIDEO mode with a view and returns the recorder's start result; when
     * usesCamera2Api is false, the camera is first linked to the recorder through prepareRecorder.
     */
    public boolean startRecording() {
        if (captureMode == CaptureMode.VIDEO) {
            if (!usesCamera2Api()) {
                camera.prepareRecorder(videoRecorder);
            }
            if (previewView != null) {
                // In this class only startPhotoPreviewInternal creates recordingParams. Without it,
                // recording throws rather than starting unconfigured.
                if (recordingParams == null) {
                    throw new IllegalStateException("Please startPreview(CaptureMode.VIDEO)");
                }
                previewView.applyVideoRecordingParams(recordingParams);
                // The sizes copied at preview start are sent unless the view changed them in
                // applyVideoRecordingParams.
                return videoRecorder.start(toRecorderConfig(recordingParams));
            }
        }
        return false;
    }

    /**
     * Disables the view's UI, stops recording, stops the focus handler and pauses the camera. With
     * the Camera2 recorder an active recording is stopped only when launch is true, so
     * closeCamera's false leaves it alone here; with the other recorders it is always stopped.
     */
    public final void pauseCameraInternal(boolean launch) {
        if (previewView != null) {
            previewView.enableUI(false);
        }
        if (videoRecorder != null && videoRecorder.isRecording()) {
            if (usesCamera2Api()) {
                if (launch) {
                    videoRecorder.stop(true, VideoRecorder.StopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
                }
            } else {
                videoRecorder.stop(true, VideoRecorder.StopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
            }
        }
        if (focusManager != null) {
            focusManager.stopHandler();
        }
        if (camera != null) {
            camera.pause();
        }
    }

    /**
     * Stop video recording
     *
     * @param reason reason
     * @return  if stopped successfully.
     */
    public boolean stopRecording(VideoRecorder.StopState reason) {
        // recordingParams must already exist from an earlier VIDEO preview start, since its
        // forceStop goes to the recorder.
        if (captureMode == CaptureMode.VIDEO && videoRecorder != null) {
            return videoRecorder.stop(recordingParams.forceStop, reason);
        }
        return false;
    }

    /**
     * Works like suspendCamera, but it first frees the surface permit for the same reason as
     * releaseCamera and passes false to pauseCameraInternal; it returns false once the controller
     * has been released.
     */
    public boolean closeCamera(int reason) {
        releaseSurfaceSemaphore();
        synchronized (lock) {
            if (INSTANCE != null) {
                restartPending = true;
                pauseCameraInternal(false);
                stopPreview();
                return true;
            }
        }
        return false;
    }

    public void takePicture(boolean mirror) {
        takePhotoWithGuide(mirror, GuideMode.NONE);
    }

    /**
     * Records mirror and guide for captureStill. In PHOTO mode it only refreshes the focus area
     * and triggers focus; in this class the shot itself is taken by captureStill when
     * captureListener.canResetFocus is called. In VIDEO mode it captures at once, but only if the
     * camera reports VIDEO_SNAPSHOT.
     */
    public void takePhotoWithGuide(boolean mirror, GuideMode guideMode) {
        this.mirrored = mirror;
        this.guideMode = guideMode;
        if (captureMode == CaptureMode.PHOTO) {
            if (focusManager != null) {
                // The preview is laid out again after it starts, so the focus area follows its
                // current bounds.
                focusManager.setPreviewRect(previewView.getPreviewRect());
                focusManager.triggerFocus();
            }
        } else if (captureMode == CaptureMode.VIDEO && getCapabilities().isSupported(CameraParameters.Feature.VIDEO_SNAPSHOT)) {
            captureStill();
        }
    }

    /**
     * 设置Surface是否可用
     *
     * @param ready ready
     */
    public void setPreviewSurfaceAvailable(boolean ready) {
        // Acts only on a change, so repeated calls with the same value neither release nor take
        // extra permits; false takes the single permit, and waitForSurface then blocks until true
        // gives it back.
        if (ready != surfaceReady) {
            if (ready) {
                Log.i(TAG, "Preview Surface is ready!");
                surfaceReady = true;
                surfaceSemaphore.release();
            } else {
                try {
                    Log.i(TAG, "Preview Surface is not ready!");
                    surfaceReady = false;
                    surfaceSemaphore.acquire();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases only when no permit is free, so it returns a permit taken by
     * setPreviewSurfaceAvailable(false) without adding a second one; surfaceReady stays false.
     */
    public final void releaseSurfaceSemaphore() {
        if (surfaceSemaphore.availablePermits() == 0) {
            surfaceSemaphore.release();
        }
    }

    /**
     * Returns at once while surfaceReady is true. Otherwise it waits up to three seconds for the
     * permit and hands it straight back, so it only watches for the release. On timeout it throws
     * RuntimeException; an interrupt just returns.
     */
    public final void waitForSurface() {
        try {
            if (!surfaceReady) {
                if (!surfaceSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                    Log.d(TAG, "Time out waiting for surface.");
                    throw new RuntimeException("Time out waiting for surface.");
                }
                surfaceSemaphore.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees cameraSemaphore if a start still holds it, so the next startPreview is not blocked by
     * a start that never reported. Dropping all queued handler messages keeps events of the
     * stopped session, errors included, from reaching the view.
     */
    public final void stopPreview() {
        if (cameraSemaphore.availablePermits() == 0) {
            cameraSemaphore.release();
        }
        eventHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.stopCamera();
        }
    }

    /**
     * Returns true once a capture or snapshot has been requested, and false without a view, camera
     * or parameters. The view fills a fresh PictureParams; thumbnail size and GPS are set only
     * when non-null.
     */
    public final boolean captureStill() {
        if (previewView == null || camera == null) {
            return false;
        }
        PictureParams pictureParams = new PictureParams();
        previewView.applyPictureParams(pictureParams);
        CameraParameters params = camera.getParameters();
        if (params != null) {
            params.setJpegQuality(pictureParams.jpegQuality);
            final int width = camera.getSensorOrientation(camera.getCurrentCameraId());
            final int height = camera.getFacing(camera.getCurrentCameraId());
            params.setRotation(CameraUtils.getJpegRotation(pictureParams.orientation, width, height));

            if (pictureParams.thumbnailSize != null) {
                params.setThumbnailSize(pictureParams.thumbnailSize);
            }
            if (pictureParams.location != null) {
                params.setGpsLocation(new CameraParameters.GpsInfo(
                        pictureParams.location.getLatitude(),
                        pictureParams.location.getLongitude(),
                        pictureParams.location.getAltitude(),
                        pictureParams.location.getTime(),
                        pictureParams.location.getProvider()
                ));
            }
            // For a still, the shutter button stays disabled until frameCallback delivers the
            // picture and enables it again; for a snapshot, message 6 with arg1 1 reaches the view
            // as onVideoPauseChanged(false).
            if (!snapshotMode) {
                if (previewView != null) {
                    previewView.enableShutterButton(false);
                }
            }else{
                Message message = eventHandler.obtainMessage();
                message.what = 6;
                message.arg1 = 1;
                message.sendToTarget();
            }
            // Applied with false, unlike the other applyParameters calls in this class, before the
            // capture request.
            camera.applyParameters(params, false);
            if(snapshotMode){
                camera.takeVideoSnapshot(videoCallback);
            }else{
                camera.takePicture(frameCallback, focusListener, mirrored, guideMode);
            }
            return true;
        } else {
            Log.e(TAG, "Capture failed by getParameters failed. ");
        }
        return false;
    }

    /**
     * Needs both previewView and camera; combines the view's display orientation with the camera's
     * sensor orientation and facing for this id.
     */
    public final int computeRotation(int id) {
        return CameraUtils.getDisplayOrientation(previewView.getDisplayOrientation(), camera.getSensorOrientation(id), camera.getFacing(id));
    }

    /**
     * The recorder's options from the recording parameters the view filled in.
     */
    public final CaptureOptions.VideoConfig toRecorderConfig(RecordingParams params) {
        CaptureOptions.VideoConfig config = new CaptureOptions.VideoConfig();
        config.sizeX = params.videoWidth;
        config.sizeY = params.videoHeight;
        // Camera id 0 is used when no camera exists.
        config.cameraId = camera != null ? camera.getCurrentCameraId() : 0;
        config.outputFd = params.fileDescriptor;
        config.outputPath = params.outputPath;
        // Maps by ordinal: null and NORMAL give index 0, TIME_LAPSE 1 and SHORT_VIDEO 2, so
        // RecordMode needs at least three constants in matching order or this throws
        // ArrayIndexOutOfBoundsException.
        config.mode = CaptureOptions.RecordMode.values()[params.mode == null ? 0 : params.mode.ordinal()];
        // A captureRate of zero or less becomes factor 1; 30 stays 30.
        config.timeLapseFactor = params.captureRate > 0 ? params.captureRate : 1;
        config.maxDurationMs = params.maxDuration;
        config.orientationHint = params.orientationHint;
        config.location = params.location;
        config.stateCallback = params.callback;
        return config;
    }

    public CaptureSettings getSettings() {
        return camera != null ? camera.getSettings() : null;
    }

    public void applySettings(CaptureSettings settings) {
        if (camera != null && settings != null) {
            camera.applySettings(settings);
        }
    }

    /**
     * Locks or unlocks auto exposure; returns whether it was locked before.
     */
    public boolean setAutoExposureEnabled(boolean enabled) {
        // The flag changes even without a camera, so the answer follows earlier calls, not the
        // device: starting unlocked, setAutoExposureEnabled(false) returns false and locks, and a
        // following setAutoExposureEnabled(true) returns true.
        boolean wasLocked = autoExposureLocked;
        autoExposureLocked = !enabled;
        if (camera != null) {
            camera.setAutoExposureLock(!enabled);
        }
        return wasLocked;
    }

    public boolean autoExposureLocked;
    public SurfaceTexture postProcessTexture;

    /**
     * The texture the live-photo recorder draws from; null detaches it.
     */
    public void setPostProcessTexture(SurfaceTexture texture) {
        postProcessTexture = texture;
    }

    public int getCameraCount() {
        return camera != null ? camera.getCameraCount() : 0;
    }

    public int getFacing(int id) {
        return camera != null ? camera.getFacing(id) : 0;
    }

    public int getSensorOrientation(int id) {
        return camera != null ? camera.getSensorOrientation(id) : 0;
    }

    /**
     * Whether the camera rotates its output itself, so callers pass the plain device orientation.
     */
    public boolean isOrientationHandled() {
        return false;
    }

    /**
     * Closes the current camera and opens the one with this id; its preview starts from
     * onCameraOpened as on first open.
     */
    public void switchCamera(int id) {
        // Does nothing without camera and view. Pausing first stops an active recording and the
        // focus handler; stopPreview then frees a held preview permit and drops queued messages
        // before the new id is opened under the same lock.
        synchronized (lock) {
            if (camera != null && previewView != null) {
                pauseCameraInternal(true);
                stopPreview();
                camera.openCamera(id, cameraCallback, errorCallback);
            }
        }
    }

    /**
     * Reopens the camera named by the view to read its capabilities, then restarts in this mode.
     */
    public void openCameraForCapabilities(CaptureMode mode) {
        this.captureMode = mode;
        // Falls back to id 0 without a view; switchCamera then does nothing, since it needs a
        // view.
        switchCamera(previewView != null ? previewView.getCameraId() : 0);
    }

    public void pauseRecording() {
        // The view hears of it only when the recorder reports the pause worked and a handler
        // exists; arg1 0 becomes onVideoPauseChanged(true).
        if (videoRecorder != null && videoRecorder.pause() && eventHandler != null) {
            Message m = eventHandler.obtainMessage();
            m.what = 6;
            m.arg1 = 0;
            m.sendToTarget();
        }
    }

    public void resumeRecording() {
        // Sent only after a successful resume; arg1 1 becomes onVideoPauseChanged(false).
        if (videoRecorder != null && videoRecorder.resume() && eventHandler != null) {
            Message m = eventHandler.obtainMessage();
            m.what = 6;
            m.arg1 = 1;
            m.sendToTarget();
        }
    }

    @Override
    public void onSingleTapUp(int touchX, int touchY) {
        // The preview rect is read again on each tap, since the view may have been laid out again;
        // nothing happens before an opened camera has built the FocusManager.
        if (focusManager != null) {
            focusManager.setPreviewRect(previewView.getPreviewRect());
            focusManager.focusAt(touchX, touchY);
        }
    }

    /**
     * An ON_ANY method taking (owner, event) receives every event. The event is stored first so
     * the camera paths see the new state; ON_START and ON_STOP are stored and otherwise ignored.
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event state) {
            if (owner != lifecycleOwner) {
                return;
            }
            lifecycleState = state;
            switch (state) {
                case ON_CREATE:
                    initCamera();
                    break;
                case ON_DESTROY:
                    releaseCamera();
                    break;
                // A preview start blocked in waitForSurface gets the permit back and can finish;
                // surfaceReady stays false, so that start returns false instead of starting. Only
                // a started camera is then paused and stopped, which also stops a recording.
                case ON_PAUSE:
                    //Free the surfaceSemaphore!
                    if (surfaceSemaphore.hasQueuedThreads()) {
                        Log.i(TAG, "OnPaused but waiting Preview Surface!");
                        surfaceSemaphore.release();
                    }
                    if (cameraStarted) {
                        pauseCameraInternal(true);
                        stopPreview();
                    }
                    break;
                case ON_RESUME:
                    // A missing texture marks the surface unavailable before the device opens, so
                    // the later preview start waits for it.
                    if (previewView.getSurfaceTexture() == null) {
                        Log.w(TAG, "onResume updatePreviewSurfaceReadyState(false)");
                        setPreviewSurfaceAvailable(false);
                    }
                    // A started camera is reopened after the permission check. Otherwise
                    // initCamera runs again, and if it still fails, onError(0, 5) goes straight to
                    // the view, after onPermissionDenied when permission was the cause.
                    if (cameraStarted) {
                        Context context = previewView.getContext();
                        if (checkCameraPermission(context)) {
                            openCameraDevice();
                        }else{
                            previewView.onPermissionDenied();
                        }
                    } else {
                        initCamera();
                        if (cameraStarted) {
                            openCameraDevice();
                        } else {
                            previewView.onError(0, 5);
                        }
                    }
                    break;
            }
        }
    };


    public final CameraDevice2.StateCallback cameraCallback = new CameraDevice2.StateCallback() {

        @Override
        public void onCameraDisconnected(int id) {
            // The focus manager belongs to the closed session. A reopen happens only when
            // suspendCamera, closeCamera or error code 4 set restartPending and the owner is
            // resumed; the flag is cleared either way.
            if (focusManager != null) {
                focusManager.release();
            }
            if (restartPending && Lifecycle.Event.ON_RESUME == lifecycleState) {
                openCameraDevice();
            }
            restartPending = false;
        }


        @Override
        public void onCameraOpened(int id) {
            // A successful open resets the retry count used by onCameraError. If the owner has
            // left the foreground in the meantime, the preview is stopped instead.
            restartCount= 0;
            synchronized (lock) {
                if (lifecycleState == null || Lifecycle.Event.ON_RESUME.compareTo(lifecycleState) < 0) {
                    stopPreview();
                    return;
                }
                if (camera != null) {
                    // The view learns the id through message 1; a new FocusManager is then built
                    // for this camera, mirrored when getFacing returns 1, and given the
                    // capabilities.
                    Message message = eventHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = id;
                    message.sendToTarget();

                    final int facing = camera.getFacing(id);
                    focusManager = new FocusManager(previewView.getFocusIndicator(), captureListener);
                    focusManager.setMirror(facing == 1);
                    focusManager.setParameters(getCapabilities());
                    camera.setFocusManager(focusManager);
                }
            }
        }

        @Override
        public void onCameraError(int id, String message) {
            // Restarts are capped at 5. The counter is cleared by onCameraOpened and after giving
            // up. Giving up posts 257 with arg2 left at 0.
            if (restartCount >= 5) {
                Log.e(TAG, "Has restarted the camera 5 times, I have no way to deal with it.");
                Message msg = eventHandler.obtainMessage();
                msg.what = 257;
                msg.arg1 = id;
                msg.sendToTarget();

                restartCount= 0;
                return;
            }
            //Already on the way to pause, no need to reopen.
            if ((lifecycleState != null && Lifecycle.Event.ON_RESUME.compareTo(lifecycleState) < 0)) {
                return;
            }
            // Also reached while lifecycleState is still null. onPrepared is called again when the
            // camera reports initialized, then the device is reopened and counted; five errors in
            // a row give five reopens, and the sixth gives up.
            Context context = previewView.getContext();
            if (camera.isInitialized(context)) {
                previewView.onPrepared(getInstance());
            }
            openCameraDevice();
            restartCount++;
        }
    };

    public final CameraDevice2.PreviewStartCallback shotCallback = new CameraDevice2.PreviewStartCallback() {
        @Override
        public void onPreviewStarted(int id) {
            // Ends the permit startPreview holds. Under lock, the focus manager gets the current
            // preview rect and rotation, the focus mode for the current capture mode is applied,
            // and message 2 enables the view's UI and reports the preview start.
            if (cameraSemaphore.availablePermits() == 0) {
                cameraSemaphore.release();
            }
            synchronized (lock) {
                if (camera != null) {
                    // focusManager is expected to have been built by cameraCallback.onCameraOpened
                    // before the preview starts.
                    focusManager.setPreviewRect(previewView.getPreviewRect());
                    int rotation = computeRotation(id);
                    focusManager.setOrientation(rotation);
                    focusManager.init();
                    CameraParameters params = camera.getParameters();
                    if (params != null) {
                        params.setFocusMode(focusManager.getFocusMode(captureMode == CaptureMode.VIDEO));
                        camera.applyParameters(params, true);
                    }
                    Message m = eventHandler.obtainMessage();
                    m.what = 2;
                    m.arg1 = id;
                    m.sendToTarget();
                }
            }
        }
    };

    public final CameraDevice2.ErrorCallback errorCallback = new CameraDevice2.ErrorCallback() {

        @Override
        public void onError(int what, int id) {
            Log.e(TAG, "Camera:" + id + ",onError:" + what);
            // Error code 4 sets restartPending, so the next onCameraDisconnected reopens while
            // resumed. Every error releases the focus manager and posts 257 with the camera id and
            // code, which the view receives as onError(id, code).
            if (4 == what) {
                restartPending = true;
            }
            if (focusManager != null) {
                focusManager.release();
            }
            final Message m = eventHandler.obtainMessage();
            m.what = 257;
            m.arg1 = id;
            m.arg2 = what;
            m.sendToTarget();
        }
    };

    public final FocusManager.FocusUiCallback captureListener = new FocusManager.FocusUiCallback() {
        @Override
        public void startFocusUi() {
            // Applies the mode's focus mode with zoom reset to 0, then cancels a running
            // autofocus; nothing happens without a camera.
            if (camera != null) {
                CameraParameters params = camera.getParameters();
                if (params != null) {
                    params.setFocusMode(focusManager.getFocusMode(captureMode == CaptureMode.VIDEO));
                    params.setZoom(0);
                    camera.applyParameters(params, true);
                }
                camera.cancelAutoFocus();
            }
        }

        @Override
        public void stopFocusUi() {
        }

        @Override
        public void onAutoFocusStarted() {
            // The FocusManager itself is passed as the autofocus callback.
            if (camera != null && focusManager != null) {
                camera.autoFocus(focusManager);
            }
        }

        @Override
        public void resetFocusUi() {
            // Message 3 reaches the view as onActiveFocusFinish.
            final Message m = eventHandler.obtainMessage();
            m.what = 3;
            m.sendToTarget();
        }

        @Override
        public boolean canResetFocus() {
            // This is how PHOTO-mode captures start in this class; the result tells whether
            // captureStill sent the request.
            return captureStill();
        }

        @Override
        public void showFocusIndicator() {
            // Focus and metering areas are set only where the FocusManager reports support; zoom
            // is reset to 0 as in startFocusUi.
            CameraParameters params = camera.getParameters();
            if (params != null) {
                if (focusManager.isFocusAreaSupported()) {
                    params.setFocusAreas(focusManager.getFocusAreas());
                }
                if (focusManager.isMeteringAreaSupported()) {
                    params.setMeteringAreas(focusManager.getMeteringAreas());
                }
                params.setFocusMode(focusManager.getFocusMode(captureMode == CaptureMode.VIDEO));
                params.setZoom(0);
                camera.applyParameters(params, true);
            }
        }

        @Override
        public void hideFocusIndicator() {

        }
    };

    public final CameraDevice2.PreviewFrameCallback frameCallback = new CameraDevice2.PreviewFrameCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, int id) {
            // Called directly, not through eventHandler; enabling the shutter here undoes
            // captureStill disabling it.
            if (previewView != null) {
                previewView.enableShutterButton(true);
                previewView.onPictureTaken(bytes, id);
            }
        }
    };

    public final CameraDevice2.FocusStateCallback focusListener = new CameraDevice2.FocusStateCallback() {
        @Override
        public void onFocusStateChanged(int id, boolean focus) {
            final Message m = eventHandler.obtainMessage();
            m.what = 4;
            m.arg1 = mirrored ? 1 : 0;
            m.arg2 = focus ? 1 : 0;
            m.sendToTarget();
        }
    };

    public final CameraDevice2.VideoCallback videoCallback = new CameraDevice2.VideoCallback() {
        @Override
        public void onVideoStateChanged(int id, boolean focus) {
            final Message m = eventHandler.obtainMessage();
            m.what = 4;
            m.arg1 = mirrored ? 1 : 0;
            m.arg2 = focus ? 1 : 0;
            m.sendToTarget();
        }

        @Override
        public void onVideoFrame(byte[] bytes, int id) {
            // Snapshot bytes reach the view through onPictureTaken, as stills do, but the shutter
            // button is not touched, since captureStill does not disable it in snapshot mode.
            if (previewView != null) {
                previewView.onPictureTaken(bytes, id);
            }
        }

        @Override
        public void onVideoPaused() {
            final Message message = eventHandler.obtainMessage();
            message.what = 6;
            message.arg1 = 0;
            message.sendToTarget();
        }
    };

    public final CameraDevice2.AudioCallback audioCallback = new CameraDevice2.AudioCallback() {
        @Override
        public void onAudioFrame(byte[] data, int state, int id) {
            if (previewView != null) {
                previewView.onPreviewBytes(data, state);
            }
        }
    };

    public final MediaRecorder.OnErrorListener recorderErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Only an active recording is stopped, using forceStop from recordingParams.
            if (videoRecorder != null && videoRecorder.isRecording()) {
                videoRecorder.stop(recordingParams.forceStop, VideoRecorder.StopState.VIDEO_STOP_ERROR_STATE);
            }
        }
    };

    public final MediaRecorder.OnInfoListener recorderInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Only max-duration and max-file-size infos matter; each stops an active recording
            // with its own stop state and recordingParams.forceStop, and any other info code is
            // ignored.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                    || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                VideoRecorder.StopState reason = what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ?
                        VideoRecorder.StopState.VIDEO_STOP_MAX_DURATION_STATE : VideoRecorder.StopState.VIDEO_STOP_MAX_FILE_SIZE_STATE;
                if (videoRecorder != null && videoRecorder.isRecording()) {
                    videoRecorder.stop(recordingParams.forceStop, reason);
                }
            }
        }
    };


}
