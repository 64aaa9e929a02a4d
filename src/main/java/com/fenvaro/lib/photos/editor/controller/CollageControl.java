package com.fenvaro.lib.photos.editor.controller;

/**
 * The collage borders, as the border panel sets them.
 */
public interface CollageControl {
    int getOuterBorderWidth();

    int getInnerBorderWidth();

    int getFilletBorderWidth();

    void setOuterBorderWidth(int width);

    void setInnerBorderWidth(int width);

    void setFilletBorderWidth(int width);
}
