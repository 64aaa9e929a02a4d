/*
 * Shows one album's items in a four-column pick-mode grid and keeps its own copy of the host's
 * picked items to draw marks. The copy starts from the arguments in onCreate; afterwards the host
 * keeps it in step through addPicked, removePicked and clear, each of which re-marks the current
 * list and redraws every row. Each list the AlbumViewModel delivers between onStart and onStop is
 * marked before it is submitted. Taps go to an activity implementing AdapterCallback and previews
 * to one implementing PickerListener.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.AdapterCallback;
import com.fenvaro.lib.cgallery.adapter.MediaAdapter;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.viewmodel.AlbumViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * One album's media in the collage picker. Taps go to the host (which flies them into its strip);
 * a long press asks the host for the zoom preview. The host's picked items are marked.
 */
public class GridAlbumChildrenFragment extends Fragment implements PickedItemsHolder, ItemClickListener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * May hold the same id more than once, since addPicked never checks; matching everywhere is by
     * id.
     */
    private final List<MediaItem> picked = new ArrayList<>();
    private MediaAdapter adapter;
    private boolean allowRepeat = true;

    public static GridAlbumChildrenFragment newInstance(AlbumItem album, int mediaType, int selectedCount, List<MediaItem> selected) {
        GridAlbumChildrenFragment fragment = new GridAlbumChildrenFragment();
        Bundle args = new Bundle();
        args.putParcelable("args-album", album);
        args.putInt("key-media-type", mediaType);
        args.putInt("key-selected-count", selectedCount);
        // Copied into an ArrayList because the bundle stores parcelable lists only as ArrayList.
        args.putParcelableArrayList("key-selected", new ArrayList<>(selected));
        fragment.setArguments(args);
        return fragment;
    }

    /** Whether the host takes an item already picked; marks are kept either way. */
    public void setAllowRepeat(boolean allowRepeat) {
        this.allowRepeat = allowRepeat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<MediaItem> selected = getArguments().getParcelableArrayList("key-selected");
        if (selected != null) picked.addAll(selected);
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
        adapter.setPickMode(true);
        adapter.setAdapterCallback(this);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        AlbumItem album = getArguments().getParcelable("args-album");
        int mediaType = getArguments().getInt("key-media-type", 0);
        disposables.add(ViewModelProviders.of(this).get(AlbumViewModel.class).getMediaItems(mediaType, album)
                .subscribe(list -> {
                    markPicked(list);
                    adapter.submitList(list);
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    private void markPicked(List<MediaItem> list) {
        // A PagedList is read through its snapshot, whose item objects are the ones the adapter
        // binds; any other list is walked directly. Null placeholders are skipped.
        for (MediaItem item : list instanceof PagedList ? ((PagedList<MediaItem>) list).snapshot() : list) {
            if (item != null) item.setSelected(indexOf(item) >= 0);
        }
    }

    private int indexOf(MediaItem item) {
        // Returns the first match by id, or -1; a linear scan, so each marking pass costs grid
        // size times picked count.
        for (int i = 0; i < picked.size(); i++) {
            if (picked.get(i).getId() == item.getId()) return i;
        }
        return -1;
    }

    private void refreshMarks() {
        // Before the view exists or the first list arrives this does nothing, but the picked list
        // has already changed and the next delivered list is marked from it.
        if (adapter != null && adapter.getCurrentList() != null) {
            markPicked(adapter.getCurrentList());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    public void addPicked(MediaItem item) {
        picked.add(item);
        refreshMarks();
    }

    @Override
    public void removePicked(MediaItem item) {
        int index = indexOf(item);
        // Only one occurrence goes: with picked ids 4, 4 and 7, removing 4 leaves 4 and 7, and
        // item 4 stays marked. An item not picked just triggers a redraw.
        if (index >= 0) picked.remove(index);
        refreshMarks();
    }

    @Override
    public void clear() {
        picked.clear();
        refreshMarks();
    }

    @Override
    public void onItemClick(View view, BaseItem... items) {
        if (getActivity() instanceof AdapterCallback) {
            ((AdapterCallback) getActivity()).onItemClick(view, items);
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
    }

    @Override
    public void onItemPreview(MediaItem item, boolean isPicked) {
        // The picked state sent to the host is looked up in this fragment's own list, not taken
        // from the adapter's argument.
        if (getActivity() instanceof PickerListener) {
            ((PickerListener) getActivity()).onItemZoom(item, indexOf(item) >= 0);
        }
    }
}
