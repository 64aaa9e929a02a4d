/*
 * Binds one full-screen viewer page and drives its inline VideoView. bind() stops any playback
 * left from the holder's previous item, then loads the image through the shared Glide request and
 * reports the finished load to the PageCallback. play() is called from outside to start the video
 * muted and looping, and the image is hidden once the video is prepared. Taps go to the callback:
 * the play mark hands off to a player, the mute mark flips the sound state, and any other tap
 * toggles full screen.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * One page of the viewer: the photo (or a video's first frame) fitted to the screen. A tap toggles
 * full screen; on a video page the play mark opens the video player, and the page plays the video
 * muted in place, with a mark to switch the sound.
 */
class PageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ImageView image;
    final VideoView video;
    final View controls;
    final View playView;
    final View muteView;
    MediaItem item;
    PageCallback callback;
    /**
     * Starts muted, and play() resets it to muted each time.
     */
    private boolean muted = true;

    PageHolder(View view) {
        super(view);
        image = view.findViewById(R.id.cgallery_page_image);
        video = view.findViewById(R.id.cgallery_page_video);
        controls = view.findViewById(R.id.cgallery_page_controls);
        playView = view.findViewById(R.id.cgallery_page_play);
        muteView = view.findViewById(R.id.cgallery_page_mute);
        image.setOnClickListener(this);
        video.setOnClickListener(this);
        playView.setOnClickListener(this);
        muteView.setOnClickListener(this);
    }

    void bind(final MediaItem item, final PageCallback callback, int bottomInset) {
        this.item = item;
        this.callback = callback;
        // A recycled holder could still be playing the previous item's video, so playback stops
        // and the image shows again before anything new is bound.
        stop();
        controls.setPadding(0, 0, 0, bottomInset);
        // Controls show only for a video that is not in full screen; with no callback, full screen
        // counts as off.
        controls.setVisibility(item != null && item.isVideo() && (callback == null || !callback.isFullScreen()) ? View.VISIBLE : View.GONE);
        if (item == null) {
            image.setImageDrawable(null);
            return;
        }
        image.setTransitionName(String.valueOf(item.getId()));
        // Both success and failure count as loaded, so the callback hears about every page even
        // when its image fails; returning false leaves Glide to set the result or its error
        // drawable itself.
        PagerPages.request(image.getContext(), item).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loaded(item);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loaded(item);
                return false;
            }
        }).into(image);
    }

    private void loaded(MediaItem loaded) {
        // The holder may have been rebound before this request finished; comparing by identity
        // drops results for an item it no longer shows.
        if (callback != null && loaded == item) {
            callback.onItemLoaded(loaded);
        }
    }

    /** Plays a video page in place, muted until the user turns the sound on. */
    public void play() {
        if (item == null || !item.isVideo()) return;
        muted = true;
        muteView.setSelected(true);
        video.setVisibility(View.VISIBLE);
        // The image stays visible until the video is prepared, so the page does not go blank while
        // the video buffers.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                image.setVisibility(View.INVISIBLE);
            }
        });
        video.setVideoURI(item.getUri());
        video.start();
    }

    public void pause() {
        // Pausing only a visible, playing video avoids touching a view that stop() has already
        // reset.
        if (video.getVisibility() == View.VISIBLE && video.isPlaying()) {
            video.pause();
        }
    }

    void stop() {
        video.stopPlayback();
        video.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
    }

    /** The controls hide in full screen. */
    public void setFullScreenMode(boolean fullScreen) {
        controls.setVisibility(!fullScreen && item != null && item.isVideo() ? View.VISIBLE : View.GONE);
    }

    public View getSharedView() {
        return image;
    }

    @Override
    public void onClick(View v) {
        // Taps on an unbound page or with no callback are ignored.
        if (callback == null || item == null) return;
        if (v == playView) {
            // The in-place video pauses before the uri is handed off, so it does not keep playing
            // behind the player.
            pause();
            callback.onPlayVideo(item.getUri());
        } else if (v == muteView) {
            // Only the state and the mark change here; the callback is left to apply the sound
            // change.
            muted = !muted;
            muteView.setSelected(muted);
            callback.onMuteChanged(muted);
        } else {
            callback.onToggleFullScreen();
        }
    }

    @NonNull
    static View inflate(android.view.ViewGroup parent) {
        return android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.cgallery_item_detail_page, parent, false);
    }
}
