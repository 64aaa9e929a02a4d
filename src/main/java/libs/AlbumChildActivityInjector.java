package libs;

import fenvaro.gallery.ui.base.libs.AlbumChildActivity;

/**
 * Contract for injecting the dependencies of a AlbumChildActivity; the DI component implements it.
 */
public interface AlbumChildActivityInjector {

    void injectAlbumChildActivity(AlbumChildActivity albumChildActivity);

}
