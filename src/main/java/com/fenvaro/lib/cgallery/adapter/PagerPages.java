package com.fenvaro.lib.cgallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.HashMap;
import java.util.Map;

/**
 * What the two viewer adapters share: the current page (a video elsewhere is paused when another
 * page becomes current), the room the bottom bar and the banner take under the video controls,
 * and the preload size.
 */
class PagerPages {
    private final Map<View, Integer> bottomViews = new HashMap<>();
    RecyclerView recyclerView;
    RecyclerView.ViewHolder currentHolder;
    int bottomInset;

    static RequestBuilder<Drawable> request(Context context, MediaItem item) {
        return Glide.with(context).load(item.getUri()).fitCenter();
    }

    void setCurrentHolder(RecyclerView.ViewHolder holder) {
        if (currentHolder != holder && currentHolder instanceof PageHolder) {
            ((PageHolder) currentHolder).stop();
        }
        currentHolder = holder;
    }

    int[] preloadSize() {
        if (recyclerView == null || recyclerView.getWidth() == 0 || recyclerView.getHeight() == 0) {
            return null;
        }
        return new int[]{recyclerView.getWidth(), recyclerView.getHeight()};
    }

    /** The bottom bar or the banner changed its size: the video controls keep above them. */
    void onBottomViewLayout(View v) {
        bottomViews.put(v, v.getHeight());
        int inset = 0;
        for (int height : bottomViews.values()) {
            inset += height;
        }
        if (inset == bottomInset) return;
        bottomInset = inset;
        if (recyclerView == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof PageHolder) {
                ((PageHolder) holder).controls.setPadding(0, 0, 0, inset);
            }
        }
    }

    void release() {
        if (currentHolder instanceof PageHolder) {
            ((PageHolder) currentHolder).stop();
        }
        currentHolder = null;
        bottomViews.clear();
    }
}
