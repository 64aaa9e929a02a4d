package resources;

import hd.camera.sticker.filter.R;

/** View ids of the detail pager screen. */
public final class ResourceIds {
    public static final int viewPager = R.id.gallery_detail_view_pager;
    public static final int bannerAdLayout = R.id.gallery_detail_banner_ad;
    public static final int collapsibleBannerAdLayout = R.id.gallery_detail_collapsible_banner_ad;
    /** The page's thumbnail, the shared element of the enter/return transition. */
    public static final int detailImage = R.id.gallery_detail_image_view;
    /** The album page's toolbar and its selection bar. */
    public static final int toolbar = R.id.album_toolbar;
    public static final int selectTopBar = R.id.album_select_top_bar;
    /** A label category cell's views. */
    public static final int labelCover = R.id.label_cover;
    public static final int labelTitle = R.id.label_title;
    public static final int labelCount = R.id.label_count;

    private ResourceIds() {
    }
}
