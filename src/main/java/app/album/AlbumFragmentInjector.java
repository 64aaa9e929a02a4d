package app.album;

/**
 * Contract for injecting the dependencies of a AlbumFragment; the DI component implements it.
 */
public interface AlbumFragmentInjector {

    void injectAlbumFragment(AlbumFragment albumFragment);

}
