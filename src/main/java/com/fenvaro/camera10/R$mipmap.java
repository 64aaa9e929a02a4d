/*
 * Holds public static int IDs with type byte 0x10, from 0x7F100001 to 0x7F100088 (mipmapLowerP1).
 * Fields are declared letter by letter with their suffix forms, but the values rise in this order:
 * lower unsuffixed, upper unsuffixed, lower 0, upper 0, lower 1. Only A to P carry a 1-suffixed
 * lower form, and the upper letters carry none.
 */
package com.fenvaro.camera10;

/**
 * Its 120 fields are public static int and not final, so javac does not inline reads and none can
 * be a switch case label.
 */
public final class R$mipmap {
    /**
     * 2131755009 = 0x7F100001, entry 1. The unsuffixed Lower fields A to Z (with
     * ic_thumbnail_empty in the place of M) are consecutive, from 0x7F100001 to 0x7F10001A.
     */
    public static int mipmapLowerA = 2131755009;
    /**
     * mipmapLowerA0 is 2131755070 = 0x7F10003E, one above mipmapUpperZ (0x7F10003D), and opens the
     * lower 0-suffixed run.
     */
    public static int mipmapLowerA0 = 2131755070;
    /**
     * mipmapLowerA1 is 0x7F100079, one above mipmapUpperZ0 (0x7F100078). The lower 1-suffixed run,
     * A1 to P1, has no gaps and reaches 0x7F100088.
     */
    public static int mipmapLowerA1 = 2131755129;
    public static int mipmapLowerB = 2131755010;
    public static int mipmapLowerB0 = 2131755071;
    public static int mipmapLowerB1 = 2131755130;
    public static int mipmapLowerC = 2131755011;
    public static int mipmapLowerC0 = 2131755072;
    public static int mipmapLowerC1 = 2131755131;
    public static int mipmapLowerD = 2131755012;
    public static int mipmapLowerD0 = 2131755073;
    public static int mipmapLowerD1 = 2131755132;
    public static int mipmapLowerE = 2131755013;
    public static int mipmapLowerE0 = 2131755074;
    public static int mipmapLowerE1 = 2131755133;
    public static int mipmapLowerF = 2131755014;
    public static int mipmapLowerF0 = 2131755075;
    public static int mipmapLowerF1 = 2131755134;
    public static int mipmapLowerG = 2131755015;
    /**
     * mipmapLowerG0 (0x7F100045) is two above mipmapLowerF0 (0x7F100043), the first gap in the
     * lower 0-suffixed run.
     */
    public static int mipmapLowerG0 = 2131755077;
    public static int mipmapLowerG1 = 2131755135;
    public static int mipmapLowerH = 2131755016;
    public static int mipmapLowerH0 = 2131755078;
    public static int mipmapLowerH1 = 2131755136;
    public static int mipmapLowerI = 2131755017;
    public static int mipmapLowerI0 = 2131755079;
    public static int mipmapLowerI1 = 2131755137;
    public static int mipmapLowerJ = 2131755018;
    public static int mipmapLowerJ0 = 2131755080;
    public static int mipmapLowerJ1 = 2131755138;
    public static int mipmapLowerK = 2131755019;
    public static int mipmapLowerK0 = 2131755081;
    public static int mipmapLowerK1 = 2131755139;
    public static int mipmapLowerL = 2131755020;
    public static int mipmapLowerL0 = 2131755082;
    public static int mipmapLowerL1 = 2131755140;
    /**
     * ic_thumbnail_empty is 2131755021 = 0x7F10000D, entry 13.
     */
    public static int ic_thumbnail_empty = 2131755021;
    public static int mipmapLowerM0 = 2131755083;
    public static int mipmapLowerM1 = 2131755141;
    public static int mipmapLowerN = 2131755022;
    public static int mipmapLowerN0 = 2131755084;
    public static int mipmapLowerN1 = 2131755142;
    public static int mipmapLowerO = 2131755023;
    public static int mipmapLowerO0 = 2131755085;
    public static int mipmapLowerO1 = 2131755143;
    public static int mipmapLowerP = 2131755024;
    public static int mipmapLowerP0 = 2131755086;
    /**
     * mipmapLowerP1, 0x7F100088, is the largest ID here.
     */
    public static int mipmapLowerP1 = 2131755144;
    /**
     * From mipmapLowerQ on, each lower letter has only the unsuffixed and 0-suffixed forms.
     */
    public static int mipmapLowerQ = 2131755025;
    public static int mipmapLowerQ0 = 2131755087;
    public static int mipmapLowerR = 2131755026;
    public static int mipmapLowerR0 = 2131755088;
    public static int mipmapLowerS = 2131755027;
    public static int mipmapLowerS0 = 2131755089;
    public static int mipmapLowerT = 2131755028;
    public static int mipmapLowerT0 = 2131755090;
    public static int mipmapLowerU = 2131755029;
    public static int mipmapLowerU0 = 2131755091;
    public static int mipmapLowerV = 2131755030;
    /**
     * mipmapLowerV0 (0x7F100058) is five above mipmapLowerU0 (0x7F100053); V0 to Z0 then run
     * without gaps to 0x7F10005C.
     */
    public static int mipmapLowerV0 = 2131755096;
    public static int mipmapLowerW = 2131755031;
    public static int mipmapLowerW0 = 2131755097;
    public static int mipmapLowerX = 2131755032;
    public static int mipmapLowerX0 = 2131755098;
    public static int mipmapLowerY = 2131755033;
    public static int mipmapLowerY0 = 2131755099;
    public static int mipmapLowerZ = 2131755034;
    public static int mipmapLowerZ0 = 2131755100;
    /**
     * mipmapUpperA is 0x7F10001B, one above mipmapLowerZ, and mipmapUpperA to mipmapUpperL run
     * without gaps to 0x7F100026.
     */
    public static int mipmapUpperA = 2131755035;
    /**
     * mipmapUpperA0 (0x7F10005D) is one above mipmapLowerZ0 and opens the upper 0-suffixed run.
     */
    public static int mipmapUpperA0 = 2131755101;
    public static int mipmapUpperB = 2131755036;
    public static int mipmapUpperB0 = 2131755102;
    public static int mipmapUpperC = 2131755037;
    public static int mipmapUpperC0 = 2131755103;
    public static int mipmapUpperD = 2131755038;
    public static int mipmapUpperD0 = 2131755104;
    public static int mipmapUpperE = 2131755039;
    public static int mipmapUpperE0 = 2131755105;
    public static int mipmapUpperF = 2131755040;
    public static int mipmapUpperF0 = 2131755106;
    public static int mipmapUpperG = 2131755041;
    public static int mipmapUpperG0 = 2131755107;
    public static int mipmapUpperH = 2131755042;
    public static int mipmapUpperH0 = 2131755108;
    public static int mipmapUpperI = 2131755043;
    public static int mipmapUpperI0 = 2131755109;
    public static int mipmapUpperJ = 2131755044;
    public static int mipmapUpperJ0 = 2131755110;
    public static int mipmapUpperK = 2131755045;
    /**
     * mipmapUpperK0 (0x7F100068) is two above mipmapUpperJ0. It is one of two single skips in the
     * upper 0-suffixed run; the other comes at mipmapUpperR0.
     */
    public static int mipmapUpperK0 = 2131755112;
    public static int mipmapUpperL = 2131755046;
    public static int mipmapUpperL0 = 2131755113;
    /**
     * mipmapUpperM is 2131755056 = 0x7F100030, ten above mipmapUpperL (0x7F100026); M to Z then
     * run without gaps to 0x7F10003D.
     */
    public static int mipmapUpperM = 2131755056;
    public static int mipmapUpperM0 = 2131755114;
    public static int mipmapUpperN = 2131755057;
    public static int mipmapUpperN0 = 2131755115;
    public static int mipmapUpperO = 2131755058;
    public static int mipmapUpperO0 = 2131755116;
    public static int mipmapUpperP = 2131755059;
    public static int mipmapUpperP0 = 2131755117;
    public static int mipmapUpperQ = 2131755060;
    public static int mipmapUpperQ0 = 2131755118;
    public static int mipmapUpperR = 2131755061;
    public static int mipmapUpperR0 = 2131755120;
    public static int mipmapUpperS = 2131755062;
    public static int mipmapUpperS0 = 2131755121;
    public static int mipmapUpperT = 2131755063;
    public static int mipmapUpperT0 = 2131755122;
    public static int mipmapUpperU = 2131755064;
    public static int mipmapUpperU0 = 2131755123;
    public static int mipmapUpperV = 2131755065;
    public static int mipmapUpperV0 = 2131755124;
    public static int mipmapUpperW = 2131755066;
    public static int mipmapUpperW0 = 2131755125;
    public static int mipmapUpperX = 2131755067;
    public static int mipmapUpperX0 = 2131755126;
    public static int mipmapUpperY = 2131755068;
    public static int mipmapUpperY0 = 2131755127;
    public static int mipmapUpperZ = 2131755069;
    /**
     * mipmapUpperZ0, 0x7F100078, tops the upper 0-suffixed run; the next value up belongs to
     * mipmapLowerA1.
     */
    public static int mipmapUpperZ0 = 2131755128;
}
