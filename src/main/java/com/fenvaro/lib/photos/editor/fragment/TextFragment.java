/*
 * Holds a copy of the text's style bundle and the chosen tab, and rebuilds the whole row whenever
 * the tab, the text visibility or the style changes. Every style item brackets its change with
 * onStyleStart and onStyleEnd. The rotate and spacing items step a value kept in the copy and send
 * the new total, while the other items send fixed values.
 */
package com.fenvaro.lib.photos.editor.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.fenvaro.lib.photos.editor.controller.TextInputHost;
import com.fenvaro.lib.photos.editor.controller.TextStyleListener;

import hd.camera.sticker.filter.R;

/**
 * Style of the current text in three tabs: 0 font and alignment, 1 colours, 2 spacing, shadow,
 * border and alpha. While the text is empty (invisible original) only editing is offered.
 */
public class TextFragment extends EditorPanel {
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xfff44336, 0xffffeb3b, 0xff4caf50, 0xff2196f3};
    private int tab;
    /**
     * Without arguments this stays true, so the panel offers only Edit and Done.
     */
    private boolean invisibleOriginal = true;
    /**
     * Steps write into this copy, and updateStyle replaces it with the values passed in.
     */
    private Bundle style = new Bundle();

    public static TextFragment newInstance(Bundle style) {
        TextFragment fragment = new TextFragment();
        fragment.setArguments(style);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            style = new Bundle(getArguments());
            // A missing "is_contain_text" key counts as text present, so the style tabs are shown.
            invisibleOriginal = !style.getBoolean("is_contain_text", true);
        }
    }

    /**
     * Changes which items are offered and rebuilds the row at once.
     */
    public void setInvisibleOriginal(boolean invisibleOriginal) {
        this.invisibleOriginal = invisibleOriginal;
        rebuild();
    }

    public void selectTab(int tab) {
        this.tab = tab;
        rebuild();
    }

    public void updateStyle(Bundle bundle) {
        style = new Bundle(bundle);
        invisibleOriginal = !bundle.getBoolean("is_contain_text", true);
        rebuild();
    }

    /**
     * Before onCreateView items is null and nothing is built; the new state is used once the view
     * is created.
     */
    private void rebuild() {
        if (items != null) {
            items.removeAllViews();
            onCreateItems();
        }
    }

    @Override
    protected void onCreateItems() {
        final TextStyleListener text = host().getTextStyleListener();
        // The activity must implement TextInputHost, or this tap throws ClassCastException.
        addItem(R.string.editor_text_edit, v -> ((TextInputHost) requireActivity()).reopenTextInput());
        if (!invisibleOriginal) {
            addItem(R.string.editor_text_tab_font, v -> selectTab(0)).setSelected(tab == 0);
            addItem(R.string.editor_text_tab_color, v -> selectTab(1)).setSelected(tab == 1);
            addItem(R.string.editor_text_tab_spacing, v -> selectTab(2)).setSelected(tab == 2);
            // Only the items of the selected tab are built, and any tab value other than 0 or 1
            // shows the spacing items.
            if (tab == 0) {
                addStyle(R.string.editor_text_align_left, () -> text.onTextAlignChanged(Paint.Align.LEFT));
                addStyle(R.string.editor_text_align_center, () -> text.onTextAlignChanged(Paint.Align.CENTER));
                addStyle(R.string.editor_text_align_right, () -> text.onTextAlignChanged(Paint.Align.RIGHT));
                addStyle(R.string.editor_text_serif, () -> text.onTypefaceChanged("/system/fonts/NotoSerif-Regular.ttf"));
                // Each tap turns the text 15 more degrees; from a stored degree of 30 it sends 45
                // and keeps 45 for the next tap.
                addStyle(R.string.editor_text_rotate, () -> text.onDegreeChanged(step("degree", 15)));
                addStyle(R.string.editor_text_offset, () -> text.onAlignChanged(20));
            } else if (tab == 1) {
                for (final int color : COLORS) {
                    addStyle("\u25A0", () -> text.onColorChanged(color)).setTextColor(color);
                }
                for (final int color : COLORS) {
                    addStyle("\u25A1", () -> text.onBorderColorChanged(color)).setTextColor(color);
                }
                addStyle(R.string.editor_text_label, () -> text.onLabelAlphaChanged(160));
                addStyle(R.string.editor_text_no_label, () -> text.onLabelAlphaChanged(0));
            } else {
                // Letter and line spacing grow by 10 and 8 per tap with no upper limit.
                addStyle(R.string.editor_text_letter_spacing, () -> text.onLetterSpacingChanged(step("key_text_letter_spacing", 10)));
                addStyle(R.string.editor_text_line_spacing, () -> text.onSpacingChanged(step("key_text_spacing_size", 8)));
                addStyle(R.string.editor_text_padding, () -> text.onOuterSpacingChanged(32f));
                addStyle(R.string.editor_text_round, () -> text.onRadiusChanged(24));
                addStyle(R.string.editor_text_shadow, () -> text.onShadowSizeChanged(6));
                addStyle(R.string.editor_text_border, () -> text.onBorderSizeChanged(4));
                addStyle(R.string.editor_text_alpha, () -> text.onAlphaChanged(128));
            }
        }
        // Done is added on every build, also when only Edit is offered.
        addItem(R.string.editor_done, v -> host().hideCategoryFragment(this));
    }

    /** Raises a style value by one step, starting from the text's own value. */
    private int step(String key, int by) {
        // A key missing from the bundle reads as 0, so the first step returns the step itself, for
        // example 10 for letter spacing.
        int value = style.getInt(key) + by;
        style.putInt(key, value);
        return value;
    }

    private android.widget.TextView addStyle(int labelId, Runnable change) {
        return addStyle(getString(labelId), change);
    }

    /** One style change, between onStyleStart and onStyleEnd. */
    private android.widget.TextView addStyle(CharSequence label, final Runnable change) {
        final TextStyleListener text = host().getTextStyleListener();
        return addItem(label, (View v) -> {
            // Start and end bracket every change, the fixed ones included, so the listener sees
            // exactly one change per tap.
            text.onStyleStart();
            change.run();
            text.onStyleEnd();
        });
    }
}
