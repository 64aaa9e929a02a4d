/*
 * Holds public static int IDs with type byte 0x0A, from 0x7F0A006F (idLowerA) to 0x7F0A060A
 * (zoom_ratio_view). Fields are declared letter by letter, while the values rise in another order:
 * lower unsuffixed, upper unsuffixed, lower 0, upper 0, lower 1, upper 1. Fields with descriptive
 * names fill letter places in that scheme and keep its order.
 */
package com.fenvaro.camera10;

/**
 * Its 137 fields are public static int and not final, so none can be used as a switch case label,
 * and each read fetches the current value at run time.
 */
public final class R$id {
    /**
     * idUpperA is 2131362404. Minus 0x7F000000 that is 655972 = 0xA0264: type 0x0A, entry 0x264,
     * seven above idLowerZ (0x7F0A025D).
     */
    public static int idUpperA = 2131362404;
    /**
     * idUpperA0 (0x7F0A0327) is one above recording_layout (0x7F0A0326), which fills the Z place
     * of the lower 0-suffixed column.
     */
    public static int idUpperA0 = 2131362599;
    /**
     * capture_flash_view (0x7F0A05E6) fills the A place of the upper 1-suffixed column, five above
     * recording_dot (0x7F0A05E1). Only A to G carry a 1-suffixed upper form, so that column has
     * seven fields.
     */
    public static int capture_flash_view = 2131363302;
    public static int idUpperB = 2131362409;
    /**
     * processing_text (0x7F0A032D) holds the B place of the upper 0-suffixed column, six above
     * idUpperA0.
     */
    public static int processing_text = 2131362605;
    public static int idUpperB1 = 2131363315;
    public static int idUpperC = 2131362432;
    public static int idUpperC0 = 2131362644;
    public static int idUpperC1 = 2131363317;
    public static int idUpperD = 2131362433;
    public static int idUpperD0 = 2131362645;
    public static int idUpperD1 = 2131363318;
    public static int idUpperE = 2131362434;
    public static int idUpperE0 = 2131362656;
    public static int water_mark_view = 2131363320;
    public static int idUpperF = 2131362435;
    /**
     * mode_tips_text and mode_tips_layout are adjacent, 0x7F0A0361 and 0x7F0A0362.
     */
    public static int mode_tips_text = 2131362657;
    public static int idUpperF1 = 2131363335;
    public static int idUpperG = 2131362442;
    public static int mode_tips_layout = 2131362658;
    /**
     * zoom_ratio_view, 2131363338 = 0x7F0A060A, is the largest ID in the class.
     */
    public static int zoom_ratio_view = 2131363338;
    public static int idUpperH = 2131362450;
    public static int idUpperH0 = 2131362673;
    public static int idUpperI = 2131362451;
    public static int idUpperI0 = 2131362674;
    public static int idUpperJ = 2131362452;
    public static int idUpperJ0 = 2131362676;
    public static int idUpperK = 2131362465;
    public static int idUpperK0 = 2131362677;
    public static int idUpperL = 2131362468;
    public static int idUpperL0 = 2131362678;
    public static int idUpperM = 2131362478;
    /**
     * idUpperM0 (0x7F0A03D2) sits 92 above idUpperL0 (0x7F0A0376), the widest step in the upper
     * 0-suffixed run.
     */
    public static int idUpperM0 = 2131362770;
    public static int idUpperN = 2131362480;
    public static int idUpperN0 = 2131362775;
    public static int idUpperO = 2131362481;
    public static int photo_menu_stub = 2131362834;
    public static int idUpperP = 2131362482;
    public static int idUpperP0 = 2131362847;
    public static int idUpperQ = 2131362483;
    public static int contacts_category_title = 2131362852;
    public static int idUpperR = 2131362487;
    public static int preview_gestures = 2131362857;
    public static int idUpperS = 2131362488;
    public static int pro_tips_layout = 2131362860;
    public static int idUpperT = 2131362503;
    public static int idUpperT0 = 2131362862;
    public static int idUpperU = 2131362505;
    public static int idUpperU0 = 2131362911;
    public static int idUpperV = 2131362508;
    public static int preview_container = 2131362914;
    public static int idUpperW = 2131362509;
    public static int idUpperW0 = 2131362963;
    public static int idUpperX = 2131362522;
    public static int idUpperX0 = 2131362965;
    public static int idUpperY = 2131362523;
    public static int idUpperY0 = 2131363024;
    public static int idUpperZ = 2131362524;
    public static int idUpperZ0 = 2131363028;
    /**
     * idLowerA, 2131361903 = 0x7F0A006F, is the smallest ID here and opens the lower unsuffixed
     * run.
     */
    public static int idLowerA = 2131361903;
    /**
     * idLowerA0 is 0x7F0A02E4; idLowerB0 through idLowerU0 then run without a gap from 0x7F0A02E6
     * to 0x7F0A02F9.
     */
    public static int idLowerA0 = 2131362532;
    public static int idLowerA1 = 2131363071;
    /**
     * auxiliary_line_view (0x7F0A00A5) fills the B place of the lower unsuffixed column, 54 above
     * idLowerA.
     */
    public static int auxiliary_line_view = 2131361957;
    public static int idLowerB0 = 2131362534;
    public static int spirit_level_view = 2131363095;
    public static int idLowerC = 2131361972;
    public static int idLowerC0 = 2131362535;
    public static int idLowerC1 = 2131363113;
    public static int bottom_view = 2131361988;
    public static int idLowerD0 = 2131362536;
    public static int idLowerD1 = 2131363114;
    public static int burst_tips_layout = 2131362021;
    public static int idLowerE0 = 2131362537;
    public static int idLowerE1 = 2131363116;
    public static int idLowerF = 2131362027;
    public static int idLowerF0 = 2131362538;
    public static int idLowerF1 = 2131363152;
    /**
     * documents_shape_view (0x7F0A01C6) and idLowerH to idLowerO are nine consecutive IDs, ending
     * at 0x7F0A01CE.
     */
    public static int documents_shape_view = 2131362246;
    public static int idLowerG0 = 2131362539;
    public static int recommend_badge = 2131363163;
    public static int idLowerH = 2131362247;
    public static int idLowerH0 = 2131362540;
    public static int camera_preview = 2131363170;
    public static int idLowerI = 2131362248;
    public static int idLowerI0 = 2131362541;
    public static int idLowerI1 = 2131363195;
    public static int idLowerJ = 2131362249;
    public static int idLowerJ0 = 2131362542;
    public static int idLowerJ1 = 2131363197;
    public static int idLowerK = 2131362250;
    public static int idLowerK0 = 2131362543;
    public static int status_bar_view = 2131363205;
    public static int idLowerL = 2131362251;
    public static int idLowerL0 = 2131362544;
    public static int idLowerL1 = 2131363206;
    public static int idLowerM = 2131362252;
    public static int idLowerM0 = 2131362545;
    public static int idLowerM1 = 2131363207;
    public static int idLowerN = 2131362253;
    public static int idLowerN0 = 2131362546;
    public static int idLowerN1 = 2131363209;
    public static int idLowerO = 2131362254;
    public static int idLowerO0 = 2131362547;
    public static int idLowerO1 = 2131363228;
    public static int idLowerP = 2131362274;
    public static int idLowerP0 = 2131362548;
    public static int exposure_lock_text = 2131363236;
    public static int idLowerQ = 2131362275;
    public static int idLowerQ0 = 2131362549;
    public static int idLowerQ1 = 2131363237;
    public static int idLowerR = 2131362276;
    public static int idLowerR0 = 2131362550;
    public static int idLowerR1 = 2131363238;
    public static int idLowerS = 2131362277;
    public static int idLowerS0 = 2131362551;
    /**
     * hint_text through idLowerX1 are six consecutive IDs, 0x7F0A05AB to 0x7F0A05B0, covering
     * recording_time_text, countdown_text and tip_text.
     */
    public static int hint_text = 2131363243;
    public static int filter_container = 2131362361;
    public static int idLowerT0 = 2131362552;
    public static int idLowerT1 = 2131363244;
    public static int idLowerU = 2131362362;
    public static int idLowerU0 = 2131362553;
    public static int recording_time_text = 2131363245;
    /**
     * processing_overlay (0x7F0A0252) and camera_root (0x7F0A0253) are adjacent, with focus_view
     * five higher at 0x7F0A0258.
     */
    public static int processing_overlay = 2131362386;
    public static int idLowerV0 = 2131362562;
    public static int countdown_text = 2131363246;
    public static int camera_root = 2131362387;
    public static int idLowerW0 = 2131362563;
    public static int tip_text = 2131363247;
    public static int focus_view = 2131362392;
    public static int idLowerX0 = 2131362595;
    public static int idLowerX1 = 2131363248;
    public static int idLowerY = 2131362393;
    public static int idLowerY0 = 2131362597;
    public static int idLowerY1 = 2131363277;
    public static int idLowerZ = 2131362397;
    public static int recording_layout = 2131362598;
    public static int recording_dot = 2131363297;
}
