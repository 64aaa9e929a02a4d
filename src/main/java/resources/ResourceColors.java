/*
 * Holds the colour resource ids for the detail pager's background while dragging and at rest.
 */
package resources;

import hd.camera.sticker.filter.R;

/** Colours of the detail pager screen. */
public final class ResourceColors {
    public static final int dragBackground = R.color.gallery_detail_drag_background;
    public static final int background = R.color.gallery_detail_background;

    private ResourceColors() {
    }
}
