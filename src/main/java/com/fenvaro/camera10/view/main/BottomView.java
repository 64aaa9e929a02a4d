/*
 * A camera screen's bottom control bar holds the shutter, record/pause, snapshot, thumbnail and
 * mode buttons, and reports user actions through a ZoomListener. Dragging the shutter sideways
 * turns into continuous zoom: the gesture callbacks turn the shutter's distance from centre into a
 * velocity, and a worker HandlerThread adds that velocity to a zoom offset every 10 ms. Results go
 * back to the UI thread through ZoomHandler messages. When the finger lifts, the loop stops and
 * endZoom springs the shutter back to centre, restores the buttons and stops the thread. The show
 * methods switch the bar between photo, mode-choice and recording layouts and set the mode that
 * click and tap handling depend on.
 */
package com.fenvaro.camera10.view.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import hd.camera.sticker.filter.R;
import com.fenvaro.camera10.view.CircleImageView;
import com.fenvaro.camera10.view.ZoomJudgeUiView;

import java.lang.ref.WeakReference;

import app.util.LogUtil;

public class BottomView extends ConstraintLayout implements View.OnClickListener {

    private static final int OPTION_CAMERA_MODE = 0;
    private static final int OPTION_VIDEO_MODE = 1;
    private static final int RECORD_NORMAL = 0;
    // state before recording has started; pause/resume clicks are ignored
    private static final int RECORD_IDLE = 1;
    private static final int RECORD_PAUSE = 2;
    private static final int MSG_END_ZOOM = 1;
    private static final int MSG_ZOOM_CHANGED = 2;

