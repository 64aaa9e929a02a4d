/*
 * Lists the playlist's titles, each with a remove action, and highlights the entry at
 * currentIndex. The list and index come in through newInstance, or from the player after a
 * restore, and the adapter reads them on every redraw. Taps go to the host activity through
 * Callback, and the fragment then refreshes its own rows.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import lib.media.video.R;

/**
 * The playlist: a tap switches to a video, its "Remove" takes it out of the list.
 */
public class PlaylistFragment extends VideoDialogFragment {
    public static final String PLAYLIST_TAG = "playlist";

    public interface Callback {
        void onPlaylistItemClick(int position);

        void onPlaylistItemRemoved(int position);
    }

    /**
     * Holds the list passed to newInstance itself, so each redraw shows whatever that list
     * contains at the time.
     */
    private List<VideoEntity> videos = new ArrayList<>();
    private int currentIndex;
    private BaseAdapter adapter;

    public static PlaylistFragment newInstance(List<VideoEntity> videos, int currentIndex, boolean landscape) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LANDSCAPE, landscape);
        fragment.setArguments(args);
        // These fields are not in the arguments, so a fragment recreated by the system starts
        // without them; the restore branch in onCreateView covers that case.
        fragment.videos = videos;
        fragment.currentIndex = currentIndex;
        return fragment;
    }

    /**
     * Before onCreateView there is no adapter yet, so this only stores the index for the first
     * draw.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private Callback callback() {
        return getActivity() instanceof Callback ? (Callback) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored through the empty constructor: the list and index come again from the
            // player that newInstance's caller took them from.
            VideoPlayerManager player = VideoPlayerManager.getInstance(inflater.getContext());
            videos = player.getVideos();
            currentIndex = player.getCurrentIndex();
        }
        ListView list = new ListView(inflater.getContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return videos.size();
            }

            @Override
            public Object getItem(int position) {
                return videos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setPadding(24, 16, 24, 16);
                TextView title = new TextView(parent.getContext());
                title.setText(videos.get(position).getTitle());
                // Each draw reads currentIndex again: the current entry is blue and the others are
                // grey.
                title.setTextColor(position == currentIndex ? 0xff1e88e5 : 0xff3e3e3e);
                title.setOnClickListener(v -> {
                    Callback callback = callback();
                    if (callback != null) callback.onPlaylistItemClick(position);
                    // Moves the highlight to the tapped row right after the host has been told.
                    setCurrentIndex(position);
                });
                // Zero width with weight 1 lets the title take the space left beside the remove
                // label.
                row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView remove = new TextView(parent.getContext());
                remove.setText(R.string.video_delete);
                remove.setTextColor(0xff828282);
                remove.setOnClickListener(v -> {
                    Callback callback = callback();
                    if (callback != null) callback.onPlaylistItemRemoved(position);
                    // The redraw reads the same videos list, so it shows the removal once the
                    // callback has taken the item out of that list.
                    notifyDataSetChanged();
                });
                row.addView(remove);
                return row;
            }
        };
        list.setAdapter(adapter);
        return list;
    }
}
