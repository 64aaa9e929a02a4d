/*
 * Gathers the view ids of a detail page under short names; each constant equals its matching
 * gallery_detail id in R, and the class cannot be instantiated.
 */
package detailres;

import hd.camera.sticker.filter.R;

/** View ids of one detail page. */
public final class ResourceIds {
    public static final int dismiss_frame_layout = R.id.gallery_detail_dismiss_layout;
    public static final int video_container = R.id.gallery_detail_video_container;
    public static final int scale_image_view = R.id.gallery_detail_scale_image_view;
    public static final int image_view = R.id.gallery_detail_image_view;
    public static final int click_area = R.id.gallery_detail_click_area;

    private ResourceIds() {
    }
}
