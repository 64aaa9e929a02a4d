/*
 * Fixed width-to-height ratios; value() divides them as floats, so SixteenToNine gives about 1.78
 * and NineToSixteen 0.5625.
 */
package com.fenvaro.photos.imageprocs;

/**
 * Output aspect ratios (width : height).
 */
public enum AspectRatio {
    OneToOne(1, 1), FourToThree(4, 3), ThreeToFour(3, 4), SixteenToNine(16, 9), NineToSixteen(9, 16);

    public final int width;
    public final int height;

    AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float value() {
        return (float) width / height;
    }
}
