/*
 * Holds public static int IDs with type byte 0x07, rising in declaration order from 0x7F070051
 * (camera_top_bar_height) to 0x7F0703EE.
 */
package com.fenvaro.camera10;

public final class R$dimen {
    public static int camera_top_bar_height = 2131165265;
    public static int camera_mode_bar_height = 2131165284;
    public static int dimenLowerC = 2131165291;
    public static int dimenLowerD = 2131165292;
    public static int dimenLowerE = 2131165420;
    /**
     * camera_shutter_size and both bottom-bar heights are adjacent entries, 947 to 949.
     */
    public static int camera_shutter_size = 2131166131;
    public static int camera_bottom_bar_min_height = 2131166132;
    public static int camera_bottom_bar_max_height = 2131166133;
    public static int dimenLowerI = 2131166165;
    public static int dimenLowerJ = 2131166168;
    public static int dimenLowerK = 2131166169;
    public static int dimenLowerL = 2131166170;
    /**
     * focus_touch_padding through dimenLowerQ are five consecutive IDs, 0x7F0703E8 to 0x7F0703EC
     * (entries 1000 to 1004).
     */
    public static int focus_touch_padding = 2131166184;
    public static int focus_line_length = 2131166185;
    public static int focus_radius = 2131166186;
    public static int focus_stroke_width = 2131166187;
    public static int dimenLowerQ = 2131166188;
    public static int dimenLowerR = 2131166190;
}
