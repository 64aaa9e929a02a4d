/*
 * Gathers the detail screen's menu resources from the app's R class: plain image and video menus,
 * private-album image, video and encrypted-item menus, and one alternate menu.
 */
package gallery;

import hd.camera.sticker.filter.R;

/** The detail screen's menus, one for each kind of item. */
public final class ResourceMenus {
    public static final int image = R.menu.gallery_detail_menu_image;
    public static final int video = R.menu.gallery_detail_menu_video;
    public static final int privateImage = R.menu.gallery_detail_menu_private_image;
    public static final int privateVideo = R.menu.gallery_detail_menu_private_video;
    public static final int privateEncrypted = R.menu.gallery_detail_menu_private_encrypted;
    public static final int alternate = R.menu.gallery_detail_menu_alternate;

    private ResourceMenus() {
    }
}
