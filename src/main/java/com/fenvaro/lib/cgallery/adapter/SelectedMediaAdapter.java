/*
 * Holds the ordered list of picked items shown in a multi picker's strip. Callers add and remove
 * items by id or by position and get notified changes. Through getItems() they can also reorder
 * the live list, then call refresh or moveItem. Tapping an item's remove mark takes it out of the
 * list, then passes the removed item to the listener. The editable flag shows or hides the remove
 * marks on all items together.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.ArrayList;

/**
 * The strip of picked items under a multi picker; tapping an item's remove mark takes it out and
 * tells the listener.
 */
public class SelectedMediaAdapter extends RecyclerView.Adapter<SelectedMediaAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * The only store of the picked items, owned by this adapter; getItems exposes it directly.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private OnSelectionChangeListener listener;
    private boolean editable = true;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(MediaItem removed);
    }

    public SelectedMediaAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return items.size();
    }

    public ArrayList<MediaItem> getSelectedItems() {
        // A copy, so the caller can change it without the strip getting out of step with its
        // views.
        return new ArrayList<>(items);
    }

    public void addItem(MediaItem item) {
        // Duplicates are not checked, so the same item added twice shows twice.
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Removes the first picked item with the same id. */
    public void removeItem(MediaItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Compares ids, not equals; only the first match goes, and with no match nothing
            // changes.
            if (items.get(i).getId() == item.getId()) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void clearItems() {
        items.clear();
        // A full refresh, because every row is gone.
        notifyDataSetChanged();
    }

    /** Whether the items show their remove mark. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Every row is rebound so all remove marks follow the new flag.
        notifyDataSetChanged();
    }

    /** The strip's own list, in strip order: a caller that reorders or removes in it calls refresh. */
    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The caller already swapped the two items in getItems(): only the views move. */
    public void moveItem(int from, int to) {
        // Only a notification: calling it without first moving the items in the list leaves the
        // views out of step with the data.
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.cgallery_item_selected_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The remove mark is set on every bind, so recycled rows follow the current editable flag.
        Glide.with(holder.thumb).load(items.get(position).getUri()).centerCrop().into(holder.thumb);
        holder.remove.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumb;
        final View remove;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.cgallery_item_selected_thumb);
            remove = view.findViewById(R.id.cgallery_item_selected_remove);
            remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // NO_POSITION occurs when a layout pass is pending, for example just after another
            // removal; the tap is then dropped.
            if (position == RecyclerView.NO_POSITION) return;
            // The item is removed and its row notified before the listener runs, so the listener
            // sees the strip already without it.
            MediaItem removed = items.remove(position);
            notifyItemRemoved(position);
            if (listener != null) {
                listener.onSelectionChanged(removed);
            }
        }
    }
}
