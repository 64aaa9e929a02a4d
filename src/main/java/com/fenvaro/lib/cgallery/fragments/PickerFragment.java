/*
 * Lists albums in a two-column grid so one can be picked, with item events going to the host
 * activity when it implements AdapterCallback. The adapter is built in onAttach and attached to
 * the grid in onViewCreated. onStart subscribes to AlbumViewModel's albums for the media type in
 * the arguments and submits each list, and onStop drops the subscription.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.AdapterCallback;
import com.fenvaro.lib.cgallery.adapter.AlbumAdapter;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.viewmodel.AlbumViewModel;
import com.google.android.material.appbar.MaterialToolbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class PickerFragment extends Fragment {
    private MaterialToolbar toolbar;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root is not measured against a container.
        return inflater.inflate(R.layout.cgallery_fragment_picker, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Two albums count as the same entry when their cover items share an id; content changes
        // are judged by equals.
        adapter = new AlbumAdapter(context, new DiffUtil.ItemCallback<AlbumItem>() {
            @Override
            public boolean areItemsTheSame(AlbumItem oldItem, AlbumItem newItem) {
                MediaItem first = oldItem.getCoverItem();
                MediaItem second = newItem.getCoverItem();
                return first.getId() == second.getId();
            }

            @Override
            public boolean areContentsTheSame(AlbumItem oldItem, AlbumItem newItem) {
                return oldItem.equals(newItem);
            }
        }, 1);
        FragmentActivity activity = getActivity();
        // Without AdapterCallback on the activity, album clicks are not delivered anywhere.
        if (activity instanceof AdapterCallback) {
            adapter.setAdapterCallback((AdapterCallback) activity);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.cgallery_picker_album_toolbar);
        recyclerView = view.findViewById(R.id.cgallery_picker_album_recyclerView);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation finishes the activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        // Two vertical columns; the adapter's span lookup decides how many columns each item
        // spans.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 2);
        layout.setSpanSizeLookup(adapter.getSpanSizeLookup());
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlbumViewModel albumModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        // Media type 0 is used when there are no arguments or the key is absent.
        int mediaType = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaType = getArguments().getInt("key-media-type", 0);
        }
        adapter.setMediaType(mediaType);
        // Disposed in onStop; each call to onStart adds a new subscription.
        disposables.add(albumModel.getAlbums(mediaType).subscribe(new Consumer<PagedList<AlbumItem>>() {
            @Override
            public void accept(PagedList<AlbumItem> list) {
                adapter.submitList(list);
            }
        }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing disposes this start's subscription, so the next onStart can add a fresh one.
        disposables.clear();
    }
}
