package app.album;

import fenvaro.gallery.ui.base.album.SimpleAlbumActivity;

/**
 * Contract for injecting the dependencies of a SimpleAlbumActivity; the DI component implements it.
 */
public interface SimpleAlbumActivityInjector {

    void injectSimpleAlbumActivity(SimpleAlbumActivity simpleAlbumActivity);

}
