package common;

import hd.camera.sticker.filter.R;

/** Count texts of the cleaner cards (each takes the count). */
public final class ProgressType {
    public static final int cleanCountType2 = R.string.gallery_clean_count_type2;
    public static final int cleanCountType3 = R.string.gallery_clean_count_type3;
    public static final int cleanCountType5 = R.string.gallery_clean_count_type5;
    public static final int cleanCountDefault = R.string.gallery_clean_count_default;

    private ProgressType() {
    }
}
