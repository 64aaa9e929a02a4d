/*
 * Gathers the text colours of the gallery cards' titles and subtitles from the app's R class.
 */
package galleryui;

import hd.camera.sticker.filter.R;

/** Colours of the gallery widgets. */
public final class ResourceColors {
    public static final int titleText = R.color.gallery_card_title_text;
    public static final int subtitleText = R.color.gallery_card_subtitle_text;

    private ResourceColors() {
    }
}
