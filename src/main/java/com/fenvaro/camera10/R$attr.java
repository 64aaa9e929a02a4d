/*
 * Declares R$attr as an empty final class with no fields at all.
 */
package com.fenvaro.camera10;

public final class R$attr {
}
