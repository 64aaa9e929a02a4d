/*
 * Holds two fixed tables of manual choices, each row a four-Integer list read by position: mode
 * code, icon, selected icon, name string. ManualAdapter reads the name at index 3.
 */
package com.fenvaro.camera10.utils;

import java.util.Arrays;
import java.util.List;

import hd.camera.sticker.filter.R;

/**
 * The manual white balance and scene choices. Each row: mode code, icon, selected icon, name
 * string.
 */
public final class ManualOptions {
    private ManualOptions() {
    }

    /**
     * Lists from Arrays.asList are fixed-size: set works but add and remove throw. Row position
     * and mode code differ (the fourth row holds code 5), so find a code by element 0, not by
     * index.
     */
    public static final List<List<Integer>> whiteBalanceOptions = Arrays.asList(
            Arrays.asList(1, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_iso_auto),
            Arrays.asList(2, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_wb_incandescent),
            Arrays.asList(3, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_wb_fluorescent),
            Arrays.asList(5, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_wb_daylight),
            Arrays.asList(6, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_wb_cloudy),
            Arrays.asList(7, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_wb_twilight),
            Arrays.asList(8, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_wb_shade));

    /**
     * Unlike the white balance table, this one starts at code 0, and its last row jumps to 14.
     */
    public static final List<List<Integer>> sceneOptions = Arrays.asList(
            Arrays.asList(0, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_iso_auto),
            Arrays.asList(2, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_scene_action),
            Arrays.asList(3, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_scene_sports),
            Arrays.asList(5, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_scene_night),
            Arrays.asList(6, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_scene_hdr),
            Arrays.asList(7, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_scene_sunset),
            Arrays.asList(14, R.drawable.manual_option, R.drawable.manual_option_on, R.string.manual_scene_party));
}
