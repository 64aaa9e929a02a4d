/*
 * Lays a GridView's items out in one row by giving it as many stretched columns as the adapter has
 * items.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A single row of adapter items, one column per item.
 */
public class HorizontalListView extends GridView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The column count is set only here, so a later change in the adapter's count keeps the
        // old one; an empty adapter still gets one column.
        setNumColumns(Math.max(1, adapter.getCount()));
        super.setAdapter(adapter);
    }
}
