/*
 * Holds one mutable static integer identifier named dimension1.
 */
package media.save;

public abstract class DimensionIds {
    public static int dimension1 = 2131165287;
}
