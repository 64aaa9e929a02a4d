/*
 * Re-exports styleable attribute arrays and their indexes from the app's R class for the editor's
 * circle progress bar and its progress view.
 */
package com.fenvaro.lib.photos.editor;

import hd.camera.sticker.filter.R;

/**
 * Styleable ids of the editor's widgets.
 */
public final class EditorStyleable {
    /**
     * Attribute array passed to obtainStyledAttributes; the int constants that follow it are
     * indexes into the returned TypedArray, not attribute ids.
     */
    public static final int[] editor_circle_progress_bar = R.styleable.editor_circle_progress_bar;
    public static final int editor_circle_progress_bar_circleWidth = R.styleable.editor_circle_progress_bar_circleWidth;
    public static final int editor_circle_progress_bar_circleColor = R.styleable.editor_circle_progress_bar_circleColor;
    /**
     * The same pattern for the progress view: one array, then one index per attribute, with names
     * used as they stand.
     */
    public static final int[] editor_progress_view = R.styleable.editor_progress_view;
    public static final int editor_progress_view_progressWidth = R.styleable.editor_progress_view_progressWidth;
    public static final int editor_progress_view_forwordProgressColor = R.styleable.editor_progress_view_forwordProgressColor;
    public static final int editor_progress_view_ReverseProgressColor = R.styleable.editor_progress_view_ReverseProgressColor;
    public static final int editor_progress_view_progressBgColor = R.styleable.editor_progress_view_progressBgColor;
    public static final int editor_progress_view_initDegree = R.styleable.editor_progress_view_initDegree;

    private EditorStyleable() {
    }
}
