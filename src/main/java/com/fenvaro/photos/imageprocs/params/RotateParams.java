package com.fenvaro.photos.imageprocs.params;

/**
 * Rotation (degrees, quarter turns) and mirroring chosen in the crop panel.
 */
public class RotateParams {
    public int degrees;
    public boolean flipHorizontal;
    public boolean flipVertical;

    public RotateParams() {
    }

    public RotateParams(int degrees, boolean flipHorizontal, boolean flipVertical) {
        this.degrees = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }
}
