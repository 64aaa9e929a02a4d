/*
 * Holds one ID, 2131689472 = 0x7F0F0000: type byte 0x0F, entry zero.
 */
package com.fenvaro.camera10;

public final class R$menu {
    public static int menuLowerA = 2131689472;
}
