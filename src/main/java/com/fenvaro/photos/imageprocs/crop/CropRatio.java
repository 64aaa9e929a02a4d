package com.fenvaro.photos.imageprocs.crop;

/**
 * Ratios the crop frame can be held to (width / height); FREE holds none.
 */
public enum CropRatio {
    FREE(0f), ONE_ONE(1f), FOUR_THREE(4f / 3f), THREE_FOUR(3f / 4f), SIXTEEN_NINE(16f / 9f), NINE_SIXTEEN(9f / 16f);

    public final float value;

    CropRatio(float value) {
        this.value = value;
    }
}
