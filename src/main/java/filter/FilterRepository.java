/*
 * Builds the built-in filter groups in a fixed order (Original, Color, Film), because
 * FilterFragment and its callback refer to groups and filters only by position.
 */
package filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hd.camera.sticker.filter.R;
import process.Effect;

/**
 * The built-in filter groups. Group 0 is "no filter"; the camera screen treats any other group as
 * a filter in use.
 */
public final class FilterRepository {
    private FilterRepository() {
    }

    /**
     * Returns a new list on each call. Only the three Color filters carry lookup-table drawables;
     * the others pass 0 as the drawable.
     */
    public static List<FilterItem> load(Context context) {
        List<FilterItem> items = new ArrayList<>();
        // Each entry list is copied into an ArrayList, so it can grow, unlike the fixed-size list
        // from Arrays.asList.
        items.add(new FilterItem("Original", new ArrayList<>(Arrays.asList(
                new FilterFragment.FilterOption("Original", Effect.Type.ORIGINAL, 0)))));
        items.add(new FilterItem("Color", new ArrayList<>(Arrays.asList(
                new FilterFragment.FilterOption("Warm", Effect.Type.LUT, R.drawable.lut_warm),
                new FilterFragment.FilterOption("Cool", Effect.Type.LUT, R.drawable.lut_cool),
                new FilterFragment.FilterOption("Mono", Effect.Type.LUT, R.drawable.lut_mono)))));
        items.add(new FilterItem("Film", new ArrayList<>(Arrays.asList(
                new FilterFragment.FilterOption("Classic", Effect.Type.LEGACY, 0),
                new FilterFragment.FilterOption("Vignette", Effect.Type.DARK_CORNER, 0)))));
        return items;
    }
}
