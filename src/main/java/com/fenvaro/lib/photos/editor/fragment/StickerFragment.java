/*
 * Works as a two-level list in one row. onCreateItems loads the sticker groups and shows one item
 * per group, and tapping a group replaces the row with that group's stickers and a Back item. A
 * group with a non-zero net type that is not downloaded also starts a background download whose
 * success reloads it. Every result is posted to the row and ignored once the panel is detached.
 */
package com.fenvaro.lib.photos.editor.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.photos.editor.data.EditorDataViewModel;
import com.fenvaro.lib.photos.editor.data.EditorRepository;
import com.fenvaro.lib.photos.editor.remote.DownLoadStickersWorker;
import com.fenvaro.lib.photos.editor.remote.StickerDownloadListener;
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
    /**
     * Taken from the activity-scoped EditorDataViewModel, so it is shared with the other panels of
     * the same activity.
     */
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
            addItem(group.getName(), v -> {
                if (group.getNetType() != 0 && !group.isDownloaded()) {
                    download(group.getName());
                }
                // The group is loaded at once even while a download runs. It first shows only the
                // stickers already on the device and is shown again from onSuccess.
                repository.loadStickers(group.getName(), stickers -> items.post(() -> showStickers(stickers)));
            });
        }
        addClose();
    }

    /** Fetches a group's stickers from the asset server; the list shows them once they are on the device. */
    private void download(final String groupName) {
        DownLoadStickersWorker.registerListener(groupName, new StickerDownloadListener() {
            @Override
            public void onProgress(int percent, String group) {
            }

            @Override
            public void onSuccess(String path) {
                repository.loadStickers(groupName, stickers -> items.post(() -> showStickers(stickers)));
            }

            @Override
            public void onFailure(String message) {
                // A failure message is shown as a short toast on the UI thread, only while the
                // panel is attached.
                items.post(() -> {
                    if (isAdded()) {
                        android.widget.Toast.makeText(requireContext(), message, android.widget.Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        DownLoadStickersWorker.enqueueDownload(requireContext(), groupName);
    }

    private void showStickers(List<Sticker> stickers) {
        if (!isAdded()) {
            return;
        }
        items.removeAllViews();
        // Back rebuilds through onCreateItems, which starts a new group load; showGroups clears
        // the row when that load arrives.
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
        // Placing a sticker closes the panel unless it is already detached.
        if (isAdded()) {
            host().hideStickerFragment(this);
        }
    }
}
