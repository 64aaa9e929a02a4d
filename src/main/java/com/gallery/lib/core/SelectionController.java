package com.gallery.lib.core;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.gallery.lib.core.manager.MediaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of a media grid: which items are marked, whether the grid is in selection mode, and
 * the batch actions on the marked items. The grid is a {@link Source}; it shows the marks and
 * reports taps through {@link #setItemSelected}. While selection mode is on, this is the selection
 * that {@link MediaManager#deleteSelected} acts on.
 */
public class SelectionController {
    private final Listener listener;
    private Source source;
    private boolean selectionMode;
    private final List<MediaItem> selectedItems = new ArrayList<>();

    public SelectionController(Listener listener) {
        this.listener = listener;
    }

    /** The grid whose items are selected; null when the shown page has none. */
    public void setSource(Source source) {
        if (this.source != null && this.source != source) {
            this.source.setSelectionController(null);
        }
        clearSelection();
        this.source = source;
        if (source != null) {
            source.setSelectionController(this);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Leaving selection mode clears the selection. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            MediaManager.getInstance().setSelection(this);
        } else {
            clearSelection();
        }
        if (source != null) {
            source.onSelectionChanged();
        }
    }

    public List<MediaItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public boolean isSelected(MediaItem item) {
        for (MediaItem selected : selectedItems) {
            if (selected.isSameMedia(item)) return true;
        }
        return false;
    }

    public void setItemSelected(MediaItem item, boolean selected) {
        if (item == null) return;
        boolean changed = false;
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            if (selectedItems.get(i).isSameMedia(item)) {
                if (selected) return;
                selectedItems.remove(i).setSelected(false);
                changed = true;
            }
        }
        if (selected) {
            selectedItems.add(item);
            changed = true;
        }
        item.setSelected(selected);
        if (changed) {
            if (source != null) source.onSelectionChanged();
            listener.updateSelectionCount(selectedItems.size(), total());
        }
    }

    public void clearSelection() {
        for (MediaItem item : selectedItems) {
            item.setSelected(false);
        }
        boolean changed = !selectedItems.isEmpty();
        selectedItems.clear();
        if (changed) {
            if (source != null) source.onSelectionChanged();
            listener.updateSelectionCount(0, total());
        }
    }

    /** Marks every item of the source, then tells the callback. */
    public void selectAll(Callback callback) {
        if (source != null) {
            for (MediaItem item : source.getSelectableItems()) {
                if (item != null && !isSelected(item)) {
                    item.setSelected(true);
                    selectedItems.add(item);
                }
            }
            source.onSelectionChanged();
        }
        callback.refreshSelection();
    }

    private int total() {
        return source == null ? selectedItems.size() : source.getSelectableItems().size();
    }

    public void addToFavorites() {
        MediaManager.getInstance().addToFavorites(getSelectedItems());
    }

    public void moveToPrivate() {
        MediaManager.getInstance().moveToPrivate(getSelectedItems());
    }

    public interface Listener {
        void updateSelectionCount(int selected, int total);
    }

    public interface Callback {
        void refreshSelection();
    }

    public interface SourceProvider {
        Source getSelectionSource();
    }

    /** A grid of media that can be selected. */
    public interface Source {
        /** Every item the grid shows. */
        List<MediaItem> getSelectableItems();

        /** The controller the grid reports taps to while it selects, or null. */
        void setSelectionController(SelectionController controller);

        /** Selection mode or marks changed: redraw. */
        void onSelectionChanged();
    }
}
