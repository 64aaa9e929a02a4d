/*
 * Holds three mutable static integer identifiers used by this package.
 */
package media.save;

public abstract class StringIds {
    public static int string1 = 2131951616;
    public static int string2 = 2131951620;
    public static int string3 = 2131951621;
}
