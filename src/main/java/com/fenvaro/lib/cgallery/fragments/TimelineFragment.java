/*
 * Feeds the grid with every photo and video from MediaViewModel. Loading starts on each start, and
 * the base class clears the subscription on each stop. Taps go to the parent fragment when it is
 * an AdapterCallback, and long presses and previews go to it when it is an ItemClickListener. The
 * adapter also serves as the source of the parent's selection.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.viewmodel.MediaViewModel;
import com.gallery.lib.core.SelectionController;

import io.reactivex.functions.Consumer;

/**
 * The home's first page: every photo and video, newest first. Taps, long presses and previews go to
 * the home fragment; its selection works on this grid.
 */
public class TimelineFragment extends MediaListFragment implements SelectionController.SourceProvider {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Replaces the callback the base class set in its onAttach, falling back to this page when
        // the parent does not handle taps.
        adapter.setAdapterCallback(parent instanceof com.fenvaro.lib.cgallery.adapter.AdapterCallback
                ? (com.fenvaro.lib.cgallery.adapter.AdapterCallback) parent : this);
        if (parent instanceof ItemClickListener) {
            adapter.setItemClickListener((ItemClickListener) parent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Missing arguments, or no "key-media-type" entry, give type 0.
        int mediaType = getArguments() == null ? 0 : getArguments().getInt("key-media-type", 0);
        // A new subscription on each start, added to disposables, so the base class's onStop
        // cancels it.
        disposables.add(new ViewModelProvider(this).get(MediaViewModel.class).getAllMedia(mediaType, 0)
                .subscribe(new Consumer<PagedList<MediaItem>>() {
                    @Override
                    public void accept(PagedList<MediaItem> list) {
                        showItems(list);
                    }
                }));
    }

    @Override
    protected int getTitle() {
        // 0 tells the base class to hide the toolbar.
        return 0;
    }

    @Override
    protected int getDetailMode() {
        return 0;
    }

    @Override
    public SelectionController.Source getSelectionSource() {
        // The grid's adapter is what the selection controller reads and marks.
        return adapter;
    }
}
