package resources;

import hd.camera.sticker.filter.R;

/**
 * Dimension resource ids read by AdsUtils.
 */
public final class DimenIds {
    public static final int adMinHeight = R.dimen.ad_min_height;
    public static final int mediaMinHeight = R.dimen.media_min_height;

    private DimenIds() {
    }
}
