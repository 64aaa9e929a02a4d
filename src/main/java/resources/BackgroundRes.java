/*
 * Re-exports the dark and light dialog background drawables from R, so callers can choose between
 * the two.
 */
package resources;

import hd.camera.sticker.filter.R;

/** Dialog backgrounds of the gallery. */
public final class BackgroundRes {
    public static final int dialogBackgroundDark = R.drawable.gallery_dialog_background_dark;
    public static final int dialogBackgroundLight = R.drawable.gallery_dialog_background_light;

    private BackgroundRes() {
    }
}
