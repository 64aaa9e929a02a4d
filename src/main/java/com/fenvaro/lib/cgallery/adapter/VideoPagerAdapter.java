/*
 * Pages a plain list of media into full-screen viewer pages, the list-based counterpart of
 * PhotoPagerAdapter. ListAdapter diffs each submitted list in the background, and the pages update
 * when it finishes. The shared PagerPages helper tracks the RecyclerView, the current page and the
 * bottom inset taken from the views this adapter listens to. It also provides the screen size for
 * Glide's preloads. New lists are not reported as reloads, so Callback adds nothing to
 * PageCallback.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.Collections;
import java.util.List;

/**
 * The viewer's pages over a plain list: the favourites, the private album or the recycle bin,
 * photos and videos alike, each page the size of the screen. Glide preloads the pages ahead.
 */
public class VideoPagerAdapter extends ListAdapter<MediaItem, RecyclerView.ViewHolder>
        implements ListPreloader.PreloadModelProvider<MediaItem>, ListPreloader.PreloadSizeProvider<MediaItem>, View.OnLayoutChangeListener {

    private final Context context;
    private final PagerPages pages = new PagerPages();
    private Callback callback;

    public interface Callback extends PageCallback {
    }

    /** A video page: it plays in place. */
    public static class VideoHolder extends PageHolder implements VideoPlayView {
        VideoHolder(View view) {
            super(view);
        }
    }

    public VideoPagerAdapter(Context context, DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(diffCallback);
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The item of a page, or null when there is none. */
    public MediaItem getMediaItem(int position) {
        // Out-of-range positions give null instead of throwing, which the preloader and the screen
        // rely on near the ends.
        return position >= 0 && position < getItemCount() ? getItem(position) : null;
    }

    public void setCurrentHolder(RecyclerView.ViewHolder holder) {
        pages.setCurrentHolder(holder);
    }

    public void release() {
        pages.release();
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItem(position);
        // 1 selects VideoHolder for videos and 0 selects PageHolder for everything else.
        return item != null && item.isVideo() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = PageHolder.inflate(parent);
        // Both holder kinds share one layout.
        return viewType == 1 ? new VideoHolder(view) : new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PageHolder) holder).bind(getItem(position), callback, pages.bottomInset);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept for preload sizing and for padding the visible pages when the inset changes.
        pages.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        pages.recyclerView = null;
    }

    @NonNull
    @Override
    public List<MediaItem> getPreloadItems(int position) {
        MediaItem item = getMediaItem(position);
        // Each position preloads just its own page.
        return item == null ? Collections.<MediaItem>emptyList() : Collections.singletonList(item);
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull MediaItem item) {
        return PagerPages.request(context, item);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull MediaItem item, int adapterPosition, int perItemPosition) {
        // Null until the list is measured, so no preloads happen before the first layout.
        return pages.preloadSize();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any view this adapter is registered on as a layout listener counts toward the inset
        // under the video controls.
        pages.onBottomViewLayout(v);
    }
}
