/*
 * Holds 75 static int IDs sharing the upper half 0x7f04, each value equal to the hexadecimal
 * suffix of its field name, so the name is a direct readout of the number.
 */
package app.resources;

/**
 * Abstract and holding only static fields, so code reads the IDs through the class name and needs
 * no instance.
 */
public abstract class LayoutIds
{
	/**
	 * Worked example: 0x7f040228 is 2130968576 (0x7f040000) plus 552 (0x228), which yields
	 * 2130969128.
	 */
	public static int layout_7f040228 = 2130969128;
	/**
	 * Like every field here it is static but not final, so it is read at runtime, can be
	 * reassigned by any code, and cannot be used as a switch case label.
	 */
	public static int layout_7f04025c = 2130969180;
	public static int layout_7f04027e = 2130969214;
	public static int layout_7f04030e = 2130969358;
	public static int layout_7f04030f = 2130969359;
	/**
	 * The lower half jumps from 0x030f to 0x03f5 here; values are sparse, so neighbouring IDs
	 * cannot be derived by adding one.
	 */
	public static int layout_7f0403f5 = 2130969589;
	public static int layout_7f0403fa = 2130969594;
	public static int layout_7f0403fb = 2130969595;
	public static int layout_7f0403fe = 2130969598;
	public static int layout_7f040408 = 2130969608;
	public static int layout_7f040409 = 2130969609;
	public static int layout_7f04040e = 2130969614;
	public static int layout_7f040410 = 2130969616;
	public static int layout_7f040418 = 2130969624;
	public static int layout_7f04041a = 2130969626;
	public static int layout_7f04041e = 2130969630;
	public static int layout_7f04044a = 2130969674;
	public static int layout_7f04044d = 2130969677;
	public static int layout_7f04044e = 2130969678;
	public static int layout_7f040450 = 2130969680;
	public static int layout_7f040451 = 2130969681;
	public static int layout_7f040452 = 2130969682;
	public static int layout_7f040453 = 2130969683;
	public static int layout_7f040454 = 2130969684;
	public static int layout_7f040458 = 2130969688;
	public static int layout_7f040459 = 2130969689;
	/**
	 * From here the declarations alternate between a low run starting at 0x003a and a high run
	 * continuing from 0x045a, so source order is not numeric order and a search by value has to
	 * scan every field.
	 */
	public static int layout_7f04003a = 2130968634;
	public static int layout_7f04045a = 2130969690;
	public static int layout_7f04004a = 2130968650;
	public static int layout_7f04045c = 2130969692;
	public static int layout_7f040055 = 2130968661;
	public static int layout_7f04045d = 2130969693;
	public static int layout_7f04006f = 2130968687;
	public static int layout_7f04045f = 2130969695;
	public static int layout_7f040092 = 2130968722;
	public static int layout_7f040460 = 2130969696;
	public static int layout_7f040094 = 2130968724;
	public static int layout_7f040479 = 2130969721;
	public static int layout_7f040095 = 2130968725;
	public static int layout_7f04047d = 2130969725;
	public static int layout_7f040097 = 2130968727;
	public static int layout_7f0404e9 = 2130969833;
	public static int layout_7f0400e1 = 2130968801;
	public static int layout_7f04056d = 2130969965;
	public static int layout_7f0400f0 = 2130968816;
	public static int layout_7f04058b = 2130969995;
	public static int layout_7f0400ff = 2130968831;
	public static int layout_7f04058c = 2130969996;
	public static int layout_7f040103 = 2130968835;
	public static int layout_7f04058d = 2130969997;
	public static int layout_7f04012f = 2130968879;
	public static int layout_7f04058e = 2130969998;
	public static int layout_7f040136 = 2130968886;
	public static int layout_7f04058f = 2130969999;
	public static int layout_7f040137 = 2130968887;
	/**
	 * Worked example: 0x0590 is 1424, and 2130968576 + 1424 = 2130970000.
	 */
	public static int layout_7f040590 = 2130970000;
	public static int layout_7f040139 = 2130968889;
	public static int layout_7f040591 = 2130970001;
	public static int layout_7f04014b = 2130968907;
	public static int layout_7f0405d0 = 2130970064;
	public static int layout_7f04014d = 2130968909;
	public static int layout_7f0405e1 = 2130970081;
	public static int layout_7f040154 = 2130968916;
	public static int layout_7f0405f3 = 2130970099;
	public static int layout_7f04015b = 2130968923;
	public static int layout_7f040600 = 2130970112;
	public static int layout_7f040162 = 2130968930;
	public static int layout_7f040611 = 2130970129;
	public static int layout_7f040164 = 2130968932;
	public static int layout_7f04061d = 2130970141;
	public static int layout_7f040212 = 2130969106;
	public static int layout_7f040654 = 2130970196;
	public static int layout_7f040222 = 2130969122;
	public static int layout_7f040223 = 2130969123;
	/**
	 * Last field; the lowest layout value is 2130968634 (0x7f04003a) and the highest 2130970196
	 * (0x7f040654), both positive because the top byte 0x7f leaves the sign bit clear.
	 */
	public static int layout_7f040224 = 2130969124;
}
