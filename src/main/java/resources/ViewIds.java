/*
 * Holds view ids, taken from R, for the controls of two bottom bars: share, edit, delete and more
 * on the detail bar, and share and delete on the cutout bar.
 */
package resources;

import hd.camera.sticker.filter.R;

/** View ids of the gallery's detail bars. */
public final class ViewIds {
    public static final int detailShareLayout = R.id.gallery_detail_share_layout;
    public static final int detailEditLayout = R.id.gallery_detail_edit_layout;
    /**
     * The edit control's icon has its own id apart from its layout.
     */
    public static final int detailEditAdIcon = R.id.gallery_detail_edit_ad_icon;
    public static final int detailDeleteLayout = R.id.gallery_detail_delete_layout;
    public static final int detailMoreLayout = R.id.gallery_detail_more_layout;
    /**
     * Each cutout control has both a layout id and a button id, while each detail control has only
     * a layout id.
     */
    public static final int cutoutShareLayout = R.id.gallery_cutout_share_layout;
    public static final int cutoutShareButton = R.id.gallery_cutout_share_button;
    public static final int cutoutDeleteLayout = R.id.gallery_cutout_delete_layout;
    public static final int cutoutDeleteButton = R.id.gallery_cutout_delete_button;

    private ViewIds() {
    }
}
