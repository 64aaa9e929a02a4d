/*
 * Gathers from the app's R class the view ids of the gallery widget layouts. These cover the
 * photos-clean card (icon, title, count, size, thumbnail container, empty view) and its thumbnail
 * cell (image, video indicator). They also cover the round-play view (switcher, front and back
 * images, play button, title, subtitle).
 */
package galleryui;

import hd.camera.sticker.filter.R;

/** View ids of the gallery widgets' layouts. */
public final class ResourceIds {
    public static final int photosCleanIcon = R.id.photos_clean_icon;
    public static final int photosCleanTitle = R.id.photos_clean_title;
    public static final int photosCleanCount = R.id.photos_clean_count;
    public static final int photosCleanSize = R.id.photos_clean_size;
    public static final int photosCleanThumbContainer = R.id.photos_clean_thumb_container;
    public static final int photosCleanEmpty = R.id.photos_clean_empty;
    public static final int cleanThumbImage = R.id.clean_thumb_image;
    public static final int cleanThumbVideoIndicator = R.id.clean_thumb_video_indicator;
    public static final int roundPlaySwitcher = R.id.round_play_switcher;
    public static final int roundPlayFrontImage = R.id.round_play_front_image;
    public static final int roundPlayBackImage = R.id.round_play_back_image;
    public static final int roundPlayButton = R.id.round_play_button;
    public static final int roundPlayTitle = R.id.round_play_title;
    public static final int roundPlaySubtitle = R.id.round_play_subtitle;

    private ResourceIds() {
    }
}
