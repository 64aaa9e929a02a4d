package com.fenvaro.lib.photos.editor.controller;

/**
 * What shows the edited image. The editor view is one (see control.EditorHost for its sizing
 * members).
 */
public interface EditorSurface {
}
