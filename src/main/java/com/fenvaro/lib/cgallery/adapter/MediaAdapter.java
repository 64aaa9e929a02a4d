/*
 * Shows media thumbnails from a paged list and serves as the selection source for a
 * SelectionController. While the controller is in selection mode, a tap toggles the item, and a
 * long press also selects it. At other times a tap goes to the AdapterCallback, passing the
 * thumbnail view. Check marks come from the controller while selecting; outside selection mode
 * they come from each item's own flag. Any change to the controller or to the selection rebinds
 * every row so the marks stay current.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragments.ItemClickListener;
import com.gallery.lib.core.SelectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of media thumbnails. A tap goes to the adapter callback, or toggles the item while a
 * selection controller is in selection mode; a long press goes to the item listener (in pick mode
 * as a preview request).
 */
public class MediaAdapter extends PagedListAdapter<MediaItem, MediaAdapter.Holder> implements SelectionController.Source {
    private final LayoutInflater inflater;
    private AdapterCallback adapterCallback;
    private ItemClickListener itemClickListener;
    private SelectionController selection;
    private boolean pickMode;

    public MediaAdapter(Context context, DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(diffCallback);
        inflater = LayoutInflater.from(context);
    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    /** Every thumbnail takes one column. */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    @Override
    public List<MediaItem> getSelectableItems() {
        // Only the loaded part of the list: null placeholders for pages not yet loaded are
        // skipped, so the result can be shorter than getItemCount().
        List<MediaItem> items = new ArrayList<>();
        PagedList<MediaItem> list = getCurrentList();
        if (list != null) {
            for (MediaItem item : list.snapshot()) {
                if (item != null) items.add(item);
            }
        }
        return items;
    }

    @Override
    public void setSelectionController(SelectionController controller) {
        selection = controller;
        // A new controller can change selection mode, so every visible cell is rebound to show or
        // hide its check mark.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onSelectionChanged() {
        notifyItemRangeChanged(0, getItemCount());
    }

    private boolean selecting() {
        return selection != null && selection.isSelectionMode();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.cgallery_item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaItem item = getItem(position);
        holder.item = item;
        // A recycled holder would otherwise keep the previous item's thumbnail over a placeholder.
        if (item == null) {
            holder.thumb.setImageDrawable(null);
            return;
        }
        // The transition name is the item id as text, the same name PageHolder gives its image, so
        // a shared-element transition can pair the thumbnail with the viewer page.
        holder.thumb.setTransitionName(String.valueOf(item.getId()));
        Glide.with(holder.thumb).load(item.getUri()).centerCrop().into(holder.thumb);
        holder.video.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        // In selection mode the controller's set decides; otherwise the item's own selected flag
        // does, as used in pick mode.
        boolean checked = selecting() ? selection.isSelected(item) : item.isSelected();
        // && binds tighter than ||: the mark shows for every cell while selecting, and in pick
        // mode only for checked cells.
        holder.check.setVisibility(selecting() || pickMode && checked ? View.VISIBLE : View.GONE);
        holder.check.setSelected(checked);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumb;
        final View video;
        final View check;
        MediaItem item;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.cgallery_item_media_thumb);
            video = view.findViewById(R.id.cgallery_item_media_video);
            check = view.findViewById(R.id.cgallery_item_media_check);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on an unloaded placeholder does nothing.
            if (item == null) return;
            if (selecting()) {
                selection.setItemSelected(item, !selection.isSelected(item));
            } else if (adapterCallback != null) {
                adapterCallback.onItemClick(thumb, item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unhandled when there is no item or no
            // listener.
            if (item == null || itemClickListener == null) return false;
            // In pick mode a long press is only a preview request and never touches the selection.
            if (pickMode) {
                itemClickListener.onItemPreview(item, item.isSelected());
                return true;
            }
            itemClickListener.onItemLongClick(item, getBindingAdapterPosition());
            // Checked after the listener runs, so a listener that turns selection mode on also
            // gets the pressed item selected; an item that is already selected stays selected.
            if (selecting() && !selection.isSelected(item)) {
                selection.setItemSelected(item, true);
            }
            return true;
        }
    }
}
