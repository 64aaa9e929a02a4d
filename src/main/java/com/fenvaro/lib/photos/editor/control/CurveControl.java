package com.fenvaro.lib.photos.editor.control;

/**
 * The tone-curve view as the curve panel drives it (same members as the host's CurveControl).
 */
public interface CurveControl extends com.fenvaro.lib.photos.editor.controller.CurveControl {
}
