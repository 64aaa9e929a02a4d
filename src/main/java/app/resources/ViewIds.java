/*
 * Holds 74 static int IDs whose upper half is 0x7f0a, each value equal to the hexadecimal suffix
 * of its field name, so converting a value to hex gives the name of its field.
 */
package app.resources;

/**
 * Abstract and purely static, so callers use the fields through the class name without creating an
 * instance.
 */
public abstract class ViewIds
{
	/**
	 * Static but not final, like every field here: not a compile-time constant, so it cannot be a
	 * switch case label, is read at runtime and can be reassigned by any code.
	 */
	public static int view_7f0a0380 = 2131362688;
	public static int view_7f0a0381 = 2131362689;
	public static int view_7f0a0382 = 2131362690;
	public static int view_7f0a0385 = 2131362693;
	public static int view_7f0a0386 = 2131362694;
	public static int view_7f0a0387 = 2131362695;
	public static int view_7f0a0388 = 2131362696;
	/**
	 * The lower half jumps from 0x0388 to 0x038c; the skipped values have no field, so IDs cannot
	 * be derived by counting.
	 */
	public static int view_7f0a038c = 2131362700;
	public static int view_7f0a038e = 2131362702;
	public static int view_7f0a038f = 2131362703;
	public static int view_7f0a0390 = 2131362704;
	public static int view_7f0a0391 = 2131362705;
	public static int view_7f0a0392 = 2131362706;
	public static int view_7f0a039b = 2131362715;
	public static int view_7f0a039c = 2131362716;
	public static int view_7f0a039d = 2131362717;
	public static int view_7f0a039e = 2131362718;
	public static int view_7f0a039f = 2131362719;
	public static int view_7f0a03a0 = 2131362720;
	public static int view_7f0a03d8 = 2131362776;
	public static int view_7f0a03d9 = 2131362777;
	public static int view_7f0a03da = 2131362778;
	public static int view_7f0a03db = 2131362779;
	public static int view_7f0a03dc = 2131362780;
	public static int view_7f0a03dd = 2131362781;
	public static int view_7f0a03de = 2131362782;
	/**
	 * Lowest value in the class, 0x7f0a00ec = 2131362028; from here declarations alternate between
	 * this low run and a high run continuing from 0x03df, so source order is not value order.
	 */
	public static int view_7f0a00ec = 2131362028;
	public static int view_7f0a03df = 2131362783;
	public static int view_7f0a012b = 2131362091;
	public static int view_7f0a03e0 = 2131362784;
	public static int view_7f0a012f = 2131362095;
	public static int view_7f0a03e1 = 2131362785;
	public static int view_7f0a015e = 2131362142;
	public static int view_7f0a03e2 = 2131362786;
	public static int view_7f0a016a = 2131362154;
	public static int view_7f0a03e3 = 2131362787;
	public static int view_7f0a017e = 2131362174;
	public static int view_7f0a03e4 = 2131362788;
	public static int view_7f0a0180 = 2131362176;
	public static int view_7f0a03e5 = 2131362789;
	public static int view_7f0a0181 = 2131362177;
	public static int view_7f0a0468 = 2131362920;
	public static int view_7f0a0263 = 2131362403;
	public static int view_7f0a04c1 = 2131363009;
	public static int view_7f0a02b6 = 2131362486;
	public static int view_7f0a050c = 2131363084;
	public static int view_7f0a0340 = 2131362624;
	public static int view_7f0a050d = 2131363085;
	public static int view_7f0a0341 = 2131362625;
	public static int view_7f0a0558 = 2131363160;
	public static int view_7f0a0342 = 2131362626;
	public static int view_7f0a0559 = 2131363161;
	public static int view_7f0a0345 = 2131362629;
	public static int view_7f0a055c = 2131363164;
	public static int view_7f0a0347 = 2131362631;
	public static int view_7f0a055d = 2131363165;
	public static int view_7f0a0348 = 2131362632;
	public static int view_7f0a055e = 2131363166;
	public static int view_7f0a034a = 2131362634;
	public static int view_7f0a055f = 2131363167;
	public static int view_7f0a0352 = 2131362642;
	public static int view_7f0a0560 = 2131363168;
	public static int view_7f0a0364 = 2131362660;
	public static int view_7f0a0561 = 2131363169;
	public static int view_7f0a0366 = 2131362662;
	public static int view_7f0a058a = 2131363210;
	public static int view_7f0a0367 = 2131362663;
	public static int view_7f0a05cb = 2131363275;
	public static int view_7f0a0368 = 2131362664;
	/**
	 * Highest view ID: 0x05e7 is 1511, and 2131361792 (0x7f0a0000) + 1511 = 2131363303.
	 */
	public static int view_7f0a05e7 = 2131363303;
	public static int view_7f0a0369 = 2131362665;
	public static int view_7f0a037d = 2131362685;
	public static int view_7f0a037e = 2131362686;
	/**
	 * Last field; the low run from 0x0340 to 0x037f ends here, just below 0x0380, the value of the
	 * first field.
	 */
	public static int view_7f0a037f = 2131362687;
}
