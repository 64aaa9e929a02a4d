/*
 * Holds one ID, 2132083108 = 0x7F1501A4: type byte 0x15, entry 420.
 */
package com.fenvaro.camera10;

public final class R$style {
    public static int styleLowerA = 2132083108;
}
