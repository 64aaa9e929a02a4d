/*
 * Shows the layers of a LayerStack as rows, with each row position used directly as the stack
 * index. The constructor registers the adapter as the stack's listener to keep the list in step. A
 * full change rebinds every row, while a move animates just that row. LayerHolder dims its row
 * while it is dragged.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.photos.imageprocs.LayerStack;

import hd.camera.sticker.filter.R;

/**
 * The layer list beside the editor: one row per layer, bottom layer first, rows dragged to
 * reorder the layers.
 */
public class LayerHistoryAdapter extends RecyclerView.Adapter<LayerHistoryAdapter.LayerHolder> implements LayerStack.Listener {
    private final LayoutInflater inflater;
    private final LayerStack layers;

    public LayerHistoryAdapter(Context context, LayerStack layers) {
        this.inflater = LayoutInflater.from(context);
        this.layers = layers;
        // Registering in the constructor means the stack reports changes from the moment the
        // adapter exists.
        layers.setListener(this);
    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerHolder(inflater.inflate(R.layout.editor_item_layer, parent, false));
    }

    @Override
    public void onBindViewHolder(LayerHolder holder, int position) {
        // The position is used as the stack index directly, so the row order follows the stack's
        // own order.
        holder.name.setText(layers.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    @Override
    public void onLayersChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onLayerMoved(int from, int to) {
        // notifyItemMoved keeps the bound rows and animates only the moved one, rather than
        // rebinding the whole list.
        notifyItemMoved(from, to);
    }

    public static class LayerHolder extends RecyclerView.ViewHolder {
        final TextView name;

        LayerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.editor_layer_name);
        }

        /** Lifts the row while it is dragged. */
        public void onStateChanged(int actionState) {
            // 0.6 while dragging, and back to fully opaque for every other state, including idle
            // after the drop.
            itemView.setAlpha(actionState == ItemTouchHelper.ACTION_STATE_DRAG ? 0.6f : 1f);
        }
    }
}
