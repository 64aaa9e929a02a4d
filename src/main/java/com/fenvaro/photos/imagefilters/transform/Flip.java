/*
 * Four mirror modes; BOTH answers true for both axes, so callers can test each axis separately.
 */
package com.fenvaro.photos.imagefilters.transform;

/**
 * Mirroring of an image.
 */
public enum Flip {
    NONE, HORIZONTAL, VERTICAL, BOTH;

    public boolean horizontal() {
        return this == HORIZONTAL || this == BOTH;
    }

    public boolean vertical() {
        return this == VERTICAL || this == BOTH;
    }
}
