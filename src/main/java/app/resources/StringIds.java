/*
 * Holds 45 static int IDs whose upper half is 0x7f14, each value matching the hexadecimal suffix
 * of its field name.
 */
package app.resources;

/**
 * Abstract with only static members, so it serves purely as a namespace for these numbers.
 */
public abstract class StringIds
{
	/**
	 * Static but not final: the value is read at runtime rather than inlined, can be changed by
	 * any code, and cannot label a switch case.
	 */
	public static int string_7f1402ce = 2132017870;
	public static int string_7f1402cf = 2132017871;
	public static int string_7f1402d0 = 2132017872;
	public static int string_7f1402d1 = 2132017873;
	public static int string_7f1402d2 = 2132017874;
	public static int string_7f1402d3 = 2132017875;
	public static int string_7f1402d4 = 2132017876;
	public static int string_7f1402d6 = 2132017878;
	public static int string_7f1402d8 = 2132017880;
	public static int string_7f1402dc = 2132017884;
	public static int string_7f1402dd = 2132017885;
	public static int string_7f1402de = 2132017886;
	public static int string_7f1402df = 2132017887;
	public static int string_7f1402e0 = 2132017888;
	public static int string_7f1402e1 = 2132017889;
	public static int string_7f1402e2 = 2132017890;
	public static int string_7f1402e3 = 2132017891;
	public static int string_7f14030d = 2132017933;
	/**
	 * Highest string ID: 0x038b is 907, and 2132017152 (0x7f140000) + 907 = 2132018059.
	 */
	public static int string_7f14038b = 2132018059;
	/**
	 * Source order restarts here at a lower value, 0x0026, after the run that ends at 0x038b, so
	 * the file is not sorted by value.
	 */
	public static int string_7f140026 = 2132017190;
	public static int string_7f140096 = 2132017302;
	public static int string_7f140097 = 2132017303;
	public static int string_7f140098 = 2132017304;
	public static int string_7f1400a2 = 2132017314;
	public static int string_7f1401e8 = 2132017640;
	public static int string_7f14021e = 2132017694;
	public static int string_7f14025d = 2132017757;
	public static int string_7f140264 = 2132017764;
	public static int string_7f1402b0 = 2132017840;
	public static int string_7f1402b9 = 2132017849;
	public static int string_7f1402ba = 2132017850;
	public static int string_7f1402bb = 2132017851;
	public static int string_7f1402bc = 2132017852;
	public static int string_7f1402bd = 2132017853;
	public static int string_7f1402be = 2132017854;
	public static int string_7f1402c1 = 2132017857;
	public static int string_7f1402c2 = 2132017858;
	public static int string_7f1402c3 = 2132017859;
	public static int string_7f1402c6 = 2132017862;
	public static int string_7f1402c8 = 2132017864;
	public static int string_7f1402c9 = 2132017865;
	public static int string_7f1402ca = 2132017866;
	public static int string_7f1402cb = 2132017867;
	public static int string_7f1402cc = 2132017868;
	public static int string_7f1402cd = 2132017869;
}
