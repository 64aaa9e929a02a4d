/*
 * Shows a media type's albums as a paged grid and passes album taps to the parent fragment when it
 * implements AdapterCallback. The media type comes from the arguments built by newInstance, the
 * adapter is made once in onCreate and bound in each onCreateView, and the album list flows from a
 * fragment-scoped AlbumViewModel only between onStart and onStop.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.AdapterCallback;
import com.fenvaro.lib.cgallery.adapter.AlbumAdapter;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.viewmodel.AlbumViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The home's album page: one cell per album (three to a row); a tap goes to the home fragment,
 * which opens the album.
 */
public class AlbumFragment extends BaseFragment {
    private AlbumAdapter adapter;
    private int mediaType;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static AlbumFragment newInstance(int mediaType) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("key-media-type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, the type is 0.
        mediaType = getArguments() == null ? 0 : getArguments().getInt("key-media-type", 0);
        adapter = new AlbumAdapter(requireContext(), new DiffUtil.ItemCallback<AlbumItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AlbumItem oldItem, @NonNull AlbumItem newItem) {
                // Rows are matched by album id and rebound when equals reports a change.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull AlbumItem oldItem, @NonNull AlbumItem newItem) {
                return oldItem.equals(newItem);
            }
        }, 1);
        // Only a parent implementing AdapterCallback gets the taps; under any other host this
        // fragment sets no callback.
        Fragment parent = getParentFragment();
        if (parent instanceof AdapterCallback) {
            adapter.setAdapterCallback((AdapterCallback) parent);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.cgallery_fragment_album, container, false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The three columns span the full row width; the adapter's lookup decides how many of them
        // each cell takes.
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes anew on each start; the provider keyed to this fragment returns the same view
        // model across restarts and configuration changes.
        disposables.add(new ViewModelProvider(this).get(AlbumViewModel.class).getAlbums(mediaType)
                .subscribe(new Consumer<PagedList<AlbumItem>>() {
                    @Override
                    public void accept(PagedList<AlbumItem> list) {
                        adapter.submitList(list);
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the subscription but leaves the container usable, so the next onStart can
        // add a new one; no list arrives while stopped.
        disposables.clear();
    }
}
