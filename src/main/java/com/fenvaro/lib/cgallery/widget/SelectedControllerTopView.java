/*
 * A bar, inflated from a layout, with a cancel button, a selected-count text and a select-all
 * button whose taps go to a Callback. The owner calls setSelectedCount with the selection size and
 * the list size after each change, which refreshes the text and the select-all state.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.lib.cgallery.R;

/**
 * The bar above a grid in selection mode: cancel, "n selected", select all.
 */
public class SelectedControllerTopView extends LinearLayout {
    private final TextView countView;
    private final TextView selectAllView;
    /**
     * May be null; taps are then ignored.
     */
    private Callback callback;

    public SelectedControllerTopView(Context context) {
        this(context, null);
    }

    public SelectedControllerTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cgallery_selected_controller_top, this, true);
        countView = findViewById(R.id.cgallery_selected_top_count);
        selectAllView = findViewById(R.id.cgallery_selected_top_selectAll);
        findViewById(R.id.cgallery_selected_top_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.cancel();
            }
        });
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onSelectAll();
            }
        });
        // With 0 of 0 selected, select all starts disabled.
        setSelectedCount(0, 0);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Select all is offered while not everything is selected. */
    public void setSelectedCount(int selected, int total) {
        // The count is the format argument of the cgallery_selected string.
        countView.setText(getResources().getString(R.string.cgallery_selected, selected));
        // For example, 3 of 10 enables it and 10 of 10 disables it.
        selectAllView.setEnabled(selected < total);
    }

    public interface Callback {
        void onSelectAll();

        void cancel();
    }
}
