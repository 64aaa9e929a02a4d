/*
 * Inflates the shared state layout and keeps its progress, text and retry views in protected
 * fields, so the loading and error covers can show or hide them. The fields stay null until
 * onCreateCoverView has run.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lib.media.player.core.receiver.BaseCover;
import lib.media.video.R;

/**
 * The centred state view that the loading and error covers share.
 */
abstract class StateCover extends BaseCover {
    protected View progress;
    protected TextView text;
    protected View retry;

    StateCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_cover_state, null);
        progress = view.findViewById(R.id.video_state_progress);
        text = view.findViewById(R.id.video_state_text);
        retry = view.findViewById(R.id.video_state_retry);
        return view;
    }
}
