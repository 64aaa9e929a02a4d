/*
 * Holds public static int IDs whose top byte is 0x7F and second byte 0x06: 2131099705 minus
 * 2130706432 (0x7F000000) leaves 393273 = 0x60039, entry 0x39. Values rise in declaration order up
 * to colorLowerW at 0x7F0604F2.
 */
package com.fenvaro.camera10;

public final class R$color {
    public static int colorLowerA = 2131099705;
    public static int colorLowerB = 2131099852;
    public static int colorLowerC = 2131099863;
    public static int colorLowerD = 2131099908;
    public static int colorLowerE = 2131099909;
    public static int colorLowerF = 2131099965;
    public static int colorLowerG = 2131099966;
    public static int colorLowerH = 2131099967;
    public static int colorLowerI = 2131099968;
    public static int colorLowerJ = 2131099972;
    public static int colorLowerK = 2131100641;
    public static int colorLowerL = 2131100666;
    public static int colorLowerM = 2131100667;
    public static int colorLowerN = 2131100668;
    public static int colorLowerO = 2131100675;
    /**
     * contacts_category_title_color is 2131100677 = 0x7F060405, two above colorLowerO.
     */
    public static int contacts_category_title_color = 2131100677;
    public static int colorLowerQ = 2131100833;
    public static int colorLowerR = 2131100882;
    public static int colorLowerS = 2131100883;
    public static int colorLowerT = 2131100884;
    public static int colorLowerU = 2131100885;
    public static int colorLowerV = 2131100912;
    public static int colorLowerW = 2131100914;
}
