/*
 * Gathers from the app's R class the layouts of the photos-clean card, its thumbnail cell and the
 * round-play view.
 */
package galleryui;

import hd.camera.sticker.filter.R;

/** Layouts of the gallery widgets. */
public final class ResourceLayouts {
    public static final int photosCleanView = R.layout.gallery_photos_clean_view;
    public static final int photosCleanThumb = R.layout.gallery_photos_clean_thumb;
    public static final int roundPlayView = R.layout.gallery_round_play_view;

    private ResourceLayouts() {
    }
}
