/*
 * Shows every item of a media type in a four-column grid, with the pick-mode flag and the type
 * taken from the arguments made by args. Clicks, long presses and previews come back from the
 * adapter to this fragment and go on to the activity when it implements OnMediaClickListener;
 * otherwise they are dropped. The host keeps the picked items and pushes them in through
 * markPicked, which changes the selection marks of the items in the list shown.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.MediaAdapter;
import com.fenvaro.lib.cgallery.adapter.OnMediaClickListener;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.viewmodel.MediaViewModel;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * All media of a type in one grid for the all-media picker. Taps go to the host; a long press asks
 * the host for the zoom preview. In pick mode the grid marks the picked items.
 */
public class AllPickerFragment extends Fragment implements ItemClickListener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private MediaAdapter adapter;

    public static AllPickerFragment newInstance(int mediaType, boolean pickMode) {
        AllPickerFragment fragment = new AllPickerFragment();
        fragment.setArguments(args(mediaType, pickMode));
        return fragment;
    }

    /**
     * The keys here must match the reads in onViewCreated and onStart.
     */
    static Bundle args(int mediaType, boolean pickMode) {
        Bundle args = new Bundle();
        args.putInt("key-media-type", mediaType);
        args.putBoolean("key-pick-mode", pickMode);
        return args;
    }

    /** Marks the items of the grid that are among the picked ones. */
    void markPicked(List<MediaItem> pickedItems) {
        // Before onViewCreated, or before the first list arrives, there is nothing to mark and the
        // call does nothing.
        if (adapter == null || adapter.getCurrentList() == null) return;
        // The snapshot holds the same item objects as the adapter's list, so setSelected changes
        // what the cells bind; placeholders not yet loaded are null and skipped.
        for (MediaItem item : adapter.getCurrentList().snapshot()) {
            if (item == null) continue;
            boolean isPicked = false;
            for (MediaItem p : pickedItems) {
                // Matched by id alone: with picked ids 5 and 9, grid items 3, 5 and 9 end
                // unmarked, marked and marked. An empty picked list unmarks everything.
                isPicked |= p.getId() == item.getId();
            }
            item.setSelected(isPicked);
        }
        // The items were changed in place and equals ignores the mark, so no diff would notice;
        // every row is rebound instead.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view;
        adapter = new MediaAdapter(requireContext(), new DiffUtil.ItemCallback<MediaItem>() {
            @Override
            public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
                return oldItem.equals(newItem);
            }
        });
        // requireArguments throws when the fragment was made without arguments; newInstance always
        // sets them.
        adapter.setPickMode(requireArguments().getBoolean("key-pick-mode"));
        adapter.setAdapterCallback(this);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        int mediaType = requireArguments().getInt("key-media-type", 0);
        // A fresh subscription on each start, ended by clear in onStop.
        disposables.add(ViewModelProviders.of(this).get(MediaViewModel.class).getAllMedia(mediaType, 0)
                .subscribe(list -> adapter.submitList(list)));
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    public void onItemClick(View view, BaseItem... items) {
        if (getActivity() instanceof OnMediaClickListener) {
            ((OnMediaClickListener) getActivity()).onItemClick(view, items);
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
        // The preview is told whether the item is picked from its current mark, as last set by
        // markPicked.
        onItemPreview(item, item.isSelected());
    }

    @Override
    public void onItemPreview(MediaItem item, boolean picked) {
        if (getActivity() instanceof OnMediaClickListener) {
            ((OnMediaClickListener) getActivity()).onItemPreview(item, picked);
        }
    }
}
