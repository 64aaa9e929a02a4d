/*
 * Builds a row of text buttons, one per zoom preset taken from a zoom range, and colors the button
 * nearest the current ratio yellow. setup rebuilds the presets and the buttons, then calls
 * setZoomRatio to set the highlight. A tap passes that button's preset to the callback;
 * setZoomRatio itself never calls the callback. The presets list and the child views share index
 * order, and the highlight depends on that.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import range.FloatRange;

/**
 * Zoom presets (the wide lens when there is one, 1x, 2x, and the maximum when larger); the
 * preset nearest the current zoom is highlighted.
 */
public class ZoomRatioView extends LinearLayout {
    private Function1<? super Float, Unit> callback;
    private final List<Float> presets = new ArrayList<>();
    private float ratio = 1.0f;

    public ZoomRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setZoomViewCallback(Function1<? super Float, Unit> callback) {
        this.callback = callback;
    }

    /**
     * For a range of 0.5 to 10 the presets are 0.5, 1, 2 and 10; for 1 to 2 they are 1 and 2,
     * since the max is added only when strictly above 2; for 1 to 1.5 only 1 remains.
     */
    public void setup(float ratio, FloatRange range) {
        presets.clear();
        if (range.getMin() < 1.0f) {
            presets.add(range.getMin());
        }
        presets.add(1.0f);
        if (range.getMax() >= 2.0f) {
            presets.add(2.0f);
        }
        if (range.getMax() > 2.0f) {
            presets.add(range.getMax());
        }
        removeAllViews();
        for (Float preset : presets) {
            TextView button = new TextView(getContext());
            button.setText(label(preset));
            button.setTextColor(Color.WHITE);
            button.setPadding(20, 10, 20, 10);
            // Each listener captures its own preset, and the callback is read at click time, so it
            // can be set after setup; a click with no callback does nothing.
            button.setOnClickListener(v -> {
                if (callback != null) {
                    callback.invoke(preset);
                }
            });
            addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setZoomRatio(ratio);
    }

    private static String label(float value) {
        // Whole values print without decimals ("2x", "10x"), others with one decimal ("0.5x");
        // Locale.US keeps the decimal point a dot on any device locale.
        return value == (int) value ? (int) value + "x" : String.format(Locale.US, "%.1fx", value);
    }

    /**
     * Returns the internal list itself, so its contents change on the next setup.
     */
    public List<Float> getPresets() {
        return presets;
    }

    /**
     * Applies only when the current layout params are margin params; with any other params, or
     * none before the view is attached, the call does nothing.
     */
    public void setTopOffset(int offset) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = offset;
            setLayoutParams(params);
        }
    }

    public void setZoomRatio(float ratio) {
        this.ratio = ratio;
        int nearest = 0;
        for (int i = 0; i < presets.size(); i++) {
            // The strict less-than keeps the earlier preset on a tie: with presets 1 and 2 and a
            // ratio of 1.5, the 1x button is highlighted.
            if (Math.abs(presets.get(i) - ratio) < Math.abs(presets.get(nearest) - ratio)) {
                nearest = i;
            }
        }
        // Child i is taken to be the button for preset i, since setup adds them in the same order.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == nearest ? Color.YELLOW : Color.WHITE);
        }
    }

    public float getZoomRatio() {
        return ratio;
    }
}
