/*
 * Full-cover error message built on StateCover's views, shown when the player reports an error and
 * hidden when a new source is set.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.media.player.event.OnPlayerEventListener;
import lib.media.video.R;

/**
 * Says the video can't be played, with a retry.
 */
public class ErrorCover extends StateCover {

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        // The progress, text and retry views come from StateCover's layout, so the super call must
        // run first.
        View view = super.onCreateCoverView(context);
        progress.setVisibility(View.GONE);
        text.setText(R.string.video_error);
        // Retry restarts playback through the manager rather than resuming.
        retry.setOnClickListener(v -> VideoPlayerManager.getInstance(context).startPlayback());
        return view;
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        if (event == OnPlayerEventListener.PLAYER_EVENT_ON_ERROR) {
            getView().setVisibility(View.VISIBLE);
        } else if (event == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET) {
            // Hidden on a new source so that a fresh attempt does not start under the old error.
            getView().setVisibility(View.GONE);
        }
    }
}
