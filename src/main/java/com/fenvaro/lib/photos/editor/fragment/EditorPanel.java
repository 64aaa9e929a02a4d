/*
 * Base for the editor's tool panels. It inflates a shared panel layout, finds the row that holds
 * the items and then lets the subclass fill it in onCreateItems. An item added through addItem
 * becomes the only selected child of the row when tapped, before its own listener runs.
 * applyFilter turns one filter choice into one edit step per image of the host's image source and
 * hands those steps to the host.
 */
package com.fenvaro.lib.photos.editor.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.controller.ImageSource;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.history.EditStep;

import java.util.ArrayList;
import java.util.List;

import hd.camera.sticker.filter.R;

/**
 * A tool panel of the editor: a row of options under the image, with the editor screen as host.
 */
public abstract class EditorPanel extends Fragment {
    /**
     * The row the items go into. It is null until onCreateView, so subclasses that rebuild check
     * it first.
     */
    protected LinearLayout items;

    /**
     * The activity must implement EditorHost, or the cast throws ClassCastException; a detached
     * panel throws from requireActivity.
     */
    protected EditorHost host() {
        return (EditorHost) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_panel, container, false);
        items = view.findViewById(R.id.editor_panel_items);
        // items must be assigned before this call, since every addItem adds to it.
        onCreateItems();
        return view;
    }

    protected abstract void onCreateItems();

    protected TextView addItem(int labelId, View.OnClickListener listener) {
        return addItem(getString(labelId), listener);
    }

    protected TextView addItem(CharSequence label, View.OnClickListener listener) {
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.editor_item_panel, items, false);
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        // Selection is exclusive: a tap unselects every other child of the row, then runs the
        // item's own listener.
        item.setOnClickListener(v -> {
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).setSelected(items.getChildAt(i) == v);
            }
            listener.onClick(v);
        });
        items.addView(item);
        return item;
    }

    /** A closing item that hides this panel. */
    protected void addCloseItem() {
        addItem(R.string.editor_done, v -> host().hideCategoryFragment(this));
    }

    /** Applies the filter to every image being edited; replace takes the place of the last step of that kind. */
    protected void applyFilter(Class<?> kind, ImageFilter filter, boolean replace) {
        ImageSource source = host().getImageSource();
        // Without an image source nothing is applied and no step is built.
        if (source == null) {
            return;
        }
        List<EditStep> steps = new ArrayList<>();
        for (Uri uri : source.getUris()) {
            steps.add(new EditStep(uri, kind, filter, replace));
        }
        // Steps built with replace go to updateSteps, all others to submitSteps; each step also
        // carries the flag itself.
        if (replace) {
            host().updateSteps(steps);
        } else {
            host().submitSteps(steps);
        }
    }
}
