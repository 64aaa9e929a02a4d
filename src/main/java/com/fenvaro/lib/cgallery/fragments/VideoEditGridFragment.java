package com.fenvaro.lib.cgallery.fragments;

import android.view.View;

import com.fenvaro.lib.cgallery.adapter.OnItemPickListener;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.GalleryItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the video-edit picker: all photos and videos, picked ones marked. A tap hands the
 * item to the host to add to its strip (the same clip may be taken more than once); the host
 * tells the grid what is picked through MediaSelector.
 */
public class VideoEditGridFragment extends AllPickerFragment implements MediaSelector {
    private final List<MediaItem> picked = new ArrayList<>();

    public VideoEditGridFragment() {
        setArguments(args(0, true));
    }

    @Override
    public void onItemClick(View view, BaseItem... items) {
        if (items.length > 0 && items[0] instanceof MediaItem && getActivity() instanceof OnItemPickListener) {
            ((OnItemPickListener) getActivity()).onItemPicked(view, (GalleryItem) items[0]);
        }
    }

    @Override
    public void select(MediaItem item) {
        picked.add(item);
        markPicked(picked);
    }

    @Override
    public void deselect(MediaItem item) {
        for (int i = 0; i < picked.size(); i++) {
            if (picked.get(i).getId() == item.getId()) {
                picked.remove(i);
                break;
            }
        }
        markPicked(picked);
    }

    @Override
    public void clear() {
        picked.clear();
        markPicked(picked);
    }
}
