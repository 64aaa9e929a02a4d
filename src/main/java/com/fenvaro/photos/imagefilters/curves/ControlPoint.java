package com.fenvaro.photos.imagefilters.curves;

/**
 * A point of a tone curve, x the input level and y the output level from the top, both 0..1.
 */
public class ControlPoint {
    public float x;
    public float y;

    public ControlPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public ControlPoint(ControlPoint other) {
        this(other.x, other.y);
    }
}
