package com.fenvaro.lib.photos.editor.controller;

/**
 * The text input bar of the editor screen, as the text panel reaches it.
 */
public interface TextInputHost {
    void reopenTextInput();

    void onInvisibleOriginalChanged(boolean invisibleOriginal);
}
