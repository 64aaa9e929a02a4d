/*
 * Keeps the current brush colour, opacity and radius in fields. Each item changes one of them,
 * keeps the other two and reports all three to the host's mask listener. onStart opens a mask edit
 * and sends the brush again, so the listener starts from the last settings.
 */
package com.fenvaro.lib.photos.editor.fragment;

import android.os.Bundle;

import com.fenvaro.lib.photos.editor.controller.MaskListener;

import hd.camera.sticker.filter.R;

/**
 * Brush for painting a mask: colour, opacity and size (and an eraser when the editor was opened
 * with one). Every change starts a new stroke item; Done ends painting.
 */
public class MaskFragment extends EditorPanel {
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xfff44336, 0xffffeb3b, 0xff2196f3};
    /**
     * Defaults sent on the first onStart are the first colour, opacity 100 and radius 20.
     */
    private int color = COLORS[0];
    private int opacity = 100;
    private int radius = 20;

    public static MaskFragment newInstance(boolean containsEraser) {
        MaskFragment fragment = new MaskFragment();
        Bundle args = new Bundle();
        args.putBoolean("containsEraser", containsEraser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateItems() {
        for (final int c : COLORS) {
            // A colour tap keeps the opacity and radius; after "50%" and Large, for example, it
            // sends that colour with 50 and 40.
            addItem("\u25CF", v -> brush(c, opacity, radius)).setTextColor(c);
        }
        if (getArguments() != null && getArguments().getBoolean("containsEraser")) {
            // The eraser is colour 0 with the current opacity and radius. The item appears only
            // when newInstance was called with true.
            addItem(R.string.editor_mask_eraser, v -> brush(0, opacity, radius));
        }
        addItem("50%", v -> brush(color, 50, radius));
        addItem("100%", v -> brush(color, 100, radius));
        addItem(R.string.editor_mask_small, v -> brush(color, opacity, 10));
        addItem(R.string.editor_mask_large, v -> brush(color, opacity, 40));
        addItem(R.string.editor_done, v -> {
            listener().onMaskDone();
            host().hideCategoryFragment(this);
        });
    }

    private MaskListener listener() {
        return host().getMaskListener();
    }

    private void brush(int color, int opacity, int radius) {
        this.color = color;
        this.opacity = opacity;
        this.radius = radius;
        listener().onBrushChanged(color, opacity, radius);
    }

    @Override
    public void onStart() {
        super.onStart();
        listener().onMaskEditStart();
        listener().onBrushChanged(color, opacity, radius);
    }
}
