/*
 * Runs a camera screen that drives a CameraController through callbacks, renders its preview
 * through CameraPreview's effect chain, and switches among the five capture modes kept in
 * currentMode. A shutter press first passes permission checks, then a Handler-driven countdown
 * that ends in a still capture, a live-photo capture or a video recording. Still frames go through
 * ImageProcessor with rotation, filter, HDR, mirror, dehaze and watermark effects before
 * MediaSaveViewModel saves them; document-mode frames leave as RGBA for a separate activity. Zoom
 * maps a 0–100 percentage linearly onto a ratio range and can swap between the back and wide
 * lenses. onCreate attaches the controller and view models, onViewCreated binds the views,
 * onResume reloads preferences and starts the sensors, and onPause cancels pending messages, stops
 * any recording and saves the camera id.
 */
package com.fenvaro.camera10.activity;

import access.MediaLocationAccess;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Range;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import util.CameraUtils;
import camera.LensManager;
import camera.PreviewLayoutHelper;
import camera.SizeGroups;

import com.fenvaro.camera10.R$dimen;
import com.fenvaro.camera10.R$drawable;
import com.fenvaro.camera10.R$id;
import com.fenvaro.camera10.R$layout;
import com.fenvaro.camera10.R$mipmap;
import com.fenvaro.camera10.R$raw;
import com.fenvaro.camera10.R$string;
import com.fenvaro.camera10.R$xml;
import com.fenvaro.camera10.data.DataHolder;
import com.fenvaro.camera10.dynamic.DynamicManager;
import com.fenvaro.camera10.view.AuxiliaryLineView;
import com.fenvaro.camera10.view.DocumentsShapeView;
import com.fenvaro.camera10.view.MainInterceptFrameLayout;
import com.fenvaro.camera10.view.SpiritLevelView;
import com.fenvaro.camera10.view.WaterMarkView;
import com.fenvaro.camera10.view.ZoomRatioView;
import com.fenvaro.camera10.view.main.BottomView;
import com.fenvaro.camera10.view.main.FocusView;
import com.fenvaro.camera10.view.main.PhotoMenu;
import com.fenvaro.lib.cameracompat.CameraController;
import com.fenvaro.lib.cameracompat.CameraParameters;
import com.fenvaro.lib.cameracompat.CaptureSettings;
import com.fenvaro.lib.cameracompat.FocusManager;
import com.fenvaro.lib.cameracompat.PreviewGestures;
import com.fenvaro.lib.cameracompat.VideoRecorder;
import com.fenvaro.lib.cameracompat.preferences.CameraSettings;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import com.fenvaro.effect.CameraPreview;
import com.fenvaro.media.matrix.proc.algorithms.Algorithm;

import common.DisplaySettings;
import common.PermissionUtils;
import common.WindowInsets;
import common.WindowInsetsModel;
import common.WindowInsetsModelFactory;

import config.DeviceConfig;

import dialog.PermissionDeniedDialog;
import dialog.PermissionDialogs;

import download.DownloadDialogFragment;

import exif.ExifData;
import exif.ExifHelper;

import files.FileUtils;

import filter.FilterEntry;
import filter.FilterFragment;
import filter.FilterItem;
import filter.FilterRepository;

import gallery.GalleryLauncher;

import imaging.ImageProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

import limit.SizeLimit;

import livephoto.LivePhotoRecorder;

import location.LocationViewModel;

import media.save.AspectRatio;
import media.CameraLens;
import media.save.CameraSize;
import media.DeviceMemory;
import media.LocationMonitor;
import media.save.MediaSaveViewModel;
import media.save.MediaStoreHelper;
import media.SoundFactory;

import model.PermissionItem;

import cvapi.MediacvApi;
import cvapi.TextureListener;

import permission.PermissionCallback;

import process.Effect;
import process.EffectProcess;

import range.FloatRange;

import res.PermissionIcons;
import res.PermissionStrings;

import support.GridStyle;

import ui.PromotionSdk;

import app.util.CameraPreferences;
import app.util.ClickGuard;
import app.util.LogUtil;
import util.PermissionGroups;
import util.PermissionRequester;
import util.PermissionSettings;
import util.SizeUtils;
import util.ToastUtil;

/**
 * 拍摄模式：0 拍照，1 录像，2 延时摄影，3 文档，4 去雾
 */
