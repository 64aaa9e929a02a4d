/*
 * Holds public static int IDs with type byte 0x0D, rising in declaration order from 0x7F0D0027
 * (layoutLowerA) to 0x7F0D0169 (layoutLowerY).
 */
package com.fenvaro.camera10;

public final class R$layout {
    public static int layoutLowerA = 2131558439;
    public static int layoutLowerB = 2131558449;
    public static int layoutLowerC = 2131558451;
    public static int layoutLowerD = 2131558452;
    public static int layoutLowerE = 2131558453;
    public static int layoutLowerF = 2131558504;
    public static int layoutLowerG = 2131558505;
    public static int layoutLowerH = 2131558506;
    /**
     * camera_fragment is 2131558524 = 0x7F0D007C, entry 124.
     */
    public static int camera_fragment = 2131558524;
    public static int layoutLowerJ = 2131558598;
    public static int layoutLowerK = 2131558600;
    public static int layoutLowerL = 2131558604;
    /**
     * preference_contacts_category (0x7F0D00CD) is one above layoutLowerL (0x7F0D00CC).
     */
    public static int preference_contacts_category = 2131558605;
    public static int layoutLowerN = 2131558622;
    public static int layoutLowerO = 2131558629;
    public static int layoutLowerP = 2131558631;
    public static int layoutLowerQ = 2131558632;
    public static int layoutLowerR = 2131558638;
    public static int layoutLowerS = 2131558639;
    public static int layoutLowerT = 2131558663;
    public static int layoutLowerU = 2131558664;
    public static int layoutLowerV = 2131558665;
    /**
     * preference_recommend_badge is 0x7F0D0142, 57 above layoutLowerV.
     */
    public static int preference_recommend_badge = 2131558722;
    public static int layoutLowerX = 2131558755;
    public static int layoutLowerY = 2131558761;
}
