package com.fenvaro.lib.cgallery.adapter;

/**
 * A picker host told about taps: the same contract the grids call.
 */
public interface OnMediaClickListener extends AdapterCallback {
}
