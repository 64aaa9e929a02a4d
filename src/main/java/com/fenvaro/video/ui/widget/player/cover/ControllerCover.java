/*
 * Draws the player's controls and turns presses into receiver events or direct calls on
 * VideoPlayerManager, keeping its views in step with the shared group values is_playing, is_mute,
 * is_locked and is_controller_shown. Play/pause and seeking call the manager directly. Mute, lock
 * and the other buttons post events, and mute and lock also flip their group value first. Player
 * timer events drive the seek bar and time labels in milliseconds, except while the user drags the
 * thumb. On attach the cover reads the group values once, so its views start in the current state.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.util.Locale;

import lib.media.player.core.receiver.BaseCover;
import lib.media.player.event.OnPlayerEventListener;
import lib.media.player.event.OnReceiverEventListener;
import lib.media.video.R;

/**
 * The full-screen player's bars: title and dialogs on top, seek bar and playback buttons below,
 * lock and screenshot at the sides. A tap on the video (the gesture cover) shows or hides them.
 */
public class ControllerCover extends BaseCover {
    private View topBar;
    private View bottomBar;
    private TextView lockButton;
    private View screenshotButton;
    private TextView title;
    private TextView playButton;
    private TextView muteButton;
    private TextView fullScreenButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    /**
     * Flipped only by this cover's own full-screen button; nothing here reads the player's real
     * screen mode.
     */
    private boolean fullScreen;
    /**
     * True while the user holds the seek bar thumb, so that timer updates do not pull the thumb
     * back during a drag.
     */
    private boolean trackingTouch;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_cover_controller, null);
        topBar = view.findViewById(R.id.video_controller_top);
        bottomBar = view.findViewById(R.id.video_controller_bottom);
        lockButton = view.findViewById(R.id.video_controller_lock);
        screenshotButton = view.findViewById(R.id.video_controller_screenshot);
        title = view.findViewById(R.id.video_controller_title);
        playButton = view.findViewById(R.id.video_controller_play);
        muteButton = view.findViewById(R.id.video_controller_mute);
        fullScreenButton = view.findViewById(R.id.video_controller_full_screen);
        positionText = view.findViewById(R.id.video_controller_position);
        durationText = view.findViewById(R.id.video_controller_duration);
        seekBar = view.findViewById(R.id.video_controller_seek);

        // These buttons only post an event with no payload; whatever receives the event does the
        // work.
        view.findViewById(R.id.video_controller_back).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_CLOSE, null));
        view.findViewById(R.id.video_controller_playlist).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_PLAYLIST, null));
        view.findViewById(R.id.video_controller_more).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_CONTROLLER, null));
        view.findViewById(R.id.video_controller_settings).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_SETTINGS, null));
        screenshotButton.setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_SCREENSHOT, null));
        view.findViewById(R.id.video_controller_previous).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_PREVIOUS, null));
        view.findViewById(R.id.video_controller_next).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_NEXT, null));
        view.findViewById(R.id.video_controller_float).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_FLOAT_WINDOW, null));
        view.findViewById(R.id.video_controller_rotate).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_ROTATE, null));
        // The manager is asked each time rather than the is_playing group value, so the choice
        // follows the player's actual state.
        playButton.setOnClickListener(v -> {
            VideoPlayerManager player = VideoPlayerManager.getInstance(context);
            if (player.isPlaying()) {
                player.pausePlayback();
            } else {
                player.resumePlayback();
            }
        });
        // Stores the new state in the group value and sends it in the event bundle. The button
        // label itself changes in the is_mute case of onValueChange, not here.
        muteButton.setOnClickListener(v -> {
            boolean mute = !getGroupValue().getBoolean("is_mute");
            getGroupValue().putBoolean("is_mute", mute);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_mute", mute);
            notifyReceiverEvent(OnReceiverEventListener.EVENT_MUTE, bundle);
        });
        // Like mute: this listener only stores and announces the new state, and the bars are
        // hidden or shown by the is_locked case of onValueChange.
        lockButton.setOnClickListener(v -> {
            boolean locked = !getGroupValue().getBoolean("is_locked");
            getGroupValue().putBoolean("is_locked", locked);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_locked", locked);
            notifyReceiverEvent(OnReceiverEventListener.EVENT_LOCK, bundle);
        });
        fullScreenButton.setOnClickListener(v -> {
            fullScreen = !fullScreen;
            Bundle bundle = new Bundle();
            // The event carries the new mode under the key "key_boolean".
            bundle.putBoolean("key_boolean", fullScreen);
            notifyReceiverEvent(OnReceiverEventListener.EVENT_FULL_SCREEN, bundle);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user update the label; progress set from timer updates already
                // writes the label itself.
                if (fromUser) positionText.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                trackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                trackingTouch = false;
                // The seek happens once, on release, so dragging only previews the time. Progress
                // is in milliseconds because setMax receives the duration in milliseconds.
                VideoPlayerManager.getInstance(context).seekTo(bar.getProgress());
            }
        });
        return view;
    }

    @Override
    protected void onCoverAttached() {
        // Group values may have changed before this view existed, so each view is set from them
        // here.
        updateTitle();
        updatePlaying(getGroupValue().getBoolean("is_playing"));
        muteButton.setText(getGroupValue().getBoolean("is_mute") ? R.string.video_unmute : R.string.video_mute);
        updateLocked(getGroupValue().getBoolean("is_locked"));
        // Marking the controller shown lets a later tap from the gesture cover hide it.
        getGroupValue().putBoolean("is_controller_shown", true);
    }

    private void updateTitle() {
        DataSource source = VideoPlayerManager.getInstance(context).getCurrentDataSource();
        // With no source the title is cleared.
        title.setText(source != null ? source.getTitle() : null);
    }

    private void updatePlaying(boolean playing) {
        playButton.setText(playing ? R.string.video_pause : R.string.video_play);
    }

    /** Locked, only the lock button stays. */
    private void updateLocked(boolean locked) {
        int visibility = locked ? View.GONE : View.VISIBLE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        screenshotButton.setVisibility(visibility);
        lockButton.setText(locked ? R.string.video_unlock : R.string.video_lock);
    }

    @Override
    public void onValueChange(String key, Object value) {
        // Other keys in the group can hold non-Boolean values, and views are only present once the
        // cover view has been created.
        if (getView() == null || !(value instanceof Boolean)) return;
        boolean on = (Boolean) value;
        switch (key) {
            case "is_playing":
                updatePlaying(on);
                break;
            case "is_mute":
                muteButton.setText(on ? R.string.video_unmute : R.string.video_mute);
                break;
            case "is_locked":
                updateLocked(on);
                break;
            case "is_controller_shown":
                // The lock button follows the shown state alone, and the bars appear only when
                // shown and unlocked. For example, shown while locked leaves just the lock button
                // visible.
                boolean locked = getGroupValue().getBoolean("is_locked");
                lockButton.setVisibility(on ? View.VISIBLE : View.GONE);
                int visibility = on && !locked ? View.VISIBLE : View.GONE;
                topBar.setVisibility(visibility);
                bottomBar.setVisibility(visibility);
                screenshotButton.setVisibility(visibility);
                break;
        }
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                updateTitle();
                // A new source resets the bar and position to zero. The duration label keeps its
                // old text until the first timer update.
                seekBar.setProgress(0);
                positionText.setText(format(0));
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                // Skipped during a drag so the thumb stays where the user holds it.
                if (bundle != null && !trackingTouch) {
                    int duration = bundle.getInt("duration");
                    int position = bundle.getInt("position");
                    // The max is set before the progress so that the position is not clamped to an
                    // older, shorter duration.
                    seekBar.setMax(duration);
                    seekBar.setProgress(position);
                    positionText.setText(format(position));
                    durationText.setText(format(duration));
                }
                break;
        }
    }

    /**
     * Whole seconds only, with hours added when needed. For example, 65000 ms gives "01:05" and
     * 3725000 ms gives 3725 s, which is 1 hour, so "1:02:05".
     */
    static String format(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
