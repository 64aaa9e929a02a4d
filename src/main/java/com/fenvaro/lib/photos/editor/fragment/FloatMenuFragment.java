/*
 * Builds one item per AspectRatio value, one per fixed colour and a picker item. It then asks the
 * shared editor repository for the catalog backgrounds and appends an item for each when they
 * arrive. Ratio taps go to the editor surface and the host, and background taps go to the activity
 * as a BackgroundHost.
 */
package com.fenvaro.lib.photos.editor.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.photos.editor.background.BackgroundHost;
import com.fenvaro.lib.photos.editor.background.BackgroundItem;
import com.fenvaro.lib.photos.editor.control.EditorHost;
import com.fenvaro.lib.photos.editor.controller.EditorSurface;
import com.fenvaro.lib.photos.editor.data.EditorDataViewModel;
import com.fenvaro.photos.imageprocs.AspectRatio;

import java.util.List;

import hd.camera.sticker.filter.R;

/**
 * Output ratio and background: colours, the catalog's backgrounds and a picked picture.
 */
public class FloatMenuFragment extends EditorPanel {
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xfff44336, 0xff4caf50, 0xff2196f3, 0xffffeb3b};

    @Override
    protected void onCreateItems() {
        for (final AspectRatio ratio : AspectRatio.values()) {
            addItem(ratio.width + ":" + ratio.height, v -> setRatio(ratio));
        }
        // The activity must also implement BackgroundHost, or this cast throws.
        final BackgroundHost backgrounds = (BackgroundHost) requireActivity();
        for (final int color : COLORS) {
            addItem("\u25A0", v -> backgrounds.onBackgroundColorSelected(color)).setTextColor(color);
        }
        addItem(R.string.editor_background_pick, v -> backgrounds.pickBackgroundImage());
        // The result is posted to the row, so the catalog items are added on the UI thread after
        // the fixed ones.
        new ViewModelProvider(requireActivity()).get(EditorDataViewModel.class).getRepository()
                .loadBackgrounds(result -> items.post(() -> addBackgrounds(backgrounds, result)));
    }

    private void addBackgrounds(BackgroundHost host, List<BackgroundItem> list) {
        // The load can finish after the panel has been removed; the list is then dropped.
        if (!isAdded()) {
            return;
        }
        for (final BackgroundItem item : list) {
            addItem(item.getName(), v -> host.onBackgroundSelected(item));
        }
    }

    private void setRatio(AspectRatio ratio) {
        EditorSurface surface = host().getEditorSurface();
        // The surface gets the ratio only when it is of the EditorHost type imported here; the
        // host and its ratio change listener are told in either case.
        if (surface instanceof EditorHost) {
            ((EditorHost) surface).setRatio(ratio);
        }
        host().onRatioChanged(ratio);
        host().getRatioChangeListener().onRatioUpdated();
    }
}
