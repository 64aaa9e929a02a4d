package media;

import ads.AdController;
import app.album.GalleryBaseFragment;

public abstract class MediaMembersInjector {
    /**
     * Writes the ad controller into the gallery page's field, on every call.
     */
    public static void injectAdController(GalleryBaseFragment fragment, AdController adController) {
        fragment.adController = adController;
    }
}
