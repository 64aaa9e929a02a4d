/*
 * Adapter that shows each option row as a centered TextView of width itemWidth, labelled with the
 * row's string resource at index 3. An item is yellow when its position equals selectedPosition
 * and white otherwise, and changing the selection redraws all items.
 */
package com.fenvaro.camera10.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The choices of a manual setting (white balance, scene) as a row of labels; the selected one is
 * highlighted. Each option row holds the mode code, two icons and the name string.
 */
public class ManualAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<List<Integer>> options;
    private final int itemWidth;
    /**
     * Starts at 0, so the first option is highlighted until set.
     */
    private int selectedPosition;

    public ManualAdapter(Activity activity, List<List<Integer>> options, int screenWidth) {
        this.activity = activity;
        this.options = options;
        // Divides the width among at most five items: 7 options on 1080 px give 216 px each; an
        // empty list divides by 1, never 0.
        this.itemWidth = screenWidth / Math.max(1, Math.min(options.size(), 5));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when given one; layout params, padding, text and color are
        // all set again, so nothing carries over from its last use.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        // setText(int) treats the value as a string resource id.
        view.setText(options.get(position).get(3));
        view.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
        return view;
    }
}
