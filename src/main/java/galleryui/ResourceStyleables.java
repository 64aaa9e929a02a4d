/*
 * Gathers styleable data from the app's R class. Each int array is the set passed to
 * obtainStyledAttributes, and each int is an index into the result: normal, selected, disabled and
 * pressed colours for the colour-filter image view, and an icon and title for the photos-clean
 * card.
 */
package galleryui;

import hd.camera.sticker.filter.R;

/** Styleables of the gallery widgets. */
public final class ResourceStyleables {
    public static final int[] colorFilterImageView = R.styleable.ColorFilterImageView;
    public static final int colorFilterImageViewNormalColor = R.styleable.ColorFilterImageView_cfNormalColor;
    public static final int colorFilterImageViewSelectedColor = R.styleable.ColorFilterImageView_cfSelectedColor;
    public static final int colorFilterImageViewDisabledColor = R.styleable.ColorFilterImageView_cfDisabledColor;
    public static final int colorFilterImageViewPressedColor = R.styleable.ColorFilterImageView_cfPressedColor;

    public static final int[] photosCleanView = R.styleable.PhotosCleanView;
    public static final int photosCleanViewIcon = R.styleable.PhotosCleanView_pcIcon;
    public static final int photosCleanViewTitle = R.styleable.PhotosCleanView_pcTitle;

    private ResourceStyleables() {
    }
}
