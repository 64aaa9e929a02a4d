package com.fenvaro.lib.photos.editor;

/**
 * A view laid over the editor that follows the editor's image area.
 */
public interface EditorLayer {
    void setViewRect(float left, float top, float right, float bottom);
}
