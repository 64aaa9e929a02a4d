/*
 * Holds 38 static int IDs whose upper half is 0x7f15, each value matching the hexadecimal suffix
 * of its field name.
 */
package app.resources;

public abstract class ThemeIds
{
	/**
	 * The first field is not the smallest: 0x04af precedes 0x04ab, and the first twelve fields run
	 * up to 0x0501, the highest value in the class.
	 */
	public static int theme_7f1504af = 2132083887;
	public static int theme_7f1504ab = 2132083883;
	public static int theme_7f1504b0 = 2132083888;
	public static int theme_7f1504b5 = 2132083893;
	public static int theme_7f1504b6 = 2132083894;
	public static int theme_7f1504b9 = 2132083897;
	public static int theme_7f1504bd = 2132083901;
	public static int theme_7f1504be = 2132083902;
	public static int theme_7f1504e1 = 2132083937;
	public static int theme_7f1504e2 = 2132083938;
	public static int theme_7f1504f9 = 2132083961;
	/**
	 * Worked example: 0x0501 is 1281, and 2132082688 (0x7f150000) + 1281 = 2132083969.
	 */
	public static int theme_7f150501 = 2132083969;
	/**
	 * From here values restart at 0x0150, the lowest in the class, and rise to 0x04a9 at the end.
	 */
	public static int theme_7f150150 = 2132083024;
	public static int theme_7f150189 = 2132083081;
	public static int theme_7f150200 = 2132083200;
	public static int theme_7f15022f = 2132083247;
	public static int theme_7f150260 = 2132083296;
	public static int theme_7f15026a = 2132083306;
	public static int theme_7f15028f = 2132083343;
	public static int theme_7f1502bd = 2132083389;
	public static int theme_7f150391 = 2132083601;
	public static int theme_7f1503d2 = 2132083666;
	public static int theme_7f1503d3 = 2132083667;
	public static int theme_7f1503d4 = 2132083668;
	public static int theme_7f1503d5 = 2132083669;
	public static int theme_7f1503d6 = 2132083670;
	public static int theme_7f1503d7 = 2132083671;
	public static int theme_7f1503d8 = 2132083672;
	public static int theme_7f1503da = 2132083674;
	public static int theme_7f1503db = 2132083675;
	public static int theme_7f1503dc = 2132083676;
	public static int theme_7f150465 = 2132083813;
	public static int theme_7f150467 = 2132083815;
	public static int theme_7f15046a = 2132083818;
	public static int theme_7f150494 = 2132083860;
	public static int theme_7f150495 = 2132083861;
	public static int theme_7f15049d = 2132083869;
	public static int theme_7f1504a9 = 2132083881;
}
