/*
 * Runs a full-screen video player screen on top of a shared player manager singleton, and can hand
 * playback to a floating overlay window or to a bound background service. onCreate binds and
 * starts the service, builds or reuses the manager's cover group, applies the saved orientation
 * preference, then loads the launching intent's URI (after a storage permission check) and either
 * starts playback or reattaches the existing player to this screen's container. Player events
 * advance the playlist according to the play mode. Cover events open the playlist, settings and
 * controller dialogs, lock or rotate the screen, mute, resize the floating window, or switch
 * between the floating window and this screen. Progress for the current video is written to the
 * database through saveProgress when playback leaves a video. Current index, playlist and
 * float-window flags live in the manager, so the handlers read them from there on each call
 * instead of keeping copies.
 */
package com.fenvaro.video.ui.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;
import com.fenvaro.video.ui.widget.player.cover.ControllerCover;
import com.fenvaro.video.ui.widget.player.cover.ErrorCover;
import com.fenvaro.video.ui.widget.player.cover.GestureCover;
import com.fenvaro.video.ui.widget.player.cover.LoadingCover;
import com.fenvaro.video.ui.widget.player.cover.WindowControllerCover;
import com.fenvaro.video.ui.widget.player.dialog.ControllerFragment;
import com.fenvaro.video.ui.widget.player.dialog.PlaylistFragment;
import com.fenvaro.video.ui.widget.player.dialog.SettingsFragment;

import lib.media.permission.FloatPermissionManager;
import lib.media.player.core.receiver.CoverGroup;
import lib.media.player.core.receiver.DefaultCoverGroup;
import lib.media.player.event.OnPlayerEventListener;
import lib.media.player.event.OnReceiverEventListener;
import lib.media.player.util.ScreenUtils;
import lib.media.player.window.FloatWindow;
import lib.media.player.window.FloatWindowParams;
import lib.media.video.R;
import lib.media.video.VideoLibrary;
import lib.media.video.data.executor.AppExecutors;
import lib.media.video.data.viewmodel.VideoViewModel;
import lib.media.video.util.OrientationController;
import lib.media.video.util.PreferencesHelper;
import lib.media.video.util.VideoUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Acts as the callback target of the playlist and controller dialogs, so their actions (item
 * click, removal, delete, close, audio track, brightness, sleep timer, play mode, aspect ratio)
 * arrive as the interface methods below.
 */
public class VideoPlayActivity extends AppCompatActivity implements PlaylistFragment.Callback, ControllerFragment.Callback {

    /**
     * Milliseconds left on the sleep timer. Set to the full length when a timer starts, refreshed
     * on each one-second tick, and passed to the background service in onCloseClick so the
     * countdown carries on there.
     */
    private long sleepRemainingMillis;
    private RelativeLayout videoContainer;
    private PlaylistFragment playlistFragment;
    private ControllerFragment controllerFragment;
    private SettingsFragment settingsFragment;
    /**
     * Last music-stream volume read. Muting through cover event 1006 stores the level here first,
     * and unmuting sets the stream back to it.
     */
    private int systemVolume;
    /**
     * Filled from the manager's getPosition on player event -16. saveProgress uses it as the
     * divisor for the progress percentage and swaps it with the stored duration when one of the
     * two is zero.
     */
    private int playPosition;
    /**
     * Bounds for the floating window size, set in initFloatWindow: the maxima are the screen width
     * and height, and the minima come from dimension resources. Resize event 1015 clamps to them.
     */
    private int maxWindowHeight;
    private int minWindowWidth;
    private int maxWindowWidth;
    private int minWindowHeight;
    /**
     * True while the controller's lock is on. It blocks back navigation and stops onResume from
     * unlocking the orientation.
     */
    private boolean locked;
    /**
     * True when the launch action is the package name plus ".intent.action.VIDEO". The
     * end-of-video branch then finishes the screen instead of following the play mode.
     */
    private boolean fromExternalIntent;
    private OrientationController orientationController;
    private FloatWindow floatWindow;
    /**
     * Sleep setting shown when the controller dialog opens: 0 for none, the chosen minutes, or -1
     * when the timer was started with finishCurrentVideo.
     */
    private int sleepTimerMinutes = 0;
    /**
     * Records whether onPause actually paused running playback, so onResume resumes only in that
     * case.
     */
    private boolean wasPlayingOnPause;
    private CoverGroup coverGroup;
    /**
     * Static action that closes the floating window, built from the package name. It is static and
     * rebuilt when null because the receiver on the application context can fire after this
     * instance has finished.
     */
    public static String floatWindowCloseAction;
    private CountDownTimer sleepTimer;
    /**
     * Registered on the application context rather than the activity, so it still receives
     * screen-off and close broadcasts while the floating window shows after this activity has
     * finished.
     */
    private BroadcastReceiver floatWindowReceiver;
    private VideoViewModel viewModel;
    /**
     * Set only between onServiceConnected and onServiceDisconnected; each use below checks it for
     * null first.
     */
    private VideoPlayBackgroundService backgroundService;
    private ServiceConnection serviceConnection;
    private AudioManager audioManager;

