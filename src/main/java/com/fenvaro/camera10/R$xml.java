package com.fenvaro.camera10;

/**
 * The single XML resource id: 2132148224 = 0x7F160000, entry 0 (the camera preference group).
 */
public final class R$xml {
    public static int camera_preferences = 2132148224;
}
