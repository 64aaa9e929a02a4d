/*
 * Builds the "more" sheet in code as a scrolling column of radio groups, a brightness slider, a
 * subtitle line and buttons. The setters pass in the current speed, subtitle track, sleep timer
 * and play mode before the view is built, where they pick the checked entries. Speed changes go to
 * the player directly; the other actions go to the host activity through Callback, when it
 * implements it. Each radio group reports the position of the picked entry, which maps into
 * SPEEDS, SLEEP_MINUTES or the mode and ratio numbers.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.media.video.R;

/**
 * The player's "more" sheet: speed, play mode, aspect ratio, brightness, sleep timer, audio track,
 * subtitle, delete and play in background.
 */
public class ControllerFragment extends VideoDialogFragment {
    public static final String CONTROLLER_TAG = "controller";
    /**
     * Index i matches entry i of the speed entries array, so both must keep the same order and the
     * array must not be longer than this one.
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    /**
     * Minutes for the fixed sleep entries, where 0 cancels; any entry past these, index 4 and up,
     * means the end of the current video.
     */
    static final int[] SLEEP_MINUTES = {0, 15, 30, 60};

    public interface Callback {
        void onDeleteClick();

        void onCloseClick();

        void onAudioTrackClick();

        void adjustBrightness(float value);

        /** 0 cancels; with finishCurrentVideo the minutes are what is left of the video. */
        void startSleepTimer(int minutes, boolean finishCurrentVideo);

        void onPlayModeChanged(int mode);

        void onAspectRatioChanged(int ratio);
    }

    /**
     * These values are read only in onCreateView and are not kept in the arguments, so set them
     * before the sheet is shown.
     */
    private float speed = 1f;
    private int subtitleTrack = -1;
    private int sleepMinutes;
    private int playMode;

    public static ControllerFragment newInstance(boolean landscape) {
        ControllerFragment fragment = new ControllerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LANDSCAPE, landscape);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSubtitleTrack(int subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    /** -1 means "at the end of this video". */
    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * The host activity is the callback only when it implements Callback; otherwise the sheet's
     * actions are dropped.
     */
    private Callback callback() {
        return getActivity() instanceof Callback ? (Callback) getActivity() : null;
    }

    /**
     * Each group reports the picked entry's position in the string array, not its generated view
     * id; a checked index outside the entries leaves nothing checked.
     */
    private RadioGroup addChoices(LinearLayout parent, int label, int entries, int checked, RadioGroup.OnCheckedChangeListener listener) {
        addLabel(parent, label);
        RadioGroup group = new RadioGroup(parent.getContext());
        group.setOrientation(RadioGroup.VERTICAL);
        String[] items = getResources().getStringArray(entries);
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(parent.getContext());
            button.setId(View.generateViewId());
            button.setText(items[i]);
            group.addView(button);
            // Checking here, before the change listener is attached, keeps the initial state from
            // reaching the player or the callback.
            if (i == checked) group.check(button.getId());
        }
        // The group holds only its buttons, so the child index equals the entry's position in the
        // array.
        group.setOnCheckedChangeListener((g, id) -> listener.onCheckedChanged(g, g.indexOfChild(g.findViewById(id))));
        parent.addView(group);
        return group;
    }

    private TextView addButton(LinearLayout parent, int text, View.OnClickListener listener) {
        TextView button = addLabel(parent, text);
        button.setOnClickListener(listener);
        return button;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 16, 32, 16);
        scroll.addView(content);

        // Defaults to the third entry, 1x, when the speed matches none of SPEEDS; the match
        // compares floats exactly.
        int speedIndex = 2;
        for (int i = 0; i < SPEEDS.length; i++) if (SPEEDS[i] == speed) speedIndex = i;
        addChoices(content, R.string.video_speed, R.array.video_speed_entries, speedIndex,
                (g, i) -> VideoPlayerManager.getInstance(requireContext()).setSpeed(SPEEDS[i]));
        addChoices(content, R.string.video_play_mode, R.array.video_play_mode_entries, playMode, (g, i) -> {
            // Stored so the checked mode survives a rebuild of the view.
            playMode = i;
            Callback callback = callback();
            if (callback != null) callback.onPlayModeChanged(i);
        });
        addChoices(content, R.string.video_aspect_ratio, R.array.video_aspect_entries,
                VideoPlayerManager.getInstance(requireContext()).getAspectRatio(), (g, i) -> {
                    Callback callback = callback();
                    if (callback != null) callback.onAspectRatioChanged(i);
                });

        addLabel(content, R.string.video_brightness);
        SeekBar brightness = new SeekBar(inflater.getContext());
        brightness.setMax(100);
        float current = requireActivity().getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window does not override the system brightness,
        // and it shows as the midpoint; otherwise 0.37 shows as 37.
        brightness.setProgress(current < 0 ? 50 : Math.round(current * 100));
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Callback callback = callback();
                // Only the user's drags are forwarded, not setProgress calls; progress 37 becomes
                // 0.37.
                if (fromUser && callback != null) callback.adjustBrightness(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(brightness);

        // -1 maps to index 4, the first position past the fixed minutes, which is the end-of-video
        // entry; any other value falls back to the first entry unless the loop finds it.
        int sleepIndex = sleepMinutes == -1 ? SLEEP_MINUTES.length : 0;
        for (int i = 0; i < SLEEP_MINUTES.length; i++) if (SLEEP_MINUTES[i] == sleepMinutes) sleepIndex = i;
        addChoices(content, R.string.video_sleep_timer, R.array.video_sleep_entries, sleepIndex, (g, i) -> {
            Callback callback = callback();
            if (callback == null) return;
            if (i < SLEEP_MINUTES.length) {
                callback.startSleepTimer(SLEEP_MINUTES[i], false);
            } else {
                VideoPlayerManager player = VideoPlayerManager.getInstance(requireContext());
                int left = Math.max(0, player.getDuration() - player.getCurrentPosition());
                // Rounds the time left up to whole minutes, with 1 as the minimum: a 600000 ms
                // video at 125000 ms leaves 475000, and (475000 + 59999) / 60000 = 8.
                callback.startSleepTimer(Math.max(1, (left + 59999) / 60000), true);
            }
        });

        addButton(content, R.string.audio_track, v -> {
            Callback callback = callback();
            if (callback != null) callback.onAudioTrackClick();
        });
        // A plain line, not a button: it shows "off" for a negative track, otherwise "#" and the
        // track number.
        TextView subtitle = addLabel(content, R.string.video_subtitle);
        subtitle.setText(getString(R.string.video_subtitle) + ": "
                + (subtitleTrack < 0 ? getString(R.string.video_subtitle_off) : "#" + subtitleTrack));
        addButton(content, R.string.video_delete, v -> {
            Callback callback = callback();
            if (callback != null) callback.onDeleteClick();
        });
        // The background-play entry is reported through onCloseClick.
        addButton(content, R.string.video_background_play, v -> {
            Callback callback = callback();
            if (callback != null) callback.onCloseClick();
        });
        return scroll;
    }
}
