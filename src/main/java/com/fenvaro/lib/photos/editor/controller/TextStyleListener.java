/*
 * Callbacks from the text panel to the current text item, one per style property. Alignment
 * arrives in two forms: an int through onAlignChanged and a Paint.Align through
 * onTextAlignChanged.
 */
package com.fenvaro.lib.photos.editor.controller;

import android.graphics.Paint;

/**
 * Style changes of the current text item, from the text panel.
 */
public interface TextStyleListener {
    void onStyleStart();

    void onEditText();

    void onDegreeChanged(float degree);

    void onAlignChanged(int align);

    void onTextAlignChanged(Paint.Align align);

    void onTypefaceChanged(String typefacePath);

    void onOuterSpacingChanged(float outerSpacing);

    void onRadiusChanged(int radius);

    void onStyleEnd();

    void onAlphaChanged(int alpha);

    void onLabelAlphaChanged(int alpha);

    void onBorderSizeChanged(int size);

    void onShadowSizeChanged(int size);

    void onSpacingChanged(int spacing);

    void onLetterSpacingChanged(int spacing);

    void onColorChanged(int color);

    void onBorderColorChanged(int color);
}
