package app.album;

import ads.AdController;

public abstract class AlbumMembersInjector {
    /**
     * Writes the ad controller into the album list's field, on every call.
     */
    public static void injectAdController(AlbumListFragment fragment, AdController adController) {
        fragment.mIAdController = adController;
    }
}
