/*
 * Holds one static int ID, 2131886082, which is 0x7f120002 in hexadecimal.
 */
package app.resources;

public abstract class PluralIds
{
	public static int plural_7f120002 = 2131886082;
}
