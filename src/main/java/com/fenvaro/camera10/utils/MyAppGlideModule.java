/*
 * Declares an empty Glide AppGlideModule subclass that overrides none of its configuration hooks.
 */
package com.fenvaro.camera10.utils;

public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
