/*
 * Turns touches on the video into player actions and writes the results to the shared group
 * values. A GestureDetector sorts each gesture. A tap flips is_controller_shown for the
 * controller, and a double tap toggles playback. The first scroll of a gesture fixes its mode and
 * records start values, and later scrolls move away from those. Releasing or cancelling the
 * gesture commits a seek, resets the mode and hides the hint text.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.media.player.core.receiver.BaseCover;

/**
 * Touch on the video: a tap shows or hides the controller, a double tap plays or pauses, a
 * horizontal drag seeks, a vertical drag on the left half sets brightness and on the right half
 * volume. Nothing but the tap works while the screen is locked.
 */
public class GestureCover extends BaseCover {
    private static final int NONE = 0;
    private static final int SEEK = 1;
    private static final int BRIGHTNESS = 2;
    private static final int VOLUME = 3;

    private TextView hint;
    /**
     * One of NONE, SEEK, BRIGHTNESS or VOLUME. It is reset on every down and up, so each gesture
     * picks its mode once.
     */
    private int mode;
    private int seekStart;
    private int seekTarget;
    private float startBrightness;
    private int startVolume;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        hint = new TextView(context);
        hint.setTextColor(0xffffffff);
        hint.setTextSize(18);
        hint.setPadding(24, 12, 24, 12);
        hint.setBackgroundColor(0x99000000);
        hint.setVisibility(View.GONE);
        layout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to report scrolls and taps for this
                // gesture.
                mode = NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean shown = getGroupValue().getBoolean("is_controller_shown");
                // The tap is not blocked by is_locked, so a locked screen can still show the lock
                // button.
                getGroupValue().putBoolean("is_controller_shown", !shown);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getGroupValue().getBoolean("is_locked")) return false;
                VideoPlayerManager player = VideoPlayerManager.getInstance(context);
                if (player.isPlaying()) {
                    player.pausePlayback();
                } else {
                    player.resumePlayback();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (e1 == null || getGroupValue().getBoolean("is_locked")) return false;
                float deltaX = e2.getX() - e1.getX();
                // Reversed against screen coordinates, so an upward drag is positive.
                float deltaY = e1.getY() - e2.getY();
                int width = layout.getWidth();
                int height = layout.getHeight();
                // Division by the view size follows, so an unmeasured layout is ignored.
                if (width == 0 || height == 0) return false;
                if (mode == NONE) {
                    // A mostly horizontal first move seeks. Otherwise, the side of the starting
                    // point picks brightness (left half) or volume (right half).
                    start(Math.abs(deltaX) >= Math.abs(deltaY) ? SEEK : e1.getX() < width / 2f ? BRIGHTNESS : VOLUME);
                }
                if (mode == SEEK) {
                    VideoPlayerManager player = VideoPlayerManager.getInstance(context);
                    // A drag across the whole width moves two minutes.
                    seekTarget = Math.max(0, Math.min(player.getDuration(), seekStart + (int) (deltaX / width * 120000)));
                    show(ControllerCover.format(seekTarget) + " / " + ControllerCover.format(player.getDuration()));
                } else if (mode == BRIGHTNESS) {
                    // A drag over the full height changes brightness by 1. For example, 250 px up
                    // on a 1000 px view adds 0.25. The floor of 0.01 keeps the screen from going
                    // fully dark.
                    float brightness = Math.max(0.01f, Math.min(1f, startBrightness + deltaY / height));
                    VideoPlayerManager.getInstance(context).setBrightness(brightness);
                    show(Math.round(brightness * 100) + "%");
                } else if (mode == VOLUME) {
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A full-height drag spans the whole stream range. For example, with max 15,
                    // half the height up adds round(7.5) = 8 steps to the start volume, clamped to
                    // 0 to 15.
                    int volume = Math.max(0, Math.min(max, startVolume + Math.round(deltaY / height * max)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    // Dragging to zero volume marks the player muted, and any higher volume clears
                    // it.
                    getGroupValue().putBoolean("is_mute", volume == 0);
                    show(volume + " / " + max);
                }
                return true;
            }
        });
        layout.setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Only a seek waits for release; brightness and volume were applied on each
                // scroll.
                if (mode == SEEK) VideoPlayerManager.getInstance(context).seekTo(seekTarget);
                mode = NONE;
                hint.setVisibility(View.GONE);
            }
            return handled;
        });
        return layout;
    }

    @Override
    public int getCoverLevel() {
        return 0;
    }

    /**
     * Captures every start value whatever the mode, so each mode measures from the state at the
     * gesture's first scroll.
     */
    private void start(int newMode) {
        mode = newMode;
        VideoPlayerManager player = VideoPlayerManager.getInstance(context);
        seekStart = player.getCurrentPosition();
        seekTarget = seekStart;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        startBrightness = 0.5f;
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // A negative window brightness means no override is set; 0.5 is then used as the start
            // value.
            if (lp.screenBrightness >= 0) startBrightness = lp.screenBrightness;
        }
    }

    private void show(String text) {
        hint.setText(text);
        hint.setVisibility(View.VISIBLE);
    }
}
