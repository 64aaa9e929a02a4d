package com.fenvaro.lib.cgallery.repository;

/**
 * Told the position of a requested item in the list that is about to be shown.
 */
public interface PositionCallback {
    void onPosition(int position);
}
