/*
 * Holds three static int IDs, each equal to its field name's hex suffix.
 */
package app.resources;

public abstract class IntegerIds
{
	public static int integer_7f0b0002 = 2131427330;
	public static int integer_7f0b002a = 2131427370;
	public static int integer_7f0b0036 = 2131427382;
}
