package com.fenvaro.lib.photos.editor.control;

import android.graphics.RectF;

import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imageprocs.params.RotateParams;

/**
 * Told by the crop frame overlay about the crop the user sets.
 */
public interface CropParamsListener {
    void onParameterChanged(CropFilter.Parameter parameter);

    void onCropApplied(RectF viewRect, RectF cropRect, RotateParams rotateParams);

    void onCancel();

    void onVisibilityChanged(boolean visible);
}
