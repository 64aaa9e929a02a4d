/*
 * Holds one ID, 2131951617 = 0x7F130001: type byte 0x13, entry 1.
 */
package com.fenvaro.camera10;

public final class R$raw {
    public static int countdown_tick = 2131951617;
}
