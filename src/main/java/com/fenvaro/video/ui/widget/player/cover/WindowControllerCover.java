/*
 * Inflates the float window's controls and turns their taps into receiver events. Play/pause is
 * the exception: it drives the player directly. The play button's label follows the group value
 * "is_playing". Dragging the resize corner sends a series of horizontal deltas and then one
 * resize-end event.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.media.player.core.receiver.BaseCover;
import lib.media.player.event.OnReceiverEventListener;
import lib.media.video.R;

/**
 * The float window's buttons: close, back to full screen, play/pause and a corner to drag for
 * resizing.
 */
public class WindowControllerCover extends BaseCover {
    private TextView playButton;
    /**
     * Raw screen X of the previous touch event on the resize corner, so each move reports only the
     * distance since the last one.
     */
    private float lastX;

    public WindowControllerCover(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View onCreateCoverView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_cover_window_controller, null);
        playButton = view.findViewById(R.id.video_window_play);
        view.findViewById(R.id.video_window_close).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_CLOSE, null));
        view.findViewById(R.id.video_window_full_screen).setOnClickListener(v -> notifyReceiverEvent(OnReceiverEventListener.EVENT_WINDOW_FULL_SCREEN, null));
        // Toggles on the player's own state rather than on the label; the label changes only
        // through the "is_playing" group value.
        playButton.setOnClickListener(v -> {
            VideoPlayerManager player = VideoPlayerManager.getInstance(context);
            if (player.isPlaying()) {
                player.pausePlayback();
            } else {
                player.resumePlayback();
            }
        });
        view.findViewById(R.id.video_window_resize).setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    // Consuming the down event is what lets the move and up events of the same
                    // gesture reach this listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    Bundle bundle = new Bundle();
                    // Raw coordinates are screen-based, so they stay stable while the window
                    // resizes under the finger; e.g. down at 300 then a move to 312 sends 12, and
                    // a move to 309 next sends -3.
                    bundle.putInt("resize_x", (int) (event.getRawX() - lastX));
                    lastX = event.getRawX();
                    notifyReceiverEvent(OnReceiverEventListener.EVENT_WINDOW_RESIZE, bundle);
                    return true;
                default:
                    // Up, cancel and every other action end the resize.
                    notifyReceiverEvent(OnReceiverEventListener.EVENT_WINDOW_RESIZE_END, null);
                    return true;
            }
        });
        return view;
    }

    @Override
    protected void onCoverAttached() {
        // Takes the label from the group's current "is_playing" value when the cover is attached;
        // onValueChange keeps it in step afterwards.
        playButton.setText(getGroupValue().getBoolean("is_playing") ? R.string.video_pause : R.string.video_play);
    }

    @Override
    public void onValueChange(String key, Object value) {
        // Other keys and non-Boolean values leave the label as it is.
        if ("is_playing".equals(key) && value instanceof Boolean) {
            playButton.setText((Boolean) value ? R.string.video_pause : R.string.video_play);
        }
    }
}
