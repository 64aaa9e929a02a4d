/*
 * Declares R$anim as an empty final class that holds no IDs.
 */
package com.fenvaro.camera10;

public final class R$anim {
}