    static {
        // Turns on AppCompat's loading of vector drawables from resources once for the class,
        // before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Reacts to player events by code. initCovers registers it with the manager.
     */
    private OnPlayerEventListener playerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int event, Bundle bundle) {
            switch (event) {
                case -16:
                    // Records the current position for later percentage and duration work in
                    // saveProgress.
                    playPosition = VideoPlayerManager.getInstance(getApplicationContext()).getPosition();
                    break;
                // Event -512 chooses what plays next. For example, with 5 videos at index 4: mode
                // 1 wraps to 0, mode 0 saves position 0 and then closes the floating window or
                // finishes, and mode 2 calls playFromIndex(0).
                case -512:
                    int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
                    int videoNumbers = VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().size();
                    // An external launch ends the screen here, with no play-mode handling and no
                    // progress save.
                    if (fromExternalIntent) {
                        finish();
                        break;
                    }
                    switch (VideoPlayerManager.getInstance(getApplicationContext()).getPlayMode()) {
                        case 1:
                            // Mode 1 wraps. With 5 videos, index 4 becomes 0 and index 2 becomes
                            // 3; because the test is >=, any index past the end also restarts at
                            // 0. This branch saves no progress.
                            int index = (currentIndex >= videoNumbers - 1) ? 0 : currentIndex + 1;
                            VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(index);
                            if (playlistFragment != null) {
                                // Keeps an open playlist dialog's highlight in step with the
                                // manager's index.
                                playlistFragment.setCurrentIndex(index);
                            }
                            // Broadcasts the background service's update action after the index
                            // changes.
                            sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
                            break;
                        case 0:
                            // Mode 0 stops after the last item. On every path the finished video
                            // is saved with position 0.
                            if (currentIndex >= videoNumbers - 1) {
                                if (floatWindow != null && floatWindow.isShowing()) {
                                    // close float window
                                    if (floatWindowReceiver != null) {
                                        getApplicationContext().unregisterReceiver(floatWindowReceiver);
                                    }
                                    floatWindow.close();
                                    saveProgress(0);
                                    // Playback from the floating window is released here, because
                                    // no activity is left to do it in onDestroy.
                                    VideoPlayerManager.getInstance(getApplicationContext()).releasePlayer();
                                } else {
                                    saveProgress(0);
                                    finish();
                                }
                            } else {
                                // play next
                                saveProgress(0);
                                VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(currentIndex + 1);
                                if (playlistFragment != null) playlistFragment.setCurrentIndex(currentIndex + 1);
                                sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
                            }
                            break;
                        case 2:
                            // Mode 2 restarts at index 0 through playFromIndex. It does not save
                            // progress or update the playlist dialog.
                            VideoPlayerManager.getInstance(getApplicationContext()).playFromIndex(0);
                            break;
                    }
                    break;
                case -1048576:
                    // Reapplies the equalizer state stored under "is_eq_enable" (off when never
                    // stored) to the player.
                    boolean enabled = PreferencesHelper.getInstance(getApplicationContext()).getBoolean("is_eq_enable", false);
                    VideoPlayerManager.getInstance(getApplicationContext()).setEqEnabled(getApplicationContext(), enabled);
                    break;
                case -32:
                    // When the service is running, updatePlayIcon(false) is called on it if it is
                    // bound. When playing in the background with the floating window showing, the
                    // player action is broadcast as well.
                    if (VideoPlayerManager.getInstance(getApplicationContext()).isServiceRunning()) {
                        if (backgroundService != null)
                            backgroundService.updatePlayIcon(false);
                    }
                    if (VideoPlayerManager.getInstance(getApplicationContext()).isPlayingInBackground()) {
                        if (floatWindow != null && floatWindow.isShowing()) {
                            sendBroadcast(new Intent(VideoUtils.getPlayerAction(VideoPlayActivity.this)));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Reacts to events sent by the covers. Each case either changes shared player state or opens a
     * dialog fragment. initCovers registers it with the manager.
     */
    private OnReceiverEventListener coverEventListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            switch (eventCode) {
                case 1001:
                    // Exit event. From the floating window, the receiver is unregistered (if the
                    // manager still reports the window shown), the sleep timer is cancelled, and
                    // the window is closed; then progress is saved and the player released.
                    // Otherwise progress is saved and the screen finishes, leaving onDestroy to
                    // decide whether to release the player.
                    if (floatWindow != null && floatWindow.isShowing()) {
                        if (isFloatWindowActive() && floatWindowReceiver != null) {
                            VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowRegistered(false);
                            getApplicationContext().unregisterReceiver(floatWindowReceiver);
                        }
                        if (sleepTimer != null) {
                            sleepTimer.cancel();
                        }
                        floatWindow.close();
                        floatWindow = null;
                        saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
                        VideoPlayerManager.getInstance(getApplicationContext()).releasePlayer();
                        finish();
                    } else {
                        saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
                        finish();
                        VideoLibrary.onPlayerExit();
                    }
                    break;
                case 1014:
                    // Ignored while the floating window shows. Otherwise the bundle's
                    // "key_boolean" switches this activity in or out of full screen.
                    if (floatWindow != null && floatWindow.isShowing()) {return;}
                    boolean isEnabled = bundle.getBoolean("key_boolean");
                    ScreenUtils.setFullScreen(VideoPlayActivity.this, isEnabled);
                    break;
                case 1003:
                    // The dialog gets the video list, the current index and a landscape flag fixed
                    // at creation; onConfigurationChanged dismisses it when the orientation
                    // changes. The reference is kept so index changes can update its highlight.
                    playlistFragment = PlaylistFragment.newInstance(VideoPlayerManager.getInstance(getApplicationContext()).getVideos(), VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex(), !orientationController.isPortrait());
                    playlistFragment.show(getSupportFragmentManager(), PlaylistFragment.PLAYLIST_TAG);
                    break;
                case 1009:
                    // Opens settings with advanced options, again with the landscape flag fixed at
                    // creation.
                    settingsFragment = SettingsFragment.newInstance(!orientationController.isPortrait());
                    settingsFragment.setShowAdvanced(true);
                    settingsFragment.show(getSupportFragmentManager(), SettingsFragment.SETTINGS_TAG);
                    break;
                case 1005:
                    Toast.makeText(getApplicationContext(), R.string.screen_shots_now, Toast.LENGTH_SHORT).show();
                    // Captures a frame through the manager and hands it to the view model; the
                    // saved path comes back through the observer set in observeScreenshots.
                    viewModel.saveScreenshot(VideoPlayerManager.getInstance(getApplicationContext()).takeScreenshot());
                    break;
                case 1004:
                    // The controller dialog is seeded with the current speed, subtitle track,
                    // sleep setting and play mode so it opens showing them. Its buttons call back
                    // into this activity's Callback methods.
                    controllerFragment = ControllerFragment.newInstance(!orientationController.isPortrait());
                    controllerFragment.setSpeed(VideoPlayerManager.getInstance(getApplicationContext()).getSpeed());
                    controllerFragment.setSubtitleTrack(VideoPlayerManager.getInstance(getApplicationContext()).getSubtitleTrack());
                    controllerFragment.setSleepMinutes(sleepTimerMinutes);
                    controllerFragment.setPlayMode(VideoPlayerManager.getInstance(getApplicationContext()).getPlayMode());
                    controllerFragment.show(getSupportFragmentManager(), ControllerFragment.CONTROLLER_TAG);
                    break;
                case 1008:
                    // Without a bundle, the previous locked value is applied again.
                    if (bundle != null)
                        locked = bundle.getBoolean("is_locked");
                    if (locked) {
                        orientationController.lockOrientation();
                    } else {
                        orientationController.unlockOrientation();
                    }
                    break;
                case 1013:
                    // Rotates, then locks. The lock lasts until event 1008 unlocks it, or until
                    // onResume unlocks it when the screen is not locked and the orientation
                    // preference is "0".
                    orientationController.rotate();
                    orientationController.lockOrientation();
                    break;
                case 1006:
                    // Mute saves the current stream volume and sets it to 0; unmute writes the
                    // saved level back. Example: at volume 7, mute stores 7 and sets 0, and unmute
                    // restores 7. Flags 0 means no system volume panel is shown.
                    if (bundle != null) {
                        boolean isMute = bundle.getBoolean("is_mute");
                        if (audioManager != null) {
                            if (isMute)
                                systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isMute ? 0 : systemVolume,0);
                        }
                    }
                    break;
                case 1015:
                    // Resize keeps a 16:9 shape. Dragging is disabled until event 1016 ends the
                    // resize. Example with max 1080x1920 and width 800: resize_x 160 gives
                    // 960x540; resize_x 400 caps width at 1080 and gives height 607. The minimum
                    // clamps run after the height is derived, so a width raised to the minimum
                    // keeps the height computed from the smaller width unless the height minimum
                    // lifts it.
                    if (floatWindow != null && floatWindow.isShowing()) {
                        floatWindow.setDragEnable(false);
                        if (bundle != null) {
                            int distanceX = bundle.getInt("resize_x");
                            int width = floatWindow.getWindowWidth();
                            int newW = (width + distanceX) > maxWindowWidth ? maxWindowWidth : width + distanceX;
                            int newH = (newW * 9) / 16;
                            newH = newH > maxWindowHeight ? maxWindowHeight : newH;
                            newW = newW < minWindowWidth ? minWindowWidth : newW;
                            newH = newH < minWindowHeight ? minWindowHeight : newH;
                            floatWindow.updateSize(newW, newH);
                        }
                    }
                    break;
                case 1016:
                    if (floatWindow != null && floatWindow.isShowing())
                        floatWindow.setDragEnable(true);
                    break;
                case 1007:
                    // Without overlay permission, this only requests it and opens no window.
                    if (!FloatPermissionManager.getInstance().hasPermission(VideoPlayActivity.this)) {
                        FloatPermissionManager.getInstance().requestPermission(VideoPlayActivity.this);
                    } else {
                        // The receiver is registered before initFloatWindow marks the window shown
                        // in the manager, so the first switch always registers it.
                        if (!isFloatWindowActive()) {
                            registerFloatWindowReceiver();
                        }
                        initFloatWindow();
                        // Finishing leaves this instance's floatWindow showing, so onDestroy does
                        // not release the player that now renders in the overlay.
                        finish();
                    }
                    break;
                case 1017:
                    // Returns from the floating window to full screen. The receiver is
                    // unregistered, the shown flag cleared and the sleep timer cancelled, then the
                    // screen is relaunched before the window closes.
                    if (isFloatWindowActive() && floatWindowReceiver != null) {
                        VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowRegistered(false);
                        getApplicationContext().unregisterReceiver(floatWindowReceiver);
                    }
                    VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowShown(false);
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                    }
                    {
                        Intent launchIntent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(getPackageName() + ".video.VIEW");
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent mainIntent = new Intent();
                        mainIntent.setAction(getPackageName() + ".video.MAIN");
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // getActivities builds the back stack in array order: the main action at
                        // the bottom, then the view action, with a new player on top. The new
                        // player's onCreate reuses the manager's cover group and, because the
                        // source is already set, only reattaches the container.
                        PendingIntent intent = PendingIntent.getActivities(getApplicationContext(), 0, new Intent[]{mainIntent, viewIntent, launchIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        try {
                            intent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                            // If the pending intent was cancelled, the same three intents are
                            // started directly.
                            startActivities(new Intent[]{mainIntent, viewIntent, launchIntent});
                        }
                        floatWindow.close();
                        floatWindow = null;
                    }
                    break;
                case 1011:
                    switchVideo(false);
                    break;
                case 1012:
                    switchVideo(true);
                    break;
            }
        }
    };
    /**
     * Builds the overlay window and moves the covers to window mode. The width is 80% of the
     * display width in portrait or of the display height in landscape, the height is 9/16 of that
     * (capped at the screen height), and the window is centred. Example: portrait 1080 wide with
     * max height 1920 gives 864x486 at x 108, y 717.
     */
    private void initFloatWindow() {
        FrameLayout playContainer = new FrameLayout(VideoPlayActivity.this);
        // Keeps the screen on while the overlay container is attached.
        playContainer.setKeepScreenOn(true);
        // From O on, TYPE_APPLICATION_OVERLAY is the overlay type apps may use; earlier releases
        // use TYPE_PHONE.
        int typeFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        maxWindowWidth = ScreenUtils.getScreenWidth(VideoPlayActivity.this);
        maxWindowHeight = ScreenUtils.getScreenHeight(VideoPlayActivity.this, false);
        minWindowWidth = getResources().getDimensionPixelOffset(R.dimen.window_min_width);
        minWindowHeight = getResources().getDimensionPixelOffset(R.dimen.window_min_height);
        int width = (int) ((orientationController.isPortrait() ? getResources().getDisplayMetrics().widthPixels :
                getResources().getDisplayMetrics().heightPixels) * 0.8f);
        int height = (width * 9) / 16;
        height = height > maxWindowHeight ? maxWindowHeight : height;
        int x = (maxWindowWidth - width) >> 1;
        int y = (maxWindowHeight - height) >> 1;

        FloatWindowParams config = new FloatWindowParams.Builder()
                .setWindowType(typeFlag)
                .setX(x)
                .setY(y)
                .setWidth(width)
                .setHeight(height)
                .build();
        floatWindow = new FloatWindow(getApplicationContext(), playContainer, config);
        // Swaps the touch covers for the window controller cover. initCovers reverses this swap
        // when a full-screen player comes back.
        coverGroup.removeCover("gesture_cover");
        coverGroup.removeCover("controller_cover");
        coverGroup.addCover("window_controller_cover", new WindowControllerCover(VideoPlayActivity.this));
        // Seeds the play state so the window cover starts with the right icon.
        coverGroup.getGroupValue().putBoolean("is_playing", VideoPlayerManager.getInstance(getApplicationContext()).isPlaying());
        floatWindow.show();
        // The manager keeps the window, a shown flag and the container. Later instances read the
        // flag through isFloatWindowActive, since they do not share this instance's field.
        VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindow(floatWindow);
        VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowShown(true);
        VideoPlayerManager.getInstance(getApplicationContext()).setFloatLayout(playContainer);
    }

    /**
     * Reads the manager's flag rather than the local field, so it also reflects a window opened by
     * an earlier instance.
     */
    private boolean isFloatWindowActive() {
        return VideoPlayerManager.getInstance(getApplicationContext()).isFloatWindowShown();
    }

    /**
     * Screen-off pauses playback. The close action, when this instance's window is showing, closes
     * it, saves progress, clears the manager's registered flag, releases the player and finishes.
     */
    private void registerFloatWindowReceiver() {
        floatWindowReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (floatWindowCloseAction == null) {
                    // Rebuilds the static action if it is null before comparing.
                    floatWindowCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
                }
                String action = intent.getAction();

                if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    VideoPlayerManager.getInstance(getApplicationContext()).pausePlayback();
                } else if (TextUtils.equals(action, floatWindowCloseAction)) {
                    if (floatWindow != null && floatWindow.isShowing()) {
                        if (floatWindowReceiver != null) {
                            getApplicationContext().unregisterReceiver(floatWindowReceiver);
                        }
                        floatWindow.close();
                        floatWindow = null;
                        saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
                        VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowRegistered(false);
                        VideoPlayerManager.getInstance(getApplicationContext()).releasePlayer();
                        finish();
                    }
                }
            }
        };
        if (floatWindowCloseAction == null) {
            floatWindowCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(floatWindowCloseAction);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; system broadcasts such as
        // screen-off are still delivered.
        ContextCompat.registerReceiver(getApplicationContext(), floatWindowReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowRegistered(true);
    }

    /**
     * Runs on the first layout pass. It lays content out under translucent system bars in sticky
     * immersive mode and, from P on, into the display cutout on short edges.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x64000000);
                window.setNavigationBarColor(0x64000000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }

                // The extra-flags call is looked up by reflection only when
                // VideoUtils.supportsExtraFlags() allows it. Any failure is logged at info level
                // and ignored.
                if (VideoUtils.supportsExtraFlags()) {
                    try {
                        Method method = Window.class.getMethod("addExtraFlags", int.class);
                        method.invoke(getWindow(), 1792); // 1792 = 256 + 512 + 1024
                    } catch (Exception e) {
                        Log.i("Error", "addExtraFlags not found.");
                    }
                }
            }

            // Removes itself so the window setup is not repeated on every later layout.
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * The setup order matters: the orientation controller and systemVolume must exist before
     * initCovers, which reads systemVolume for the mute state, and applyScreenOrientation writes
     * to the cover group that initCovers creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Sends the player action broadcast before any other setup.
        sendBroadcast(new Intent(VideoUtils.getPlayerAction(VideoPlayActivity.this)));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Reset on each creation so the receiver compares against this package's close action.
        floatWindowCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        fromExternalIntent = TextUtils.equals(getIntent().getAction(), getPackageName() + ".intent.action.VIDEO");

        // Broadcasts the background service's exit action before binding to the service again.
        sendBroadcast(new Intent(VideoPlayBackgroundService.exitAction));
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Assumes the service hands back its LocalBinder; the bound instance is used for
                // the sleep timer, the notification and the play icon.
                VideoPlayBackgroundService.LocalBinder binder = (VideoPlayBackgroundService.LocalBinder) iBinder;
                backgroundService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                backgroundService = null;
            }
        };
        Intent serviceIntent = new Intent(this, VideoPlayBackgroundService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Also started, not only bound, so the unbind in onDestroy does not by itself destroy the
        // service.
        startService(serviceIntent);

        videoContainer = findViewById(R.id.rl_video_container);

        orientationController = new OrientationController(this);

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        initCovers();

        applyScreenOrientation();

        // Runs last because it needs the cover group and the video container.
        handleIntentData();

    }

    /**
     * Preference "screen_orientation": "0" is portrait and unlocked, "1" is portrait and locked,
     * and "2" is landscape, locked and requested. Any other value changes nothing.
     */
    private void applyScreenOrientation() {
        String screenOrientation = PreferencesHelper.getInstance(getApplicationContext())
                .getString("screen_orientation", "0");
        if (screenOrientation.equals("0")) {
            orientationController.setPortrait(true);
            orientationController.unlockOrientation();
        } else if (screenOrientation.equals("1")) {
            orientationController.setPortrait(true);
            orientationController.lockOrientation();
            coverGroup.getGroupValue().putBoolean("is_landscape", false);
        } else if (screenOrientation.equals("2")) {
            orientationController.setPortrait(false);
            orientationController.lockOrientation();
            coverGroup.getGroupValue().putBoolean("is_landscape", true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * With no cover group in the manager, builds one with error, loading, controller and gesture
     * covers, and starts muted when the stream volume is 0. Otherwise, as when coming back from
     * the floating window, it drops the window cover and adds fresh controller and gesture covers
     * bound to this activity.
     */
    private void initCovers() {
        coverGroup = VideoPlayerManager.getInstance(getApplicationContext()).getCoverGroup();
        if (coverGroup == null) {
            coverGroup = new DefaultCoverGroup();
            coverGroup.addCover("error_cover", new ErrorCover(VideoPlayActivity.this));
            coverGroup.addCover("loading_cover", new LoadingCover(VideoPlayActivity.this));
            coverGroup.addCover("controller_cover", new ControllerCover(VideoPlayActivity.this));
            coverGroup.addCover("gesture_cover", new GestureCover(VideoPlayActivity.this));
            coverGroup.getGroupValue().putBoolean("is_enable_timer_update", true);
            coverGroup.getGroupValue().putBoolean("is_mute", systemVolume <= 0);
        } else {
            coverGroup = VideoPlayerManager.getInstance(getApplicationContext()).getCoverGroup();
            coverGroup.removeCover("window_controller_cover");
            coverGroup.addCover("controller_cover", new ControllerCover(VideoPlayActivity.this));
            coverGroup.addCover("gesture_cover", new GestureCover(VideoPlayActivity.this));
            coverGroup.getGroupValue().putBoolean("is_enable_timer_update", true);
        }
        // Seeds the play state and registers both listeners with the manager.
        coverGroup.getGroupValue().putBoolean("is_playing", VideoPlayerManager.getInstance(getApplicationContext()).isPlaying());
        VideoPlayerManager.getInstance(getApplicationContext()).addPlayerListener(coverEventListener);
        VideoPlayerManager.getInstance(getApplicationContext()).addCoverListener(playerEventListener);
    }

    /**
     * A data URI needs storage permissions first. Request code 1 comes back through
     * onRequestPermissionsResult, which calls this method again once they are granted.
     */
    private void handleIntentData() {
        if (getIntent().getData() != null) {
            if (!VideoUtils.hasPermissions(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }

            // Existing background or service playback is reset before the new URI replaces it.
            if (VideoPlayerManager.getInstance(getApplicationContext()).isPlayingInBackground() || VideoPlayerManager.getInstance(getApplicationContext()).isServiceRunning()) {
                VideoPlayerManager.getInstance(getApplicationContext()).reset();
                if (floatWindow != null && floatWindow.isShowing()) {
                    floatWindow.close();
                }
            }

            Uri intentData = getIntent().getData();
            VideoPlayerManager.getInstance(getApplicationContext()).setVideoUri(intentData);
            // The URI becomes the source at index 0 without going through setCurrentIndex.
            VideoPlayerManager.getInstance(getApplicationContext()).restoreIndex(0);
        }
        // Also runs without a URI, in which case the manager's existing playlist and index are
        // used.
        observeScreenshots();
        setupPlayback();
    }

    /**
     * If no source is set yet, hands the cover group and container to the manager and starts
     * playback. If a source is already set, as after the floating window or the service, only the
     * container is handed over and startPlayback is not called.
     */
    private void setupPlayback() {
        coverGroup.getGroupValue().putBoolean("is_network_resource", VideoPlayerManager.getInstance(getApplicationContext()).isNetworkResource());
        if (!VideoPlayerManager.getInstance(getApplicationContext()).isSourceSet()) {
            VideoPlayerManager.getInstance(getApplicationContext()).setCoverGroup(coverGroup);
            VideoPlayerManager.getInstance(getApplicationContext()).setVideoContainer(videoContainer);
            VideoPlayerManager.getInstance(getApplicationContext()).startPlayback();
        } else {
            VideoPlayerManager.getInstance(getApplicationContext()).setVideoContainer(videoContainer);
        }
    }

    /**
     * The view model is scoped to this activity. A non-empty path is added to the media store with
     * scanFile and reported; a null or empty path reports failure.
     */
    private void observeScreenshots() {
        viewModel = ViewModelProviders.of(VideoPlayActivity.this, new VideoViewModel.Factory(getApplication())).get(VideoViewModel.class);
        viewModel.getScreenshotPath().observe(this, s -> {
            String msg = !TextUtils.isEmpty(s) ? String.format(getString(R.string.screen_shots_successful), s) : getString(R.string.screen_shots_fail);
            if (!TextUtils.isEmpty(s)) {
                MediaScannerConnection.scanFile(this, new String[]{s}, null, null);
            }
            Toast.makeText(VideoPlayActivity.this, msg, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Saves the current progress before choosing a new index. Mode 1 wraps at both ends; other
     * modes show a hint and stay put at the ends. Example with 5 videos: mode 1 gives previous
     * from 0 = 4, next from 4 = 0, next from 2 = 3. In mode 0, previous from 0 shows previous_hint
     * and the computed 4 is discarded, though progress was already saved.
     */
    private void switchVideo(boolean next) {
        int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
        int videoNumbers = VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().size();
        saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
        int index = VideoPlayerManager.getInstance(getApplicationContext()).getPlayMode() == 1 ? (!next && currentIndex == 0 ? videoNumbers - 1 : (next && currentIndex >= videoNumbers - 1) ? 0 : !next ? currentIndex - 1 : currentIndex + 1) : next && currentIndex >= videoNumbers - 1 ? 0 : !next && currentIndex == 0 ? videoNumbers - 1 : !next ? currentIndex - 1 : currentIndex + 1;
        if (VideoPlayerManager.getInstance(getApplicationContext()).getPlayMode() != 1) {
            if (!next && currentIndex == 0) {
                Toast.makeText(this, R.string.previous_hint, Toast.LENGTH_SHORT).show();
                return;
            } else if (next && currentIndex >= videoNumbers - 1) {
                Toast.makeText(this, R.string.next_hint, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(index);
    }

    /**
     * Skips the save when the index is beyond the list or the source is a network resource.
     * Otherwise it records play count + 1, the last position and a percentage, through the view
     * model if it exists or directly on the disk executor.
     */
    private void saveProgress(int progress) {
        if (VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex() >= VideoPlayerManager.getInstance(getApplicationContext()).getVideos().size()) {
            return;
        }

        VideoEntity video = VideoPlayerManager.getInstance(getApplicationContext()).getVideos().get(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex());
        if (VideoPlayerManager.getInstance(getApplicationContext()).isNetworkResource()) {
            return;
        }
        // Fills in whichever of duration and playPosition is zero from the other; when both are
        // set, or both are zero, playPosition is refreshed from the manager.
        if (video.getDuration() == 0L && playPosition != 0) {
            video.setDuration((long) playPosition);
        } else if (video.getDuration() != 0L && playPosition == 0) {
            playPosition = (int) video.getDuration();
        } else {
            playPosition = VideoPlayerManager.getInstance(getApplicationContext()).getPosition();
        }
        VideoEntity newVideo = new VideoEntity(video);
        newVideo.setPlayCount(video.getPlayCount() + 1);
        newVideo.setLastPosition((long) progress);
        // Percentage of progress against playPosition. Example: progress 30000 with playPosition
        // 120000 gives 25.
        newVideo.setProgressPercent((int) ((progress / (float) playPosition) * 100));
        if (viewModel != null) {
            if (video.isPrivate()) {
                PrivateVideoEntity videoEntity = new PrivateVideoEntity(newVideo);
                videoEntity.setPath(newVideo.getPath());
                videoEntity.setOriginalPath(newVideo.getOriginalPath());
                videoEntity.setPrivate(newVideo.isPrivate());
                viewModel.updatePrivateVideos(new PrivateVideoEntity[]{videoEntity});
            } else {
                viewModel.updateVideos(new VideoEntity[]{newVideo});
            }
        } else {
            // viewModel is null until observeScreenshots runs, for example while handleIntentData
            // is waiting on the permission request, so the row is written on the disk executor
            // instead.
            new AppExecutors().diskIO().execute(() -> {
                MediaDatabase database = MediaDatabase.getInstance(getApplicationContext());
                if (video.isPrivate()) {
                    VideoEntity privateVideo = new PrivateVideoEntity(newVideo);
                    privateVideo.setPath(newVideo.getPath());
                    privateVideo.setOriginalPath(newVideo.getOriginalPath());
                    privateVideo.setPrivate(newVideo.isPrivate());
                    database.privateVideoDao().update(new PrivateVideoEntity[]{new PrivateVideoEntity(privateVideo)});
                } else {
                    database.videoDao().update(newVideo);
                }
            });
        }
        // Only non-private videos are remembered as the last played path and folder.
        if (!video.isPrivate()) {
            PreferencesHelper.getInstance(getApplicationContext()).putString("last_play", video.getPath());
            PreferencesHelper.getInstance(getApplicationContext()).putString("last_play_folder", VideoPlayerManager.getInstance(getApplicationContext()).getFolder());
        }
    }

    @Override
    public void onBackPressed() {
        // While locked, back only shows the unlock hint.
        if (locked) {
            Toast.makeText(VideoPlayActivity.this, R.string.unlock, Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();

        // The floating-window receiver is unregistered only when the manager reports the window
        // shown.
        if (isFloatWindowActive() && floatWindowReceiver != null) {
            VideoPlayerManager.getInstance(getApplicationContext()).setFloatWindowRegistered(false);
            getApplicationContext().unregisterReceiver(floatWindowReceiver);
        }
        saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
        VideoLibrary.onPlayerExit();
    }

    @Override
    public void onDeleteClick() {
        // Network sources cannot be deleted.
        if (VideoPlayerManager.getInstance(getApplicationContext()).isNetworkResource())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_warning)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    VideoEntity videoEntity = VideoPlayerManager.getInstance(getApplicationContext()).getVideos().get(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex());
                    // Private and ordinary videos are deleted through different view-model calls.
                    // Both return LiveData that reports whether the delete succeeded.
                    LiveData<Boolean> liveData = videoEntity.isPrivate() ? viewModel.deletePrivateVideo(videoEntity) : viewModel.deleteVideo(VideoPlayerManager.getInstance(getApplicationContext()).getVideos().get(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex()));
                    liveData.observe(this, deleteSuccess -> {
                        if (deleteSuccess != null && deleteSuccess) {
                            Toast.makeText(VideoPlayActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                            int videoCount = VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().size();
                            // The last video finishes the screen. Otherwise the entry is removed
                            // from both lists and the index stays put, or steps back when the last
                            // entry was removed. Example with 3 videos: deleting index 2 moves to
                            // 1; deleting index 0 stays at 0, which is now the former second
                            // video.
                            if (videoCount <= 1) {
                                finish();
                            } else {
                                int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
                                VideoPlayerManager.getInstance(getApplicationContext()).getVideos().remove(currentIndex);
                                VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().remove(currentIndex);
                                currentIndex = currentIndex == videoCount - 1 ? currentIndex - 1 : currentIndex;
                                VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(currentIndex);
                            }
                        } else {
                            Toast.makeText(VideoPlayActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialogInterface.dismiss();
                    // Both dialogs close as soon as the delete starts, before its result arrives.
                    controllerFragment.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }

    /**
     * With the service bound, playback moves to it: the background action is broadcast, the
     * manager is marked as playing in the background, the remaining sleep time and a fresh
     * notification go to the service, and the touch covers are removed.
     */
    @Override
    public void onCloseClick() {
        if (backgroundService != null) {
            sendBroadcast(new Intent(VideoUtils.getBackgroundAction(this)));
            VideoPlayerManager.getInstance(getApplicationContext()).setPlayingInBackground(true);
            backgroundService.startSleepTimer(sleepRemainingMillis);
            backgroundService.updateNotification();
            coverGroup.removeCover("gesture_cover");
            coverGroup.removeCover("controller_cover");
        }
        controllerFragment.dismiss();
        finish();
    }

    /**
     * Lists audio tracks only, keyed by their index in the full track list and numbered among
     * audio tracks. Example: tracks [video, audio "eng", subtitle, audio "fra"] give keys 1 and 3,
     * labelled #1 [English] and #2 [French].
     */
    @Override
    public void onAudioTrackClick() {
        MediaPlayer.TrackInfo[] trackInfo = VideoPlayerManager.getInstance(getApplicationContext()).getTrackInfos();
        SparseArray<String> audioTracksMap = new SparseArray<>();
        if (trackInfo != null) {
            int trackNumber = 0;
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    String language = trackInfo[i].getLanguage();
                    // Language names come out in English, because getDisplayLanguage is given
                    // Locale.US.
                    Locale locale = new Locale(language);
                    trackNumber++;
                    audioTracksMap.put(i, getString(R.string.audio_track) + "#" + trackNumber + "-[" + locale.getDisplayLanguage(Locale.US) + "]");
                }
            }
            String[] audioTrackEntries = new String[audioTracksMap.size()];
            for (int i = 0; i < audioTracksMap.size(); i++) {
                audioTrackEntries[i] = audioTracksMap.valueAt(i);
            }
            if (audioTrackEntries.length == 0) {
                Toast.makeText(VideoPlayActivity.this, "No audio track", Toast.LENGTH_SHORT).show();
            } else {
                int selectedTrack = VideoPlayerManager.getInstance(getApplicationContext()).getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_VideoAlertDialog)
                        .setTitle(R.string.audio_track)
                        .setSingleChoiceItems(audioTrackEntries, audioTracksMap.indexOfKey(selectedTrack), (dialog, which) -> {
                            VideoPlayerManager.getInstance(getApplicationContext()).setAudioTrack(audioTracksMap.keyAt(which));
                            dialog.dismiss();
                        })
                        .setCancelable(true);
                builder.show();
            }
        } else {
            Toast.makeText(VideoPlayActivity.this, "No tracks", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void adjustBrightness(float value) {
        VideoPlayerManager.getInstance(getApplicationContext()).setBrightness(value);
    }

    /**
     * Any running timer is cancelled first, and 0 minutes only clears the setting. With
     * finishCurrentVideo the setting is stored as -1, but the countdown still runs for the given
     * minutes. Example: 30 minutes starts at 1,800,000 ms with one tick per second.
     */
    @Override
    public void startSleepTimer(int minutes, boolean finishCurrentVideo) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        if (minutes == 0) {
            sleepTimerMinutes = 0;
            return;
        }
        if (!finishCurrentVideo) {
            sleepTimerMinutes = minutes;
        } else {
            sleepTimerMinutes = -1;
        }
        Toast.makeText(VideoPlayActivity.this, this.getString(R.string.sleep_hint, minutes), Toast.LENGTH_SHORT).show();
        sleepRemainingMillis = minutes * 60 * 1000;
        sleepTimer = new CountDownTimer(sleepRemainingMillis, 1000) {
            @Override
            public void onTick(long l) {
                sleepRemainingMillis = l;
            }

            @Override
            public void onFinish() {
                // At the end, progress is saved. Floating-window playback in the background is
                // released and its window closed; otherwise the screen finishes.
                saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
                if (VideoPlayerManager.getInstance(getApplicationContext()).isPlayingInBackground() && floatWindow != null) {
                    VideoPlayerManager.getInstance(getApplicationContext()).releasePlayer();
                    floatWindow.close();
                    sleepTimer.cancel();
                } else {
                    finish();
                }
            }
        };
        sleepTimer.start();
    }

    @Override
    public void onPlaylistItemClick(int position) {
        // Picking the video already playing does nothing, so progress is not saved and the video
        // is not restarted.
        if (position == VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex()) return;
        saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
        VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(position);
    }

    @Override
    public void onPlayModeChanged(int mode) {
        VideoPlayerManager.getInstance(getApplicationContext()).setPlayMode(mode);
    }

    @Override
    public void onAspectRatioChanged(int ratio) {
        VideoPlayerManager.getInstance(getApplicationContext()).setAspectRatio(ratio);
    }

    @Override
    public void onPlaylistItemRemoved(int position) {
        // A negative position is ignored. With one item or none left, the screen saves progress
        // and finishes.
        if (position < 0) return;
        if (VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().size() <= 1) {
            playlistFragment.dismiss();
            saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
            finish();
        } else {
            int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
            // Removing the current item saves it and removes it from both lists. The index steps
            // back only when it now equals the shorter list's size, then setCurrentIndex switches
            // videos. Example: 4 items with current 3; removing 3 leaves size 3, so the index
            // becomes 2.
            if (position == currentIndex) {
                saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getProgress());
                VideoPlayerManager.getInstance(getApplicationContext()).getVideos().remove(position);
                VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().remove(position);
                currentIndex = currentIndex == VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().size() ? currentIndex - 1 : currentIndex;
                VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(currentIndex);
            } else if (position < currentIndex) {
                VideoPlayerManager.getInstance(getApplicationContext()).getVideos().remove(position);
                VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().remove(position);
                currentIndex = currentIndex - 1;
                VideoPlayerManager.getInstance(getApplicationContext()).restoreIndex(currentIndex);
            } else {
                VideoPlayerManager.getInstance(getApplicationContext()).getVideos().remove(position);
                VideoPlayerManager.getInstance(getApplicationContext()).getPlaylist().remove(position);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The open dialogs were built with a landscape flag from the old orientation, so they are
        // dismissed rather than left in the wrong layout.
        coverGroup.getGroupValue().putBoolean("is_landscape", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (settingsFragment != null && settingsFragment.isAdded() && settingsFragment.isVisible())
            settingsFragment.dismiss();
        if (playlistFragment != null && playlistFragment.isAdded() && playlistFragment.isVisible())
            playlistFragment.dismiss();
        if (controllerFragment != null && controllerFragment.isAdded() && controllerFragment.isVisible())
            controllerFragment.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from handleIntentData. If granted, the intent is handled again; if
        // refused, the screen finishes.
        if (requestCode == 1) {
            if (VideoUtils.hasPermissions(VideoPlayActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                handleIntentData();
            } else {
                Toast.makeText(VideoPlayActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null) {
                    // The volume is read before the key is passed on. On volume down, a reading of
                    // 1 or less marks the cover as muted; on volume up, the mute flag is set from
                    // systemVolume < 0.
                    systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (coverGroup != null) {
                    coverGroup.getGroupValue().putBoolean("is_mute", systemVolume < 0);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null) {
                    systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (coverGroup != null) {
                    coverGroup.getGroupValue().putBoolean("is_mute", systemVolume <= 1);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when neither the floating window nor the service is playing, and remembers
        // whether playback was running. The orientation is locked until onResume.
        if ((floatWindow == null || !floatWindow.isShowing()) && !VideoPlayerManager.getInstance(getApplicationContext()).isServiceRunning()) {
            wasPlayingOnPause = VideoPlayerManager.getInstance(getApplicationContext()).isPlaying();
            VideoPlayerManager.getInstance(getApplicationContext()).pausePlayback();
        }
        orientationController.lockOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlayingOnPause) {
            VideoPlayerManager.getInstance(getApplicationContext()).resumePlayback();
        }
        // Unlocks again only when the screen lock is off and the orientation preference is "0",
        // the one unlocked setting.
        if (!locked && PreferencesHelper.getInstance(getApplicationContext())
                .getString("screen_orientation", "0").equals("0")) {
            orientationController.unlockOrientation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService runs whenever the connection was created and bound in onCreate.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        // The player is released only when neither the floating window nor the service is playing,
        // so hand-offs keep it alive.
        if ((floatWindow == null || !floatWindow.isShowing()) && !VideoPlayerManager.getInstance(getApplicationContext()).isServiceRunning()) {
            VideoPlayerManager.getInstance(getApplicationContext()).releasePlayer();
        }
        orientationController.lockOrientation();
        if (playlistFragment != null && playlistFragment.isAdded() && playlistFragment.isVisible()) playlistFragment.dismiss();
        if (controllerFragment != null && controllerFragment.isAdded() && controllerFragment.isVisible()) controllerFragment.dismiss();
        if (settingsFragment != null && settingsFragment.isAdded() && settingsFragment.isVisible()) settingsFragment.dismiss();
        // While the manager reports background playback the timer is kept, so its onFinish can
        // still stop floating-window playback.
        if (sleepTimer != null && !VideoPlayerManager.getInstance(getApplicationContext()).isPlayingInBackground()) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }
}
