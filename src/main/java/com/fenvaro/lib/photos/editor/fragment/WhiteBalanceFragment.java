package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.photos.imagefilters.WhiteBalanceFilter;

import hd.camera.sticker.filter.R;

/**
 * White balance: while the panel is open a tap on the image picks the neutral colour; the items
 * set a colour temperature.
 */
public class WhiteBalanceFragment extends EditorPanel {
    @Override
    protected void onCreateItems() {
        addItem(R.string.editor_wb_cooler, v -> apply(-50));
        addItem(R.string.editor_wb_cool, v -> apply(-25));
        addItem(R.string.editor_filter_original, v -> apply(0));
        addItem(R.string.editor_wb_warm, v -> apply(25));
        addItem(R.string.editor_wb_warmer, v -> apply(50));
        addCloseItem();
    }

    private void apply(int temperature) {
        applyFilter(WhiteBalanceFilter.class, WhiteBalanceFilter.fromTemperature(temperature), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        host().setWhiteBalanceMode(true);
    }

    @Override
    public void onPause() {
        host().setWhiteBalanceMode(false);
        super.onPause();
    }
}
