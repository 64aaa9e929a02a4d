package com.fenvaro.lib.photos.editor.controller;

import android.net.Uri;

import java.util.List;

/**
 * The images being edited.
 */
public interface ImageSource {
    List<Uri> getUris();
}
