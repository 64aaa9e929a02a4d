/*
 * Holds public static int IDs with type byte 0x08, from 0x7F08008D (drawableLowerA) to 0x7F0804A3
 * (drawableLowerU3). Fields are declared letter by letter, with each letter's suffix forms kept
 * together. The IDs instead rise in this order: lower unsuffixed A to Z, then upper unsuffixed,
 * lower 0, upper 0, lower 1, upper 1, lower 2, upper 2, and last lower 3. The few fields with
 * descriptive names fill letter places in that scheme and keep the same rising order.
 */
package com.fenvaro.camera10;

/**
 * All 229 fields are public static int without final. As a result javac does not inline them into
 * callers, they cannot serve as switch case labels, and any class can assign them, so each read
 * fetches the current value at run time.
 */
public final class R$drawable {
    /**
     * drawableUpperA is 2131230918. Minus 0x7F000000 (2130706432) that leaves 524486 = 0x800C6, so
     * type 0x08 and entry 0xC6 (198), one above drawableLowerZ at 0x7F0800C5.
     */
    public static int drawableUpperA = 2131230918;
    /**
     * drawableUpperA0 is 0x7F080239, one above drawableLowerZ0 (0x7F080238), so the upper
     * 0-suffixed run picks up where the lower one stops.
     */
    public static int drawableUpperA0 = 2131231289;
    /**
     * drawableUpperA1 is 0x7F080305, one above drawableLowerZ1 (0x7F080304).
     */
    public static int drawableUpperA1 = 2131231493;
    /**
     * drawableUpperA2 is 0x7F0803CA and opens the upper 2-suffixed run, which ends at
     * drawableUpperZ2 (0x7F08048E).
     */
    public static int drawableUpperA2 = 2131231690;
    public static int drawableUpperB = 2131230919;
    public static int drawableUpperB0 = 2131231328;
    public static int drawableUpperB1 = 2131231494;
    public static int drawableUpperB2 = 2131231696;
    /**
     * IDs inside a run are not contiguous: drawableUpperB is entry 0xC7 (199), but drawableUpperC
     * jumps to 0x136 (310), 111 higher.
     */
    public static int drawableUpperC = 2131231030;
    public static int drawableUpperC0 = 2131231329;
    public static int drawableUpperC1 = 2131231495;
    public static int drawableUpperC2 = 2131231697;
    public static int drawableUpperD = 2131231031;
    public static int drawableUpperD0 = 2131231330;
    public static int drawableUpperD1 = 2131231496;
    public static int drawableUpperD2 = 2131231698;
    /**
     * drawableUpperE through drawableUpperM are nine consecutive IDs, 0x7F08018B to 0x7F080193;
     * drawableUpperN then skips to 0x7F080196.
     */
    public static int drawableUpperE = 2131231115;
    public static int drawableUpperE0 = 2131231331;
    public static int drawableUpperE1 = 2131231497;
    public static int drawableUpperE2 = 2131231699;
    public static int drawableUpperF = 2131231116;
    public static int drawableUpperF0 = 2131231332;
    /**
     * drawableUpperF1 is 0x7F080351, 72 above drawableUpperE1 (0x7F080309), the widest step in the
     * upper 1-suffixed run.
     */
    public static int drawableUpperF1 = 2131231569;
    public static int drawableUpperF2 = 2131231700;
    public static int drawableUpperG = 2131231117;
    public static int drawableUpperG0 = 2131231333;
    public static int drawableUpperG1 = 2131231570;
    public static int drawableUpperG2 = 2131231701;
    public static int drawableUpperH = 2131231118;
    public static int drawableUpperH0 = 2131231334;
    public static int drawableUpperH1 = 2131231571;
    public static int drawableUpperH2 = 2131231720;
    public static int drawableUpperI = 2131231119;
    public static int drawableUpperI0 = 2131231335;
    public static int drawableUpperI1 = 2131231572;
    public static int drawableUpperI2 = 2131231721;
    public static int drawableUpperJ = 2131231120;
    public static int drawableUpperJ0 = 2131231336;
    public static int drawableUpperJ1 = 2131231573;
    public static int drawableUpperJ2 = 2131231722;
    public static int drawableUpperK = 2131231121;
    public static int drawableUpperK0 = 2131231337;
    public static int drawableUpperK1 = 2131231574;
    public static int drawableUpperK2 = 2131231723;
    public static int drawableUpperL = 2131231122;
    public static int drawableUpperL0 = 2131231390;
    public static int drawableUpperL1 = 2131231575;
    public static int drawableUpperL2 = 2131231724;
    public static int drawableUpperM = 2131231123;
    public static int drawableUpperM0 = 2131231391;
    public static int drawableUpperM1 = 2131231576;
    public static int drawableUpperM2 = 2131231725;
    public static int drawableUpperN = 2131231126;
    public static int drawableUpperN0 = 2131231393;
    public static int drawableUpperN1 = 2131231577;
    public static int drawableUpperN2 = 2131231726;
    public static int drawableUpperO = 2131231127;
    public static int drawableUpperO0 = 2131231394;
    public static int drawableUpperO1 = 2131231578;
    /**
     * drawableUpperO2 is 0x7F080462, 116 above drawableUpperN2, the widest step in the upper
     * 2-suffixed run.
     */
    public static int drawableUpperO2 = 2131231842;
    public static int drawableUpperP = 2131231128;
    public static int drawableUpperP0 = 2131231396;
    public static int drawableUpperP1 = 2131231579;
    public static int drawableUpperP2 = 2131231843;
    public static int drawableUpperQ = 2131231129;
    public static int drawableUpperQ0 = 2131231397;
    public static int drawableUpperQ1 = 2131231580;
    public static int drawableUpperQ2 = 2131231877;
    public static int drawableUpperR = 2131231130;
    public static int drawableUpperR0 = 2131231398;
    public static int drawableUpperR1 = 2131231581;
    public static int drawableUpperR2 = 2131231878;
    public static int drawableUpperS = 2131231131;
    public static int drawableUpperS0 = 2131231399;
    public static int drawableUpperS1 = 2131231582;
    public static int drawableUpperS2 = 2131231879;
    public static int drawableUpperT = 2131231132;
    public static int drawableUpperT0 = 2131231400;
    public static int drawableUpperT1 = 2131231583;
    public static int drawableUpperT2 = 2131231880;
    public static int drawableUpperU = 2131231133;
    public static int drawableUpperU0 = 2131231401;
    /**
     * drawableUpperU1 (0x7F080361) is two above drawableUpperT1, the one break in the F1 to Z1
     * stretch.
     */
    public static int drawableUpperU1 = 2131231585;
    public static int drawableUpperU2 = 2131231881;
    public static int drawableUpperV = 2131231134;
    public static int drawableUpperV0 = 2131231402;
    public static int drawableUpperV1 = 2131231586;
    public static int drawableUpperV2 = 2131231882;
    public static int drawableUpperW = 2131231135;
    public static int drawableUpperW0 = 2131231403;
    public static int drawableUpperW1 = 2131231587;
    public static int drawableUpperW2 = 2131231883;
    public static int drawableUpperX = 2131231136;
    public static int drawableUpperX0 = 2131231407;
    public static int drawableUpperX1 = 2131231588;
    public static int drawableUpperX2 = 2131231884;
    public static int drawableUpperY = 2131231137;
    public static int drawableUpperY0 = 2131231408;
    public static int drawableUpperY1 = 2131231589;
    public static int drawableUpperY2 = 2131231885;
    public static int drawableUpperZ = 2131231138;
    public static int drawableUpperZ0 = 2131231409;
    public static int drawableUpperZ1 = 2131231590;
    public static int drawableUpperZ2 = 2131231886;
    /**
     * drawableLowerA, 2131230861 = 0x7F08008D, is the smallest ID in the class and opens the lower
     * unsuffixed run.
     */
    public static int drawableLowerA = 2131230861;
    /**
     * drawableLowerA0 (0x7F0801A3) opens the lower 0-suffixed run, one above drawableUpperZ
     * (0x7F0801A2).
     */
    public static int drawableLowerA0 = 2131231139;
    /**
     * drawableLowerA1 is 0x7F0802B2, one above drawableUpperZ0 (0x7F0802B1).
     */
    public static int drawableLowerA1 = 2131231410;
    /**
     * drawableLowerA2 is 0x7F080384, 30 above drawableUpperZ1 (0x7F080366).
     */
    public static int drawableLowerA2 = 2131231620;
    /**
     * drawableLowerA3 is 0x7F08048F, one above drawableUpperZ2 (0x7F08048E). The 3-suffixed fields
     * A3 through U3 form the only run with no gaps, 21 IDs ending at 0x7F0804A3.
     */
    public static int drawableLowerA3 = 2131231887;
    public static int drawableLowerB = 2131230862;
    public static int drawableLowerB0 = 2131231140;
    public static int drawableLowerB1 = 2131231411;
    public static int drawableLowerB2 = 2131231621;
    public static int drawableLowerB3 = 2131231888;
    public static int drawableLowerC = 2131230863;
    public static int drawableLowerC0 = 2131231141;
    public static int drawableLowerC1 = 2131231412;
    public static int drawableLowerC2 = 2131231622;
    public static int drawableLowerC3 = 2131231889;
    public static int drawableLowerD = 2131230864;
    public static int drawableLowerD0 = 2131231142;
    public static int drawableLowerD1 = 2131231413;
    public static int drawableLowerD2 = 2131231623;
    public static int drawableLowerD3 = 2131231890;
    /**
     * drawableLowerE is 0x7F080099, nine above drawableLowerD at 0x7F080090.
     */
    public static int drawableLowerE = 2131230873;
    public static int drawableLowerE0 = 2131231143;
    public static int drawableLowerE1 = 2131231414;
    public static int drawableLowerE2 = 2131231624;
    public static int drawableLowerE3 = 2131231891;
    public static int drawableLowerF = 2131230874;
    /**
     * drawableLowerF0 (0x7F0801BE) is 23 above drawableLowerE0 and ends the gap-free A0 to E0
     * stretch.
     */
    public static int drawableLowerF0 = 2131231166;
    public static int drawableLowerF1 = 2131231415;
    public static int drawableLowerF2 = 2131231625;
    public static int drawableLowerF3 = 2131231892;
    public static int drawableLowerG = 2131230875;
    public static int drawableLowerG0 = 2131231167;
    /**
     * drawableLowerG1 (0x7F0802CE) is 23 above drawableLowerF1. The lower 1-suffixed IDs then
     * climb by uneven steps up to S1, and from S1 to Z1 they are consecutive.
     */
    public static int drawableLowerG1 = 2131231438;
    public static int drawableLowerG2 = 2131231626;
    public static int drawableLowerG3 = 2131231893;
    public static int drawableLowerH = 2131230876;
    public static int drawableLowerH0 = 2131231183;
    public static int drawableLowerH1 = 2131231444;
    public static int drawableLowerH2 = 2131231627;
    public static int drawableLowerH3 = 2131231894;
    public static int drawableLowerI = 2131230877;
    public static int drawableLowerI0 = 2131231185;
    public static int drawableLowerI1 = 2131231453;
    public static int drawableLowerI2 = 2131231628;
    public static int drawableLowerI3 = 2131231895;
    public static int drawableLowerJ = 2131230878;
    public static int drawableLowerJ0 = 2131231188;
    public static int drawableLowerJ1 = 2131231464;
    public static int drawableLowerJ2 = 2131231629;
    public static int drawableLowerJ3 = 2131231896;
    public static int drawableLowerK = 2131230879;
    public static int drawableLowerK0 = 2131231192;
    public static int drawableLowerK1 = 2131231466;
    public static int drawableLowerK2 = 2131231630;
    public static int drawableLowerK3 = 2131231897;
    public static int drawableLowerL = 2131230883;
    public static int drawableLowerL0 = 2131231196;
    public static int drawableLowerL1 = 2131231468;
    public static int drawableLowerL2 = 2131231631;
    public static int drawableLowerL3 = 2131231898;
    public static int drawableLowerM = 2131230885;
    public static int drawableLowerM0 = 2131231197;
    public static int drawableLowerM1 = 2131231470;
    /**
     * drawableLowerM2 (0x7F0803A0) is 17 above drawableLowerL2; A2 through L2 are twelve
     * consecutive IDs starting at 0x7F080384.
     */
    public static int drawableLowerM2 = 2131231648;
    public static int drawableLowerM3 = 2131231899;
    public static int drawableLowerN = 2131230886;
    public static int drawableLowerN0 = 2131231198;
    public static int drawableLowerN1 = 2131231473;
    public static int drawableLowerN2 = 2131231650;
    public static int drawableLowerN3 = 2131231900;
    public static int drawableLowerO = 2131230887;
    public static int drawableLowerO0 = 2131231199;
    public static int drawableLowerO1 = 2131231474;
    public static int drawableLowerO2 = 2131231651;
    public static int drawableLowerO3 = 2131231901;
    public static int drawableLowerP = 2131230888;
    public static int drawableLowerP0 = 2131231200;
    public static int drawableLowerP1 = 2131231476;
    public static int drawableLowerP2 = 2131231652;
    public static int drawableLowerP3 = 2131231902;
    /**
     * drawableLowerQ (0x7F0800B8) sits 16 above drawableLowerP. From drawableLowerR (0x7F0800BD),
     * the lower unsuffixed IDs run without gaps to drawableLowerZ.
     */
    public static int drawableLowerQ = 2131230904;
    /**
     * ic_ratio_1_1 holds the Q place of the lower 0-suffixed column. It and the next three
     * ic_ratio_ fields are consecutive, 0x7F0801F6 to 0x7F0801F9.
     */
    public static int ic_ratio_1_1 = 2131231222;
    public static int drawableLowerQ1 = 2131231478;
    public static int drawableLowerQ2 = 2131231653;
    public static int drawableLowerQ3 = 2131231903;
    public static int drawableLowerR = 2131230909;
    public static int ic_ratio_16_9 = 2131231223;
    public static int drawableLowerR1 = 2131231480;
    public static int drawableLowerR2 = 2131231654;
    public static int drawableLowerR3 = 2131231904;
    public static int drawableLowerS = 2131230910;
    public static int ic_ratio_4_3 = 2131231224;
    public static int drawableLowerS1 = 2131231485;
    public static int drawableLowerS2 = 2131231655;
    public static int drawableLowerS3 = 2131231905;
    public static int drawableLowerT = 2131230911;
    /**
     * ic_ratio_full (0x7F0801F9) ends that run; ic_exposure_lock, in the U place, comes 42 higher.
     */
    public static int ic_ratio_full = 2131231225;
    public static int drawableLowerT1 = 2131231486;
    public static int drawableLowerT2 = 2131231658;
    public static int drawableLowerT3 = 2131231906;
    public static int drawableLowerU = 2131230912;
    /**
     * ic_exposure_lock is 0x7F080223 and ic_exposure_unlock is the next entry, 0x7F080224. After
     * them, drawableLowerW0 to drawableLowerZ0 run from 0x7F080235 to 0x7F080238.
     */
    public static int ic_exposure_lock = 2131231267;
    public static int drawableLowerU1 = 2131231487;
    public static int drawableLowerU2 = 2131231659;
    public static int drawableLowerU3 = 2131231907;
    /**
     * From drawableLowerV to drawableLowerZ each letter declares four fields with no 3-suffixed
     * form, so the largest ID stays drawableLowerU3 at 0x7F0804A3.
     */
    public static int drawableLowerV = 2131230913;
    public static int ic_exposure_unlock = 2131231268;
    public static int drawableLowerV1 = 2131231488;
    public static int drawableLowerV2 = 2131231661;
    public static int drawableLowerW = 2131230914;
    public static int drawableLowerW0 = 2131231285;
    public static int drawableLowerW1 = 2131231489;
    public static int drawableLowerW2 = 2131231662;
    public static int drawableLowerX = 2131230915;
    public static int drawableLowerX0 = 2131231286;
    public static int drawableLowerX1 = 2131231490;
    public static int drawableLowerX2 = 2131231663;
    public static int drawableLowerY = 2131230916;
    public static int drawableLowerY0 = 2131231287;
    public static int drawableLowerY1 = 2131231491;
    public static int drawableLowerY2 = 2131231665;
    public static int drawableLowerZ = 2131230917;
    public static int drawableLowerZ0 = 2131231288;
    public static int drawableLowerZ1 = 2131231492;
    /**
     * drawableLowerZ2, 0x7F0803B2, tops the lower 2-suffixed run and is 24 below drawableUpperA2.
     */
    public static int drawableLowerZ2 = 2131231666;
}
