/*
 * A spinner-only cover that is visible from a new source until the player is prepared, and during
 * buffering, and hidden on error.
 */
package com.fenvaro.video.ui.widget.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import lib.media.player.event.OnPlayerEventListener;

/**
 * A spinner from setting a source until it plays, and while it buffers.
 */
public class LoadingCover extends StateCover {

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = super.onCreateCoverView(context);
        // Only StateCover's progress view stays, so the cover shows a bare spinner.
        text.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                getView().setVisibility(View.VISIBLE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            // An error hides the spinner, so it does not sit under the error cover's message.
            case OnPlayerEventListener.PLAYER_EVENT_ON_ERROR:
                getView().setVisibility(View.GONE);
                break;
        }
    }
}
