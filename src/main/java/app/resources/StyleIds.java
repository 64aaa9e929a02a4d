/*
 * Holds 31 static int IDs whose upper half is 0x7f0d, each value equal to the hex suffix of its
 * field name.
 */
package app.resources;

public abstract class StyleIds
{
	/**
	 * Worked example: 0x0120 is 288, and 2131558400 (0x7f0d0000) + 288 = 2131558688.
	 */
	public static int style_7f0d0120 = 2131558688;
	public static int style_7f0d0126 = 2131558694;
	public static int style_7f0d0127 = 2131558695;
	public static int style_7f0d0128 = 2131558696;
	public static int style_7f0d0129 = 2131558697;
	/**
	 * Order drops from 0x0129 back to 0x004a here; the rest then rises to 0x011f, so the first
	 * five fields hold the highest values.
	 */
	public static int style_7f0d004a = 2131558474;
	public static int style_7f0d004b = 2131558475;
	public static int style_7f0d004e = 2131558478;
	public static int style_7f0d004f = 2131558479;
	public static int style_7f0d0051 = 2131558481;
	public static int style_7f0d0052 = 2131558482;
	public static int style_7f0d0053 = 2131558483;
	public static int style_7f0d0054 = 2131558484;
	public static int style_7f0d0055 = 2131558485;
	public static int style_7f0d0056 = 2131558486;
	public static int style_7f0d0057 = 2131558487;
	public static int style_7f0d0058 = 2131558488;
	public static int style_7f0d00fb = 2131558651;
	public static int style_7f0d00fc = 2131558652;
	public static int style_7f0d00fd = 2131558653;
	public static int style_7f0d00ff = 2131558655;
	public static int style_7f0d0100 = 2131558656;
	public static int style_7f0d0101 = 2131558657;
	public static int style_7f0d0110 = 2131558672;
	public static int style_7f0d0111 = 2131558673;
	public static int style_7f0d0112 = 2131558674;
	public static int style_7f0d0114 = 2131558676;
	public static int style_7f0d0116 = 2131558678;
	public static int style_7f0d0119 = 2131558681;
	public static int style_7f0d011a = 2131558682;
	public static int style_7f0d011f = 2131558687;
}
