/*
 * Holds public static int IDs with type byte 0x14, from 0x7F140021 (permission_dialog_title) to
 * 0x7F1403AA (stringLowerQ0). Values rise in this order: lower unsuffixed, upper unsuffixed, then
 * lower 0 from A0 to Q0. The declarations, however, interleave each lower letter with its
 * 0-suffixed form.
 */
package com.fenvaro.camera10;

/**
 * Its 69 fields are public static int and not final, so none can be a switch case label.
 */
public final class R$string {
    public static int permission_dialog_title = 2132017185;
    public static int stringLowerA0 = 2132017825;
    public static int stringLowerB = 2132017213;
    public static int stringLowerB0 = 2132017826;
    public static int stringLowerC = 2132017214;
    public static int stringLowerC0 = 2132017827;
    public static int stringLowerD = 2132017215;
    public static int stringLowerD0 = 2132017828;
    public static int stringLowerE = 2132017216;
    public static int stringLowerE0 = 2132017830;
    public static int stringLowerF = 2132017217;
    public static int stringLowerF0 = 2132017832;
    public static int stringLowerG = 2132017218;
    public static int stringLowerG0 = 2132017833;
    public static int stringLowerH = 2132017219;
    public static int stringLowerH0 = 2132017834;
    public static int stringLowerI = 2132017220;
    public static int no_photo_yet = 2132017910;
    public static int stringLowerJ = 2132017221;
    public static int stringLowerJ0 = 2132017985;
    public static int stringLowerK = 2132017223;
    /**
     * time_lapse_tip (0x7F1403A2) and time_lapse_speed (0x7F1403A3) are adjacent entries.
     */
    public static int time_lapse_tip = 2132018082;
    public static int stringLowerL = 2132017226;
    public static int time_lapse_speed = 2132018083;
    public static int feature_unsupported = 2132017227;
    public static int stringLowerM0 = 2132018086;
    public static int stringLowerN = 2132017380;
    public static int stringLowerN0 = 2132018087;
    public static int stringLowerO = 2132017381;
    public static int stringLowerO0 = 2132018088;
    public static int stringLowerP = 2132017382;
    public static int stringLowerP0 = 2132018089;
    public static int stringLowerQ = 2132017383;
    /**
     * stringLowerQ0 is the largest ID here.
     */
    public static int stringLowerQ0 = 2132018090;
    public static int stringLowerR = 2132017396;
    public static int stringLowerS = 2132017553;
    /**
     * dehaze_mode_tip (0x7F1401D9) and dehaze_processing (0x7F1401DA) are adjacent, and
     * document_mode_tip follows six higher.
     */
    public static int dehaze_mode_tip = 2132017625;
    public static int dehaze_processing = 2132017626;
    public static int document_mode_tip = 2132017632;
    /**
     * exposure_locked (0x7F14021F) and exposure_unlocked (0x7F140220) are adjacent entries.
     */
    public static int exposure_locked = 2132017695;
    public static int exposure_unlocked = 2132017696;
    public static int stringLowerY = 2132017706;
    public static int stringLowerZ = 2132017707;
    public static int stringUpperA = 2132017708;
    public static int stringUpperB = 2132017709;
    public static int stringUpperC = 2132017710;
    public static int stringUpperD = 2132017711;
    public static int live_photo_processing = 2132017762;
    /**
     * stringUpperF through stringUpperS are fourteen consecutive IDs, 0x7F140274 to 0x7F140281.
     */
    public static int stringUpperF = 2132017780;
    public static int stringUpperG = 2132017781;
    public static int stringUpperH = 2132017782;
    public static int stringUpperI = 2132017783;
    public static int stringUpperJ = 2132017784;
    public static int stringUpperK = 2132017785;
    public static int stringUpperL = 2132017786;
    public static int stringUpperM = 2132017787;
    public static int stringUpperN = 2132017788;
    public static int stringUpperO = 2132017789;
    public static int stringUpperP = 2132017790;
    public static int stringUpperQ = 2132017791;
    public static int stringUpperR = 2132017792;
    public static int stringUpperS = 2132017793;
    /**
     * stringUpperT through stringUpperZ run without gaps, and stringLowerA0 continues the sequence
     * one above stringUpperZ.
     */
    public static int stringUpperT = 2132017818;
    public static int stringUpperU = 2132017819;
    public static int stringUpperV = 2132017820;
    public static int stringUpperW = 2132017821;
    public static int stringUpperX = 2132017822;
    public static int stringUpperY = 2132017823;
    public static int stringUpperZ = 2132017824;
}