    private final Context context;
    /**
     * Inset in pixels, kept from each side of the zoom track, that bounds both the finger position
     * and the shutter's x.
     */
    private final int edgePadding = 40;
    /**
     * Decides what a shutter tap does (takePicture or stopVideoRecording) and what the record
     * button click does.
     */
    private int mode = OPTION_CAMERA_MODE;
    private int recordState = RECORD_IDLE;
    /**
     * Usable shutter travel in pixels, set in onLayout. It maps zoomOffset to a percentage, so it
     * must be laid out before any zoom reports are meaningful.
     */
    private float zoomRange = 0;
    /**
     * Current zoom position in pixels, kept within 0..zoomRange. The zoom thread writes it and the
     * UI thread reads it in notifyZoomChanged.
     */
    private float zoomOffset = 0;
    private final float zoomStep = 10;
    private boolean isIntercept = false;
    private ZoomListener listener;
    private ImageView recordButton, shutterButton,
            cameraModeButton, videoModeButton, snapshotButton;
    private ZoomJudgeUiView zoomJudgeView;
    private GestureDetector gestureDetector;
    private CircleImageView thumbnailView;
    private double velocityX = 0;
    private double velocityY = 0;
    private float touchOffsetA;
    private float centerX;
    private float zoomSpeedA;
    private float zoomSpeedB;
    private float zoomRatio;
    private float zoomScaleB;
    /**
     * Volatile because the UI thread clears it on touch up while the zoom thread polls it in a
     * loop; the loop only ends once it reads false.
     */
    private volatile boolean isDueToScroll = false;
    private long lastUpdateTime;
    /**
     * Zoom speed in pixels per millisecond-scaled unit, derived in onScroll. Its sign follows
     * which side of centre the shutter sits on.
     */
    private double scrollVelocity;
    private final ZoomHandler zoomHandler;
    //short scale
    private final float shortScale = 0.1f;
    //normal scale
    private final float normalScale = 1f;
    /**
     * Divisors for the two speed terms in onDown. Their difference sets the speed at full
     * deflection; for zoomRange 800, 800/2000 - 800/40000 = 0.38.
     */
    private final double scrollFactorA = 2;
    private final double scrollFactorB = 40;
    private final ZoomGestureListener gestureListener = new ZoomGestureListener();
    private float lastRawX;
    /**
     * Multiplier on each zoom step. setZoomPercentage sets it to 0.1 for video, so video zoom
     * moves ten times slower than photo zoom.
     */
    private float currentScale = normalScale;
    private boolean isVideoReady;
    private boolean videoEnabled;
    private HandlerThread zoomThread;
    private Handler zoomWorkerHandler;
    // Runs on the zoom thread while the shutter is dragged, stepping the zoom offset every 10 ms
    private final Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.log("BottomView", "mOnZoomRunnable  mIsDueToScroll=" + isDueToScroll);
            // Busy-polls instead of sleeping. Each pass at least 10 ms after the last adds one
            // step. For example, velocity 0.19 at scale 1 adds 1.9 px per step, and at scale 0.1
            // it adds 0.19 px.
            while (isDueToScroll) {
                if (System.currentTimeMillis() - lastUpdateTime >= 10.0F) {
                    lastUpdateTime = System.currentTimeMillis();
                    zoomOffset += zoomStep * scrollVelocity * currentScale;
                    if (zoomOffset < 0) {
                        zoomOffset = 0;
                    }
                    if (zoomOffset > zoomRange) {
                        zoomOffset = zoomRange;
                    }
                    // Drops any still-pending update first, so the UI thread holds at most one
                    // queued zoom-change message however fast the loop runs.
                    zoomHandler.removeCallbacksAndMessages(null);
                    zoomHandler.sendEmptyMessage(MSG_ZOOM_CHANGED);
                }
            }
            // Reached only after the finger lifts. The end message runs endZoom on the UI thread,
            // which also stops this thread.
            zoomHandler.removeCallbacksAndMessages(null);
            zoomHandler.sendEmptyMessage(MSG_END_ZOOM);
        }
    };

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The handler is built in the constructor, so its messages run on the thread that created
        // the view, where touching the child views is allowed.
        this.zoomHandler = new ZoomHandler(this);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_view, this);
        zoomJudgeView = findViewById(R.id.zoom_judge_view);
        shutterButton = findViewById(R.id.shutter_button);
        recordButton = findViewById(R.id.record_button);
        thumbnailView = findViewById(R.id.thumbnail_view);
        snapshotButton = findViewById(R.id.snapshot_button);
        cameraModeButton = findViewById(R.id.camera_mode_button);
        videoModeButton = findViewById(R.id.video_mode_button);

        recordButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        cameraModeButton.setOnClickListener(this);
        videoModeButton.setOnClickListener(this);

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // The shutter gets a touch listener instead of a click listener, so taps and drags both go
        // through the gesture detector; the other buttons use onClick.
        shutterButton.setOnTouchListener(new TouchListener());
    }


    /**
     * Stops ancestors such as scrolling containers from stealing the drag while the shutter is
     * held; released again on up or cancel.
     */
    private void requestParentDisallow(boolean b) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(b);
        }
    }

    /**
     * Hides the side buttons, then starts a fresh worker thread for zoomRunnable. The worker
     * handler stays non-null until endZoom, which blocks a second start during the same drag.
     */
    private void startZoom() {
        LogUtil.log("BottomView", "       onZoomStart  mHandlerThread=" + zoomThread);
        zoomJudgeView.onZoomStart();
        listener.onZoomStart();
        recordButton.setVisibility(GONE);
        thumbnailView.setVisibility(GONE);
        snapshotButton.setVisibility(GONE);
        zoomThread = new HandlerThread("BottomView");
        zoomThread.start();
        zoomWorkerHandler = new Handler(zoomThread.getLooper());
        zoomWorkerHandler.post(zoomRunnable);
    }


    /**
     * Reports zoom as a percentage of travel. For example, offset 360 over range 720 reports 50.
     */
    private void notifyZoomChanged() {
        if (listener != null) {
            listener.onZoomChanged(zoomOffset * 100 / zoomRange);
        }
    }

    /**
     * Runs on the UI thread. It animates the shutter's x back to the bar's centre with a 200 ms
     * overshoot; the y animator keeps y where it is.
     */
    private void endZoom() {
        LogUtil.log("BottomView", "BottomView  onZoomEnd");
        shutterButton.setPressed(false);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(shutterButton, "y",
                shutterButton.getY(), shutterButton.getY());
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(shutterButton, "x",
                shutterButton.getX(), getWidth() / 2 - shutterButton.getWidth() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();

        zoomJudgeView.onZoomEnd();
        // Record button stays hidden only in video mode with video disabled. Thumbnail shows only
        // in photo mode, and snapshot only in video mode once video is ready.
        recordButton.setVisibility(mode != OPTION_CAMERA_MODE && !videoEnabled ? GONE : VISIBLE);
        thumbnailView.setVisibility(mode == OPTION_CAMERA_MODE ? VISIBLE : GONE);
        snapshotButton.setVisibility(mode != OPTION_VIDEO_MODE || !isVideoReady ? GONE : VISIBLE);

        listener.onZoomChangeStop();
        zoomThread.quitSafely();
        if (zoomThread.getLooper() != null) {
            zoomThread.quitSafely();
        }
        // Clearing both references lets the next drag pass the zoomWorkerHandler == null check in
        // onScroll and start a new thread.
        zoomThread = null;
        zoomWorkerHandler = null;
    }

    /**
     * Missing arguments fall back to the empty-thumbnail resource. Otherwise Glide shows a
     * placeholder, first loads a 10%-size version, and skips the memory cache so each call decodes
     * the image again.
     */
    public void loadThumbnail(Fragment parent, Uri uri, int emptyThumbRes) {
        if (parent == null || uri == null || thumbnailView == null) {
            if (thumbnailView != null) {
                thumbnailView.setImageResource(emptyThumbRes);
            }
            return;
        }
        Glide.with(parent)
                .load(uri)
                .placeholder(R.mipmap.ic_thumbnail_placeholder)
                .error(emptyThumbRes)
                .centerCrop()
                .skipMemoryCache(true)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(thumbnailView);
    }

    /**
     * Removes only queued zoom-change updates. A queued end-zoom message is left in place.
     */
    public void clearPendingMessages() {
        if (zoomHandler != null) {
            zoomHandler.removeMessages(MSG_ZOOM_CHANGED);
        }
    }

    /**
     * Shows the resume icon when switching is allowed. snapshotButton appears only in video mode
     * while capturing and switchable.
     */
    public void showRecordingPaused(boolean switchable, boolean isVideoCapturing) {
        if (recordButton != null) {
            if (switchable) {
                recordButton.setImageResource(R.drawable.ic_video_resume);
                recordButton.setVisibility(VISIBLE);
            } else {
                recordButton.setVisibility(GONE);
            }
        }
        shutterButton.setImageResource(R.drawable.ic_shutter_video);
        thumbnailView.setVisibility(GONE);
        snapshotButton.setVisibility(mode == OPTION_VIDEO_MODE && isVideoCapturing && switchable ? VISIBLE : GONE);
    }

    /**
     * Mirrors showRecordingPaused but shows the pause icon, so the record button icon tracks the
     * recording state.
     */
    public void showRecordingResumed(boolean switchable, boolean isVideoCapturing) {
        if (recordButton != null) {
            if (switchable) {
                recordButton.setImageResource(R.drawable.ic_video_pause);
                recordButton.setVisibility(VISIBLE);
            } else {
                recordButton.setVisibility(GONE);
            }
        }
        shutterButton.setImageResource(R.drawable.ic_shutter_video);
        thumbnailView.setVisibility(GONE);
        snapshotButton.setVisibility(mode == OPTION_VIDEO_MODE && isVideoCapturing && switchable ? VISIBLE : GONE);
    }

    /**
     * Enters video mode. isVideoReady needs both capture and video enabled, and that later decides
     * snapshot visibility in endZoom.
     */
    public void showRecordingControls(boolean videoEnabled, boolean isVideoCapturing) {
        this.videoEnabled = videoEnabled;
        this.isVideoReady = isVideoCapturing && videoEnabled;
        this.mode = OPTION_VIDEO_MODE;
        if (recordButton != null) {
            if (videoEnabled) {
                recordButton.setImageResource(R.drawable.ic_video_pause);
                recordButton.setVisibility(VISIBLE);
            } else {
                recordButton.setVisibility(GONE);
            }
        }
        shutterButton.setVisibility(VISIBLE);
        shutterButton.setImageResource(R.drawable.ic_shutter_video);
        zoomJudgeView.setModeSwitching(false);
        thumbnailView.setVisibility(GONE);
        snapshotButton.setVisibility(mode == OPTION_VIDEO_MODE && isVideoReady ? VISIBLE : GONE);
    }

    /**
     * Restores the photo layout. The record button shows the video-mode icon here, because in
     * photo mode a click on it switches to video rather than pausing.
     */
    public void showPhotoUi() {
        this.mode = OPTION_CAMERA_MODE;
        if (recordButton != null) {
            recordButton.setImageResource(R.drawable.ic_video_mode);
            recordButton.setVisibility(VISIBLE);
        }
        cameraModeButton.setVisibility(GONE);
        shutterButton.setVisibility(VISIBLE);
        shutterButton.setImageResource(R.drawable.ic_shutter_photo);
        videoModeButton.setVisibility(INVISIBLE);
        zoomJudgeView.setModeSwitching(false);
        thumbnailView.setVisibility(VISIBLE);
        snapshotButton.setVisibility(GONE);
    }

    /**
     * Leaves RECORD_IDLE, so the record button's pause/resume toggle in onClick starts to work.
     */
    public void onRecordingStart() {
        this.recordState = RECORD_NORMAL;
        cameraModeButton.setVisibility(INVISIBLE);
        videoModeButton.setVisibility(INVISIBLE);
    }

    /**
     * Mode-choice layout: hides shutter and thumbnail and fades the two mode buttons in over 500
     * ms. targetMode 2 picks the secondary video icon; onClick passes 1, which gives the primary
     * icon.
     */
    public void showVideoUi(int targetMode) {
        recordButton.setVisibility(View.INVISIBLE);
        cameraModeButton.setVisibility(View.VISIBLE);
        AlphaAnimation modeAnimation = new AlphaAnimation(0, 1);
        modeAnimation.setDuration(500);
        modeAnimation.setFillAfter(false);
        cameraModeButton.startAnimation(modeAnimation);

        shutterButton.setVisibility(View.INVISIBLE);
        thumbnailView.setVisibility(View.INVISIBLE);
        if (targetMode == 2) {
            videoModeButton.setImageResource(R.drawable.ic_video_mode_secondary);
        } else {
            videoModeButton.setImageResource(R.drawable.ic_video_mode);
        }
        videoModeButton.setVisibility(View.VISIBLE);
        zoomJudgeView.setModeSwitching(true);

        AlphaAnimation recordAnimation = new AlphaAnimation(0, 1);
        recordAnimation.setDuration(500);
        recordAnimation.setFillAfter(false);
        videoModeButton.startAnimation(recordAnimation);
    }


    /**
     * Horizontal centre of the thumbnail in parent coordinates, cut to a whole number before it is
     * returned as float; 0 when there is no thumbnail.
     */
    public float getThumbViewCentX() {
        if (null != thumbnailView) {
            return (int) (thumbnailView.getX() + thumbnailView.getWidth() / 2);
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.snapshot_button) {
            if (listener != null) {
                listener.videoSnapShot();
            }
        } else if (id == R.id.thumbnail_view) {
            if (listener != null) {
                listener.gotoGalleryAndHideMenuView();
            }
        } else if (id == R.id.record_button) {
            if (listener != null) {
                // In photo mode this button switches to video. In video mode it toggles pause and
                // resume, with the selected state marking paused.
                if (mode == OPTION_CAMERA_MODE) {
                    showVideoUi(BottomView.OPTION_VIDEO_MODE);
                    listener.switchToVideoMode();
                } else if (mode == OPTION_VIDEO_MODE) {
                    if (recordState == RECORD_NORMAL) {
                        recordState = RECORD_PAUSE;
                        listener.pauseVideoRecording();
                        recordButton.setSelected(true);
                    } else if (recordState == RECORD_PAUSE) {
                        recordState = RECORD_NORMAL;
                        listener.resumeVideoRecording();
                        recordButton.setSelected(false);
                    }
                }
            }
        } else if (id == R.id.camera_mode_button) {
            recordButton.setVisibility(View.VISIBLE);
            cameraModeButton.setVisibility(View.INVISIBLE);
            shutterButton.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
            videoModeButton.setVisibility(View.INVISIBLE);
            zoomJudgeView.setModeSwitching(false);
            listener.switchToCameraMode();
        } else if (id == R.id.video_mode_button) {
            listener.startVideoByCountDown();
        }

    }

    /**
     * Drops pending zoom updates once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearPendingMessages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil.log("BottomView", "onInterceptTouchEvent  mIsIntercept=" + isIntercept);
        return isIntercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Travel is the judge view's width minus both insets and one shutter width. For example,
        // width 1000 with a 200 px shutter gives 1000 - 80 - 200 = 720.
        zoomRange = zoomJudgeView.getRight() - edgePadding - shutterButton.getWidth() / 2
                - (zoomJudgeView.getLeft() + edgePadding + shutterButton.getWidth() / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setIsIntercept(boolean isIntercept) {
        if (this.isIntercept != isIntercept) {
            this.isIntercept = isIntercept;
        }
    }

    /**
     * Converts a percentage back to pixels. For example, 50% of 720 gives offset 360. A later drag
     * then continues from this position.
     */
    public void setZoomPercentage(float percent, boolean isVideo) {
        if (isVideo) {
            currentScale = shortScale;
        } else {
            currentScale = normalScale;
        }
        zoomOffset = percent / 100 * zoomRange;
    }

    public void onCountDownStart() {
        cameraModeButton.setVisibility(INVISIBLE);
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for every user action on the bar. Zoom start, change and stop arrive in that order
     * during one drag.
     */
    public interface ZoomListener {
        void onZoomStart();

        void onZoomChangeStop();

        void onZoomChanged(float percent);

        void stopVideoRecording();

        void pauseVideoRecording();

        void resumeVideoRecording();

        void takePicture();

        void videoSnapShot();

        void gotoGalleryAndHideMenuView();

        void switchToVideoMode();

        void switchToCameraMode();

        void startVideoByCountDown();
    }

    private class ZoomGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Clears the scroll flag so a tap without a drag counts as a shutter press in
            // onSingleTapUp. It also takes a fresh snapshot of the layout-dependent speeds.
            isDueToScroll = false;
            shutterButton.setPressed(true);
            requestParentDisallow(true);
            lastRawX = motionEvent.getRawX();
            // The x the shutter has when centred; deflection in onScroll is measured from here.
            centerX = getWidth() / 2 - shutterButton.getWidth() / 2;
            // Half the travel, so deflection divided by it gives about -1..1 at the track's ends.
            zoomSpeedA = zoomRange / 2;
            zoomSpeedB = zoomRange / 2;
            velocityX = zoomRange / (scrollFactorA * 1000);
            velocityY = zoomRange / (scrollFactorB * 1000);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // A drag sets isDueToScroll, so only a plain tap fires capture or stop. The flag is
            // cleared again on up, after the tap has been checked.
            if (!isDueToScroll) {
                if (mode == OPTION_CAMERA_MODE) {
                    listener.takePicture();
                } else if (mode == OPTION_VIDEO_MODE) {
                    listener.stopVideoRecording();
                }
            }

            return false;
        }


        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // The finger's screen x, clamped to the inset track.
            float xOffset = motionEvent2.getRawX();
            if (xOffset > zoomJudgeView.getRight() - edgePadding) {
                xOffset = zoomJudgeView.getRight() - edgePadding;
            }
            if (xOffset < zoomJudgeView.getLeft() + edgePadding) {
                xOffset = zoomJudgeView.getLeft() + edgePadding;
            }
            // Positive when the finger moved left. Subtracting it from the shutter's x makes the
            // shutter follow the finger.
            float offset = lastRawX - xOffset;
            if (offset != 0) {
                float mOffset = shutterButton.getX() - offset;
                if (mOffset < zoomJudgeView.getLeft() + edgePadding) {
                    mOffset = zoomJudgeView.getLeft() + edgePadding;
                } else if (mOffset > zoomJudgeView.getRight() - shutterButton.getWidth() - edgePadding) {
                    mOffset = zoomJudgeView.getRight() - shutterButton.getWidth() - edgePadding;
                }
                if ((motionEvent2.getRawX() >= shutterButton.getX() &&
                        motionEvent2.getRawX() <= shutterButton.getX() + shutterButton.getWidth()) ||
                        (xOffset >= zoomJudgeView.getLeft() + edgePadding &&
                                xOffset <= zoomJudgeView.getRight() - edgePadding)) {
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(shutterButton, "y",
                            shutterButton.getY(), shutterButton.getY());
                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(shutterButton, "x",
                            shutterButton.getX(), mOffset);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(xAnimator, yAnimator);
                    // Zero duration moves the shutter at once to the clamped position.
                    animatorSet.setDuration(0);
                    animatorSet.start();

                    touchOffsetA = mOffset;
                    lastUpdateTime = System.currentTimeMillis();
                    // Speed is proportional to signed deflection. For example, range 800, shutter
                    // 200 px right of centre: ratio 200/400 = 0.5, velocity 0.5 * 0.38 = 0.19;
                    // left of centre gives a negative value and zooms out.
                    if (touchOffsetA > centerX) {
                        zoomRatio = (touchOffsetA - centerX) / zoomSpeedA;
                        scrollVelocity = zoomRatio * (velocityX - velocityY);
                    } else {
                        zoomScaleB = (touchOffsetA - centerX) / zoomSpeedB;
                        scrollVelocity = zoomScaleB * (velocityX - velocityY);
                    }
                    // Only the first qualifying scroll of a drag starts the zoom thread. Later
                    // scrolls just update scrollVelocity, which the running loop reads.
                    if (!isDueToScroll && zoomWorkerHandler == null) {
                        isDueToScroll = true;
                        startZoom();
                    }

                }
                // Stores the clamped position, so moving past the track's end and back does not
                // jump the shutter.
                lastRawX = xOffset;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        // 滑动时且抬手时执行调用
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            return false;
        }
    }

    private class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Handled before the detector sees the event. Clearing the flag here is what makes
            // zoomRunnable exit and post the end-zoom message.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                shutterButton.setPressed(false);
                requestParentDisallow(false);
                isDueToScroll = false;
            }
            return gestureDetector.onTouchEvent(event);
        }

    }

    /**
     * Holds the view through a WeakReference, so queued messages do not keep a detached view
     * alive. It dispatches zoom updates and the zoom end on its own looper's thread.
     */
    private static class ZoomHandler extends Handler {
        private WeakReference<BottomView> mView;

        ZoomHandler(BottomView bottomView) {
            this.mView = new WeakReference<>(bottomView);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.log("mOnZoomRunnable", "  msg=" + msg);
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ZOOM_CHANGED:
                    mView.get().notifyZoomChanged();
                    break;
                case MSG_END_ZOOM:
                    mView.get().endZoom();
                    break;
                default:
                    break;
            }
        }
    }
}
