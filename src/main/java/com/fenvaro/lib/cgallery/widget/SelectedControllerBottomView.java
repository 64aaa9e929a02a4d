/*
 * A bar, inflated from a layout, with share, edit and delete buttons that forward clicks to a
 * Callback and are enabled according to the current selection. The owner passes the selected items
 * to setSelectedItems after each change. Edit is enabled only when the selection is not empty and
 * holds no video.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * The actions under a grid in selection mode: share, edit, delete. They are enabled while something
 * is selected; edit only while every selected item is a photo.
 */
public class SelectedControllerBottomView extends LinearLayout {
    private final View shareView;
    private final View editView;
    private final View deleteView;
    /**
     * May be null; clicks are then ignored.
     */
    private Callback callback;

    public SelectedControllerBottomView(Context context) {
        this(context, null);
    }

    public SelectedControllerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cgallery_selected_controller_bottom, this, true);
        shareView = findViewById(R.id.cgallery_selected_bottom_share);
        editView = findViewById(R.id.cgallery_selected_bottom_edit);
        deleteView = findViewById(R.id.cgallery_selected_bottom_delete);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onShare();
            }
        });
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.edit();
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onDelete();
            }
        });
        // Starts with nothing selected, so all three actions stay disabled until the owner reports
        // a selection.
        setSelectedItems(null);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSelectedItems(List<MediaItem> items) {
        boolean any = items != null && !items.isEmpty();
        // Starts as any, so an empty or null list leaves edit off, and a single video turns it
        // off; e.g. [photo, video] enables share and delete but not edit.
        boolean photos = any;
        if (any) {
            for (MediaItem item : items) {
                if (item.isVideo()) {
                    photos = false;
                    break;
                }
            }
        }
        shareView.setEnabled(any);
        deleteView.setEnabled(any);
        editView.setEnabled(photos);
    }

    /**
     * Receives the taps of the three actions. Nothing is passed with them, so the implementer
     * reads its own selection.
     */
    public interface Callback {
        void edit();

        void onShare();

        void onDelete();
    }
}
