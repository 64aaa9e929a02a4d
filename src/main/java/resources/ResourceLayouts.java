package resources;

import hd.camera.sticker.filter.R;

/** Layouts of the detail pager screen. */
public final class ResourceLayouts {
    public static final int detail = R.layout.gallery_detail_pager;

    private ResourceLayouts() {
    }
}
