package resources;

import hd.camera.sticker.filter.R;

/** Layouts of the detail pager screen. */
public final class ResourceLayouts {
    public static final int detail = R.layout.gallery_detail_pager;
    public static final int fragmentAlbum = R.layout.fragment_album;
    /** A label category cell: cover, title and count. */
    public static final int itemLabelCategory = R.layout.item_label_category;

    private ResourceLayouts() {
    }
}
