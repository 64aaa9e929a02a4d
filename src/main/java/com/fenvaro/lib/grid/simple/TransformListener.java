package com.fenvaro.lib.grid.simple;

import android.view.View;

/**
 * Receives the scale, translate and rotate gestures made on a grid cell.
 */
public interface TransformListener {
    void scale(View view, float factor);

    void translate(View view, float translationX, float translationY);

    void rotate(View view, float rotation);

    /** The product of all scale factors applied so far. */
    float getScaleTimes();
}
