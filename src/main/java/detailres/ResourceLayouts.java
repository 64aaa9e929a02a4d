package detailres;

import hd.camera.sticker.filter.R;

/** Layouts of one detail page. */
public final class ResourceLayouts {
    public static final int fragment_detail_item = R.layout.gallery_detail_item;

    private ResourceLayouts() {
    }
}
