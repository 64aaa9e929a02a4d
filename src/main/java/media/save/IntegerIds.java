/*
 * Holds ten mutable static integer identifiers. Their shown values run consecutively from integer1
 * to integer10.
 */
package media.save;

public abstract class IntegerIds {
    public static int integer1 = 2132017200;
    public static int integer2 = 2132017201;
    public static int integer3 = 2132017202;
    public static int integer4 = 2132017203;
    public static int integer5 = 2132017204;
    public static int integer6 = 2132017205;
    public static int integer7 = 2132017206;
    public static int integer8 = 2132017207;
    public static int integer9 = 2132017208;
    public static int integer10 = 2132017209;
}
