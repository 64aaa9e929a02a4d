package com.fenvaro.lib.photos.editor.controller;

/**
 * Told when the output ratio changes, so the background follows it.
 */
public interface RatioChangeListener {
    void onRatioUpdated();

    void restoreBackground();
}
