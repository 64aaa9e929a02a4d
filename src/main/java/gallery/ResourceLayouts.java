package gallery;

import hd.camera.sticker.filter.R;

/** Layouts of the gallery's detail screen with actions. */
public final class ResourceLayouts {
    public static final int detailFragment = R.layout.gallery_media_detail;

    private ResourceLayouts() {
    }
}
