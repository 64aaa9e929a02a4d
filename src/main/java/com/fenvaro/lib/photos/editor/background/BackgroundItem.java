package com.fenvaro.lib.photos.editor.background;

/**
 * A background as the panels hand it on: the Background row the catalog holds.
 */
public class BackgroundItem extends Background {
}
