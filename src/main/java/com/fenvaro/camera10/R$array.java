/*
 * Holds ten public static int IDs with type byte 0x03, consecutive from 2130903041 (0x7F030001) to
 * 2130903050 (0x7F03000A), rising in declaration order.
 */
package com.fenvaro.camera10;

public final class R$array {
    public static int arrayLowerA = 2130903041;
    public static int arrayLowerB = 2130903042;
    public static int arrayLowerC = 2130903043;
    public static int arrayLowerD = 2130903044;
    public static int arrayLowerE = 2130903045;
    public static int arrayLowerF = 2130903046;
    public static int arrayLowerG = 2130903047;
    public static int arrayLowerH = 2130903048;
    public static int arrayLowerI = 2130903049;
    public static int arrayLowerJ = 2130903050;
}
