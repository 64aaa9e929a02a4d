/*
 * Lets a crop panel drive the crop frame overlay, from showing it and fixing a ratio to reading or
 * applying a crop parameter, then committing the crop with rotate parameters or cancelling it.
 */
package com.fenvaro.lib.photos.editor.controller;

import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imageprocs.crop.CropRatio;
import com.fenvaro.photos.imageprocs.params.RotateParams;

/**
 * The crop frame overlay, as the crop panel drives it.
 */
public interface CropViewControl {
    void applyParameter(CropFilter.Parameter parameter);

    void applyCrop(RotateParams rotateParams);

    void cancelCrop();

    void applyParameterTo(CropFilter.Parameter parameter);

    void setCropRatio(CropRatio ratio);

    void show();

    void hide();

    CropFilter.Parameter getCurrentParameter();
}
