/*
 * Gathers the detail screen's container, toolbar and action menu item ids from the app's R class
 * as constants of this package; the private constructor keeps the class from being instantiated.
 */
package gallery;

import hd.camera.sticker.filter.R;

/** View and menu item ids of the gallery's detail screen with actions. */
public final class ResourceIds {
    public static final int container = R.id.gallery_media_detail_container;
    public static final int toolbar = R.id.gallery_media_detail_toolbar;
    public static final int actionMore = R.id.gallery_action_more;
    public static final int actionInfo = R.id.gallery_action_info;
    public static final int actionRename = R.id.gallery_action_rename;
    public static final int actionCopy = R.id.gallery_action_copy;
    public static final int actionSetAs = R.id.gallery_action_set_as;
    public static final int actionExit = R.id.gallery_action_exit;
    public static final int actionShare = R.id.gallery_action_share;

    private ResourceIds() {
    }
}
