/*
 * One argument-free callback per tool of the tool strip, so a tool button only has to call its
 * method.
 */
package com.fenvaro.lib.photos.editor.controller;

/**
 * The tools of the tool strip.
 */
public interface ToolActionListener {
    void onFilter();

    void onText();

    void onCorner();

    void onPickImage();

    void onSticker();

    void onMask();

    void onEffect();

    void onWhiteBalance();

    void onBorder();

    void onFloatMenu();

    void onCrop();

    void onTexture();

    void onCollageLayout();
}
