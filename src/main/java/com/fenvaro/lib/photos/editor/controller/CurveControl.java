package com.fenvaro.lib.photos.editor.controller;

/**
 * The tone-curve view, as the curve panel drives it.
 */
public interface CurveControl {
    void setChannel(int channel);

    void setShown(boolean shown);

    void setHistograms(int[] histograms);
}
