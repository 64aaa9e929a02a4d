package com.fenvaro.lib.photos.editor.background;

/**
 * The editor screen as the background panel reaches it.
 */
public interface BackgroundHost {
    void onBackgroundColorSelected(int color);

    void onBackgroundSelected(BackgroundItem background);

    void pickBackgroundImage();
}