public class CooCameraFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        BottomView.ZoomListener, FilterFragment.Callback, PreviewGestures.OnScaleListener, FocusView.FocusCallback,
        SensorEventListener, PermissionCallback, TextureListener {
    /**
     * Plays one tick per countdown second. onMediaPlayerCreate builds it on a later main-looper
     * turn and onDestroy releases it, so every tick checks it for null.
     */
    public MediaPlayer countdownPlayer;
    public List<FilterItem> supportFxItems;
    /**
     * Under scoped storage each recording writes into this pending MediaStore entry. A normal stop
     * publishes it; an error stop deletes it.
     */
    public Uri videoPendingUri;
    /**
     * Used only without scoped storage: generateVideoFilename sets the absolute output path, and
     * onRecordingStopped checks and saves that file.
     */
    public String videoFilePath;
    public boolean mirrorEnabled;
    /**
     * Write descriptor opened on videoPendingUri for the recorder. closeVideoFileDescriptor closes
     * it and clears it before the entry is published or deleted.
     */
    public ParcelFileDescriptor videoFileDescriptor;
    public boolean moreTouchEnabled;
    /**
     * Media metadata built alongside videoFilePath. It is set to null when the recorded file turns
     * out missing or empty.
     */
    public ContentValues videoContentValues;
    /**
     * From pref_picture_now. After a still save, savedCallback opens the gallery when this is set.
     * A return from the document activity arms openGalleryOnSave instead.
     */
    public boolean pictureNowEnabled;
    public ContentResolver contentResolver;
    public boolean pictureVolumeEnabled;
    public boolean countDownSoundEnabled;
    public LocationMonitor locationMonitor;
    public boolean pictureSoundEnabled;
    public OrientationListener orientationListener;
    /**
     * Countdown length in seconds before a capture or recording. With 0, message 5 goes straight
     * to the zero tick and the capture fires at once.
     */
    public int takePictureCountDown;
    public CameraController cameraController;
    public String pictureSavePath;
    public boolean flashSupported;
    public boolean focusAreaSupported;
    public View captureFlashView;
    public boolean isoSupported;
    public SoundFactory.Player shutterSound;
    public boolean exposureTimeSupported;
    public boolean apertureSupported;
    public boolean whiteBalanceSupported;
    public boolean sceneModeSupported;
    public LinearLayout proTipsLayout;
    public boolean videoSnapshotSupported;
    public LinearLayout modeTipsLayout;
    public MainInterceptFrameLayout interceptLayout;
    public LinearLayout burstTipsLayout;
    public RelativeLayout processingOverlay;
    public TextView modeTipsText;
    public TextView processingText;
    public DocumentsShapeView documentsShapeView;
    public CameraPreview cameraPreview;
    public CameraParameters.SceneMode sceneMode;
    public EffectProcess effectProcessor;
    /**
     * Manual exposure time. 0 means automatic, and any positive value counts as a manual setting
     * in judgePro.
     */
    public long exposureTime;
    public ImageProcessor imageProcessor;
    /**
     * -1 selects continuous autofocus. Any other value is a manual focus setting that
     * onValueChange scales by minFocusDistance / 100.
     */
    public int focusDistance;
    public WaterMarkView waterMarkView;
    public CameraParameters.WhiteBalance whiteBalance;
    public SurfaceTexture previewSurfaceTexture;
    public CameraParameters.IsoValue isoValue;
    public FocusView focusView;
    public WindowInsetsModel windowInsetsModel;
    public PreviewGestures previewGestures;
    public MediaSaveViewModel mediaSaveViewModel;
    public PhotoMenu photoMenu;
    public Uri lastSavedUri;
    public View statusBarView;
    public LocationViewModel locationViewModel;
    public FilterFragment filterFragment;
    public BottomView bottomView;
    public LinearLayout recordingLayout;
    public SensorManager sensorManager;
    /**
     * Holds the result of enabling auto-exposure in onExposureCompensationChanged. While true,
     * every countdown tick turns auto-exposure off again.
     */
    public boolean exposureWasLocked;
    public SpiritLevelView spiritLevelView;
    public TextView tipText;
    public TextView hintText;
    public CameraPreferences preferences;
    public CameraSettings cameraSettings;
    public MediacvApi documentDetector;
    public TextView recordingTimeText;
    public SurfaceTexture detectorSurfaceTexture;
    public TextView exposureLockText;
    public ImageView recordingDot;
    public FrameLayout previewContainer;
    public AuxiliaryLineView auxiliaryLineView;
    public ZoomRatioView zoomRatioView;
    public TextView countdownText;
    /**
     * Raw Range whose bounds are cast to Long when passed to the photo menu. It is only read when
     * exposureTimeSupported is true.
     */
    public Range exposureTimeRange;
    /**
     * Stays null until applyPreviewInitialParams picks a size. filterSupportedAspectRatio and
     * processPicture read it, so they rely on that having run.
     */
    public CameraSize pictureSize = null;
    public CameraSize videoSize = null;
    /**
     * In photo modes this is the preview size matched to the picture's aspect ratio. In video
     * modes it is the same object as videoSize.
     */
    public CameraSize previewSize = null;
    /**
     * Scaled on-screen preview size reported by layoutPreview. Size-dependent filter effects and
     * the grid overlay are laid out with it.
     */
    public int textureWidth = 0;
    public int textureHeight = 0;
    public final String cameraRelativePath = "DCIM/Camera/";
    /**
     * The live preview effect chain. effectProcessor and cameraPreview always receive a new
     * ArrayList of it, so later clear/addAll calls here do not change the list object they hold.
     */
    public final List<Effect> effects = new ArrayList<>();
    /**
     * Location attached to the latest capture. In the apply*Params callbacks it is a copy whose
     * time has been divided by 1000.
     */
    public Location lastLocation = null;
    /**
     * Device orientation in degrees after CameraUtils.roundOrientation. It feeds picture params,
     * the video orientation hint, live-photo capture and the watermark bitmap.
     */
    public int orientation = 0;
    /**
     * Selects the capture mode listed in the class comment. Only switchModeUi and
     * stopVideoRecording assign it.
     */
    public int currentMode = 0;
    /**
     * 1 means idle, 0 recording and 2 paused, as set by startVideoRecording, pauseVideoRecording,
     * resumeVideoRecording and readyOnView. Recording only starts from 1.
     */
    public int videoState = 1;
    /**
     * True from a shutter press until the zero tick. While true, ifModeViewTips keeps every tip
     * layout hidden.
     */
    public boolean countingDown = false;
    /**
     * Seconds left in the current countdown. Message 5 reloads it from takePictureCountDown only
     * when it is 0, which is why callers zero it first.
     */
    public int countDownRemaining = 0;
    public boolean touchCaptureEnabled = true;
    public String auxiliaryType = "no_grid";
    /**
     * Only ever 0 (back) or 1 (front): it is toggled with (cameraId + 1) % 2, and the per-camera
     * preference keys and lens lookups branch on exactly those values.
     */
    public int cameraId = 0;
    /**
     * Group 0 means no filter, whatever filterIndex holds (see isFilterUse). switchModeUi resets
     * both indices to 0.
     */
    public int filterGroupIndex = 0;
    public int filterIndex = 0;
    public boolean shutterEnabled = true;
    public boolean openGalleryOnSave = false;
    /**
     * Registered at construction time, as the activity-result API requires this before the
     * fragment is created. When the document activity returns and pictureNowEnabled is set, the
     * next saved uri seen by the onCreate observer opens the gallery.
     */
    public final ActivityResultLauncher<Intent> documentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                LogUtil.d("MyTAG", "REQUEST_GOTO_DOCUMENT_BACK: " + pictureNowEnabled);
                if (pictureNowEnabled) {
                    openGalleryOnSave = true;
                }
            });
    /**
     * One thread, so module initialisation and orientation-listener enable/disable run in
     * submission order. onDestroy shuts it down.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * The first preview layout is applied directly. Later layouts animate with ChangeBounds.
     */
    public boolean firstPreviewLayout = true;
    /**
     * Device memory in megabytes, computed in onCreate and passed to SizeUtils.getDehazeScale. It
     * stays -1 until then.
     */
    public long totalMemoryMb = -1L;
    /**
     * Lets initMediacvModule run its body only once for the life of the fragment.
     */
    public boolean mediacvInitPending = true;
    /**
     * Set whenever the active lens changes. initZoomValue then shows the new ratio once and clears
     * it, and scale/zoom end keep the tip visible while it is set.
     */
    public boolean lensSwitched = false;
    /**
     * Null until onPrepared picks a lens. Once set, getCameraId reports the lens id instead of
     * cameraId.
     */
    public CameraLens cameraLens = null;
    /**
     * Percentage points of zoom per unit of pinch total. onScaleStart copies one of these two
     * values into zoomStep, the finer step on the wide lens.
     */
    public final float wideLensZoomStep = 0.02F;
    public final float defaultZoomStep = 0.09F;
    /**
     * zoomPercentage 0..100 maps linearly onto minZoomRatio..maxZoomRatio. During a pinch,
     * targetZoomPercentage tracks the gesture and is committed to zoomPercentage in onScaleEnd.
     */
    public float maxZoomRatio = 1.0F;
    public float minZoomRatio = 1.0F;
    public float zoomRatio = 1.0F;
    public float zoomPercentage = 0.0F;
    public float targetZoomPercentage = 0.0F;
    public float zoomStep = 0.09F;
    /**
     * Mirror of the key_mode_timed_burst preference, refreshed by every isBurstMode call and by
     * restoreValues.
     */
    public boolean burstModeEnabled = false;
    /**
     * True from the first burst shot until message 8. While set, enableShutterButton and enableUI
     * are ignored, and a shutter press in capture() ends the burst instead of shooting.
     */
    public boolean burstRunning = false;
    /**
     * Seconds until the next burst shot. It is reloaded from burstInterval after every picture and
     * counted down by message 9.
     */
    public int burstCountDown = 0;
    /**
     * Shots taken in the current burst. Message 8, storeValues and switchModeUi reset it to 0.
     */
    public final AtomicInteger burstShotCount = new AtomicInteger(0);
    /**
     * Shots per burst, or -1 for no limit (see onPictureTaken). The default 2 is replaced from
     * preferences in restoreValues.
     */
    public int burstTotal = Integer.parseInt("2");
    public int burstInterval = Integer.parseInt("1");
    /**
     * The fragment is both host and PermissionCallback, so request results come back through
     * allow, deny and deniAndNotAskAgain.
     */
    public final PermissionRequester permissionRequester = new PermissionRequester(this, this);

    // 提示信息
    public Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // 10 is the only message handled. initZoomValue sends it 500 ms after showing a
            // lens-switch ratio, and onScaleStart/onZoomStart remove it so the tip stays during
            // zooming.
            if (message.what == 10) {
                tipText.setVisibility(View.GONE);
            }
        }
    };

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // The nested checks act as a switch on what: 3 hides the countdown digit, 4 hides the
            // tip, 5 re-lays out the bottom bar, 7 and 8 show and hide the filter intensity bar.
            // lockExposure and readyOnView clear every pending message and post.
            if (what != 3) {
                if (what != 4) {
                    if (what == 5) {
                        bottomView.requestLayout();
                        return;
                    }
                    if (what != 7) {
                        if (what == 8 && photoMenu != null) {
                            photoMenu.hideFilterIntensityBar();
                            return;
                        }
                    } else if (photoMenu != null) {
                        photoMenu.showFilterIntensityBar();
                        return;
                    }
                } else if (tipText.getVisibility() == View.VISIBLE) {
                    tipText.setVisibility(View.GONE);
                    return;
                }
            } else if (countdownText.getVisibility() == View.VISIBLE) {
                countdownText.setVisibility(View.GONE);
            }
        }
    };

    // 倒计时拍摄和连拍
    public Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            LogUtil.d("CooCameraFragment", "handleMessage: " + message.what);
            // 5 starts a countdown, 6 is one per-second tick that ends by capturing or recording,
            // 9 is one tick between burst shots, 7 takes the next burst shot, and 8 ends a burst.
            switch (message.what) {
                case 5:
                    {
                        // Callers set countDownRemaining to 0 before sending 5. With a 3 s setting
                        // the ticks show 3, 2 and 1 a second apart, and the fourth tick, three
                        // seconds in, fires the capture.
                        if (countDownRemaining != 0) {
                            break;
                        }
                        countDownRemaining = takePictureCountDown;
                        sendEmptyMessage(6);
                        return;
                    }
                case 6:
                    {
                        LogUtil.d("CooCameraFragment",
                                "onSharedPreferenceChanged    mCountDownTimeLast="
                                + countDownRemaining + "  mTakePicturCountDown="
                                + takePictureCountDown);
                        // At zero, burst mode wins over the plain capture: the first shot is taken
                        // now and onPictureTaken schedules the rest.
                        if (countDownRemaining <= 0) {
                            countingDown = false;
                            if (isBurstMode()) {
                                if (cameraController != null) {
                                    burstRunning = true;
                                    burstCountDown = burstInterval;
                                    onPicture();
                                    return;
                                }
                                break;
                            }
                            // Modes 0, 3 and 4 take a still and modes 1 and 2 start recording. Any
                            // other mode value ends the countdown doing nothing.
                            if (currentMode != 0 && currentMode != 3 && currentMode != 4) {
                                if (currentMode != 1 && currentMode != 2) {
                                    break;
                                }
                                // Touch interception is released before recording so the bottom
                                // bar's stop and pause controls receive touches.
                                interceptLayout.setIsIntercept(false);
                                startVideoRecording();
                                return;
                            }
                            onPicture();
                            photoMenu.setCountDownRunning(false);
                            ifModeViewTips();
                            return;
                        }
                        // The sound plays only when the countdown-sound preference is on and the
                        // player has already been created.
                        if (countDownSoundEnabled && countdownPlayer != null) {
                            countdownPlayer.start();
                        }
                        countdownText.setText("" + countDownRemaining);
                        countdownText.setVisibility(View.VISIBLE);
                        // Auto-exposure is turned off again on every tick while exposureWasLocked
                        // holds, so the lock survives the countdown.
                        if (exposureWasLocked) {
                            cameraController.setAutoExposureEnabled(false);
                        }
                        // The digit hides 500 ms after it appears. Removing message 3 first
                        // restarts that timer on every tick instead of stacking hides.
                        uiHandler.removeMessages(3);
                        uiHandler.sendEmptyMessageDelayed(3, 500L);
                        countDownRemaining = countDownRemaining - 1;
                        sendEmptyMessageDelayed(6, 1000L);
                        return;
                    }
                // Sent by message 9 when the interval has run out. Without a controller the shot
                // is skipped and the burst stalls until another message arrives.
                case 7:
                    if (cameraController != null) {
                        burstRunning = true;
                        onPicture();
                        return;
                    }
                    break;
                // Ends a burst: clears all burst counters, hides the digit, unlocks the menu and
                // restores the mode tips.
                case 8:
                    burstRunning = false;
                    burstShotCount.set(0);
                    burstCountDown = 0;
                    countdownText.setVisibility(View.GONE);
                    photoMenu.setCountDownRunning(false);
                    ifModeViewTips();
                    return;
                case 9:
                    {
                        // Example with a 1 s interval: onPictureTaken sets burstCountDown to 1 and
                        // sends 9, which shows "1" and drops it to 0. One second later 9 sees 0
                        // and sends 7 for the next shot.
                        if (burstCountDown <= 0) {
                            sendEmptyMessage(7);
                            return;
                        }
                        if (countDownSoundEnabled && countdownPlayer != null) {
                            countdownPlayer.start();
                        }
                        countdownText.setText("" + burstCountDown);
                        countdownText.setVisibility(View.VISIBLE);
                        if (exposureWasLocked) {
                            cameraController.setAutoExposureEnabled(false);
                        }
                        uiHandler.removeMessages(3);
                        uiHandler.sendEmptyMessageDelayed(3, 500L);
                        burstCountDown = burstCountDown - 1;
                        sendEmptyMessageDelayed(9, 1000L);
                        return;
                    }
                default:
                    break;
            }
        }
    };

    public final PreviewGestures.OnTapListener tapListener = new PreviewGestures.OnTapListener() {
        @Override
        public void onTap(int x, int y) {
            // Reads the menu's current touch-capture switch on every tap, and a tap also closes an
            // open menu.
            if (photoMenu != null) {
                touchCaptureEnabled = photoMenu.isTouchCaptureEnabled();
                if (photoMenu.isMenuExpanded()) {
                    photoMenu.collapseMenu();
                }
            }
            // Tap-to-record needs the more-touch preference, focus-area support (only ever true on
            // camera 0), a video mode and an idle recorder.
            if (moreTouchEnabled && focusAreaSupported
                    && (currentMode == 1 || currentMode == 2)
                    && videoState == 1
                    && touchCaptureEnabled) {
                startVideoByCountDown();
            }
        }
    };

    public final MediaSaveViewModel.OnSavedListener savedCallback = new MediaSaveViewModel.OnSavedListener() {
        @Override
        public void onSaved(Uri uri) {
            // Goes through the fragment's runOnUiThread, which drops the work when the fragment is
            // not resumed.
            runOnUiThread(() -> {
                locationViewModel.refresh(requireActivity());
                // Only still saves outside burst mode open the gallery, and only when the
                // picture-now preference is on.
                if (currentMode != 2 && currentMode != 1 && pictureNowEnabled && !burstModeEnabled) {
                    lastSavedUri = uri;
                    gotoGalleryAndHideMenuView();
                }
            });
        }
    };

    public final MediaSaveViewModel.OnSavedListener videoSavedCallback = uri -> {};

    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // Kept so cameraCallback.getSurfaceTexture hands this texture to the controller for
            // the preview.
            previewSurfaceTexture = texture;
            if (cameraController != null) {
                cameraController.setPreviewSurfaceAvailable(true);
            }
            // Counts one of the latch's two events. The other comes from
            // livePhotoCallback.onTextureCreated.
            surfaceReadyLatch.countDown();
            try {
                // 预览与实况照片纹理都就绪后才启用实况照片
                if (surfaceReadyLatch.await(5L, TimeUnit.SECONDS) && livePhotoTexture != null) {
                    CameraPreferences.getInstance(requireContext()).putBoolean("key_live_photo_mode_enable", true);
                    return;
                }
                CameraPreferences.getInstance(requireContext()).putBoolean("key_live_photo_mode_enable", false);
                CameraPreferences.getInstance(requireContext()).putBoolean("key_live_photo_mode", false);
            } catch (Exception e) {
                Log.e("CooCameraFragment", "onSurfaceTextureAvailable: " + e);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (cameraController != null) {
                cameraController.setPreviewSurfaceAvailable(false);
            }
            previewSurfaceTexture = null;
            // Returning true tells TextureView to release the SurfaceTexture itself after this
            // call.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            previewSurfaceTexture = texture;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
    };

    /**
     * Needs two counts: the preview texture becoming available and the live-photo recorder
     * creating its texture.
     */
    public CountDownLatch surfaceReadyLatch = new CountDownLatch(2);
    /**
     * Created and released by the live-photo recorder. isLivePhotoMode requires it to be non-null,
     * so live photo is off without it.
     */
    public SurfaceTexture livePhotoTexture = null;
    public LivePhotoRecorder livePhotoRecorder = null;

    public final LivePhotoRecorder.Callback livePhotoCallback = new LivePhotoRecorder.Callback() {
        @Override
        public void onLivePhotoTakenError(Exception e) {
            // Undoes, on the main thread, the processing overlay and touch interception that
            // onPicture set up for a live-photo capture.
            requireActivity().runOnUiThread(() -> {
                Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                interceptLayout.setIsIntercept(false);
                processingText.setText("");
                processingOverlay.setVisibility(View.GONE);
            });
            LogUtil.e(e, "onLivePhotoTakenError: " + Thread.currentThread().getName());
        }

        @Override
        public boolean addExif(File source, File target) {
            // Returns true only when a location was available and a GPS-tagged copy of source was
            // written to target. A missing location or any exception returns false.
            LogUtil.d("LivePhoto", "addExif");
            try {
                Location location = locationMonitor.getLocation();
                if (location != null) {
                    LogUtil.d("LivePhoto", "addGpsTags");
                    // Also records the location so onLivePhotoTaken saves it with the picture.
                    lastLocation = location;
                    ExifData exif = ExifHelper.read(FileUtils.readBytes(source));
                    exif.setGpsLocation(location.getLatitude(), location.getLongitude());
                    exif.save(source.getAbsolutePath(), target.getAbsolutePath());
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e(e, "");
            }
            return false;
        }

        @Override
        public void onTextureReleased() {
            livePhotoTexture = null;
        }

        @Override
        public void onLivePhotoTaken(byte[] data, int width, int height) {
            LogUtil.d("LivePhoto", "onLivePhotoTaken: " + Thread.currentThread().getName());
            requireActivity().runOnUiThread(() -> {
                interceptLayout.setIsIntercept(false);
                processingText.setText("");
                processingOverlay.setVisibility(View.GONE);
            });
            // Under scoped storage a MediaStore relative path is passed, otherwise the absolute
            // save folder. onJpegResult makes the same choice.
            String path = MediaStoreHelper.scopedStorage ? "DCIM/Camera/" : pictureSavePath;
            long currentTimeMillis = System.currentTimeMillis();
            String title = CameraUtils.createTitle(currentTimeMillis);
            // Saved with orientation 0 and no EXIF object, unlike onJpegResult, which passes EXIF
            // with GPS tags.
            mediaSaveViewModel.savePicture(data, path, title, currentTimeMillis, lastLocation, width, height, 0, null,
                    savedCallback, contentResolver, "jpeg");
        }

        @Override
        public void onTextureCreated(SurfaceTexture texture) {
            livePhotoTexture = texture;
            surfaceReadyLatch.countDown();
        }
    };

    public final CameraController.Callback cameraCallback = new CameraController.Callback() {
        @Override
        public void onActiveFocusFinish() {
            LogUtil.d("isCanTouchPicture", "onActiveFocusFinish: " + touchCaptureEnabled);
            // Touch capture after a tap-focus: only in still modes, with touch capture on, no
            // manual setting and focus areas supported. The focus distance then returns to
            // automatic.
            if ((currentMode == 0 || currentMode == 3 || currentMode == 4)
                    && moreTouchEnabled && !judgePro()
                    && touchCaptureEnabled && focusAreaSupported) {
                capture();
            }
            focusDistance = -1;
            photoMenu.resetFocusDistance();
        }

        @Override
        public void onPictureTaken(byte[] data, int ignored) {
            // Rotation comes from the JPEG's EXIF and processing runs inside
            // imageProcessor.execute, so processPicture and dehazeProcess run there, not in this
            // callback.
            int rotation = ExifHelper.getRotation(ExifHelper.read(data));
            imageProcessor.execute(() -> processPicture(data, rotation));
            if (burstRunning) {
                burstCountDown = burstInterval;
                // Example with burstTotal 2: the first shot makes the count 1 and sends 9 for the
                // interval countdown; the second makes it 2 and sends 8 to end the burst. With -1
                // the burst never stops by count.
                if (burstTotal != -1 && burstShotCount.incrementAndGet() >= burstTotal) {
                    countDownHandler.sendEmptyMessage(8);
                    return;
                }
                countDownHandler.sendEmptyMessage(9);
            }
        }

        @Override
        public void onCameraOpened(int id) {
            LogUtil.d("TestPic",
                    "onCameraOpened: " + id + "mVideoState=" + videoState + "  mNowMode=" + currentMode);
            if (cameraController != null) {
                CameraParameters parameters = cameraController.getParameters();
                if (parameters != null) {
                    previewGestures.setCameraController(cameraController);
                    // The size preferences for this camera are refreshed before the preview
                    // starts, because applyPreviewInitialParams and applyVideoInitialParams read
                    // them back.
                    initializeSupportedPictureAndVideoSizes(cameraId, parameters);
                    // A camera that opens while the fragment is not resumed gets no preview here.
                    // Modes 0, 3 and 4 use photo capture, the others video.
                    if (isResumed()) {
                        if (currentMode != 0 && currentMode != 3 && currentMode != 4) {
                            cameraController.startPreview(false, CameraController.CaptureMode.VIDEO);
                            return;
                        }
                        cameraController.startPreview(false, CameraController.CaptureMode.PHOTO);
                    }
                }
            }
        }

        @Override
        public void onPreviewStarted(int id) {
            LogUtil.d("TestPic", "onPreviewStarted: " + currentMode);
            if (cameraController != null) {
                CameraParameters parameters = cameraController.getParameters();
                if (parameters != null) {
                    // initSupportValues sets the capability flags that initPreferenceInUiFragment
                    // reads when it prunes the menu preferences, so it stays ahead of
                    // updatePhotoMenu.
                    updateSpiritLevelView();
                    whetherShowWatermarkView();
                    updateAuxiliaryLineView();
                    initSupportValues(parameters);
                    updatePhotoMenu(parameters);
                    updateFocusView(parameters);
                    ifTimeLapseTip();
                    initZoomValue();
                    cameraPreview.requestRender();
                    updatePreviewEffect();
                }
            }
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return previewSurfaceTexture;
        }

        @Override
        public int getCameraId() {
            // Once a lens is chosen its id wins over cameraId. Wide and back lenses can therefore
            // have different ids while cameraId stays 0.
            if (cameraLens != null) {
                LogUtil.d("CooCameraFragmentTest", "CooCameraFragment.java--cameraLens.getId(): " + cameraLens.getId());
                return cameraLens.getId();
            }
            return cameraId;
        }

        @Override
        public void enableShutterButton(boolean enable) {
            LogUtil.d("CooCameraFragment", "enableShutterButton    enable=" + enable);
            // During a burst the controller cannot disable the shutter, so a press can still stop
            // the burst through capture().
            if (burstRunning) {
                return;
            }
            if (interceptLayout != null) {
                interceptLayout.setIsIntercept(!enable);
            }
            shutterEnabled = enable;
        }

        @Override
        public Context getContext() {
            return CooCameraFragment.this.getContext();
        }

        @Override
        public int getDisplayOrientation() {
            return 0;
        }

        @Override
        public FocusManager.FocusViewCallback getFocusIndicator() {
            return focusView;
        }

        @Override
        public Rect getPreviewRect() {
            Rect rect = new Rect();
            cameraPreview.getDrawingRect(rect);
            return rect;
        }

        @Override
        public void onShutter(boolean silent) {
            if (!silent && pictureSoundEnabled) {
                // Sound id 3 is passed to the shutter sound player. The sound is skipped when the
                // controller reports a silent shutter or the preference is off.
                shutterSound.play(3);
            }
        }

        @Override
        public boolean isUiReady() {
            return true;
        }

        @Override
        public void onControllerCreated(CameraController controller) {
            cameraController = controller;
        }

        @Override
        public void onError(int id, int error) {
            // Only error code -1 is handled, by relaunching the app's launch activity in a fresh
            // task. Other errors are ignored.
            if (error == -1) {
                restartAPP();
            }
        }

        @Override
        public void applyPictureParams(CameraController.PictureParams params) {
            params.orientation = orientation;
            try {
                Location location = locationMonitor.getLocation();
                if (location != null) {
                    // A copy is made so the monitor's own Location is not changed. Its time goes
                    // from milliseconds to seconds before being attached.
                    Location copy = new Location(location);
                    copy.setTime(copy.getTime() / 1000L);
                    params.location = copy;
                    lastLocation = copy;
                }
            } catch (Exception e) {
                LogUtil.e(e, "");
            }
            // The quality preference is a string such as "90". It is parsed and narrowed to a
            // byte, so values above 127 would wrap.
            String quality = CameraPreferences.readString(getActivity(), "pref_picture_quality", "90");
            Objects.requireNonNull(quality);
            params.jpegQuality = (byte) Integer.parseInt(quality);
        }

        @Override
        public void enableUI(boolean enable) {
            LogUtil.d("CooCameraFragment", "enableUI: " + enable);
            // During a burst the layout is left as is, matching enableShutterButton.
            if (!burstRunning && interceptLayout != null) {
                interceptLayout.setIsIntercept(!enable);
            }
        }

        @Override
        public void applyPreviewInitialParams(CameraController.PreviewParams params) {
            LogUtil.d("CooCameraFragment", "applyPreviewInitialParams");
            if (cameraController != null) {
                CameraParameters parameters = cameraController.getParameters();
                if (parameters != null) {
                    List previewSizes = parameters.getSupportedPreviewSizes();
                    String sizeText = CameraPreferences.readString(getActivity(),
                            cameraId == 1 ? "pref_photo_camera_size_front" : "pref_photo_size_back", null);
                    // Text shorter than three characters cannot hold a "WxH" size, so the first
                    // supported picture size is used instead.
                    if (sizeText != null && sizeText.length() >= 3) {
                        pictureSize = SizeUtils.parse(sizeText);
                    } else {
                        pictureSize = (CameraSize) parameters.getSupportedPictureSizes().get(0);
                    }
                    // The preview size is chosen for the picture's aspect ratio: a 4000x3000
                    // picture asks for a preview close to 1.333.
                    previewSize = CameraUtils.getOptimalPreviewSize(getActivity(), previewSizes,
                            (double) pictureSize.getWidth() / pictureSize.getHeight());
                    params.previewWidth = previewSize.getWidth();
                    params.previewHeight = previewSize.getHeight();
                    params.pictureWidth = pictureSize.getWidth();
                    params.pictureHeight = pictureSize.getHeight();
                    params.pictureFormat = ImageFormat.JPEG;
                    params.menuView = photoMenu;
                    // The preview view and the document detector receive height before width, and
                    // applyVideoInitialParams passes its size in the same order.
                    cameraPreview.setPreviewSize(previewSize.getHeight(), previewSize.getWidth());
                    LogUtil.d("ReadyTest", "mPreviewSize: " + previewSize);
                    // Live photo needs both the mode and a recorder. The recorder gets the preview
                    // size for photos and a video size of the same ratio, and otherwise the
                    // post-process texture is detached with null.
                    if (isLivePhotoMode() && livePhotoRecorder != null) {
                        CameraSize liveVideoSize = getOptimalVideoSizeForLivePhoto(parameters.getSupportedVideoSizes(),
                                previewSize);
                        LogUtil.d("ReadyTest", "photoSize4Live: " + previewSize);
                        LogUtil.d("ReadyTest", "videoSize4Live: " + liveVideoSize);
                        livePhotoRecorder.configure(previewSize.getWidth(), previewSize.getHeight(),
                                liveVideoSize.getWidth(), liveVideoSize.getHeight());
                        cameraController.setPostProcessTexture(livePhotoTexture);
                    } else {
                        LogUtil.d("ReadyTest", "setPostProcessTexture: null");
                        cameraController.setPostProcessTexture(null);
                    }
                    if (documentDetector != null) {
                        documentDetector.setDestinationSize(previewSize.getHeight(), previewSize.getWidth());
                    }
                    LogUtil.d("initializeTest", "mPreviewSize: " + previewSize);
                    LogUtil.d("initializeTest", "mPictureSize: " + pictureSize);
                    setPreviewParams(previewSize);
                }
            }
        }

        @Override
        public void applyVideoRecordingParams(CameraController.RecordingParams params) {
            int rotation = 0;
            // Example: a back sensor at 90 with the device at 270 gives (90 + 270) % 360 = 0, and
            // a front sensor at 270 with the device at 90 gives (270 - 90 + 360) % 360 = 180. An
            // orientation of -1 leaves 0.
            if (orientation != -1) {
                boolean front = 1 == cameraController.getFacing(cameraId);
                int sensorOrientation = cameraController.getSensorOrientation(cameraId);
                if (front) {
                    rotation = (sensorOrientation - orientation + 360) % 360;
                } else {
                    rotation = (sensorOrientation + orientation) % 360;
                }
            }
            // When the controller reports it handles orientation itself, the raw device
            // orientation is passed and the computed rotation is not used.
            params.orientationHint = cameraController.isOrientationHandled() ? orientation : rotation;
            try {
                Location location = locationMonitor.getLocation();
                if (location != null) {
                    Location copy = new Location(location);
                    copy.setTime(copy.getTime() / 1000L);
                    params.location = copy;
                    lastLocation = copy;
                }
            } catch (Exception e) {
                LogUtil.e(e, "");
            }
            // Mode 1 records normally and any other mode records time-lapse with capture rate 3,
            // which is the "x3" shown by ifTimeLapseTip.
            if (currentMode == 1) {
                params.mode = CameraController.RecordingMode.NORMAL;
            } else {
                params.mode = CameraController.RecordingMode.TIME_LAPSE;
                params.captureRate = 3;
            }
            // Scoped storage writes through a descriptor on a pending MediaStore entry; otherwise
            // the recorder writes to a file path. An IOException leaves params without a
            // descriptor.
            if (MediaStoreHelper.scopedStorage) {
                try {
                    videoPendingUri = MediaStoreHelper.createPendingVideo(contentResolver, "DCIM/Camera/", videoSize,
                            lastLocation);
                    LogUtil.d("CooCameraFragment", "applyVideoRecordingParams mVideoPendingUri:" + videoPendingUri);
                    videoFileDescriptor = contentResolver.openFileDescriptor(videoPendingUri, "w", null);
                    if (videoFileDescriptor != null) {
                        params.fileDescriptor = videoFileDescriptor.getFileDescriptor();
                    }
                } catch (IOException e) {
                    LogUtil.e(e, "");
                }
            } else {
                // generateVideoFilename also rebuilds videoContentValues, which onRecordingStopped
                // later hands to saveVideo.
                videoFilePath = generateVideoFilename(lastLocation);
                params.outputPath = videoFilePath;
            }
            params.audioEnabled = true;
            params.callback = recorderCallback;
        }

        @Override
        public void applyVideoInitialParams(CameraController.VideoParams params) {
            LogUtil.d("CooCameraFragment", "applyVideoInitialParams");
            if (cameraController != null) {
                CameraParameters parameters = cameraController.getParameters();
                if (parameters != null) {
                    String sizeText = CameraPreferences.readString(getActivity(),
                            cameraId == 1 ? "pref_video_camera_size_front" : "pref_video_camera_size_back", null);
                    // A saved per-camera size is preferred. Otherwise the first supported size is
                    // used, or 1280x720 when the device reports none.
                    if (sizeText != null && sizeText.length() >= 3) {
                        videoSize = SizeUtils.parse(sizeText);
                    } else {
                        List videoSizes = parameters.getSupportedVideoSizes();
                        if (videoSizes.isEmpty()) {
                            videoSize = new CameraSize(1280, 720);
                        } else {
                            videoSize = (CameraSize) videoSizes.get(0);
                        }
                    }
                    // In video modes the preview uses the recording size, so the preview and the
                    // recorder share one aspect ratio.
                    previewSize = videoSize;
                    params.videoWidth = videoSize.getWidth();
                    params.videoHeight = videoSize.getHeight();
                    params.previewWidth = videoSize.getWidth();
                    params.previewHeight = videoSize.getHeight();
                    cameraPreview.setPreviewSize(previewSize.getHeight(), previewSize.getWidth());
                    // Video modes never feed the live-photo texture.
                    cameraController.setPostProcessTexture(null);
                    if (documentDetector != null) {
                        documentDetector.setDestinationSize(previewSize.getHeight(), previewSize.getWidth());
                    }
                    LogUtil.d("initializeTest", "mPreviewSize: " + previewSize);
                    LogUtil.d("initializeTest", "mVideoSize: " + videoSize);
                    setPreviewParams(videoSize);
                }
            }
        }

        @Override
        public void onPrepared(CameraController controller) {
            cameraController = controller;
            LogUtil.d("CooCameraFragmentTest", "CooCameraFragment.java--onPrepared: " + cameraId);
            // Camera 0 uses the back lens and any other id the front lens. Tracking a lens changes
            // what getCameraId returns from now on.
            if (cameraId == 0) {
                cameraLens = LensManager.INSTANCE.getBackLens();
                return;
            }
            cameraLens = LensManager.INSTANCE.getFrontLens();
        }

        private void processPicture(byte[] data, int rotation) {
            List list = new ArrayList<>();
            // The rotation effect goes first in the chain, and the other effects follow in the
            // order they are added.
            Effect rotationEffect = new Effect(Effect.Type.ROTATION, requireContext());
            rotationEffect.setRotation(rotation);
            list.add(rotationEffect);
            // Each preview effect is copied before being resized to the picture size, so the
            // preview chain keeps its preview sizing.
            for (Effect effect : effects) {
                Effect copy = Effect.copyOf(effect);
                if (copy.isSizeRequired()) {
                    copy.setSize(pictureSize.getWidth(), pictureSize.getHeight(), false);
                }
                list.add(copy);
            }
            String hdrMode = CameraPreferences.getInstance(getContext()).getString("pref_hdr_mode", "no_hdr");
            // "hdr" selects normal HDR. Any other value except "no_hdr" selects the strong
            // variant.
            if (!hdrMode.equals("no_hdr")) {
                Effect hdrEffect = new Effect(Effect.Type.HDR, requireContext());
                hdrEffect.setStrongHdr(!hdrMode.equals("hdr"));
                list.add(hdrEffect);
            }
            // Mirroring applies only to camera 1 and only when the mirror preference is on.
            if (cameraId == 1 && mirrorEnabled) {
                Effect mirrorEffect = new Effect(Effect.Type.MIRROR, requireContext());
                mirrorEffect.setMirror(true);
                list.add(mirrorEffect);
            }
            // Dehaze replaces the JPEG bytes before the effect chain runs, so the other effects
            // act on the dehazed image.
            if (currentMode == 4) {
                data = dehazeProcess(data);
            }
            // The watermark is rendered for the current orientation and blended last, above every
            // other effect.
            if (isShowWatermarkView()) {
                Effect blendEffect = new Effect(Effect.Type.BLEND, requireContext());
                blendEffect.setBlendBitmap(waterMarkView.createBitmap(orientation), true);
                list.add(blendEffect);
            }
            // Document mode asks for RGBA output, which arrives in onRgbaResult. Every other mode
            // gets JPEG through onJpegResult.
            imageProcessor.process(data, new ArrayList<>(list),
                    currentMode == 3 ? ImageProcessor.OutputFormat.RGBA : ImageProcessor.OutputFormat.JPEG);
        }
    };

    public final VideoRecorder.Callback recorderCallback = new VideoRecorder.Callback() {
        public AudioManager.OnAudioFocusChangeListener audioFocusListener;
        public AudioManager audioManager;

        @Override
        public void abandonAudioFocus() {
            // Only focus taken by requestAudioFocus is abandoned. Without a prior request the
            // manager is null and nothing happens.
            AudioManager manager = audioManager;
            if (manager != null) {
                manager.abandonAudioFocus(audioFocusListener);
            }
        }

        @Override
        public void requestAudioFocus() {
            LogUtil.d("CooCameraFragment", "requestAudioFocus: ");
            Context context = CooCameraFragment.this.getContext();
            if (context != null) {
                // Transient focus on the music stream is requested with a listener that only logs
                // changes.
                audioFocusListener = focusChange -> LogUtil.d("CooCameraFragment", "onAudioFocusChange: ");
                AudioManager systemService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager = systemService;
                if (systemService != null) {
                    systemService.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
        }

        @Override
        public void onRecordingSurfaceCreated(Surface surface) {
            if (cameraPreview != null) {
                // The recording surface becomes an extra output of the preview renderer, so
                // recorded frames pass through the same effect chain as the preview.
                cameraPreview.addOutputSurface(surface, false);
            }
        }

        @Override
        public void onRecordingStopped(VideoRecorder.StopState state) {
            // A stop in the error state saves nothing (under scoped storage its pending entry is
            // deleted), but still falls through to switchToCameraMode.
            if (state != VideoRecorder.StopState.VIDEO_STOP_ERROR_STATE) {
                if (!MediaStoreHelper.scopedStorage) {
                    // Without scoped storage the file must exist and be non-empty before it is
                    // saved. These three early returns leave before switchToCameraMode.
                    if (videoFilePath == null) {
                        return;
                    }
                    File file = new File(videoFilePath);
                    if (!file.exists()) {
                        LogUtil.d("CooCameraFragment", "Invalid file");
                        videoContentValues = null;
                        return;
                    }
                    long length = file.length();
                    long duration = 0L;
                    if (length <= 0L) {
                        LogUtil.d("CooCameraFragment", "Invalid file");
                        videoContentValues = null;
                        return;
                    }
                    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                        retriever.setDataSource(videoFilePath);
                        // Duration is in milliseconds as reported by the metadata key. It stays 0
                        // if reading fails with IOException or the file reports no duration.
                        String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (durationText != null) {
                            // The duration is parsed from the metadata text as milliseconds, e.g.
                            // "5230" gives 5230.
                            duration = Long.parseLong(durationText);
                        }
                        retriever.release();
                    } catch (IOException e) {
                        LogUtil.e(e, "");
                    }
                    mediaSaveViewModel.saveVideo(videoFilePath, duration, videoContentValues, videoSavedCallback,
                            contentResolver);
                } else {
                    // The descriptor is closed before the pending entry is published.
                    closeVideoFileDescriptor();
                    mediaSaveViewModel.publishVideo(videoPendingUri, contentResolver, videoSavedCallback);
                }
            } else if (MediaStoreHelper.scopedStorage) {
                closeVideoFileDescriptor();
                if (videoPendingUri != null) {
                    contentResolver.delete(videoPendingUri, null, null);
                }
            }
            switchToCameraMode();
        }

        @Override
        public void onRecordingSurfaceReleased(Surface surface) {
            if (cameraPreview != null) {
                cameraPreview.removeOutputSurface(surface);
            }
        }

        @Override
        public void onRecordingTimeUpdate(long elapsed) {
            // The bottom bar stays intercepted until the first update with elapsed time above
            // zero, so a stop cannot be pressed at zero.
            bottomView.setIsIntercept(elapsed <= 0L);
            recordingTimeText.setText(CameraUtils.formatDuration(elapsed, false, true));
            // Each update flips the red dot between visible and invisible, so it blinks at the
            // rate of the time updates.
            recordingDot.setVisibility(recordingDot.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    };

    public final PhotoMenu.Callback menuCallback = new PhotoMenu.Callback() {
        @Override
        public void openSettings() {
            CooCameraFragment.this.startActivity(new Intent(requireActivity(), SettingActivity.class));
        }

        @Override
        public void onDehazeModeClick() {
            switchModeUi(4);
        }

        @Override
        public void onValueChange(String key, Object value) {
            switch (key) {
                case "pref_camera_focus_distance_key":
                    {
                        Integer distance = (Integer) value;
                        focusDistance = distance;
                        if (cameraController == null) {
                            break;
                        }
                        // -1 returns to continuous autofocus. Any other value is manual: for
                        // example 50 with minFocusDistance 10 gives 50 * 10 / 100 = 5.0.
                        if (distance.intValue() == -1) {
                            CaptureSettings settings = cameraController.getSettings();
                            if (settings != null) {
                                settings.setFocusMode(CameraParameters.FocusMode.CONTINUOUS_PICTURE);
                                cameraController.applySettings(settings);
                            }
                            break;
                        }
                        CaptureSettings settings = cameraController.getSettings();
                        if (settings != null) {
                            settings.setFocusMode(CameraParameters.FocusMode.MANUAL);
                            float minFocusDistance = cameraController.getParameters().getMinFocusDistance();
                            settings.setFocusDistance(distance.intValue() * minFocusDistance / 100.0F);
                            cameraController.applySettings(settings);
                        }
                        break;
                    }
                case "pref_camera_flash_mode_key":
                    {
                        LogUtil.d("CooCameraFragmentTest", "CooCameraFragment.java--KEY_FLASH_MODE: ");
                        if (cameraController == null) {
                            break;
                        }
                        CaptureSettings settings = cameraController.getSettings();
                        if (settings != null) {
                            // A device without flash always gets flash OFF, whatever value the
                            // menu sent.
                            if (flashSupported) {
                                settings.setFlashMode((CameraParameters.FlashMode) value);
                            } else {
                                settings.setFlashMode(CameraParameters.FlashMode.OFF);
                            }
                            cameraController.applySettings(settings);
                        }
                        break;
                    }
                case "pref_camera_white_balance_key":
                    {
                        CameraParameters.WhiteBalance balance = (CameraParameters.WhiteBalance) value;
                        whiteBalance = balance;
                        if (cameraController == null) {
                            break;
                        }
                        CaptureSettings settings = cameraController.getSettings();
                        if (settings != null) {
                            settings.setWhiteBalance(balance);
                            cameraController.applySettings(settings);
                        }
                        break;
                    }
                case "pref_spirit_level":
                    updateSpiritLevelView();
                    break;
                case "key_live_photo_mode":
                    LogUtil.d("ReadyTest", "KEY_LIVE_PHOTO_MODE");
                    // Manual settings are reset and, in photo mode, the preview restarts so
                    // applyPreviewInitialParams attaches or detaches the live-photo texture.
                    resetProParams();
                    if (cameraController != null && currentMode == 0) {
                        cameraController.restartPreview(false, CameraController.CaptureMode.PHOTO);
                    }
                    break;
                case "pref_camera_scene_mode_key":
                    {
                        CameraParameters.SceneMode mode = (CameraParameters.SceneMode) value;
                        sceneMode = mode;
                        if (cameraController == null) {
                            break;
                        }
                        LogUtil.d("ISOError", "onValueChange   mSceneMode=" + sceneMode);
                        CaptureSettings settings = cameraController.getSettings();
                        if (settings == null) {
                            break;
                        }
                        settings.setSceneMode(mode);
                        cameraController.applySettings(settings);
                        break;
                    }
                case "pref_camera_id_key":
                    {
                        // Touches are intercepted and the overlays hidden while the camera
                        // switches, and the preview re-lays them out after it restarts.
                        interceptLayout.setIsIntercept(true);
                        resetProParams();
                        auxiliaryLineView.hide();
                        spiritLevelView.hide();
                        waterMarkView.hide();
                        cameraPreview.setEffects(new ArrayList<>(effects));
                        // Toggles 0 to 1 and back. When a lens is tracked, the lens for the new
                        // side is chosen and its id is passed to switchCamera.
                        cameraId = (cameraId + 1) % 2;
                        zoomRatio = 1.0F;
                        if (cameraController != null) {
                            if (cameraLens != null) {
                                if (cameraId == 0) {
                                    cameraLens = LensManager.INSTANCE.getBackLens();
                                } else {
                                    cameraLens = LensManager.INSTANCE.getFrontLens();
                                }
                                cameraController.switchCamera(cameraLens.getId());
                                break;
                            }
                            cameraController.switchCamera(cameraId);
                        }
                        break;
                    }
                case "pref_camera_exposure_time_key":
                    {
                        if (cameraController == null) {
                            break;
                        }
                        // The value is taken as the exposure time and marks a manual setting in
                        // judgePro whenever it is above 0.
                        Long time = (Long) value;
                        exposureTime = time;
                        LogUtil.d("KEY_EXPOSURE_TIME", "  mExposure=" + exposureTime);
                        CaptureSettings settings = cameraController.getSettings();
                        settings.setExposureTime(time);
                        cameraController.applySettings(settings);
                        break;
                    }
                case "pref_camera_iso_key":
                    {
                        CameraParameters.IsoValue iso = (CameraParameters.IsoValue) value;
                        isoValue = iso;
                        if (cameraController == null) {
                            break;
                        }
                        CaptureSettings settings = cameraController.getSettings();
                        LogUtil.d("ISOError", "onValueChange   mIsoValue=" + isoValue);
                        if (settings != null) {
                            settings.setIso(iso);
                            cameraController.applySettings(settings);
                        }
                        break;
                    }
                case "pref_camera_picture_ratio_key":
                    {
                        CharSequence sizeText = (CharSequence) value;
                        LogUtil.d("initializeTest", "KEY_PICTURE_SIZE -- sizeStr: " + sizeText);
                        if (sizeText != null) {
                            interceptLayout.setIsIntercept(true);
                            resetProParams();
                            // The chosen size is saved under the per-camera key that
                            // applyPreviewInitialParams reads on the restart that follows. Text
                            // shorter than three characters falls back to the first supported size
                            // there.
                            CameraPreferences.saveString(CooCameraFragment.this.getContext(),
                                    cameraId == 1 ? "pref_photo_camera_size_front" : "pref_photo_size_back",
                                    String.valueOf(sizeText));
                            waterMarkView.hide();
                            spiritLevelView.hide();
                            auxiliaryLineView.hide();
                            cameraPreview.setEffects(new ArrayList<>(effects));
                            cameraController.restartPreview(false, CameraController.CaptureMode.PHOTO);
                        }
                        break;
                    }
                default:
                    break;
            }
        }

        @Override
        public void onTimeLapseModeClick() {
            switchModeUi(2);
        }

        @Override
        public void onFilterIntensityChanged(float intensity) {
            applyEffect(filterGroupIndex, filterIndex, intensity);
        }

        @Override
        public void setTopBarBackground(int resId) {
            statusBarView.setBackgroundResource(resId);
        }

        @Override
        public void showFilterPanel() {
            // A new panel is created each time, opened at the current group and filter, and
            // hideFilterPanel removes it.
            filterFragment = new FilterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("FIRST_LEVEL_SELECTED_POSITION", filterGroupIndex);
            bundle.putInt("SECOND_LEVEL_SELECTED_POSITION", filterIndex);
            filterFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R$id.filter_container, filterFragment).commit();
        }

        @Override
        public void onDocumentModeClick() {
            switchModeUi(3);
        }

        @Override
        public void hideFilterPanel() {
            if (filterFragment != null) {
                getChildFragmentManager().beginTransaction().remove(filterFragment).commit();
                filterFragment = null;
            }
        }

        @Override
        public void showProTips() {
            hideModeViewTips();
            proTipsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void updateModeTips(boolean show) {
            // Whether the tips are shown or hidden, the menu is told the mode, camera and manual
            // state.
            if (show) {
                ifModeViewTips();
            } else {
                hideModeViewTips();
            }
            if (photoMenu != null) {
                photoMenu.updateModeState(currentMode, cameraId, judgePro());
            }
        }

        @Override
        public void showUnsupportedTip() {
            ToastUtil.show(requireActivity(), R$string.feature_unsupported);
        }
    };

    private void adjustStatusBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The view's height tracks the status-bar inset, and onWindowInsetsChanged repeats this
        // whenever the insets change.
        layoutParams.height = windowInsetsModel.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
    }

    private void applyCameraZoomParams(Float ratio) {
        CameraController controller = cameraController;
        if (controller != null) {
            CaptureSettings settings = controller.getSettings();
            if (settings != null) {
                // The ratio is sent as is. updateZoomRatio has already mapped it onto the active
                // lens.
                settings.setZoomRatio(ratio);
                cameraController.applySettings(settings);
            }
        }
    }

    private void capture() {
        PermissionGroups groups = PermissionGroups.INSTANCE;
        // Storage permissions are always needed, and live-photo mode also needs the microphone.
        List<String> permissions = new ArrayList<>(Arrays.asList(groups.getStoragePermissions()));
        if (isLivePhotoMode()) {
            permissions.add("android.permission.RECORD_AUDIO");
        }
        if (PermissionUtils.hasPermissions(requireActivity(), permissions.toArray(new String[0]))) {
            LogUtil.d("ISOError", "capture");
            // Does nothing while the shutter is disabled. During a burst a press ends the burst
            // instead of shooting.
            if (shutterEnabled) {
                if (burstRunning) {
                    countDownHandler.removeCallbacksAndMessages(null);
                    countDownHandler.sendEmptyMessage(8);
                    return;
                }
                int mode = currentMode;
                // Only still modes start a countdown here; video modes go through
                // startVideoByCountDown. A fast repeat press is ignored.
                if (mode == 0 || mode == 3 || mode == 4) {
                    if (!countDownHandler.hasMessages(5) && !countDownHandler.hasMessages(6)) {
                        if (!ClickGuard.isFastClick()) {
                            LogUtil.d("CooCameraFragment", "NowMode == Constants.NOW_MODE_CAMERA");
                            countingDown = true;
                            interceptLayout.setIsIntercept(false);
                            countDownRemaining = 0;
                            photoMenu.setCountDownRunning(true);
                            countDownHandler.removeCallbacksAndMessages(null);
                            countDownHandler.sendEmptyMessage(5);
                            hideModeViewTips();
                            return;
                        }
                    } else {
                        // A press during a countdown sets the count to 0 and sends the zero tick
                        // at once, so the capture fires without waiting out the remaining seconds.
                        countDownRemaining = 0;
                        countDownHandler.removeCallbacksAndMessages(null);
                        countDownHandler.sendEmptyMessage(6);
                    }
                }
            }
            return;
        }
        // The dialog lists only the missing groups, and confirming requests just those
        // permissions.
        ArrayList items = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        if (!PermissionUtils.hasPermissions(requireActivity(), groups.getStoragePermissions())) {
            items.add(new PermissionItem(PermissionIcons.storage, PermissionStrings.storage_title,
                    PermissionStrings.storage_description));
            missing.addAll(Arrays.asList(groups.getStoragePermissions()));
        }
        if (isLivePhotoMode() && !PermissionUtils.hasPermissions(requireActivity(), "android.permission.RECORD_AUDIO")) {
            items.add(new PermissionItem(PermissionIcons.microphone, PermissionStrings.microphone_title,
                    PermissionStrings.microphone_description));
            missing.add("android.permission.RECORD_AUDIO");
        }
        PermissionDialogs.create(requireActivity(), R$string.permission_dialog_title, new ArrayList<>(items),
                new PermissionDialogs.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        permissionRequester.request(requireActivity(), missing.toArray(new String[0]));
                    }
                }).show();
    }

    private boolean checkModulesInstalled(int mode) {
        String module;
        // Only modes 3 and 4 depend on the downloadable "mediacv" module, so every other mode
        // passes at once.
        if (mode != 3 && mode != 4) {
            module = null;
        } else {
            module = "mediacv";
        }
        if (module == null) {
            return true;
        }
        DynamicManager manager = DynamicManager.INSTANCE;
        // false keeps the current mode: while downloading, while pending, or when not installed (a
        // download dialog is offered). An installed module is initialised before true is returned.
        if (manager.isDownloading(module)) {
            return false;
        }
        if (manager.getModuleState(module) instanceof DynamicManager.ModuleState.NotInstalled) {
            createDownloadModuleDialog(module);
            return false;
        }
        if (manager.getModuleState(module) instanceof DynamicManager.ModuleState.Pending) {
            return false;
        }
        initOnDemandModule();
        return true;
    }

    private void createDownloadModuleDialog(String module) {
        new DownloadDialogFragment()
                .showDialog(module, () -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                (messageRes, showMessage) -> {
                    if ((Boolean) showMessage) {
                        Toast.makeText(getContext(), ((Integer) messageRes).intValue(), Toast.LENGTH_SHORT).show();
                    }
                    return Unit.INSTANCE;
                }, getChildFragmentManager(), "DownloadDialogFragment");
    }

    private byte[] dehazeProcess(byte[] data) {
        // Runs inside imageProcessor.execute, so the processing text is posted to the main looper
        // through tipHandler.
        interceptLayout.setIsIntercept(true);
        Handler handler = tipHandler;
        if (handler != null) {
            handler.post(() -> {
                processingText.setText(R$string.dehaze_processing);
                processingOverlay.setVisibility(View.VISIBLE);
            });
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        LogUtil.d("optimalDehazeRatio",
                "CooCameraFragment.java--srcBitmap: " + bitmap.getWidth() + " " + bitmap.getHeight());
        // Example: a 4000x3000 image with ratio 0.5 is scaled to 2000x1500 before dehazing. A
        // ratio of 1 or more keeps the decoded size.
        float ratio = SizeUtils.getDehazeScale(getContext(), totalMemoryMb, bitmap);
        LogUtil.d("optimalDehazeRatio", "CooCameraFragment.java--ratio: " + ratio);
        // 内存不足时先缩小图片
        if (ratio < 1.0F) {
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // documentDetector must be loaded, which entering mode 4 through checkModulesInstalled
        // ensures. The suspend call uses a continuation whose resumeWith ignores results, so only
        // a value returned directly is used.
        Bitmap result = (Bitmap) documentDetector.process(bitmap, new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return Dispatchers.getIO();
            }

            @Override
            public void resumeWith(Object value) {}
        });
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A null result produces an empty byte array, not the original image.
        if (result != null) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        return stream.toByteArray();
    }

    private void filterSupportedAspectRatio(IconListPreference preference, List<CameraSize> sizes) {
        if (getContext() != null) {
            AspectRatio defaultRatio = AspectRatio.fromContext(getContext());
            ArrayList values = new ArrayList<>();
            ArrayList names = new ArrayList<>();
            ArrayList sizeTexts = new ArrayList<>();
            ArrayList icons = new ArrayList<>();
            // Sizes with no aspect ratio are left out of the groups.
            SizeGroups groups = new SizeGroups();
            for (CameraSize size : sizes) {
                AspectRatio ratio = size.aspectRatio;
                if (ratio != null) {
                    groups.put(ratio, size);
                }
            }
            // 按每种比例的最大尺寸从大到小排列
            while (!groups.isEmpty()) {
                AspectRatio selected = null;
                int maxArea = 0;
                AspectRatio largest = null;
                for (AspectRatio ratio : (Set<AspectRatio>) groups.keySet()) {
                    CameraSize first = (CameraSize) groups.get(ratio).get(0);
                    int area = first.getWidth() * first.getHeight();
                    if (area > maxArea) {
                        largest = ratio;
                        maxArea = area;
                    }
                }
                List group = groups.remove(largest);
                // The device's default ratio always gets an entry, with the 16:9 icon if it is
                // 16:9 and the full-screen icon otherwise. Other ratios appear only if they are
                // 16:9, 4:3 or 1:1.
                if (defaultRatio == largest) {
                    icons.add(Integer.valueOf(largest == AspectRatio.SixteenNine ? R$drawable.ic_ratio_16_9 : R$drawable.ic_ratio_full));
                    selected = largest;
                } else {
                    switch (largest) {
                        case SixteenNine:
                            {
                                icons.add(Integer.valueOf(R$drawable.ic_ratio_16_9));
                                selected = largest;
                                break;
                            }
                        case FourThree:
                            {
                                icons.add(Integer.valueOf(R$drawable.ic_ratio_4_3));
                                selected = largest;
                                break;
                            }
                        case OneOne:
                            {
                                icons.add(Integer.valueOf(R$drawable.ic_ratio_1_1));
                                selected = largest;
                                break;
                            }
                        default:
                            break;
                    }
                }
                if (selected != null) {
                    CameraSize size = (CameraSize) group.get(0);
                    // The entry value is the ratio's ordinal, and its summary is the group's first
                    // size as "WxH", for example "4000x3000".
                    values.add(String.valueOf(selected.ordinal()));
                    sizeTexts.add(size.getWidth() + "x" + size.getHeight());
                    if (selected.getName(getContext()) != null) {
                        names.add(selected.getName(getContext()));
                    }
                }
            }
            CharSequence[] entries = (CharSequence[]) names.toArray(new CharSequence[names.size()]);
            for (int i = 0; i < entries.length; i++) {
                LogUtil.d("PreferenceGrounp", "  entri=" + entries[i]);
            }
            preference.setEntries(entries);
            CharSequence[] entryValues = (CharSequence[]) values.toArray(new CharSequence[values.size()]);
            for (int i = 0; i < entryValues.length; i++) {
                LogUtil.d("PreferenceGrounp", "  entryValue=" + entryValues[i]);
            }
            preference.setEntryValues(entryValues);
            CharSequence[] summaries = (CharSequence[]) sizeTexts.toArray(new CharSequence[values.size()]);
            preference.setSummaries(summaries);
            int[] iconIds = new int[icons.size()];
            for (int i = 0; i < icons.size(); i++) {
                iconIds[i] = (Integer) icons.get(i);
            }
            preference.setIconIds(iconIds);
            // Selects the entry whose ratio matches pictureSize, which applyPreviewInitialParams
            // sets. When none matches, the selection is left unchanged.
            for (int i = 0; i < entryValues.length; i++) {
                int ordinal = Integer.valueOf(String.valueOf(entryValues[i]));
                if (AspectRatio.values()[ordinal] == pictureSize.aspectRatio) {
                    LogUtil.d("PreferenceGrounp",
                            "filterSupportedAspectRatio    CurrentIndex=" + i + "  value=" + summaries[i]);
                    preference.setValueIndex(i);
                    return;
                }
            }
        }
    }

    private String formatZoomRatioText(float ratio) {
        // Truncates to tenths: 2.0 gives "2x", 1.57 gives 15 and "1.5x", and 0.6 gives "0.6x".
        int tenths = (int) (ratio * 10.0F);
        if (tenths % 10 == 0) {
            return tenths / 10 + "x";
        }
        return tenths / 10.0F + "x";
    }

    private String generateVideoFilename(Location location) {
        long currentTimeMillis = System.currentTimeMillis();
        // The title is "VIDEO_" plus date, underscore, then hours, minutes, seconds and
        // milliseconds, so recordings started in different milliseconds get different names.
        String title = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Long.valueOf(currentTimeMillis));
        String displayName = title + ".mp4";
        String path = pictureSavePath + "/" + displayName;
        videoContentValues = new ContentValues(9);
        videoContentValues.put("title", title);
        videoContentValues.put("_display_name", displayName);
        videoContentValues.put("datetaken", Long.valueOf(currentTimeMillis));
        // date_modified is stored in seconds while datetaken keeps milliseconds.
        videoContentValues.put("date_modified", Long.valueOf(currentTimeMillis / 1000L));
        videoContentValues.put("mime_type", "video/mp4");
        videoContentValues.put("_data", path);
        // Reads videoSize, so applyVideoInitialParams must have chosen it before recording starts.
        videoContentValues.put("resolution", videoSize.getWidth() + "x" + videoSize.getHeight());
        if (location != null) {
            videoContentValues.put("latitude", Double.valueOf(location.getLatitude()));
            videoContentValues.put("longitude", Double.valueOf(location.getLongitude()));
        }
        return path;
    }

    private Effect getCurrentFilterEffect(FilterFragment.FilterOption option, float intensity) {
        Effect effect = new Effect(option.getEffectType(), requireContext());
        // LUT filters get the option's LUT resource and the intensity. Other filters ignore the
        // intensity and, when they need a size, use the scaled texture size from layoutPreview.
        if (effect.getType() == Effect.Type.LUT) {
            effect.setLut(requireContext().getResources(), option.getLutResource(), true);
            effect.setIntensity(intensity);
            return effect;
        }
        if (effect.isSizeRequired()) {
            effect.setSize(textureWidth, textureHeight, true);
        }
        return effect;
    }

    private Effect getDarkCornerEffect() {
        if (CameraPreferences.getInstance(getContext()).getBoolean("dark_corner", false)) {
            int mode = currentMode;
            // The vignette is never added in document or dehaze mode, even with the preference on.
            if (mode != 3 && mode != 4) {
                return new Effect(Effect.Type.DARK_CORNER, requireContext());
            }
        }
        return null;
    }

    /**
     * Returns the first effect in list order whose type matches any of the given types, or null.
     */
    private Effect getEffect(List<Effect> list, Effect.Type... types) {
        for (Effect effect : list) {
            for (Effect.Type type : types) {
                if (effect.getType() == type) {
                    return effect;
                }
            }
        }
        return null;
    }

    private Effect getEffectByCameraMode() {
        return new Effect(Effect.Type.ORIGINAL, requireContext());
    }

    private String getOptimalSizeText(List<CameraSize> sizes, String savedText) {
        // Example: a saved 4000x3000 that is not supported falls back to the first supported size
        // with the same ratio, then to sizes.get(0). sizes must not be empty.
        if (savedText != null && savedText.length() >= 3) {
            CameraSize saved = SizeUtils.parse(savedText);
            String sameRatioText = "";
            for (CameraSize size : sizes) {
                if (saved.aspectRatio == size.aspectRatio && sameRatioText.isEmpty()) {
                    sameRatioText = SizeUtils.toText(size);
                }
                if (saved.getWidth() == size.getWidth() && saved.getHeight() == size.getHeight()) {
                    return SizeUtils.toText(size);
                }
            }
            if (!sameRatioText.isEmpty()) {
                return sameRatioText;
            }
        }
        return SizeUtils.toText(sizes.get(0));
    }

    private CameraSize getOptimalVideoSizeForLivePhoto(List<CameraSize> sizes, CameraSize photoSize) {
        LogUtil.d("applyPreviewInitialParams", "getOptimalVideoSizeForLivePhoto: ");
        CameraSize maxSize = new CameraSize(1920, 1080);
        for (CameraSize size : sizes) {
            // Takes the first size in list order with the photo's ratio that fits within
            // 1920x1080. If none fits, the photo size itself is returned.
            if (size.aspectRatio == photoSize.aspectRatio && size.getWidth() <= maxSize.getWidth()
                    && size.getHeight() <= maxSize.getHeight()) {
                return size;
            }
        }
        return photoSize;
    }

    private String getSavePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    }

    private void gotoGallery(String path, Uri uri) {
        GalleryLauncher.open(requireContext(), uri, path, false);
    }

    private void hideModeViewTips() {
        proTipsLayout.setVisibility(View.GONE);
        modeTipsLayout.setVisibility(View.GONE);
        burstTipsLayout.setVisibility(View.GONE);
    }

    private void ifModeViewTips() {
        LogUtil.d("ProTest", "mIsPro: " + judgePro());
        // While a burst or countdown runs, every tip stays hidden.
        if (!burstRunning && !countingDown) {
            if (judgePro()) {
                proTipsLayout.setVisibility(View.VISIBLE);
            } else {
                proTipsLayout.setVisibility(View.GONE);
            }
            int mode = currentMode;
            if (mode != 3 && mode != 4) {
                modeTipsLayout.setVisibility(View.GONE);
            } else {
                // Only document and dehaze modes have a mode tip, and tapping it returns to photo
                // mode.
                modeTipsText.setText(mode == 3 ? R$string.document_mode_tip : R$string.dehaze_mode_tip);
                modeTipsLayout.setVisibility(View.VISIBLE);
            }
            initBurstView();
            return;
        }
        hideModeViewTips();
    }

    private void ifTimeLapseTip() {
        if (currentMode == 2) {
            if (getContext() != null) {
                Resources resources = getContext().getResources();
                tipText.setVisibility(View.VISIBLE);
                // Shown only in time-lapse mode and hidden 2.5 s later by a posted runnable.
                String tip = resources.getString(R$string.time_lapse_tip) + "\n" + resources.getString(R$string.time_lapse_speed) + "\uff1ax3";
                tipText.setText(tip);
                tipHandler.postDelayed(() -> tipText.setVisibility(View.GONE), 2500L);
            }
            return;
        }
        tipText.setVisibility(View.GONE);
    }

    private void initBurstView() {
        LogUtil.d("ProTest", "mIsBursting: " + burstRunning);
        // The burst tip shows only while burst mode applies and no burst is running.
        if (isBurstMode() && !burstRunning) {
            burstTipsLayout.setVisibility(View.VISIBLE);
            return;
        }
        burstTipsLayout.setVisibility(View.GONE);
    }

    private void initMediacvModule() {
        if (mediacvInitPending) {
            mediacvInitPending = false;
            // The module class is loaded on the calling thread. Model setup then runs on
            // backgroundExecutor, with the fragment passed as listener so onTextureAvailable
            // receives the detector's texture.
            documentDetector = (MediacvApi) DynamicManager.INSTANCE.loadModule(DynamicManager.MEDIACV_DETECTOR_CLASS);
            backgroundExecutor.execute(() -> {
                if (documentDetector != null) {
                    if (getContext() != null) {
                        documentDetector.initMediacvModel(getContext(), this, this);
                    }
                    CameraSize size = previewSize;
                    if (size != null) {
                        // Height is passed before width, as in the preview setup callbacks.
                        // Without a preview size yet, applyPreviewInitialParams sets the size
                        // later.
                        documentDetector.setDestinationSize(size.getHeight(), previewSize.getWidth());
                    }
                    documentDetector.bindDetectorView(documentsShapeView);
                }
            });
        }
    }

    private void initOnDemandModule() {
        if (getContext() != null
                && DynamicManager.INSTANCE.getModuleState("mediacv") instanceof DynamicManager.ModuleState.Installed) {
            initMediacvModule();
        }
    }

    private void initPreferenceInUiFragment(PreferenceGroup group, int id, CameraParameters parameters) {
        CameraController controller = cameraController;
        // Prunes menu preferences to what the device and mode support. A device with fewer than
        // two cameras loses the camera switch.
        if (controller != null && controller.getCameraCount() < 2) {
            group.removePreference("pref_camera_id_key");
        }
        if (!flashSupported) {
            group.removePreference("pref_camera_flash_mode_key");
        }
        LogUtil.d("dsadasdas", "cameraId=" + id + "  mFocusAreaSupported=" + focusAreaSupported);
        // The manual group is dropped whole when no manual control is supported, otherwise only
        // the unsupported items are removed.
        if (!sceneModeSupported && !isoSupported && !apertureSupported && !whiteBalanceSupported
                && !exposureTimeSupported) {
            group.removePreference("pref_camera_manual_key");
        } else {
            PreferenceGroup manualGroup = (PreferenceGroup) group.findPreference("pref_camera_manual_key");
            if (!isoSupported) {
                manualGroup.removePreference("pref_camera_iso_key");
            }
            if (!apertureSupported) {
                manualGroup.removePreference("pref_camera_focus_distance_key");
            }
            if (!whiteBalanceSupported) {
                manualGroup.removePreference("pref_camera_white_balance_key");
            }
            if (!sceneModeSupported) {
                manualGroup.removePreference("pref_camera_scene_mode_key");
            }
            if (!exposureTimeSupported) {
                manualGroup.removePreference("pref_camera_exposure_time_key");
            } else {
                PhotoMenu menu = photoMenu;
                if (menu != null) {
                    // The upper bound is passed before the lower one.
                    menu.setExposureTimeRange((Long) exposureTimeRange.getUpper(), (Long) exposureTimeRange.getLower());
                }
            }
        }
        int mode = currentMode;
        // Video modes have no manual, filter, ratio, camera-switch or more menus.
        if (mode == 1 || mode == 2) {
            group.removePreference("pref_camera_manual_key");
            group.removePreference("pref_camera_filter_mode_key");
            group.removePreference("pref_camera_picture_ratio_key");
            group.removePreference("pref_camera_id_key");
            group.removePreference("pref_photo_more_key");
        }
        IconListPreference preference = (IconListPreference) group.findPreference("pref_camera_picture_ratio_key");
        if (preference != null && parameters != null) {
            SizeLimit limit = DeviceConfig.getPictureSizeLimit();
            List sizes = parameters.getSupportedPictureSizes();
            Collections.sort(sizes);
            // The ratio menu is built from the same limited and filtered size list that
            // initializeSupportedPictureSizes stores.
            filterSupportedAspectRatio(preference, SizeUtils.filterSizes(SizeUtils.limitSizes(sizes, limit), getActivity()));
        }
    }

    private void initSupportValues(CameraParameters parameters) {
        // The assignment inside the condition sets the flag and reads the range only when exposure
        // time is supported.
        if (exposureTimeSupported = parameters.isSupported(CameraParameters.Feature.EXPOSURE_TIME)) {
            exposureTimeRange = parameters.getExposureTimeRange();
        }
        isoSupported = parameters.isSupported(CameraParameters.Feature.ISO);
        apertureSupported = parameters.isSupported(CameraParameters.Feature.APERTURE);
        // A null list of white balances or scene modes counts as supported, and only an empty list
        // counts as unsupported.
        whiteBalanceSupported = parameters.getSupportedWhiteBalances() == null
                || parameters.getSupportedWhiteBalances().size() != 0;
        sceneModeSupported = parameters.getSupportedSceneModes() == null
                || parameters.getSupportedSceneModes().size() != 0;
        videoSnapshotSupported = parameters.isSupported(CameraParameters.Feature.VIDEO_SNAPSHOT);
        flashSupported = CameraUtils.isFlashSupported(parameters);
        // Focus areas count as supported only on camera 0, which also limits tap-to-capture and
        // tap-to-record to camera 0.
        focusAreaSupported = CameraUtils.isFocusAreaSupported(parameters) && cameraId == 0;
    }

    private void initZoomRatioView() {
        int dimensionPixelOffset = requireContext().getResources().getDimensionPixelOffset(R$dimen.camera_top_bar_height);
        // Half the height of a 4:3 preview at full screen width: a 1080-pixel width gives 1080 * 4
        // / 3 / 2 = 720.
        int halfPreviewHeight = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * 4.0F / 3.0F / 2.0F);
        zoomRatioView.setTopOffset(dimensionPixelOffset + windowInsetsModel.getStatusBarHeight() + halfPreviewHeight);
    }

    private void initZoomValue() {
        LensManager lensManager = LensManager.INSTANCE;
        maxZoomRatio = lensManager.getMaxZoom(cameraId);
        // Only camera 0 can zoom below 1x, to the lens manager's minimum. The front camera starts
        // at 1.
        minZoomRatio = 1.0F;
        int id = cameraId;
        if (id == 0) {
            minZoomRatio = lensManager.getMinZoom(id);
        }
        previewGestures.resetScale();
        zoomRatioView.setup(zoomRatio, new FloatRange(minZoomRatio, maxZoomRatio));
        // Example: with min 0.6, max 10 and ratio 1 the percentage is (1 - 0.6) / 9.4 * 100, about
        // 4.26.
        targetZoomPercentage = zoomPercentage = zoomRatioToPercentage(zoomRatio, minZoomRatio, maxZoomRatio);
        boolean cameraWideLens = isCameraWideLens();
        bottomView.setZoomPercentage(zoomPercentage, cameraWideLens);
        updateZoomRatio(zoomRatio);
        // After a lens switch the new ratio flashes in the tip for 500 ms.
        if (lensSwitched) {
            lensSwitched = false;
            tipText.setText(formatZoomRatioText(zoomRatio));
            tipText.setVisibility(View.VISIBLE);
            tipHandler.sendEmptyMessageDelayed(10, 500L);
        }
    }

    private void initializeSupportedPictureAndVideoSizes(int id, CameraParameters parameters) {
        initializeSupportedPictureSizes(id, parameters);
        initializeSupportedVideoSizes(id, parameters);
    }

    private void initializeSupportedPictureSizes(int id, CameraParameters parameters) {
        SizeLimit limit = DeviceConfig.getPictureSizeLimit();
        List sizes = parameters.getSupportedPictureSizes();
        // A null size list throws at once instead of storing an empty preference.
        if (sizes == null) {
            throw new NullPointerException("Photo size is null");
        }
        Collections.sort(sizes);
        List sizeList = SizeUtils.filterSizes(SizeUtils.limitSizes(sizes, limit), getContext());
        // The full list is stored per camera, and the saved choice is then replaced by a size from
        // it chosen by getOptimalSizeText.
        String valuesKey = id == 0 ? "pictureBackSizeValue" : "pictureFrontSizeValue";
        CameraPreferences.saveString(getActivity(), valuesKey, SizeUtils.join(sizeList));
        LogUtil.d("initializeTest", "Picture -- sizeList: " + sizeList);
        String sizeKey;
        if (id == 0) {
            sizeKey = "pref_photo_size_back";
        } else {
            sizeKey = "pref_photo_camera_size_front";
        }
        String optimalSizeText = getOptimalSizeText(sizeList, CameraPreferences.readString(getActivity(), sizeKey, null));
        LogUtil.d("initializeTest", "Picture -- photoSizeDefault: " + optimalSizeText);
        CameraPreferences.saveString(getActivity(), sizeKey, optimalSizeText);
    }

    private void initializeSupportedVideoSizes(int id, CameraParameters parameters) {
        List sizes = parameters.getSupportedVideoSizes();
        // With no reported video sizes, 1280x720 is added to the returned list itself.
        if (sizes.isEmpty()) {
            sizes.add(new CameraSize(1280, 720));
        }
        Collections.sort(sizes);
        ArrayList sizeList = new ArrayList<>();
        String valuesKey = id == 0 ? "videoBackSizesValue" : "videoFrontSizesValue";
        for (CameraSize size : (List<CameraSize>) sizes) {
            // Only device sizes that exactly match one of SizeUtils.VIDEO_SIZES are kept.
            for (CameraSize supported : SizeUtils.VIDEO_SIZES) {
                if (size.getWidth() == supported.getWidth() && size.getHeight() == supported.getHeight()) {
                    sizeList.add(size);
                }
            }
        }
        CameraPreferences.saveString(getActivity(), valuesKey, SizeUtils.join(sizeList));
        LogUtil.d("initializeTest", "Video -- sizeList: " + sizeList);
        String sizeKey;
        if (id == 0) {
            sizeKey = "pref_video_camera_size_back";
        } else {
            sizeKey = "pref_video_camera_size_front";
        }
        String optimalSizeText = getOptimalSizeText(sizeList, CameraPreferences.readString(getActivity(), sizeKey, null));
        LogUtil.d("initializeTest", "Video -- videoSizeDefault: " + optimalSizeText);
        CameraPreferences.saveString(getActivity(), sizeKey, optimalSizeText);
    }

    private boolean isBurstMode() {
        // Refreshes burstModeEnabled as a side effect. Burst applies only in photo mode with no
        // manual setting and live photo off.
        return (burstModeEnabled = CameraPreferences.getInstance(requireContext()).getBoolean("key_mode_timed_burst", false))
                && currentMode == 0 && !judgePro()
                && !CameraPreferences.readBoolean(requireContext(), "key_live_photo_mode", false);
    }

    private boolean isCameraWideLens() {
        if (cameraId == 0) {
            CameraLens lens = this.cameraLens;
            if (lens != null && lens.isWide()) {
                return true;
            }
        }
        return false;
    }

    private boolean isFilterUse() {
        // Group 0 means no filter whatever the index.
        return filterGroupIndex != 0;
    }

    private boolean isLivePhotoMode() {
        // Needs the recorder's texture, the live-photo preference and photo mode together.
        return livePhotoTexture != null
                && CameraPreferences.getInstance(requireContext()).getBoolean("key_live_photo_mode", false)
                && currentMode == 0;
    }

    private boolean isShowWatermarkView() {
        if (CameraPreferences.getInstance(requireContext()).getBoolean("pref_time_watermark", false)) {
            int mode = currentMode;
            // The watermark shows in photo and dehaze modes only.
            if (mode != 1 && mode != 2 && mode != 3) {
                return true;
            }
        }
        return false;
    }

    private boolean judgePro() {
        LogUtil.d("ProTest", "mSceneMode: " + sceneMode);
        LogUtil.d("ProTest", "mExposure: " + exposureTime);
        LogUtil.d("ProTest", "mFocus: " + focusDistance);
        LogUtil.d("ProTest", "mWhiteBalance: " + whiteBalance);
        LogUtil.d("ProTest", "mIsoValue: " + isoValue);
        // Counts as manual when any of exposure time, scene mode, white balance or ISO is
        // non-automatic. A null value counts as automatic, and focus distance is only logged.
        if (exposureTime <= 0L) {
            CameraParameters.SceneMode scene = this.sceneMode;
            if (scene == null || scene == CameraParameters.SceneMode.AUTO) {
                CameraParameters.WhiteBalance balance = this.whiteBalance;
                if (balance == null || balance == CameraParameters.WhiteBalance.AUTO) {
                    CameraParameters.IsoValue iso = this.isoValue;
                    if (iso == null || iso == CameraParameters.IsoValue.AUTO) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private Unit onZoomRatioSelected(Float ratio) {
        // Called when a ratio is picked on ZoomRatioView. It updates zoomRatio, both percentages
        // and the bottom bar before applying the zoom, and returns Unit to the Kotlin callback.
        targetZoomPercentage = zoomPercentage = zoomRatioToPercentage(zoomRatio = ratio, minZoomRatio, maxZoomRatio);
        boolean cameraWideLens = isCameraWideLens();
        bottomView.setZoomPercentage(zoomPercentage, cameraWideLens);
        updateZoomRatio(zoomRatio);
        return Unit.INSTANCE;
    }

    private void onWindowInsetsChanged(WindowInsets insets) {
        Log.e("decorView", "onViewCreated: " + insets);
        // Consumed insets leave the status bar and zoom view as they are.
        if (insets.isConsumed()) {
            return;
        }
        Log.e("decorView", "adjustStatusBar: initZoomRatioView");
        adjustStatusBar();
        initZoomRatioView();
    }

    private void layoutPreview(CameraSize size) {
        // PreviewLayoutHelper computes the layout from the sizes these getters supply and applies
        // it through onBottomLayout and onPreviewLayout.
        PreviewLayoutHelper.layout(getResources(), new PreviewLayoutHelper.Callback() {
            @Override
            public int getBottomBarMinHeight() {
                return CooCameraFragment.this.getResources().getDimensionPixelOffset(R$dimen.camera_bottom_bar_min_height);
            }

            @Override
            public void onBottomLayout(int height, int bottomMargin) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                layoutParams.height = height;
                // The bottom margin is lifted by the navigation bar height.
                layoutParams.bottomMargin = bottomMargin + windowInsetsModel.getNavigationBarHeight();
                bottomView.setLayoutParams(layoutParams);
                if (photoMenu != null) {
                    // Bounds changes of the bar and the menu animate over 500 ms.
                    TransitionManager.beginDelayedTransition(bottomView, new ChangeBounds().setDuration(500L));
                    TransitionManager.beginDelayedTransition(photoMenu, new ChangeBounds().setDuration(500L));
                }
            }

            @Override
            public int getPreviewWidth() {
                return size.getWidth();
            }

            @Override
            public int getPreviewHeight() {
                return size.getHeight();
            }

            @Override
            public int getTopBarHeight() {
                return CooCameraFragment.this.getResources().getDimensionPixelOffset(R$dimen.camera_top_bar_height);
            }

            @Override
            public int getContainerWidth() {
                return interceptLayout.getWidth();
            }

            @Override
            public int getBottomBarMaxHeight() {
                return CooCameraFragment.this.getResources().getDimensionPixelOffset(R$dimen.camera_bottom_bar_max_height);
            }

            @Override
            public int getStatusBarHeight() {
                return windowInsetsModel.getStatusBarHeight();
            }

            @Override
            public int getContainerHeight() {
                return interceptLayout.getHeight();
            }

            @Override
            public int getModeBarHeight() {
                return CooCameraFragment.this.getResources().getDimensionPixelOffset(R$dimen.camera_mode_bar_height);
            }

            @Override
            public FrameLayout.LayoutParams getPreviewLayoutParams() {
                return (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
            }

            @Override
            public int getShutterSize() {
                return CooCameraFragment.this.getResources().getDimensionPixelOffset(R$dimen.camera_shutter_size);
            }

            @Override
            public int getNavigationBarHeight() {
                return windowInsetsModel.getNavigationBarHeight();
            }

            @Override
            public void onPreviewLayout(FrameLayout.LayoutParams params, int scaledWidth, int scaledHeight,
                    boolean changed) {
                previewContainer.setLayoutParams(params);
                LogUtil.d("applyVideoInitialParams",
                        "scaledTextureWidth=" + scaledWidth + "  scaledTextureHeight=" + scaledHeight);
                textureWidth = scaledWidth;
                textureHeight = scaledHeight;
                // The first layout is applied without animation. Later ones animate over 400 ms
                // and re-check the watermark when the animation ends, after the preview has
                // reached its new bounds.
                if (firstPreviewLayout) {
                    firstPreviewLayout = false;
                } else {
                    previewContainer.clearAnimation();
                    TransitionManager.beginDelayedTransition(previewContainer, new ChangeBounds().setDuration(400L).addListener(new TransitionListenerAdapter() {
                        @Override
                        public void onTransitionEnd(Transition transition) {
                            whetherShowWatermarkView();
                        }
                    }));
                }
                // Message 5 asks the bottom bar to lay itself out again after the preview moved.
                uiHandler.sendEmptyMessage(5);
            }
        });
    }

    private void livePhotoAddEffects() {
        List algorithms = new ArrayList<>();
        for (Effect effect : effects) {
            // Copies supply the algorithms, and effects without an algorithm are skipped.
            Algorithm algorithm = Effect.copyOf(effect).getAlgorithm();
            if (algorithm != null) {
                algorithms.add(algorithm);
            }
        }
        livePhotoRecorder.setAlgorithms(algorithms);
    }

    private void locationMonitorToggle(boolean enable) {
        if (locationMonitor != null) {
            boolean locationEnabled = CameraPreferences.readBoolean(getContext(), "pref_camera_location_key", false);
            // Location runs only when the caller enables it and the location preference is on.
            locationMonitor.setEnabled(enable && locationEnabled);
        }
    }

    private void onMediaPlayerCreate() {
        if (countdownPlayer == null) {
            // Created in a later turn of the main looper (a player needs a looper for its events),
            // so it can still be null during the first countdown ticks; the ticks check for null.
            uiHandler.post(() -> countdownPlayer = MediaPlayer.create(getActivity(), R$raw.countdown_tick));
        }
    }

    private void onMediaPlayerDestroy() {
        MediaPlayer player = countdownPlayer;
        if (player != null) {
            // The player is stopped, then released, then dropped so onMediaPlayerCreate can build
            // a new one.
            player.stop();
            countdownPlayer.release();
            countdownPlayer = null;
        }
    }

    private void onMediaPlayerStart() {
        MediaPlayer player = countdownPlayer;
        if (player != null) {
            player.start();
        }
    }

    private void onPicture() {
        // A live photo goes to the recorder with the current orientation, and the processing
        // overlay stays until onLivePhotoTaken or onLivePhotoTakenError clears it.
        if (isLivePhotoMode()) {
            livePhotoAddEffects();
            livePhotoRecorder.capture(orientation);
            interceptLayout.setIsIntercept(true);
            processingText.setText(R$string.live_photo_processing);
            processingOverlay.setVisibility(View.VISIBLE);
            return;
        }
        CameraController controller = cameraController;
        if (controller != null) {
            controller.takePicture(false);
        }
        // 快门闪屏效果
        captureFlashView.setVisibility(View.VISIBLE);
        // Hidden 50 ms later, giving a brief flash even when no controller is present.
        uiHandler.postDelayed(() -> captureFlashView.setVisibility(View.GONE), 50L);
    }

    private void postOrientationListenerDisable() {
        // Runs on backgroundExecutor, so a quick pause and resume still disable and then enable in
        // that order.
        backgroundExecutor.execute(() -> orientationListener.disable());
    }

    private void postOrientationListenerEnable() {
        backgroundExecutor.execute(() -> orientationListener.enable());
    }

    /** Closes the file descriptor a scoped-storage recording writes to, if one is open. */
    private void closeVideoFileDescriptor() {
        if (videoFileDescriptor != null) {
            try {
                videoFileDescriptor.close();
            } catch (IOException e) {
                LogUtil.d("CooCameraFragment", "" + e.getMessage());
            }
            videoFileDescriptor = null;
        }
    }

    private void readyOnView() {
        // Whether a countdown was pending must be read before the handlers are cleared, because
        // clearing erases that information.
        boolean countDownPending = countDownHandler.hasMessages(5) || countDownHandler.hasMessages(6)
                || countDownHandler.hasMessages(7) || countDownHandler.hasMessages(9);
        Handler handler = uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Handler handler1 = countDownHandler;
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
        }
        Handler handler2 = tipHandler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        interceptLayout.setIsIntercept(true);
        int mode = currentMode;
        // In video modes an active recording is stopped as if by the shutter, and videoState
        // returns to idle.
        if (mode == 1 || mode == 2) {
            CameraController controller = cameraController;
            if (controller != null && controller.isRecording()) {
                cameraController.stopRecording(VideoRecorder.StopState.VIDEO_STOP_BY_SHUTTER_STATE);
            }
            videoState = 1;
        }
        countdownText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.INVISIBLE);
        resetProParams();
        menuCallback.updateModeTips(false);
        if (countDownPending) {
            countingDown = false;
            PhotoMenu menu = photoMenu;
            if (menu != null) {
                menu.setCountDownRunning(false);
            }
        }
        int currentMode = this.currentMode;
        // Video modes show the video bottom bar again so a resumed screen shows idle recording
        // controls.
        if (currentMode != 2 && currentMode != 1) {
            return;
        }
        bottomView.showVideoUi(currentMode);
    }

    private void registerSensorForSpiritLevelView() {
        // All three sensors must exist, but only the orientation sensor is registered, at game
        // rate.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            spiritLevelView.setSensorsAvailable(true);
            SensorManager manager = sensorManager;
            manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_GAME);
            return;
        }
        spiritLevelView.setSensorsAvailable(false);
    }

    private void requestMediaLocation() {
        Context context = requireContext();
        MediaLocationAccess access = MediaLocationAccess.INSTANCE;
        // Runs only when the media-location permissions are already granted; it then requests
        // access and refreshes the location model.
        if (PermissionUtils.hasPermissions(context, access.getPermissions(requireContext()))) {
            access.requestAccess(requireActivity());
            locationViewModel.refresh(this);
        }
    }

    private void resetProParams() {
        focusDistance = -1;
        exposureTime = 0L;
        // Chained assignments reset the fields and give the same automatic values to the
        // controller settings below.
        CameraParameters.IsoValue iso = isoValue = CameraParameters.IsoValue.AUTO;
        CameraParameters.SceneMode scene = sceneMode = CameraParameters.SceneMode.AUTO;
        CameraParameters.WhiteBalance balance = whiteBalance = CameraParameters.WhiteBalance.AUTO;
        CameraController controller = cameraController;
        if (controller != null) {
            CaptureSettings settings = controller.getSettings();
            if (settings != null) {
                settings.setIso(iso);
                settings.setSceneMode(scene);
                settings.setExposureTime(0L);
                settings.setFocusMode(CameraParameters.FocusMode.CONTINUOUS_PICTURE);
                settings.setWhiteBalance(balance);
                cameraController.applySettings(settings);
            }
        }
    }

    private void restartAPP() {
        if (getContext() != null) {
            Intent launchIntentForPackage = getContext().getPackageManager()
                    .getLaunchIntentForPackage(getContext().getPackageName());
            if (launchIntentForPackage != null) {
                // Clearing the task means the relaunched activity starts a fresh task.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntentForPackage);
            }
        }
    }

    private void restartPreviewByCameraLens(CameraController.CaptureMode mode) {
        LogUtil.d("ReadyTest", "restartPreviewByCameraLens: ");
        if (cameraController != null) {
            // Leaving the wide lens re-opens the back lens through openCameraForCapabilities.
            // Otherwise the preview simply restarts in the requested mode.
            if (isCameraWideLens()) {
                LogUtil.d("ReadyTest", "openCameraForGetCapabilities: ");
                lensSwitched = true;
                cameraLens = LensManager.INSTANCE.getBackLens();
                cameraController.openCameraForCapabilities(mode);
                return;
            }
            LogUtil.d("ReadyTest", "restartPreview: ");
            cameraController.restartPreview(false, mode);
        }
    }

    private void restoreValues() {
        videoState = 1;
        mirrorEnabled = CameraPreferences.readBoolean(getActivity(), "pref_mirror", true);
        pictureNowEnabled = CameraPreferences.readBoolean(getActivity(), "pref_picture_now", false);
        pictureVolumeEnabled = CameraPreferences.readBoolean(getActivity(), "pref_setting_picture_volume", false);
        countDownSoundEnabled = CameraPreferences.readBoolean(getActivity(), "pref_count_down", false);
        pictureSoundEnabled = CameraPreferences.readBoolean(getActivity(), "pref_picture_sound", true);
        takePictureCountDown = CameraPreferences.readInt(getActivity(), "pref_picture_camera_time", 0);
        // The HD-preview preference is copied into DisplaySettings on each resume.
        boolean hdPreview = CameraPreferences.getInstance(requireContext()).getBoolean("pref_hd_preview", false);
        DisplaySettings.INSTANCE.setHdPreview(hdPreview);
        // Without scoped storage the user-chosen folder is used, defaulting to DCIM/Camera. Under
        // scoped storage that default is always used.
        if (!MediaStoreHelper.scopedStorage) {
            pictureSavePath = CameraPreferences.readString(getActivity(), "pref_picture_save", getSavePath());
        } else {
            pictureSavePath = getSavePath();
        }
        mediaSaveViewModel.setSavePath(pictureSavePath);
        cameraId = CameraPreferences.readInt(getActivity(), "sp_cameraid", 0);
        moreTouchEnabled = CameraPreferences.readBoolean(getActivity(), "sp_more_touch", false);
        // A false or missing burst preference is written back as false so it exists from now on.
        if (!(burstModeEnabled = CameraPreferences.getInstance(requireContext()).getBoolean("key_mode_timed_burst", false))) {
            CameraPreferences.getInstance(requireContext()).putBoolean("key_mode_timed_burst", false);
        }
        String burstCount = CameraPreferences.getInstance(requireContext()).getString("key_mode_timed_burst_count", null);
        // A missing count or interval is stored as "2" and "1", and the field defaults stay. A
        // stored value replaces the field.
        if (burstCount == null) {
            CameraPreferences.getInstance(requireContext()).putString("key_mode_timed_burst_count", "2");
        } else {
            burstTotal = Integer.parseInt(burstCount);
        }
        String interval = CameraPreferences.getInstance(requireContext()).getString("key_mode_timed_burst_interval", null);
        if (interval == null) {
            CameraPreferences.getInstance(requireContext()).putString("key_mode_timed_burst_interval", "1");
            return;
        }
        burstInterval = Integer.parseInt(interval);
    }

    private void setPreviewParams(CameraSize size) {
        // The layout only happens while the fragment is resumed, because runOnUiThread drops it
        // otherwise.
        runOnUiThread(() -> layoutPreview(size));
    }

    private void setQuadrilateralDetectorConsumer(boolean enable) {
        LogUtil.d("TestDocu",
                "CooCameraFragment.java--setQuadrilateralDetectorConsumer: ===========================================");
        // Needs both the loaded detector and its texture. Document mode adds the texture as an
        // extra preview output, and any other mode removes it.
        if (documentDetector != null) {
            SurfaceTexture texture = this.detectorSurfaceTexture;
            if (texture != null) {
                if (enable) {
                    cameraPreview.addOutputSurface(texture, false);
                    return;
                }
                cameraPreview.removeOutputSurface(texture);
            }
        }
    }

    private void storeValues() {
        burstRunning = false;
        burstShotCount.set(0);
        burstCountDown = 0;
        // Saves the camera id for the next onCreate and restoreValues.
        CameraPreferences.saveInt(getActivity(), "sp_cameraid", cameraId);
    }

    private void switchModeUi(int mode) {
        // Nothing changes unless the mode's module is ready.
        if (checkModulesInstalled(mode)) {
            hideModeViewTips();
            burstRunning = false;
            burstShotCount.set(0);
            burstCountDown = 0;
            resetProParams();
            menuCallback.updateModeTips(false);
            countdownText.setVisibility(View.GONE);
            photoMenu.setCountDownRunning(false);
            currentMode = mode;
            filterGroupIndex = 0;
            filterIndex = 0;
            // Touches are intercepted until the controller re-enables the UI after the restart.
            interceptLayout.setIsIntercept(true);
            // Sets the detector texture as an extra preview output only for document mode, and
            // shows the shape overlay there too.
            setQuadrilateralDetectorConsumer(currentMode == 3);
            documentsShapeView.setVisibility(currentMode != 3 ? View.GONE : View.VISIBLE);
            auxiliaryLineView.hide();
            spiritLevelView.hide();
            recordingLayout.setVisibility(View.INVISIBLE);
            int newMode = currentMode;
            if (newMode != 1 && newMode != 2) {
                bottomView.showPhotoUi();
            } else {
                bottomView.showVideoUi(newMode);
            }
            cameraPreview.setEffects(new ArrayList<>(effects));
            // Every mode change starts at 1x, and initZoomValue reads it after the preview
            // restarts.
            zoomRatio = 1.0F;
            int captureMode = currentMode;
            // Modes 0, 3 and 4 restart in photo capture mode and modes 1 and 2 in video. Any other
            // value does not restart the preview.
            if (captureMode != 0) {
                if (captureMode == 1 || captureMode == 2) {
                    restartPreviewByCameraLens(CameraController.CaptureMode.VIDEO);
                    return;
                }
                if (captureMode != 3 && captureMode != 4) {
                    return;
                }
            }
            restartPreviewByCameraLens(CameraController.CaptureMode.PHOTO);
        }
    }

    private void unregisterSensorForSpiritLevelView() {
        sensorManager.unregisterListener(this);
    }

    private void updateAuxiliaryLineView() {
        auxiliaryType = CameraPreferences.readString(getActivity(), "sp_auxiliary_type", "no_grid");
        GridStyle style = GridStyle.from(requireContext(), auxiliaryType);
        // When GridStyle.from returns null the overlay is neither drawn nor hidden. It is also
        // skipped before a preview size exists.
        if (style != null) {
            CameraSize size = previewSize;
            if (size != null) {
                auxiliaryLineView.show(textureWidth, textureHeight, size, style);
            }
        }
    }

    private void updateFilterEffectPosition(FilterFragment.FilterOption option, float intensity) {
        LogUtil.d("gpuTest", "updateFilterEffectPosition");
        Effect currentFilterEffect = getCurrentFilterEffect(option, intensity);
        // The chain becomes ORIGINAL, the selected filter, then the vignette if enabled. Earlier
        // chain entries are dropped.
        effects.clear();
        effects.add(getEffectByCameraMode());
        effects.add(currentFilterEffect);
        Effect darkCornerEffect = getDarkCornerEffect();
        if (darkCornerEffect != null) {
            effects.add(darkCornerEffect);
        }
        effectProcessor.setEffects(new ArrayList<>(effects));
        if (currentFilterEffect.getType() == Effect.Type.LUT) {
            // A LUT filter shows the intensity bar while the filter panel is open and hides it
            // otherwise. Non-LUT filters always hide it.
            uiHandler.obtainMessage(filterFragment != null ? 7 : 8).sendToTarget();
            return;
        }
        uiHandler.obtainMessage(8).sendToTarget();
    }

    private void updateFocusView(CameraParameters parameters) {
        int maxCompensation = parameters.getMaxExposureCompensation();
        int minCompensation = parameters.getMinExposureCompensation();
        // The focus view's exposure slider is bounded by the camera's compensation range.
        focusView.setExposureRange(minCompensation, maxCompensation);
    }

    private void updatePhotoMenu(CameraParameters parameters) {
        LogUtil.d("TestPic", "CooCameraFragment.java--updateViewAfterPreviewStarted: " + currentMode);
        // The group comes from camera_preferences for this camera and is pruned through the
        // initPreference override set up in onCreate.
        PreferenceGroup preferenceGroup = cameraSettings.getPreferenceGroup(R$xml.camera_preferences, cameraId, parameters);
        menuCallback.updateModeTips(true);
        PhotoMenu menu = this.photoMenu;
        if (menu != null) {
            menu.setNowMode(currentMode);
            photoMenu.setCameraAndCallback(menuCallback);
            photoMenu.resetManualSettings();
            photoMenu.setFilterIconSelected(isFilterUse());
            photoMenu.setCountDownAndGrid(takePictureCountDown, auxiliaryType);
            photoMenu.setTouchOn(moreTouchEnabled);
            photoMenu.setSoundOn(pictureSoundEnabled);
            photoMenu.initPreferences(preferenceGroup, cameraId, spiritLevelView.isShowing());
            photoMenu.collapseMenu();
        }
    }

    private void updatePreviewEffect() {
        LogUtil.d("TestDark", "CooCameraFragment.java--updatePreviewEffect: ");
        List list = new ArrayList<>();
        // With a filter active the current chain is kept, copied and resized to the preview with
        // height before width. Without one it is reset to ORIGINAL plus an optional vignette.
        if (isFilterUse()) {
            for (Effect effect : effects) {
                Effect copy = Effect.copyOf(effect);
                if (copy.isSizeRequired() && previewSize != null) {
                    LogUtil.d("TestDark", "CooCameraFragment.java--setLegacyCameraParameters: "
                            + previewSize.getWidth() + "  " + previewSize.getHeight());
                    copy.setSize(previewSize.getHeight(), previewSize.getWidth(), true);
                }
                list.add(copy);
            }
        } else {
            LogUtil.d("TestDark", "CooCameraFragment.java--getEffectByCameraMode: ");
            list.add(getEffectByCameraMode());
            Effect darkCornerEffect = getDarkCornerEffect();
            if (darkCornerEffect != null) {
                list.add(darkCornerEffect);
            }
        }
        effects.clear();
        effects.addAll(list);
        effectProcessor.setEffects(new ArrayList<>(effects));
    }

    private void updateSpiritLevelView() {
        if (CameraPreferences.getInstance(requireContext()).getBoolean("pref_spirit_level", false)) {
            spiritLevelView.show();
            return;
        }
        spiritLevelView.hide();
    }

    private void updateZoomPercentage(Float percentage) {
        // The percentage is converted to a ratio and stored in zoomRatio before the zoom is
        // applied.
        updateZoomRatio(zoomRatio = zoomPercentageToRatio(percentage, minZoomRatio, maxZoomRatio));
    }

    private void updateZoomRatio(Float ratio) {
        if (cameraController != null && cameraLens != null) {
            // 小于 1 倍时切换到广角镜头
            if (ratio < 1.0F) {
                if (isCameraWideLens()) {
                    applyCameraZoomParams(cameraLens.getBaseZoom() - (1.0F - ratio));
                    return;
                }
                lensSwitched = true;
                resetProParams();
                zoomRatio = 2.0F - (cameraLens = LensManager.INSTANCE.getWideLens()).getBaseZoom();
                cameraPreview.setEffects(new ArrayList<>(effects));
                cameraController.switchCamera(cameraLens.getId());
                return;
            }
            // At 1x or more on the wide lens, the back lens is opened keeping the requested ratio.
            if (isCameraWideLens()) {
                lensSwitched = true;
                resetProParams();
                cameraLens = LensManager.INSTANCE.getBackLens();
                zoomRatio = ratio;
                cameraPreview.setEffects(new ArrayList<>(effects));
                LogUtil.d("ReadyTest", "currentZoomRatio: " + zoomRatio);
                cameraController.switchCamera(cameraLens.getId());
                return;
            }
            applyCameraZoomParams(ratio);
        }
    }

    private void whetherShowWatermarkView() {
        if (isShowWatermarkView()) {
            waterMarkView.show();
            // The watermark follows the current orientation.
            waterMarkView.setOrientation(orientation);
            return;
        }
        waterMarkView.hide();
    }

    private float zoomPercentageToRatio(Float percentage, Float min, Float max) {
        // Example with min 1 and max 8: 50 percent gives 0.5 * 7 + 1 = 4.5.
        return percentage / 100.0F * (max - min) + min;
    }

    private float zoomRatioToPercentage(Float ratio, Float min, Float max) {
        // Inverse of zoomPercentageToRatio: with min 1 and max 8 a ratio of 4.5 gives 50.
        return (ratio - min) / (max - min) * 100.0F;
    }

    @Override
    public void allow(String... permissions) {
        for (String permission : permissions) {
            switch (permission) {
                // Either storage permission being granted triggers media-location access. Other
                // grants are ignored.
                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_EXTERNAL_STORAGE":
                    requestMediaLocation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void applyEffect(int groupIndex, int index, float intensity) {
        PhotoMenu menu = this.photoMenu;
        if (menu != null) {
            menu.setFilterIconSelected(groupIndex != 0 || index != 0);
            // The intensity resets only when the selection changed.
            if (index != filterIndex || groupIndex != filterGroupIndex) {
                photoMenu.resetFilterIntensity();
            }
        }
        filterGroupIndex = groupIndex;
        filterIndex = index;
        // The indices are stored before the lookup. An index outside the group's entries leaves
        // the effect chain unchanged.
        FilterItem item = getSupportFxItem().get(groupIndex);
        if (item != null) {
            List<FilterEntry> entries = item.getEntries();
            if (entries != null && index >= 0 && index < entries.size()) {
                updateFilterEffectPosition((FilterFragment.FilterOption) entries.get(index), intensity);
            }
        }
    }

    @Override
    public void deniAndNotAskAgain(String... permissions) {
        List items = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.READ_MEDIA_IMAGES":
                    {
                        // Permanently denied permissions are listed without a description, and
                        // confirming opens the app's settings page.
                        items.add(new PermissionItem(PermissionIcons.storage, PermissionStrings.storage_title, -1));
                        break;
                    }
                case "android.permission.RECORD_AUDIO":
                    {
                        items.add(new PermissionItem(PermissionIcons.microphone, PermissionStrings.microphone_title, -1));
                        break;
                    }
                default:
                    break;
            }
        }
        new PermissionDeniedDialog()
                .showDialog(items, () -> PermissionSettings.open(requireActivity(), 2), () -> {},
                getChildFragmentManager(), "PermissionDialog");
    }

    @Override
    public List<FilterItem> getSupportFxItem() {
        // Loaded once and cached for the life of the fragment.
        if (supportFxItems == null) {
            supportFxItems = FilterRepository.load(null);
        }
        return supportFxItems;
    }

    @Override
    public void gotoGalleryAndHideMenuView() {
        FragmentActivity activity = requireActivity();
        PermissionGroups groups = PermissionGroups.INSTANCE;
        if (PermissionUtils.hasPermissions(activity, groups.getStoragePermissions())) {
            PhotoMenu menu = this.photoMenu;
            if (menu != null) {
                menu.collapseMenu();
            }
            // Requires storage permission. A missing or invalid last uri shows a toast instead of
            // opening the gallery.
            if (groups.isValidUri(lastSavedUri)) {
                gotoGallery(pictureSavePath, lastSavedUri);
                return;
            }
            Toast.makeText(getContext(), R$string.no_photo_yet, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList items = new ArrayList<>();
        items.add(new PermissionItem(PermissionIcons.storage, PermissionStrings.storage_title,
                PermissionStrings.storage_description));
        PermissionDialogs.create(requireActivity(), R$string.permission_dialog_title, new ArrayList<>(items),
                new PermissionDialogs.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        permissionRequester.request(requireActivity(), PermissionGroups.INSTANCE.getStoragePermissions());
                    }
                }).show();
    }

    @Override
    public void lockExposure(boolean lock) {
        exposureLockText.setVisibility(View.VISIBLE);
        exposureLockText.setText(lock ? R$string.exposure_locked : R$string.exposure_unlocked);
        // Clears all pending uiHandler messages and posts, then hides the lock text after 2 s.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(() -> exposureLockText.setVisibility(View.INVISIBLE), 2000L);
        cameraController.setAutoExposureEnabled(!lock);
    }

    @Override
    public void onBackFromFilter() {
        photoMenu.hideFilterIntensityBar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The listener registered here is removed in onDestroy.
        preferences = CameraPreferences.getInstance(getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Attaches the controller with cameraCallback, which receives onControllerCreated and
        // onPrepared.
        CameraController.attach(this, cameraCallback);
        DisplaySettings.INSTANCE.init(requireActivity());
        sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        contentResolver = requireContext().getContentResolver();
        onMediaPlayerCreate();
        shutterSound = SoundFactory.create(getContext(), true);
        cameraId = CameraPreferences.readInt(getActivity(), "sp_cameraid", 0);
        cameraSettings = new CameraSettings(preferences, getContext()) {
            @Override
            public void initPreference(PreferenceGroup group, int id, CameraParameters parameters) {
                initPreferenceInUiFragment(group, id, parameters);
            }
        };
        locationMonitor = new LocationMonitor(getContext(), location -> {});
        locationMonitor.setContinuous(false);
        orientationListener = new OrientationListener(getContext());
        locationViewModel = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
        mediaSaveViewModel = new ViewModelProvider(requireActivity()).get(MediaSaveViewModel.class);
        mediaSaveViewModel
                .setSavePath(MediaStoreHelper.scopedStorage
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera"
                : CameraPreferences.readString(getActivity(), "pref_picture_save", getSavePath()))
                .getSavedUri()
                .observe(this, uri -> {
                    Uri savedUri = (Uri) uri;
                    lastSavedUri = savedUri;
                    updateThumbnail(savedUri);
                    LogUtil.d("MediaSaveViewModel2", "CooCameraFragment  observe  uri=" + savedUri
                            + "  Thread.getId=" + Thread.currentThread().getName());
                    if (openGalleryOnSave) {
                        gotoGalleryAndHideMenuView();
                    }
                });
        windowInsetsModel = new ViewModelProvider(requireActivity(), new WindowInsetsModelFactory(requireActivity()))
                .get(WindowInsetsModel.class);
        // 1048576 bytes per megabyte, so the total is stored in whole MB.
        totalMemoryMb = DeviceMemory.getTotalMemory(getContext()) / 1048576L;
        LogUtil.d("MediaSaveViewModel2",
                "mTotalMemory: " + totalMemoryMb + "  Thread.getId= " + Thread.currentThread().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R$layout.camera_fragment, container, false);
        // The root view takes focus so KeyListener receives volume and back key events.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new KeyListener());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("CooCameraFragment", "onDestroy: ");
        onMediaPlayerDestroy();
        // Handlers are emptied and set to null, and the players, preference listener, detector,
        // executor and image processor are released.
        Handler handler = uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        Handler handler1 = countDownHandler;
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        SoundFactory.Player sound = shutterSound;
        if (sound != null) {
            sound.release();
            shutterSound = null;
        }
        CameraPreferences prefs = this.preferences;
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        MediacvApi detector = this.documentDetector;
        if (detector != null) {
            detector.release();
        }
        if (!backgroundExecutor.isShutdown()) {
            backgroundExecutor.shutdown();
        }
        ImageProcessor processor = this.imageProcessor;
        if (processor != null) {
            processor.release();
            this.imageProcessor = null;
        }
    }

    @Override
    public void onExposureCompensationChanged(int compensation) {
        CameraController controller = cameraController;
        if (controller != null) {
            CaptureSettings settings = controller.getSettings();
            // Only a changed compensation is applied. Auto-exposure is enabled first and its
            // result kept in exposureWasLocked for the countdown ticks.
            if (settings.getExposureCompensation() != compensation) {
                exposureWasLocked = cameraController.setAutoExposureEnabled(true);
                cameraController.setAutoExposureEnabled(true);
                settings.setExposureCompensation(compensation);
                cameraController.applySettings(settings);
            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("TestPic", "CooCameraFragment.java--onPause: " + currentMode);
        super.onPause();
        // readyOnView runs first so pending countdowns and any recording stop before the camera id
        // is saved and the sensors stop.
        readyOnView();
        storeValues();
        unregisterSensorForSpiritLevelView();
        locationMonitorToggle(false);
        postOrientationListenerDisable();
    }

    @Override
    public void onResume() {
        LogUtil.d("TestPic", "CooCameraFragment.java--onResume: " + currentMode);
        super.onResume();
        // Without camera permission the app relaunches, and the rest of onResume still runs.
        if (!PermissionUtils.hasPermissions(getContext(), "android.permission.CAMERA")) {
            restartAPP();
        }
        restoreValues();
        registerSensorForSpiritLevelView();
        locationMonitorToggle(true);
        postOrientationListenerEnable();
    }

    @Override
    public void onScaleEnd() {
        if (!lensSwitched) {
            tipText.setVisibility(View.GONE);
        }
        // The gesture's target percentage is committed as the base for the next pinch.
        zoomPercentage = targetZoomPercentage;
        boolean cameraWideLens = isCameraWideLens();
        bottomView.setZoomPercentage(zoomPercentage, cameraWideLens);
    }

    @Override
    public void onScaleStart() {
        tipHandler.removeMessages(10);
        if (isCameraWideLens()) {
            // The step is chosen once per gesture, finer on the wide lens.
            zoomStep = 0.02F;
        } else {
            zoomStep = 0.09F;
        }
        tipText.setText("");
        tipText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
    }

    @Override
    public void onScaleTotal(double total) {
        LogUtil.d("onScaleTotal", "CameraUiFragment.java--total: " + total);
        // Example: base 20 with total 100 and step 0.09 gives 29. Values are clamped to 0..100.
        float percentage = zoomPercentage + (float) total * zoomStep;
        targetZoomPercentage = percentage;
        if (percentage >= 100.0F) {
            targetZoomPercentage = 100.0F;
        } else if (percentage <= 0.0F) {
            targetZoomPercentage = 0.0F;
        }
        float oldRatio = zoomRatio;
        updateZoomPercentage(targetZoomPercentage);
        LogUtil.d("onScaleTotal", "CameraUiFragment.java--zoomRatio: " + zoomRatio);
        float newRatio = zoomRatio;
        // The tip and zoom view update only when the tenths digit changes, for example from 1.49
        // to 1.5.
        if ((int) (newRatio * 10.0F) != (int) (oldRatio * 10.0F)) {
            zoomRatioView.setZoomRatio(newRatio);
            tipText.setText(formatZoomRatioText(zoomRatio));
        }
    }

    @Override
    public void onSendNotChange() {
        if (getEffect(effects, Effect.Type.LUT) != null) {
            photoMenu.showFilterIntensityBar();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float[] values = event.values;
            // Orientation-sensor values[1] is pitch and values[2] is roll, in degrees.
            float pitch = values[1];
            float roll = values[2];
            spiritLevelView.updateAngles(pitch, roll);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtil.d("CooCameraFragment", "onSharedPreferenceChanged: key=" + key);
        switch (key) {
            case "sp_more_touch":
                moreTouchEnabled = CameraPreferences.readBoolean(getContext(), key, false);
                return;
            case "pref_picture_sound":
                pictureSoundEnabled = CameraPreferences.readBoolean(getContext(), key, true);
                return;
            case "sp_auxiliary_type":
                LogUtil.d("CooCameraFragment", "CooCameraFragment.java--SP_AUXILIARY_TYPE: ");
                updateAuxiliaryLineView();
                return;
            case "pref_time_watermark":
                whetherShowWatermarkView();
                return;
            case "pref_picture_camera_time":
                {
                    LogUtil.d("CooCameraFragment", "CooCameraFragment.java--PICTURE_TIME: ");
                    // A missing value leaves the current countdown length.
                    String value = CameraPreferences.readString(getContext(), key, null);
                    if (value != null) {
                        takePictureCountDown = Integer.parseInt(value);
                    }
                    LogUtil.d("CooCameraFragment", "CooCameraFragment.java--mTakePicturCountDown: " + takePictureCountDown);
                    return;
                }
            case "dark_corner":
                {
                    LogUtil.d("TestDark", "CooCameraFragment.java--DARK_CORNER: ");
                    List list = new ArrayList<>();
                    // With the vignette enabled it is appended to copies of the chain; otherwise
                    // every vignette effect is filtered out.
                    Effect darkCornerEffect = getDarkCornerEffect();
                    if (darkCornerEffect != null) {
                        for (Effect effect : effects) {
                            list.add(Effect.copyOf(effect));
                        }
                        list.add(darkCornerEffect);
                    } else {
                        for (Effect effect : effects) {
                            if (effect.getType() != Effect.Type.DARK_CORNER) {
                                list.add(Effect.copyOf(effect));
                            }
                        }
                    }
                    effects.clear();
                    effects.addAll(list);
                    this.effectProcessor.setEffects(new ArrayList<>(effects));
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onTextureAvailable(SurfaceTexture texture) {
        this.detectorSurfaceTexture = texture;
        // The texture can arrive after the mode was already chosen, so document mode is checked
        // again here.
        setQuadrilateralDetectorConsumer(currentMode == 3);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        interceptLayout = view.findViewById(R$id.camera_root);
        processingOverlay = view.findViewById(R$id.processing_overlay);
        processingText = view.findViewById(R$id.processing_text);
        previewContainer = view.findViewById(R$id.preview_container);
        auxiliaryLineView = view.findViewById(R$id.auxiliary_line_view);
        zoomRatioView = view.findViewById(R$id.zoom_ratio_view);
        zoomRatioView.setZoomViewCallback(ratio -> onZoomRatioSelected((Float) ratio));
        cameraPreview = view.findViewById(R$id.camera_preview);
        cameraPreview.setSurfaceTextureListener(surfaceTextureListener);
        // The effect processor comes from the preview view, so the chain is rendered inside
        // CameraPreview.
        effectProcessor = cameraPreview.getCameraEffectProcess();
        imageProcessor = new ImageProcessor(requireContext(), new ImageResultCallback());
        livePhotoRecorder = new LivePhotoRecorder(requireContext(), livePhotoCallback);
        documentsShapeView = view.findViewById(R$id.documents_shape_view);
        waterMarkView = view.findViewById(R$id.water_mark_view);
        countdownText = view.findViewById(R$id.countdown_text);
        recordingTimeText = view.findViewById(R$id.recording_time_text);
        recordingLayout = view.findViewById(R$id.recording_layout);
        recordingDot = view.findViewById(R$id.recording_dot);
        spiritLevelView = view.findViewById(R$id.spirit_level_view);
        exposureLockText = view.findViewById(R$id.exposure_lock_text);
        captureFlashView = view.findViewById(R$id.capture_flash_view);
        tipText = view.findViewById(R$id.tip_text);
        hintText = view.findViewById(R$id.hint_text);
        focusView = view.findViewById(R$id.focus_view);
        bottomView = view.findViewById(R$id.bottom_view);
        previewGestures = view.findViewById(R$id.preview_gestures);
        previewGestures.setNewScaleGesture(true);
        previewGestures.setUICallback(cameraCallback);
        previewGestures.setOnTapListener(tapListener);
        previewGestures.setOnScaleListener(this);
        previewGestures.setOnVerticalScrollListener(focusView);
        proTipsLayout = view.findViewById(R$id.pro_tips_layout);
        proTipsLayout.setOnClickListener(new ProTipsClickListener());
        modeTipsLayout = view.findViewById(R$id.mode_tips_layout);
        modeTipsLayout.setOnClickListener(new ModeTipsClickListener());
        modeTipsText = view.findViewById(R$id.mode_tips_text);
        burstTipsLayout = view.findViewById(R$id.burst_tips_layout);
        burstTipsLayout.setOnClickListener(new BurstTipsClickListener());
        bottomView.setListener(this);
        focusView.setFocusCallback(this);
        statusBarView = view.findViewById(R$id.status_bar_view);
        // The menu is inflated from a stub here, so photoMenu is null until onViewCreated runs.
        photoMenu = (PhotoMenu) ((ViewStub) view.findViewById(R$id.photo_menu_stub)).inflate();
        // Observed with the view lifecycle so updates stop when the view is destroyed.
        windowInsetsModel.getInsets().observe(getViewLifecycleOwner(), insets -> onWindowInsetsChanged((WindowInsets) insets));
        initOnDemandModule();
    }

    @Override
    public void onZoomChangeStop() {
        LogUtil.d("BottomView", "onZoomChangeStop");
        // After a lens switch the tip stays visible to show the new ratio.
        if (!lensSwitched) {
            tipText.setVisibility(View.GONE);
        }
        boolean cameraWideLens = isCameraWideLens();
        bottomView.setZoomPercentage(zoomPercentage, cameraWideLens);
    }

    @Override
    public void onZoomChanged(float percentage) {
        LogUtil.d("CooCameraFragment", "onZoomChanged: ");
        if (tipText.getVisibility() != View.VISIBLE) {
            tipText.setVisibility(View.VISIBLE);
        }
        PhotoMenu menu = this.photoMenu;
        if (menu != null) {
            menu.collapseMenu();
        }
        // The bottom bar reports a percentage directly, with no clamping here.
        zoomPercentage = percentage;
        float oldRatio = zoomRatio;
        updateZoomPercentage(percentage);
        float newRatio = zoomRatio;
        if ((int) (newRatio * 10.0F) != (int) (oldRatio * 10.0F)) {
            zoomRatioView.setZoomRatio(newRatio);
            tipText.setText(formatZoomRatioText(zoomRatio));
        }
    }

    @Override
    public void onZoomStart() {
        tipHandler.removeMessages(10);
        // An already visible tip keeps its text.
        if (tipText.getVisibility() != View.VISIBLE) {
            tipText.setText("");
            tipText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void pauseVideoRecording() {
        // Marks the recording as paused, and resumeVideoRecording sets it back to recording.
        videoState = 2;
        CameraController controller = cameraController;
        if (controller != null) {
            controller.pauseRecording();
        }
        bottomView.showRecordingPaused(true, videoSnapshotSupported);
    }

    @Override
    public void resumeVideoRecording() {
        videoState = 0;
        CameraController controller = cameraController;
        if (controller != null) {
            controller.resumeRecording();
        }
        bottomView.showRecordingResumed(true, videoSnapshotSupported);
    }

    public void runOnUiThread(Runnable runnable) {
        // Drops the runnable when the fragment is not resumed or has no activity.
        if (isResumed()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void startVideoByCountDown() {
        LogUtil.d("PermissionData", "CooCameraFragment.java--startVideoByCountDown: ");
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.RECORD_AUDIO");
        PermissionGroups groups = PermissionGroups.INSTANCE;
        permissions.addAll(Arrays.asList(groups.getStoragePermissions()));
        // Recording needs the microphone and storage permissions.
        if (PermissionUtils.hasPermissions(requireActivity(), permissions.toArray(new String[0]))) {
            int mode = currentMode;
            if (mode == 1 || mode == 2) {
                // Mirrors capture(): a press during a countdown jumps to the zero tick and starts
                // recording at once.
                if (!countDownHandler.hasMessages(5) && !countDownHandler.hasMessages(6)) {
                    countingDown = true;
                    interceptLayout.setIsIntercept(false);
                    countDownRemaining = 0;
                    photoMenu.setCountDownRunning(true);
                    tipText.setVisibility(View.GONE);
                    bottomView.onCountDownStart();
                    countDownHandler.removeCallbacksAndMessages(null);
                    countDownHandler.sendEmptyMessage(5);
                    return;
                }
                countDownRemaining = 0;
                countDownHandler.removeCallbacksAndMessages(null);
                countDownHandler.sendEmptyMessage(6);
            }
        } else if (getActivity() != null) {
            ArrayList items = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            if (!PermissionUtils.hasPermissions(requireActivity(), groups.getStoragePermissions())) {
                items.add(new PermissionItem(PermissionIcons.storage, PermissionStrings.storage_title,
                        PermissionStrings.storage_description));
                missing.addAll(Arrays.asList(groups.getStoragePermissions()));
            }
            if (!PermissionUtils.hasPermissions(requireActivity(), "android.permission.RECORD_AUDIO")) {
                items.add(new PermissionItem(PermissionIcons.microphone, PermissionStrings.microphone_title,
                        PermissionStrings.microphone_description));
                missing.add("android.permission.RECORD_AUDIO");
            }
            PermissionDialogs.create(getActivity(), R$string.permission_dialog_title, new ArrayList<>(items),
                    new PermissionDialogs.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            permissionRequester.request(requireActivity(), missing.toArray(new String[0]));
                        }
                    }).show();
        }
    }

    public void startVideoRecording() {
        // The UI switches to recording controls before the mode and state check, and recording
        // starts only from idle in a video mode.
        bottomView.onRecordingStart();
        bottomView.setIsIntercept(true);
        photoMenu.setCountDownRunning(false);
        photoMenu.onRecordingStarted();
        bottomView.showRecordingControls(true, videoSnapshotSupported);
        int mode = currentMode;
        if ((mode == 1 || mode == 2) && videoState == 1) {
            videoState = 0;
            recordingLayout.setVisibility(View.VISIBLE);
            CameraController controller = cameraController;
            if (controller != null) {
                controller.startRecording();
            }
        }
    }

    @Override
    public void stopVideoRecording() {
        // A fast repeat press or a disabled shutter is ignored. currentMode goes to photo before
        // stopping, and onRecordingStopped then calls switchToCameraMode.
        if (!ClickGuard.isFastClick() && shutterEnabled) {
            videoState = 1;
            currentMode = 0;
            interceptLayout.setIsIntercept(true);
            cameraController.stopRecording(VideoRecorder.StopState.VIDEO_STOP_BY_SHUTTER_STATE);
        }
    }

    @Override
    public void switchToCameraMode() {
        LogUtil.d("TestPic", "CooCameraFragment.java--switchCameraMode: ");
        switchModeUi(0);
    }

    @Override
    public void switchToVideoMode() {
        // Only when the shutter is enabled.
        if (shutterEnabled) {
            switchModeUi(1);
        }
    }

    @Override
    public void takePicture() {
        capture();
    }

    public void updateThumbnail(Uri uri) {
        Context context = requireContext();
        PermissionGroups groups = PermissionGroups.INSTANCE;
        // Without storage permission the thumbnail is left unchanged, and an invalid uri shows the
        // empty placeholder.
        if (PermissionUtils.hasPermissions(context, groups.getStoragePermissions())) {
            if (groups.isValidUri(uri)) {
                LogUtil.d("MediaSaveViewModel2", "updateThumbnail: Uri=" + uri);
                bottomView.loadThumbnail(this, uri, R$mipmap.ic_thumbnail_empty);
                return;
            }
            bottomView.loadThumbnail(null, null, R$mipmap.ic_thumbnail_empty);
        }
    }

    @Override
    public void videoSnapShot() {
        LogUtil.d("CooCameraFragment", "videoSnapShot");
        // A snapshot during recording reuses the still-capture path, including the flash.
        onPicture();
    }

    @Override
    public void deny(String... permissions) {}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onScale(float scale) {}

    public class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // -1 means the device is flat. roundOrientation also receives the current value, and
            // the watermark is only updated when the rounded value changes.
            if (degrees != -1) {
                int rounded = CameraUtils.roundOrientation((degrees + 360) % 360, orientation);
                if (orientation != rounded) {
                    orientation = rounded;
                    if (isShowWatermarkView()) {
                        waterMarkView.setOrientation(orientation);
                    }
                }
            }
        }
    }

    public class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            LogUtil.d("onKEY", "mPictureVolume=" + pictureVolumeEnabled);
            // Acts on key-down only. Volume keys capture and consume the event when the preference
            // is on; back closes the menu or defers to PromotionSdk.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 音量键拍照
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                        && pictureVolumeEnabled) {
                    capture();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (photoMenu != null && photoMenu.isMenuExpanded()) {
                        photoMenu.collapseMenu();
                        photoMenu.dismissPopup(0L, null);
                    } else if (getActivity() != null) {
                        PromotionSdk.onBackPressed(getActivity());
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public class ImageResultCallback implements ImageProcessor.Callback {
        @Override
        public void onRgbaResult(byte[] data, int width, int height) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The image bytes go through DataHolder, not the intent, and only the size,
                    // save path and location travel as extras.
                    if (currentMode == 3) {
                        String savePath = MediaStoreHelper.scopedStorage ? "Camera" : pictureSavePath;
                        DataHolder.getInstance().put(DynamicManager.KEY_IMAGE_DATA, data);
                        Intent intent = new Intent();
                        intent.setClassName("hd.camera.sticker.filter", DynamicManager.DOCUMENT_ACTIVITY_CLASS);
                        intent.putExtra(DynamicManager.EXTRA_WIDTH, width);
                        intent.putExtra(DynamicManager.EXTRA_HEIGHT, height);
                        intent.putExtra(DynamicManager.EXTRA_SAVE_PATH, savePath);
                        intent.putExtra(DynamicManager.EXTRA_LOCATION, lastLocation);
                        documentLauncher.launch(intent);
                    }
                }
            });
        }

        @Override
        public void onJpegResult(byte[] data, int width, int height) {
            LogUtil.d("TestDocu", "CooCameraFragment.java--onJpegResult: ");
            // Clears interception and the overlay, then saves with GPS tags from the last capture
            // location when there is one.
            interceptLayout.setIsIntercept(false);
            tipHandler.post(() -> {
                processingText.setText("");
                processingOverlay.setVisibility(View.GONE);
            });
            String path = MediaStoreHelper.scopedStorage ? "DCIM/Camera/" : pictureSavePath;
            long currentTimeMillis = System.currentTimeMillis();
            String title = CameraUtils.createTitle(currentTimeMillis);
            ExifData exif = ExifHelper.read(data);
            try {
                if (lastLocation != null) {
                    exif.setGpsLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            } catch (Exception e) {
                LogUtil.e(e, "");
            }
            mediaSaveViewModel.savePicture(data, path, title, currentTimeMillis, lastLocation, width, height, 0, exif,
                    savedCallback, contentResolver, "jpeg");
        }
    }

    public class ProTipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogUtil.d("onclick", "onclikc");
            // Tapping the manual-settings tip resets every manual value to automatic.
            resetProParams();
            if (photoMenu != null) {
                photoMenu.resetManualSettings();
                photoMenu.collapseMenu();
            }
            menuCallback.updateModeTips(true);
        }
    }

    public class ModeTipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogUtil.d("onclick", "onclikc");
            switchToCameraMode();
        }
    }

    public class BurstTipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogUtil.d("onclick", "BurstView");
            // Disables burst mode both in the field and in preferences, then hides the tip.
            burstModeEnabled = false;
            CameraPreferences.getInstance(requireContext()).putBoolean("key_mode_timed_burst", false);
            initBurstView();
        }
    }
}
