package com.fenvaro.photos.imageprocs;

/**
 * What a task renders for: the screen or the saved file.
 */
public enum ProcessMode {
    Preview, Save
}
