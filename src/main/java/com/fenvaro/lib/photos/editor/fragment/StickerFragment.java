package com.fenvaro.lib.photos.editor.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.photos.editor.data.EditorDataViewModel;
import com.fenvaro.lib.photos.editor.data.EditorRepository;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;
import com.fenvaro.lib.photos.editor.sticker.StickerPanel;

import java.util.List;

import hd.camera.sticker.filter.R;

/**
 * The sticker catalog from the editor database: the groups, then the stickers of the chosen group
 * that are on the device (shipped or downloaded). A tap places the sticker.
 */
public class StickerFragment extends EditorPanel implements StickerPanel {
    private EditorRepository repository;

    @Override
    protected void onCreateItems() {
        repository = new ViewModelProvider(requireActivity()).get(EditorDataViewModel.class).getRepository();
        repository.loadStickerGroups(groups -> items.post(() -> showGroups(groups)));
    }

    private void showGroups(List<StickerGroup> groups) {
        if (!isAdded()) {
            return;
        }
        items.removeAllViews();
        for (final StickerGroup group : groups) {
            addItem(group.getName(), v -> repository.loadStickers(group.getName(),
                    stickers -> items.post(() -> showStickers(stickers))));
        }
        addClose();
    }

    private void showStickers(List<Sticker> stickers) {
        if (!isAdded()) {
            return;
        }
        items.removeAllViews();
        addItem(R.string.editor_back, v -> onCreateItems());
        for (final Sticker sticker : stickers) {
            if (sticker.getNetType() == 0 || sticker.isDownloaded()) {
                addItem(sticker.getName(), v -> host().onStickerSelected(sticker));
            }
        }
        addClose();
    }

    private void addClose() {
        addItem(R.string.editor_done, v -> host().hideStickerFragment(this));
    }

    @Override
    public void onStickerPlaced(Sticker sticker) {
        if (isAdded()) {
            host().hideStickerFragment(this);
        }
    }
}
