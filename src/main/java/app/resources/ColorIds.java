/*
 * Holds eleven static int IDs, each equal to the hexadecimal suffix of its own field name.
 */
package app.resources;

public abstract class ColorIds
{
	/**
	 * For example, 2131099765 is 0x7f060075; every value here lies from 0x7f060075 to 0x7f0603de.
	 */
	public static int color_7f060075 = 2131099765;
	public static int color_7f060091 = 2131099793;
	public static int color_7f060095 = 2131099797;
	public static int color_7f060096 = 2131099798;
	public static int color_7f060097 = 2131099799;
	public static int color_7f060098 = 2131099800;
	public static int color_7f0603a2 = 2131100578;
	public static int color_7f0603bf = 2131100607;
	public static int color_7f0603da = 2131100634;
	public static int color_7f0603db = 2131100635;
	public static int color_7f0603de = 2131100638;
}
