package com.fenvaro.lib.photos.editor.control;

/**
 * The crop frame overlay (same members as the host's CropViewControl).
 */
public interface CropController extends com.fenvaro.lib.photos.editor.controller.CropViewControl {
}
