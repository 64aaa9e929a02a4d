/*
 * Fills the strip according to the host's edit mode and forwards each tap to one call on the
 * host's ToolActionListener, after EditorPanel has marked the tapped tool as selected.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.controller.ToolActionListener;

import hd.camera.sticker.filter.R;

/**
 * The tool strip: the tools for one image or for a collage.
 */
public class ToolsFragment extends EditorPanel {
    @Override
    protected void onCreateItems() {
        final ToolActionListener tools = host().getToolActionListener();
        // Collage mode leads with layout, border and ratio; any other mode leads with crop, white
        // balance, corner and ratio.
        if (host().getEditMode() == EditorHost.EditMode.Collage) {
            addItem(R.string.editor_tool_layout, v -> tools.onCollageLayout());
            addItem(R.string.editor_tool_border, v -> tools.onBorder());
            addItem(R.string.editor_tool_ratio, v -> tools.onFloatMenu());
        } else {
            addItem(R.string.editor_tool_crop, v -> tools.onCrop());
            addItem(R.string.editor_tool_white_balance, v -> tools.onWhiteBalance());
            addItem(R.string.editor_tool_corner, v -> tools.onCorner());
            addItem(R.string.editor_tool_ratio, v -> tools.onFloatMenu());
        }
        // These six tools appear in every mode.
        addItem(R.string.editor_tool_filter, v -> tools.onFilter());
        addItem(R.string.editor_tool_effect, v -> tools.onEffect());
        addItem(R.string.editor_tool_texture, v -> tools.onTexture());
        addItem(R.string.editor_tool_text, v -> tools.onText());
        addItem(R.string.editor_tool_sticker, v -> tools.onSticker());
        addItem(R.string.editor_tool_mask, v -> tools.onMask());
        // Image picking is offered only outside collage mode, at the end of the strip.
        if (host().getEditMode() != EditorHost.EditMode.Collage) {
            addItem(R.string.editor_tool_pick, v -> tools.onPickImage());
        }
    }

    /**
     * Clears the mark left by the last tap, and does nothing before the view exists, while items
     * is still null.
     */
    public void resetSelection() {
        if (items != null) {
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).setSelected(false);
            }
        }
    }
}
