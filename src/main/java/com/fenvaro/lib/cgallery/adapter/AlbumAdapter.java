/*
 * Shows albums from a paged list as grid cells with a cover, a name and an item count.
 * PagedListAdapter hands over the items; a slot can still be null while its page loads. Each
 * holder keeps the album it was last bound to, so a tap passes that album to the AdapterCallback.
 * The span lookup gives every cell the same width in grid columns.
 */
package com.fenvaro.lib.cgallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;

/**
 * Album cells (cover, name, count); a tap goes to the adapter callback.
 */
public class AlbumAdapter extends PagedListAdapter<AlbumItem, AlbumAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * Used for every position, so all album cells are the same width; for example, in a 4-column
     * grid a spanSize of 2 puts two albums in each row.
     */
    private final int spanSize;
    private AdapterCallback adapterCallback;
    private int mediaType;

    /** spanSize: the grid columns each album cell takes. */
    public AlbumAdapter(Context context, DiffUtil.ItemCallback<AlbumItem> diffCallback, int spanSize) {
        super(diffCallback);
        inflater = LayoutInflater.from(context);
        this.spanSize = spanSize;
    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    /** The media type (0 all) the listed albums were queried with. */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        // A new lookup object on each call, all reading the one spanSize field.
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize;
            }
        };
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.cgallery_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlbumItem album = getItem(position);
        // Set before the null check, so a holder bound to a placeholder holds null and its tap is
        // ignored.
        holder.album = album;
        if (album == null) return;
        holder.name.setText(album.getDisplayName());
        holder.count.setText(String.valueOf(album.getCount()));
        // A recycled holder may still hold an earlier album's cover request, so it is either
        // replaced or cleared; without the clear, an album with no cover would show the previous
        // album's image.
        if (album.getCoverItem() != null) {
            Glide.with(holder.cover).load(album.getCoverItem().getUri()).centerCrop().into(holder.cover);
        } else {
            Glide.with(holder.cover).clear(holder.cover);
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;
        AlbumItem album;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.cgallery_item_album_cover);
            name = view.findViewById(R.id.cgallery_item_album_name);
            count = view.findViewById(R.id.cgallery_item_album_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps on placeholders and taps made before a callback is set.
            if (album != null && adapterCallback != null) {
                adapterCallback.onItemClick(v, album);
            }
        }
    }
}
